/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.resource;

import java.net.URI;

/**
 * <p>
 * Tells the media type of a file name or a URI.
 * </p>
 */
public interface MediaTypeService {

	/**
	 * @param filename a file name
	 *
	 * @return a media type or null if unknown
	 */
	String getForFilename(String filename);

	/**
	 * @param uri a URI
	 *
	 * @return a media type or null if unknown
	 */
	String getForUri(URI uri);
}

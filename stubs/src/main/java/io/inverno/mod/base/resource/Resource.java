/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.resource;

import io.netty.buffer.ByteBuf;
import java.net.URI;
import reactor.core.publisher.Flux;

/**
 * <p>
 * A resource identified by a URI.
 * </p>
 */
public interface Resource {

	URI getURI();

	/**
	 * <p>
	 * Tells whether the resource exists.
	 * </p>
	 *
	 * @return true if the resource exists
	 */
	boolean exists();

	/**
	 * <p>
	 * Returns the media type of the resource.
	 * </p>
	 *
	 * @return a media type or null if unknown
	 */
	String getMediaType();

	/**
	 * <p>
	 * Reads the resource.
	 * </p>
	 *
	 * @return the content of the resource, which fails if the resource can't be read
	 */
	Flux<ByteBuf> read();
}

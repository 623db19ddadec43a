package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.MediaTypeService;
import java.net.FileNameMap;
import java.net.URI;
import java.net.URLConnection;

/**
 * <p>
 * Tells the media type of a file name from its extension, as the file name map of the JDK gives it.
 * </p>
 *
 * <p>
 * The media type of a URI is that of the last segment of its path, or of its scheme specific part for an opaque URI such as
 * {@code zip:file:/path/to/archive.zip!/path/to/entry}.
 * </p>
 */
public class GenericMediaTypeService implements MediaTypeService {

	private final FileNameMap fileNameMap = URLConnection.getFileNameMap();

	/**
	 * <p>
	 * Returns the media type of a file name from its extension.
	 * </p>
	 *
	 * @param filename a file name
	 *
	 * @return a media type or null if unknown
	 */
	@Override
	public String getForFilename(String filename) {
		return this.fileNameMap.getContentTypeFor(filename);
	}

	/**
	 * <p>
	 * Returns the media type of the file name that ends the path of a URI.
	 * </p>
	 *
	 * @param uri a URI
	 *
	 * @return a media type or null if unknown
	 */
	@Override
	public String getForUri(URI uri) {
		String path = uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getPath();
		return this.getForFilename(path.substring(path.lastIndexOf('/') + 1));
	}
}

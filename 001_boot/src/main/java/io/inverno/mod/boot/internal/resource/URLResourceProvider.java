package io.inverno.mod.boot.internal.resource;

import java.net.URI;

/**
 * <p>
 * Provides the resources of remote locations, of {@code http:}, {@code https:} and {@code ftp:} URIs, through the URL handlers of the
 * JDK.
 * </p>
 *
 * <p>
 * A resource exists when it can be fetched, for instance when an HTTP server does not answer with an error status.
 * </p>
 */
public class URLResourceProvider extends AbstractResourceProvider {

	/**
	 * <p>
	 * Creates a URL resource provider.
	 * </p>
	 */
	public URLResourceProvider() {
		super("http", "https", "ftp");
	}

	@Override
	protected StreamResource.Opener opener(URI uri) {
		return () -> uri.toURL().openStream();
	}
}

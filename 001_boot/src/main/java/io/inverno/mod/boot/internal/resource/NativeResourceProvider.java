package io.inverno.mod.boot.internal.resource;

/**
 * <p>
 * Provides the resources built into a native image, of {@code resource:/path/to/resource} URIs.
 * </p>
 *
 * <p>
 * They are served from the class loader as those of the {@link ClasspathResourceProvider}, so that the scheme works on the JVM too.
 * </p>
 */
public class NativeResourceProvider extends ClasspathResourceProvider {

	/**
	 * <p>
	 * Creates a native resource provider.
	 * </p>
	 */
	public NativeResourceProvider() {
		super("resource");
	}
}

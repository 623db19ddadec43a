package io.inverno.mod.boot.internal.resource;

import java.net.URI;
import java.util.Objects;

/**
 * <p>
 * Provides the resources of the class path, of {@code classpath:/path/to/resource} URIs.
 * </p>
 *
 * <p>
 * A resource is looked up from the context class loader of the thread that gets it, or else from the class loader of this provider.
 * </p>
 */
public class ClasspathResourceProvider extends AbstractResourceProvider {

	/**
	 * <p>
	 * Creates a class path resource provider.
	 * </p>
	 */
	public ClasspathResourceProvider() {
		this("classpath");
	}

	/**
	 * <p>
	 * Creates a provider of class loader resources of another scheme.
	 * </p>
	 *
	 * @param scheme the URI scheme
	 */
	protected ClasspathResourceProvider(String scheme) {
		super(scheme);
	}

	@Override
	protected StreamResource.Opener opener(URI uri) {
		ClassLoader classLoader = Objects.requireNonNullElse(Thread.currentThread().getContextClassLoader(), ClasspathResourceProvider.class.getClassLoader());
		String path = uri.getSchemeSpecificPart();
		String name = path.startsWith("/") ? path.substring(1) : path;
		return () -> classLoader.getResourceAsStream(name);
	}
}

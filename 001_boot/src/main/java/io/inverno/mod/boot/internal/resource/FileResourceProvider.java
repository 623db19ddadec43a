package io.inverno.mod.boot.internal.resource;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * <p>
 * Provides the resources of the file system, of {@code file:} URIs.
 * </p>
 */
public class FileResourceProvider extends AbstractResourceProvider {

	/**
	 * <p>
	 * Creates a file resource provider.
	 * </p>
	 */
	public FileResourceProvider() {
		super("file");
	}

	@Override
	protected StreamResource.Opener opener(URI uri) {
		Path path = Path.of(uri);
		return () -> Files.newInputStream(path);
	}
}

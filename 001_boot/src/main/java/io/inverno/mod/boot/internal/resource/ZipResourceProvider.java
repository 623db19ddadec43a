package io.inverno.mod.boot.internal.resource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;

/**
 * <p>
 * Provides the entries of zip archives of the file system, of {@code zip:file:/path/to/archive.zip!/path/to/entry} URIs.
 * </p>
 *
 * <p>
 * Each read opens the archive as a zip file system of its own, which is closed with the entry's stream.
 * </p>
 */
public class ZipResourceProvider extends AbstractResourceProvider {

	/**
	 * <p>
	 * Creates a zip resource provider.
	 * </p>
	 */
	public ZipResourceProvider() {
		this("zip");
	}

	/**
	 * <p>
	 * Creates a provider of archive entries of another scheme.
	 * </p>
	 *
	 * @param scheme the URI scheme
	 */
	protected ZipResourceProvider(String scheme) {
		super(scheme);
	}

	@Override
	protected StreamResource.Opener opener(URI uri) {
		String spec = uri.getRawSchemeSpecificPart();
		int separator = spec.indexOf("!/");
		if(separator < 0) {
			throw new IllegalArgumentException("No archive entry in: " + uri);
		}
		Path archive = Path.of(URI.create(spec.substring(0, separator)));
		String entry = URI.create(spec.substring(separator + 1)).getPath();
		return () -> open(archive, entry);
	}

	private static InputStream open(Path archive, String entry) throws IOException {
		FileSystem fileSystem;
		try {
			fileSystem = FileSystems.newFileSystem(archive);
		}
		catch(ProviderNotFoundException e) {
			throw new IOException("Not an archive: " + archive, e);
		}
		try {
			return new FilterInputStream(Files.newInputStream(fileSystem.getPath(entry))) {

				@Override
				public void close() throws IOException {
					try(fileSystem) {
						super.close();
					}
				}
			};
		}
		catch(IOException | RuntimeException e) {
			fileSystem.close();
			throw e;
		}
	}
}

package io.inverno.mod.boot.internal.resource;

/**
 * <p>
 * Provides the entries of jar archives of the file system, of {@code jar:file:/path/to/archive.jar!/path/to/entry} URIs.
 * </p>
 *
 * <p>
 * A jar is a zip archive: its entries are read as those of the {@link ZipResourceProvider}.
 * </p>
 */
public class JarResourceProvider extends ZipResourceProvider {

	/**
	 * <p>
	 * Creates a jar resource provider.
	 * </p>
	 */
	public JarResourceProvider() {
		super("jar");
	}
}

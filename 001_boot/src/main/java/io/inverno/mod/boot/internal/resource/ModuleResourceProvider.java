package io.inverno.mod.boot.internal.resource;

import java.net.URI;
import java.util.Optional;

/**
 * <p>
 * Provides the resources of the modules of the boot layer, of {@code module://module.name/path/to/resource} URIs.
 * </p>
 *
 * <p>
 * The resource of a module that is not in the boot layer is missing, as is one that the module does not open to this module.
 * </p>
 */
public class ModuleResourceProvider extends AbstractResourceProvider {

	/**
	 * <p>
	 * Creates a module resource provider.
	 * </p>
	 */
	public ModuleResourceProvider() {
		super("module");
	}

	@Override
	protected StreamResource.Opener opener(URI uri) {
		if(uri.getAuthority() == null) {
			throw new IllegalArgumentException("No module name in: " + uri);
		}
		Optional<Module> module = ModuleLayer.boot().findModule(uri.getAuthority());
		String path = uri.getPath();
		return () -> module.isPresent() ? module.get().getResourceAsStream(path) : null;
	}
}

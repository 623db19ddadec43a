package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.MediaTypeService;
import java.net.URI;

/**
 * <p>
 * TODO
 * </p>
 */
public class GenericMediaTypeService implements MediaTypeService {

	@Override
	public String getForFilename(String filename) { throw new UnsupportedOperationException(); }

	@Override
	public String getForUri(URI uri) { throw new UnsupportedOperationException(); }
}

package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.MediaTypeService;
import io.inverno.mod.base.resource.Resource;
import io.inverno.mod.base.resource.ResourceProvider;
import java.net.URI;
import java.util.Set;

/**
 * <p>
 * TODO
 * </p>
 */
public class URLResourceProvider implements ResourceProvider<Resource> {

	public void setMediaTypeService(MediaTypeService mediaTypeService) { throw new UnsupportedOperationException(); }

	@Override
	public Resource getResource(URI uri) { throw new UnsupportedOperationException(); }

	@Override
	public Set<String> getSupportedSchemes() { throw new UnsupportedOperationException(); }
}

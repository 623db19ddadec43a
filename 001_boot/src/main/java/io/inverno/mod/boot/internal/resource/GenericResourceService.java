package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.Resource;
import io.inverno.mod.base.resource.ResourceProvider;
import io.inverno.mod.base.resource.ResourceService;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * TODO
 * </p>
 */
public class GenericResourceService implements ResourceService {

	public void setProviders(List<ResourceProvider<?>> providers) { throw new UnsupportedOperationException(); }

	public void setExecutor(ExecutorService executor) { throw new UnsupportedOperationException(); }

	@Override
	public Resource getResource(URI uri) { throw new UnsupportedOperationException(); }
}

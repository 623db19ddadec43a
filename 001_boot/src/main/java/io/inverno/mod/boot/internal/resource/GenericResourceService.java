package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.Resource;
import io.inverno.mod.base.resource.ResourceProvider;
import io.inverno.mod.base.resource.ResourceService;
import io.netty.buffer.ByteBuf;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import reactor.core.publisher.Flux;
import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;

/**
 * <p>
 * Gives the resource of a URI from the provider of its scheme.
 * </p>
 *
 * <p>
 * When several providers support a scheme, the last one in the list of providers serves it. Resources are read on the executor of the
 * service, when it has one.
 * </p>
 */
public class GenericResourceService implements ResourceService {

	private Map<String, ResourceProvider<?>> providers = new HashMap<>();

	private Scheduler scheduler;

	/**
	 * <p>
	 * Sets the resource providers.
	 * </p>
	 *
	 * @param providers the resource providers, a provider serving the schemes it supports unless a later one supports them too
	 */
	public void setProviders(List<ResourceProvider<?>> providers) {
		Map<String, ResourceProvider<?>> providersByScheme = new HashMap<>();
		for(ResourceProvider<?> provider : providers) {
			provider.getSupportedSchemes().forEach(scheme -> providersByScheme.put(scheme.toLowerCase(Locale.ROOT), provider));
		}
		this.providers = providersByScheme;
	}

	/**
	 * <p>
	 * Sets the executor on which resources are read.
	 * </p>
	 *
	 * @param executor an executor
	 */
	public void setExecutor(ExecutorService executor) {
		this.scheduler = Schedulers.fromExecutor(executor);
	}

	/**
	 * <p>
	 * Returns the resource of a URI from the provider of its scheme.
	 * </p>
	 *
	 * @param uri a URI
	 *
	 * @return a resource
	 *
	 * @throws IllegalArgumentException if no provider supports the scheme of the URI
	 */
	@Override
	public Resource getResource(URI uri) {
		String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase(Locale.ROOT) : null;
		ResourceProvider<?> provider = this.providers.get(scheme);
		if(provider == null) {
			throw new IllegalArgumentException("No resource provider for scheme: " + scheme);
		}
		Resource resource = provider.getResource(uri);
		return this.scheduler != null ? new ScheduledResource(resource, this.scheduler) : resource;
	}

	/**
	 * <p>
	 * A resource read on a scheduler.
	 * </p>
	 *
	 * @param resource  the resource
	 * @param scheduler the scheduler on which the resource is read
	 */
	private record ScheduledResource(Resource resource, Scheduler scheduler) implements Resource {

		@Override
		public URI getURI() {
			return this.resource.getURI();
		}

		@Override
		public boolean exists() {
			return this.resource.exists();
		}

		@Override
		public String getMediaType() {
			return this.resource.getMediaType();
		}

		@Override
		public Flux<ByteBuf> read() {
			return this.resource.read().subscribeOn(this.scheduler);
		}
	}
}

package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.MediaTypeService;
import io.inverno.mod.base.resource.Resource;
import io.inverno.mod.base.resource.ResourceProvider;
import java.net.URI;
import java.util.Set;

/**
 * <p>
 * The base of the built-in resource providers, whose resources are {@link StreamResource}s that report their media type through the
 * media type service of the provider.
 * </p>
 *
 * <p>
 * A provider only tells how to open the content of a URI: it is opened again on each read, so that a resource got once can be read
 * several times.
 * </p>
 */
abstract class AbstractResourceProvider implements ResourceProvider<Resource> {

	private final Set<String> supportedSchemes;

	private MediaTypeService mediaTypeService;

	/**
	 * <p>
	 * Creates a resource provider.
	 * </p>
	 *
	 * @param supportedSchemes the URI schemes of the provider, in lower case
	 */
	protected AbstractResourceProvider(String... supportedSchemes) {
		this.supportedSchemes = Set.of(supportedSchemes);
	}

	/**
	 * <p>
	 * Sets the media type service that gives the media type of the resources.
	 * </p>
	 *
	 * @param mediaTypeService a media type service
	 */
	public void setMediaTypeService(MediaTypeService mediaTypeService) {
		this.mediaTypeService = mediaTypeService;
	}

	/**
	 * <p>
	 * Returns the resource of a URI, which is only opened when it is checked or read.
	 * </p>
	 *
	 * @param uri a URI of a supported scheme
	 *
	 * @return a resource
	 *
	 * @throws IllegalArgumentException if the URI is not a valid URI of the provider
	 */
	@Override
	public Resource getResource(URI uri) {
		return new StreamResource(uri, this.mediaTypeService, this.opener(uri));
	}

	/**
	 * <p>
	 * Returns the URI schemes of the provider.
	 * </p>
	 *
	 * @return a set of lower case schemes
	 */
	@Override
	public Set<String> getSupportedSchemes() {
		return this.supportedSchemes;
	}

	/**
	 * <p>
	 * Returns the opener of the content of a URI of a supported scheme.
	 * </p>
	 *
	 * @param uri a URI of a supported scheme
	 *
	 * @return an opener
	 *
	 * @throws IllegalArgumentException if the URI is not a valid URI of the provider
	 */
	protected abstract StreamResource.Opener opener(URI uri);
}

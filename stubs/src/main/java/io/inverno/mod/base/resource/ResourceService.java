/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.resource;

import java.net.URI;

/**
 * <p>
 * Gives the resource of a URI, from the provider of its scheme.
 * </p>
 */
public interface ResourceService {

	Resource getResource(URI uri);
}

/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.resource;

import java.net.URI;
import java.util.Set;

/**
 * <p>
 * Provides the resources of the URI schemes it supports.
 * </p>
 *
 * @param <A> the resource type
 */
public interface ResourceProvider<A extends Resource> {

	A getResource(URI uri);

	Set<String> getSupportedSchemes();
}

/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.util.List;

/**
 * <p>
 * A source of configuration values.
 * </p>
 *
 * @param <A> the source's own type
 * @param <K> the type of the property names it is filled with
 * @param <V> the type of the values it is filled with
 */
public interface ConfigurationSource<A extends ConfigurationSource<A, K, V>, K, V> {

	/**
	 * <p>
	 * Defines the value of a property, for the specified parameters or for none.
	 * </p>
	 *
	 * @param name       the property name
	 * @param value      the property value
	 * @param parameters the parameters the value is defined for
	 *
	 * @return this source
	 */
	A with(K name, V value, ConfigurationKey.Parameter... parameters);

	/**
	 * <p>
	 * Queries the specified properties with the specified parameters.
	 * </p>
	 *
	 * <p>
	 * A property gets the value defined for exactly those parameters, else the value defined for no parameter, else none.
	 * </p>
	 *
	 * @param names      the property names
	 * @param parameters the query parameters
	 *
	 * @return a result per name, in the order of the names
	 */
	List<ConfigurationQueryResult> get(String[] names, ConfigurationKey.Parameter... parameters);
}

/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * <p>
 * The result of a configuration query for one property: the property when the source defines it.
 * </p>
 */
public final class ConfigurationQueryResult {

	private final ConfigurationProperty property;

	/**
	 * <p>
	 * Creates a query result.
	 * </p>
	 *
	 * @param property the property found or null
	 */
	public ConfigurationQueryResult(ConfigurationProperty property) {
		this.property = property;
	}

	/**
	 * <p>
	 * Returns the property found.
	 * </p>
	 *
	 * @return an optional property
	 */
	public Optional<ConfigurationProperty> getResult() {
		return Optional.ofNullable(this.property);
	}

	/**
	 * <p>
	 * Passes the property found, if any, to the specified consumer.
	 * </p>
	 *
	 * @param consumer a property consumer
	 */
	public void ifPresent(Consumer<ConfigurationProperty> consumer) {
		this.getResult().ifPresent(consumer);
	}
}

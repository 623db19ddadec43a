/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * <p>
 * Base of a configuration loader, which loads a configuration from a configurer, and from a configuration source when one is given.
 * </p>
 *
 * @param <C> the configuration type
 * @param <B> the configurator type
 * @param <L> the loader's own type
 */
public abstract class ConfigurationLoaderSupport<C, B, L extends ConfigurationLoaderSupport<C, B, L>> {

	private final String[] names;

	private final Function<List<ConfigurationQueryResult>, Consumer<B>> mapper;

	private final Function<Consumer<B>, C> loader;

	private final Supplier<C> defaults;

	private ConfigurationSource<?, ?, ?> source;

	private ConfigurationKey.Parameter[] parameters = new ConfigurationKey.Parameter[0];

	private Consumer<B> configurer;

	/**
	 * <p>
	 * Creates a configuration loader.
	 * </p>
	 *
	 * @param names    the property names to query in a source
	 * @param mapper   the function that turns the query results, in the order of the names, into a configurer
	 * @param loader   the function that loads a configuration from a configurer
	 * @param defaults the supplier of the default configuration
	 */
	protected ConfigurationLoaderSupport(String[] names, Function<List<ConfigurationQueryResult>, Consumer<B>> mapper, Function<Consumer<B>, C> loader, Supplier<C> defaults) {
		this.names = names;
		this.mapper = mapper;
		this.loader = loader;
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public L withSource(ConfigurationSource<?, ?, ?> source) {
		this.source = source;
		return (L) this;
	}

	@SuppressWarnings("unchecked")
	public L withParameters(ConfigurationKey.Parameter... parameters) {
		this.parameters = parameters != null ? parameters : new ConfigurationKey.Parameter[0];
		return (L) this;
	}

	@SuppressWarnings("unchecked")
	public L withConfigurer(Consumer<B> configurer) {
		this.configurer = configurer;
		return (L) this;
	}

	/**
	 * <p>
	 * Loads the configuration.
	 * </p>
	 *
	 * <p>
	 * Without a source, this is the configuration of the configurer, or the default configuration when there is no configurer either. With
	 * a source, the values it holds for the parameters are applied over those of the configurer.
	 * </p>
	 *
	 * @return a configuration
	 */
	public C load() {
		if(this.source == null) {
			return this.configurer != null ? this.loader.apply(this.configurer) : this.defaults.get();
		}
		Consumer<B> sourceConfigurer = this.mapper.apply(this.source.get(this.names, this.parameters));
		return this.loader.apply(this.configurer != null ? this.configurer.andThen(sourceConfigurer) : sourceConfigurer);
	}

	/**
	 * <p>
	 * Base of a configuration bean, which loads its configuration with a loader.
	 * </p>
	 *
	 * @param <C> the configuration type
	 * @param <B> the configurator type
	 * @param <L> the loader type
	 */
	public abstract static class ConfigurationBeanSupport<C, B, L extends ConfigurationLoaderSupport<C, B, L>> implements Supplier<C> {

		protected final L loader;

		protected ConfigurationBeanSupport(L loader) {
			this.loader = loader;
		}

		@Override
		public C get() {
			return this.loader.load();
		}
	}
}

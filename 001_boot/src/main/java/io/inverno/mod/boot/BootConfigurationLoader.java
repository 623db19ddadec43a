package io.inverno.mod.boot;

import io.inverno.core.annotation.NestedBean;
import io.inverno.core.annotation.Overridable;
import io.inverno.core.annotation.Wrapper;
import io.inverno.mod.configuration.ConfigurationKey;
import io.inverno.mod.configuration.ConfigurationLoaderSupport;
import io.inverno.mod.configuration.ConfigurationSource;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * <p>
 * Boot configuration loader.
 * </p>
 */
public final class BootConfigurationLoader extends ConfigurationLoaderSupport<BootConfiguration, BootConfigurationLoader.Configurator, BootConfigurationLoader> {
	
	/**
	 * Creates a boot configuration loader.
	 */
	public BootConfigurationLoader() {
		// The position of each key is the index used to read its result in the mapping below, so
		// inserting, removing or reordering a key means shifting every later index to match.
		super(new String[] {
			// net_client
			"io.inverno.mod.boot.configuration.net_client.reuse_address",
			"io.inverno.mod.boot.configuration.net_client.reuse_port",
			"io.inverno.mod.boot.configuration.net_client.keep_alive",
			"io.inverno.mod.boot.configuration.net_client.tcp_no_delay",
			"io.inverno.mod.boot.configuration.net_client.tcp_quickack",
			"io.inverno.mod.boot.configuration.net_client.tcp_cork",
			"io.inverno.mod.boot.configuration.net_client.linger",
			"io.inverno.mod.boot.configuration.net_client.rcv_buffer",
			"io.inverno.mod.boot.configuration.net_client.snd_buffer",
			"io.inverno.mod.boot.configuration.net_client.ip_tos",
			"io.inverno.mod.boot.configuration.net_client.connect_timeout",
			"io.inverno.mod.boot.configuration.net_client.tcp_fast_open_connect",
			// net_server
			"io.inverno.mod.boot.configuration.net_server.reuse_address",
			"io.inverno.mod.boot.configuration.net_server.reuse_port",
			"io.inverno.mod.boot.configuration.net_server.keep_alive",
			"io.inverno.mod.boot.configuration.net_server.tcp_no_delay",
			"io.inverno.mod.boot.configuration.net_server.tcp_quickack",
			"io.inverno.mod.boot.configuration.net_server.tcp_cork",
			"io.inverno.mod.boot.configuration.net_server.linger",
			"io.inverno.mod.boot.configuration.net_server.rcv_buffer",
			"io.inverno.mod.boot.configuration.net_server.snd_buffer",
			"io.inverno.mod.boot.configuration.net_server.ip_tos",
			"io.inverno.mod.boot.configuration.net_server.accept_backlog",
			"io.inverno.mod.boot.configuration.net_server.tcp_fast_open",
			// configuration root
			"io.inverno.mod.boot.configuration.prefer_native_transport",
			"io.inverno.mod.boot.configuration.reactor_prefer_vertx",
			"io.inverno.mod.boot.configuration.reactor_event_loop_group_size"
		}, 
		results -> (BootConfigurationLoader.Configurator configurator) -> {
			// Results are read by position. A key with no result is skipped by ifPresent, so the
			// configurator keeps whatever default applies to that property.
			configurator
				.net_client(netClientConfigurator -> {
					// net_client
					results.get(0).getResult().ifPresent(p -> netClientConfigurator.reuse_address(p.asBoolean().orElseGet(() -> false)));
					results.get(1).getResult().ifPresent(p -> netClientConfigurator.reuse_port(p.asBoolean().orElseGet(() -> false)));
					results.get(2).getResult().ifPresent(p -> netClientConfigurator.keep_alive(p.asBoolean().orElseGet(() -> false)));
					results.get(3).getResult().ifPresent(p -> netClientConfigurator.tcp_no_delay(p.asBoolean().orElseGet(() -> false)));
					results.get(4).getResult().ifPresent(p -> netClientConfigurator.tcp_quickack(p.asBoolean().orElseGet(() -> false)));
					results.get(5).getResult().ifPresent(p -> netClientConfigurator.tcp_cork(p.asBoolean().orElseGet(() -> false)));
					// An integer value that cannot be converted is passed on as null rather than
					// skipped.
					results.get(6).getResult().ifPresent(p -> netClientConfigurator.linger(p.as(Integer.class).orElse(null)));
					results.get(7).getResult().ifPresent(p -> netClientConfigurator.rcv_buffer(p.as(Integer.class).orElse(null)));
					results.get(8).getResult().ifPresent(p -> netClientConfigurator.snd_buffer(p.as(Integer.class).orElse(null)));
					results.get(9).getResult().ifPresent(p -> netClientConfigurator.ip_tos(p.as(Integer.class).orElse(null)));
					results.get(10).getResult().ifPresent(p -> netClientConfigurator.connect_timeout(p.as(Integer.class).orElse(null)));
					results.get(11).getResult().ifPresent(p -> netClientConfigurator.tcp_fast_open_connect(p.asBoolean().orElseGet(() -> false)));
				})
				.net_server(netServerConfigurator -> {
					// net_server
					results.get(12).getResult().ifPresent(p -> netServerConfigurator.reuse_address(p.asBoolean().orElseGet(() -> false)));
					results.get(13).getResult().ifPresent(p -> netServerConfigurator.reuse_port(p.asBoolean().orElseGet(() -> false)));
					results.get(14).getResult().ifPresent(p -> netServerConfigurator.keep_alive(p.asBoolean().orElseGet(() -> false)));
					results.get(15).getResult().ifPresent(p -> netServerConfigurator.tcp_no_delay(p.asBoolean().orElseGet(() -> false)));
					results.get(16).getResult().ifPresent(p -> netServerConfigurator.tcp_quickack(p.asBoolean().orElseGet(() -> false)));
					results.get(17).getResult().ifPresent(p -> netServerConfigurator.tcp_cork(p.asBoolean().orElseGet(() -> false)));
					results.get(18).getResult().ifPresent(p -> netServerConfigurator.linger(p.as(Integer.class).orElse(null)));
					results.get(19).getResult().ifPresent(p -> netServerConfigurator.rcv_buffer(p.as(Integer.class).orElse(null)));
					results.get(20).getResult().ifPresent(p -> netServerConfigurator.snd_buffer(p.as(Integer.class).orElse(null)));
					results.get(21).getResult().ifPresent(p -> netServerConfigurator.ip_tos(p.as(Integer.class).orElse(null)));
					results.get(22).getResult().ifPresent(p -> netServerConfigurator.accept_backlog(p.as(Integer.class).orElse(null)));
					// Unlike the client's tcp_fast_open_connect flag, the server's tcp_fast_open
					// is read as an Integer.
					results.get(23).getResult().ifPresent(p -> netServerConfigurator.tcp_fast_open(p.as(Integer.class).orElse(null)));
				});
				
				// configuration root
				results.get(24).getResult().ifPresent(p -> configurator.prefer_native_transport(p.asBoolean().orElseGet(() -> false)));
				results.get(25).getResult().ifPresent(p -> configurator.reactor_prefer_vertx(p.asBoolean().orElseGet(() -> false)));
				// A value that cannot be converted to an int becomes 0.
				results.get(26).getResult().ifPresent(p -> configurator.reactor_event_loop_group_size(p.asInteger().orElseGet(() -> 0)));
		},
		BootConfigurationLoader::load,
		Configuration::new);
	}
	
	/**
	 * Loads a boot configuration given the specified configurer.
	 * 
	 * @param configurer the boot configurer
	 * 
	 * @return the loaded boot configuration
	 */
	public static BootConfiguration load(Consumer<Configurator> configurer) {
		// A null configurer yields a configuration holding only the defaults.
		if(configurer == null) {
			return new Configuration();
		}
		Configurator configurator = new Configurator();
		configurer.accept(configurator);
		// Only the suppliers the configurer set are non-null. The others stay null, so
		// Configuration keeps its own defaults for them.
		return new Configuration(configurator.net_client, configurator.net_server, configurator.prefer_native_transport, configurator.reactor_prefer_vertx, configurator.reactor_event_loop_group_size);
	}
	
	/**
	 * Loads a boot configuration given a defaults configuration and the specified configurer.
	 * 
	 * @param configuration the defaults configuration
	 * @param configurer    the boot configurer
	 * 
	 * @return the loaded boot configuration
	 */
	public static BootConfiguration load(BootConfiguration configuration, Consumer<Configurator> configurer) {
		// With no configurer, the given instance itself is returned, not a copy.
		if(configurer == null) {
			return configuration;
		}
		//@formatter:off
		Consumer<Configurator> rootConfigurer = configurator -> configurator
			.net_client(configuration.net_client())
			.net_server(configuration.net_server())
			.prefer_native_transport(configuration.prefer_native_transport())
			.reactor_prefer_vertx(configuration.reactor_prefer_vertx())
			.reactor_event_loop_group_size(configuration.reactor_event_loop_group_size());
		//@formatter:on
		Configurator configurator = new Configurator();
		// The defaults are applied first so that any setting made by the configurer overwrites
		// them; reversing the order would discard the caller's values.
		rootConfigurer.andThen(configurer).accept(configurator);
		return new Configuration(configurator.net_client, configurator.net_server, configurator.prefer_native_transport, configurator.reactor_prefer_vertx, configurator.reactor_event_loop_group_size);
	}

	/**
	 * <p>
	 * Boot configuration implementation.
	 * </p>
	 */
	private static final class Configuration implements BootConfiguration {

		/**
		 * These defaults are built eagerly, even when the constructor later replaces them.
		 */
		private BootNetClientConfiguration net_client = BootNetClientConfigurationLoader.load(n -> {});
		private BootNetServerConfiguration net_server = BootNetServerConfigurationLoader.load(n -> {});
		/**
		 * The remaining defaults come from the interface's default methods.
		 */
		private boolean prefer_native_transport = BootConfiguration.super.prefer_native_transport();
		private boolean reactor_prefer_vertx = BootConfiguration.super.reactor_prefer_vertx();
		private int  reactor_event_loop_group_size = BootConfiguration.super.reactor_event_loop_group_size();

		/**
		 * <p>
		 * Creates an empty boot configuration.
		 * </p>
		 */
		private Configuration() {
		}

		/**
		 * <p>
		 * Creates a boot configuration.
		 * </p>
		 *
		 * @param net_client        the net client configuration supplier or null
		 * @param net_server        the net server configuration supplier or null
		 * @param prefer_native_transport True to use native transport, false to use a NIO transport
		 * @param reactor_prefer_vertx true to prefer Vert.x Core thread model, false to prefer Reactor Netty thread model
		 * @param reactor_event_loop_group_size the event loop group size
		 */
		public Configuration(
			Supplier<BootNetClientConfiguration> net_client,
			Supplier<BootNetServerConfiguration> net_server,
			Supplier<Boolean> prefer_native_transport,
			Supplier<Boolean> reactor_prefer_vertx,
			Supplier<Integer> reactor_event_loop_group_size
		) {
			// Each supplier is evaluated exactly once, here, and a null supplier keeps the field
			// default. For configurer-based nested settings, the nested loader also runs at this
			// point.
			Optional.ofNullable(net_client).ifPresent(s -> this.net_client = s.get());
			Optional.ofNullable(net_server).ifPresent(s -> this.net_server = s.get());
			Optional.ofNullable(prefer_native_transport).ifPresent(s -> this.prefer_native_transport = s.get());
			Optional.ofNullable(reactor_prefer_vertx).ifPresent(s -> this.reactor_prefer_vertx = s.get());
			Optional.ofNullable(reactor_event_loop_group_size).ifPresent(s -> this.reactor_event_loop_group_size = s.get());
		}

		@Override
		@NestedBean
		public BootNetClientConfiguration net_client() {
			return this.net_client;
		}

		@Override
		@NestedBean
		public BootNetServerConfiguration net_server() {
			return this.net_server;
		}

		@Override
		public boolean prefer_native_transport() {
			return this.prefer_native_transport;
		}

		@Override
		public boolean reactor_prefer_vertx() {
			return this.reactor_prefer_vertx;
		}
		
		@Override
		public int reactor_event_loop_group_size() {
			return this.reactor_event_loop_group_size;
		}
	}
	
	/**
	 * <p>
	 * Boot configurator.
	 * </p>
	 *
	 */
	public static final class Configurator {
	
		/**
		 * A null supplier means "not set" and is kept apart from a set value. Calling a setter
		 * again replaces the earlier supplier, so the last call wins, except for a nested
		 * configurer, which updates the nested configuration set before.
		 */
		private Supplier<BootNetClientConfiguration> net_client;
		private Supplier<BootNetServerConfiguration> net_server;
		private Supplier<Boolean> prefer_native_transport;
		private Supplier<Boolean> reactor_prefer_vertx;
		private Supplier<Integer> reactor_event_loop_group_size;
		
		/**
		 * <p>
		 * Creates a boot configurator.
		 * </p>
		 */
		private Configurator() {
		}

		/**
		 * <p>
		 * Sets the configuration of a client Net Socket.
		 * </p>
		 *
		 * @param net_client the configuration of a client Net Socket.
		 *
		 * @return the configurator
		 */
		public Configurator net_client(BootNetClientConfiguration net_client) {
			// The given instance is captured as is. Passing null stores a supplier that yields
			// null, and that null replaces the default field when the Configuration is built.
			this.net_client = () -> net_client;
			return this;
		}

		/**
		 * <p>
		 * Sets the configuration of a client Net Socket using the specified configurer.
		 * </p>
		 *
		 * @param net_client_configurer the configuration of a client Net Socket configurer
		 *
		 * @return the configurator
		 */
		public Configurator net_client(Consumer<BootNetClientConfigurationLoader.Configurator> net_client_configurer) {
			// Loading is deferred: the nested configurer only runs when the Configuration is
			// built, not when this method is called. It builds on the net client configuration set
			// before, if any, so a base or a configurer's settings survive a nested update.
			Supplier<BootNetClientConfiguration> net_client_parent = this.net_client;
			this.net_client = () -> BootNetClientConfigurationLoader.load(net_client_parent != null ? net_client_parent.get() : null, net_client_configurer);
			return this;
		}

		/**
		 * <p>
		 * Sets the configuration of a server Net Server.
		 * </p>
		 *
		 * @param net_server the configuration of a server Net Server.
		 *
		 * @return the configurator
		 */
		public Configurator net_server(BootNetServerConfiguration net_server) {
			this.net_server = () -> net_server;
			return this;
		}

		/**
		 * <p>
		 * Sets the configuration of a server Net Server using the specified configurer.
		 * </p>
		 *
		 * @param net_server_configurer the configuration of a server Net Server configurer
		 *
		 * @return the configurator
		 */
		public Configurator net_server(Consumer<BootNetServerConfigurationLoader.Configurator> net_server_configurer) {
			// As with net_client, the nested configurer is invoked only when the Configuration is
			// built, on top of the net server configuration set before.
			Supplier<BootNetServerConfiguration> net_server_parent = this.net_server;
			this.net_server = () -> BootNetServerConfigurationLoader.load(net_server_parent != null ? net_server_parent.get() : null, net_server_configurer);
			return this;
		}

		/**
		 * <p>
		 * Set to true to use native transport.
		 * </p>
		 *
		 * @param prefer_native_transport true to use native transport, false to use a NIO transport
		 *
		 * @return the configurator
		 */
		public Configurator prefer_native_transport(boolean prefer_native_transport) {
			this.prefer_native_transport = () -> prefer_native_transport;
			return this;
		}

		/**
		 * <p>
		 * Set to true to prefer Vert.x Core thread model and to false to prefer Reactor Netty thread model.
		 * </p>
		 *
		 * @param reactor_prefer_vertx true to prefer Vert.x Core thread model, false to prefer Reactor Netty thread model
		 *
		 * @return the configurator
		 */
		public Configurator reactor_prefer_vertx(boolean reactor_prefer_vertx) {
			this.reactor_prefer_vertx = () -> reactor_prefer_vertx;
			return this;
		}

		/**
		 * <p>
		 * Sets the size of the reactor event loop thread pool.
		 * </p>
		 *
		 * @param reactor_event_loop_group_size the size of the reactor event loop thread pool
		 *
		 * @return the configurator
		 */
		public Configurator reactor_event_loop_group_size(int reactor_event_loop_group_size) {
			// The int is boxed when the supplier is read.
			this.reactor_event_loop_group_size = () -> reactor_event_loop_group_size;
			return this;
		}
	}

	/**
	 * <p>
	 * Boot configuration bean initialized with a {@link BootConfigurationLoader}.
	 * </p>
	 *
	 * <p>
	 * This class extends {@link ConfigurationLoaderSupport.ConfigurationBeanSupport} which allows to pass a source, parameters, and a configurer to an underlying loader such as
	 * {@link #setConfigurationSource(io.inverno.mod.configuration.ConfigurationSource) }, {@link #setParameters(io.inverno.mod.configuration.ConfigurationKey.Parameter[]) },
	 * {@link #setConfigurer(java.util.function.Consumer) }.
	 * </p>
	 */
	@io.inverno.core.annotation.Bean( name = "configuration" )
	@Wrapper
	@Overridable
	public static final class Bean extends ConfigurationLoaderSupport.ConfigurationBeanSupport<BootConfiguration, Configurator, BootConfigurationLoader> implements Supplier<BootConfiguration> {
		
		/**
		 * <p>
		 * Creates a boot configuration bean.
		 * </p>
		 */
		public Bean() {
			// Each bean wraps its own loader instance, so source, parameters and configurer set on
			// one bean never affect another.
			super(new BootConfigurationLoader());
		}
		
		/**
		 * These setters only record settings on the loader; they take effect when the loader later
		 * loads the configuration.
		 */
		public void setConfigurationSource(ConfigurationSource<?,?,?> source) {
			this.loader.withSource(source);
		}

		public void setParameters(ConfigurationKey.Parameter[] parameters) {
			this.loader.withParameters(parameters);
		}

		public void setConfigurer(Consumer<Configurator> configurer) {
			this.loader.withConfigurer(configurer);
		}
	}
}

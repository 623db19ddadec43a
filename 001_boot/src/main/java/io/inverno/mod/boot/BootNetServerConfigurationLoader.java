package io.inverno.mod.boot;

import io.inverno.mod.configuration.ConfigurationLoaderSupport;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * <p>
 * The {@link BootNetServerConfiguration} configuration loader.
 * </p>
 *
 * <p>
 * It provides methods to easily load and eventually merge {@link BootNetServerConfiguration} configurations.
 * </p>
 *
 */
public final class BootNetServerConfigurationLoader extends ConfigurationLoaderSupport<BootNetServerConfiguration, BootNetServerConfigurationLoader.Configurator, BootNetServerConfigurationLoader> {
	
	/**
	 * <p>
	 * Instantiates the {@link BootNetServerConfiguration} configuration loader.
	 * </p>
	 */
	public BootNetServerConfigurationLoader() {
		// Each key's position in this array is the index used to read its result below. A new key
		// must be appended here and read at the matching index.
		super(
			new String[] {
				"io.inverno.mod.boot.bootNetServerConfiguration.reuse_address", "io.inverno.mod.boot.bootNetServerConfiguration.reuse_port",
				"io.inverno.mod.boot.bootNetServerConfiguration.keep_alive", "io.inverno.mod.boot.bootNetServerConfiguration.tcp_no_delay",
				"io.inverno.mod.boot.bootNetServerConfiguration.tcp_quickack", "io.inverno.mod.boot.bootNetServerConfiguration.tcp_cork",
				"io.inverno.mod.boot.bootNetServerConfiguration.linger", "io.inverno.mod.boot.bootNetServerConfiguration.rcv_buffer",
				"io.inverno.mod.boot.bootNetServerConfiguration.snd_buffer", "io.inverno.mod.boot.bootNetServerConfiguration.ip_tos",
				"io.inverno.mod.boot.bootNetServerConfiguration.idle_timeout", "io.inverno.mod.boot.bootNetServerConfiguration.idle_read_timeout",
				"io.inverno.mod.boot.bootNetServerConfiguration.idle_write_timeout", "io.inverno.mod.boot.bootNetServerConfiguration.accept_backlog",
				"io.inverno.mod.boot.bootNetServerConfiguration.tcp_fast_open"
			},
			results -> bootNetServerConfiguration_configurator -> {
				// The property is applied only when a result is present. An absent key leaves the
				// configurator's supplier null, so the default is kept.
				results.get(0).ifPresent(property -> bootNetServerConfiguration_configurator.reuse_address(property.asBoolean(false)));
				results.get(1).ifPresent(property -> bootNetServerConfiguration_configurator.reuse_port(property.asBoolean(false)));
				results.get(2).ifPresent(property -> bootNetServerConfiguration_configurator.keep_alive(property.asBoolean(false)));
				results.get(3).ifPresent(property -> bootNetServerConfiguration_configurator.tcp_no_delay(property.asBoolean(false)));
				results.get(4).ifPresent(property -> bootNetServerConfiguration_configurator.tcp_quickack(property.asBoolean(false)));
				results.get(5).ifPresent(property -> bootNetServerConfiguration_configurator.tcp_cork(property.asBoolean(false)));
				// Numeric properties fall back to null rather than zero, matching the nullable
				// Integer and Long types of these settings.
				results.get(6).ifPresent(property -> bootNetServerConfiguration_configurator.linger(property.as(Integer.class, null)));
				results.get(7).ifPresent(property -> bootNetServerConfiguration_configurator.rcv_buffer(property.as(Integer.class, null)));
				results.get(8).ifPresent(property -> bootNetServerConfiguration_configurator.snd_buffer(property.as(Integer.class, null)));
				results.get(9).ifPresent(property -> bootNetServerConfiguration_configurator.ip_tos(property.as(Integer.class, null)));
				results.get(10).ifPresent(property -> bootNetServerConfiguration_configurator.idle_timeout(property.as(Long.class, null)));
				results.get(11).ifPresent(property -> bootNetServerConfiguration_configurator.idle_read_timeout(property.as(Long.class, null)));
				results.get(12).ifPresent(property -> bootNetServerConfiguration_configurator.idle_write_timeout(property.as(Long.class, null)));
				results.get(13).ifPresent(property -> bootNetServerConfiguration_configurator.accept_backlog(property.as(Integer.class, null)));
				results.get(14).ifPresent(property -> bootNetServerConfiguration_configurator.tcp_fast_open(property.as(Integer.class, null)));
			},
			BootNetServerConfigurationLoader::load,
			Configuration::new
		);
	}
	
	/**
	 * <p>
	 * Loads {@link BootNetServerConfiguration} configuration.
	 * </p>
	 * 
	 * <p>
	 * This method provides a fluent API to load configuration from plain Java primitives and objects.
	 * </p>
	 * 
	 * @param configurer a configuration configurer
	 * 
	 * @return an {@link BootNetServerConfiguration} configuration
	 */
	public static BootNetServerConfiguration load(Consumer<Configurator> configurer) {
		// A null configurer yields a configuration holding only the defaults.
		if(configurer == null) {
			return new Configuration();
		}
		// A fresh configurator per call keeps settings from one load from leaking into another.
		Configurator configurator = new Configurator();
		configurer.accept(configurator);
		// The private fields of the nested Configurator are readable here because it is a member
		// of this class.
		return new Configuration(			
			configurator.reuse_address,
			configurator.reuse_port,
			configurator.keep_alive,
			configurator.tcp_no_delay,
			configurator.tcp_quickack,
			configurator.tcp_cork,
			configurator.linger,
			configurator.rcv_buffer,
			configurator.snd_buffer,
			configurator.ip_tos,
			configurator.idle_timeout,
			configurator.idle_read_timeout,
			configurator.idle_write_timeout,
			configurator.accept_backlog,
			configurator.tcp_fast_open
		);
	}
	
	/**
	 * <p>
	 * Loads {@link BootNetServerConfiguration} configuration, overriding root configuration by the supplied configurer.
	 * </p>
	 * 
	 * <p>
	 * This method provides a fluent API to load configuration from plain Java primitives and objects overriding an existing root
	 * configuration.
	 * </p>
	 * 
	 * @param configuration the root configuration
	 * @param configurer    a configuration configurer
	 * 
	 * @return an {@link BootNetServerConfiguration} configuration
	 */
	public static BootNetServerConfiguration load(BootNetServerConfiguration configuration, Consumer<Configurator> configurer) {
		// Without a root there is nothing to merge, so this behaves exactly like the
		// single-argument load.
		if(configuration == null) {
			return load(configurer);
		}
		// The root instance itself is returned, not a copy.
		if(configurer == null) {
			return configuration;
		}
		
		// Every property is copied, including null Integer and Long values. The merged result
		// therefore starts as an exact copy of the root instead of falling back to the interface
		// defaults.
		Consumer<Configurator> rootConfigurer = configurator -> configurator
			.reuse_address(configuration.reuse_address())
			.reuse_port(configuration.reuse_port())
			.keep_alive(configuration.keep_alive())
			.tcp_no_delay(configuration.tcp_no_delay())
			.tcp_quickack(configuration.tcp_quickack())
			.tcp_cork(configuration.tcp_cork())
			.linger(configuration.linger())
			.rcv_buffer(configuration.rcv_buffer())
			.snd_buffer(configuration.snd_buffer())
			.ip_tos(configuration.ip_tos())
			.idle_timeout(configuration.idle_timeout())
			.idle_read_timeout(configuration.idle_read_timeout())
			.idle_write_timeout(configuration.idle_write_timeout())
			.accept_backlog(configuration.accept_backlog())
			.tcp_fast_open(configuration.tcp_fast_open());
		
		Configurator configurator = new Configurator();
		// Root values are applied first and the caller's configurer second, so any property the
		// configurer sets overrides the root and every other property keeps its root value. For
		// example, a root with keep_alive true and linger 5, merged with a configurer that only
		// calls linger(10), gives keep_alive true and linger 10. Reversing the order would let the
		// root overwrite the caller.
		rootConfigurer.andThen(configurer).accept(configurator);
		return new Configuration(		
			configurator.reuse_address,
			configurator.reuse_port,
			configurator.keep_alive,
			configurator.tcp_no_delay,
			configurator.tcp_quickack,
			configurator.tcp_cork,
			configurator.linger,
			configurator.rcv_buffer,
			configurator.snd_buffer,
			configurator.ip_tos,
			configurator.idle_timeout,
			configurator.idle_read_timeout,
			configurator.idle_write_timeout,
			configurator.accept_backlog,
			configurator.tcp_fast_open
		);
	}
	
	/**
	 * <p>
	 * Represents the configuration used to load the {@link BootNetServerConfiguration} configuration.
	 * </p>
	 */
	public static final class Configurator {

		/**
		 * Each field stays null until its setter is called, and null is what marks a property as
		 * unset.
		 */
		private Supplier<Boolean> reuse_address;
		private Supplier<Boolean> reuse_port;
		private Supplier<Boolean> keep_alive;
		private Supplier<Boolean> tcp_no_delay;
		private Supplier<Boolean> tcp_quickack;
		private Supplier<Boolean> tcp_cork;
		private Supplier<Integer> linger;
		private Supplier<Integer> rcv_buffer;
		private Supplier<Integer> snd_buffer;
		private Supplier<Integer> ip_tos;
		private Supplier<Long> idle_timeout;
		private Supplier<Long> idle_read_timeout;
		private Supplier<Long> idle_write_timeout;
		private Supplier<Integer> accept_backlog;
		private Supplier<Integer> tcp_fast_open;

		/**
		 * Only the load methods create configurators, so a configurator is always handed to a
		 * configurer before its values are read.
		 */
		private Configurator() {
		}
		
		/**
		 * <p>
		 * Sets {@code reuse_address} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#reuse_address()
		 * 
		 * @param reuse_address the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator reuse_address(boolean reuse_address) {
			// The value is captured at call time. Calling the same setter again replaces it, so
			// the last call wins.
			this.reuse_address = () -> reuse_address;
			return this;
		}
	
		/**
		 * <p>
		 * Sets {@code reuse_port} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#reuse_port()
		 * 
		 * @param reuse_port the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator reuse_port(boolean reuse_port) {
			this.reuse_port = () -> reuse_port;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code keep_alive} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#keep_alive()
		 * 
		 * @param keep_alive the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator keep_alive(boolean keep_alive) {
			this.keep_alive = () -> keep_alive;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code tcp_no_delay} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#tcp_no_delay()
		 * 
		 * @param tcp_no_delay the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator tcp_no_delay(boolean tcp_no_delay) {
			this.tcp_no_delay = () -> tcp_no_delay;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code tcp_quickack} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#tcp_quickack()
		 * 
		 * @param tcp_quickack the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator tcp_quickack(boolean tcp_quickack) {
			this.tcp_quickack = () -> tcp_quickack;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code tcp_cork} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#tcp_cork() 
		 * 
		 * @param tcp_cork the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator tcp_cork(boolean tcp_cork) {
			this.tcp_cork = () -> tcp_cork;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code linger} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#linger()
		 * 
		 * @param linger the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator linger(Integer linger) {
			// Null is accepted and stored as an explicit value, which then overrides both defaults
			// and root values.
			this.linger = () -> linger;
			return this;
		}

		/**
		 * <p>
		 * Sets {@code rcv_buffer} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#rcv_buffer()
		 * 
		 * @param rcv_buffer the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator rcv_buffer(Integer rcv_buffer) {
			this.rcv_buffer = () -> rcv_buffer;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code snd_buffer} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#snd_buffer()
		 * 
		 * @param snd_buffer the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator snd_buffer(Integer snd_buffer) {
			this.snd_buffer = () -> snd_buffer;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code ip_tos} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#ip_tos()
		 * 
		 * @param ip_tos the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator ip_tos(Integer ip_tos) {
			this.ip_tos = () -> ip_tos;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code idle_timeout} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#idle_timeout()
		 * 
		 * @param idle_timeout the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator idle_timeout(Long idle_timeout) {
			this.idle_timeout = () -> idle_timeout;
			return this;
		}

		/**
		 * <p>
		 * Sets {@code idle_read_timeout} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#idle_read_timeout()
		 * 
		 * @param idle_read_timeout the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator idle_read_timeout(Long idle_read_timeout) {
			this.idle_read_timeout = () -> idle_read_timeout;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code idle_write_timeout} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#idle_write_timeout()
		 * 
		 * @param idle_write_timeout the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator idle_write_timeout(Long idle_write_timeout) {
			this.idle_write_timeout = () -> idle_write_timeout;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code accept_backlog} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#accept_backlog()
		 * 
		 * @param accept_backlog the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator accept_backlog(Integer accept_backlog) {
			this.accept_backlog = () -> accept_backlog;
			return this;
		}
		
		/**
		 * <p>
		 * Sets {@code tcp_fast_open} configuration property.
		 * </p>
		 * 
		 * @see BootNetServerConfiguration#tcp_fast_open()
		 * 
		 * @param tcp_fast_open the configuration property
		 * 
		 * @return this configurator
		 */
		public Configurator tcp_fast_open(Integer tcp_fast_open) {
			this.tcp_fast_open = () -> tcp_fast_open;
			return this;
		}
	}
	
	/**
	 * Values are assigned only during construction and there are no setters, so an instance does
	 * not change once built.
	 */
	private final static class Configuration implements BootNetServerConfiguration {
	
		/**
		 * Only reuse_address, tcp_no_delay and accept_backlog take the interface defaults. The
		 * other fields start at false or null.
		 */
		private boolean reuse_address = BootNetServerConfiguration.super.reuse_address();
		private boolean reuse_port;
		private boolean keep_alive;
		private boolean tcp_no_delay = BootNetServerConfiguration.super.tcp_no_delay();
		private boolean tcp_quickack;
		private boolean tcp_cork;
		private Integer linger;
		private Integer rcv_buffer;
		private Integer snd_buffer;
		private Integer ip_tos;
		private Long idle_timeout;
		private Long idle_read_timeout;
		private Long idle_write_timeout;
		private Integer accept_backlog = BootNetServerConfiguration.super.accept_backlog();
		private Integer tcp_fast_open;
		
		/**
		 * Leaves every field at its initial default. It is used when no configurer is given and as
		 * the loader's default configuration.
		 */
		private Configuration() {}
		
		public Configuration(Supplier<Boolean> reuse_address, Supplier<Boolean> reuse_port, Supplier<Boolean> keep_alive, Supplier<Boolean> tcp_no_delay, Supplier<Boolean> tcp_quickack, Supplier<Boolean> tcp_cork, Supplier<Integer> linger, Supplier<Integer> rcv_buffer, Supplier<Integer> snd_buffer, Supplier<Integer> ip_tos, Supplier<Long> idle_timeout, Supplier<Long> idle_read_timeout, Supplier<Long> idle_write_timeout, Supplier<Integer> accept_backlog, Supplier<Integer> tcp_fast_open) {
			// A null supplier means the property was never set, so the field keeps its initial
			// default. A non-null supplier always overwrites, even when it yields null, so
			// accept_backlog(null) replaces the interface default with null.
			Optional.ofNullable(reuse_address).ifPresent(s -> this.reuse_address = s.get());
			// Boolean suppliers only come from setters taking a primitive boolean. They never
			// yield null, so unboxing into these boolean fields cannot throw.
			Optional.ofNullable(reuse_port).ifPresent(s -> this.reuse_port = s.get());
			Optional.ofNullable(keep_alive).ifPresent(s -> this.keep_alive = s.get());
			Optional.ofNullable(tcp_no_delay).ifPresent(s -> this.tcp_no_delay = s.get());
			Optional.ofNullable(tcp_quickack).ifPresent(s -> this.tcp_quickack = s.get());
			Optional.ofNullable(tcp_cork).ifPresent(s -> this.tcp_cork = s.get());
			Optional.ofNullable(linger).ifPresent(s -> this.linger = s.get());
			Optional.ofNullable(rcv_buffer).ifPresent(s -> this.rcv_buffer = s.get());
			Optional.ofNullable(snd_buffer).ifPresent(s -> this.snd_buffer = s.get());
			Optional.ofNullable(ip_tos).ifPresent(s -> this.ip_tos = s.get());
			Optional.ofNullable(idle_timeout).ifPresent(s -> this.idle_timeout = s.get());
			Optional.ofNullable(idle_read_timeout).ifPresent(s -> this.idle_read_timeout = s.get());
			Optional.ofNullable(idle_write_timeout).ifPresent(s -> this.idle_write_timeout = s.get());
			Optional.ofNullable(accept_backlog).ifPresent(s -> this.accept_backlog = s.get());
			Optional.ofNullable(tcp_fast_open).ifPresent(s -> this.tcp_fast_open = s.get());
		}

		@Override
		public boolean reuse_address() {
			return this.reuse_address;
		}

		@Override
		public boolean reuse_port() {
			return this.reuse_port;
		}

		@Override
		public boolean keep_alive() {
			return this.keep_alive;
		}

		@Override
		public boolean tcp_no_delay() {
			return this.tcp_no_delay;
		}

		@Override
		public boolean tcp_quickack() {
			return this.tcp_quickack;
		}

		@Override
		public boolean tcp_cork() {
			return this.tcp_cork;
		}

		@Override
		public Integer linger() {
			return this.linger;
		}

		@Override
		public Integer rcv_buffer() {
			return this.rcv_buffer;
		}

		@Override
		public Integer snd_buffer() {
			return this.snd_buffer;
		}

		@Override
		public Integer ip_tos() {
			return this.ip_tos;
		}

		@Override
		public Long idle_timeout() {
			return this.idle_timeout;
		}

		@Override
		public Long idle_read_timeout() {
			return this.idle_read_timeout;
		}

		@Override
		public Long idle_write_timeout() {
			return this.idle_write_timeout;
		}

		@Override
		public Integer accept_backlog() {
			return this.accept_backlog;
		}

		@Override
		public Integer tcp_fast_open() {
			return this.tcp_fast_open;
		}

		@Override
		public int hashCode() {
			// All fifteen properties are hashed, which keeps hashCode consistent with equals.
			return Objects.hash(this.reuse_address, this.reuse_port, this.keep_alive, this.tcp_no_delay, this.tcp_quickack, this.tcp_cork, this.linger, this.rcv_buffer, this.snd_buffer, this.ip_tos, this.idle_timeout, this.idle_read_timeout, this.idle_write_timeout, this.accept_backlog, this.tcp_fast_open);
		}

		/**
		 * Two instances are equal only when they are of this exact class. Another
		 * BootNetServerConfiguration implementation with the same values is never equal to this
		 * one.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			BootNetServerConfiguration other = (BootNetServerConfiguration)obj;
			// Boolean properties compare with ==, while the nullable Integer and Long properties
			// go through Objects.equals so that two nulls match.
			return this.reuse_address == other.reuse_address() && this.reuse_port == other.reuse_port() && this.keep_alive == other.keep_alive() && this.tcp_no_delay == other.tcp_no_delay() && this.tcp_quickack == other.tcp_quickack() && this.tcp_cork == other.tcp_cork() && Objects.equals(this.linger, other.linger()) && Objects.equals(this.rcv_buffer, other.rcv_buffer()) && Objects.equals(this.snd_buffer, other.snd_buffer()) && Objects.equals(this.ip_tos, other.ip_tos()) && Objects.equals(this.idle_timeout, other.idle_timeout()) && Objects.equals(this.idle_read_timeout, other.idle_read_timeout()) && Objects.equals(this.idle_write_timeout, other.idle_write_timeout()) && Objects.equals(this.accept_backlog, other.accept_backlog()) && Objects.equals(this.tcp_fast_open, other.tcp_fast_open());
		}
	}
}

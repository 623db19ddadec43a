package io.inverno.mod.boot;

import io.inverno.mod.configuration.ConfigurationLoaderSupport;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * <p>
 * Boot configuration properties loader for {@link BootNetClientConfiguration}.
 * </p>
 *
 */
public final class BootNetClientConfigurationLoader extends ConfigurationLoaderSupport<BootNetClientConfiguration, BootNetClientConfigurationLoader.Configurator, BootNetClientConfigurationLoader> {

	public BootNetClientConfigurationLoader() {
		// The property names are matched to the results by position, so the entry at index N here
		// is read by results.get(N) below. Adding, removing or reordering a name means shifting
		// every later index in the lambda to match.
		super(new String[] {
			"io.inverno.mod.boot.bootNetClientConfiguration.reuse_address",
			"io.inverno.mod.boot.bootNetClientConfiguration.reuse_port",
			"io.inverno.mod.boot.bootNetClientConfiguration.keep_alive",
			"io.inverno.mod.boot.bootNetClientConfiguration.tcp_no_delay",
			"io.inverno.mod.boot.bootNetClientConfiguration.tcp_quickack",
			"io.inverno.mod.boot.bootNetClientConfiguration.tcp_cork",
			"io.inverno.mod.boot.bootNetClientConfiguration.linger",
			"io.inverno.mod.boot.bootNetClientConfiguration.rcv_buffer",
			"io.inverno.mod.boot.bootNetClientConfiguration.snd_buffer",
			"io.inverno.mod.boot.bootNetClientConfiguration.ip_tos",
			"io.inverno.mod.boot.bootNetClientConfiguration.idle_timeout",
			"io.inverno.mod.boot.bootNetClientConfiguration.idle_read_timeout",
			"io.inverno.mod.boot.bootNetClientConfiguration.idle_write_timeout",
			"io.inverno.mod.boot.bootNetClientConfiguration.connect_timeout",
			"io.inverno.mod.boot.bootNetClientConfiguration.tcp_fast_open_connect"
		},
		results -> configurator -> {
			// Only properties present in the results call a setter. An absent property leaves that
			// Configurator supplier null, so Configuration keeps its own field default for it.
			results.get(0).ifPresent(property -> configurator.reuse_address(property.asBoolean(false)));
			results.get(1).ifPresent(property -> configurator.reuse_port(property.asBoolean(false)));
			results.get(2).ifPresent(property -> configurator.keep_alive(property.asBoolean(false)));
			results.get(3).ifPresent(property -> configurator.tcp_no_delay(property.asBoolean(false)));
			results.get(4).ifPresent(property -> configurator.tcp_quickack(property.asBoolean(false)));
			results.get(5).ifPresent(property -> configurator.tcp_cork(property.asBoolean(false)));
			// Integer-valued properties are passed through as objects, so a null here reaches the
			// configurator as a set value rather than as "not set".
			results.get(6).ifPresent(property -> configurator.linger(property.as(Integer.class, null)));
			results.get(7).ifPresent(property -> configurator.rcv_buffer(property.as(Integer.class, null)));
			results.get(8).ifPresent(property -> configurator.snd_buffer(property.as(Integer.class, null)));
			results.get(9).ifPresent(property -> configurator.ip_tos(property.as(Integer.class, null)));
			// The idle timeouts are read as Long, but connect_timeout is read as Integer; the
			// class passed to as() must match the setter's parameter type.
			results.get(10).ifPresent(property -> configurator.idle_timeout(property.as(Long.class, null)));
			results.get(11).ifPresent(property -> configurator.idle_read_timeout(property.as(Long.class, null)));
			results.get(12).ifPresent(property -> configurator.idle_write_timeout(property.as(Long.class, null)));
			results.get(13).ifPresent(property -> configurator.connect_timeout(property.as(Integer.class, null)));
			results.get(14).ifPresent(property -> configurator.tcp_fast_open_connect(property.asBoolean(false)));
		},
		BootNetClientConfigurationLoader::load,
		Configuration::new
		);
	}
	
	/**
	 * <p>
	 * Loads a boot network client configuration from the specified configuration and updater.
	 * </p>
	 * 
	 * <p>
	 * The current property values of the configuration are passed to the updater so that the updater can decide to override them or not.<br/>
	 * </p>
	 * 
	 * <p>
	 * If the configuration is null, the configuration built from the updater is returned.<br/>
	 * If the updater is null, the current configuration is returned.<br/>
	 * If both configuration and updater are null a default configuration (i.e. empty {@link BootNetClientConfiguration}) is returned.
	 * </p>
	 * 
	 * @param configuration a configuration or null
	 * @param updater       an updater or null
	 * 
	 * @return a boot network client configuration
	 */
	public static BootNetClientConfiguration load(BootNetClientConfiguration configuration, Consumer<Configurator> updater) {
		// A null configuration needs no merge step; the result is built from the updater alone, or
		// is the default when the updater is null too.
		if(configuration == null) {
			return load(updater);
		}
		else if(updater == null) {
			// The same instance is returned rather than a copy.
			return configuration;
		}
		// Every setter is called with the current value, so after this step no supplier in the
		// Configurator is null. Field defaults in Configuration are therefore never used on this
		// path.
		Consumer<Configurator> rootUpdater = configurator -> configurator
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
			.connect_timeout(configuration.connect_timeout())
			.tcp_fast_open_connect(configuration.tcp_fast_open_connect());
		
		Configurator configurator = new Configurator();
		// The order matters: rootUpdater runs first and the caller's updater second, so any setter
		// the updater calls replaces the value copied from the existing configuration, because the
		// last call wins.
		rootUpdater.andThen(updater).accept(configurator);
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
			configurator.connect_timeout,
			configurator.tcp_fast_open_connect
		);
	}

	/**
	 * <p>
	 * Loads a boot network client configuration using the specified updater.
	 * </p>
	 * 
	 * <p>
	 * The configuration is built from the values set by the specified updater, a default configuration is returned if the updater is null.
	 * </p>
	 * 
	 * @param updater an updater or null
	 * 
	 * @return a boot network client configuration
	 */
	public static BootNetClientConfiguration load(Consumer<Configurator> updater) {
		// This is the same result as the private no-argument constructor: every field keeps its
		// initializer.
		if(updater == null) {
			return new Configuration();
		}
		// A fresh Configurator starts with every supplier null, so only the options the updater
		// sets override the defaults.
		Configurator configurator = new Configurator();
		updater.accept(configurator);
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
			configurator.connect_timeout,
			configurator.tcp_fast_open_connect
		);
	}
	
	/**
	 * This is an immutable view once built. There are no setters, and each field is written only
	 * by its initializer or the constructor.
	 */
	private static final class Configuration implements BootNetClientConfiguration {

		/**
		 * Fields with an initializer take the interface default. The others start at false or
		 * null, so a default in the interface for those would not apply here unless a supplier is
		 * given.
		 */
		private boolean reuse_address = BootNetClientConfiguration.super.reuse_address();

		private boolean reuse_port;

		private boolean keep_alive;

		private boolean tcp_no_delay = BootNetClientConfiguration.super.tcp_no_delay();

		private boolean tcp_quickack;

		private boolean tcp_cork;

		private Integer linger;

		private Integer rcv_buffer;

		private Integer snd_buffer;

		private Integer ip_tos;

		private Long idle_timeout;

		private Long idle_read_timeout;

		private Long idle_write_timeout;

		/**
		 * The connect timeout is an Integer, unlike the Long idle timeouts, and it carries the
		 * interface default rather than null.
		 */
		private Integer connect_timeout = BootNetClientConfiguration.super.connect_timeout();

		private boolean tcp_fast_open_connect = BootNetClientConfiguration.super.tcp_fast_open_connect();
		
		/**
		 * This is used for the "nothing configured" case, where every field stays at its
		 * initializer.
		 */
		private Configuration() {
		}
		
		public Configuration(
			Supplier<Boolean> reuse_address,
			Supplier<Boolean> reuse_port,
			Supplier<Boolean> keep_alive,
			Supplier<Boolean> tcp_no_delay,
			Supplier<Boolean> tcp_quickack,
			Supplier<Boolean> tcp_cork,
			Supplier<Integer> linger,
			Supplier<Integer> rcv_buffer,
			Supplier<Integer> snd_buffer,
			Supplier<Integer> ip_tos,
			Supplier<Long> idle_timeout,
			Supplier<Long> idle_read_timeout,
			Supplier<Long> idle_write_timeout,
			Supplier<Integer> connect_timeout,
			Supplier<Boolean> tcp_fast_open_connect
		) {
			// A null supplier means "not set" and leaves the field default in place. A non-null
			// supplier always overwrites it, even when it yields null for an Integer or Long
			// field. Boolean suppliers come from primitive setters, so they never yield null, and
			// unboxing them here cannot fail.
			Optional.ofNullable(reuse_address).ifPresent(s -> this.reuse_address = s.get());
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
			Optional.ofNullable(connect_timeout).ifPresent(s -> this.connect_timeout = s.get());
			Optional.ofNullable(tcp_fast_open_connect).ifPresent(s -> this.tcp_fast_open_connect = s.get());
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
		public Integer connect_timeout() {
			return this.connect_timeout;
		}

		@Override
		public boolean tcp_fast_open_connect() {
			return this.tcp_fast_open_connect;
		}

		@Override
		public int hashCode() {
			// This uses the same fields as equals, so equal instances hash alike.
			return Objects.hash(this.reuse_address, this.reuse_port, this.keep_alive, this.tcp_no_delay, this.tcp_quickack, this.tcp_cork, this.linger, this.rcv_buffer, this.snd_buffer, this.ip_tos, this.idle_timeout, this.idle_read_timeout, this.idle_write_timeout, this.connect_timeout, this.tcp_fast_open_connect);
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(obj == null) {
				return false;
			}
			// Only another Configuration can be equal. A different BootNetClientConfiguration with
			// identical values compares unequal.
			if(this.getClass() != obj.getClass()) {
				return false;
			}
			// The other instance is read through its accessors. After the class check these return
			// its fields directly.
			BootNetClientConfiguration other = (BootNetClientConfiguration) obj;
			return this.reuse_address == other.reuse_address()
				&& this.reuse_port == other.reuse_port()
				&& this.keep_alive == other.keep_alive()
				&& this.tcp_no_delay == other.tcp_no_delay()
				&& this.tcp_quickack == other.tcp_quickack()
				&& this.tcp_cork == other.tcp_cork()
				&& Objects.equals(this.linger, other.linger())
				&& Objects.equals(this.rcv_buffer, other.rcv_buffer())
				&& Objects.equals(this.snd_buffer, other.snd_buffer())
				&& Objects.equals(this.ip_tos, other.ip_tos())
				&& Objects.equals(this.idle_timeout, other.idle_timeout())
				&& Objects.equals(this.idle_read_timeout, other.idle_read_timeout())
				&& Objects.equals(this.idle_write_timeout, other.idle_write_timeout())
				&& Objects.equals(this.connect_timeout, other.connect_timeout())
				&& this.tcp_fast_open_connect == other.tcp_fast_open_connect();
		}
	}
	
	/**
	 * <p>
	 * Boot network client configuration updater.
	 * </p>
	 * 
	 */
	public static final class Configurator {

		/**
		 * Each option is held as a supplier so that "never set" (null supplier) can be told apart
		 * from "set to null" (supplier returning null).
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

		private Supplier<Integer> connect_timeout;

		private Supplier<Boolean> tcp_fast_open_connect;
		
		/**
		 * Instances are created only inside this loader, by load and by the constructor's property
		 * mapping.
		 */
		private Configurator() {
		}
		
		/**
		 * <p>
		 * Sets the address reuse option via the SO_REUSEADDR socket option.
		 * </p>
		 * 
		 * @param reuse_address true to enable address reuse, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator reuse_address(boolean reuse_address) {
			// The value is captured when the setter is called. Calling the setter again replaces
			// the supplier, so the last call wins.
			this.reuse_address = () -> reuse_address;
			return this;
		}

		/**
		 * <p>
		 * Sets the port sharing option via the SO_REUSEPORT socket option.
		 * </p>
		 * 
		 * @param reuse_port true to enable port sharing, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator reuse_port(boolean reuse_port) {
			this.reuse_port = () -> reuse_port;
			return this;
		}

		/**
		 * <p>
		 * Sets the TCP keep-alive option via the SO_KEEPALIVE socket option.
		 * </p>
		 * 
		 * @param keep_alive true to enable TCP keep-alive, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator keep_alive(boolean keep_alive) {
			this.keep_alive = () -> keep_alive;
			return this;
		}

		/**
		 * <p>
		 * Sets the TCP no-delay option via the TCP_NODELAY socket option.
		 * </p>
		 * 
		 * @param tcp_no_delay true to enable TCP no-delay, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator tcp_no_delay(boolean tcp_no_delay) {
			this.tcp_no_delay = () -> tcp_no_delay;
			return this;
		}

		/**
		 * <p>
		 * Sets the TCP quick acknowledgement option via the TCP_QUICKACK socket option.
		 * </p>
		 * 
		 * @param tcp_quickack true to enable TCP quick acknowledgement, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator tcp_quickack(boolean tcp_quickack) {
			this.tcp_quickack = () -> tcp_quickack;
			return this;
		}

		/**
		 * <p>
		 * Sets the TCP cork option via the TCP_CORK socket option.
		 * </p>
		 * 
		 * @param tcp_cork true to enable TCP cork, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator tcp_cork(boolean tcp_cork) {
			this.tcp_cork = () -> tcp_cork;
			return this;
		}

		/**
		 * <p>
		 * Sets the linger option via the SO_LINGER socket option.
		 * </p>
		 * 
		 * @param linger the linger setting (i.e. the linger time) or null to disable linger
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator linger(Integer linger) {
			// A null argument still installs a supplier, which overrides any default with null.
			this.linger = () -> linger;
			return this;
		}

		/**
		 * <p>
		 * Sets the receive socket buffer size via the SO_RCVBUF socket option.
		 * </p>
		 * 
		 * @param rcv_buffer the receive socket buffer size in bytes
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator rcv_buffer(Integer rcv_buffer) {
			this.rcv_buffer = () -> rcv_buffer;
			return this;
		}

		/**
		 * <p>
		 * Sets the send socket buffer size via the SO_SNDBUF socket option.
		 * </p>
		 * 
		 * @param snd_buffer the send socket buffer size in bytes
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator snd_buffer(Integer snd_buffer) {
			this.snd_buffer = () -> snd_buffer;
			return this;
		}

		/**
		 * <p>
		 * Sets the IP type of service via the IP_TOS socket option.
		 * </p>
		 * 
		 * @param ip_tos the IP type of service
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator ip_tos(Integer ip_tos) {
			this.ip_tos = () -> ip_tos;
			return this;
		}

		/**
		 * <p>
		 * Sets the connection idle timeout in milliseconds.
		 * </p>
		 * 
		 * <p>
		 * When this idle timeout is reached, the connection is closed.
		 * </p>
		 * 
		 * @param idle_timeout the idle timeout in milliseconds or null to disable connection idle timeout
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator idle_timeout(Long idle_timeout) {
			this.idle_timeout = () -> idle_timeout;
			return this;
		}

		/**
		 * <p>
		 * Sets the connection read idle timeout in milliseconds.
		 * </p>
		 * 
		 * @param idle_read_timeout the read idle timeout in milliseconds or null to disable connection read idle timeout
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator idle_read_timeout(Long idle_read_timeout) {
			this.idle_read_timeout = () -> idle_read_timeout;
			return this;
		}

		/**
		 * <p>
		 * Sets the connection write idle timeout in milliseconds.
		 * </p>
		 * 
		 * <p>
		 * When this idle timeout is reached, a JVM level WRITER_IDLE event is emitted.
		 * </p>
		 * 
		 * @param idle_write_timeout the write idle timeout in milliseconds or null to disable connection write idle timeout
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator idle_write_timeout(Long idle_write_timeout) {
			this.idle_write_timeout = () -> idle_write_timeout;
			return this;
		}

		/**
		 * <p>
		 * Sets the connect timeout in milliseconds.
		 * </p>
		 * 
		 * <p>
		 * When this connect timeout is reached, the connection attempt is considered to have failed and the connection is closed.
		 * </p>
		 * 
		 * @param connect_timeout the connect timeout in milliseconds or null to disable connect timeout
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator connect_timeout(Integer connect_timeout) {
			// Passing null stores a supplier of null, which replaces the interface default that
			// Configuration would otherwise keep.
			this.connect_timeout = () -> connect_timeout;
			return this;
		}

		/**
		 * <p>
		 * Sets the TCP fast open connect option via the TCP_FASTOPEN_CONNECT socket option.
		 * </p>
		 * 
		 * @param tcp_fast_open_connect true to enable TCP fast open connect, false otherwise
		 * 
		 * @return this boot network client configurator
		 */
		public Configurator tcp_fast_open_connect(boolean tcp_fast_open_connect) {
			this.tcp_fast_open_connect = () -> tcp_fast_open_connect;
			return this;
		}
	}
}

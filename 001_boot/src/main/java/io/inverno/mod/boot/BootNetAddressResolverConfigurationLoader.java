/*
 * Builds BootNetAddressResolverConfiguration values, either from sixteen named configuration
 * properties or from a Configurator callback. The constructor gives ConfigurationLoaderSupport
 * four things: the property names, a mapping from loaded properties to Configurator calls, the
 * static load method, and a no-argument factory. Configurator records each setting as a Supplier
 * and leaves unset settings null. load passes these suppliers to Configuration, which reads only
 * the non-null ones, so any unset setting keeps its field initializer. The two-argument load
 * replays a base configuration into the Configurator before the caller's configurer runs, so the
 * caller's values win.
 */
package io.inverno.mod.boot;

import io.inverno.mod.configuration.ConfigurationLoaderSupport;

import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * <p>
 * Loads a {@link BootNetAddressResolverConfiguration} configuration.
 * </p>
 * 
 * @see BootNetAddressResolverConfiguration
 */
public final class BootNetAddressResolverConfigurationLoader extends ConfigurationLoaderSupport<BootNetAddressResolverConfiguration, BootNetAddressResolverConfigurationLoader.Configurator, BootNetAddressResolverConfigurationLoader> {
	
	/**
	 * <p>
	 * Creates a configuration loader.
	 * </p>
	 */
	public BootNetAddressResolverConfigurationLoader() {
		// The position of each name in this array is the index read by props.get(i) below.
		// Reordering or inserting a name without updating those indexes would route a value to the
		// wrong setter.
		super(
			new String[] {
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.dns_enabled",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.name_servers",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.rotate_servers",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.cache_min_ttl",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.cache_max_ttl",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.cache_negative_ttl",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.max_payload_size",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.include_optional_records",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.query_timeout",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.max_queries_per_resolve",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.recursion_desired",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.search_domains",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.ndots",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.decode_idn",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.consolidate_cache_size",
				"io.inverno.mod.boot.bootNetAddressResolverConfiguration.round_robin_addresses"
			},
			props -> conf -> {
				// Each setter runs only when props.get(i) returns a present Optional. An absent
				// property leaves the matching Configurator supplier null, so Configuration keeps
				// its default for that setting.
				props.get(0).ifPresent(p -> conf.dns_enabled(p.asBoolean(false)));
				// Name servers are converted into a set of InetSocketAddress. The fallback passed
				// here is null, so the resulting set can be null.
				props.get(1).ifPresent(p -> conf.name_servers(p.asSetOf(InetSocketAddress.class, null)));
				props.get(2).ifPresent(p -> conf.rotate_servers(p.asBoolean(false)));
				props.get(3).ifPresent(p -> conf.cache_min_ttl(p.asInteger(0)));
				props.get(4).ifPresent(p -> conf.cache_max_ttl(p.asInteger(0)));
				props.get(5).ifPresent(p -> conf.cache_negative_ttl(p.asInteger(0)));
				props.get(6).ifPresent(p -> conf.max_payload_size(p.asInteger(0)));
				props.get(7).ifPresent(p -> conf.include_optional_records(p.asBoolean(false)));
				// query_timeout is the only long-valued setting, so it uses asLong. All the other
				// numeric settings are read as int.
				props.get(8).ifPresent(p -> conf.query_timeout(p.asLong(0L)));
				props.get(9).ifPresent(p -> conf.max_queries_per_resolve(p.asInteger(0)));
				props.get(10).ifPresent(p -> conf.recursion_desired(p.asBoolean(false)));
				// Search domains are read as a set of strings with a null fallback, the same
				// pattern as name_servers.
				props.get(11).ifPresent(p -> conf.search_domains(p.asSetOf(String.class, null)));
				props.get(12).ifPresent(p -> conf.ndots(p.asInteger(0)));
				props.get(13).ifPresent(p -> conf.decode_idn(p.asBoolean(false)));
				props.get(14).ifPresent(p -> conf.consolidate_cache_size(p.asInteger(0)));
				props.get(15).ifPresent(p -> conf.round_robin_addresses(p.asBoolean(false)));
			},
			BootNetAddressResolverConfigurationLoader::load,
			Configuration::new
		);
	}

	/**
	 * <p>
	 * Loads a {@link BootNetAddressResolverConfiguration} configuration using the specified configurer.
	 * </p>
	 * 
	 * @param configurer a configurer
	 * 
	 * @return a {@link BootNetAddressResolverConfiguration} configuration
	 */
	public static BootNetAddressResolverConfiguration load(Consumer<Configurator> configurer) {
		// A null configurer returns a Configuration built by the private no-argument constructor,
		// so every field holds its initializer value.
		if(configurer == null) {
			return new Configuration();
		}
		// A fresh Configurator starts with all suppliers null. Only the setters the configurer
		// calls become non-null, and only those override the Configuration defaults.
		Configurator configurator = new Configurator();
		configurer.accept(configurator);
		// The arguments must stay in the same order as the Configuration constructor parameters.
		// Several share the same Supplier type, so a swap would still compile.
		return new Configuration(
			configurator.dns_enabled, 
			configurator.name_servers, 
			configurator.rotate_servers, 
			configurator.cache_min_ttl, 
			configurator.cache_max_ttl, 
			configurator.cache_negative_ttl, 
			configurator.max_payload_size, 
			configurator.include_optional_records, 
			configurator.query_timeout, 
			configurator.max_queries_per_resolve, 
			configurator.recursion_desired, 
			configurator.search_domains, 
			configurator.ndots, 
			configurator.decode_idn, 
			configurator.consolidate_cache_size,
			configurator.round_robin_addresses
		);
	}
	
	/**
	 * <p>
	 * Loads a {@link BootNetAddressResolverConfiguration} configuration, overriding the provided {@link BootNetAddressResolverConfiguration} configuration with
	 * new configuration properties.
	 * </p>
	 * 
	 * <p>
	 * Property configuration is loaded and overrides the provided base configuration.
	 * </p>
	 * 
	 * @param configuration the base configuration
	 * @param configurer    a configurer
	 * 
	 * @return a {@link BootNetAddressResolverConfiguration} configuration
	 */
	public static BootNetAddressResolverConfiguration load(BootNetAddressResolverConfiguration configuration, Consumer<Configurator> configurer) {
		// With no base, this behaves exactly like load(configurer).
		if(configuration == null) {
			return load(configurer);
		}
		else if(configurer == null) {
			// A null configurer returns the given base instance itself, not a new Configuration.
			return configuration;
		}
		else {
			// Copies every value of the base into the configurator, including null sets. As a
			// result, the outcome never falls back to interface defaults for a setting the base
			// already holds.
			Consumer<Configurator> rootConfigurer = c -> c
				.dns_enabled(configuration.dns_enabled())
				.name_servers(configuration.name_servers())
				.rotate_servers(configuration.rotate_servers())
				.cache_min_ttl(configuration.cache_min_ttl())
				.cache_max_ttl(configuration.cache_max_ttl())
				.cache_negative_ttl(configuration.cache_negative_ttl())
				.max_payload_size(configuration.max_payload_size())
				.include_optional_records(configuration.include_optional_records())
				.query_timeout(configuration.query_timeout())
				.max_queries_per_resolve(configuration.max_queries_per_resolve())
				.recursion_desired(configuration.recursion_desired())
				.search_domains(configuration.search_domains())
				.ndots(configuration.ndots())
				.decode_idn(configuration.decode_idn())
				.consolidate_cache_size(configuration.consolidate_cache_size())
				.round_robin_addresses(configuration.round_robin_addresses());
			Configurator configurator = new Configurator();
			// The base values are applied first, then the caller's configurer, and each setter
			// replaces the earlier supplier. Example: a base with ndots 1 and cache_min_ttl 5,
			// plus a configurer calling ndots(3), gives ndots 3 and cache_min_ttl 5.
			rootConfigurer.andThen(configurer).accept(configurator);
			return new Configuration(
				configurator.dns_enabled, 
				configurator.name_servers, 
				configurator.rotate_servers, 
				configurator.cache_min_ttl,
				configurator.cache_max_ttl, 
				configurator.cache_negative_ttl, 
				configurator.max_payload_size, 
				configurator.include_optional_records, 
				configurator.query_timeout, 
				configurator.max_queries_per_resolve, 
				configurator.recursion_desired, 
				configurator.search_domains, 
				configurator.ndots, 
				configurator.decode_idn, 
				configurator.consolidate_cache_size,
				configurator.round_robin_addresses
			);
		}
	}
	
	/**
	 * <p>
	 * Internal {@link BootNetAddressResolverConfiguration} implementation.
	 * </p>
	 */
	private static final class Configuration implements BootNetAddressResolverConfiguration {
		
		/**
		 * Fields with an initializer take the value of the interface's default method through
		 * BootNetAddressResolverConfiguration.super. Fields without one start at Java's zero,
		 * false or null. These values persist whenever the matching supplier is null.
		 */
		private boolean dns_enabled = BootNetAddressResolverConfiguration.super.dns_enabled();
		
		/**
		 * Stays null unless a supplier provides a set. The accessor returns this reference as
		 * stored.
		 */
		private Set<InetSocketAddress> name_servers;
		
		private boolean rotate_servers;
		
		private int cache_min_ttl;
		
		private int cache_max_ttl = BootNetAddressResolverConfiguration.super.cache_max_ttl();
		
		private int cache_negative_ttl;
		
		private int max_payload_size = BootNetAddressResolverConfiguration.super.max_payload_size();
		
		private boolean include_optional_records;
		
		private long query_timeout = BootNetAddressResolverConfiguration.super.query_timeout();
		
		private int max_queries_per_resolve = BootNetAddressResolverConfiguration.super.max_queries_per_resolve();
		
		private boolean recursion_desired = BootNetAddressResolverConfiguration.super.recursion_desired();
		
		private Set<String> search_domains;
		
		private int ndots = BootNetAddressResolverConfiguration.super.ndots();
		
		private boolean decode_idn = BootNetAddressResolverConfiguration.super.decode_idn();
		
		private int consolidate_cache_size;
		
		private boolean round_robin_addresses;
		
		/**
		 * Used by load(null) and passed as the Configuration::new factory to the superclass. It
		 * leaves every field at its initializer.
		 */
		private Configuration() {
		}
		
		/**
		 * For each parameter, a null supplier leaves the field untouched, while a non-null
		 * supplier is evaluated once here. Later changes to a supplier's source therefore do not
		 * affect this instance.
		 */
		public Configuration(
				Supplier<Boolean> dns_enabled, 
				Supplier<Set<InetSocketAddress>> name_servers,
				Supplier<Boolean> rotate_servers, 
				Supplier<Integer> cache_min_ttl, 
				Supplier<Integer> cache_max_ttl, 
				Supplier<Integer> cache_negative_ttl, 
				Supplier<Integer> max_payload_size, 
				Supplier<Boolean> include_optional_records, 
				Supplier<Long> query_timeout, 
				Supplier<Integer> max_queries_per_resolve, 
				Supplier<Boolean> recursion_desired, 
				Supplier<Set<String>> search_domains, 
				Supplier<Integer> ndots, 
				Supplier<Boolean> decode_idn, 
				Supplier<Integer> consolidate_cache_size,
				Supplier<Boolean> round_robin_addresses) {
			// Optional.ofNullable skips a null supplier. It does not guard against a supplier that
			// returns null, which would fail when unboxed into a primitive field.
			Optional.ofNullable(dns_enabled).ifPresent(v -> this.dns_enabled = v.get());
			Optional.ofNullable(name_servers).ifPresent(v -> this.name_servers = v.get());
			Optional.ofNullable(rotate_servers).ifPresent(v -> this.rotate_servers = v.get());
			Optional.ofNullable(cache_min_ttl).ifPresent(v -> this.cache_min_ttl = v.get());
			Optional.ofNullable(cache_max_ttl).ifPresent(v -> this.cache_max_ttl = v.get());
			Optional.ofNullable(cache_negative_ttl).ifPresent(v -> this.cache_negative_ttl = v.get());
			Optional.ofNullable(max_payload_size).ifPresent(v -> this.max_payload_size = v.get());
			Optional.ofNullable(include_optional_records).ifPresent(v -> this.include_optional_records = v.get());
			Optional.ofNullable(query_timeout).ifPresent(v -> this.query_timeout = v.get());
			Optional.ofNullable(max_queries_per_resolve).ifPresent(v -> this.max_queries_per_resolve = v.get());
			Optional.ofNullable(recursion_desired).ifPresent(v -> this.recursion_desired = v.get());
			Optional.ofNullable(search_domains).ifPresent(v -> this.search_domains = v.get());
			Optional.ofNullable(ndots).ifPresent(v -> this.ndots = v.get());
			Optional.ofNullable(decode_idn).ifPresent(v -> this.decode_idn = v.get());
			Optional.ofNullable(consolidate_cache_size).ifPresent(v -> this.consolidate_cache_size = v.get());
			Optional.ofNullable(round_robin_addresses).ifPresent(v -> this.round_robin_addresses = v.get());
		}

		@Override
		public boolean dns_enabled() {
			return this.dns_enabled;
		}

		@Override
		public Set<InetSocketAddress> name_servers() {
			// Returns the set reference held by this instance.
			return this.name_servers;
		}

		@Override
		public boolean rotate_servers() {
			return this.rotate_servers;
		}

		@Override
		public int cache_min_ttl() {
			return this.cache_min_ttl;
		}

		@Override
		public int cache_max_ttl() {
			return this.cache_max_ttl;
		}

		@Override
		public int cache_negative_ttl() {
			return this.cache_negative_ttl;
		}

		@Override
		public int max_payload_size() {
			return this.max_payload_size;
		}

		@Override
		public boolean include_optional_records() {
			return this.include_optional_records;
		}

		@Override
		public long query_timeout() {
			return this.query_timeout;
		}

		@Override
		public int max_queries_per_resolve() {
			return this.max_queries_per_resolve;
		}

		@Override
		public boolean recursion_desired() {
			return this.recursion_desired;
		}

		@Override
		public Set<String> search_domains() {
			// Returns the set reference held by this instance, which can be null.
			return this.search_domains;
		}

		@Override
		public int ndots() {
			return this.ndots;
		}

		@Override
		public boolean decode_idn() {
			return this.decode_idn;
		}

		@Override
		public int consolidate_cache_size() {
			return this.consolidate_cache_size;
		}

		@Override
		public boolean round_robin_addresses() {
			return this.round_robin_addresses;
		}

		@Override
		public int hashCode() {
			// Hashes the same sixteen values that equals compares, keeping the two consistent.
			return Objects.hash(dns_enabled, name_servers, rotate_servers, cache_min_ttl, cache_max_ttl, cache_negative_ttl, max_payload_size, include_optional_records,
					query_timeout, max_queries_per_resolve, recursion_desired, search_domains, ndots, decode_idn, consolidate_cache_size, round_robin_addresses);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// The exact-class check means only another Configuration can be equal. A different
			// implementation with identical values returns false.
			if (getClass() != obj.getClass())
				return false;
			BootNetAddressResolverConfiguration other = (BootNetAddressResolverConfiguration) obj;
			// Primitive settings are compared with ==, and the two sets with Objects.equals, so
			// two null sets are equal.
			return cache_max_ttl == other.cache_max_ttl() && cache_min_ttl == other.cache_min_ttl() && cache_negative_ttl == other.cache_negative_ttl()
					&& consolidate_cache_size == other.consolidate_cache_size() && decode_idn == other.decode_idn() && dns_enabled == other.dns_enabled() && include_optional_records == other.include_optional_records()
					&& ndots == other.ndots() && max_payload_size == other.max_payload_size() && max_queries_per_resolve == other.max_queries_per_resolve()
					&& Objects.equals(name_servers, other.name_servers()) && query_timeout == other.query_timeout() && recursion_desired == other.recursion_desired()
					&& rotate_servers == other.rotate_servers() && Objects.equals(search_domains, other.search_domains()) && round_robin_addresses == other.round_robin_addresses();
		}
	}
	
	/**
	 * <p>
	 * Configurator for {@link BootNetAddressResolverConfiguration} configuration.
	 * </p>
	 */
	public static final class Configurator {
		
		/**
		 * A null supplier means the setting was never configured. This is distinct from a supplier
		 * returning false, 0 or an empty set, which does override the default.
		 */
		private Supplier<Boolean> dns_enabled;
		private Supplier<Set<InetSocketAddress>> name_servers;
		private Supplier<Boolean> rotate_servers;
		private Supplier<Integer> cache_min_ttl;
		private Supplier<Integer> cache_max_ttl;
		private Supplier<Integer> cache_negative_ttl;
		private Supplier<Integer> max_payload_size;
		private Supplier<Boolean> include_optional_records;
		private Supplier<Long> query_timeout;
		private Supplier<Integer> max_queries_per_resolve;
		private Supplier<Boolean> recursion_desired;
		private Supplier<Set<String>> search_domains;
		private Supplier<Integer> ndots;
		private Supplier<Boolean> decode_idn;
		private Supplier<Integer> consolidate_cache_size;
		private Supplier<Boolean> round_robin_addresses;
		
		/**
		 * Private, so instances come only from the load methods, which own the configurator while
		 * the configurer runs.
		 */
		private Configurator() {}
		
		/**
		 * Each setter wraps its argument in a constant supplier and returns this for chaining, as
		 * rootConfigurer does. Calling the same setter again replaces the earlier value, so the
		 * last call wins.
		 */
		public Configurator dns_enabled(boolean dns_enabled) {
			this.dns_enabled = () -> dns_enabled;
			return this;
		}

		/**
		 * Stores the set reference without copying. Passing null yields a supplier that returns
		 * null, so Configuration ends up with a null name_servers.
		 */
		public Configurator name_servers(Set<InetSocketAddress> name_servers) {
			this.name_servers = () -> name_servers;
			return this;
		}

		public Configurator rotate_servers(boolean rotate_servers) {
			this.rotate_servers = () -> rotate_servers;
			return this;
		}

		public Configurator cache_min_ttl(int cache_min_ttl) {
			this.cache_min_ttl = () -> cache_min_ttl;
			return this;
		}

		public Configurator cache_max_ttl(int cache_max_ttl) {
			this.cache_max_ttl = () -> cache_max_ttl;
			return this;
		}

		public Configurator cache_negative_ttl(int cache_negative_ttl) {
			this.cache_negative_ttl = () -> cache_negative_ttl;
			return this;
		}

		public Configurator max_payload_size(int max_payload_size) {
			this.max_payload_size = () -> max_payload_size;
			return this;
		}

		public Configurator include_optional_records(boolean include_optional_records) {
			this.include_optional_records = () -> include_optional_records;
			return this;
		}

		/**
		 * The captured long becomes the Supplier<Long> that Configuration unboxes into its
		 * query_timeout field.
		 */
		public Configurator query_timeout(long query_timeout) {
			this.query_timeout = () -> query_timeout;
			return this;
		}

		public Configurator max_queries_per_resolve(int max_queries_per_resolve) {
			this.max_queries_per_resolve = () -> max_queries_per_resolve;
			return this;
		}

		public Configurator recursion_desired(boolean recursion_desired) {
			this.recursion_desired = () -> recursion_desired;
			return this;
		}

		/**
		 * Like name_servers, the set reference is captured as is, and an explicit null results in
		 * a null search_domains.
		 */
		public Configurator search_domains(Set<String> search_domains) {
			this.search_domains = () -> search_domains;
			return this;
		}

		public Configurator ndots(int ndots) {
			this.ndots = () -> ndots;
			return this;
		}

		public Configurator decode_idn(boolean decode_idn) {
			this.decode_idn = () -> decode_idn;
			return this;
		}

		public Configurator consolidate_cache_size(int consolidate_cache_size) {
			this.consolidate_cache_size = () -> consolidate_cache_size;
			return this;
		}

		/**
		 * Same constant-supplier pattern as the other setters. A value set here overrides the
		 * false default of the round_robin_addresses field in Configuration.
		 */
		public Configurator round_robin_addresses(boolean round_robin_addresses) {
			this.round_robin_addresses = () -> round_robin_addresses;
			return this;
		}
	}
}

/*
 * Builds WebClientConfiguration objects, either from property keys read out of a configuration
 * source or from code through a Configurator. The constructor gives the base loader an ordered
 * array of 77 keys and a mapping function that turns the lookup results, by array position, into
 * calls on a Configurator. The static load methods then turn the Configurator's suppliers into a
 * read-only Configuration, in which any value never set keeps the interface default. The second
 * load overlays a caller's configurer on an existing configuration by first replaying that
 * configuration's values. Bean wraps a loader as an overridable bean whose source, parameters and
 * default configurer are set before it supplies the configuration.
 */
package io.inverno.mod.web.client;

import io.inverno.core.annotation.NestedBean;
import io.inverno.core.annotation.Overridable;
import io.inverno.core.annotation.Wrapper;
import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.configuration.ConfigurationKey;
import io.inverno.mod.configuration.ConfigurationLoaderSupport;
import io.inverno.mod.configuration.ConfigurationSource;
import io.inverno.mod.discovery.http.HttpTrafficPolicy;
import io.inverno.mod.http.base.HttpVersion;
import io.inverno.mod.http.client.HttpClientConfiguration;
import io.inverno.mod.http.client.HttpClientConfigurationLoader;

import java.net.URI;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.net.ssl.TrustManagerFactory;

/**
 * The three type arguments of the base class are the configuration type produced, the Configurator
 * the mapping function and configurers write into, and this loader type itself.
 */
public final class WebClientConfigurationLoader extends ConfigurationLoaderSupport<WebClientConfiguration, WebClientConfigurationLoader.Configurator, WebClientConfigurationLoader> {

	/**
	 * Builds a loader with no source of its own; sources, parameters and configurers are attached
	 * later through the base class, as Bean does.
	 */
	public WebClientConfigurationLoader() {
		// The position of each key in this array is the index the mapping function uses in
		// results.get, from 0 for discovery_service_ttl to 76 for net_client. Adding, removing or
		// reordering a key means renumbering every later results.get call, or values land in the
		// wrong setter. The key for net_client names a whole nested NetClientConfiguration rather
		// than single fields.
		super(
			new String[] {
				"io.inverno.mod.web.client.configuration.discovery_service_ttl",
				"io.inverno.mod.web.client.configuration.load_balancing_strategy",
				"io.inverno.mod.web.client.configuration.least_request_load_balancer_choice_count",
				"io.inverno.mod.web.client.configuration.least_request_load_balancer_bias",
				"io.inverno.mod.web.client.configuration.min_load_factor_load_balancer_choice_count",
				"io.inverno.mod.web.client.configuration.min_load_factor_load_balancer_bias","io.inverno.mod.web.client.configuration.http_client.client_event_loop_group_size",
				"io.inverno.mod.web.client.configuration.http_client.pool_max_size",
				"io.inverno.mod.web.client.configuration.http_client.pool_clean_period",
				"io.inverno.mod.web.client.configuration.http_client.pool_buffer_size",
				"io.inverno.mod.web.client.configuration.http_client.pool_keep_alive_timeout",
				"io.inverno.mod.web.client.configuration.http_client.pool_connect_timeout",
				"io.inverno.mod.web.client.configuration.http_client.pool_select_choice_count",
				"io.inverno.mod.web.client.configuration.http_client.pool_select_connection_load_threshold",
				"io.inverno.mod.web.client.configuration.http_client.request_timeout",
				"io.inverno.mod.web.client.configuration.http_client.graceful_shutdown_timeout",
				"io.inverno.mod.web.client.configuration.http_client.http_protocol_versions",
				"io.inverno.mod.web.client.configuration.http_client.send_user_agent",
				"io.inverno.mod.web.client.configuration.http_client.user_agent",
				"io.inverno.mod.web.client.configuration.http_client.compression_enabled",
				"io.inverno.mod.web.client.configuration.http_client.decompression_enabled",
				"io.inverno.mod.web.client.configuration.http_client.compression_contentSizeThreshold",
				"io.inverno.mod.web.client.configuration.http_client.compression_brotli_quality",
				"io.inverno.mod.web.client.configuration.http_client.compression_brotli_window",
				"io.inverno.mod.web.client.configuration.http_client.compression_brotli_mode",
				"io.inverno.mod.web.client.configuration.http_client.compression_deflate_compressionLevel",
				"io.inverno.mod.web.client.configuration.http_client.compression_deflate_windowBits",
				"io.inverno.mod.web.client.configuration.http_client.compression_deflate_memLevel",
				"io.inverno.mod.web.client.configuration.http_client.compression_gzip_compressionLevel",
				"io.inverno.mod.web.client.configuration.http_client.compression_gzip_windowBits",
				"io.inverno.mod.web.client.configuration.http_client.compression_gzip_memLevel",
				"io.inverno.mod.web.client.configuration.http_client.compression_zstd_blockSize",
				"io.inverno.mod.web.client.configuration.http_client.compression_zstd_compressionLevel",
				"io.inverno.mod.web.client.configuration.http_client.compression_zstd_maxEncodeSize",
				"io.inverno.mod.web.client.configuration.http_client.tls_enabled",
				"io.inverno.mod.web.client.configuration.http_client.tls_key_store",
				"io.inverno.mod.web.client.configuration.http_client.tls_key_store_type",
				"io.inverno.mod.web.client.configuration.http_client.tls_key_store_password",
				"io.inverno.mod.web.client.configuration.http_client.tls_key_alias",
				"io.inverno.mod.web.client.configuration.http_client.tls_key_alias_password",
				"io.inverno.mod.web.client.configuration.http_client.tls_trust_store",
				"io.inverno.mod.web.client.configuration.http_client.tls_trust_store_type",
				"io.inverno.mod.web.client.configuration.http_client.tls_trust_store_password",
				"io.inverno.mod.web.client.configuration.http_client.tls_trust_manager_factory",
				"io.inverno.mod.web.client.configuration.http_client.tls_trust_all",
				"io.inverno.mod.web.client.configuration.http_client.tls_send_sni",
				"io.inverno.mod.web.client.configuration.http_client.tls_ciphers_includes",
				"io.inverno.mod.web.client.configuration.http_client.tls_ciphers_excludes",
				"io.inverno.mod.web.client.configuration.http_client.http1x_initial_buffer_size",
				"io.inverno.mod.web.client.configuration.http_client.http1x_max_initial_line_length",
				"io.inverno.mod.web.client.configuration.http_client.http1x_max_chunk_size",
				"io.inverno.mod.web.client.configuration.http_client.http1x_max_header_size",
				"io.inverno.mod.web.client.configuration.http_client.http1x_validate_headers",
				"io.inverno.mod.web.client.configuration.http_client.http1_max_concurrent_requests",
				"io.inverno.mod.web.client.configuration.http_client.http2_header_table_size",
				"io.inverno.mod.web.client.configuration.http_client.http2_max_concurrent_streams",
				"io.inverno.mod.web.client.configuration.http_client.http2_initial_window_size",
				"io.inverno.mod.web.client.configuration.http_client.http2_max_frame_size",
				"io.inverno.mod.web.client.configuration.http_client.http2_max_header_list_size",
				"io.inverno.mod.web.client.configuration.http_client.http2_validate_headers",
				"io.inverno.mod.web.client.configuration.http_client.ws_max_frame_size",
				"io.inverno.mod.web.client.configuration.http_client.ws_frame_compression_enabled",
				"io.inverno.mod.web.client.configuration.http_client.ws_frame_compression_level",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_compression_enabled",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_compression_level",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_allow_client_window_size",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_requested_server_window_size",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_allow_client_no_context",
				"io.inverno.mod.web.client.configuration.http_client.ws_message_requested_server_no_context",
				"io.inverno.mod.web.client.configuration.http_client.ws_close_on_outbound_complete",
				"io.inverno.mod.web.client.configuration.http_client.ws_inbound_close_frame_timeout",
				"io.inverno.mod.web.client.configuration.http_client.proxy_host",
				"io.inverno.mod.web.client.configuration.http_client.proxy_port",
				"io.inverno.mod.web.client.configuration.http_client.proxy_username",
				"io.inverno.mod.web.client.configuration.http_client.proxy_password",
				"io.inverno.mod.web.client.configuration.http_client.proxy_protocol",
				"io.inverno.mod.web.client.configuration.net_client"
			}, 
			results -> configuration_configurator -> {
					// A key that found no property leaves its setter uncalled, so the matching
					// Configurator supplier stays null and the built Configuration keeps the
					// interface default. Primitive settings are read with asLong, asInteger,
					// asFloat or asBoolean and a zero or false argument. Boxed settings are read
					// with as(Type.class, null).
					results.get(0).ifPresent(property -> configuration_configurator.discovery_service_ttl(property.asLong(0L)));
					// The strategy is converted into the HttpTrafficPolicy.LoadBalancingStrategy
					// enum, with null as the argument because the type is an object rather than a
					// primitive.
					results.get(1).ifPresent(property -> configuration_configurator.load_balancing_strategy(property.as(HttpTrafficPolicy.LoadBalancingStrategy.class, null)));
					results.get(2).ifPresent(property -> configuration_configurator.least_request_load_balancer_choice_count(property.asInteger(0)));
					results.get(3).ifPresent(property -> configuration_configurator.least_request_load_balancer_bias(property.asInteger(0)));
					results.get(4).ifPresent(property -> configuration_configurator.min_load_factor_load_balancer_choice_count(property.asInteger(0)));
					// Results 6 to 75 all carry the http_client prefix and are written through a
					// nested HttpClientConfigurationLoader.Configurator.
					// Configurator.http_client(Consumer) does not run this lambda at once: it
					// keeps it and passes it to HttpClientConfigurationLoader.load when the
					// Configuration constructor evaluates the supplier. Any http_client value
					// already held by the configurator becomes the parent these properties are
					// layered onto.
					results.get(5).ifPresent(property -> configuration_configurator.min_load_factor_load_balancer_bias(property.asInteger(0)));configuration_configurator.http_client(configurationHttp_client_configurator -> {
						// Setters that take boxed types such as Integer or Long are fed with
						// as(Integer.class, null) or as(Long.class, null). The HTTP client
						// configurator therefore receives an object value here, where the setters
						// using asInteger(0) receive a primitive.
						results.get(6).ifPresent(property -> configurationHttp_client_configurator.client_event_loop_group_size(property.as(Integer.class, null)));
						results.get(7).ifPresent(property -> configurationHttp_client_configurator.pool_max_size(property.asInteger(0)));
						results.get(8).ifPresent(property -> configurationHttp_client_configurator.pool_clean_period(property.asLong(0L)));
						results.get(9).ifPresent(property -> configurationHttp_client_configurator.pool_buffer_size(property.as(Integer.class, null)));
						results.get(10).ifPresent(property -> configurationHttp_client_configurator.pool_keep_alive_timeout(property.as(Long.class, null)));
						results.get(11).ifPresent(property -> configurationHttp_client_configurator.pool_connect_timeout(property.asLong(0L)));
						results.get(12).ifPresent(property -> configurationHttp_client_configurator.pool_select_choice_count(property.asInteger(0)));
						results.get(13).ifPresent(property -> configurationHttp_client_configurator.pool_select_connection_load_threshold(property.asFloat(0f)));
						results.get(14).ifPresent(property -> configurationHttp_client_configurator.request_timeout(property.asLong(0L)));
						results.get(15).ifPresent(property -> configurationHttp_client_configurator.graceful_shutdown_timeout(property.asLong(0L)));
						// The protocol versions are converted into a set of HttpVersion enum
						// values rather than a single value.
						results.get(16).ifPresent(property -> configurationHttp_client_configurator.http_protocol_versions(property.asSetOf(HttpVersion.class, null)));
						results.get(17).ifPresent(property -> configurationHttp_client_configurator.send_user_agent(property.asBoolean(false)));
						results.get(18).ifPresent(property -> configurationHttp_client_configurator.user_agent(property.as(String.class, null)));
						results.get(19).ifPresent(property -> configurationHttp_client_configurator.compression_enabled(property.asBoolean(false)));
						results.get(20).ifPresent(property -> configurationHttp_client_configurator.decompression_enabled(property.asBoolean(false)));
						results.get(21).ifPresent(property -> configurationHttp_client_configurator.compression_contentSizeThreshold(property.asInteger(0)));
						results.get(22).ifPresent(property -> configurationHttp_client_configurator.compression_brotli_quality(property.asInteger(0)));
						results.get(23).ifPresent(property -> configurationHttp_client_configurator.compression_brotli_window(property.asInteger(0)));
						results.get(24).ifPresent(property -> configurationHttp_client_configurator.compression_brotli_mode(property.asInteger(0)));
						results.get(25).ifPresent(property -> configurationHttp_client_configurator.compression_deflate_compressionLevel(property.asInteger(0)));
						results.get(26).ifPresent(property -> configurationHttp_client_configurator.compression_deflate_windowBits(property.asInteger(0)));
						results.get(27).ifPresent(property -> configurationHttp_client_configurator.compression_deflate_memLevel(property.asInteger(0)));
						results.get(28).ifPresent(property -> configurationHttp_client_configurator.compression_gzip_compressionLevel(property.asInteger(0)));
						results.get(29).ifPresent(property -> configurationHttp_client_configurator.compression_gzip_windowBits(property.asInteger(0)));
						results.get(30).ifPresent(property -> configurationHttp_client_configurator.compression_gzip_memLevel(property.asInteger(0)));
						results.get(31).ifPresent(property -> configurationHttp_client_configurator.compression_zstd_blockSize(property.asInteger(0)));
						results.get(32).ifPresent(property -> configurationHttp_client_configurator.compression_zstd_compressionLevel(property.asInteger(0)));
						results.get(33).ifPresent(property -> configurationHttp_client_configurator.compression_zstd_maxEncodeSize(property.asInteger(0)));
						results.get(34).ifPresent(property -> configurationHttp_client_configurator.tls_enabled(property.asBoolean(false)));
						results.get(35).ifPresent(property -> configurationHttp_client_configurator.tls_key_store(property.as(URI.class, null)));
						results.get(36).ifPresent(property -> configurationHttp_client_configurator.tls_key_store_type(property.as(String.class, null)));
						results.get(37).ifPresent(property -> configurationHttp_client_configurator.tls_key_store_password(property.as(String.class, null)));
						results.get(38).ifPresent(property -> configurationHttp_client_configurator.tls_key_alias(property.as(String.class, null)));
						results.get(39).ifPresent(property -> configurationHttp_client_configurator.tls_key_alias_password(property.as(String.class, null)));
						results.get(40).ifPresent(property -> configurationHttp_client_configurator.tls_trust_store(property.as(URI.class, null)));
						results.get(41).ifPresent(property -> configurationHttp_client_configurator.tls_trust_store_type(property.as(String.class, null)));
						results.get(42).ifPresent(property -> configurationHttp_client_configurator.tls_trust_store_password(property.as(String.class, null)));
						// The trust manager factory is read as a TrustManagerFactory object
						// directly from the property, so the configuration source must hold a
						// value the property can convert to that type.
						results.get(43).ifPresent(property -> configurationHttp_client_configurator.tls_trust_manager_factory(property.as(TrustManagerFactory.class, null)));
						results.get(44).ifPresent(property -> configurationHttp_client_configurator.tls_trust_all(property.asBoolean(false)));
						results.get(45).ifPresent(property -> configurationHttp_client_configurator.tls_send_sni(property.asBoolean(false)));
						// Cipher includes and excludes are read as String arrays with asArrayOf,
						// unlike the protocol versions, which are read as a set.
						results.get(46).ifPresent(property -> configurationHttp_client_configurator.tls_ciphers_includes(property.asArrayOf(String.class, null)));
						results.get(47).ifPresent(property -> configurationHttp_client_configurator.tls_ciphers_excludes(property.asArrayOf(String.class, null)));
						results.get(48).ifPresent(property -> configurationHttp_client_configurator.http1x_initial_buffer_size(property.asInteger(0)));
						results.get(49).ifPresent(property -> configurationHttp_client_configurator.http1x_max_initial_line_length(property.asInteger(0)));
						results.get(50).ifPresent(property -> configurationHttp_client_configurator.http1x_max_chunk_size(property.asInteger(0)));
						results.get(51).ifPresent(property -> configurationHttp_client_configurator.http1x_max_header_size(property.asInteger(0)));
						results.get(52).ifPresent(property -> configurationHttp_client_configurator.http1x_validate_headers(property.asBoolean(false)));
						results.get(53).ifPresent(property -> configurationHttp_client_configurator.http1_max_concurrent_requests(property.as(Long.class, null)));
						results.get(54).ifPresent(property -> configurationHttp_client_configurator.http2_header_table_size(property.as(Long.class, null)));
						results.get(55).ifPresent(property -> configurationHttp_client_configurator.http2_max_concurrent_streams(property.as(Long.class, null)));
						results.get(56).ifPresent(property -> configurationHttp_client_configurator.http2_initial_window_size(property.as(Integer.class, null)));
						results.get(57).ifPresent(property -> configurationHttp_client_configurator.http2_max_frame_size(property.as(Integer.class, null)));
						results.get(58).ifPresent(property -> configurationHttp_client_configurator.http2_max_header_list_size(property.as(Integer.class, null)));
						results.get(59).ifPresent(property -> configurationHttp_client_configurator.http2_validate_headers(property.asBoolean(false)));
						results.get(60).ifPresent(property -> configurationHttp_client_configurator.ws_max_frame_size(property.as(Integer.class, null)));
						results.get(61).ifPresent(property -> configurationHttp_client_configurator.ws_frame_compression_enabled(property.asBoolean(false)));
						results.get(62).ifPresent(property -> configurationHttp_client_configurator.ws_frame_compression_level(property.asInteger(0)));
						results.get(63).ifPresent(property -> configurationHttp_client_configurator.ws_message_compression_enabled(property.asBoolean(false)));
						results.get(64).ifPresent(property -> configurationHttp_client_configurator.ws_message_compression_level(property.asInteger(0)));
						results.get(65).ifPresent(property -> configurationHttp_client_configurator.ws_message_allow_client_window_size(property.asBoolean(false)));
						results.get(66).ifPresent(property -> configurationHttp_client_configurator.ws_message_requested_server_window_size(property.asInteger(0)));
						results.get(67).ifPresent(property -> configurationHttp_client_configurator.ws_message_allow_client_no_context(property.asBoolean(false)));
						results.get(68).ifPresent(property -> configurationHttp_client_configurator.ws_message_requested_server_no_context(property.asBoolean(false)));
						results.get(69).ifPresent(property -> configurationHttp_client_configurator.ws_close_on_outbound_complete(property.asBoolean(false)));
						results.get(70).ifPresent(property -> configurationHttp_client_configurator.ws_inbound_close_frame_timeout(property.asLong(0L)));
						results.get(71).ifPresent(property -> configurationHttp_client_configurator.proxy_host(property.as(String.class, null)));
						results.get(72).ifPresent(property -> configurationHttp_client_configurator.proxy_port(property.as(Integer.class, null)));
						results.get(73).ifPresent(property -> configurationHttp_client_configurator.proxy_username(property.as(String.class, null)));
						results.get(74).ifPresent(property -> configurationHttp_client_configurator.proxy_password(property.as(String.class, null)));
						// The proxy protocol is converted into the
						// HttpClientConfiguration.ProxyProtocol enum, the last of the nested
						// http_client settings.
						results.get(75).ifPresent(property -> configurationHttp_client_configurator.proxy_protocol(property.as(HttpClientConfiguration.ProxyProtocol.class, null)));
					});
					// net_client is set outside the nested http_client lambda, on the root
					// configurator, and converts the whole property into one
					// NetClientConfiguration object.
					results.get(76).ifPresent(property -> configuration_configurator.net_client(property.as(NetClientConfiguration.class, null)));
				},
			WebClientConfigurationLoader::load,
			Configuration::new
		);
	}
	
	/**
	 * <p>
	 * Loads the configuration of the client.
	 * </p>
	 *
	 * @param configurer the configuration configurer
	 *
	 * @return a WebClient configuration
	 */
	static public WebClientConfiguration load(Consumer<WebClientConfigurationLoader.Configurator> configurer) {
		// A null configurer yields a Configuration built by the no-argument constructor, with
		// every field at its interface or loader default and net_client null.
		if(configurer == null) {
			return new Configuration();
		}
		// The Configurator constructor is private, so this class is the only place that creates
		// one. Each supplier starts null and is filled only by the setters the configurer calls.
		Configurator configurator = new Configurator();
		configurer.accept(configurator);
		// The constructor skips null suppliers. For example, a configurer that calls only
		// discovery_service_ttl(5000) gives a Configuration with discovery_service_ttl 5000 and
		// every other field at its default.
		return new Configuration(configurator.discovery_service_ttl,configurator.load_balancing_strategy,configurator.least_request_load_balancer_choice_count,configurator.least_request_load_balancer_bias,configurator.min_load_factor_load_balancer_choice_count,configurator.min_load_factor_load_balancer_bias,configurator.http_client,configurator.net_client);
	}
	
	/**
	 * <p>
	 * Loads the configuration of the client on top of a default configuration which may be partially overridden.
	 * </p>
	 *
	 * @param configuration the default configuration
	 * @param configurer    the configuration configurer
	 * 
	 * @return a WebClient configuration
	 */
	static public WebClientConfiguration load(WebClientConfiguration configuration, Consumer<WebClientConfigurationLoader.Configurator> configurer) {
		// With no base configuration this is the same as a plain load of the configurer on top of
		// the defaults.
		if(configuration == null) {
			return load(configurer);
		}
		// With no configurer the given configuration is returned as the same instance, not a copy.
		if(configurer == null) {
			return configuration;
		}
		// Replays all eight values of the base configuration into a fresh Configurator.
		// http_client is passed as an object here, so the overload that stores a fixed
		// HttpClientConfiguration is used. A later http_client(Consumer) call in the caller's
		// configurer takes that object as its parent and changes only the fields it sets.
		Consumer<Configurator> rootConfigurer = configurator -> configurator
			.discovery_service_ttl(configuration.discovery_service_ttl())
			.load_balancing_strategy(configuration.load_balancing_strategy())
			.least_request_load_balancer_choice_count(configuration.least_request_load_balancer_choice_count())
			.least_request_load_balancer_bias(configuration.least_request_load_balancer_bias())
			.min_load_factor_load_balancer_choice_count(configuration.min_load_factor_load_balancer_choice_count())
			.min_load_factor_load_balancer_bias(configuration.min_load_factor_load_balancer_bias())
			.http_client(configuration.http_client())
			.net_client(configuration.net_client())
			;
		Configurator configurator = new Configurator();
		// andThen runs rootConfigurer first, so every setter the caller's configurer calls
		// overwrites the replayed base value. Example: a base with
		// least_request_load_balancer_bias 1 and a configurer setting it to 3 yields 3, while all
		// other fields keep the base values.
		rootConfigurer.andThen(configurer).accept(configurator);
		return new Configuration(configurator.discovery_service_ttl,configurator.load_balancing_strategy,configurator.least_request_load_balancer_choice_count,configurator.least_request_load_balancer_bias,configurator.min_load_factor_load_balancer_choice_count,configurator.min_load_factor_load_balancer_bias,configurator.http_client,configurator.net_client);
	}

	/**
	 * Read-only implementation of WebClientConfiguration. Fields are set only by the constructors,
	 * and the accessors return them as stored.
	 */
	private static final class Configuration implements WebClientConfiguration {	

		/**
		 * Each default comes from the interface's own default method through
		 * WebClientConfiguration.super. An unset value therefore matches what the interface would
		 * return, and changing the interface default changes it here too.
		 */
		private long discovery_service_ttl = WebClientConfiguration.super.discovery_service_ttl();
		
		private HttpTrafficPolicy.LoadBalancingStrategy load_balancing_strategy = WebClientConfiguration.super.load_balancing_strategy();
				
		private int least_request_load_balancer_choice_count = WebClientConfiguration.super.least_request_load_balancer_choice_count();
		
		private int least_request_load_balancer_bias = WebClientConfiguration.super.least_request_load_balancer_bias();
		
		private int min_load_factor_load_balancer_choice_count = WebClientConfiguration.super.min_load_factor_load_balancer_choice_count();
		
		private int min_load_factor_load_balancer_bias = WebClientConfiguration.super.min_load_factor_load_balancer_bias();
		
		/**
		 * When no http_client supplier is given, each Configuration builds its own default HTTP
		 * client configuration by loading an empty configurer.
		 */
		private HttpClientConfiguration http_client = HttpClientConfigurationLoader.load(configurator -> {});
		
		/**
		 * Unlike the other fields there is no default, so net_client() returns null unless a
		 * configurer or the net_client property set it.
		 */
		private NetClientConfiguration net_client;
		
		private Configuration() {
		}

		/**
		 * A null supplier means the value was never set and the field initializer's default stays.
		 * A non-null supplier is evaluated once here, so any deferred HTTP client load runs while
		 * this constructor executes.
		 */
		public Configuration(
				Supplier<Long> discovery_service_ttl, 
				Supplier<HttpTrafficPolicy.LoadBalancingStrategy> load_balancing_strategy, 
				Supplier<Integer> least_request_load_balancer_choice_count,
				Supplier<Integer> least_request_load_balancer_bias,
				Supplier<Integer> min_load_factor_load_balancer_choice_count,
				Supplier<Integer> min_load_factor_load_balancer_bias,
				Supplier<HttpClientConfiguration> http_client, 
				Supplier<NetClientConfiguration> net_client) {
			// The supplier's Long is unboxed into the primitive field. The Configurator only
			// stores suppliers built from a primitive long, so it holds a value.
			Optional.ofNullable(discovery_service_ttl).ifPresent(s -> this.discovery_service_ttl = s.get());
			Optional.ofNullable(load_balancing_strategy).ifPresent(s -> this.load_balancing_strategy = s.get());
			Optional.ofNullable(least_request_load_balancer_choice_count).ifPresent(s -> this.least_request_load_balancer_choice_count = s.get());
			Optional.ofNullable(least_request_load_balancer_bias).ifPresent(s -> this.least_request_load_balancer_bias = s.get());
			Optional.ofNullable(min_load_factor_load_balancer_choice_count).ifPresent(s -> this.min_load_factor_load_balancer_choice_count = s.get());
			Optional.ofNullable(min_load_factor_load_balancer_bias).ifPresent(s -> this.min_load_factor_load_balancer_bias = s.get());
			// For a supplier made by Configurator.http_client(Consumer), this get call is where
			// HttpClientConfigurationLoader.load actually applies the nested configurer to its
			// parent.
			Optional.ofNullable(http_client).ifPresent(s -> this.http_client = s.get());
			Optional.ofNullable(net_client).ifPresent(s -> this.net_client = s.get());
		}

		@Override
		public long discovery_service_ttl() {
			return this.discovery_service_ttl;
		}

		@Override
		public HttpTrafficPolicy.LoadBalancingStrategy load_balancing_strategy() {
			return this.load_balancing_strategy;
		}

		@Override
		public int least_request_load_balancer_choice_count() {
			return this.least_request_load_balancer_choice_count;
		}

		@Override
		public int least_request_load_balancer_bias() {
			return this.least_request_load_balancer_bias;
		}

		@Override
		public int min_load_factor_load_balancer_choice_count() {
			return this.min_load_factor_load_balancer_choice_count;
		}

		@Override
		public int min_load_factor_load_balancer_bias() {
			return this.min_load_factor_load_balancer_bias;
		}

		/**
		 * The NestedBean annotation on this accessor exposes the HTTP client configuration as a
		 * nested bean of this configuration bean.
		 */
		@Override
		@NestedBean
		public HttpClientConfiguration http_client() {
			return this.http_client;
		}

		@Override
		public NetClientConfiguration net_client() {
			return this.net_client;
		}

		@Override
		public int hashCode() {
			// Hashes the same eight fields that equals compares, so two equal configurations
			// produce the same hash.
			return Objects.hash(this.discovery_service_ttl, this.load_balancing_strategy, this.least_request_load_balancer_choice_count, this.least_request_load_balancer_bias, this.min_load_factor_load_balancer_choice_count, this.min_load_factor_load_balancer_bias, this.http_client, this.net_client);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// The exact class check means only another instance of this private Configuration
			// class can be equal. Any other WebClientConfiguration implementation is unequal even
			// when its values match.
			if (getClass() != obj.getClass()) {
				return false;
			}
			WebClientConfiguration other = (WebClientConfiguration) obj;
			// Primitive fields are compared with ==, and object fields with Objects.equals, which
			// treats two null net_client values as equal.
			return this.discovery_service_ttl == other.discovery_service_ttl() && 
					Objects.equals(this.load_balancing_strategy, other.load_balancing_strategy()) && 
					this.least_request_load_balancer_choice_count == other.least_request_load_balancer_choice_count()  && 
					this.least_request_load_balancer_bias == other.least_request_load_balancer_bias() && 
					this.min_load_factor_load_balancer_choice_count == other.min_load_factor_load_balancer_choice_count() &&
					this.min_load_factor_load_balancer_bias == other.min_load_factor_load_balancer_bias() &&
					Objects.equals(this.http_client, other.http_client()) &&
					Objects.equals(this.net_client, other.net_client());
		}
	}

	/**
	 * <p>
	 * The WebClientConfiguration configurator.
	 * </p>
	 */
	public static final class Configurator {
		
		/**
		 * Each field holds a supplier rather than a value; null means the setter was never called
		 * and tells the Configuration constructor to keep the default.
		 */
		private Supplier<Long> discovery_service_ttl;
		
		private Supplier<HttpTrafficPolicy.LoadBalancingStrategy> load_balancing_strategy;
		
		private Supplier<Integer> least_request_load_balancer_choice_count;
		
		private Supplier<Integer> least_request_load_balancer_bias;
		
		private Supplier<Integer> min_load_factor_load_balancer_choice_count;
		
		private Supplier<Integer> min_load_factor_load_balancer_bias;
		
		private Supplier<HttpClientConfiguration> http_client;
		
		private Supplier<NetClientConfiguration> net_client;
		
		private Configurator() {
		}
		
		/**
		 * <p>
		 * Sets the discovery service TTL.
		 * </p>
		 * 
		 * @param discovery_service_ttl the TTL of a discovered service
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator discovery_service_ttl(long discovery_service_ttl) {
			// The lambda captures the argument as it is at this call. A later call to the same
			// setter replaces the supplier, so the last call wins.
			this.discovery_service_ttl = () -> discovery_service_ttl;
			return this;
		}
		
		/**
		 * <p>
		 * Sets the HTTP traffic policy load-balancing strategy.
		 * </p>
		 * 
		 * @param load_balancing_strategy the load-balancing strategy
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator load_balancing_strategy(HttpTrafficPolicy.LoadBalancingStrategy load_balancing_strategy) {
			this.load_balancing_strategy = () -> load_balancing_strategy;
			return this;
		}
		
		/**
		 * <p>
		 * Sets the number of endpoints to randomly pick during least request load-balancing.
		 * </p>
		 * 
		 * @param least_request_load_balancer_choice_count the number of endpoints to randomly pick
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator least_request_load_balancer_choice_count(int least_request_load_balancer_choice_count) {
			this.least_request_load_balancer_choice_count = () -> least_request_load_balancer_choice_count;
			return this;
		}

		/**
		 * <p>
		 * Sets the load bias assigned to each endpoint during least request load-balancing.
		 * </p>
		 * 
		 * @param least_request_load_balancer_bias the load bias for each endpoint
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator least_request_load_balancer_bias(int least_request_load_balancer_bias) {
			this.least_request_load_balancer_bias = () -> least_request_load_balancer_bias;
			return this;
		}
		
		/**
		 * <p>
		 * Sets the number of endpoints to randomly pick during min-load factor load-balancing.
		 * </p>
		 * 
		 * @param min_load_factor_load_balancer_choice_count the number of endpoint to randomly pick
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator min_load_factor_load_balancer_choice_count(int min_load_factor_load_balancer_choice_count) {
			this.min_load_factor_load_balancer_choice_count = () -> min_load_factor_load_balancer_choice_count;
			return this;
		}
		
		/**
		 * <p>
		 * Sets the load bias assigned to each endpoint during min-load factor load-balancing.
		 * </p>
		 * 
		 * @param min_load_factor_load_balancer_bias the load bias for each endpoint
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator min_load_factor_load_balancer_bias(int min_load_factor_load_balancer_bias) {
			this.min_load_factor_load_balancer_bias = () -> min_load_factor_load_balancer_bias;
			return this;
		}
		
		/**
		 * <p>
		 * Sets the HTTP client configuration.
		 * </p>
		 *
		 * @param http_client the HTTP client configuration
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator http_client(HttpClientConfiguration http_client) {
			// Stores a fixed HTTP client configuration and discards any earlier http_client
			// supplier, including one built by the Consumer overload.
			this.http_client = () -> http_client;
			return this;
		}

		/**
		 * <p>
		 * Configures the HTTP client configuration with the specified configurer on top of the current configuration.
		 * </p>
		 *
		 * @param http_client_configurer the HTTP client configuration configurer
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator http_client(Consumer<HttpClientConfigurationLoader.Configurator> http_client_configurer) {
			// The current supplier is evaluated immediately so that successive calls stack. For
			// example, http_client(c -> c.pool_max_size(10)) followed by http_client(c ->
			// c.request_timeout(2000L)) builds the second configuration on top of the first,
			// keeping both values. Evaluating the earlier supplier here runs its HTTP client load
			// at this moment rather than later.
			HttpClientConfiguration http_client_parent = this.http_client != null ? this.http_client.get() : null;
			// The new load is deferred until the Configuration constructor calls get. A null
			// parent, when nothing was set before, makes HttpClientConfigurationLoader.load start
			// from its defaults.
			this.http_client = () -> HttpClientConfigurationLoader.load(http_client_parent, http_client_configurer);
			return this;
		}
		
		/**
		 * <p>
		 * Sets the net client configuration.
		 * </p>
		 *
		 * @param net_client the net client configuration
		 * 
		 * @return the configurator for chaining
		 */
		public Configurator net_client(NetClientConfiguration net_client) {
			// A null argument is stored as a supplier returning null, which leaves net_client null
			// in the built Configuration, the same as never calling this setter.
			this.net_client = () -> net_client;
			return this;
		}
	}
	/**
	 * <p>
	 * WebClient configuration bean.
	 * </p>
	 */
	@io.inverno.core.annotation.Bean(name = "configuration")
	@Wrapper
	@Overridable
	static public final class Bean extends ConfigurationLoaderSupport.ConfigurationBeanSupport<WebClientConfiguration, Configurator, WebClientConfigurationLoader> implements Supplier<WebClientConfiguration> {

		/**
		 * <p>
		 * Creates a WebClient configuration bean.
		 * </p>
		 */
		public Bean() {
			// Each Bean creates its own loader, held by the base class as this.loader. The setters
			// below configure only that loader, so they must run before the bean supplies its
			// configuration.
			super(new WebClientConfigurationLoader());
		}
		
		/**
		 * <p>
		 * Sets the source for loading WebClient configuration.
		 * </p>
		 *
		 * @param source a configuration source
		 */
		public void setConfigurationSource(ConfigurationSource source) {
			// Attaches the source the keys are resolved against; with no source the loader has no
			// property results to map.
			this.loader.withSource(source);
		}
		
		/**
		 * <p>
		 * Sets named parameters for property interpolation.
		 * </p>
		 *
		 * @param parameters the named parameters used for property interpolation
		 */
		public void setParameters(ConfigurationKey.Parameter[] parameters) {
			// Passes the named parameters on to the loader to use when resolving the configuration
			// keys.
			this.loader.withParameters(parameters);
		}

		/**
		 * <p>
		 * Sets the configurer of default configuration values.
		 * </p>
		 *
		 * @param configurer a configuration configurer
		 */
		public void setConfigurer(Consumer<Configurator> configurer) {
			// The configurer given here is handed to the loader with withConfigurer; its name
			// describes it as supplying default values.
			this.loader.withConfigurer(configurer);
		}
	}
}

/*
 * Stand-in for the HTTP client module of the framework (io.inverno.mod.http.client), which is not here:
 * only what the web client configuration loader calls.
 */
package io.inverno.mod.http.client;

import io.inverno.mod.http.base.HttpVersion;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.net.ssl.TrustManagerFactory;

/**
 * <p>
 * Loads HTTP client configurations from a configurer, over the values of a parent configuration.
 * </p>
 */
public final class HttpClientConfigurationLoader {

	private HttpClientConfigurationLoader() {
	}

	/**
	 * <p>
	 * Loads an HTTP client configuration holding the values set by the specified configurer.
	 * </p>
	 *
	 * @param configurer a configurer or null
	 *
	 * @return an HTTP client configuration
	 */
	public static HttpClientConfiguration load(Consumer<Configurator> configurer) {
		return load(null, configurer);
	}

	/**
	 * <p>
	 * Loads an HTTP client configuration holding the values of the parent configuration, overridden by those set by the configurer.
	 * </p>
	 *
	 * <p>
	 * If the parent is null, the configuration is built from the configurer alone. If the configurer is null, the parent is returned.
	 * </p>
	 *
	 * @param parent     a parent configuration or null
	 * @param configurer a configurer or null
	 *
	 * @return an HTTP client configuration
	 */
	public static HttpClientConfiguration load(HttpClientConfiguration parent, Consumer<Configurator> configurer) {
		if(parent != null && configurer == null) {
			return parent;
		}
		Configurator configurator = new Configurator();
		// Only a parent built by this stub passes its values on; a parent of any other
		// implementation adds nothing here, whereas in the framework a parent's values are read
		// through its property methods.
		if(parent instanceof Configuration) {
			configurator.values.putAll(((Configuration) parent).values);
		}
		if(configurer != null) {
			configurer.accept(configurator);
		}
		return new Configuration(configurator.values);
	}

	/**
	 * <p>
	 * An HTTP client configuration: the values set, by property name.
	 * </p>
	 */
	private static final class Configuration implements HttpClientConfiguration {

		/**
		 * The stub keeps only the values a configurer set, with no method per property and no
		 * defaults; in the framework, a configuration answers each property through its
		 * interface's methods and falls back to the default that the interface declares.
		 */
		private final Map<String, Object> values;

		private Configuration(Map<String, Object> values) {
			this.values = new LinkedHashMap<>(values);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Configuration && this.values.equals(((Configuration) obj).values);
		}

		@Override
		public int hashCode() {
			return this.values.hashCode();
		}

		@Override
		public String toString() {
			return this.values.toString();
		}
	}

	/**
	 * <p>
	 * HTTP client configurator: each setter sets the value of a property, the last call wins.
	 * </p>
	 */
	public static final class Configurator {

		private final Map<String, Object> values = new LinkedHashMap<>();

		private Configurator() {
		}

		private Configurator set(String name, Object value) {
			// Arrays are held as lists, so that configurations holding the same values are equal
			this.values.put(name, value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
			return this;
		}

		public Configurator client_event_loop_group_size(Integer client_event_loop_group_size) {
			return this.set("client_event_loop_group_size", client_event_loop_group_size);
		}

		public Configurator pool_max_size(int pool_max_size) {
			return this.set("pool_max_size", pool_max_size);
		}

		public Configurator pool_clean_period(long pool_clean_period) {
			return this.set("pool_clean_period", pool_clean_period);
		}

		public Configurator pool_buffer_size(Integer pool_buffer_size) {
			return this.set("pool_buffer_size", pool_buffer_size);
		}

		public Configurator pool_keep_alive_timeout(Long pool_keep_alive_timeout) {
			return this.set("pool_keep_alive_timeout", pool_keep_alive_timeout);
		}

		public Configurator pool_connect_timeout(long pool_connect_timeout) {
			return this.set("pool_connect_timeout", pool_connect_timeout);
		}

		public Configurator pool_select_choice_count(int pool_select_choice_count) {
			return this.set("pool_select_choice_count", pool_select_choice_count);
		}

		public Configurator pool_select_connection_load_threshold(float pool_select_connection_load_threshold) {
			return this.set("pool_select_connection_load_threshold", pool_select_connection_load_threshold);
		}

		public Configurator request_timeout(long request_timeout) {
			return this.set("request_timeout", request_timeout);
		}

		public Configurator graceful_shutdown_timeout(long graceful_shutdown_timeout) {
			return this.set("graceful_shutdown_timeout", graceful_shutdown_timeout);
		}

		public Configurator http_protocol_versions(Set<HttpVersion> http_protocol_versions) {
			return this.set("http_protocol_versions", http_protocol_versions);
		}

		public Configurator send_user_agent(boolean send_user_agent) {
			return this.set("send_user_agent", send_user_agent);
		}

		public Configurator user_agent(String user_agent) {
			return this.set("user_agent", user_agent);
		}

		public Configurator compression_enabled(boolean compression_enabled) {
			return this.set("compression_enabled", compression_enabled);
		}

		public Configurator decompression_enabled(boolean decompression_enabled) {
			return this.set("decompression_enabled", decompression_enabled);
		}

		public Configurator compression_contentSizeThreshold(int compression_contentSizeThreshold) {
			return this.set("compression_contentSizeThreshold", compression_contentSizeThreshold);
		}

		public Configurator compression_brotli_quality(int compression_brotli_quality) {
			return this.set("compression_brotli_quality", compression_brotli_quality);
		}

		public Configurator compression_brotli_window(int compression_brotli_window) {
			return this.set("compression_brotli_window", compression_brotli_window);
		}

		public Configurator compression_brotli_mode(int compression_brotli_mode) {
			return this.set("compression_brotli_mode", compression_brotli_mode);
		}

		public Configurator compression_deflate_compressionLevel(int compression_deflate_compressionLevel) {
			return this.set("compression_deflate_compressionLevel", compression_deflate_compressionLevel);
		}

		public Configurator compression_deflate_windowBits(int compression_deflate_windowBits) {
			return this.set("compression_deflate_windowBits", compression_deflate_windowBits);
		}

		public Configurator compression_deflate_memLevel(int compression_deflate_memLevel) {
			return this.set("compression_deflate_memLevel", compression_deflate_memLevel);
		}

		public Configurator compression_gzip_compressionLevel(int compression_gzip_compressionLevel) {
			return this.set("compression_gzip_compressionLevel", compression_gzip_compressionLevel);
		}

		public Configurator compression_gzip_windowBits(int compression_gzip_windowBits) {
			return this.set("compression_gzip_windowBits", compression_gzip_windowBits);
		}

		public Configurator compression_gzip_memLevel(int compression_gzip_memLevel) {
			return this.set("compression_gzip_memLevel", compression_gzip_memLevel);
		}

		public Configurator compression_zstd_blockSize(int compression_zstd_blockSize) {
			return this.set("compression_zstd_blockSize", compression_zstd_blockSize);
		}

		public Configurator compression_zstd_compressionLevel(int compression_zstd_compressionLevel) {
			return this.set("compression_zstd_compressionLevel", compression_zstd_compressionLevel);
		}

		public Configurator compression_zstd_maxEncodeSize(int compression_zstd_maxEncodeSize) {
			return this.set("compression_zstd_maxEncodeSize", compression_zstd_maxEncodeSize);
		}

		public Configurator tls_enabled(boolean tls_enabled) {
			return this.set("tls_enabled", tls_enabled);
		}

		public Configurator tls_key_store(URI tls_key_store) {
			return this.set("tls_key_store", tls_key_store);
		}

		public Configurator tls_key_store_type(String tls_key_store_type) {
			return this.set("tls_key_store_type", tls_key_store_type);
		}

		public Configurator tls_key_store_password(String tls_key_store_password) {
			return this.set("tls_key_store_password", tls_key_store_password);
		}

		public Configurator tls_key_alias(String tls_key_alias) {
			return this.set("tls_key_alias", tls_key_alias);
		}

		public Configurator tls_key_alias_password(String tls_key_alias_password) {
			return this.set("tls_key_alias_password", tls_key_alias_password);
		}

		public Configurator tls_trust_store(URI tls_trust_store) {
			return this.set("tls_trust_store", tls_trust_store);
		}

		public Configurator tls_trust_store_type(String tls_trust_store_type) {
			return this.set("tls_trust_store_type", tls_trust_store_type);
		}

		public Configurator tls_trust_store_password(String tls_trust_store_password) {
			return this.set("tls_trust_store_password", tls_trust_store_password);
		}

		public Configurator tls_trust_manager_factory(TrustManagerFactory tls_trust_manager_factory) {
			return this.set("tls_trust_manager_factory", tls_trust_manager_factory);
		}

		public Configurator tls_trust_all(boolean tls_trust_all) {
			return this.set("tls_trust_all", tls_trust_all);
		}

		public Configurator tls_send_sni(boolean tls_send_sni) {
			return this.set("tls_send_sni", tls_send_sni);
		}

		public Configurator tls_ciphers_includes(String[] tls_ciphers_includes) {
			return this.set("tls_ciphers_includes", tls_ciphers_includes);
		}

		public Configurator tls_ciphers_excludes(String[] tls_ciphers_excludes) {
			return this.set("tls_ciphers_excludes", tls_ciphers_excludes);
		}

		public Configurator http1x_initial_buffer_size(int http1x_initial_buffer_size) {
			return this.set("http1x_initial_buffer_size", http1x_initial_buffer_size);
		}

		public Configurator http1x_max_initial_line_length(int http1x_max_initial_line_length) {
			return this.set("http1x_max_initial_line_length", http1x_max_initial_line_length);
		}

		public Configurator http1x_max_chunk_size(int http1x_max_chunk_size) {
			return this.set("http1x_max_chunk_size", http1x_max_chunk_size);
		}

		public Configurator http1x_max_header_size(int http1x_max_header_size) {
			return this.set("http1x_max_header_size", http1x_max_header_size);
		}

		public Configurator http1x_validate_headers(boolean http1x_validate_headers) {
			return this.set("http1x_validate_headers", http1x_validate_headers);
		}

		public Configurator http1_max_concurrent_requests(Long http1_max_concurrent_requests) {
			return this.set("http1_max_concurrent_requests", http1_max_concurrent_requests);
		}

		public Configurator http2_header_table_size(Long http2_header_table_size) {
			return this.set("http2_header_table_size", http2_header_table_size);
		}

		public Configurator http2_max_concurrent_streams(Long http2_max_concurrent_streams) {
			return this.set("http2_max_concurrent_streams", http2_max_concurrent_streams);
		}

		public Configurator http2_initial_window_size(Integer http2_initial_window_size) {
			return this.set("http2_initial_window_size", http2_initial_window_size);
		}

		public Configurator http2_max_frame_size(Integer http2_max_frame_size) {
			return this.set("http2_max_frame_size", http2_max_frame_size);
		}

		public Configurator http2_max_header_list_size(Integer http2_max_header_list_size) {
			return this.set("http2_max_header_list_size", http2_max_header_list_size);
		}

		public Configurator http2_validate_headers(boolean http2_validate_headers) {
			return this.set("http2_validate_headers", http2_validate_headers);
		}

		public Configurator ws_max_frame_size(Integer ws_max_frame_size) {
			return this.set("ws_max_frame_size", ws_max_frame_size);
		}

		public Configurator ws_frame_compression_enabled(boolean ws_frame_compression_enabled) {
			return this.set("ws_frame_compression_enabled", ws_frame_compression_enabled);
		}

		public Configurator ws_frame_compression_level(int ws_frame_compression_level) {
			return this.set("ws_frame_compression_level", ws_frame_compression_level);
		}

		public Configurator ws_message_compression_enabled(boolean ws_message_compression_enabled) {
			return this.set("ws_message_compression_enabled", ws_message_compression_enabled);
		}

		public Configurator ws_message_compression_level(int ws_message_compression_level) {
			return this.set("ws_message_compression_level", ws_message_compression_level);
		}

		public Configurator ws_message_allow_client_window_size(boolean ws_message_allow_client_window_size) {
			return this.set("ws_message_allow_client_window_size", ws_message_allow_client_window_size);
		}

		public Configurator ws_message_requested_server_window_size(int ws_message_requested_server_window_size) {
			return this.set("ws_message_requested_server_window_size", ws_message_requested_server_window_size);
		}

		public Configurator ws_message_allow_client_no_context(boolean ws_message_allow_client_no_context) {
			return this.set("ws_message_allow_client_no_context", ws_message_allow_client_no_context);
		}

		public Configurator ws_message_requested_server_no_context(boolean ws_message_requested_server_no_context) {
			return this.set("ws_message_requested_server_no_context", ws_message_requested_server_no_context);
		}

		public Configurator ws_close_on_outbound_complete(boolean ws_close_on_outbound_complete) {
			return this.set("ws_close_on_outbound_complete", ws_close_on_outbound_complete);
		}

		public Configurator ws_inbound_close_frame_timeout(long ws_inbound_close_frame_timeout) {
			return this.set("ws_inbound_close_frame_timeout", ws_inbound_close_frame_timeout);
		}

		public Configurator proxy_host(String proxy_host) {
			return this.set("proxy_host", proxy_host);
		}

		public Configurator proxy_port(Integer proxy_port) {
			return this.set("proxy_port", proxy_port);
		}

		public Configurator proxy_username(String proxy_username) {
			return this.set("proxy_username", proxy_username);
		}

		public Configurator proxy_password(String proxy_password) {
			return this.set("proxy_password", proxy_password);
		}

		public Configurator proxy_protocol(HttpClientConfiguration.ProxyProtocol proxy_protocol) {
			return this.set("proxy_protocol", proxy_protocol);
		}
	}
}

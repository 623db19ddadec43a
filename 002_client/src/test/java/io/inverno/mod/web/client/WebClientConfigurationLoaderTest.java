/*
 * Tests that WebClientConfigurationLoader builds a WebClientConfiguration from a configurer, from
 * a base plus a configurer, and from a MapConfigurationSource read through its Bean. Nested
 * http_client settings are checked against an HttpClientConfiguration built directly by
 * HttpClientConfigurationLoader. The netClient helper gives a NetClientConfiguration that is equal
 * only to itself, so a test can check that an instance handed to the loader comes back unchanged.
 */
package io.inverno.mod.web.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.configuration.ConfigurationKey;
import io.inverno.mod.configuration.MapConfigurationSource;
import io.inverno.mod.discovery.http.HttpTrafficPolicy;
import io.inverno.mod.http.base.HttpVersion;
import io.inverno.mod.http.client.HttpClientConfiguration;
import io.inverno.mod.http.client.HttpClientConfigurationLoader;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Set;
import org.junit.jupiter.api.Test;

public class WebClientConfigurationLoaderTest {

	private static final String PREFIX = "io.inverno.mod.web.client.configuration.";

	/**
	 * Builds a dynamic proxy that compares and hashes by identity and returns null from every
	 * other method.
	 */
	private static NetClientConfiguration netClient() {
		return (NetClientConfiguration) Proxy.newProxyInstance(NetClientConfiguration.class.getClassLoader(), new Class<?>[] { NetClientConfiguration.class }, (proxy, method, args) -> {
			switch(method.getName()) {
				case "hashCode": return System.identityHashCode(proxy);
				case "equals": return proxy == args[0];
				default: return null;
			}
		});
	}

	@Test
	public void loadsFromConfigurer() {
		WebClientConfiguration configuration = WebClientConfigurationLoader.load(c -> c
			.least_request_load_balancer_bias(4)
			.http_client(h -> h.pool_max_size(8))
			.http_client(h -> h.user_agent("agent"))
		);
		assertEquals(4, configuration.least_request_load_balancer_bias());
		// Neither the choice count nor the strategy was set, so these asserts check the defaults 2
		// and RANDOM, and a null net_client.
		assertEquals(2, configuration.least_request_load_balancer_choice_count());
		assertEquals(HttpTrafficPolicy.LoadBalancingStrategy.RANDOM, configuration.load_balancing_strategy());
		// The two http_client configurers accumulate: the expected value carries both
		// pool_max_size 8 and user_agent "agent".
		assertEquals(HttpClientConfigurationLoader.load(h -> h.pool_max_size(8).user_agent("agent")), configuration.http_client());
		assertNull(configuration.net_client());

		HttpClientConfiguration httpClient = HttpClientConfigurationLoader.load(h -> h.proxy_port(8080));
		NetClientConfiguration netClient = netClient();
		// A ready HttpClientConfiguration passed after a nested configurer replaces it, and the
		// loader keeps that exact instance.
		WebClientConfiguration replaced = WebClientConfigurationLoader.load(c -> c.http_client(h -> h.pool_max_size(8)).http_client(httpClient).net_client(netClient));
		assertSame(httpClient, replaced.http_client());
		assertSame(netClient, replaced.net_client());
	}

	@Test
	public void mergesOverBase() {
		WebClientConfiguration base = WebClientConfigurationLoader.load(c -> c.discovery_service_ttl(10L).min_load_factor_load_balancer_bias(3).http_client(h -> h.pool_max_size(8)));
		WebClientConfiguration merged = WebClientConfigurationLoader.load(base, c -> c.discovery_service_ttl(20L).http_client(h -> h.request_timeout(5L)));
		assertEquals(20L, merged.discovery_service_ttl());
		// Settings the second configurer leaves out come from the base: bias 3 survives, ttl 10
		// becomes 20, and http_client merges pool_max_size 8 with request_timeout 5.
		assertEquals(3, merged.min_load_factor_load_balancer_bias());
		assertEquals(HttpClientConfigurationLoader.load(h -> h.pool_max_size(8).request_timeout(5L)), merged.http_client());

		// A null configurer returns the base itself, and a null base behaves like an empty
		// configurer.
		assertSame(base, WebClientConfigurationLoader.load(base, null));
		assertEquals(WebClientConfigurationLoader.load(c -> {}), WebClientConfigurationLoader.load(null, null));
	}

	@Test
	public void loadsFromSourceThroughBean() {
		NetClientConfiguration netClient = netClient();
		// The source holds strings to be converted: a comma list with a space becomes a version
		// set, "A,B" a string array, URI text a URI and "0.5" a float; load_balancing_strategy has
		// one plain value and one for zone=eu.
		MapConfigurationSource source = new MapConfigurationSource()
			.with(PREFIX + "load_balancing_strategy", "LEAST_REQUEST")
			.with(PREFIX + "load_balancing_strategy", "ROUND_ROBIN", ConfigurationKey.Parameter.of("zone", "eu"))
			.with(PREFIX + "http_client.proxy_protocol", "SOCKS5")
			.with(PREFIX + "http_client.http_protocol_versions", "HTTP_1_1, HTTP_2_0")
			.with(PREFIX + "http_client.tls_ciphers_includes", "A,B")
			.with(PREFIX + "http_client.tls_key_store", "file:/tmp/keystore.jks")
			.with(PREFIX + "http_client.pool_select_connection_load_threshold", "0.5")
			.with(PREFIX + "net_client", netClient);

		WebClientConfigurationLoader.Bean bean = new WebClientConfigurationLoader.Bean();
		bean.setConfigurationSource(source);
		bean.setConfigurer(c -> c.http_client(h -> h.pool_max_size(8)));
		// pool_max_size 8 comes from the configurer and every other setting from the source.
		WebClientConfiguration configuration = bean.get();
		assertEquals(HttpTrafficPolicy.LoadBalancingStrategy.LEAST_REQUEST, configuration.load_balancing_strategy());
		assertSame(netClient, configuration.net_client());
		HttpClientConfiguration expected = HttpClientConfigurationLoader.load(h -> h
			.pool_max_size(8)
			.proxy_protocol(HttpClientConfiguration.ProxyProtocol.SOCKS5)
			.http_protocol_versions(Set.of(HttpVersion.HTTP_1_1, HttpVersion.HTTP_2_0))
			.tls_ciphers_includes(new String[] { "A", "B" })
			.tls_key_store(URI.create("file:/tmp/keystore.jks"))
			.pool_select_connection_load_threshold(0.5f)
		);
		assertEquals(expected, configuration.http_client());
		assertEquals(configuration, bean.get());
		assertEquals(configuration.hashCode(), bean.get().hashCode());

		// With zone=eu set, the parameterized ROUND_ROBIN value wins over the plain LEAST_REQUEST.
		bean.setParameters(new ConfigurationKey.Parameter[] { ConfigurationKey.Parameter.of("zone", "eu") });
		assertEquals(HttpTrafficPolicy.LoadBalancingStrategy.ROUND_ROBIN, bean.get().load_balancing_strategy());

		// After proxy_protocol changes to HTTP, a fresh load must differ, so equality reaches
		// nested http_client values.
		source.with(PREFIX + "http_client.proxy_protocol", "HTTP");
		assertNotEquals(configuration, new WebClientConfigurationLoader().withSource(source).withConfigurer(c -> c.http_client(h -> h.pool_max_size(8))).load());
	}
}

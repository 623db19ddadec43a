/*
 * Checks the generated loaders of the Boot configurations, both the nested net client, net server
 * and address resolver ones and the Boot one that holds them. A configuration is built from a
 * configurer lambda, or merged onto a base: values the configurer sets replace those of the base,
 * and the other values are kept. The last test loads from a configuration source with parameters,
 * where source values win over the configurer, and then feeds the result to a Boot instance.
 */
package io.inverno.mod.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.inverno.mod.configuration.ConfigurationKey;
import io.inverno.mod.configuration.MapConfigurationSource;
import java.net.InetSocketAddress;
import java.util.Set;
import org.junit.jupiter.api.Test;

public class BootConfigurationLoaderTest {

	@Test
	public void netClientLoadsAndMerges() {
		// An explicit null is kept rather than replaced by the default of 60000 checked below;
		// GenericNetService then sets a connect timeout of 0 for it.
		BootNetClientConfiguration base = BootNetClientConfigurationLoader.load(c -> c.linger(5).keep_alive(true).connect_timeout(null));
		assertEquals(5, base.linger());
		assertTrue(base.keep_alive());
		assertNull(base.connect_timeout());
		// Values the configurer leaves alone take their defaults: true for these two flags, and
		// null for buffer sizes.
		assertTrue(base.reuse_address());
		assertTrue(base.tcp_no_delay());
		assertNull(base.rcv_buffer());

		BootNetClientConfiguration merged = BootNetClientConfigurationLoader.load(base, c -> c.linger(7).idle_timeout(10L));
		assertEquals(7, merged.linger());
		assertEquals(10L, merged.idle_timeout());
		assertTrue(merged.keep_alive());
		assertNull(merged.connect_timeout());

		// A null configurer returns the base itself rather than a copy, and a null base is the
		// same as loading with the configurer alone.
		assertSame(base, BootNetClientConfigurationLoader.load(base, null));
		assertEquals(BootNetClientConfigurationLoader.load(c -> c.linger(5)), BootNetClientConfigurationLoader.load(null, c -> c.linger(5)));
		assertEquals(BootNetClientConfigurationLoader.load(c -> {}), BootNetClientConfigurationLoader.load(null, null));
		assertEquals(60000, BootNetClientConfigurationLoader.load(null, null).connect_timeout());
	}

	@Test
	public void netServerLoadsAndMerges() {
		BootNetServerConfiguration base = BootNetServerConfigurationLoader.load(c -> c.tcp_fast_open(3).reuse_port(true));
		assertEquals(3, base.tcp_fast_open());
		assertEquals(1024, base.accept_backlog());
		assertTrue(base.reuse_port());

		BootNetServerConfiguration merged = BootNetServerConfigurationLoader.load(base, c -> c.accept_backlog(null).snd_buffer(8));
		// Setting null in the merge configurer clears the base's 1024 backlog rather than counting
		// as unset.
		assertNull(merged.accept_backlog());
		assertEquals(8, merged.snd_buffer());
		assertEquals(3, merged.tcp_fast_open());
		assertTrue(merged.reuse_port());

		assertSame(base, BootNetServerConfigurationLoader.load(base, null));
		assertEquals(BootNetServerConfigurationLoader.load(c -> {}), BootNetServerConfigurationLoader.load(null, null));
	}

	@Test
	public void addressResolverLoadsAndMerges() {
		// An unresolved address is used, so the test does no lookup.
		Set<InetSocketAddress> servers = Set.of(InetSocketAddress.createUnresolved("127.0.0.1", 53));
		BootNetAddressResolverConfiguration base = BootNetAddressResolverConfigurationLoader.load(c -> c.dns_enabled(true).name_servers(servers).ndots(3));
		assertTrue(base.dns_enabled());
		assertEquals(servers, base.name_servers());
		assertEquals(3, base.ndots());
		assertEquals(16, base.max_queries_per_resolve());
		assertNull(base.search_domains());

		// The search domains come from the configurer and the name servers from the base, so the
		// merged configuration has both.
		BootNetAddressResolverConfiguration merged = BootNetAddressResolverConfigurationLoader.load(base, c -> c.search_domains(Set.of("example.test")).ndots(2));
		assertEquals(Set.of("example.test"), merged.search_domains());
		assertEquals(servers, merged.name_servers());
		assertEquals(2, merged.ndots());
		assertTrue(merged.dns_enabled());

		assertSame(base, BootNetAddressResolverConfigurationLoader.load(base, null));
		assertEquals(BootNetAddressResolverConfigurationLoader.load(c -> {}), BootNetAddressResolverConfigurationLoader.load(null, null));
	}

	@Test
	public void bootConfigurationLoadsNestedAndMerges() {
		BootConfiguration base = BootConfigurationLoader.load(c -> c
			.net_client(n -> n.connect_timeout(1000))
			.net_server(n -> n.accept_backlog(42))
			.reactor_event_loop_group_size(3)
		);
		assertEquals(1000, base.net_client().connect_timeout());
		assertEquals(42, base.net_server().accept_backlog());
		assertEquals(3, base.reactor_event_loop_group_size());
		assertFalse(base.reactor_prefer_vertx());

		BootConfiguration merged = BootConfigurationLoader.load(base, c -> c.reactor_prefer_vertx(true));
		assertTrue(merged.reactor_prefer_vertx());
		assertEquals(3, merged.reactor_event_loop_group_size());
		// A nested configuration the merge configurer does not touch is carried over as the same
		// instance.
		assertSame(base.net_client(), merged.net_client());
		assertEquals(42, merged.net_server().accept_backlog());
		// A nested configurer is merged onto the base's nested configuration instead of replacing
		// it, so the connect timeout of 1000 and the backlog of 42 survive.
		BootConfiguration nestedMerged = BootConfigurationLoader.load(base, c -> c.net_client(n -> n.linger(5)).net_server(n -> n.snd_buffer(8)));
		assertEquals(1000, nestedMerged.net_client().connect_timeout());
		assertEquals(5, nestedMerged.net_client().linger());
		assertEquals(42, nestedMerged.net_server().accept_backlog());

		assertEquals(BootNetClientConfigurationLoader.load(c -> {}), BootConfigurationLoader.load(null).net_client());
	}

	@Test
	public void bootConfigurationLoadsFromSource() {
		ConfigurationKey.Parameter prod = ConfigurationKey.Parameter.of("env", "prod");
		// The source sets prefer_vertx twice, once plainly and once for env=prod, so the result
		// depends on the parameters the loader is given. The values forever and many are not
		// numbers.
		MapConfigurationSource source = new MapConfigurationSource()
			.with("io.inverno.mod.boot.configuration.net_client.connect_timeout", "500")
			.with("io.inverno.mod.boot.configuration.net_client.linger", "forever")
			.with("io.inverno.mod.boot.configuration.net_server.tcp_no_delay", "false")
			.with("io.inverno.mod.boot.configuration.reactor_event_loop_group_size", "many")
			.with("io.inverno.mod.boot.configuration.reactor_prefer_vertx", "false")
			.with("io.inverno.mod.boot.configuration.reactor_prefer_vertx", "true", prod);

		// Without parameters, the plain source value false beats the configurer's true. The
		// configurer's prefer_native_transport is kept because the source does not set it. The
		// test expects the values that are not numbers to come out as null for linger and 0 for
		// the group size.
		BootConfiguration configuration = new BootConfigurationLoader().withSource(source).withConfigurer(c -> c.prefer_native_transport(false).reactor_prefer_vertx(true)).load();
		assertEquals(500, configuration.net_client().connect_timeout());
		assertNull(configuration.net_client().linger());
		assertFalse(configuration.net_server().tcp_no_delay());
		assertEquals(0, configuration.reactor_event_loop_group_size());
		assertFalse(configuration.reactor_prefer_vertx());
		assertFalse(configuration.prefer_native_transport());

		BootConfigurationLoader.Bean bean = new BootConfigurationLoader.Bean();
		bean.setConfigurationSource(source);
		// With env=prod, the parameterised true wins, and source values and configurer values are
		// merged inside the nested configurations.
		bean.setParameters(new ConfigurationKey.Parameter[] { prod });
		bean.setConfigurer(c -> c.prefer_native_transport(false).net_client(n -> n.keep_alive(true)).net_server(n -> n.accept_backlog(7)));
		BootConfiguration prodConfiguration = bean.get();
		assertTrue(prodConfiguration.reactor_prefer_vertx());
		assertEquals(500, prodConfiguration.net_client().connect_timeout());
		assertTrue(prodConfiguration.net_client().keep_alive());
		assertEquals(7, prodConfiguration.net_server().accept_backlog());
		assertFalse(prodConfiguration.net_server().tcp_no_delay());

		Boot boot = new Boot.Builder().setConfiguration(prodConfiguration).build();
		// The boot is stopped in finally so that it is stopped even when the assertion fails.
		try {
			assertSame(prodConfiguration, boot.configuration());
		}
		finally {
			boot.stop();
		}
	}
}

package io.inverno.mod.boot;

import io.inverno.core.annotation.NestedBean;
import io.inverno.mod.configuration.Configuration;

/**
 * <p>
 * Boot module configuration.
 * </p>
 */
@Configuration(generateBean = false)
public interface BootConfiguration {

	/**
	 * <p>
	 * The configuration of client Net Sockets.
	 * </p>
	 *
	 * @return the net client configuration
	 */
	@NestedBean
	BootNetClientConfiguration net_client();

	/**
	 * <p>
	 * The configuration of server Net Servers.
	 * </p>
	 *
	 * @return the net server configuration
	 */
	@NestedBean
	BootNetServerConfiguration net_server();

	/**
	 * <p>
	 * Tells whether the native transport is used when it is available on the system, instead of NIO.
	 * </p>
	 *
	 * <p>
	 * Defaults to true.
	 * </p>
	 *
	 * @return true to use native transport, false to use a NIO transport
	 */
	default boolean prefer_native_transport() {
		return true;
	}

	/**
	 * <p>
	 * Tells whether the Vert.x Core thread model is preferred to the Reactor Netty thread model, when Vert.x Core is available.
	 * </p>
	 *
	 * <p>
	 * Defaults to false.
	 * </p>
	 *
	 * @return true to prefer Vert.x Core thread model, false to prefer Reactor Netty thread model
	 */
	default boolean reactor_prefer_vertx() {
		return false;
	}

	/**
	 * <p>
	 * The size of the reactor event loop thread pool.
	 * </p>
	 *
	 * <p>
	 * Defaults to twice the number of processors available to the JVM.
	 * </p>
	 *
	 * @return the event loop group size
	 */
	default int reactor_event_loop_group_size() {
		return Runtime.getRuntime().availableProcessors() * 2;
	}
}

/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.net;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;

/**
 * <p>
 * Creates network clients and servers bootstraps on the reactor's event loops.
 * </p>
 */
public interface NetService {

	/**
	 * <p>
	 * The transports the network channels run on.
	 * </p>
	 */
	enum TransportType {
		/**
		 * Java NIO transport.
		 */
		NIO,
		/**
		 * Linux native epoll transport.
		 */
		EPOLL
	}

	/**
	 * <p>
	 * Returns the transport type of the channels.
	 * </p>
	 *
	 * @return the transport type
	 */
	TransportType getTransportType();

	/**
	 * <p>
	 * Creates a client bootstrap with the specified configuration.
	 * </p>
	 *
	 * @param configuration a client configuration or null for the default one
	 *
	 * @return a client bootstrap
	 */
	Bootstrap createClientBootstrap(NetClientConfiguration configuration);

	/**
	 * <p>
	 * Creates a server bootstrap with the specified configuration.
	 * </p>
	 *
	 * @param configuration a server configuration or null for the default one
	 *
	 * @return a server bootstrap
	 */
	ServerBootstrap createServerBootstrap(NetServerConfiguration configuration);
}

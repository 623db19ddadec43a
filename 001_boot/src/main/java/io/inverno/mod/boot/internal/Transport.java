package io.inverno.mod.boot.internal;

import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import io.netty.channel.epoll.Epoll;
import java.util.function.Supplier;

/**
 * <p>
 * Chooses the transport the reactor and the network channels run on.
 * </p>
 *
 * <p>
 * The native epoll transport is chosen when the configuration prefers the native transport and the native epoll library loads on
 * this system; the NIO transport is chosen otherwise.
 * </p>
 */
public class Transport implements Supplier<NetService.TransportType> {

	private final BootConfiguration configuration;

	/**
	 * <p>
	 * Creates the transport type supplier.
	 * </p>
	 *
	 * @param configuration the Boot module configuration
	 */
	public Transport(BootConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * <p>
	 * Returns the transport type.
	 * </p>
	 *
	 * @return EPOLL when the native transport is preferred and available, NIO otherwise
	 */
	@Override
	public NetService.TransportType get() {
		return this.configuration.prefer_native_transport() && Epoll.isAvailable() ? NetService.TransportType.EPOLL : NetService.TransportType.NIO;
	}
}

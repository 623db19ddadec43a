package io.inverno.mod.boot.internal.net;

import io.inverno.mod.base.concurrent.Reactor;
import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.base.net.NetServerConfiguration;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;

/**
 * <p>
 * TODO
 * </p>
 */
public class GenericNetService implements NetService {

	public GenericNetService(BootConfiguration configuration, Reactor reactor, NetService.TransportType transportType) {
	}

	public void destroy() {
	}

	@Override
	public TransportType getTransportType() { throw new UnsupportedOperationException(); }

	@Override
	public Bootstrap createClientBootstrap(NetClientConfiguration configuration) { throw new UnsupportedOperationException(); }

	@Override
	public ServerBootstrap createServerBootstrap(NetServerConfiguration configuration) { throw new UnsupportedOperationException(); }
}

package io.inverno.mod.boot.internal;

import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import java.util.function.Supplier;

/**
 * <p>
 * TODO
 * </p>
 */
public class Transport implements Supplier<NetService.TransportType> {

	public Transport(BootConfiguration configuration) {
	}

	@Override
	public NetService.TransportType get() { throw new UnsupportedOperationException(); }
}

package io.inverno.mod.boot.internal.concurrent;

import io.inverno.mod.base.concurrent.Reactor;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * <p>
 * TODO
 * </p>
 */
public class ReactorWrapper implements Supplier<Reactor> {

	public ReactorWrapper(BootConfiguration configuration, NetService.TransportType transportType, ExecutorService workerPool) {
	}

	public void init() {
	}

	public void destroy() {
	}

	@Override
	public Reactor get() { throw new UnsupportedOperationException(); }
}

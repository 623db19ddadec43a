package io.inverno.mod.boot.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * <p>
 * The defaults of the Boot module's sockets.
 * </p>
 */
public final class ModuleSockets {

	private ModuleSockets() {
	}

	/**
	 * <p>
	 * The default worker pool: a cached thread pool of daemon threads, which never keeps the JVM alive.
	 * </p>
	 */
	public static final class WorkerPool implements Supplier<ExecutorService> {

		private static final AtomicInteger POOL_COUNT = new AtomicInteger();

		@Override
		public ExecutorService get() {
			String prefix = "worker-" + POOL_COUNT.incrementAndGet() + "-";
			AtomicInteger threadCount = new AtomicInteger();
			ThreadFactory threadFactory = runnable -> {
				Thread thread = new Thread(runnable, prefix + threadCount.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			};
			return Executors.newCachedThreadPool(threadFactory);
		}
	}
}

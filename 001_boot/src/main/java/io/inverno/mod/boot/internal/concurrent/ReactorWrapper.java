package io.inverno.mod.boot.internal.concurrent;

import io.inverno.mod.base.concurrent.Reactor;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.epoll.EpollIoHandler;
import io.netty.channel.nio.NioIoHandler;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/**
 * <p>
 * Creates the reactor of the Boot module: the event loops the network channels run on.
 * </p>
 *
 * <p>
 * The event loops are those of an event loop group of the chosen transport, whose threads are taken from the worker pool. When the
 * configuration prefers Vert.x and Vert.x is on the class path, they are instead the event loops of a Vert.x instance of the same size
 * and transport.
 * </p>
 *
 * <p>
 * The event loops are created by {@link #init()} and shut down by {@link #destroy()}.
 * </p>
 */
public class ReactorWrapper implements Supplier<Reactor> {

	private static final System.Logger LOGGER = System.getLogger(ReactorWrapper.class.getName());

	/**
	 * The quiet period of the shutdown of the event loops, in milliseconds.
	 */
	private static final long SHUTDOWN_QUIET_PERIOD = 100;

	/**
	 * The time after which the event loops shut down even when tasks keep coming, in milliseconds; twice as long is awaited.
	 */
	private static final long SHUTDOWN_TIMEOUT = 5000;

	private static final boolean VERTX_PRESENT = isVertxPresent();

	private final BootConfiguration configuration;

	private final NetService.TransportType transportType;

	private final ExecutorService workerPool;

	private Reactor reactor;

	private Supplier<Future<?>> shutdown;

	/**
	 * <p>
	 * Creates the reactor wrapper.
	 * </p>
	 *
	 * @param configuration the Boot module configuration
	 * @param transportType the transport of the event loops
	 * @param workerPool    the pool whose threads run the event loops
	 */
	public ReactorWrapper(BootConfiguration configuration, NetService.TransportType transportType, ExecutorService workerPool) {
		this.configuration = configuration;
		this.transportType = transportType;
		this.workerPool = workerPool;
	}

	/**
	 * <p>
	 * Creates the event loops of the reactor.
	 * </p>
	 */
	public void init() {
		int size = this.configuration.reactor_event_loop_group_size();
		if(this.configuration.reactor_prefer_vertx() && VERTX_PRESENT) {
			VertxEventLoops vertx = new VertxEventLoops(size, this.transportType);
			this.reactor = new EventLoopReactor(vertx.getEventLoopGroup());
			this.shutdown = vertx::close;
		}
		else {
			EventLoopGroup eventLoopGroup = new MultiThreadIoEventLoopGroup(size, this.workerPool, this.transportType == NetService.TransportType.EPOLL ? EpollIoHandler.newFactory() : NioIoHandler.newFactory());
			this.reactor = new EventLoopReactor(eventLoopGroup);
			this.shutdown = () -> eventLoopGroup.shutdownGracefully(SHUTDOWN_QUIET_PERIOD, SHUTDOWN_TIMEOUT, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * <p>
	 * Shuts down the event loops created by {@link #init()} and waits until they are terminated.
	 * </p>
	 */
	public void destroy() {
		try {
			this.shutdown.get().get(2 * SHUTDOWN_TIMEOUT, TimeUnit.MILLISECONDS);
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		catch(ExecutionException | TimeoutException e) {
			LOGGER.log(System.Logger.Level.WARNING, "The reactor event loops did not shut down", e);
		}
	}

	/**
	 * <p>
	 * Returns the reactor.
	 * </p>
	 *
	 * @return the reactor created by {@link #init()}
	 */
	@Override
	public Reactor get() {
		return this.reactor;
	}

	private static boolean isVertxPresent() {
		try {
			Class.forName("io.vertx.core.Vertx", false, ReactorWrapper.class.getClassLoader());
			return true;
		}
		catch(ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	/**
	 * <p>
	 * A reactor on an event loop group.
	 * </p>
	 *
	 * @param eventLoopGroup the event loop group
	 */
	private record EventLoopReactor(EventLoopGroup eventLoopGroup) implements Reactor {

		@Override
		public EventLoopGroup getEventLoopGroup() {
			return this.eventLoopGroup;
		}
	}
}

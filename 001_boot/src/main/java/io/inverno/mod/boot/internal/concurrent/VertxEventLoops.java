package io.inverno.mod.boot.internal.concurrent;

import io.inverno.mod.base.net.NetService;
import io.netty.channel.EventLoopGroup;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.internal.VertxInternal;
import io.vertx.core.transport.Transport;
import java.util.concurrent.Future;

/**
 * <p>
 * The event loops of a Vert.x instance.
 * </p>
 *
 * <p>
 * This is the only class that refers to Vert.x, so that the reactor does not need Vert.x on the class path when it does not use it.
 * </p>
 */
final class VertxEventLoops {

	private final Vertx vertx;

	/**
	 * <p>
	 * Creates a Vert.x instance.
	 * </p>
	 *
	 * @param size          the number of event loops, or a number below 1 for the Vert.x default
	 * @param transportType the transport of the event loops
	 */
	VertxEventLoops(int size, NetService.TransportType transportType) {
		boolean nativeTransport = transportType == NetService.TransportType.EPOLL;
		VertxOptions options = new VertxOptions().setPreferNativeTransport(nativeTransport);
		if(size > 0) {
			options.setEventLoopPoolSize(size);
		}
		this.vertx = Vertx.builder().with(options).withTransport(nativeTransport ? Transport.EPOLL : Transport.NIO).build();
	}

	/**
	 * <p>
	 * Returns the event loop group of the Vert.x instance.
	 * </p>
	 *
	 * @return an event loop group
	 */
	EventLoopGroup getEventLoopGroup() {
		return ((VertxInternal) this.vertx).eventLoopGroup();
	}

	/**
	 * <p>
	 * Closes the Vert.x instance.
	 * </p>
	 *
	 * @return a future completed when the instance is closed
	 */
	Future<?> close() {
		return this.vertx.close().toCompletionStage().toCompletableFuture();
	}
}

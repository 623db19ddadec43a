/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.concurrent;

import io.netty.channel.EventLoopGroup;

/**
 * <p>
 * The reactor: the event loops that network channels run on.
 * </p>
 */
public interface Reactor {

	/**
	 * <p>
	 * Returns the event loop group of the reactor.
	 * </p>
	 *
	 * @return an event loop group
	 */
	EventLoopGroup getEventLoopGroup();
}

/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.net;

/**
 * <p>
 * Configuration of a network server socket.
 * </p>
 */
public interface NetServerConfiguration {

	/**
	 * <p>
	 * Enables address reuse (SO_REUSEADDR).
	 * </p>
	 *
	 * @return true by default
	 */
	default boolean reuse_address() {
		return true;
	}

	boolean reuse_port();

	boolean keep_alive();

	/**
	 * <p>
	 * Enables TCP no-delay (TCP_NODELAY) on accepted connections.
	 * </p>
	 *
	 * @return true by default
	 */
	default boolean tcp_no_delay() {
		return true;
	}

	boolean tcp_quickack();

	boolean tcp_cork();

	Integer linger();

	Integer rcv_buffer();

	Integer snd_buffer();

	Integer ip_tos();

	Long idle_timeout();

	Long idle_read_timeout();

	Long idle_write_timeout();

	/**
	 * <p>
	 * The maximum queue length of incoming connections (SO_BACKLOG).
	 * </p>
	 *
	 * @return 1024 by default
	 */
	default Integer accept_backlog() {
		return 1024;
	}

	/**
	 * <p>
	 * The TCP fast open queue length (TCP_FASTOPEN), or null to disable it.
	 * </p>
	 *
	 * @return the queue length or null
	 */
	Integer tcp_fast_open();
}

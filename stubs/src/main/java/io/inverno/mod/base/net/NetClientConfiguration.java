/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.net;

/**
 * <p>
 * Configuration of a network client socket.
 * </p>
 */
public interface NetClientConfiguration {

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
	 * Enables TCP no-delay (TCP_NODELAY).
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
	 * The connect timeout in milliseconds.
	 * </p>
	 *
	 * @return 60000 by default
	 */
	default Integer connect_timeout() {
		return 60000;
	}

	/**
	 * <p>
	 * Enables TCP fast open connect (TCP_FASTOPEN_CONNECT).
	 * </p>
	 *
	 * @return false by default
	 */
	default boolean tcp_fast_open_connect() {
		return false;
	}
}

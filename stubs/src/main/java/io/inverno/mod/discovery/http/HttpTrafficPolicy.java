/*
 * Stand-in for the HTTP discovery module of the framework (io.inverno.mod.discovery.http), which is not
 * here: only what the web client configuration names.
 */
package io.inverno.mod.discovery.http;

/**
 * <p>
 * The policy of the traffic sent to the instances of an HTTP service.
 * </p>
 */
public final class HttpTrafficPolicy {

	private HttpTrafficPolicy() {
	}

	/**
	 * <p>
	 * The strategies that choose the instance a request is sent to.
	 * </p>
	 */
	public enum LoadBalancingStrategy {
		RANDOM,
		ROUND_ROBIN,
		LEAST_REQUEST,
		MIN_LOAD_FACTOR
	}
}

package io.inverno.mod.web.client;

import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.configuration.Configuration;
import io.inverno.mod.discovery.http.HttpTrafficPolicy;
import io.inverno.mod.http.client.HttpClientConfiguration;

/**
 * <p>
 * Web client configuration.
 * </p>
 */
@Configuration(generateBean = false)
public interface WebClientConfiguration {

	/**
	 * <p>
	 * The TTL of a discovered service in milliseconds.
	 * </p>
	 *
	 * <p>
	 * Defaults to 30000.
	 * </p>
	 *
	 * @return the TTL of a discovered service
	 */
	default long discovery_service_ttl() {
		return 30000L;
	}

	/**
	 * <p>
	 * The HTTP traffic policy load-balancing strategy.
	 * </p>
	 *
	 * <p>
	 * Defaults to {@link HttpTrafficPolicy.LoadBalancingStrategy#RANDOM}.
	 * </p>
	 *
	 * @return the load-balancing strategy
	 */
	default HttpTrafficPolicy.LoadBalancingStrategy load_balancing_strategy() {
		return HttpTrafficPolicy.LoadBalancingStrategy.RANDOM;
	}

	/**
	 * <p>
	 * The number of endpoints to randomly pick during least request load-balancing.
	 * </p>
	 *
	 * <p>
	 * Defaults to 2.
	 * </p>
	 *
	 * @return the number of endpoints to randomly pick
	 */
	default int least_request_load_balancer_choice_count() {
		return 2;
	}

	/**
	 * <p>
	 * The load bias assigned to each endpoint during least request load-balancing.
	 * </p>
	 *
	 * <p>
	 * Defaults to 1.
	 * </p>
	 *
	 * @return the load bias for each endpoint
	 */
	default int least_request_load_balancer_bias() {
		return 1;
	}

	/**
	 * <p>
	 * The number of endpoints to randomly pick during min-load factor load-balancing.
	 * </p>
	 *
	 * <p>
	 * Defaults to 2.
	 * </p>
	 *
	 * @return the number of endpoints to randomly pick
	 */
	default int min_load_factor_load_balancer_choice_count() {
		return 2;
	}

	/**
	 * <p>
	 * The load bias assigned to each endpoint during min-load factor load-balancing.
	 * </p>
	 *
	 * <p>
	 * Defaults to 1.
	 * </p>
	 *
	 * @return the load bias for each endpoint
	 */
	default int min_load_factor_load_balancer_bias() {
		return 1;
	}

	/**
	 * <p>
	 * The HTTP client configuration.
	 * </p>
	 *
	 * @return the HTTP client configuration
	 */
	HttpClientConfiguration http_client();

	/**
	 * <p>
	 * The net client configuration.
	 * </p>
	 *
	 * @return the net client configuration or null
	 */
	NetClientConfiguration net_client();
}

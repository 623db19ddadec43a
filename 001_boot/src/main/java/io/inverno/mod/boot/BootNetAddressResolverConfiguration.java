package io.inverno.mod.boot;

import io.inverno.mod.configuration.Configuration;

import java.net.InetSocketAddress;
import java.util.Set;

/**
 * <p>
 * Boot net address resolver configuration.
 * </p>
 */
@Configuration(generateBean = false)
public interface BootNetAddressResolverConfiguration {

	/**
	 * <p>
	 * Tells whether the DNS resolver is used to resolve addresses, instead of the JDK resolver.
	 * </p>
	 *
	 * <p>
	 * Defaults to false.
	 * </p>
	 *
	 * @return the dns enabled
	 */
	default boolean dns_enabled() {
		return false;
	}

	/**
	 * <p>
	 * The addresses of the DNS servers to query.
	 * </p>
	 *
	 * @return the name servers
	 */
	Set<InetSocketAddress> name_servers();

	/**
	 * <p>
	 * Tells whether DNS servers are rotated between queries.
	 * </p>
	 *
	 * @return the rotate servers
	 */
	boolean rotate_servers();

	/**
	 * <p>
	 * The minimum TTL of cached DNS records, in seconds.
	 * </p>
	 *
	 * @return the cache min ttl
	 */
	int cache_min_ttl();

	/**
	 * <p>
	 * The maximum TTL of cached DNS records, in seconds.
	 * </p>
	 *
	 * <p>
	 * Defaults to {@link Integer#MAX_VALUE}.
	 * </p>
	 *
	 * @return the cache max ttl
	 */
	default int cache_max_ttl() {
		return Integer.MAX_VALUE;
	}

	/**
	 * <p>
	 * The TTL of cached failed DNS queries, in seconds.
	 * </p>
	 *
	 * @return the cache negative ttl
	 */
	int cache_negative_ttl();

	/**
	 * <p>
	 * The capacity of the datagram packet buffer, in bytes.
	 * </p>
	 *
	 * <p>
	 * Defaults to 4096.
	 * </p>
	 *
	 * @return the max payload size
	 */
	default int max_payload_size() {
		return 4096;
	}

	/**
	 * <p>
	 * Tells whether the automatic inclusion of optional records is enabled.
	 * </p>
	 *
	 * @return the include optional records
	 */
	boolean include_optional_records();

	/**
	 * <p>
	 * The timeout of each DNS query, in milliseconds.
	 * </p>
	 *
	 * <p>
	 * Defaults to 5000.
	 * </p>
	 *
	 * @return the query timeout
	 */
	default long query_timeout() {
		return 5000L;
	}

	/**
	 * <p>
	 * The maximum number of queries sent for a single resolution.
	 * </p>
	 *
	 * <p>
	 * Defaults to 16.
	 * </p>
	 *
	 * @return the max queries per resolve
	 */
	default int max_queries_per_resolve() {
		return 16;
	}

	/**
	 * <p>
	 * Tells whether the recursion desired flag is set in DNS queries.
	 * </p>
	 *
	 * <p>
	 * Defaults to true.
	 * </p>
	 *
	 * @return the recursion desired
	 */
	default boolean recursion_desired() {
		return true;
	}

	/**
	 * <p>
	 * The domains appended to a name that is not fully qualified.
	 * </p>
	 *
	 * @return the search domains
	 */
	Set<String> search_domains();

	/**
	 * <p>
	 * The number of dots a name must have to be queried as is before the search domains are tried.
	 * </p>
	 *
	 * <p>
	 * Defaults to 1.
	 * </p>
	 *
	 * @return the ndots
	 */
	default int ndots() {
		return 1;
	}

	/**
	 * <p>
	 * Tells whether internationalized domain names are decoded.
	 * </p>
	 *
	 * <p>
	 * Defaults to true.
	 * </p>
	 *
	 * @return the decode idn
	 */
	default boolean decode_idn() {
		return true;
	}

	/**
	 * <p>
	 * The size of the cache that consolidates the resolutions of the same host name, or 0 to disable it.
	 * </p>
	 *
	 * @return the consolidate cache size
	 */
	int consolidate_cache_size();

	/**
	 * <p>
	 * Tells whether the addresses of a host name are rotated between resolutions.
	 * </p>
	 *
	 * @return the round robin addresses
	 */
	boolean round_robin_addresses();
}

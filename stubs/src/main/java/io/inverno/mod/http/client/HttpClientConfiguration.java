/*
 * Stand-in for the HTTP client module of the framework (io.inverno.mod.http.client), which is not here:
 * only what the web client configuration loader calls.
 */
package io.inverno.mod.http.client;

/**
 * <p>
 * The configuration of an HTTP client.
 * </p>
 */
public interface HttpClientConfiguration {

	/**
	 * <p>
	 * The protocols of an HTTP client proxy.
	 * </p>
	 */
	enum ProxyProtocol {
		HTTP,
		SOCKS4,
		SOCKS5
	}
}

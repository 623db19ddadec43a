/*
 * Stand-in for the HTTP base module of the framework (io.inverno.mod.http.base), which is not here.
 */
package io.inverno.mod.http.base;

/**
 * <p>
 * The versions of the HTTP protocol.
 * </p>
 */
public enum HttpVersion {
	HTTP_1_0,
	HTTP_1_1,
	HTTP_2_0
}

package io.inverno.mod.boot.internal.json;

import java.util.function.Supplier;

/**
 * <p>
 * The default object mapper: a Jackson object mapper with the modules found on the class path.
 * </p>
 */
public final class ObjectMapper implements Supplier<com.fasterxml.jackson.databind.ObjectMapper> {

	@Override
	public com.fasterxml.jackson.databind.ObjectMapper get() {
		return new com.fasterxml.jackson.databind.ObjectMapper().findAndRegisterModules();
	}
}

/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.converter;

/**
 * <p>
 * Decodes the types it can decode, for a converter it is handed to.
 * </p>
 *
 * @param <From> the raw type
 * @param <To>   the type of the values it decodes
 */
public interface CompoundDecoder<From, To> {

	<T extends To> T decode(From value, Class<T> type);

	<T extends To> boolean canDecode(Class<T> type);
}

/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.converter;

/**
 * <p>
 * Encodes the types it can encode, for a converter it is handed to.
 * </p>
 *
 * @param <From> the type of the values it encodes
 * @param <To>   the raw type
 */
public interface CompoundEncoder<From, To> {

	<T extends From> To encode(T value);

	<T extends From> boolean canEncode(Class<T> type);
}

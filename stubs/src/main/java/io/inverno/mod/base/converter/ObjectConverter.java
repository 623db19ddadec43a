/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.converter;

/**
 * <p>
 * Converts objects to and from a raw representation.
 * </p>
 *
 * @param <From> the raw type
 */
public interface ObjectConverter<From> {

	/**
	 * <p>
	 * Encodes a value.
	 * </p>
	 *
	 * @param <T>   the value type
	 * @param value the value
	 *
	 * @return the raw representation
	 *
	 * @throws IllegalArgumentException if the value can't be encoded
	 */
	<T> From encode(T value);

	/**
	 * <p>
	 * Decodes a value of the specified type.
	 * </p>
	 *
	 * @param <T>   the value type
	 * @param value the raw representation
	 * @param type  the value type
	 *
	 * @return the value
	 *
	 * @throws IllegalArgumentException if the value can't be decoded
	 */
	<T> T decode(From value, Class<T> type);
}

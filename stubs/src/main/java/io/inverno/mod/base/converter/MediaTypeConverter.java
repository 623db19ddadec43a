/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.converter;

/**
 * <p>
 * Converts values to and from the raw representation of a media type.
 * </p>
 *
 * @param <From> the raw type
 */
public interface MediaTypeConverter<From> extends ObjectConverter<From>, ReactiveConverter<From, Object> {

	/**
	 * <p>
	 * Tells whether the converter converts the specified media type.
	 * </p>
	 *
	 * @param mediaType a media type
	 *
	 * @return true if the converter converts the media type
	 */
	boolean canConvert(String mediaType);
}

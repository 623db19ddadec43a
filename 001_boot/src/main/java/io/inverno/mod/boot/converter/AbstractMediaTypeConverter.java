package io.inverno.mod.boot.converter;

import io.inverno.mod.base.converter.MediaTypeConverter;

/**
 * <p>
 * Base of the media type converters: it converts one media type, whatever its parameters.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractMediaTypeConverter<A> extends AbstractConverter<A> implements MediaTypeConverter<A> {

	private final String mediaType;

	/**
	 * <p>
	 * Creates a media type converter.
	 * </p>
	 *
	 * @param mediaType the media type, without parameters
	 * @param raw       the raw type
	 */
	AbstractMediaTypeConverter(String mediaType, RawCodec<A> raw) {
		super(raw);
		this.mediaType = mediaType;
	}

	/**
	 * <p>
	 * Tells whether the media type, without its parameters and ignoring case, is the one of the
	 * converter.
	 * </p>
	 */
	@Override
	public boolean canConvert(String mediaType) {
		if(mediaType == null) {
			return false;
		}
		int end = mediaType.indexOf(';');
		return (end < 0 ? mediaType : mediaType.substring(0, end)).strip().equalsIgnoreCase(this.mediaType);
	}
}

package io.inverno.mod.boot.converter;

import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;

/**
 * <p>
 * Base of the {@code application/json} media type converters, which delegate to a JSON converter.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractJsonMediaTypeConverter<A> extends AbstractMediaTypeConverter<A> {

	/**
	 * The JSON converter.
	 */
	final AbstractJacksonConverter<A> converter;

	/**
	 * <p>
	 * Creates a JSON media type converter.
	 * </p>
	 *
	 * @param mediaType the media type
	 * @param converter the JSON converter
	 */
	AbstractJsonMediaTypeConverter(String mediaType, AbstractJacksonConverter<A> converter) {
		super(mediaType, converter.raw);
		this.converter = converter;
	}

	/**
	 * <p>
	 * Encodes a value as JSON.
	 * </p>
	 */
	@Override
	public <T> A encode(T value) {
		return this.converter.encode(value);
	}

	/**
	 * <p>
	 * Decodes a JSON value.
	 * </p>
	 */
	@Override
	public <T> T decode(A value, Class<T> type) {
		return this.converter.decode(value, type);
	}

	/**
	 * <p>
	 * Encodes the values as one JSON array.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeMany(Flux<T> value) {
		return this.converter.encodeMany(value);
	}

	/**
	 * <p>
	 * Decodes the elements of a root JSON array, or the root JSON values, split anywhere across chunks.
	 * </p>
	 */
	@Override
	public <T> Flux<T> decodeMany(Publisher<A> value, Class<T> type) {
		return this.converter.decodeMany(value, type);
	}
}

package io.inverno.mod.boot.converter;

import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;

/**
 * <p>
 * Base of the {@code text/plain} media type converters, which convert values with a
 * {@link ParameterConverter}.
 * </p>
 *
 * <p>
 * A stream of values gives one chunk a value, and each chunk of a stream is decoded into one value;
 * a single value is decoded from all the chunks joined.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractTextMediaTypeConverter<A> extends AbstractMediaTypeConverter<A> {

	private final ParameterConverter converter;

	/**
	 * <p>
	 * Creates a text media type converter.
	 * </p>
	 *
	 * @param converter the parameter converter
	 * @param raw       the raw type
	 */
	AbstractTextMediaTypeConverter(ParameterConverter converter, RawCodec<A> raw) {
		super("text/plain", raw);
		this.converter = converter;
	}

	/**
	 * <p>
	 * Encodes a value as text.
	 * </p>
	 */
	@Override
	public <T> A encode(T value) {
		return this.raw.of(this.converter.encode(value));
	}

	/**
	 * <p>
	 * Decodes a value from text.
	 * </p>
	 */
	@Override
	public <T> T decode(A value, Class<T> type) {
		return this.converter.decode(this.raw.text(value), type);
	}

	/**
	 * <p>
	 * Encodes each value as one chunk.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeMany(Flux<T> value) {
		return Flux.from(value).map(this::encode);
	}

	/**
	 * <p>
	 * Decodes each chunk into one value.
	 * </p>
	 */
	@Override
	public <T> Flux<T> decodeMany(Publisher<A> value, Class<T> type) {
		return Flux.from(value).map(chunk -> this.decodeAndRelease(chunk, type));
	}
}

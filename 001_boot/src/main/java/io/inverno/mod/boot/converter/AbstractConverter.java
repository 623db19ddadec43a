package io.inverno.mod.boot.converter;

import io.inverno.mod.base.converter.ObjectConverter;
import io.inverno.mod.base.converter.ReactiveConverter;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * Base of the converters on a raw type, which converts a single value from a stream with the
 * {@link ObjectConverter} methods of the converter.
 * </p>
 *
 * <p>
 * {@link #decode(Object, Class)} leaves the raw value to the caller, whereas the reactive decode
 * methods release the chunks they read.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractConverter<A> implements ObjectConverter<A>, ReactiveConverter<A, Object> {

	/**
	 * The raw type.
	 */
	final RawCodec<A> raw;

	/**
	 * <p>
	 * Creates a converter.
	 * </p>
	 *
	 * @param raw the raw type
	 */
	AbstractConverter(RawCodec<A> raw) {
		this.raw = raw;
	}

	/**
	 * <p>
	 * Encodes the value into one chunk.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeOne(Mono<T> value) {
		return Mono.from(value).map(this::encode);
	}

	/**
	 * <p>
	 * Joins all the chunks, then decodes them as one value; an empty stream gives an empty value.
	 * </p>
	 */
	@Override
	public <T> Mono<T> decodeOne(Publisher<A> value, Class<T> type) {
		return Flux.from(value).collectList().filter(chunks -> !chunks.isEmpty()).map(chunks -> this.decodeAndRelease(this.raw.join(chunks), type));
	}

	/**
	 * <p>
	 * Decodes a raw value, then releases it.
	 * </p>
	 *
	 * @param <T>   the value type
	 * @param chunk the raw value
	 * @param type  the value type
	 *
	 * @return the value
	 */
	<T> T decodeAndRelease(A chunk, Class<T> type) {
		try {
			return this.decode(chunk, type);
		}
		finally {
			this.raw.release(chunk);
		}
	}
}

package io.inverno.mod.boot.converter;

import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * Base of the {@code application/x-ndjson} media type converters: a stream holds one JSON value a
 * line.
 * </p>
 *
 * <p>
 * A single value is converted by the JSON converter. Lines may be split across chunks, and a chunk may
 * hold several lines; a line holding an array gives the array.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractNdJsonMediaTypeConverter<A> extends AbstractJsonMediaTypeConverter<A> {

	/**
	 * <p>
	 * Creates a NDJSON media type converter.
	 * </p>
	 *
	 * @param converter the JSON converter
	 */
	AbstractNdJsonMediaTypeConverter(AbstractJacksonConverter<A> converter) {
		super("application/x-ndjson", converter);
	}

	/**
	 * <p>
	 * Encodes the value as one line.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeOne(Mono<T> value) {
		return this.encodeMany(Flux.from(value));
	}

	/**
	 * <p>
	 * Encodes each value as one line, which is one chunk.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeMany(Flux<T> value) {
		return Flux.from(value).map(element -> this.converter.write("", element, "\n"));
	}

	/**
	 * <p>
	 * Decodes the value of each line.
	 * </p>
	 */
	@Override
	public <T> Flux<T> decodeMany(Publisher<A> value, Class<T> type) {
		return this.converter.decodeValues(value, type, false);
	}
}

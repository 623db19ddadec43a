/*
 * Stand-in for the base module of the framework (io.inverno.mod.base), which is not here: only the
 * members that this project calls.
 */
package io.inverno.mod.base.converter;

import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * Converts streams of values to and from streams of raw chunks.
 * </p>
 *
 * @param <From> the raw type
 * @param <To>   the type of the values
 */
public interface ReactiveConverter<From, To> {

	<T extends To> Publisher<From> encodeOne(Mono<T> value);

	<T extends To> Publisher<From> encodeMany(Flux<T> value);

	<T extends To> Mono<T> decodeOne(Publisher<From> value, Class<T> type);

	<T extends To> Flux<T> decodeMany(Publisher<From> value, Class<T> type);
}

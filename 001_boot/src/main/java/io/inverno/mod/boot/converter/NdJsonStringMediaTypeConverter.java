package io.inverno.mod.boot.converter;

import io.inverno.mod.base.converter.MediaTypeConverter;
import io.netty.buffer.ByteBuf;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * TODO
 * </p>
 */
public class NdJsonStringMediaTypeConverter implements MediaTypeConverter<String> {

	public NdJsonStringMediaTypeConverter(JacksonStringConverter converter) {
	}

	@Override
	public boolean canConvert(String mediaType) { throw new UnsupportedOperationException(); }

	@Override
	public <T> String encode(T value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> T decode(String value, Class<T> type) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Publisher<String> encodeOne(Mono<T> value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Publisher<String> encodeMany(Flux<T> value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Mono<T> decodeOne(Publisher<String> value, Class<T> type) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Flux<T> decodeMany(Publisher<String> value, Class<T> type) { throw new UnsupportedOperationException(); }
}

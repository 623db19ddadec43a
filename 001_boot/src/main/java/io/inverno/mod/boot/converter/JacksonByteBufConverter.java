package io.inverno.mod.boot.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import io.inverno.mod.base.converter.ObjectConverter;
import io.inverno.mod.base.converter.ReactiveConverter;
import io.netty.buffer.ByteBuf;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * TODO
 * </p>
 */
public class JacksonByteBufConverter implements ObjectConverter<ByteBuf>, ReactiveConverter<ByteBuf, Object> {

	public JacksonByteBufConverter(ObjectMapper mapper) {
	}

	@Override
	public <T> ByteBuf encode(T value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> T decode(ByteBuf value, Class<T> type) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Publisher<ByteBuf> encodeOne(Mono<T> value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Publisher<ByteBuf> encodeMany(Flux<T> value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Mono<T> decodeOne(Publisher<ByteBuf> value, Class<T> type) { throw new UnsupportedOperationException(); }

	@Override
	public <T> Flux<T> decodeMany(Publisher<ByteBuf> value, Class<T> type) { throw new UnsupportedOperationException(); }
}

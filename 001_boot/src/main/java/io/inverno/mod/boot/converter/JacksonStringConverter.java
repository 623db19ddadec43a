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
public class JacksonStringConverter implements ObjectConverter<String>, ReactiveConverter<String, Object> {

	public JacksonStringConverter(ObjectMapper mapper) {
	}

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

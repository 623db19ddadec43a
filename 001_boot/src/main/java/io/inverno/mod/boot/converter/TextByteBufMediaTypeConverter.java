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
public class TextByteBufMediaTypeConverter implements MediaTypeConverter<ByteBuf> {

	public TextByteBufMediaTypeConverter(ParameterConverter converter) {
	}

	@Override
	public boolean canConvert(String mediaType) { throw new UnsupportedOperationException(); }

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

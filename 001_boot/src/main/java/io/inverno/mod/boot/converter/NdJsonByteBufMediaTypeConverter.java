package io.inverno.mod.boot.converter;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * The {@code application/x-ndjson} media type converter on {@code ByteBuf}: a stream holds one JSON
 * value a line, and a single value is converted by the JSON converter.
 * </p>
 */
public class NdJsonByteBufMediaTypeConverter extends AbstractNdJsonMediaTypeConverter<ByteBuf> {

	/**
	 * <p>
	 * Creates a {@code application/x-ndjson} media type converter on {@code ByteBuf}.
	 * </p>
	 *
	 * @param converter the JSON converter
	 */
	public NdJsonByteBufMediaTypeConverter(JacksonByteBufConverter converter) {
		super(converter);
	}
}

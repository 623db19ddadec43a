package io.inverno.mod.boot.converter;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * The {@code application/json} media type converter on {@code ByteBuf}, which delegates to a JSON
 * converter.
 * </p>
 */
public class JsonByteBufMediaTypeConverter extends AbstractJsonMediaTypeConverter<ByteBuf> {

	/**
	 * <p>
	 * Creates an {@code application/json} media type converter on {@code ByteBuf}.
	 * </p>
	 *
	 * @param converter the JSON converter
	 */
	public JsonByteBufMediaTypeConverter(JacksonByteBufConverter converter) {
		super("application/json", converter);
	}
}

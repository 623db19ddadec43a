package io.inverno.mod.boot.converter;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * The {@code text/plain} media type converter on {@code ByteBuf}, which converts values with a
 * parameter converter.
 * </p>
 *
 * <p>
 * A stream of values gives one chunk a value, and each chunk of a stream is decoded into one value;
 * a single value is decoded from all the chunks joined.
 * </p>
 */
public class TextByteBufMediaTypeConverter extends AbstractTextMediaTypeConverter<ByteBuf> {

	/**
	 * <p>
	 * Creates a {@code text/plain} media type converter on {@code ByteBuf}.
	 * </p>
	 *
	 * @param converter the parameter converter
	 */
	public TextByteBufMediaTypeConverter(ParameterConverter converter) {
		super(converter, RawCodec.BYTE_BUF);
	}
}

package io.inverno.mod.boot.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import io.netty.buffer.ByteBuf;

/**
 * <p>
 * A JSON converter on UTF-8 {@link ByteBuf} over an {@link ObjectMapper}.
 * </p>
 *
 * <p>
 * A stream of values is encoded as one JSON array; a JSON text split across chunks is decoded into
 * the elements of its root array, or into its root values. The reactive decode methods release the
 * chunks they read.
 * </p>
 */
public class JacksonByteBufConverter extends AbstractJacksonConverter<ByteBuf> {

	/**
	 * <p>
	 * Creates a JSON converter on {@code ByteBuf}.
	 * </p>
	 *
	 * @param mapper the object mapper
	 */
	public JacksonByteBufConverter(ObjectMapper mapper) {
		super(mapper, RawCodec.BYTE_BUF);
	}
}

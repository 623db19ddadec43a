package io.inverno.mod.boot.converter;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * <p>
 * The operations the converters need on a raw type ({@code String} or UTF-8 {@code ByteBuf}), so that
 * a converter is written once for both raw types.
 * </p>
 *
 * <p>
 * The methods that only read a raw value leave it to its owner; {@link #consume(Object)} and
 * {@link #join(List)} take ownership of what they are given.
 * </p>
 *
 * @param <A> the raw type
 */
interface RawCodec<A> {

	/**
	 * <p>
	 * The {@code String} raw type.
	 * </p>
	 */
	RawCodec<String> STRING = new RawCodec<>() {

		@Override
		public String of(String text) {
			return text;
		}

		@Override
		public String text(String raw) {
			return raw;
		}

		@Override
		public byte[] bytes(String raw) {
			return raw.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String join(List<String> chunks) {
			return String.join("", chunks);
		}

		@Override
		public void release(String raw) {
		}
	};

	/**
	 * <p>
	 * The UTF-8 {@code ByteBuf} raw type.
	 * </p>
	 */
	RawCodec<ByteBuf> BYTE_BUF = new RawCodec<>() {

		@Override
		public ByteBuf of(String text) {
			return text != null ? Unpooled.copiedBuffer(text, StandardCharsets.UTF_8) : null;
		}

		@Override
		public String text(ByteBuf raw) {
			return raw != null ? raw.toString(StandardCharsets.UTF_8) : null;
		}

		@Override
		public byte[] bytes(ByteBuf raw) {
			return ByteBufUtil.getBytes(raw);
		}

		@Override
		public ByteBuf join(List<ByteBuf> chunks) {
			return Unpooled.wrappedBuffer(chunks.toArray(ByteBuf[]::new));
		}

		@Override
		public void release(ByteBuf raw) {
			ReferenceCountUtil.release(raw);
		}
	};

	/**
	 * <p>
	 * Creates a raw value from a text.
	 * </p>
	 *
	 * @param text a text or null
	 *
	 * @return a raw value, null for a null text
	 */
	A of(String text);

	/**
	 * <p>
	 * Reads the text of a raw value, leaving the value as it is.
	 * </p>
	 *
	 * @param raw a raw value or null
	 *
	 * @return the text, null for a null value
	 */
	String text(A raw);

	/**
	 * <p>
	 * Reads the UTF-8 bytes of a raw value, leaving the value as it is.
	 * </p>
	 *
	 * @param raw a raw value
	 *
	 * @return the bytes
	 */
	byte[] bytes(A raw);

	/**
	 * <p>
	 * Joins chunks into one raw value which owns them.
	 * </p>
	 *
	 * @param chunks the chunks
	 *
	 * @return the joined raw value
	 */
	A join(List<A> chunks);

	/**
	 * <p>
	 * Releases a raw value that is no longer used.
	 * </p>
	 *
	 * @param raw a raw value
	 */
	void release(A raw);

	/**
	 * <p>
	 * Reads the UTF-8 bytes of a raw value, then releases it.
	 * </p>
	 *
	 * @param raw a raw value
	 *
	 * @return the bytes
	 */
	default byte[] consume(A raw) {
		try {
			return this.bytes(raw);
		}
		finally {
			this.release(raw);
		}
	}
}

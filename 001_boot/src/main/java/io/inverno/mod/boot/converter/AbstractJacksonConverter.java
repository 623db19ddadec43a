package io.inverno.mod.boot.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.async.ByteArrayFeeder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.TokenBuffer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * Base of the JSON converters over an {@link ObjectMapper}.
 * </p>
 *
 * <p>
 * A stream of values is encoded as one JSON array. A stream of chunks is decoded with a non-blocking
 * parser, so a JSON text may be split anywhere across chunks: the elements of a root array are emitted
 * one by one, as are root values that follow one another.
 * </p>
 *
 * @param <A> the raw type
 */
abstract class AbstractJacksonConverter<A> extends AbstractConverter<A> {

	private final ObjectMapper mapper;

	/**
	 * <p>
	 * Creates a JSON converter.
	 * </p>
	 *
	 * @param mapper the object mapper
	 * @param raw    the raw type
	 */
	AbstractJacksonConverter(ObjectMapper mapper, RawCodec<A> raw) {
		super(raw);
		this.mapper = mapper;
	}

	/**
	 * <p>
	 * Encodes a value as JSON.
	 * </p>
	 */
	@Override
	public <T> A encode(T value) {
		return this.write("", value, "");
	}

	/**
	 * <p>
	 * Decodes a JSON value.
	 * </p>
	 */
	@Override
	public <T> T decode(A value, Class<T> type) {
		return this.read(() -> this.mapper.createParser(this.raw.bytes(value)), type);
	}

	/**
	 * <p>
	 * Encodes the values as one JSON array, the elements after the first one preceded by a comma.
	 * </p>
	 */
	@Override
	public <T> Publisher<A> encodeMany(Flux<T> value) {
		return Flux.from(value)
			.index((index, element) -> this.write(index == 0 ? "[" : ",", element, ""))
			.switchIfEmpty(Mono.fromSupplier(() -> this.raw.of("[")))
			.concatWith(Mono.fromSupplier(() -> this.raw.of("]")));
	}

	/**
	 * <p>
	 * Decodes the elements of a root JSON array, or the root JSON values, split anywhere across chunks.
	 * </p>
	 */
	@Override
	public <T> Flux<T> decodeMany(Publisher<A> value, Class<T> type) {
		return this.decodeValues(value, type, true);
	}

	/**
	 * <p>
	 * Encodes a value as JSON between a prefix and a suffix.
	 * </p>
	 *
	 * @param prefix the text before the value
	 * @param value  the value
	 * @param suffix the text after the value
	 *
	 * @return the raw value
	 *
	 * @throws IllegalArgumentException if the value can't be encoded
	 */
	A write(String prefix, Object value, String suffix) {
		try {
			return this.raw.of(prefix + this.mapper.writeValueAsString(value) + suffix);
		}
		catch(JsonProcessingException e) {
			throw new IllegalArgumentException("Can't encode " + (value != null ? value.getClass().getName() : null) + " to JSON: " + e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Decodes the root JSON values of a stream of chunks, releasing the chunks.
	 * </p>
	 *
	 * @param <T>    the value type
	 * @param value  the chunks
	 * @param type   the value type
	 * @param unwrap true to emit the elements of a root array rather than the array
	 *
	 * @return the values
	 */
	<T> Flux<T> decodeValues(Publisher<A> value, Class<T> type, boolean unwrap) {
		return Flux.defer(() -> {
			Splitter splitter = new Splitter(unwrap);
			return Flux.from(value)
				.concatMapIterable(chunk -> splitter.split(this.raw.consume(chunk)))
				.concatWith(Flux.defer(() -> Flux.fromIterable(splitter.split(null))))
				.doFinally(signal -> splitter.close());
		})
		.map(tokens -> this.read(tokens::asParser, type));
	}

	/**
	 * <p>
	 * Reads a value from a parser, which is closed afterwards.
	 * </p>
	 *
	 * @param <T>    the value type
	 * @param source the source of the parser
	 * @param type   the value type
	 *
	 * @return the value
	 *
	 * @throws IllegalArgumentException if the value can't be read
	 */
	private <T> T read(Callable<JsonParser> source, Class<T> type) {
		try(JsonParser parser = source.call()) {
			return this.mapper.readValue(parser, type);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("Can't decode JSON to " + type.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Splits the JSON text fed to it into the tokens of its values.
	 * </p>
	 */
	private final class Splitter {

		private final JsonParser parser;

		private final ByteArrayFeeder feeder;

		private final boolean unwrap;

		private boolean unwrapping;

		private int depth;

		private TokenBuffer tokens;

		Splitter(boolean unwrap) {
			try {
				this.parser = AbstractJacksonConverter.this.mapper.getFactory().createNonBlockingByteArrayParser();
			}
			catch(IOException e) {
				throw new IllegalStateException("Can't create a JSON parser", e);
			}
			this.feeder = (ByteArrayFeeder) this.parser.getNonBlockingInputFeeder();
			this.unwrap = unwrap;
		}

		/**
		 * Feeds a chunk, or ends the input for a null chunk, and returns the values it completes. The
		 * parser fails at the end of the input when a value is incomplete.
		 */
		List<TokenBuffer> split(byte[] chunk) {
			List<TokenBuffer> values = new ArrayList<>();
			try {
				if(chunk != null) {
					this.feeder.feedInput(chunk, 0, chunk.length);
				}
				else {
					this.feeder.endOfInput();
				}
				JsonToken token;
				while((token = this.parser.nextToken()) != null && token != JsonToken.NOT_AVAILABLE) {
					if(this.unwrap && this.depth == 0 && token == JsonToken.START_ARRAY) {
						this.unwrapping = true;
						this.depth = 1;
						continue;
					}
					if(this.unwrapping && this.depth == 1 && token == JsonToken.END_ARRAY) {
						this.unwrapping = false;
						this.depth = 0;
						continue;
					}
					if(this.tokens == null) {
						this.tokens = new TokenBuffer(this.parser);
					}
					this.tokens.copyCurrentEvent(this.parser);
					this.depth += token.isStructStart() ? 1 : token.isStructEnd() ? -1 : 0;
					if(this.depth == (this.unwrapping ? 1 : 0)) {
						values.add(this.tokens);
						this.tokens = null;
					}
				}
			}
			catch(IOException e) {
				throw new IllegalArgumentException("Invalid JSON: " + e.getMessage(), e);
			}
			return values;
		}

		/**
		 * Closes the parser.
		 */
		void close() {
			try {
				this.parser.close();
			}
			catch(IOException e) {
				// Nothing is left to read
			}
		}
	}
}

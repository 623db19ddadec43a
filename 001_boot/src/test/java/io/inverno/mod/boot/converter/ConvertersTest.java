/*
 * Exercises the converter beans of Boot: JSON, NDJSON and text converters over String and Netty
 * ByteBuf, the parameter converter, compound decoders and encoders, the shared ObjectMapper and
 * media type matching. run wraps each test in start and stop. buf, chunks, text and join turn
 * strings into buffers and publishers back into strings. text releases each ByteBuf it reads, so
 * the test does not leak encoder output.
 */
package io.inverno.mod.boot.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import io.inverno.mod.base.converter.CompoundDecoder;
import io.inverno.mod.base.converter.CompoundEncoder;
import io.inverno.mod.base.converter.MediaTypeConverter;
import io.inverno.mod.base.converter.ObjectConverter;
import io.inverno.mod.base.converter.ReactiveConverter;
import io.inverno.mod.boot.Boot;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <p>
 * Tests the converter beans of a Boot module.
 * </p>
 */
public class ConvertersTest {

	/**
	 * Its camel-case component name lets objectMapperReachesJsonConverters see the snake_case
	 * naming strategy turn myName into my_name.
	 */
	public record Item(String myName) {}

	/**
	 * Converted to and from text only through the compound decoder and encoder registered in
	 * compoundDecodersAndEncodersAreUsed.
	 */
	public record Tag(String name) {}

	/**
	 * stop runs in finally, so the event loops are released even when the test body throws.
	 */
	private static void run(Boot.Builder builder, Consumer<Boot> test) {
		Boot boot = builder.build();
		boot.start();
		try {
			test.accept(boot);
		}
		finally {
			boot.stop();
		}
	}

	private static ByteBuf buf(String text) {
		return Unpooled.copiedBuffer(text, StandardCharsets.UTF_8);
	}

	/**
	 * Splits the UTF-8 bytes of a text into chunks of a size, which may split a character.
	 */
	private static Flux<ByteBuf> chunks(String text, int size) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// The chunk count is ceiling division: 5 bytes with size 2 gives (5+2-1)/2 = 3 chunks.
		// Math.min cuts the last chunk to the bytes left, here 2, 2 and 1 bytes.
		return Flux.range(0, (bytes.length + size - 1) / size).map(i -> Unpooled.copiedBuffer(bytes, i * size, Math.min(size, bytes.length - i * size)));
	}

	/**
	 * Returns the text of a String or ByteBuf, releasing the ByteBuf.
	 */
	private static String text(Object raw) {
		// Encoders emit either Strings or reference-counted ByteBufs; a ByteBuf is read as UTF-8
		// and then released in finally, even if decoding fails.
		if(raw instanceof ByteBuf buf) {
			try {
				return buf.toString(StandardCharsets.UTF_8);
			}
			finally {
				buf.release();
			}
		}
		return (String) raw;
	}

	private static String join(Publisher<?> publisher) {
		// Blocks until the publisher completes and concatenates every emitted chunk, whether
		// String or ByteBuf.
		return String.join("", Flux.from(publisher).map(ConvertersTest::text).collectList().block());
	}

	@Test
	public void jsonConvertsValuesAndArrays() {
		run(new Boot.Builder(), boot -> {
			Item item = new Item("a");
			// Round-trips a single value through the String JSON converter: encode then decode
			// must give an equal record.
			assertEquals(item, boot.jsonStringMediaTypeConverter().decode(boot.jsonStringMediaTypeConverter().encode(item), Item.class));
			ByteBuf encoded = boot.jsonByteBufMediaTypeConverter().encode(item);
			assertEquals(item, boot.jsonByteBufMediaTypeConverter().decode(encoded, Item.class));
			encoded.release();

			// Two items encoded as a stream form one JSON array. It is parsed back with a plain
			// ObjectMapper instead of compared as text, so spacing does not matter.
			String array = join(boot.jsonStringConverter().encodeMany(Flux.just(item, new Item("b"))));
			assertArrayEquals(new Item[] {item, new Item("b")}, readItems(array));
			// An empty stream still encodes to an empty array, not to an empty string.
			assertEquals("[]", join(boot.jsonStringConverter().encodeMany(Flux.empty())));

			// 2 byte chunks split the two bytes of é
			assertEquals(List.of(new Item("aé"), new Item("b")), boot.jsonByteBufConverter().decodeMany(chunks("[{\"myName\":\"aé\"}, {\"myName\":\"b\"}]", 2), Item.class).collectList().block());
		});
	}

	/**
	 * Wraps Jackson's checked exception in an AssertionError carrying the bad JSON text.
	 */
	private static Item[] readItems(String json) {
		try {
			return new ObjectMapper().readValue(json, Item[].class);
		}
		catch(Exception e) {
			throw new AssertionError("Invalid JSON: " + json, e);
		}
	}

	@Test
	public void jsonFailsOnInvalidOrIncompleteInput() {
		run(new Boot.Builder(), boot -> {
			// Malformed JSON surfaces as IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> boot.jsonStringMediaTypeConverter().decode("{x", Item.class));
			// The two chunks join into an array with no closing bracket. The error from the
			// incomplete stream is rethrown by block as IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> boot.jsonStringConverter().decodeMany(Flux.just("[{\"myName\":", "\"a\"}"), Item.class).collectList().block());
		});
	}

	@Test
	public void ndJsonConvertsOneValueALine() {
		run(new Boot.Builder(), boot -> {
			// NDJSON encoding writes each value followed by a newline, the last value included.
			assertEquals("{\"myName\":\"a\"}\n{\"myName\":\"b\"}\n", join(boot.ndJsonStringMediaTypeConverter().encodeMany(Flux.just(new Item("a"), new Item("b")))));
			// A line split across chunks, two lines in one chunk, and a line holding an array gives the array
			assertEquals(List.of(List.of(1, 2), List.of(3), List.of()), boot.ndJsonByteBufMediaTypeConverter().decodeMany(Flux.just(buf("[1,"), buf("2]\n[3]\n[]"), buf("\n")), List.class).collectList().block());
		});
	}

	@Test
	public void textConvertsParameters() {
		run(new Boot.Builder(), boot -> {
			// Text converters encode simple values the way parameters are encoded, so 42 becomes
			// "42".
			MediaTypeConverter<String> string = boot.textStringMediaTypeConverter();
			MediaTypeConverter<ByteBuf> byteBuf = boot.textByteBufMediaTypeConverter();
			assertEquals("42", string.encode(42));
			assertEquals(42, string.decode("42", Integer.class));
			assertEquals("42", text(byteBuf.encode(42)));
			// Decoding to the primitive int.class works as well as to Integer.class.
			assertEquals(42, byteBuf.decode(buf("42"), int.class));
			assertThrows(IllegalArgumentException.class, () -> string.decode("x", Integer.class));
			// Only true or false are accepted for a boolean; "yes" is rejected.
			assertThrows(IllegalArgumentException.class, () -> string.decode("yes", boolean.class));

			// encodeMany emits one buffer per value with no separator between them.
			assertEquals(List.of("1", "2"), Flux.from(byteBuf.encodeMany(Flux.just(1, 2))).map(ConvertersTest::text).collectList().block());
			// decodeMany decodes each buffer as its own value. decodeOne joins all buffers first,
			// so "4" and "2" decode as 42.
			assertEquals(List.of(1, 2), byteBuf.decodeMany(Flux.just(buf("1"), buf("2")), Integer.class).collectList().block());
			assertEquals(42, byteBuf.decodeOne(Flux.just(buf("4"), buf("2")), Integer.class).block());
		});
	}

	@Test
	public void compoundDecodersAndEncodersAreUsed() {
		// The decoder drops the first character, so "#t" becomes Tag("t"); the encoder adds "#"
		// back. Both claim only Tag.class.
		CompoundDecoder<String, Tag> decoder = new CompoundDecoder<>() {

			@Override
			public <T extends Tag> T decode(String value, Class<T> type) {
				return type.cast(new Tag(value.substring(1)));
			}

			@Override
			public <T extends Tag> boolean canDecode(Class<T> type) {
				return type == Tag.class;
			}
		};
		CompoundEncoder<Tag, String> encoder = new CompoundEncoder<>() {

			@Override
			public <T extends Tag> String encode(T value) {
				return "#" + value.name();
			}

			@Override
			public <T extends Tag> boolean canEncode(Class<T> type) {
				return type == Tag.class;
			}
		};
		// Compound decoders and encoders set on the builder reach the parameter converter and both
		// text converters.
		run(new Boot.Builder().setCompoundDecoders(List.of(decoder)).setCompoundEncoders(List.of(encoder)), boot -> {
			Tag tag = new Tag("t");
			ObjectConverter<String> parameter = boot.parameterConverter();
			assertEquals("#t", parameter.encode(tag));
			assertEquals(tag, parameter.decode("#t", Tag.class));
			assertEquals("#t", boot.textStringMediaTypeConverter().encode(tag));
			assertEquals(tag, boot.textStringMediaTypeConverter().decode("#t", Tag.class));
			assertEquals("#t", text(boot.textByteBufMediaTypeConverter().encode(tag)));
			assertEquals(tag, boot.textByteBufMediaTypeConverter().decode(buf("#t"), Tag.class));
			// Built-in types are still converted when no compound decoder or encoder claims them.
			assertEquals(7L, parameter.decode("7", long.class));
			assertEquals("true", parameter.encode(true));

			// Item has no decoder, and the error message names the target class.
			IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> parameter.decode("x", Item.class));
			assertTrue(error.getMessage().contains(Item.class.getName()), error.getMessage());
			assertThrows(IllegalArgumentException.class, () -> parameter.encode(new Item("x")));
		});
	}

	@Test
	public void objectMapperReachesJsonConverters() {
		// With SNAKE_CASE, Item's myName is written as my_name. This shows each of the six JSON
		// and NDJSON converters uses the mapper set on the builder.
		ObjectMapper mapper = new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
		run(new Boot.Builder().setObjectMapper(mapper), boot -> {
			List<ReactiveConverter<?, Object>> converters = List.of(boot.jsonStringConverter(), boot.jsonByteBufConverter(), boot.jsonStringMediaTypeConverter(), boot.jsonByteBufMediaTypeConverter(), boot.ndJsonStringMediaTypeConverter(), boot.ndJsonByteBufMediaTypeConverter());
			for(ReactiveConverter<?, Object> converter : converters) {
				// strip removes the trailing newline that the NDJSON converters add.
				assertEquals("{\"my_name\":\"a\"}", join(converter.encodeOne(Mono.just(new Item("a")))).strip());
			}
		});
	}

	@Test
	public void canConvertItsOwnMediaType() {
		run(new Boot.Builder(), boot -> {
			Map<MediaTypeConverter<?>, String> converters = Map.of(
				boot.jsonStringMediaTypeConverter(), "application/json", boot.jsonByteBufMediaTypeConverter(), "application/json",
				boot.ndJsonStringMediaTypeConverter(), "application/x-ndjson", boot.ndJsonByteBufMediaTypeConverter(), "application/x-ndjson",
				boot.textStringMediaTypeConverter(), "text/plain", boot.textByteBufMediaTypeConverter(), "text/plain"
			);
			converters.forEach((converter, own) -> {
				for(String type : List.of("application/json", "application/x-ndjson", "text/plain")) {
					// Types are upper-cased and given a charset parameter, so canConvert must
					// ignore case and parameters. Each converter must also accept only its own
					// media type among the three.
					assertEquals(type.equals(own), converter.canConvert(type.toUpperCase() + "; charset=utf-8"), own + " " + type);
				}
			});
		});
	}
}

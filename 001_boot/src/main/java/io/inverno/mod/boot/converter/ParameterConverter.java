package io.inverno.mod.boot.converter;

import io.inverno.mod.base.converter.CompoundDecoder;
import io.inverno.mod.base.converter.CompoundEncoder;
import io.inverno.mod.base.converter.ObjectConverter;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * <p>
 * Converts parameter values to and from {@code String}: strings, the primitive types and their
 * wrappers, and the types of the compound decoders and encoders it is given.
 * </p>
 *
 * <p>
 * Compound decoders and encoders are asked first, in their order, for the types they can convert.
 * A null value converts to null.
 * </p>
 */
public class ParameterConverter implements ObjectConverter<String> {

	/**
	 * The parsers of the built-in types, by wrapper type.
	 */
	private static final Map<Class<?>, Function<String, ?>> PARSERS = Map.of(
		String.class, Function.identity(),
		Boolean.class, ParameterConverter::parseBoolean,
		Byte.class, Byte::valueOf,
		Short.class, Short::valueOf,
		Integer.class, Integer::valueOf,
		Long.class, Long::valueOf,
		Float.class, Float::valueOf,
		Double.class, Double::valueOf,
		Character.class, ParameterConverter::parseCharacter
	);

	private List<CompoundDecoder<String, ?>> decoders = List.of();

	private List<CompoundEncoder<?, String>> encoders = List.of();

	/**
	 * <p>
	 * Sets the compound decoders, which are asked before the built-in types.
	 * </p>
	 *
	 * @param decoders the compound decoders
	 */
	public void setDecoders(List<CompoundDecoder<String, ?>> decoders) {
		this.decoders = decoders != null ? List.copyOf(decoders) : List.of();
	}

	/**
	 * <p>
	 * Sets the compound encoders, which are asked before the built-in types.
	 * </p>
	 *
	 * @param encoders the compound encoders
	 */
	public void setEncoders(List<CompoundEncoder<?, String>> encoders) {
		this.encoders = encoders != null ? List.copyOf(encoders) : List.of();
	}

	/**
	 * <p>
	 * Encodes a value with the first compound encoder that can encode its type, or as a built-in type.
	 * </p>
	 *
	 * @throws IllegalArgumentException if no encoder can encode the type of the value
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> String encode(T value) {
		if(value == null) {
			return null;
		}
		for(CompoundEncoder<?, String> encoder : this.encoders) {
			CompoundEncoder<Object, String> objectEncoder = (CompoundEncoder<Object, String>) encoder;
			if(objectEncoder.canEncode(value.getClass())) {
				return objectEncoder.encode(value);
			}
		}
		if(!PARSERS.containsKey(value.getClass())) {
			throw new IllegalArgumentException("Can't encode a value of unsupported type " + value.getClass().getName());
		}
		return String.valueOf(value);
	}

	/**
	 * <p>
	 * Decodes a value with the first compound decoder that can decode the type, or as a built-in type.
	 * </p>
	 *
	 * @throws IllegalArgumentException if no decoder can decode the type or if the value is not a value
	 *                                  of the type
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T decode(String value, Class<T> type) {
		if(value == null) {
			return null;
		}
		for(CompoundDecoder<String, ?> decoder : this.decoders) {
			CompoundDecoder<String, Object> objectDecoder = (CompoundDecoder<String, Object>) decoder;
			if(objectDecoder.canDecode(type)) {
				return objectDecoder.decode(value, type);
			}
		}
		Function<String, ?> parser = PARSERS.get(MethodType.methodType(type).wrap().returnType());
		if(parser == null) {
			throw new IllegalArgumentException("Can't decode '" + value + "' to unsupported type " + type.getName());
		}
		try {
			return (T) parser.apply(value);
		}
		catch(IllegalArgumentException e) {
			throw new IllegalArgumentException("Can't decode '" + value + "' to " + type.getName(), e);
		}
	}

	/**
	 * <p>
	 * Parses a boolean, which is {@code true} or {@code false} ignoring case.
	 * </p>
	 *
	 * @param value the value
	 *
	 * @return the boolean
	 */
	private static Boolean parseBoolean(String value) {
		if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			throw new IllegalArgumentException("Not a boolean");
		}
		return Boolean.valueOf(value);
	}

	/**
	 * <p>
	 * Parses a character, which is a one character string.
	 * </p>
	 *
	 * @param value the value
	 *
	 * @return the character
	 */
	private static Character parseCharacter(String value) {
		if(value.length() != 1) {
			throw new IllegalArgumentException("Not a single character");
		}
		return value.charAt(0);
	}
}

package io.inverno.mod.boot.converter;

/**
 * <p>
 * The {@code text/plain} media type converter on {@code String}, which converts values with a
 * parameter converter.
 * </p>
 *
 * <p>
 * A stream of values gives one chunk a value, and each chunk of a stream is decoded into one value;
 * a single value is decoded from all the chunks joined.
 * </p>
 */
public class TextStringMediaTypeConverter extends AbstractTextMediaTypeConverter<String> {

	/**
	 * <p>
	 * Creates a {@code text/plain} media type converter on {@code String}.
	 * </p>
	 *
	 * @param converter the parameter converter
	 */
	public TextStringMediaTypeConverter(ParameterConverter converter) {
		super(converter, RawCodec.STRING);
	}
}

package io.inverno.mod.boot.converter;

/**
 * <p>
 * The {@code application/x-ndjson} media type converter on {@code String}: a stream holds one JSON
 * value a line, and a single value is converted by the JSON converter.
 * </p>
 */
public class NdJsonStringMediaTypeConverter extends AbstractNdJsonMediaTypeConverter<String> {

	/**
	 * <p>
	 * Creates a {@code application/x-ndjson} media type converter on {@code String}.
	 * </p>
	 *
	 * @param converter the JSON converter
	 */
	public NdJsonStringMediaTypeConverter(JacksonStringConverter converter) {
		super(converter);
	}
}

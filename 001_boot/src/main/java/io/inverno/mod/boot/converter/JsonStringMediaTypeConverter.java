package io.inverno.mod.boot.converter;

/**
 * <p>
 * The {@code application/json} media type converter on {@code String}, which delegates to a JSON
 * converter.
 * </p>
 */
public class JsonStringMediaTypeConverter extends AbstractJsonMediaTypeConverter<String> {

	/**
	 * <p>
	 * Creates an {@code application/json} media type converter on {@code String}.
	 * </p>
	 *
	 * @param converter the JSON converter
	 */
	public JsonStringMediaTypeConverter(JacksonStringConverter converter) {
		super("application/json", converter);
	}
}

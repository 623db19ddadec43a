package io.inverno.mod.boot.converter;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * <p>
 * A JSON converter on {@code String} over an {@link ObjectMapper}.
 * </p>
 *
 * <p>
 * A stream of values is encoded as one JSON array; a JSON text split across chunks is decoded into
 * the elements of its root array, or into its root values.
 * </p>
 */
public class JacksonStringConverter extends AbstractJacksonConverter<String> {

	/**
	 * <p>
	 * Creates a JSON converter on {@code String}.
	 * </p>
	 *
	 * @param mapper the object mapper
	 */
	public JacksonStringConverter(ObjectMapper mapper) {
		super(mapper, RawCodec.STRING);
	}
}

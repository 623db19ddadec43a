package io.inverno.mod.boot.converter;

import io.inverno.mod.base.converter.CompoundDecoder;
import io.inverno.mod.base.converter.CompoundEncoder;
import io.inverno.mod.base.converter.ObjectConverter;
import java.util.List;

/**
 * <p>
 * TODO
 * </p>
 */
public class ParameterConverter implements ObjectConverter<String> {

	public void setDecoders(List<CompoundDecoder<String, ?>> decoders) { throw new UnsupportedOperationException(); }

	public void setEncoders(List<CompoundEncoder<?, String>> encoders) { throw new UnsupportedOperationException(); }

	@Override
	public <T> String encode(T value) { throw new UnsupportedOperationException(); }

	@Override
	public <T> T decode(String value, Class<T> type) { throw new UnsupportedOperationException(); }
}

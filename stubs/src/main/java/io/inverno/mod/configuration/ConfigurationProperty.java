/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * A configuration property, whose raw value is converted to the type asked for.
 * </p>
 *
 * <p>
 * A value already of the type asked for is given as it is; any other is converted from its string form: booleans ({@code true} or
 * {@code false}), numbers, strings, {@link URI}, enum constants by name and {@link InetSocketAddress} written {@code host:port}. Sets and
 * arrays are converted element by element, from a collection, an array or a comma-separated string. A value that cannot be converted gives
 * an empty Optional, or the default value.
 * </p>
 */
public final class ConfigurationProperty {

	private final Object value;

	/**
	 * <p>
	 * Creates a configuration property.
	 * </p>
	 *
	 * @param value the raw value
	 */
	public ConfigurationProperty(Object value) {
		this.value = value;
	}

	public Optional<Boolean> asBoolean() {
		return this.as(Boolean.class);
	}

	public boolean asBoolean(boolean defaultValue) {
		return this.as(Boolean.class, defaultValue);
	}

	public Optional<Integer> asInteger() {
		return this.as(Integer.class);
	}

	public int asInteger(int defaultValue) {
		return this.as(Integer.class, defaultValue);
	}

	public long asLong(long defaultValue) {
		return this.as(Long.class, defaultValue);
	}

	public float asFloat(float defaultValue) {
		return this.as(Float.class, defaultValue);
	}

	public <T> Optional<T> as(Class<T> type) {
		try {
			return Optional.ofNullable(convert(this.value, type));
		}
		catch(IllegalArgumentException e) {
			return Optional.empty();
		}
	}

	public <T> T as(Class<T> type, T defaultValue) {
		return this.as(type).orElse(defaultValue);
	}

	public <T> Set<T> asSetOf(Class<T> type, Set<T> defaultValue) {
		try {
			return elements(this.value).stream().map(element -> convert(element, type)).collect(Collectors.toCollection(LinkedHashSet::new));
		}
		catch(IllegalArgumentException e) {
			return defaultValue;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T[] asArrayOf(Class<T> type, T[] defaultValue) {
		try {
			List<T> list = elements(this.value).stream().map(element -> convert(element, type)).collect(Collectors.toList());
			return list.toArray((T[]) Array.newInstance(type, list.size()));
		}
		catch(IllegalArgumentException e) {
			return defaultValue;
		}
	}

	private static List<?> elements(Object value) {
		if(value instanceof Collection) {
			return List.copyOf((Collection<?>) value);
		}
		if(value.getClass().isArray()) {
			return Arrays.asList((Object[]) value);
		}
		return Arrays.stream(value.toString().split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T convert(Object value, Class<T> type) throws IllegalArgumentException {
		if(type.isInstance(value)) {
			return type.cast(value);
		}
		String s = value.toString().trim();
		Object converted;
		if(type == Boolean.class) {
			if(!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
				throw new IllegalArgumentException("Not a boolean: " + s);
			}
			converted = Boolean.valueOf(s);
		}
		else if(type == Integer.class) {
			converted = Integer.valueOf(s);
		}
		else if(type == Long.class) {
			converted = Long.valueOf(s);
		}
		else if(type == Float.class) {
			converted = Float.valueOf(s);
		}
		else if(type == Double.class) {
			converted = Double.valueOf(s);
		}
		else if(type == String.class) {
			converted = s;
		}
		else if(type == URI.class) {
			converted = URI.create(s);
		}
		else if(type.isEnum()) {
			converted = Enum.valueOf((Class<Enum>) type, s);
		}
		else if(type == InetSocketAddress.class) {
			int colon = s.lastIndexOf(':');
			if(colon < 0) {
				throw new IllegalArgumentException("Not a host:port address: " + s);
			}
			converted = InetSocketAddress.createUnresolved(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1)));
		}
		else {
			throw new IllegalArgumentException("Can't convert to " + type.getName() + ": " + s);
		}
		return (T) converted;
	}
}

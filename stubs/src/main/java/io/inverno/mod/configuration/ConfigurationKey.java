/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.util.Objects;

/**
 * <p>
 * A configuration key: a property name, whose value may be defined for particular parameters.
 * </p>
 */
public interface ConfigurationKey {

	/**
	 * <p>
	 * A parameter of a configuration key, such as {@code env=prod}.
	 * </p>
	 */
	final class Parameter {

		private final String key;

		private final Object value;

		private Parameter(String key, Object value) {
			this.key = Objects.requireNonNull(key);
			this.value = Objects.requireNonNull(value);
		}

		/**
		 * <p>
		 * Creates a parameter.
		 * </p>
		 *
		 * @param key   the parameter key
		 * @param value the parameter value
		 *
		 * @return a parameter
		 */
		public static Parameter of(String key, Object value) {
			return new Parameter(key, value);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Parameter && this.key.equals(((Parameter) obj).key) && this.value.equals(((Parameter) obj).value);
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.key, this.value);
		}

		@Override
		public String toString() {
			return this.key + "=" + this.value;
		}
	}
}

/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 * A configuration source holding the values it is given in memory.
 * </p>
 */
public class MapConfigurationSource implements ConfigurationSource<MapConfigurationSource, String, Object> {

	private final Map<String, Map<Set<ConfigurationKey.Parameter>, Object>> values = new HashMap<>();

	@Override
	public MapConfigurationSource with(String name, Object value, ConfigurationKey.Parameter... parameters) {
		this.values.computeIfAbsent(name, n -> new HashMap<>()).put(Set.of(parameters), value);
		return this;
	}

	@Override
	public List<ConfigurationQueryResult> get(String[] names, ConfigurationKey.Parameter... parameters) {
		Set<ConfigurationKey.Parameter> queried = Set.of(parameters);
		return Stream.of(names)
			.map(name -> {
				Map<Set<ConfigurationKey.Parameter>, Object> defined = this.values.getOrDefault(name, Map.of());
				Object value = defined.containsKey(queried) ? defined.get(queried) : defined.get(Set.<ConfigurationKey.Parameter>of());
				return new ConfigurationQueryResult(value != null ? new ConfigurationProperty(value) : null);
			})
			.collect(Collectors.toList());
	}
}

package io.inverno.mod.boot;

import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.configuration.Configuration;

/**
 * <p>
 * Boot net client configuration.
 * </p>
 */
@Configuration(generateBean = false)
public interface BootNetClientConfiguration extends NetClientConfiguration {
	
}

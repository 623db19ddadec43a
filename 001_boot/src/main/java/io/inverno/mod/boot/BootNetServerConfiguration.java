package io.inverno.mod.boot;

import io.inverno.mod.base.net.NetServerConfiguration;
import io.inverno.mod.configuration.Configuration;

/**
 * <p>
 * Configuration for boot network servers.
 * </p>
 * 
 * <p>
 * This is strictly equivalent to {@link NetServerConfiguration}.
 * </p>
 * 
 */
@Configuration(generateBean = false)
public interface BootNetServerConfiguration extends NetServerConfiguration {

}

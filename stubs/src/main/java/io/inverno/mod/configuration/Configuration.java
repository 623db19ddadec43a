/*
 * Stand-in for the configuration module of the framework (io.inverno.mod.configuration), which is not
 * here: only what the configuration loaders of this project call.
 */
package io.inverno.mod.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks a configuration interface.
 * </p>
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Configuration {

	/**
	 * <p>
	 * Tells whether a configuration bean should be generated for the interface.
	 * </p>
	 *
	 * @return true to generate a bean
	 */
	boolean generateBean() default true;
}

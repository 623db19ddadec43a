/*
 * Stand-in for the annotations of the IoC framework (io.inverno.core.annotation), which is not here.
 */
package io.inverno.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks a bean class whose instance supplies the bean rather than being it.
 * </p>
 */
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Wrapper {

}

/*
 * Class-level annotation kept at runtime that carries a string name, defaulting to "unknown-flow".
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Flow {
    String value() default "unknown-flow";
}

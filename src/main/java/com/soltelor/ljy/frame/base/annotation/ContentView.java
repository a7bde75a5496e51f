/*
 * Class-level annotation kept at runtime that carries an int, defaulting to -1 when unset.
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	public int value() default -1;
}

/*
 * Field annotation kept at runtime for reflection, carrying an int id defaulting to -1, a name,
 * and a listener-binding flag.
 */
package com.soltelor.ljy.frame.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {

    public int value() default -1;

    public String name() default "unknown";

    public boolean isBindListener() default false;
}

/*
 * Runtime-visible type annotation with optional value and usage strings; its Spring @Component
 * meta-annotation lets component scanning register classes that carry it.
 */
package com.brirazo.clstype.tagging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@TagDefining(value = "SPRING任务定义")
public @interface AppTasking {
    public String value() default "";
    public String usage() default "tasking";
}

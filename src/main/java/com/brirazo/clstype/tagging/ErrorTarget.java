/*
 * Runtime-visible field tag whose value becomes the explanation text registered for the error code
 * held in that public static int field.
 */
package com.brirazo.clstype.tagging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@TagDefining(value = "错误解析定义条目")
public @interface ErrorTarget {
    public String value() default "错误描述";
}

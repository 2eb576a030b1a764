/*
 * Runtime-visible version tag for types, fields and methods, defaulting to "1.0.0"; VersionOp
 * reads it through reflection, with a fallback the caller supplies.
 */
package com.brirazo.clstype.tagging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@TagDefining(value = "版本信息定义")
public @interface AppVersion {
    public String value() default "1.0.0";
}

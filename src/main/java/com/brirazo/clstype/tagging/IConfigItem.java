/*
 * Attribute-free runtime marker for types and methods; because it is meta-annotated with
 * @Component, Spring component scanning treats annotated classes as components.
 */
package com.brirazo.clstype.tagging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@TagDefining(value = "CONFIG配置属性")
public@interface IConfigItem {
}

/*
 * Runtime type annotation that MOPCenter.addCommand reads to build a command key: name, prefixed
 * by group and a dot unless group is ".".
 */
package com.brirazo.manage.cliexec;

import com.brirazo.clstype.tagging.TagDefining;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@TagDefining("RPC服务点规范")
public @interface ManageRef
{
	String name();
	String group() default ".";
}

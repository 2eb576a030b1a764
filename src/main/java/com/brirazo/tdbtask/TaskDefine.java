/*
 * Runtime-retained method annotation with a required dbkey string and an optional exconf string
 * that defaults to empty; it also carries Spring's Component marker.
 */
package com.brirazo.tdbtask;

import com.brirazo.clstype.tagging.TagDefining;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@TagDefining("错误编码集合")
public @interface TaskDefine {

    String dbkey();

    String exconf() default "";

}

/*
 * Runtime-visible class marker that ErrorProxy.proxyExplain checks before scanning a class's
 * ErrorTarget fields; @Component also makes marked classes candidates for component scanning.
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
@TagDefining(value = "错误编码集合")
public @interface ErrorCodec {
    public String value() default "";
    public String usage() default "错误解析类";
}

/*
 * Runtime-visible type marker whose usage attribute has no default, so every use must supply it;
 * @Component makes marked classes scanning candidates.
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
@TagDefining(value = "CONFIG配置属性")
public@interface SpringScan {
    public String usage();
}

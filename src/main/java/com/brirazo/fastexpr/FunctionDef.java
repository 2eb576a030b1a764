package com.brirazo.fastexpr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 定义了容器和函数级别
 * 类上标注名称空间,公有方法上标注函数名
 * 两者都标注后方法才会被注册为Fel函数
 */
@Target({ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface FunctionDef {
    /*名称空间或函数名 */
    String name();
}

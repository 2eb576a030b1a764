/*
 * Registers methods of an annotated object as global Fel functions. The class must carry
 * FunctionDef for its namespace, and each public declared method needs its own FunctionDef. Each
 * match is wrapped in a FuncBridge bound to the object, added to the shared FluentExpr engine and
 * logged.
 */
package com.brirazo.fastexpr;

import com.brinotra.logger.ServerLogit;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import jodd.util.StringUtil;

/*
 * 全局Fel函数的注册器
 */
public interface FunctionSet {

    /*	扫描bean并注册全局Fel函数	*/
    static void mapFunction(Object bean) {
        // A null bean throws NullPointerException here.
        Class<?> clazz = bean.getClass();
        FunctionDef cdef = clazz.getAnnotation(FunctionDef.class);
        // Without the class-level annotation nothing is registered, even if some methods are
        // annotated.
        if (cdef == null) return;
        // getDeclaredMethods covers only methods declared on this class itself, not inherited
        // ones.
        for (Method method : clazz.getDeclaredMethods()) {
            String citf = cdef.name().trim();   //名称空间
            FunctionDef mdef = method.getAnnotation(FunctionDef.class);
            if (mdef == null) continue;

            int modify = method.getModifiers();
            String mitf = mdef.name().trim(); //名字
            if (Modifier.isPublic(modify)) {
                // A blank or whitespace name falls back to the Java method name, so
                // @FunctionDef(name="") on max in namespace math registers math_max.
                if (StringUtil.isBlank(mitf)) {
                    mitf = method.getName();
                }

                FuncBridge  newfunc = new FuncBridge(citf,mitf);
                            newfunc.bind(bean,method);
                FluentExpr.engine.addFun(newfunc);

                String  cname = clazz.getName();
                String start = "com.brirazo.fastexpr.";
                // Classes inside the fastexpr package are logged without the prefix, so
                // "com.brirazo.fastexpr.MathFns" logs as "MathFns".
                if(cname.startsWith(start)){
                    int len = start.length();
                    cname = cname.substring(len);
                }

                ServerLogit.print("添加全局Fel函数["+newfunc.getName()+"]实现" +
                        cname.trim()+"."+method.getName()+"()"
                );
            }
        }
    }

}

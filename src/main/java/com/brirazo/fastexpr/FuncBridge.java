/*
 * Adapts a reflected Java method to Fel's function interface. It carries a name and, once bind has
 * supplied the target object and method, passes each call's arguments to Method.invoke.
 */
package com.brirazo.fastexpr;

import com.greenpineyu.fel.function.CommonFunction;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/*
 * Fel函数到反射方法的桥接
 * 调用时以反射执行绑定的方法(静态方法不需要bean)
 */
@SuppressWarnings("all")
public class FuncBridge extends CommonFunction {
    private String name;
    private Object bean;
    private Method method;

    public FuncBridge(String name) {
        this.name = name;
    }

    /**
     * Joins namespace and function with an underscore, so ("math", "max") gives "math_max".
     */
    public FuncBridge(String space, String func) {
        this(space +"_"+ func);
    }

    public final String getName() {
        return this.name;
    }

    public final void bind(Object bean, Method method) {
        this.bean = bean;
        this.method = method;
    }

    public Object call(Object[] arguments) {

        try {
            // Static methods are invoked with no receiver, so the bound bean is ignored for them.
            // Any failure, including a call before bind or an exception thrown inside the method,
            // is rethrown wrapped in a RuntimeException.
            int modify = method.getModifiers();
            if (Modifier.isStatic(modify)) {
                return method.invoke(null, arguments);
            }
            return method.invoke(this.bean, arguments);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

}

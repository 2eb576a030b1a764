/*
 * Wraps one reflected method so callers can check its shape (concrete, not bridge or synthetic,
 * static or not, return and parameter types from allowed lists) and then call it with an unordered
 * bag of arguments matched by type.
 */
package com.brirazo.clstype;

import com.alibaba.fastjson.JSONObject;
import com.brirazo.clstype.jsonops.JSONDo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 方法代理: 检查方法的形式,并按参数类型匹配实参后调用
 *
 */
public class IMethod {
	
	private final Method method;
	
	public IMethod(Method method) {
		this.method = method;
	}
	
	/**
	 * 非抽象、非桥接、非合成方法
	 */
	public final boolean isAllow() {
		int mod = method.getModifiers();
		return !Modifier.isAbstract(mod) && !method.isBridge() && !method.isSynthetic();
	}
	
	/**
	 * 返回void或Void
	 */
	public final boolean isVReturn() {
		Class<?> rtn = method.getReturnType();
		return rtn == void.class || rtn == Void.class;
	}
	
	public final boolean isStatic() {
		return Modifier.isStatic(method.getModifiers());
	}
	
	/**
	 * 返回类型在returns之中,且每个参数类型都在args之中
	 */
	public final boolean verifys(List<Class<?>> returns, List<Class<?>> args) {
		// contains compares classes by equality, so a parameter declared as a supertype of an
		// allowed class is rejected.
		if (!returns.contains(method.getReturnType())) {
			return false;
		}
		for (Class<?> ptype : method.getParameterTypes()) {
			if (!args.contains(ptype)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 每个参数取实参中第一个该类型的实例(JSONObject参数可取JSONDo实参的JSONObject),无则为null
	 */
	public final Object invoke(Object target, List<Object> args) {
		Class<?>[] ptypes = method.getParameterTypes();
		Object[] values = new Object[ptypes.length];
		// Each parameter scans the whole list in order and takes the first fit, so one argument
		// can fill several parameters, null arguments never match, and an unmatched parameter
		// stays null.
		for (int i = 0; i < ptypes.length; i++) {
			for (Object arg : args) {
				if (ptypes[i].isInstance(arg)) {
					values[i] = arg; break;
				}
				if (ptypes[i] == JSONObject.class && arg instanceof JSONDo) {
					values[i] = ((JSONDo) arg).json(); break;
				}
			}
		}
		try {
			return method.invoke(target, values);
		} catch (InvocationTargetException e) {
			// Unwraps reflection so callers see the method's own runtime exception; checked
			// exceptions and errors are wrapped in a RuntimeException.
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}

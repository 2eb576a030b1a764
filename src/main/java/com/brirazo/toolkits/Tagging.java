/*
 * Looks up an annotation on a class or method and, when absent, climbs the superclass chain, so a
 * tag on a parent class or overridden method also counts for subclasses that do not repeat it.
 */
package com.brirazo.toolkits;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

/**
 * 注解(标签)读取工具,类与方法的注解也从父类查找(如Spring CGLIB子类)
 * 
 * 
 */
public final class Tagging {

	private Tagging() {
	}

	public static boolean hasTag(AnnotatedElement elem, Class<? extends Annotation> tag) {
		return getTag(elem, tag) != null;
	}

	public static <A extends Annotation> A getTag(AnnotatedElement elem, Class<A> tag) {
		A found = elem.getAnnotation(tag);
		if (found != null) {
			return found;
		}
		if (elem instanceof Class) {
			Class<?> parent = ((Class<?>) elem).getSuperclass();
			return parent == null ? null : getTag(parent, tag);
		}
		if (elem instanceof Method) {
			Method method = (Method) elem;
			Class<?> parent = method.getDeclaringClass().getSuperclass();
			for (; parent != null; parent = parent.getSuperclass()) {
				try {
					// Returns from the first ancestor declaring the same name and parameter types;
					// if that method lacks the tag, the recursive call keeps climbing from its
					// class.
					return getTag(parent.getDeclaredMethod(method.getName(), method.getParameterTypes()), tag);
				} catch (NoSuchMethodException e) {
					// 继续查找上一级
				}
			}
		}
		return null;
	}
}

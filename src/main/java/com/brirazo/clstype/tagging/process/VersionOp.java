/*
 * Static helpers that read the AppVersion value from a field, method or class through reflection.
 */
package com.brirazo.clstype.tagging.process;

import com.brirazo.clstype.tagging.AppVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VersionOp {
	static final Class<AppVersion> FINDER = AppVersion.class;
	
	public static boolean has(Field field) {
		return field.isAnnotationPresent(FINDER);
	}
	public static boolean has(Method method) {
		return method.isAnnotationPresent(FINDER);
	}
	public static boolean has(Class<?> clazz) {
		return clazz.isAnnotationPresent(FINDER);
	}
	
	/**
	 * getAnnotation returns null when the tag is absent, so call has first; the two-argument forms
	 * below do that check and return verno instead.
	 */
	public final static String get(Field field) {
		return field.getAnnotation(FINDER).value();
	}
	public final static String get(Method method) {
		return method.getAnnotation(FINDER).value();
	}
	public final static String get(Class<?> clazz) {
		return clazz.getAnnotation(FINDER).value();
	}
	
	/**
	 * For example, an untagged field with verno "2.0" yields "2.0".
	 */
	public static String get(Field field, String verno) {
		return has(field) ? get(field) : verno;
	}
	public static String get(Method method, String verno) {
		return has(method) ? get(method) : verno;
	}
	public static String get(Class<?> clazz, String verno) {
		return has(clazz) ? get(clazz) : verno;
	}
}

/*
 * Wraps a live fastjson object and reads or writes it by dotted paths with any leading "$."
 * dropped. Writers walk the path through child, creating missing objects, while find stops with
 * null once a step is not an object. Nodes from getNode, newNode and newArr share the underlying
 * objects, so writes through them show in the parent's export.
 */
package com.brirazo.clstype;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.TypeUtils;

/**
 * JSON对象节点,按点分路径读写("a.b"与"$.a.b"为同一路径)
 *
 */
public class JSONDat {
	
	private final JSONObject inner;
	
	public JSONDat() {
		this(new JSONObject(true));
	}
	public JSONDat(JSONObject inner) {
		this.inner = inner;
	}
	
	/**
	 * 解析JSON文本(宽松格式,如单引号、无引号键名)
	 */
	public static JSONDat parse(String text) {
		return new JSONDat(JSON.parseObject(text, Feature.OrderedField));
	}
	
	public static String export(JSONDat json) {
		return json.export();
	}
	public final String export() {
		return inner.toJSONString();
	}
	
	/**
	 * 路径所在的子对象(活引用, 不存在时创建空对象)
	 */
	public final JSONDat getNode(String path) {
		JSONObject node = inner;
		for (String key : keys(path)) {
			node = child(node, key);
		}
		return new JSONDat(node);
	}
	
	/**
	 * 在name下放入新的空对象并返回
	 */
	public final JSONDat newNode(String name) {
		JSONObject node = new JSONObject(true);
		inner.put(name, node);
		return new JSONDat(node);
	}
	
	/**
	 * 在name下放入新的空数组并返回
	 */
	public final JSONList newArr(String name) {
		JSONArray array = new JSONArray();
		inner.put(name, array);
		return new JSONList(array);
	}
	
	/**
	 * 设置路径上的值,缺少的上级对象自动创建
	 */
	public final void setValue(String path, Object value) {
		String[] keys = keys(path);
		JSONObject node = inner;
		for (int i = 0; i < keys.length - 1; i++) {
			node = child(node, keys[i]);
		}
		// For "a.b.c" the loop walks only a and b, creating them if absent, and c receives the
		// value.
		node.put(keys[keys.length - 1], value);
	}
	
	public final int intValue(String path) {
		Object value = find(path);
		// A missing path or a non-object step gives 0 rather than casting null.
		return value == null ? 0 : TypeUtils.castToInt(value);
	}
	
	public final String strValue(String path) {
		return TypeUtils.castToString(find(path));
	}
	
	public String toString() {
		return export();
	}
	
	private Object find(String path) {
		Object value = inner;
		for (String key : keys(path)) {
			if (!(value instanceof JSONObject)) {
				return null;
			}
			value = ((JSONObject) value).get(key);
		}
		return value;
	}
	
	private static JSONObject child(JSONObject node, String key) {
		Object value = node.get(key);
		// A key holding a scalar or array is overwritten with a fresh object, so writing a deeper
		// path discards that value.
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		JSONObject created = new JSONObject(true);
		node.put(key, created);
		return created;
	}
	
	private static String[] keys(String path) {
		String trimed = path.startsWith("$.") ? path.substring(2) : path;
		return trimed.split("\\.");
	}
}

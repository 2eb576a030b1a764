/*
 * Wraps a live JSON array where each appended item holds one key mapped to a fresh ordered object;
 * the returned node writes straight into that inner object.
 */
package com.brirazo.clstype;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON数组节点,每个元素为{key:{...}}
 *
 */
public class JSONList {
	
	private final JSONArray inner;
	
	public JSONList(JSONArray inner) {
		this.inner = inner;
	}
	
	/**
	 * 追加{key:{}}并返回内层对象
	 */
	public final JSONDat addNode(String key) {
		JSONObject item = new JSONObject(true);
		JSONObject node = new JSONObject(true);
		item.put(key, node);
		inner.add(item);
		return new JSONDat(node);
	}
}

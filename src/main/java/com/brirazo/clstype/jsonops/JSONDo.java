/*
 * Wraps one fastjson JSON node, either an object or an array, and supplies the json() and array()
 * sources that the mixed-in interface methods work on. Static factories build a wrapper from text,
 * Java objects, maps, lists, environment variables or system properties. Child wrappers made by
 * childJson, childArray, putJson and the other helpers keep a link to their parent, share the
 * parent's underlying node and pass warnings up that chain. Export methods serialize the node with
 * dates written in fastjson's date format.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONDo implements JSON2O, JSON2A {
	
	/**
	 * The JSONObject or JSONArray that json() or array() expose; it may be null, in which case
	 * both accessors return null.
	 */
	private JSON origin; //基层对象 可以是Array 或者 Json
	private JSONDo parent; //上一层的引用
	
	/**
	 * Used only by welform, to add indentation on top of the date format.
	 */
	private static SerializerFeature PR = SerializerFeature.PrettyFormat;
	private static final SerializerFeature WD = SerializerFeature.WriteDateUseDateFormat;

	/**
	 * 初始连接一个JSON<Br>
	 */
	public JSONDo(JSON json) {
		origin = json;
	}
	public JSONDo(JSONDo top, JSON json) {
		// Shares json with its caller rather than copying it, so edits made through this child
		// change the parent's tree.
		parent = top;
		origin = json;
	}

	/**
	 * 
	 * 向上查询父类<br>
	 * 
	 */
	public final JSONDo parent() {
		return parent;
	}
	

	/**
	 * 创建一个JSONO
	 */
	public static JSONDo newJson() {
		return new JSONDo(new JSONObject());
	}
	
	/**
	 * 创建一个列表
	 */
	public static JSONDo newArray() {
		return new JSONDo(new JSONArray());
	}
	
	/**
	 * 创建一个JSONDo<br>
	 */
	public static JSONDo from(String string) {
		// Picks the node type from the first non-blank character; for example, " [1,2]" becomes an
		// array wrapper, and text starting with anything but [ or { throws.
		String tostr = string.trim();
		if (tostr.startsWith("[")) {
			JSONArray json = JSONArray.parseArray(tostr);
			return new JSONDo(json);
		} else if (tostr.startsWith("{")) {
			JSONObject json = JSONObject.parseObject(tostr);
			return new JSONDo(json);
		}
		throw new RuntimeException("字符串不合规则");
	}
	
	/**
	 * 从ENV创建<br>
	 */
	public static JSONDo fromEnv() {
		Map<String, String> env =  System.getenv();//仅仅读取环境变量
		// The unmodifiable view is used to widen Map<String,String> to Map<String,Object>;
		// fastjson's JSONObject keeps that map as its store, so writes through this wrapper are
		// refused.
		Map<String, Object> map = Collections.unmodifiableMap(env);
		return new JSONDo(new JSONObject(map));
	}
	/**
	 * 从SYS创建<br>
	 */
	public static JSONDo fromSys() {
		// Properties keys are turned into strings and copied into a writable HashMap, so key order
		// is not kept.
		Map<String, Object> map = new HashMap<String, Object>();
		Map<Object, Object> props = System.getProperties();
		for(Object ak : props.keySet()) {
			map.put(ak.toString(), props.get(ak));
		}
		return new JSONDo(new JSONObject(map));
	}
	
	/**
	 * 从对象进行转换<br>
	 */
	public static JSONDo from(Object target) {
		// A null target gives an empty object; otherwise the value is round-tripped through JSON
		// text, so targets that serialize to neither an object nor an array, such as a plain
		// String or a number, make from(String) throw.
		if(target == null) { return newJson(); }
		String jsonstr = JSONObject.toJSONString(target);
		return from(jsonstr);
	}

	/**
	 * 从Array创建<br>
	 */
	public static JSONDo fromArr(Object... array) {
		return fromList(Arrays.asList(array));
	}
	/**
	 * 从Map创建<br>
	 */
	public static JSONDo fromMap(Map<String, ?> nmap) {
		// A copy, in the map's order, so the wrapper can be edited without touching nmap.
		Map<String, Object> copy = new LinkedHashMap<String, Object>(nmap);
		return new JSONDo(new JSONObject(copy));
	}
	
	/**
	 * 从List创建<br>
	 */
	public static JSONDo fromList(List<?> list) {
		// A copy, so the wrapper can be edited without touching list.
		List<Object> copy = new ArrayList<Object>(list);
		return new JSONDo(new JSONArray(copy));
	}
	/**
	 * 数据对象<br>
	 */
	@Override
	public final JSONObject json() {
		// The type check runs only when origin is non-null, so a wrapper over an array throws here
		// instead of failing on the cast.
		if (origin != null) {
			Class<?> cmp = JSONObject.class;
			Class<?> clz = origin.getClass();
			if (!cmp.isAssignableFrom(clz)) {
				String msg = "非正确的JSON类型";
				throw new RuntimeException(msg);
			}
		}
		return (JSONObject) origin;
	}
	/**
	 * 数据对象<br>
	 */
	@Override
	public final JSONArray array() {
		if (origin != null) {
			Class<?> cmp = JSONArray.class;
			Class<?> clz = origin.getClass();
			if (!cmp.isAssignableFrom(clz)) {
				String msg = "非正确的ARRAY类型";
				throw new RuntimeException(msg);
			}
		}
		return (JSONArray) origin;
	}

	/**
	 * 警告，交给上一层处理
	 */
	@Override
	public void warn(String where, String what) {
		// Warnings climb the parent chain to the root; at a root with no parent they are dropped.
		if(parent != null) {
			parent.warn(where, what);
		}
	}
	
	/**
	 * 输出<br>
	 */
	public static String export(Object other) {
		// WriteDateUseDateFormat writes Date values as formatted strings instead of epoch numbers.
		return JSON.toJSONString(other, WD);
	}
	public final String export() {
		return JSON.toJSONString(origin, WD);
	}
	public final String welform() {
		return JSON.toJSONString(origin, WD, PR);
	}
	
	/**
	 * 列表的基本操作<br>
	 */
	public final JSONDo addJson() {
		// Uses the current size as the index, so the new object goes one past the last element.
		int size = array().size();
		return setJson(size);
	}
	public final JSONDo addArray() {
		int size = array().size();
		return setArray(size);
	}
	/**
	 * Stores a fresh object at dtidx, then wraps that same stored instance as a child whose parent
	 * is this wrapper.
	 */
	public JSONDo setJson(int dtidx) {
		set(dtidx, new JSONObject());
		return childJson(dtidx);
	}
	public JSONDo setArray(int dtidx) {
		set(dtidx, new JSONArray());
		return childArray(dtidx);
	}
	
	
	/**
	 * MAP的基本操作
	 */
	public JSONDo putJson(String dtkey) {
		// Any existing value at dtkey is replaced by an empty object, and the returned child
		// writes into it.
		put(dtkey, new JSONObject());
		return childJson(dtkey);
	}
	public JSONDo putArray(String dtkey) {
		put(dtkey, new JSONArray());
		return childArray(dtkey);
	}
	
	
	/**
	 * 子绑定<br>
	 */
	public final JSONDo childJson(int dtidx) {
		return new JSONDo(this, json(dtidx));
	}
	public final JSONDo childArray(int dtidx) {
		return new JSONDo(this, array(dtidx));
	}
	public final JSONDo childJson(String dtkey) {
		return new JSONDo(this, json(dtkey));
	}
	public final JSONDo childArray(String dtkey) {
		return new JSONDo(this, array(dtkey));
	}
	
	/**
	 * Demonstrates the factories, indexed adds, nested puts, the type checks and the various read
	 * styles, printing each result to standard output.
	 */
	public static void main(String[] args) {
		JSONDo json = JSONDo.newJson();
		JSONDo array = JSONDo.newArray();
		array.add(0, "xxxx");
		array.add(10, "xxxx");
		System.out.println(array.export());
		json.put("a", "tester");
		json.put("c", 12);
		json.putJson("subjson");
		json.putArray("subarray");
		System.out.println(json.isJson());
		System.out.println(json.isArray());
		System.out.println(json.export());
		System.out.println(json.get("xxx"));
		System.out.println(json.getOr("xxx", "xxx"));
		System.out.println(json.read("xxx"));
		System.out.println(json.read(10));
	}

}

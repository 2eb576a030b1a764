/*
 * Wraps one fastjson container, either a JSONArray or a JSONObject, and reads and writes its
 * members one or two levels deep. Each level is addressed by an int position or a String key.
 * Reads, writes and has() first run a validCheck overload, which throws RuntimeException for the
 * wrong container kind, a negative or out-of-range position, a blank key, or an absent required
 * member; removals and copies instead skip whatever does not fit. Two-level writes call makeIfNull
 * first to create a missing child container, then putItem appends or replaces inside it. Typed
 * getters funnel into getItem or readItem, and date helpers convert through TimeUtil or epoch
 * milliseconds. opsArray and opsRefer return child wrappers that share the child container and
 * report this wrapper as their parent.
 */
package com.brirazo.clstype;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;

import jodd.util.StringUtil;

/**
 * 针对 JSON 操作的封装类，提供：<br/>
 * 【1】读写前的有效性检查<br/>
 * 【2】日期类型的读写处理<br/>
 * 【3】多层数组、对象的成员读写<br/>
 */
@Deprecated
public final class JSONOps {

	// 原始的 JSON 对象
	private JSON origin;
	// 上级结构对象
	private JSONOps upone;
	// 数组结构对象
	private JSONArray array;
	// 引用结构对象
	private JSONObject refer;
	/** 空对象，没有任何内容 **/
	public static final JSONOps NULL = new JSONOps();

	/**
	 * Each instance wraps at most one container: array or refer, and origin points to that same
	 * object. The no-argument form builds an empty object-backed wrapper.
	 */
	public JSONOps() {
		// NULL is built through this path too, so it is object-backed, and any int-addressed call
		// on it throws JSON[ARRAY=NULL] in validCheck.
		this(false);
	}
	/**
	 * true gives an empty array-backed wrapper, false an empty object-backed one; origin aliases
	 * the container just created so that export serializes it.
	 */
	public JSONOps(boolean array) {
		if (array) {
			this.array = new JSONArray();
			this.origin = this.array;
		} else {
			this.refer = new JSONObject();
			this.origin = this.refer;
		}
	}

	/**
	 * Only the first character decides the kind. Text with leading whitespace, or any scalar JSON,
	 * leaves both containers and origin null, and the indexed and keyed accessors then fail in
	 * validCheck. A null text throws NullPointerException from startsWith.
	 */
	public JSONOps(String text) {
		if (text.startsWith("[")) {
			this.array = JSON.parseArray(text);
			this.origin = this.array;
		} else if (text.startsWith("{")) {
			this.refer = JSON.parseObject(text);
			this.origin = this.refer;
		}
	}
	/**
	 * Stores the caller's array reference itself, so writes through this wrapper change that
	 * JSONArray and the reverse; a null argument leaves the wrapper with no container at all.
	 */
	public JSONOps(JSONArray array) {
		this.array = array;
		this.origin = array;
	}
	public JSONOps(JSONObject refer) {
		this.refer = refer;
		this.origin = refer;
	}

	/**
	 * Same first-character dispatch as the one-argument text constructor, and also records upone
	 * as the value parent() will return.
	 */
	public JSONOps(JSONOps upone, String text) {
		this.upone = upone;
		if (text.startsWith("[")) {
			this.array = JSON.parseArray(text);
			this.origin = this.array;
		} else if (text.startsWith("{")) {
			this.refer = JSON.parseObject(text);
			this.origin = this.refer;
		}
	}
	/**
	 * opsArray uses this form, so the child shares the array held inside the parent's structure
	 * and its edits show up in the parent's export.
	 */
	public JSONOps(JSONOps upone, JSONArray array) {
		this.upone = upone;
		this.array = array;
		this.origin = array;
	}
	/**
	 * opsRefer uses this form in the same way for object members.
	 */
	public JSONOps(JSONOps upone, JSONObject refer) {
		this.upone = upone;
		this.refer = refer;
		this.origin = refer;
	}

	/** 父类 **/
	public JSONOps parent() {
		// Null for every wrapper built without an upone argument, including those from parse; only
		// the three two-argument constructors set it.
		return this.upone;
	}

	/** 清空数据 **/
	public void clearData() {
		// Clears in place rather than swapping in a new container, so a parent structure or
		// another wrapper sharing the same array or object sees it empty too; with no container
		// held, nothing happens and nothing throws.
		if (this.refer != null) {
			this.refer.clear();
		}
		if (this.array != null) {
			this.array.clear();
		}
	}

	/* 复制数据 */
	/**
	 * 复制数据到本对象<br/>
	 * 【1】{A:B, C:D} + {E:F, G:H} = {A:B, C:D, E:F, G:H}<br/>
	 * 【2】[A:B, C:D] + [E:F, G:H] = [A:B, C:D, E:F, G:H]<br/>
	 **/
	public final void copyIn(JSONOps src) {
		// Merges only like with like, object into object or array into array; a mismatched pair
		// changes nothing and raises no error. For objects the source wins on shared keys, e.g.
		// {A:1} plus {A:2,B:3} gives {A:2,B:3}; for arrays the source elements are appended in
		// order, and nested containers are shared, not duplicated.
		if ((src.refer != null) && (this.refer != null)) {
			this.refer.putAll(src.refer);
		}
		if ((src.array != null) && (this.array != null)) {
			this.array.addAll(src.array);
		}
	}
	/**
	 * 复制本对象数据到目标对象<br/>
	 * 【1】{A:B, C:D} + {E:F, G:H} = {E:F, G:H, A:B, C:D}<br/>
	 * 【2】[A:B, C:D] + [E:F, G:H] = [E:F, G:H, A:B, C:D]<br/>
	 **/
	public final void copyOut(JSONOps dest) {
		// Mirror of copyIn with the roles swapped: this wrapper's keys overwrite same-named keys
		// in dest, and its elements are appended after dest's.
		if ((dest.refer != null) && (this.refer != null)) {
			dest.refer.putAll(this.refer);
		}
		if ((dest.array != null) && (this.array != null)) {
			dest.array.addAll(this.array);
		}
	}

	/* 移除成员 */
	public void rmvItem(int index) {
		// Positions at or past the end, and object-backed wrappers, are ignored without error;
		// List.remove shifts later elements down, so removing position 2 from [a,b,c,d] leaves
		// [a,b,d].
		if ((this.array != null) && (index < this.array.size())) {
			this.array.remove(index);
		}
	}
	/**
	 * An absent key, or an array-backed wrapper, leaves everything unchanged.
	 */
	public void rmvItem(String jskey) {
		if (this.refer != null) {
			this.refer.remove(jskey);
		}
	}

	public void rmvItem(int index, int jndex) {
		// Does nothing when the outer slot is missing or holds something other than an array, or
		// when the inner position is at or past the end.
		if ((this.array != null) && (index < this.array.size())) {
			Object jitem = this.array.get(index);
			if (jitem instanceof JSONArray) {
				JSONArray tarray = (JSONArray) jitem;
				if (jndex < tarray.size()) {
					tarray.remove(jndex);
				}
			}
		}
	}
	/**
	 * Removes jskey from the object at position index; a missing slot or a non-object element
	 * changes nothing.
	 */
	public void rmvItem(int index, String jskey) {
		if ((this.array != null) && (index < this.array.size())) {
			Object jitem = this.array.get(index);
			if (jitem instanceof JSONObject) {
				JSONObject trefer = (JSONObject) jitem;
				trefer.remove(jskey);
			}
		}
	}

	/**
	 * Acts only when jskey exists and holds an array and index lies between 0 and size-1; in every
	 * other case nothing changes.
	 */
	public void rmvItem(String jskey, int index) {
		if ((this.refer != null) && (this.refer.containsKey(jskey))) {
			Object jitem = this.refer.get(jskey);
			if (jitem instanceof JSONArray) {
				JSONArray tarray = (JSONArray) jitem;
				if ((index >= 0) && (index < tarray.size())) {
					tarray.remove(index);
				}
			}
		}
	}
	/**
	 * Acts only when jskey exists and holds an object; vskey is then removed from that inner
	 * object, with no error if it is absent.
	 */
	public void rmvItem(String jskey, String vskey) {
		if ((this.refer != null) && (this.refer.containsKey(jskey))) {
			Object jitem = this.refer.get(jskey);
			if (jitem instanceof JSONObject) {
				JSONObject trefer = (JSONObject) jitem;
				trefer.remove(vskey);
			}
		}
	}

	/* 成员添加 */
	public JSONOps putItem(int index, Object value) {
		// A JSONOps value is stored as the container it wraps, not as the wrapper, so it
		// serializes as plain JSON and stays shared with that wrapper; any other value, null
		// included, is stored as given.
		Object jreal = value;
		if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				jreal = jitem.array;
			}
			if (jitem.refer != null) {
				jreal = jitem.refer;
			}
		}

		// Writes may append but never leave gaps: position 0 needs only an array-backed wrapper,
		// while position n needs slot n-1 to exist, so n is at most size. With size 3, index 3
		// checks slot 2 and appends, index 2 overwrites, and index 5 fails on slot 4.
		if (index == 0) {
			validCheck(false, index);
		} else {
			validCheck(true, index - 1);
		}

		// At index 0 on a non-empty array this replaces the first element; nothing is ever
		// inserted in the middle.
		if (index == this.array.size()) {
			this.array.add(jreal);
		} else {
			this.array.set(index, jreal);
		}

		// Returning this lets writes chain, e.g. putItem(0, a).putItem(1, b) on an empty
		// array-backed wrapper.
		return this;
	}
	/**
	 * Keyed write on an object-backed wrapper: a null value deletes the key instead of storing a
	 * JSON null, and a wrapper value holding neither container stores nothing.
	 */
	public JSONOps putItem(String jskey, Object value) {
		validCheck(false, jskey);

		if (value == null) {
			this.refer.remove(jskey);
		} else if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				this.refer.put(jskey, jitem.array);
			}
			if (jitem.refer != null) {
				this.refer.put(jskey, jitem.refer);
			}
		} else {
			this.refer.put(jskey, value);
		}

		return this;
	}

	/**
	 * Writes into the inner array at outer position index. makeIfNull appends a new inner array
	 * when index equals the outer size, fills a null slot, and throws JSON[*NO-ARRAY] when the
	 * slot holds something else.
	 */
	public JSONOps putItem(int index, int jndex, Object value) {
		Object jreal = value;
		if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				jreal = jitem.array;
			}
			if (jitem.refer != null) {
				jreal = jitem.refer;
			}
		}

		// Must run before the inner check below, because validCheck(true, index, ...) needs the
		// outer slot to exist and to hold an array.
		makeIfNull(index, jndex);

		// Same no-gap rule one level down: position jndex needs jndex-1 present, so for [[x]] the
		// pair (0,1) appends and (0,3) fails. jndex 0 skips the check, since makeIfNull already
		// guaranteed the inner array.
		if (jndex > 0) {
			int cndex = jndex - 1;
			validCheck(true, index, cndex);
		}

		// Re-read from the outer array after makeIfNull, so a freshly created inner array is the
		// one written to.
		JSONArray tarray = this.array.getJSONArray(index);
		if (jndex == tarray.size()) {
			tarray.add(jreal);
		} else {
			tarray.set(jndex, jreal);
		}

		return this;
	}
	/**
	 * Sets a key inside the object at outer position index. The object is created when index
	 * equals the outer size or the slot is null; any other non-object element makes makeIfNull
	 * throw JSON[*NO-OBJECT].
	 */
	public JSONOps putItem(int index, String jskey, Object value) {
		Object jreal = value;
		if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				jreal = jitem.array;
			}
			if (jitem.refer != null) {
				jreal = jitem.refer;
			}
		}

		makeIfNull(index, jskey);
		// "*" only satisfies the non-blank key rule; with exist false this confirms that the outer
		// slot exists and holds an object, without requiring any inner key.
		validCheck(false, index, "*");

		JSONObject trefer = this.array.getJSONObject(index);
		// As in the one-level keyed write, null removes the inner key rather than storing a JSON
		// null.
		if (jreal == null) {
			trefer.remove(jskey);
		} else {
			trefer.put(jskey, jreal);
		}

		return this;
	}

	/**
	 * Writes into the array under jskey, creating it when the key is missing or maps to null; any
	 * other non-array value there makes makeIfNull throw JSON[*NO-ARRAY].
	 */
	public JSONOps putItem(String jskey, int index, Object value) {
		Object jreal = value;
		if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				jreal = jitem.array;
			}
			if (jitem.refer != null) {
				jreal = jitem.refer;
			}
		}

		makeIfNull(jskey, index);

		// Inner no-gap rule: for {"k":[a,b]}, index 2 checks slot 1 and appends, index 1
		// overwrites b, and index 4 fails on slot 3.
		if (index > 0) {
			int cndex = index - 1;
			validCheck(true, jskey, cndex);
		}

		JSONArray tarray = this.refer.getJSONArray(jskey);
		if (index == tarray.size()) {
			tarray.add(jreal);
		} else {
			tarray.set(index, jreal);
		}

		return this;
	}
	/**
	 * Sets vskey inside the object under jskey, creating that object when jskey is missing or
	 * null; the "*" check then confirms the member is an object before writing.
	 */
	public JSONOps putItem(String jskey, String vskey, Object value) {
		Object jreal = value;
		if (value instanceof JSONOps) {
			JSONOps jitem = (JSONOps) value;
			if (jitem.array != null) {
				jreal = jitem.array;
			}
			if (jitem.refer != null) {
				jreal = jitem.refer;
			}
		}

		makeIfNull(jskey, vskey);
		validCheck(false, jskey, "*");

		JSONObject trefer = this.refer.getJSONObject(jskey);
		if (jreal == null) {
			trefer.remove(vskey);
		} else {
			trefer.put(vskey, jreal);
		}

		return this;
	}

	/* 成员读取 */
	public Object getItem(int index) {
		// Even the get form requires the position to exist, since validCheck runs with exist true;
		// a position at or past the end throws JSON[I=n] instead of returning null.
		validCheck(true, index);
		return this.array.get(index);
	}
	/**
	 * The keyed get only requires an object-backed wrapper and a non-blank key, so an absent key
	 * returns null from the map.
	 */
	public Object getItem(String jskey) {
		validCheck(false, jskey);
		return this.refer.get(jskey);
	}

	/**
	 * Conversion of the element to clazz is left to fastjson's getObject on the array.
	 */
	public <T> T getItem(int index, Class<T> clazz) {
		validCheck(true, index);
		return this.array.getObject(index, clazz);
	}
	public <T> T getItem(String jskey, Class<T> clazz) {
		validCheck(false, jskey);
		return this.refer.getObject(jskey, clazz);
	}

	/**
	 * Both levels must exist here: the outer slot must hold an array, and jndex must lie inside
	 * it.
	 */
	public <T> T getItem(int index, int jndex, Class<T> clazz) {
		validCheck(true, index, jndex);
		JSONArray tarray = this.array.getJSONArray(index);
		return tarray.getObject(jndex, clazz);
	}
	/**
	 * The outer slot must exist and hold an object, but the inner key is not required to exist.
	 */
	public <T> T getItem(int index, String jskey, Class<T> clazz) {
		validCheck(false, index, jskey);
		JSONObject trefer = this.array.getJSONObject(index);
		return trefer.getObject(jskey, clazz);
	}
	/**
	 * jskey must exist and hold an array, and index must lie inside that array.
	 */
	public <T> T getItem(String jskey, int index, Class<T> clazz) {
		validCheck(true, jskey, index);
		JSONArray tarray = this.refer.getJSONArray(jskey);
		return tarray.getObject(index, clazz);
	}
	/**
	 * jskey must exist and hold an object; vskey itself need not be present.
	 */
	public <T> T getItem(String jskey, String vskey, Class<T> clazz) {
		validCheck(false, jskey, vskey);
		JSONObject trefer = this.refer.getJSONObject(jskey);
		return trefer.getObject(vskey, clazz);
	}

	/* 成员读取，成员必须存在 */
	public Object readItem(int index) {
		// For positions, readItem and getItem check exactly the same things; the two families
		// differ only for keys, where readItem requires the key to be present.
		validCheck(true, index);
		return this.array.get(index);
	}
	/**
	 * Throws a JSON[K=...] 不存在 error when the key is absent; a key that is present with a null
	 * value passes and returns null.
	 */
	public Object readItem(String jskey) {
		validCheck(true, jskey);
		return this.refer.get(jskey);
	}

	public <T> T readItem(int index, Class<T> clazz) {
		validCheck(true, index);
		return this.array.getObject(index, clazz);
	}
	public <T> T readItem(String jskey, Class<T> clazz) {
		validCheck(true, jskey);
		return this.refer.getObject(jskey, clazz);
	}

	public <T> T readItem(int index, int jndex, Class<T> clazz) {
		validCheck(true, index, jndex);
		JSONArray tarray = this.array.getJSONArray(index);
		return tarray.getObject(jndex, clazz);
	}
	/**
	 * Here the inner key must be present too, unlike getItem(int, String, Class).
	 */
	public <T> T readItem(int index, String jskey, Class<T> clazz) {
		validCheck(true, index, jskey);
		JSONObject trefer = this.array.getJSONObject(index);
		return trefer.getObject(jskey, clazz);
	}
	public <T> T readItem(String jskey, int index, Class<T> clazz) {
		validCheck(true, jskey, index);
		JSONArray tarray = this.refer.getJSONArray(jskey);
		return tarray.getObject(index, clazz);
	}
	/**
	 * Both keys must be present: jskey holding an object, and vskey inside it.
	 */
	public <T> T readItem(String jskey, String vskey, Class<T> clazz) {
		validCheck(true, jskey, vskey);
		JSONObject trefer = this.refer.getJSONObject(jskey);
		return trefer.getObject(vskey, clazz);
	}

	/* 数组读取
	 * V=0 表示数据源不支持，该取值不考虑
	 */
	public JSONArray getArray() {
		// 0 serves only because it passes the negative test; the call just asserts an array-backed
		// wrapper, throwing JSON[ARRAY=NULL] otherwise, and returns the held array itself.
		validCheck(false, 0);
		return this.array;
	}
	public JSONArray getArray(int index) {
		// The outer slot must exist and hold an array, otherwise the message ends in 非数组; the
		// placeholder 0 with exist false requires no inner element, so an empty inner array is
		// returned as is.
		validCheck(false, index, 0);
		return this.array.getJSONArray(index);
	}
	public JSONArray getArray(String jskey) {
		// jskey must exist with an array value; the JSONArray returned is the live member, so
		// edits to it change this structure.
		validCheck(false, jskey, 0);
		return this.refer.getJSONArray(jskey);
	}

	/* 结构读取
	 * V="*" 表示数据源不支持，该取值不考虑
	 */
	public JSONObject getRefer() {
		// Asserts an object-backed wrapper, throwing JSON[REFER=NULL] otherwise, and returns the
		// held object itself.
		validCheck(false, "*");
		return this.refer;
	}
	public JSONObject getRefer(int index) {
		// The outer slot must exist and hold an object; the "*" placeholder passes the inner key
		// rule without requiring any key.
		validCheck(false, index, "*");
		return this.array.getJSONObject(index);
	}
	public JSONObject getRefer(String jskey) {
		validCheck(false, jskey, "*");
		return this.refer.getJSONObject(jskey);
	}

	/* 操作对象读取，以本对象为上级 */
	public JSONOps opsArray(int index) {
		// getArray performs all the checks, so this throws for a missing slot or a non-array
		// element; the child edits the same inner array and returns this wrapper from parent().
		JSONArray tarray = getArray(index);
		return new JSONOps(this, tarray);
	}
	public JSONOps opsArray(String jskey) {
		JSONArray tarray = getArray(jskey);
		return new JSONOps(this, tarray);
	}

	/**
	 * Works like opsArray for object members; chaining, e.g. opsRefer("a").opsArray("b"), reaches
	 * deeper than the two levels the direct accessors cover, and parent() steps back up.
	 */
	public JSONOps opsRefer(int index) {
		JSONObject trefer = getRefer(index);
		return new JSONOps(this, trefer);
	}
	public JSONOps opsRefer(String jskey) {
		JSONObject trefer = getRefer(jskey);
		return new JSONOps(this, trefer);
	}

	/* 输出所持有的 refer 或 array */
	@Override
	public final String toString() {
		// export() serializes whichever container is held, so array-backed wrappers print too.
		return export();
	}

	/* 导出数据 */
	public final String export() {
		return export(this);
	}

	/* 静态工具 */
	/** 转化JSON数据 **/
	public static JSONOps parse(String json) {
		// Null, empty or whitespace-only text returns a new empty object-backed wrapper, so writes
		// into it never reach the shared NULL instance.
		if (StringUtil.isBlank(json)) {
			return new JSONOps();
		}
		return new JSONOps(json);
	}
	/** 导出JSON数据 **/
	public static String export(JSONOps json) {
		// Static so any wrapper can be exported; the text comes from fastjson's default
		// serialization of the live container, so it includes every edit made through child
		// wrappers.
		return JSON.toJSONString(json.origin);
	}

	/** 是否存在，即非空 **/
	public boolean has(int index) {
		// A negative index or an object-backed wrapper throws instead of returning false, and a
		// slot holding a JSON null still counts as present, because only the size is compared.
		validCheck(false, index);
		return index < this.array.size();
	}
	public boolean has(String jskey) {
		// Unlike has(int), a key mapped to null reports false, because the stored value is tested
		// rather than whether the key is present.
		validCheck(false, jskey);
		return this.refer.get(jskey) != null;
	}

	/* 读取并转换类型 */
	public int getInt(int index) {
		// Each typed getter below follows this pattern: getX delegates to the getItem overload
		// with the same address form and the matching class, and fastjson converts the stored
		// value.
		return getItem(index, Integer.class).intValue();
	}
	public long getLong(int index) {
		return getItem(index, Long.class).longValue();
	}
	public double getDouble(int index) {
		return getItem(index, Double.class).doubleValue();
	}
	public String getString(int index) {
		return getItem(index, String.class);
	}
	/**
	 * A null or empty string returns null here instead of reaching TimeUtil; other text goes to
	 * TimeUtil.getDate, which decides the accepted format.
	 */
	public Date getStrDate(int index) {
		String date = getString(index);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	/**
	 * Same empty shortcut, but parses through TimeUtil.getDateTime, the counterpart of putStrTime.
	 */
	public Date getStrTime(int index) {
		String date = getString(index);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	/**
	 * Reads an int and converts it with TimeUtil.to2KDate; putIntTime writes values through the
	 * matching TimeUtil.to2KTime.
	 */
	public Date getIntTime(int index) {
		int date = getInt(index);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(int index) {
		// The stored long is milliseconds since the Unix epoch, which putLongTime writes from
		// Date.getTime, so 0 reads back as the epoch itself.
		return new Date(getLong(index));
	}
	public boolean getBoolean(int index) {
		return getItem(index, Boolean.class).booleanValue();
	}

	/**
	 * Keyed getters check only for a non-blank key and an object-backed wrapper; the readX(String)
	 * family further down also throws a not-found error for an absent key.
	 */
	public int getInt(String jskey) {
		return getItem(jskey, Integer.class).intValue();
	}
	public long getLong(String jskey) {
		return getItem(jskey, Long.class).longValue();
	}
	public double getDouble(String jskey) {
		return getItem(jskey, Double.class).doubleValue();
	}
	public String getString(String jskey) {
		return getItem(jskey, String.class);
	}
	public Date getStrDate(String jskey) {
		String date = getString(jskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	public Date getStrTime(String jskey) {
		String date = getString(jskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	public Date getIntTime(String jskey) {
		int date = getInt(jskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(String jskey) {
		return new Date(getLong(jskey));
	}
	public boolean getBoolean(String jskey) {
		return getItem(jskey, Boolean.class).booleanValue();
	}

	/**
	 * Two-int form: both the outer array slot and the inner position must exist, because
	 * getItem(int, int, Class) checks with exist true.
	 */
	public int getInt(int index, int jndex) {
		return getItem(index, jndex, Integer.class).intValue();
	}
	public long getLong(int index, int jndex) {
		return getItem(index, jndex, Long.class).longValue();
	}
	public double getDouble(int index, int jndex) {
		return getItem(index, jndex, Double.class).doubleValue();
	}
	public String getString(int index, int jndex) {
		return getItem(index, jndex, String.class);
	}
	public Date getStrDate(int index, int jndex) {
		String date = getString(index, jndex);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	public Date getStrTime(int index, int jndex) {
		String date = getString(index, jndex);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	public Date getIntTime(int index, int jndex) {
		int date = getInt(index, jndex);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(int index, int jndex) {
		return new Date(getLong(index, jndex));
	}
	public boolean getBoolean(int index, int jndex) {
		return getItem(index, jndex, Boolean.class).booleanValue();
	}

	/**
	 * Array-then-key form: the outer slot must exist and hold an object, while the inner key may
	 * be absent.
	 */
	public int getInt(int index, String jskey) {
		return getItem(index, jskey, Integer.class).intValue();
	}
	public long getLong(int index, String jskey) {
		return getItem(index, jskey, Long.class).longValue();
	}
	public double getDouble(int index, String jskey) {
		return getItem(index, jskey, Double.class).doubleValue();
	}
	public String getString(int index, String jskey) {
		return getItem(index, jskey, String.class);
	}
	public Date getStrDate(int index, String jskey) {
		String date = getString(index, jskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	public Date getStrTime(int index, String jskey) {
		String date = getString(index, jskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	public Date getIntTime(int index, String jskey) {
		int date = getInt(index, jskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(int index, String jskey) {
		return new Date(getLong(index, jskey));
	}
	public boolean getBoolean(int index, String jskey) {
		return getItem(index, jskey, Boolean.class).booleanValue();
	}

	/**
	 * Key-then-array form: jskey must hold an array, and index must lie inside it.
	 */
	public int getInt(String jskey, int index) {
		return getItem(jskey, index, Integer.class).intValue();
	}
	public long getLong(String jskey, int index) {
		return getItem(jskey, index, Long.class).longValue();
	}
	public double getDouble(String jskey, int index) {
		return getItem(jskey, index, Double.class).doubleValue();
	}
	public String getString(String jskey, int index) {
		return getItem(jskey, index, String.class);
	}
	public Date getStrDate(String jskey, int index) {
		String date = getString(jskey, index);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	public Date getStrTime(String jskey, int index) {
		String date = getString(jskey, index);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	public Date getIntTime(String jskey, int index) {
		int date = getInt(jskey, index);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(String jskey, int index) {
		return new Date(getLong(jskey, index));
	}
	public boolean getBoolean(String jskey, int index) {
		return getItem(jskey, index, Boolean.class).booleanValue();
	}

	/**
	 * Key-then-key form: jskey must hold an object; vskey need not be present.
	 */
	public int getInt(String jskey, String vskey) {
		return getItem(jskey, vskey, Integer.class).intValue();
	}
	public long getLong(String jskey, String vskey) {
		return getItem(jskey, vskey, Long.class).longValue();
	}
	public double getDouble(String jskey, String vskey) {
		return getItem(jskey, vskey, Double.class).doubleValue();
	}
	public String getString(String jskey, String vskey) {
		return getItem(jskey, vskey, String.class);
	}
	public Date getStrDate(String jskey, String vskey) {
		String date = getString(jskey, vskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDate(date);
	}
	public Date getStrTime(String jskey, String vskey) {
		String date = getString(jskey, vskey);
		if (StringUtil.isEmpty(date)) {
			return null;
		}
		return TimeUtil.getDateTime(date);
	}
	public Date getIntTime(String jskey, String vskey) {
		int date = getInt(jskey, vskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date getLongTime(String jskey, String vskey) {
		return new Date(getLong(jskey, vskey));
	}
	public boolean getBoolean(String jskey, String vskey) {
		return getItem(jskey, vskey, Boolean.class).booleanValue();
	}

	/**
	 * The read family uses the same conversions as the get family but enforces existence through
	 * readItem; for plain positions the checks end up identical.
	 */
	public int readInt(int index) {
		return readItem(index, Integer.class).intValue();
	}
	public long readLong(int index) {
		return readItem(index, Long.class).longValue();
	}
	public double readDouble(int index) {
		return readItem(index, Double.class).doubleValue();
	}
	public String readString(int index) {
		return readItem(index, String.class);
	}
	/**
	 * Unlike getStrDate, there is no empty-string shortcut: whatever readString returns, empty
	 * text included, goes straight to TimeUtil.getDate.
	 */
	public Date readStrDate(int index) {
		String date = readString(index);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(int index) {
		String date = readString(index);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(int index) {
		int date = readInt(index);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(int index) {
		return new Date(readLong(index));
	}
	public boolean readBoolean(int index) {
		return readItem(index, Boolean.class).booleanValue();
	}

	/**
	 * Throws JSON[K=...] 不存在 when the key is absent, before any conversion is attempted.
	 */
	public int readInt(String jskey) {
		return readItem(jskey, Integer.class).intValue();
	}
	public long readLong(String jskey) {
		return readItem(jskey, Long.class).longValue();
	}
	public double readDouble(String jskey) {
		return readItem(jskey, Double.class).doubleValue();
	}
	public String readString(String jskey) {
		return readItem(jskey, String.class);
	}
	public Date readStrDate(String jskey) {
		String date = readString(jskey);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(String jskey) {
		String date = readString(jskey);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(String jskey) {
		int date = readInt(jskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(String jskey) {
		return new Date(readLong(jskey));
	}
	public boolean readBoolean(String jskey) {
		return readItem(jskey, Boolean.class).booleanValue();
	}

	public int readInt(int index, int jndex) {
		return readItem(index, jndex, Integer.class).intValue();
	}
	public long readLong(int index, int jndex) {
		return readItem(index, jndex, Long.class).longValue();
	}
	public double readDouble(int index, int jndex) {
		return readItem(index, jndex, Double.class).doubleValue();
	}
	public String readString(int index, int jndex) {
		return readItem(index, jndex, String.class);
	}
	public Date readStrDate(int index, int jndex) {
		String date = readString(index, jndex);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(int index, int jndex) {
		String date = readString(index, jndex);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(int index, int jndex) {
		int date = readInt(index, jndex);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(int index, int jndex) {
		return new Date(readLong(index, jndex));
	}
	public boolean readBoolean(int index, int jndex) {
		return readItem(index, jndex, Boolean.class).booleanValue();
	}

	/**
	 * Unlike getInt(int, String), the inner key must be present in the object at index.
	 */
	public int readInt(int index, String jskey) {
		return readItem(index, jskey, Integer.class).intValue();
	}
	public long readLong(int index, String jskey) {
		return readItem(index, jskey, Long.class).longValue();
	}
	public double readDouble(int index, String jskey) {
		return readItem(index, jskey, Double.class).doubleValue();
	}
	public String readString(int index, String jskey) {
		return readItem(index, jskey, String.class);
	}
	public Date readStrDate(int index, String jskey) {
		String date = readString(index, jskey);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(int index, String jskey) {
		String date = readString(index, jskey);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(int index, String jskey) {
		int date = readInt(index, jskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(int index, String jskey) {
		return new Date(readLong(index, jskey));
	}
	public boolean readBoolean(int index, String jskey) {
		return readItem(index, jskey, Boolean.class).booleanValue();
	}

	public int readInt(String jskey, int index) {
		return readItem(jskey, index, Integer.class).intValue();
	}
	public long readLong(String jskey, int index) {
		return readItem(jskey, index, Long.class).longValue();
	}
	public double readDouble(String jskey, int index) {
		return readItem(jskey, index, Double.class).doubleValue();
	}
	public String readString(String jskey, int index) {
		return readItem(jskey, index, String.class);
	}
	public Date readStrDate(String jskey, int index) {
		String date = readString(jskey, index);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(String jskey, int index) {
		String date = readString(jskey, index);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(String jskey, int index) {
		int date = readInt(jskey, index);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(String jskey, int index) {
		return new Date(readLong(jskey, index));
	}
	public boolean readBoolean(String jskey, int index) {
		return readItem(jskey, index, Boolean.class).booleanValue();
	}

	/**
	 * Both keys must be present: jskey holding an object, and vskey inside it.
	 */
	public int readInt(String jskey, String vskey) {
		return readItem(jskey, vskey, Integer.class).intValue();
	}
	public long readLong(String jskey, String vskey) {
		return readItem(jskey, vskey, Long.class).longValue();
	}
	public double readDouble(String jskey, String vskey) {
		return readItem(jskey, vskey, Double.class).doubleValue();
	}
	public String readString(String jskey, String vskey) {
		return readItem(jskey, vskey, String.class);
	}
	public Date readStrDate(String jskey, String vskey) {
		String date = readString(jskey, vskey);
		return TimeUtil.getDate(date);
	}
	public Date readStrTime(String jskey, String vskey) {
		String date = readString(jskey, vskey);
		return TimeUtil.getDateTime(date);
	}
	public Date readIntTime(String jskey, String vskey) {
		int date = readInt(jskey, vskey);
		return TimeUtil.to2KDate(date);
	}
	/* 时间戳 */
	public Date readLongTime(String jskey, String vskey) {
		return new Date(readLong(jskey, vskey));
	}
	public boolean readBoolean(String jskey, String vskey) {
		return readItem(jskey, vskey, Boolean.class).booleanValue();
	}

	/* 当前时间 */
	public JSONOps putStrDate(int index) {
		// The forms without a date stamp the current time via new Date() and delegate to the dated
		// overload.
		return putStrDate(index, new Date());
	}
	public JSONOps putStrTime(int index) {
		return putStrTime(index, new Date());
	}
	public JSONOps putIntTime(int index) {
		return putIntTime(index, new Date());
	}
	public JSONOps putLongTime(int index) {
		return putLongTime(index, new Date());
	}

	/**
	 * Stores the text from TimeUtil.getDate at the position, following putItem(int, Object)'s
	 * append-or-replace rule.
	 */
	public JSONOps putStrDate(int index, Date value) {
		return putItem(index, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(int index, Date value) {
		return putItem(index, TimeUtil.getDateTime(value));
	}
	/**
	 * Stores an Integer from TimeUtil.to2KTime; getIntTime reverses this through
	 * TimeUtil.to2KDate.
	 */
	public JSONOps putIntTime(int index, Date value) {
		return putItem(index, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	/**
	 * Stores epoch milliseconds from Date.getTime boxed to Long; a null value throws
	 * NullPointerException here, before putItem runs.
	 */
	public JSONOps putLongTime(int index, Date value) {
		return putItem(index, Long.valueOf(value.getTime()));
	}

	public JSONOps putStrDate(String jskey) {
		return putStrDate(jskey, new Date());
	}
	public JSONOps putStrTime(String jskey) {
		return putStrTime(jskey, new Date());
	}
	public JSONOps putIntTime(String jskey) {
		return putIntTime(jskey, new Date());
	}
	public JSONOps putLongTime(String jskey) {
		return putLongTime(jskey, new Date());
	}

	/**
	 * Keyed date writes go through putItem(String, Object), so they replace any existing value
	 * under jskey.
	 */
	public JSONOps putStrDate(String jskey, Date value) {
		return putItem(jskey, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(String jskey, Date value) {
		return putItem(jskey, TimeUtil.getDateTime(value));
	}
	public JSONOps putIntTime(String jskey, Date value) {
		return putItem(jskey, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	public JSONOps putLongTime(String jskey, Date value) {
		return putItem(jskey, Long.valueOf(value.getTime()));
	}

	public JSONOps putStrDate(int index, int jndex) {
		return putStrDate(index, jndex, new Date());
	}
	public JSONOps putStrTime(int index, int jndex) {
		return putStrTime(index, jndex, new Date());
	}
	public JSONOps putIntTime(int index, int jndex) {
		return putIntTime(index, jndex, new Date());
	}
	public JSONOps putLongTime(int index, int jndex) {
		return putLongTime(index, jndex, new Date());
	}

	/**
	 * Two-level date writes inherit makeIfNull's creation of the inner array and the inner no-gap
	 * rule.
	 */
	public JSONOps putStrDate(int index, int jndex, Date value) {
		return putItem(index, jndex, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(int index, int jndex, Date value) {
		return putItem(index, jndex, TimeUtil.getDateTime(value));
	}
	public JSONOps putIntTime(int index, int jndex, Date value) {
		return putItem(index, jndex, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	public JSONOps putLongTime(int index, int jndex, Date value) {
		return putItem(index, jndex, Long.valueOf(value.getTime()));
	}

	public JSONOps putStrDate(int index, String jskey) {
		return putStrDate(index, jskey, new Date());
	}
	public JSONOps putStrTime(int index, String jskey) {
		return putStrTime(index, jskey, new Date());
	}
	public JSONOps putIntTime(int index, String jskey) {
		return putIntTime(index, jskey, new Date());
	}
	public JSONOps putLongTime(int index, String jskey) {
		return putLongTime(index, jskey, new Date());
	}

	/**
	 * Creates the inner object at index when needed, then sets jskey to the formatted date.
	 */
	public JSONOps putStrDate(int index, String jskey, Date value) {
		return putItem(index, jskey, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(int index, String jskey, Date value) {
		return putItem(index, jskey, TimeUtil.getDateTime(value));
	}
	public JSONOps putIntTime(int index, String jskey, Date value) {
		return putItem(index, jskey, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	public JSONOps putLongTime(int index, String jskey, Date value) {
		return putItem(index, jskey, Long.valueOf(value.getTime()));
	}

	public JSONOps putStrDate(String jskey, int index) {
		return putStrDate(jskey, index, new Date());
	}
	public JSONOps putStrTime(String jskey, int index) {
		return putStrTime(jskey, index, new Date());
	}
	public JSONOps putIntTime(String jskey, int index) {
		return putIntTime(jskey, index, new Date());
	}
	public JSONOps putLongTime(String jskey, int index) {
		return putLongTime(jskey, index, new Date());
	}

	public JSONOps putStrDate(String jskey, int index, Date value) {
		return putItem(jskey, index, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(String jskey, int index, Date value) {
		return putItem(jskey, index, TimeUtil.getDateTime(value));
	}
	public JSONOps putIntTime(String jskey, int index, Date value) {
		return putItem(jskey, index, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	public JSONOps putLongTime(String jskey, int index, Date value) {
		return putItem(jskey, index, Long.valueOf(value.getTime()));
	}

	public JSONOps putStrDate(String jskey, String vskey) {
		return putStrDate(jskey, vskey, new Date());
	}
	public JSONOps putStrTime(String jskey, String vskey) {
		return putStrTime(jskey, vskey, new Date());
	}
	public JSONOps putIntTime(String jskey, String vskey) {
		return putIntTime(jskey, vskey, new Date());
	}
	public JSONOps putLongTime(String jskey, String vskey) {
		return putLongTime(jskey, vskey, new Date());
	}

	/**
	 * Creates the object under jskey when needed, then sets vskey to the formatted date.
	 */
	public JSONOps putStrDate(String jskey, String vskey, Date value) {
		return putItem(jskey, vskey, TimeUtil.getDate(value));
	}
	public JSONOps putStrTime(String jskey, String vskey, Date value) {
		return putItem(jskey, vskey, TimeUtil.getDateTime(value));
	}
	public JSONOps putIntTime(String jskey, String vskey, Date value) {
		return putItem(jskey, vskey, Integer.valueOf(TimeUtil.to2KTime(value)));
	}
	public JSONOps putLongTime(String jskey, String vskey, Date value) {
		return putItem(jskey, vskey, Long.valueOf(value.getTime()));
	}

	/**
	 * 位置及数组是否为空，为空则创建，不为空不动
	 **/
	void makeIfNull(int index, int jndex) {
		// Same position rule as putItem: index may equal the outer size, which appends, but may
		// not exceed it, and 0 passes even on an empty array.
		if (index > 0) {
			int cndex = index - 1;
			validCheck(true, cndex);
		} else {
			validCheck(false, index);
		}
		// Index equal to size appends a fresh empty array; a null element is replaced in place; an
		// existing array is kept with its contents; any other element throws JSON[*NO-ARRAY].
		if (this.array.size() == index) {
			this.array.add(new JSONArray());
		} else {
			Object jitem = this.array.get(index);
			if (jitem == null) {
				this.array.set(index, new JSONArray());
			} else if (!(jitem instanceof JSONArray)) {
				String mesg = "JSON[*NO-ARRAY]";
				throw new RuntimeException(mesg);
			}
		}
	}
	/**
	 * Object counterpart: appends an empty JSONObject or fills a null slot with one, keeps an
	 * existing object, and throws JSON[*NO-OBJECT] for any other element.
	 */
	void makeIfNull(int index, String jskey) {
		if (index > 0) {
			int cndex = index - 1;
			validCheck(true, cndex);
		} else {
			validCheck(false, index);
		}
		if (this.array.size() == index) {
			this.array.add(new JSONObject());
		} else {
			Object jitem = this.array.get(index);
			if (jitem == null) {
				this.array.set(index, new JSONObject());
			} else if (!(jitem instanceof JSONObject)) {
				String mesg = "JSON[*NO-OBJECT]";
				throw new RuntimeException(mesg);
			}
		}
	}

	/**
	 * A missing key and a key mapped to null are treated alike, both getting a new empty array; an
	 * existing array is left untouched.
	 */
	void makeIfNull(String jskey, int index) {
		validCheck(false, jskey);
		Object jitem = this.refer.get(jskey);
		if (jitem == null) {
			this.refer.put(jskey, new JSONArray());
		} else if (!(jitem instanceof JSONArray)) {
			String mesg = "JSON[*NO-ARRAY]";
			throw new RuntimeException(mesg);
		}
	}
	/**
	 * Same handling for an object under jskey, throwing JSON[*NO-OBJECT] when the value is of
	 * another type.
	 */
	void makeIfNull(String jskey, String vskey) {
		validCheck(false, jskey);
		Object jitem = this.refer.get(jskey);
		if (jitem == null) {
			this.refer.put(jskey, new JSONObject());
		}else if (!(jitem instanceof JSONObject)) {
			String mesg = "JSON[*NO-OBJECT]";
			throw new RuntimeException(mesg);
		}
	}

	/**
	 * Base positional check for all int-addressed calls. Negative positions fail first, then a
	 * wrapper without an array fails; with exist true the position must be below size, so size 2
	 * accepts 0 and 1 but not 2. With exist false any non-negative position passes.
	 */
	void validCheck(boolean exist, int index) {
		if (index < 0) {
			String mesg = "JSON[K=OVER]";
			throw new RuntimeException(mesg);
		}
		if (this.array == null) {
			String mesg = "JSON[ARRAY=NULL]";
			throw new RuntimeException(mesg);
		}
		if (exist) {
			if (this.array.size() <= index) {
				String mesg = "JSON[I=" + index + "]";
				throw new RuntimeException(mesg + "超范围");
			}
		}
	}
	/**
	 * Base keyed check: StringUtil.isBlank rejects null, empty and whitespace-only keys, which is
	 * why "*" works as a placeholder; with exist true the key must be present, though its value
	 * may be null.
	 */
	void validCheck(boolean exist, String jskey) {
		if (StringUtil.isBlank(jskey)) {
			String mesg = "JSON[K=NULL]";
			throw new RuntimeException(mesg);
		}
		if (this.refer == null) {
			String mesg = "JSON[REFER=NULL]";
			throw new RuntimeException(mesg);
		}
		if (exist) {
			if (this.refer.containsKey(jskey) == false) {
				String mesg = "JSON[K=" + jskey + "]";
				throw new RuntimeException(mesg + "不存在");
			}
		}
	}

	/**
	 * The outer slot must always exist, whatever exist says, because exist governs only the inner
	 * level; the temporary JSONOps wraps the inner array without a parent just to reuse the
	 * one-level check.
	 */
	void validCheck(boolean exist, int index, int jndex) {
		validCheck(true, index);
		Object oitem = this.array.get(index);
		if (oitem instanceof JSONArray == false) {
			String mesg = "JSON[I=" + index;
			mesg = mesg + "]" + "[J=" + jndex + "]";
			throw new RuntimeException(mesg + "非数组");
		}
		JSONArray tarray = (JSONArray) oitem;
		JSONOps json = new JSONOps(tarray);
		json.validCheck(exist, jndex);
	}
	/**
	 * The outer slot must exist and hold an object; exist then decides whether jskey must be
	 * present inside it.
	 */
	void validCheck(boolean exist, int index, String jskey) {
		validCheck(true, index);
		// 验证对象操作
		Object oitem = this.array.get(index);
		if (oitem instanceof JSONObject == false) {
			String mesg = "JSON[I=" + index;
			mesg = mesg + "]" + "[K=" + jskey + "]";
			throw new RuntimeException(mesg + "非对象");
		}
		JSONObject trefer = (JSONObject) oitem;
		JSONOps json = new JSONOps(trefer);
		json.validCheck(exist, jskey);
	}

	/**
	 * jskey must be present even when exist is false, and it must map to an array; a key mapped to
	 * null fails the instanceof test and reports 非数组.
	 */
	void validCheck(boolean exist, String jskey, int index) {
		validCheck(true, jskey);
		// 验证数组操作
		Object oitem = this.refer.get(jskey);
		if (oitem instanceof JSONArray == false) {
			String mesg = "JSON[K=" + jskey;
			mesg = mesg + "]" + "[I=" + index + "]";
			throw new RuntimeException(mesg + "非数组");
		}
		JSONArray tarray = (JSONArray) oitem;
		JSONOps json = new JSONOps(tarray);
		json.validCheck(exist, index);
	}
	/**
	 * Same shape for an object under jskey; vskey is then checked against that inner object with
	 * the caller's exist flag.
	 */
	void validCheck(boolean exist, String jskey, String vskey) {
		validCheck(true, jskey);
		// 验证对象操作
		Object oitem = this.refer.get(jskey);
		if (oitem instanceof JSONObject == false) {
			String mesg = "JSON[K=" + jskey;
			mesg = mesg + "]" + "[V=" + vskey + "]";
			throw new RuntimeException(mesg + "非对象");
		}
		JSONObject trefer = (JSONObject) oitem;
		JSONOps json = new JSONOps(trefer);
		json.validCheck(exist, vskey);
	}

}

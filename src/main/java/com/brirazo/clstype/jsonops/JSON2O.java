/*
 * Default methods that reach one level into a nested JSON structure: each takes an array index or
 * an object key, picks the child JSONObject through json(int) or json(String), then reads,
 * converts, writes or removes one field of that child. The top-level json() and array() sources
 * come from the parent interfaces and are supplied by the implementing class. Getters route a
 * default through getOr and convert with fastjson's TypeUtils or JSON0B.tobool, while read methods
 * go through JSON0B.nonull instead. Time helpers store and parse dates as int, long or string
 * values through TimeUtil. Because json(...) hands back the stored child instance, puts and
 * removes change the shared tree.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;
import java.util.function.Supplier;

/**
 * JSON操作接口<br>
 * 
 * JSON 和 ARRAY 混合数据结构的基本结构<br>
 * ③json方法，覆盖此方法来实现JSON操作的数据来源<br>
 * ③put方法  ：放到此json的指定map中<br>
 * ③get方法  ：从此json的指定map读取<br>
 * ③read方法 ：从此json的指定map读取<br>
 * ③rmv方法  ：从此json的指定map删除<br>
 * 
 * 
 * 命名规则：<br>
 *    get 取值，没有就取默认值<br>
 *   read 直接读取值，配合null检查<br>
 *    put 写入值<br>
 *  
 */
public interface JSON2O extends JSON1O, JSON1A {
	
	
	/**
	 * 判断
	 */
	default boolean isJson(int index) {
		// The lambda only calls getClass on the result, so its work is running the checks in
		// json(index); what the outcome becomes as a boolean is decided by JSON0B.mask.
		return JSON0B.mask(()-> json(index).getClass() );
	}
	default boolean isJson(String iskey) {
		return JSON0B.mask(()-> json(iskey).getClass() );
	}
	/**
	 * JSON内层
	 */
	default JSONObject json(int index) {
		// Throws unless the entry at index is a JSONObject or a subclass of it, so callers never
		// get a Map silently converted into a new object.
		JSONArray array = array();
		// A null entry here makes tmpobj.getClass() throw NullPointerException before the type
		// check is reached.
		Object tmpobj = array.get(index);
		Class<?> cmp = JSONObject.class;
		Class<?> clz = tmpobj.getClass();
		if (!cmp.isAssignableFrom(clz)) {
			String msg = "非正确的JSON(1)类型";
			throw new RuntimeException(msg);
		}
		// After the check, fastjson's getJSONObject returns the stored instance itself, so edits
		// made through it land in this array.
		return array.getJSONObject(index);
	}
	default JSONObject json(String iskey) {
		// Same check as json(int), but on the object's key; a missing key gives null and therefore
		// a NullPointerException at getClass.
		JSONObject json = json();
		Object tmpobj = json.get(iskey);
		Class<?> cmp = JSONObject.class;
		Class<?> clz = tmpobj.getClass();
		if (!cmp.isAssignableFrom(clz)) {
			String msg = "非正确的JSON(2)类型";
			throw new RuntimeException(msg);
		}
		return json.getJSONObject(iskey);
	}
	/**
	 * Answers whether the child holds the key, even if its value is null; it throws when the child
	 * itself is missing or not a JSONObject.
	 */
	default boolean has(int index, String dtkey) {
		return json(index).containsKey(dtkey);
	}
	default boolean has(String iskey, String dtkey) {
		return json(iskey).containsKey(dtkey);
	}
	
	/**
	 * =============================================
	 * 基本的值取出
	 * =============================================
	 */
	/**
	 * 注意，这里支持的类型还是很有限<br>
	 * 可以参照函数+遍历+MAP来取JSON中的数据<br>
	 */
	default Object get(int index, String dtkey) {//取数
		return getOr(index, dtkey, (Object) null);
	}
	default Object get(String iskey, String dtkey) {//取数
		return getOr(iskey, dtkey, (Object) null);
	}
	/**
	 * The default is boxed into an Object here, which is how the typed getOr methods below pass
	 * their primitive defaults in.
	 */
	default Object getOr(int index, String dtkey, Object elsev) {
		// fastjson's JSONObject.getOrDefault applies elsev both when dtkey is absent and when it
		// is mapped to null.
		return JSON0B.vmask(elsev, ()-> {
			return json(index).getOrDefault(dtkey, elsev);
		});
	}
	default Object getOr(String iskey, String dtkey, Object elsev) {
		return JSON0B.vmask(elsev, ()-> {
			return json(iskey).getOrDefault(dtkey, elsev);
		});
	}
	/**
	 * get supplies a null default, so an absent or null field reaches ifnull as null and orget is
	 * left to ifnull to apply.
	 */
	default Object getOr(int index, String dtkey, Supplier<Object> orget) {
		return ifnull(get(index, dtkey), orget );
	}
	default Object getOr(String iskey, String dtkey, Supplier<Object> orget) {
		return ifnull(get(iskey, dtkey), orget );
	}
	
	/**
	 * =============================================
	 * 基本的值获取
	 * =============================================
	 */
	default <T> T getBean(int index, String dtkey, Class<T> clazz) {//取数
		// fastjson's getObject converts the field to clazz, so for example a nested object can be
		// read back as a bean.
		return JSON0B.vmask(null, ()-> json(index).getObject(dtkey, clazz) );
	}
	default <T> T getBean(String iskey, String dtkey, Class<T> clazz) {//取数
		return JSON0B.vmask(null, ()-> json(iskey).getObject(dtkey, clazz) );
	}
	
	/**
	 * =============================================
	 * 其他功能函数
	 * =============================================
	 */
	default Object rmv(int index, String dtkey) {
		// Returns the removed value as Map.remove does, with any failure handled by vmask and its
		// null default.
		return JSON0B.vmask(null, ()-> json(index).remove(dtkey) );
	}
	default Object rmv(String iskey, String dtkey) {
		return JSON0B.vmask(null, ()-> json(iskey).remove(dtkey) );
	}
	
	/**
	 * =============================================
	 * 基本的值覆写（增加）
	 * =============================================
	 */
	default Object put(int index, String dtkey, Object value) {
		if(value == null) { return json(index).remove(dtkey); }
		return json(index).put(dtkey, value);
	}
	/**
	 * The supplier is called right away, and a null result removes the key through the overload
	 * above.
	 */
	default Object put(int index, String dtkey, Supplier<?> orget) {
		return put(index, dtkey, orget.get());
	}
	default Object put(String iskey, String dtkey, Object value) {
		if(value == null) { return json(iskey).remove(dtkey); }
		return json(iskey).put(dtkey, value);
	}
	default Object put(String iskey, String dtkey, Supplier<?> orget) {
		return put(iskey, dtkey, orget.get());
	}
	
	
	/**
	 * =============================================
	 * 基本的值获取（不接受错误）
	 * =============================================
	 */
	default Object read(int index, String dtkey) {//取数
		return JSON0B.nonull(()-> json(index).get(dtkey) );
	}
	default Object read(String iskey, String dtkey) {
		return JSON0B.nonull(()-> json(iskey).get(dtkey) );
	}
	default <T> T readBean(int index, String dtkey, Class<T> clazz) {
		return JSON0B.nonull(()-> json(index).getObject(dtkey, clazz) );
	}
	default <T> T readBean(String iskey, String dtkey, Class<T> clazz) {
		return JSON0B.nonull(()-> json(iskey).getObject(dtkey, clazz) );
	}
	
	/**
	 * =============================================
	 * 基本的类型获取
	 * =============================================
	 */
	default int getInt(int index, String dtkey) {
		return getIntOr(index, dtkey, 0);
	}
	default long getLong(int index, String dtkey) {
		return getLongOr(index, dtkey, 0l);
	}
	default String getString(int index, String dtkey) {
		return getStringOr(index, dtkey, null);
	}
	default double getDouble(int index, String dtkey) {
		return getDoubleOr(index, dtkey, 0d);
	}
	default boolean getBoolean(int index, String dtkey) {
		return getBooleanOr(index, dtkey, false);
	}
	/**
	 * Example: with {"c":"12"} at index 0, getIntOr(0, "c", 5) gets "12" and castToInt turns it
	 * into 12; with no "c" the boxed 5 comes back and is returned.
	 */
	default int getIntOr(int index, String dtkey, int elsev) {
		Object value = getOr(index, dtkey, elsev);
		return TypeUtils.castToInt(value);
	}
	default long getLongOr(int index, String dtkey, long elsev) {
		Object value = getOr(index, dtkey, elsev);
		return TypeUtils.castToLong(value);
	}
	/**
	 * With the null default from getString, an absent key gives null, which castToString returns
	 * as null.
	 */
	default String getStringOr(int index, String dtkey, String elsev) {
		Object value = getOr(index, dtkey, elsev);
		return TypeUtils.castToString(value);
	}
	default double getDoubleOr(int index, String dtkey, double elsev) {
		Object value = getOr(index, dtkey, elsev);
		return TypeUtils.castToDouble(value);
	}
	default boolean getBooleanOr(int index, String dtkey, boolean elsev) {
		Object value = getOr(index, dtkey, elsev);
		return JSON0B.tobool(value);
	}
	default int getInt(String iskey, String dtkey) {
		return getIntOr(iskey, dtkey, 0);
	}
	default long getLong(String iskey, String dtkey) {
		return getLongOr(iskey, dtkey, 0l);
	}
	default String getString(String iskey, String dtkey) {
		return getStringOr(iskey, dtkey, null);
	}
	default double getDouble(String iskey, String dtkey) {
		return getDoubleOr(iskey, dtkey, 0d);
	}
	default boolean getBoolean(String iskey, String dtkey) {
		return getBooleanOr(iskey, dtkey, false);
	}
	default int getIntOr(String iskey, String dtkey, int elsev) {
		Object value = getOr(iskey, dtkey, elsev);
		return TypeUtils.castToInt(value);
	}
	default long getLongOr(String iskey, String dtkey, long elsev) {
		Object value = getOr(iskey, dtkey, elsev);
		return TypeUtils.castToLong(value);
	}
	default String getStringOr(String iskey, String dtkey, String elsev) {
		Object value = getOr(iskey, dtkey, elsev);
		return TypeUtils.castToString(value);
	}
	default double getDoubleOr(String iskey, String dtkey, double elsev) {
		Object value = getOr(iskey, dtkey, elsev);
		return TypeUtils.castToDouble(value);
	}
	default boolean getBooleanOr(String iskey, String dtkey, boolean elsev) {
		Object value = getOr(iskey, dtkey, elsev);
		return JSON0B.tobool(value);
	}
	
	/**
	 * =============================================
	 * 取出时间
	 * =============================================
	 */
	default Date getIntTime(int index, String dtkey) {
		// The default is TimeUtil.now() divided by 1000, so a missing field falls back to that
		// value on the same scale as the stored one.
		long elsev = TimeUtil.now() / 1000;
		long value = getLongOr(index, dtkey, elsev);
		// The (int) cast keeps only the low 32 bits of the long, so stored values outside the int
		// range wrap around.
		return TimeUtil.toDate((int)value);
	}
	default Date getLongTime(int index, String dtkey) {
		// The stored value is read as milliseconds since the epoch, as Date(long) expects.
		long elsev = TimeUtil.now();
		return new Date( getLongOr(index, dtkey, elsev) );
	}
	default Date getStringDate(int index, String dtkey) {
		// The default is itself a formatted string, so it goes through the same parse step as a
		// stored value.
		String elsev = TimeUtil.getDate();
		String value = getStringOr(index, dtkey, elsev);
		return TimeUtil.getDate(value);
	}
	default Date getStringTime(int index, String dtkey) {
		String elsev = TimeUtil.getDateTime();
		String value = getStringOr(index, dtkey, elsev);
		return TimeUtil.getDateTime(value);
	}
	default Date getIntTime(String iskey, String dtkey) {
		long elsev = TimeUtil.now() / 1000;
		long value = getLongOr(iskey, dtkey, elsev);
		return TimeUtil.toDate((int)value);
	}
	default Date getLongTime(String iskey, String dtkey) {
		long elsev = TimeUtil.now();
		return new Date( getLongOr(iskey, dtkey, elsev) );
	}
	default Date getStringDate(String iskey, String dtkey) {
		String elsev = TimeUtil.getDate();
		String value = getStringOr(iskey, dtkey, elsev);
		return TimeUtil.getDate(value);
	}
	default Date getStringTime(String iskey, String dtkey) {
		String elsev = TimeUtil.getDateTime();
		String value = getStringOr(iskey, dtkey, elsev);
		return TimeUtil.getDateTime(value);
	}
	
	/**
	 * =============================================
	 * 基本的类型获取（直接算错）
	 * =============================================
	 */
	default int readInt(int index, String dtkey) {
		// No default is involved: whatever read yields after JSON0B.nonull is handed straight to
		// castToInt.
		Object value = read(index, dtkey);
		return TypeUtils.castToInt(value);
	}
	default long readLong(int index, String dtkey) {
		Object value = read(index, dtkey);
		return TypeUtils.castToLong(value);
	}
	default String readString(int index, String dtkey) {
		Object value = read(index, dtkey);
		return TypeUtils.castToString(value);
	}
	default double readDouble(int index, String dtkey) {
		Object value = read(index, dtkey);
		return TypeUtils.castToDouble(value);
	}
	default boolean readBoolean(int index, String dtkey) {
		return JSON0B.tobool(read(index, dtkey));
	}
	default int readInt(String iskey, String dtkey) {//取数
		Object value = read(iskey, dtkey);
		return TypeUtils.castToInt(value);
	}
	default long readLong(String iskey, String dtkey) {
		Object value = read(iskey, dtkey);
		return TypeUtils.castToLong(value);
	}
	default String readString(String iskey, String dtkey) {
		Object value = read(iskey, dtkey);
		return TypeUtils.castToString(value);
	}
	default double readDouble(String iskey, String dtkey) {
		Object value = read(iskey, dtkey);
		return TypeUtils.castToDouble(value);
	}
	default boolean readBoolean(String iskey, String dtkey) {
		return JSON0B.tobool(read(iskey, dtkey));
	}
	
	/**
	 * =============================================
	 * 取出时间
	 * =============================================
	 */
	default Date readIntTime(int index, String dtkey) {
		// Reads the field as an int, then hands it to TimeUtil.toDate, the same conversion that
		// getIntTime uses.
		return TimeUtil.toDate( readInt(index, dtkey) );
	}
	default Date readLongTime(int index, String dtkey) {
		// The stored long is taken as epoch milliseconds, matching what putLongTime writes.
		return new Date( readLong(index, dtkey) );
	}
	default Date readStringDate(int index, String dtkey) {
		return TimeUtil.getDate( readString(index, dtkey) );
	}
	default Date readStringTime(int index, String dtkey) {
		return TimeUtil.getDateTime( readString(index, dtkey) );
	}
	default Date readIntTime(String iskey, String dtkey) {
		return TimeUtil.toDate( readInt(iskey, dtkey) );
	}
	default Date readLongTime(String iskey, String dtkey) {
		return new Date( readLong(iskey, dtkey) );
	}
	default Date readStringDate(String iskey, String dtkey) {
		return TimeUtil.getDate( readString(iskey, dtkey) );
	}
	default Date readStringTime(String iskey, String dtkey) {
		return TimeUtil.getDateTime( readString(iskey, dtkey) );
	}
	
	/**
	 * =============================================
	 * put 时间方法
	 * =============================================
	 */
	default void putIntTime(int index, String dtkey) {
		// Each two-argument put time method stamps the field with the current moment.
		putIntTime(index, dtkey, new Date());
	}
	default void putLongTime(int index, String dtkey) {
		putLongTime(index, dtkey, new Date());
	}
	default void putStringDate(int index, String dtkey) {
		putStringDate(index, dtkey, new Date());
	}
	default void putStringTime(int index, String dtkey) {
		putStringTime(index, dtkey, new Date());
	}
	default void putIntTime(String iskey, String dtkey) {
		putIntTime(iskey, dtkey, new Date());
	}
	default void putLongTime(String iskey, String dtkey) {
		putLongTime(iskey, dtkey, new Date());
	}
	default void putStringDate(String iskey, String dtkey) {
		putStringDate(iskey, dtkey, new Date());
	}
	default void putStringTime(String iskey, String dtkey) {
		putStringTime(iskey, dtkey, new Date());
	}

	/**
	 * =============================================
	 * put 时间方法
	 * =============================================
	 */
	default void putIntTime(int index, String dtkey, Date date) {
		// A null date becomes a null value, which put turns into removing the key rather than
		// storing null.
		put(index, dtkey, (date == null ?  null  : TimeUtil.toTime(date)) );
	}
	default void putLongTime(int index, String dtkey, Date date) {
		// Stores Date.getTime() epoch milliseconds, which readLongTime and getLongTime turn back
		// into the same Date.
		put(index, dtkey, (date == null ?  null  : date.getTime()) );
	}
	default void putStringDate(int index, String dtkey, Date date) {
		put(index, dtkey, (date == null ?  null  : TimeUtil.getDate(date)) );
	}
	default void putStringTime(int index, String dtkey, Date date) {
		put(index, dtkey, (date == null ?  null  : TimeUtil.getDateTime(date)) );
	}
	default void putIntTime(String iskey, String dtkey, Date date) {
		put(iskey, dtkey, (date == null ?  null  : TimeUtil.toTime(date)) );
	}
	default void putLongTime(String iskey, String dtkey, Date date) {
		put(iskey, dtkey, (date == null ?  null  : date.getTime()) );
	}
	default void putStringDate(String iskey, String dtkey, Date date) {
		put(iskey, dtkey, (date == null ?  null  : TimeUtil.getDate(date)) );
	}
	default void putStringTime(String iskey, String dtkey, Date date) {
		put(iskey, dtkey, (date == null ?  null  : TimeUtil.getDateTime(date)) );
	}
	
	
}

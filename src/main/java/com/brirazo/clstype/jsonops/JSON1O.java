/*
 * Key-based reading and writing over the fastjson JSONObject returned by json(). Lenient getters
 * go through getOr(String, Object) and convert with TypeUtils or JSON0B.tobool; strict read
 * methods go through read, which fails when the key is absent or null. Writes go through put,
 * which drops the key when given null, and the date helpers build on get, read and put with
 * TimeUtil.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;
import java.util.function.Supplier;

/**
 * <br/> JSON操作简易器O
 */
public interface JSON1O extends JSON0B {

  /** 得到内部的JSON Object对象 */
  JSONObject json();

  /** 判断对象是否为一个JSON的Object对象 */
  default boolean isJson() {
    // The call's only work is getClass(), which fails when json() returns null, so mask's result
    // turns on whether a backing object exists.
    return JSON0B.mask(() -> json().getClass());
  }

  /** 判断是否含有指定键名 */
  default boolean has(String dtkey) {
    // A key mapped to null still counts as present.
    return json().containsKey(dtkey);
  }

  /** 获取指定键名的值, 可为null */
  default Object get(String dtkey) {
    return getOr(dtkey, (Object) null);
  }

  /** 获取指定键名的值, 可为null */
  default Object getOr(String dtkey, Object elsev) {
    // fastjson's JSONObject.getOrDefault returns elsev both for absent keys and for keys mapped to
    // null, as the index form does.
    return JSON0B.vmask(elsev, () -> json().getOrDefault(dtkey, elsev));
  }

  /** 获取指定键名的值, 可为null */
  default Object getOr(String dtkey, Supplier<Object> orget) {
    // orget runs only when the value is absent or null.
    return ifnull(get(dtkey), orget);
  }

  /** 将JSON的Object对象转为JavaBean对象 */
  default <T> T toJava(Class<T> clazz) {
    // Not wrapped in vmask, so conversion errors reach the caller, unlike getBean.
    return JSONObject.toJavaObject(json(), clazz);
  }

  /** 获取指定键名的JavaBean对象, 可为null */
  default <T> T getBean(String dtkey, Class<T> clazz) {
    return JSON0B.vmask(null, () -> json().getObject(dtkey, clazz));
  }

  /** 移除指定键名的值 */
  default Object rmv(String dtkey) {
    return JSON0B.vmask(null, () -> json().remove(dtkey));
  }

  /** 修改指定键名的值 */
  default Object put(String dtkey, Object value) {
    // A null value removes the key and returns the removed value, so this method never stores a
    // null entry.
    if (value == null) {
      return json().remove(dtkey);
    }
    // Returns the previous value for the key, or null if there was none.
    return json().put(dtkey, value);
  }

  /** 修改指定键名的值, 可为null */
  default Object put(String dtkey, Supplier<?> orget) {
    return put(dtkey, orget.get());
  }

  /** 获取指定键名的值, 读取非空 */
  default Object read(String dtkey) {
    // A missing key or null value throws NullPointerException.
    return JSON0B.nonull(() -> json().get(dtkey));
  }

  /** 获取指定键名的JavaBean对象, 读取非空 */
  default <T> T readBean(String dtkey, Class<T> clazz) {
    return JSON0B.nonull(() -> json().getObject(dtkey, clazz));
  }

  /* 读取指定类型字段, 可为null及默认值 */
  default int getInt(String dtkey) {
    // Plain getters use fallbacks 0, 0L, null, 0.0 and false.
    return getIntOr(dtkey, 0);
  }

  default long getLong(String dtkey) {
    return getLongOr(dtkey, 0);
  }

  default String getString(String dtkey) {
    return getStringOr(dtkey, null);
  }

  default double getDouble(String dtkey) {
    return getDoubleOr(dtkey, 0);
  }

  default boolean getBoolean(String dtkey) {
    return getBooleanOr(dtkey, false);
  }

  /* 读取指定类型字段, 可为null及默认值 */
  default int getIntOr(String dtkey, int elsev) {
    // The fallback passes through the same cast as a stored value, so a stored "7" gives 7 and an
    // absent key gives elsev.
    Object value = getOr(dtkey, elsev);
    return TypeUtils.castToInt(value);
  }

  default long getLongOr(String dtkey, long elsev) {
    Object value = getOr(dtkey, elsev);
    return TypeUtils.castToLong(value);
  }

  default String getStringOr(String dtkey, String elsev) {
    Object value = getOr(dtkey, elsev);
    return TypeUtils.castToString(value);
  }

  default double getDoubleOr(String dtkey, double elsev) {
    Object value = getOr(dtkey, elsev);
    return TypeUtils.castToDouble(value);
  }

  default boolean getBooleanOr(String dtkey, boolean elsev) {
    Object value = getOr(dtkey, elsev);
    // tobool makes "t", "1" or 1 true and throws on unrecognised text.
    return JSON0B.tobool(value);
  }

  /* 读取指定类型字段, 可为null及默认值, 时间格式 */
  default Date getIntTime(String dtkey) {
    // The fallback is TimeUtil.now() / 1000, and the value is narrowed to int before
    // TimeUtil.toDate.
    long elsev = TimeUtil.now() / 1000;
    long value = getLongOr(dtkey, elsev);
    return TimeUtil.toDate((int) value);
  }

  default Date getInt2kTime(String dtkey) {
    Date dt = new Date();
    // The fallback is the current Date converted with TimeUtil.to2KTime, and the read int goes
    // back through TimeUtil.to2KDate.
    int elsev = TimeUtil.to2KTime(dt);
    int value = getIntOr(dtkey, elsev);
    return TimeUtil.to2KDate(value);
  }

  default Date getLongTime(String dtkey) {
    long elsev = TimeUtil.now();
    // The stored long becomes milliseconds since the epoch in the Date constructor.
    return new Date(getLongOr(dtkey, elsev));
  }

  default Date getStringDate(String dtkey) {
    String elsev = TimeUtil.getDate();
    String value = getStringOr(dtkey, elsev);
    return TimeUtil.getDate(value);
  }

  default Date getStringTime(String dtkey) {
    String elsev = TimeUtil.getDateTime();
    String value = getStringOr(dtkey, elsev);
    return TimeUtil.getDateTime(value);
  }

  /* 读取指定类型字段, 读取非空 */
  default int readInt(String dtkey) {
    // Unlike getIntOr, an absent or null value throws instead of defaulting.
    Object value = read(dtkey);
    return TypeUtils.castToInt(value);
  }

  default long readLong(String dtkey) {
    Object value = read(dtkey);
    return TypeUtils.castToLong(value);
  }

  default String readString(String dtkey) {
    Object value = read(dtkey);
    return TypeUtils.castToString(value);
  }

  default double readDouble(String dtkey) {
    Object value = read(dtkey);
    return TypeUtils.castToDouble(value);
  }

  default boolean readBoolean(String dtkey) {
    return JSON0B.tobool(read(dtkey));
  }

  /* 读取指定类型字段, 读取非空, 时间格式 */
  default Date readIntTime(String dtkey) {
    return TimeUtil.toDate(readInt(dtkey));
  }

  default Date readInt2KTime(String dtkey) {
    // Reads strictly through readInt, then converts with TimeUtil.to2KDate.
    int value = readInt(dtkey);
    return TimeUtil.to2KDate(value);
  }

  default Date readLongTime(String dtkey) {
    return new Date(readLong(dtkey));
  }

  default Date readStringDate(String dtkey) {
    return TimeUtil.getDate(readString(dtkey));
  }

  default Date readStringTime(String dtkey) {
    return TimeUtil.getDateTime(readString(dtkey));
  }

  /* 设置指定类型字段, 设置为当前时间 */
  default void putIntTime(String dtkey) {
    // Single-argument setters stamp the current time via new Date().
    putIntTime(dtkey, new Date());
  }

  default void putLongTime(String dtkey) {
    putLongTime(dtkey, new Date());
  }

  default void putStringDate(String dtkey) {
    putStringDate(dtkey, new Date());
  }

  default void putStringTime(String dtkey) {
    putStringTime(dtkey, new Date());
  }

  /* 设置指定类型字段, 设置为指定时间 */
  default void putIntTime(String dtkey, Date date) {
    long current = TimeUtil.toTime(date);
    // A null date goes to put as null, which removes the key rather than storing null.
    put(dtkey, (date == null) ? null : current);
  }

  default void putLongTime(String dtkey, Date date) {
    put(dtkey, (date == null) ? null : date.getTime());
  }

  default void putStringDate(String dtkey, Date date) {
    String current = TimeUtil.getDate(date);
    put(dtkey, (date == null) ? null : current);
  }

  default void putStringTime(String dtkey, Date date) {
    String current = TimeUtil.getDateTime(date);
    put(dtkey, (date == null) ? null : current);
  }
}

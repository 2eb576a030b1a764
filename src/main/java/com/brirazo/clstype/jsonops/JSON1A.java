/*
 * Index-based reading and writing over the fastjson JSONArray returned by array(). Lenient getters
 * go through getOr(int, Object), which yields the fallback for an out-of-range or null entry, then
 * convert with fastjson's TypeUtils or JSON0B.tobool; strict read methods go through read, which
 * fails on a null entry. Date helpers build on both with TimeUtil, and writes go through set,
 * which appends at the end.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

/**
 * <br/> JSON操作简易器A
 */
public interface JSON1A extends JSON0B {

  /** 得到内部的JSON Array对象 */
  JSONArray array();

  /** 判断对象是否为一个JSON的Array对象 */
  default boolean isArray() {
    // The call's only work is getClass(), which fails when array() returns null, so mask's result
    // turns on whether a backing array exists.
    return JSON0B.mask(() -> array().getClass());
  }

  /** 判断是否含有指定下标 */
  default boolean has(int dtidx) {
    // Only the size is compared: with 3 elements, has(2) is true and has(3) false.
    return dtidx < array().size();
  }

  /** 获取指定下标的值, 可为null */
  default Object get(int dtidx) {
    return getOr(dtidx, (Object) null);
  }

  /** 获取指定下标的值, 可为null */
  default Object getOr(int dtidx, Object elsev) {
    return JSON0B.vmask(elsev, () -> {
      // Indices past the end give elsev directly; a stored null also gives elsev.
      if (dtidx >= array().size()) {
        return elsev;
      }
      Object any = array().get(dtidx);
      return (any == null) ? elsev : any;
    });
  }

  /** 获取指定下标的值, 可为null */
  default Object getOr(int dtidx, Supplier<Object> orget) {
    // orget runs only when the entry is missing or null.
    return ifnull(get(dtidx), orget);
  }

  /** 将JSON的Array对象转为List对象 */
  default <T> List<T> toList(Class<T> clazz) {
    int size = array().size();
    List<T> list = new LinkedList<>();
    for (int i = 0; i < size; i++) {
      // Each element converts separately through getBean, so the list keeps the array's length and
      // order.
      list.add(getBean(i, clazz));
    }
    return list;
  }

  /** 获取指定下标的JavaBean对象, 可为null */
  default <T> T getBean(int dtidx, Class<T> clazz) {
    return JSON0B.vmask(null, () -> array().getObject(dtidx, clazz));
  }

  /** 移除指定下标的值 */
  default Object rmv(int dtidx) {
    return JSON0B.vmask(null, () -> array().remove(dtidx));
  }

  /** 修改指定下标的值 */
  default Object set(int dtidx, Object value) {
    // An index equal to the size appends; the list's insert rejects any larger index.
    if (dtidx >= array().size()) {
      array().add(dtidx, value);
      return null;
    }
    // Returns the replaced element; the append branch returns null.
    return array().set(dtidx, value);
  }

  /** 修改指定下标的值, 可为null */
  default Object set(int dtidx, Supplier<?> orget) {
    return set(dtidx, orget.get());
  }

  /** 添加1到N个对象 */
  default void add(Object value, Object ... array) {
    this.array().add(value);
    // value is added first, then the extra arguments in order.
    for (Object more : array) {
      this.array().add(more);
    }
  }

  /** 添加1到N个对象, 可为null */
  default void add(Supplier<?> orget) {
    add(orget.get());
  }

  /** 获取指定下标的值, 读取非空 */
  default Object read(int dtidx) {
    // A null entry throws NullPointerException; an out-of-range index fails in the list's get.
    return JSON0B.nonull(() -> array().get(dtidx));
  }

  /** 获取指定下标的JavaBean对象, 读取非空 */
  default <T> T readBean(int dtidx, Class<T> clazz) {
    return JSON0B.nonull(() -> array().getObject(dtidx, clazz));
  }

  /* 读取指定类型字段, 可为null及默认值 */
  default int getInt(int dtidx) {
    // Plain getters use fallbacks 0, 0L, null, 0.0 and false.
    return getIntOr(dtidx, 0);
  }

  default long getLong(int dtidx) {
    return getLongOr(dtidx, 0);
  }

  default String getString(int dtidx) {
    return getStringOr(dtidx, null);
  }

  default double getDouble(int dtidx) {
    return getDoubleOr(dtidx, 0);
  }

  default boolean getBoolean(int dtidx) {
    return getBooleanOr(dtidx, false);
  }

  /* 读取指定类型字段, 可为null及默认值 */
  default int getIntOr(int dtidx, int elsev) {
    // The fallback is boxed and goes through the same cast as a stored value, so a stored "12"
    // gives 12.
    Object value = getOr(dtidx, elsev);
    return TypeUtils.castToInt(value);
  }

  default long getLongOr(int dtidx, long elsev) {
    Object value = getOr(dtidx, elsev);
    return TypeUtils.castToLong(value);
  }

  default String getStringOr(int dtidx, String elsev) {
    Object value = getOr(dtidx, elsev);
    return TypeUtils.castToString(value);
  }

  default double getDoubleOr(int dtidx, double elsev) {
    Object value = getOr(dtidx, elsev);
    return TypeUtils.castToDouble(value);
  }

  default boolean getBooleanOr(int dtidx, boolean elsev) {
    Object value = getOr(dtidx, elsev);
    // tobool makes "t", "1" or 1 true and throws on unrecognised text.
    return JSON0B.tobool(value);
  }

  /* 读取指定类型字段, 可为null及默认值, 时间格式 */
  default Date getIntTime(int dtidx) {
    // The fallback is TimeUtil.now() / 1000, and the value is narrowed to int before
    // TimeUtil.toDate.
    long elsev = TimeUtil.now() / 1000;
    long value = getLongOr(dtidx, elsev);
    return TimeUtil.toDate((int) value);
  }

  default Date getLongTime(int dtidx) {
    long elsev = TimeUtil.now();
    // The stored long is taken as milliseconds since the epoch by the Date constructor.
    return new Date(getLongOr(dtidx, elsev));
  }

  default Date getStringDate(int dtidx) {
    String elsev = TimeUtil.getDate();
    // The fallback is the string from TimeUtil.getDate(), parsed back by TimeUtil.getDate(value).
    String value = getStringOr(dtidx, elsev);
    return TimeUtil.getDate(value);
  }

  default Date getStringTime(int dtidx) {
    String elsev = TimeUtil.getDateTime();
    String value = getStringOr(dtidx, elsev);
    return TimeUtil.getDateTime(value);
  }

  /* 读取指定类型字段, 读取非空 */
  default int readInt(int dtidx) {
    // Unlike getIntOr, a missing or null entry throws instead of defaulting.
    Object value = read(dtidx);
    return TypeUtils.castToInt(value);
  }

  default long readLong(int dtidx) {
    Object value = read(dtidx);
    return TypeUtils.castToLong(value);
  }

  default String readString(int dtidx) {
    Object value = read(dtidx);
    return TypeUtils.castToString(value);
  }

  default double readDouble(int dtidx) {
    Object value = read(dtidx);
    return TypeUtils.castToDouble(value);
  }

  default boolean readBoolean(int dtidx) {
    return JSON0B.tobool(read(dtidx));
  }

  /* 读取指定类型字段, 读取非空, 时间格式 */
  default Date readIntTime(int dtidx) {
    return TimeUtil.toDate(readInt(dtidx));
  }

  default Date readLongTime(int dtidx) {
    return new Date(readLong(dtidx));
  }

  default Date readStringDate(int dtidx) {
    return TimeUtil.getDate(readString(dtidx));
  }

  default Date readStringTime(int dtidx) {
    return TimeUtil.getDateTime(readString(dtidx));
  }

  /* 设置指定类型字段, 设置为当前时间 */
  default void setIntTime(int dtidx) {
    // Single-argument setters stamp the current time via new Date().
    setIntTime(dtidx, new Date());
  }

  default void setLongTime(int dtidx) {
    setLongTime(dtidx, new Date());
  }

  default void setStringDate(int dtidx) {
    setStringDate(dtidx, new Date());
  }

  default void setStringTime(int dtidx) {
    setStringTime(dtidx, new Date());
  }

  /* 设置指定类型字段, 设置为指定时间 */
  default void setIntTime(int dtidx, Date date) {
    // A null date stores a null element at the index; set does no null filtering.
    long current = TimeUtil.toTime(date);
    set(dtidx, (date == null) ? null : current);
  }

  default void setLongTime(int dtidx, Date date) {
    set(dtidx, (date == null) ? null : date.getTime());
  }

  default void setStringDate(int dtidx, Date date) {
    String current = TimeUtil.getDate(date);
    set(dtidx, (date == null) ? null : current);
  }

  default void setStringTime(int dtidx, Date date) {
    String current = TimeUtil.getDateTime(date);
    set(dtidx, (date == null) ? null : current);
  }
}

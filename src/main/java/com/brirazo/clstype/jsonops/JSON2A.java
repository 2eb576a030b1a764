/*
 * Gives typed access to arrays nested one level inside the container from array() or json(). The
 * first index or key picks a nested JSONArray, and dtidx picks a slot within it. Every accessor
 * first resolves that nested array through array(int) or array(String), which rejects non-array
 * values, and then reads, writes, removes or appends. The get* family goes through getOr, which
 * substitutes a caller default when the slot is past the end or holds null, and then converts the
 * value with fastjson TypeUtils. The read* family goes through JSON0B.nonull and takes no default.
 * The time helpers store a Date as TimeUtil seconds, epoch milliseconds or TimeUtil date and
 * datetime strings, and convert these back.
 */
package com.brirazo.clstype.jsonops;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;
import java.util.function.Supplier;

/**
 * array() and json() are called throughout but not declared here, so they are inherited through
 * JSON1A or JSON1O.
 */
public interface JSON2A extends JSON1A, JSON1O {

    /**
     * The result comes from JSON0B.mask applied to a block that resolves array(idx), which throws
     * for a non-array element.
     */
    default boolean isArray(int idx) {
        return JSON0B.mask(() -> { 
            array(idx).getClass(); 
        });
    }
    
    default boolean isArray(String key) {
        return JSON0B.mask(() -> { 
            array(key).getClass(); 
        });
    }

    // Nested array at the given position; fails if the element is not a JSONArray
    default JSONArray array(int idx) { 
        JSONArray array = array(); 
        // A null element makes getClass() throw a NullPointerException before this check.
        // isAssignableFrom also accepts subclasses of JSONArray.
        if (!JSONArray.class.isAssignableFrom(array.get(idx).getClass())) 
            throw new RuntimeException("非正确的ARRAY(1)类型"); 
        // The element is already a JSONArray, so fastjson returns that same instance. Writes
        // through it therefore change the nested array in place.
        return array.getJSONArray(idx); 
    }
    
    // Nested array under the given key; fails if the value is not a JSONArray
    default JSONArray array(String key) {
        JSONObject json = json();
        // A missing key yields null here, so getClass() throws instead of reaching the type check.
        if (!JSONArray.class.isAssignableFrom(json.get(key).getClass())) 
            throw new RuntimeException("非正确的ARRAY(2)类型"); 
        return json().getJSONArray(key); 
    }

    default boolean has(int idx, int dtidx) { 
        // Only the upper bound is checked, so a negative dtidx returns true. A non-array value
        // makes array(idx) throw instead of returning false.
        return dtidx < array(idx).size(); 
    }

    default boolean has(String key, int dtidx) { 
        return dtidx < array(key).size(); 
    }

    default Object get(int idx, int dtidx) { 
        return getOr(idx, dtidx, (Object)null); 
    }

    default Object get(String key, int dtidx) { 
        return getOr(key, dtidx, (Object)null); 
    }

    default Object getOr(final int idx, final int dtidx, final Object elsev) {
        return JSON0B.vmask(elsev, () -> {
            // For a nested array [1,null], getOr(idx,1,"x") and getOr(idx,5,"x") both return "x",
            // and getOr(idx,0,"x") returns 1.
            if (dtidx >= array(idx).size()) return elsev;
            Object repo = array(idx).get(dtidx);
            return repo != null ? repo : elsev;
        });
    }

    default Object getOr(final String key, final int dtidx, final Object elsev) {
        return JSON0B.vmask(elsev, () -> {
            if (dtidx >= array(key).size()) return elsev;
            Object repo = array(key).get(dtidx);
            return repo != null ? repo : elsev;
        });
    }

    default Object getOr(final int idx, final int dtidx, final Supplier<Object> orget) {
        // get yields null for both an out-of-range slot and a null slot, so ifnull receives orget
        // in both cases.
        return ifnull(get(idx, dtidx), orget);
    }

    default Object getOr(final String key, final int dtidx, final Supplier<Object> orget) {
        return ifnull(get(key, dtidx), orget);
    }

    default <T>T getBean(int idx, int dtidx, Class<T> clsx) { 
        return JSON0B.vmask(null, () -> {
            // fastjson getObject converts the element at dtidx into an instance of clsx, for
            // example turning a nested JSONObject into a bean.
            return array(idx).getObject(dtidx, clsx);
        });
    }

    default <T>T getBean(String key, int dtidx, Class<T> clsx) { 
        return JSON0B.vmask(null, () -> {
            return array(key).getObject(dtidx, clsx);
        });
    }

    default Object rmv(int idx, int dtidx) { 
        // List remove(int) removes by position and returns the removed element. Later elements
        // shift left by one.
        return JSON0B.vmask(null, () -> array(idx).remove(dtidx)); 
    }

    default Object rmv(String key, int dtidx) { 
        return JSON0B.vmask(null, () -> array(key).remove(dtidx)); 
    }

    default Object set(int idx, int dtidx, Object value) { 
        // dtidx equal to the size appends at the end. add(int, Object) needs dtidx to be at most
        // the current size. This branch returns null, while the set branch returns the value it
        // replaced.
        if(dtidx >= array(idx).size()) { 
            array(idx).add(dtidx, value); 
            return null; 
        } else { 
            return array(idx).set(dtidx, value); 
        } 
    }

    default Object set(int idx, int dtidx, Supplier<?> orget) {
        // The supplier is called exactly once, before the nested array is resolved or
        // bounds-checked.
        return set(idx, dtidx, orget.get());
    }

    default Object set(String key, int dtidx, Object value) { 
        if(dtidx >= array(key).size()) { 
            array(key).add(dtidx, value); 
            return null; 
        } else { 
            return array(key).set(dtidx, value); 
        } 
    }

    default Object set(String key, int dtidx, Supplier<?> orget) {
        return set(key, dtidx, orget.get());
    }

    default void subAdd(int idx, Object value, Object... more) {
        // Elements are appended in argument order, value first and then each item of more. The
        // nested array is looked up again for each append.
        array(idx).add(value); for (Object item : more) array(idx).add(item); 
    }

    default void subAdd(String key, Object value, Object... more) {
        array(key).add(value); for (Object item : more) array(key).add(item); 
    }

    default void subAdd(int idx, Supplier<?> orget) {
        // This call resolves to the varargs overload with an empty more, so exactly one element is
        // added.
        subAdd(idx, orget.get());
    }

    default void subAdd(String key, Supplier<?> orget) {
        subAdd(key, orget.get());
    }

    /**
     * Unlike get, no default value is given. The raw element goes through JSON0B.nonull.
     */
    default Object read(int idx, int dtidx) { return JSON0B.nonull(() -> array(idx).get(dtidx)); }
    default Object read(String key, int dtidx) { return JSON0B.nonull(() -> array(key).get(dtidx)); }

    default <T>T readBean(int idx, int dtidx, Class<T> clsx) { return JSON0B.nonull(() -> array(idx).getObject(dtidx, clsx)); }
    default <T>T readBean(String key, int dtidx, Class<T> clsx) { return JSON0B.nonull(() -> array(key).getObject(dtidx, clsx)); }
    
    default int getInt(int idx, int dtidx) { return getIntOr(idx, dtidx, 0); }
    default long getLong(int idx, int dtidx) { return getLongOr(idx, dtidx, 0L); }
    default String getString(int idx, int dtidx) { return getStringOr(idx, dtidx, null); }
    default double getDouble(int idx, int dtidx) { return getDoubleOr(idx, dtidx, 0.0); }
    default boolean getBoolean(int idx, int dtidx) { return getBooleanOr(idx, dtidx, false); }
    default int getIntOr(final int idx, final int dtidx, final int elsev) { 
        // elsev is boxed and passed as the fallback. For example, a stored "42" gives 42, and a
        // missing slot with elsev 7 gives 7.
        Object repo = getOr(idx, dtidx, elsev);
        return TypeUtils.castToInt(repo); 
    }
    default long getLongOr(final int idx, final int dtidx, final long elsev) { 
        Object repo = getOr(idx, dtidx, elsev);
        return TypeUtils.castToLong(repo); 
    }
    default String getStringOr(final int idx, final int dtidx, final String elsev) { 
        Object repo = getOr(idx, dtidx, elsev);
        // The default is null in getString, so a missing or null slot returns null.
        return TypeUtils.castToString(repo); 
    }
    default double getDoubleOr(final int idx, final int dtidx, final double elsev) { 
        Object repo = getOr(idx, dtidx, elsev);
        return TypeUtils.castToDouble(repo); 
    }
    default boolean getBooleanOr(final int idx, final int dtidx, final boolean elsev) { 
        Object repo = getOr(idx, dtidx, elsev);
        // The boolean conversion is done by JSON0B.tobool instead of TypeUtils.
        return JSON0B.tobool(repo); 
    }

    default int getInt(String key, int dtidx) { return getIntOr(key, dtidx, 0); }
    default long getLong(String key, int dtidx) { return getLongOr(key, dtidx, 0L); }
    default String getString(String key, int dtidx) { return getStringOr(key, dtidx, null); }
    default double getDouble(String key, int dtidx) { return getDoubleOr(key, dtidx, 0.0); }
    default boolean getBoolean(String key, int dtidx) { return getBooleanOr(key, dtidx, false); }
    default int getIntOr(final String key, final int dtidx, final int elsev) { 
        Object repo = getOr(key, dtidx, elsev);
        return TypeUtils.castToInt(repo); 
    }
    default long getLongOr(final String key, final int dtidx, final long elsev) { 
        Object repo = getOr(key, dtidx, elsev);
        return TypeUtils.castToLong(repo); 
    }
    default String getStringOr(final String key, final int dtidx, final String elsev) { 
        Object repo = getOr(key, dtidx, elsev);
        return TypeUtils.castToString(repo); 
    }
    default double getDoubleOr(final String key, final int dtidx, final double elsev) { 
        Object repo = getOr(key, dtidx, elsev);
        return TypeUtils.castToDouble(repo); 
    }
    default boolean getBooleanOr(final String key, final int dtidx, final boolean elsev) { 
        Object repo = getOr(key, dtidx, elsev);
        return JSON0B.tobool(repo); 
    }

    default Date getIntTime(int idx, int dtidx) { 
        // The fallback is TimeUtil.now() divided by 1000. The long result is narrowed to int
        // before TimeUtil.toDate.
        long elsev = TimeUtil.now() / 1000L; 
        long value = getLongOr(idx, dtidx, elsev); 
        return TimeUtil.toDate((int)value);
    }

    default Date getLongTime(int idx, int dtidx) { 
        // Here the stored value and the fallback are both used directly as the millisecond
        // argument of Date(long).
        long elsev = TimeUtil.now(); 
        long value = getLongOr(idx, dtidx, elsev); 
        return new Date(value);
    }

    default Date getStringDate(int idx, int dtidx) { 
        // The fallback is today's string from TimeUtil.getDate(). It is parsed back by
        // TimeUtil.getDate(String), so both calls must agree on one format.
        String elsev = TimeUtil.getDate(); 
        String value = getStringOr(idx, dtidx, elsev); 
        return TimeUtil.getDate(value);
    }

    default Date getStringTime(int idx, int dtidx) { 
        // This follows the same round trip as getStringDate, but with TimeUtil's datetime string.
        String elsev = TimeUtil.getDateTime(); 
        String value = getStringOr(idx, dtidx, elsev); 
        return TimeUtil.getDateTime(value); 
    }

    default Date getIntTime(String key, int dtidx) { 
        long elsev = TimeUtil.now() / 1000L; 
        long value = getLongOr(key, dtidx, elsev); 
        return TimeUtil.toDate((int)value); 
    }

    default Date getLongTime(String key, int dtidx) { 
        long elsev = TimeUtil.now();
        long value = getLongOr(key, dtidx, elsev); 
        return new Date(value);
    }

    default Date getStringDate(String key, int dtidx) { 
        String elsev = TimeUtil.getDate();
        String value = getStringOr(key, dtidx, elsev); 
        return TimeUtil.getDate(value);
    }

    default Date getStringTime(String key, int dtidx) { 
        String elsev = TimeUtil.getDateTime(); 
        String value = getStringOr(key, dtidx, elsev); 
        return TimeUtil.getDateTime(value); 
    }

    default int readInt(int idx, int dtidx) { 
        // There is no default here. Whatever read returns goes straight to castToInt.
        Object repo = read(idx, dtidx);
        return TypeUtils.castToInt(repo); 
    }

    default long readLong(int idx, int dtidx) { 
        Object repo = read(idx, dtidx);
        return TypeUtils.castToLong(repo); 
    }

    default String readString(int idx, int dtidx) { 
        Object repo = read(idx, dtidx);
        return TypeUtils.castToString(repo); 
    }

    default double readDouble(int idx, int dtidx) { 
        Object repo = read(idx, dtidx);
        return TypeUtils.castToDouble(repo); 
    }

    default boolean readBoolean(int idx, int dtidx) { 
        Object value = read(idx, dtidx);
        return JSON0B.tobool(value); 
    }

    default int readInt(String key, int dtidx) { 
        Object repo = read(key, dtidx);
        return TypeUtils.castToInt(repo); 
    }
    
    default long readLong(String key, int dtidx) { 
        Object repo = read(key, dtidx);
        return TypeUtils.castToLong(repo); 
    }

    default String readString(String key, int dtidx) { 
        Object repo = read(key, dtidx);
        return TypeUtils.castToString(repo); 
    }

    default double readDouble(String key, int dtidx) { 
        Object repo = read(key, dtidx);
        return TypeUtils.castToDouble(repo); 
    }

    default boolean readBoolean(String key, int dtidx) { 
        Object value = read(key, dtidx);
        return JSON0B.tobool(value); 
    }

    default Date readIntTime(int idx, int dtidx) { 
        // The stored value goes through readInt, so a numeric string such as "1700" is also
        // accepted before TimeUtil.toDate.
        int value = readInt(idx, dtidx);
        return TimeUtil.toDate(value); 
    }

    default Date readLongTime(int idx, int dtidx) { 
        // The element is read as epoch milliseconds.
        long value = readLong(idx, dtidx); 
        return new Date(value); 
    }

    default Date readStringDate(int idx, int dtidx) { 
        String value = readString(idx, dtidx); 
        return TimeUtil.getDate(value); 
    }

    default Date readStringTime(int idx, int dtidx) { 
        String value = readString(idx, dtidx); 
        return TimeUtil.getDateTime(value); 
    }

    default Date readIntTime(String key, int dtidx) { 
        int value = readInt(key, dtidx); 
        return TimeUtil.toDate(value); 
    }

    default Date readLongTime(String key, int dtidx) { 
        long value = readLong(key, dtidx); 
        return new Date(value); 
    }

    default Date readStringDate(String key, int dtidx) {
        String value = readString(key, dtidx); 
        return TimeUtil.getDate(value); 
    }

    default Date readStringTime(String key, int dtidx) { 
        String value = readString(key, dtidx); 
        return TimeUtil.getDateTime(value); 
    }

    default void setIntTime(int idx, int dtidx) { 
        // The current moment is used. The slot is replaced, or appended when dtidx equals the
        // size.
        setIntTime(idx, dtidx, new Date()); 
    }

    default void setLongTime(int idx, int dtidx) { 
        setLongTime(idx, dtidx, new Date()); 
    }

    default void setStringDate(int idx, int dtidx) { 
        setStringDate(idx, dtidx, new Date()); 
    }

    default void setStringTime(int idx, int dtidx) { 
        setStringTime(idx, dtidx, new Date()); 
    }

    default void setIntTime(String key, int dtidx) { 
        setIntTime(key, dtidx, new Date()); 
    }

    default void setLongTime(String key, int dtidx) { 
        setLongTime(key, dtidx, new Date()); 
    }

    default void setStringDate(String key, int dtidx) { 
        setStringDate(key, dtidx, new Date()); 
    }

    default void setStringTime(String key, int dtidx) { 
        setStringTime(key, dtidx, new Date()); 
    }

    default void setIntTime(int idx, int dtidx, Date date) { 
        // A null date stores null at the slot. Otherwise the value is TimeUtil.toTime(date).
        // Either way it goes through set, so the same dtidx bound applies.
        Integer value = date == null ? null : TimeUtil.toTime(date);
        set(idx, dtidx, value); 
    }

    default void setLongTime(int idx, int dtidx, Date date) { 
        // Date.getTime() gives epoch milliseconds, the format readLongTime and getLongTime read
        // back.
        Long value = date == null ? null : date.getTime(); 
        set(idx, dtidx, value); 
    }

    default void setStringDate(int idx, int dtidx, Date date) {
        // This pairs with getStringDate and readStringDate, which parse with
        // TimeUtil.getDate(String).
        String value = date == null ? null : TimeUtil.getDate(date); 
        set(idx, dtidx, value); 
    }

    default void setStringTime(int idx, int dtidx, Date date) {
        // This pairs with getStringTime and readStringTime, which parse with
        // TimeUtil.getDateTime(String).
        String value = date == null ? null : TimeUtil.getDateTime(date); 
        set(idx, dtidx, value); 
    }

    default void setIntTime(String key, int dtidx, Date date) { 
        // This is the keyed form of setIntTime. The nested array is found by key in json().
        Integer value = date == null ? null : TimeUtil.toTime(date); 
        set(key, dtidx, value); 
    }

    default void setLongTime(String key, int dtidx, Date date) { 
        Long value = date == null ? null : date.getTime(); 
        set(key, dtidx, value); 
    }

    default void setStringDate(String key, int dtidx, Date date) { 
        String value = date == null ? null : TimeUtil.getDate(date); 
        set(key, dtidx, value); 
    }

    default void setStringTime(String key, int dtidx, Date date) {
        // This is the keyed datetime-string form. A null date stores null, which get* treats as
        // missing.
        String value = date == null ? null : TimeUtil.getDateTime(date); 
        set(key, dtidx, value); 
    }
    
}

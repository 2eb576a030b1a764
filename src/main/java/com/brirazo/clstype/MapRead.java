/*
 * Wraps a HashMap of loosely typed settings and reads them case-tolerantly: get tries the key
 * exactly as given, then upper-cased, then lower-cased, and every typed getter goes through get. A
 * missing key yields the caller's default, a Number is converted directly, and any other value is
 * parsed from its toString.
 */
package com.brirazo.clstype;

import com.brirazo.toolkits.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置映射基础类，每次读取时按原键、大写键、小写键依次查找
 *
 */
public class MapRead {
    private Map<String, Object> inner = new HashMap<>();

    public MapRead() {
    }

    /**
     * Copies the given entries once, so later changes to the caller's map are not seen here.
     */
    public MapRead(Map<String, ?> map) {
        this();
        inner.putAll(map);
    }

    public void put(String k, Object v) {
        inner.put(k, v);
    }

    public void merge(Map<String, ?> map) {
        inner.putAll(map);
    }

    /**
     * Returns the live map, so writes through it change what get finds.
     */
    public Map<String, Object> getInner() {
        return this.inner;
    }

    /**
     * Exact case wins when several spellings are stored. Example: with only "PORT" stored,
     * get("port") misses on "port" and then hits "PORT"; with only "Port" stored, all three tries
     * miss and null is returned.
     */
    public Object get(String key) {
        if (inner == null) {
            throw new RuntimeException("原始映射为空");
        }
        if (inner.containsKey(key)) {
            return inner.get(key);
        } else {
            String keyU = key.toUpperCase();
            if (inner.containsKey(keyU)) {
                return inner.get(keyU);
            } else {
                String keyL = key.toLowerCase();
                if (inner.containsKey(keyL)) {
                    return inner.get(keyL);
                } else {
                    return null;
                }
            }
        }
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A Double 3.9 becomes 3 through intValue, while a String "abc" makes parseInt throw
     * NumberFormatException instead of giving the default.
     */
    public final int getInt(String key, int def) {
        Object obj = get(key);
        if (obj == null) {
            return def;
        } else {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.intValue();
            } else {
                String str = obj.toString();
                return Integer.parseInt(str);
            }
        }
    }

    public final long getLong(String key) {
        return getLong(key, 0L);
    }

    public final long getLong(String key, long def) {
        Object obj = get(key);
        if (obj == null) {
            return def;
        } else {
            if (obj instanceof Number) {
                Number num = (Number) obj;
                return num.longValue();
            } else {
                String str = obj.toString();
                return Long.parseLong(str);
            }
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object obj = get(key);
        if (obj == null) {
            return def;
        } else {
            if (obj instanceof String) {
                return (String) obj;
            } else {
                return obj.toString();
            }
        }
    }

    @Override
    public final String toString() {
        return ViewUtil.print(inner);
    }

}

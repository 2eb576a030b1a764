package com.brirazo.clstype;

import com.brinotra.logger.ServerLogit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jodd.util.StringUtil;

/**
 * sql缓存处理基础类
 * 
 */
public abstract class SqlCache {
    /** sql查询语句缓存组件 */
    static Map<String, String> sqlCache = new ConcurrentHashMap<>();

    /**
     * The cache is static and shared by all subclasses, so keys must be unique across them.
     */
    protected final String getSql(String key) {
        // Only reads the cache: a key not built yet gives null, as there is no builder to run.
        return sqlCache.get(key);
    }

    /**
     * 仅仅做缓存处理
     * 
     * @param maker
     * @param key
     * @return
     */
    protected final String getSql(SqlMaker maker, String key) {
        // ConcurrentHashMap does not store a null result, so a key whose builder returns null is
        // built again on the next call. A blank non-null result is logged as an error but still
        // cached.
        sqlCache.computeIfAbsent(key, nkey -> {
            String sql = maker.make(nkey);
            if (StringUtil.isAllBlank(sql)) {
                ServerLogit.error("添加Sql[" + nkey + "]缓存时构建语句过程失败");
            } else {
                ServerLogit.info("添加Sql[" + nkey + "]缓存语句过程成功:=" + sql);
            }
            return sql;
        });
        return sqlCache.get(key);
    }

    /**
     * 查询语句构建
     * 
     *
     */
    public interface SqlMaker {
        /**
         * 格式化查询语句
         * 
         * @param key
         * @return
         */
        String make(String key);
    }

}

/*
 * Keeps one MapDB file database per name under the "ffdb" folder of the application data
 * directory. The constructor creates that folder and an empty concurrent map. getMapDB opens a
 * database the first time a name is asked for, and returns the cached one after that.
 */
package com.brirazo.toolkits.special;

import com.brirazo.AppSocial;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mapdb.DB;
import org.mapdb.DBMaker;

/**
 * 缓冲数据存储
 *
 */
public enum JDStore implements AppSocial {

	/**
	 * 缓冲数据存储
	 */
	STORES("MAPDB::缓存文件主要控制");

	/**
	 * 词典数据[名=>数据库]
	 */
	private Map<String, DB> mapdbs;

	/**
	 * 构造时创建缓存目录
	 * 
	 * @param label
	 */
	JDStore(String label) {
		CallUtil.maskCall(new CallUtil.MaskTask() {
			@Override
			public void run() throws Throwable {
				String root = JGlobal.appData();
				new File(root, "ffdb").mkdirs();
			}
		}, false);
		//
		mapdbs = new ConcurrentHashMap<String, DB>();
	}

	/**
	 * 获取指定名称的MAPDB数据库；不存在则新建，已存在则直接返回
	 * 
	 * @param name 数据库名称
	 * @return
	 */
	public DB getMapDB(String name) {
		// Names are trimmed, so " a" and "a" share one database file.
		String xname = name.trim();
		// The check is repeated inside the lock, so two threads asking at once cannot open the
		// same file twice.
		if (!mapdbs.containsKey(xname)) {
			synchronized (mapdbs) {
				if (!mapdbs.containsKey(xname)) {
					String root = JGlobal.appData();
					root = root + File.separator + "ffdb";
					final String path = root;
					// The folder is created again here, so it exists even if it was removed after
					// construction.
					CallUtil.maskCall(() -> new File(path).mkdirs(), false);
					root = root + File.separator + name.trim();
					// The database is memory-mapped and closed at JVM shutdown.
					DB newdb = DBMaker.newFileDB(new File(root)) //
							.mmapFileEnable() //
							.closeOnJvmShutdown() //
							.make(); // 文件缓冲
					mapdbs.put(name.trim(), newdb);
				}
			}
		}
		return mapdbs.get(name.trim());
	}

}

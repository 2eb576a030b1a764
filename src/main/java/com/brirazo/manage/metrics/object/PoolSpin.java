/*
 * Tracks executor pools, each registered under a string id, and reports their sizes and task
 * counters. makeData writes one child node per pool, named by its id. Entries are keyed by the
 * pool object, while the JMX operations list the ids and look a pool up by its id.
 */
package com.brirazo.manage.metrics.object;

import com.brirazo.clstype.JSONDat;
import com.brirazo.manage.metrics.DataSpin;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

// 连接池度量数据
@ManagedResource(objectName="cls.huacai.ifrmwk8:name=PoolSpin", description="连接池管理器")
public class PoolSpin implements DataSpin
{
	static public class PoolStats
	{
		private String	 poolid;
		/**
		 * Stays null when the pool is not a ThreadPoolExecutor, and makeData then leaves that
		 * pool's node empty.
		 */
		ThreadPoolExecutor service;
		
		public String getPoolid()
		{
			return poolid;
		}
		public void setPoolid(String poolid)
		{
			this.poolid = poolid;
		}
		
		public void makeData(JSONDat data)
		{
			if (service != null)
			{
				data.setValue("active", service.getPoolSize());
				data.setValue("active2", service.getActiveCount());
				data.setValue("maxsize", service.getMaximumPoolSize());
				data.setValue("coresize", service.getCorePoolSize());
				data.setValue("highest", service.getLargestPoolSize());

				data.setValue("alltask", service.getTaskCount());
				data.setValue("donetask", service.getCompletedTaskCount());
				// waittask is the number of tasks still queued and not yet picked up by a thread.
				data.setValue("waittask", service.getQueue().size());
			}
		}
	}

	/**
	 * Because entries are keyed by the executor object, registering the same executor again
	 * replaces its stats and id, while two executors with the same id are both kept.
	 */
	private Map<Object, PoolStats>	pools = new ConcurrentHashMap<Object, PoolStats>();

	@Override
	public void makeData(JSONDat data)
	{
		for (PoolStats stats : pools.values())
		{
			String poolid = stats.getPoolid();
			stats.makeData(data.newNode(poolid));
		}
	}
	
	// 添加连接池统计
	public void addPool(String poolid, ExecutorService pool)
	{
		PoolStats info = new PoolStats();
		pools.put(pool, info);
		pools.get(pool).setPoolid(poolid);

		if (pool instanceof ThreadPoolExecutor)
		{
			ThreadPoolExecutor exec = (ThreadPoolExecutor)pool;
			pools.get(pool).service = exec;
		}
	}
	
	// 返回连接池名称列表
	@ManagedOperation(description="连接池ID列表")
	public final List<String> getIds()
	{
		List<String> rslt = new LinkedList<String>();
		
		for (Object key : pools.keySet())
		{
			rslt.add(pools.get(key).poolid);
		}
		
		return rslt;
	}
	
	// 获取连接池相关信息（按连接池ID查找，表中以连接池对象为键）
	@ManagedOperation(description="获取连接池相关信息")
	public PoolStats getInfo(String poolid)
	{
		PoolStats rslt = null;
		
		for (PoolStats stats : pools.values())
		{
			// Scans all entries linearly and returns the first id match in map iteration order; a
			// null or unknown id gives null.
			if (poolid != null && poolid.equals(stats.getPoolid()))
			{
				rslt = stats;
				break;
			}
		}
		
		return rslt;
	}
}

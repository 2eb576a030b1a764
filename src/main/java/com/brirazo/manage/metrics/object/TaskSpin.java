/*
 * Counts runs, successes and failures per task id in a concurrent map and reports each task as a
 * child node named by its id. A blank id falls back to the calling class and method, read from the
 * stack. Only start creates an entry, so finish, failure and success calls for an id that was
 * never started are ignored. Each stats object records its creation time plus the times of the
 * last start, last failure and last success.
 */
package com.brirazo.manage.metrics.object;

import com.brirazo.clstype.JSONDat;
import com.brirazo.manage.metrics.DataSpin;
import com.brirazo.toolkits.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import jodd.util.StringUtil;

import org.springframework.jmx.export.annotation.ManagedResource;

// 任务统计度量
@ManagedResource(objectName="cls.huacai.ifrmwk8:name=TaskSpin", description="任务管理器")
public class TaskSpin implements DataSpin
{
	static public class TaskStats
	{
		private String	tid     = null;	// 任务ID

		/**
		 * create is set once at construction, rtime on each start, eltime on each failure, and
		 * sltime on each success.
		 */
		private String	create  = null;
		protected String rtime  = null;
		protected String eltime = null;
		protected String sltime = null;
		
		/**
		 * The caller of the first start call for this id, as class.method.
		 */
		protected String jplace = null;	// 引用位置
		protected AtomicLong rcount = null;  // 调用次数
		protected AtomicLong scount = null;
		protected AtomicLong ecount = null;
		/**
		 * Holds the reason for the latest failure; success resets it to null and sets success back
		 * to true, so both fields reflect only the most recent outcome.
		 */
		protected String reason = null;	// 成功判定
		protected boolean success = true;
		
		protected TaskState status = null;

		public TaskStats(String tid)
		{
			super();
		
			this.tid   = tid;

			this.rcount = new AtomicLong(0);
			this.scount = new AtomicLong(0);
			this.ecount = new AtomicLong(0);
			
			this.status = TaskState.Idle;
			
			this.create = TimeUtil.getDateTime();
		}

		public final String getTid()
		{
			return tid;
		}

		public final long runCount()
		{
			return rcount.get();
		}

		public final long errCount()
		{
			return ecount.get();
		}

		public final long succCount()
		{
			return scount.get();
		}
		
		public final String getCreate()
		{
			return create;
		}
		
		public final String lastTime()
		{
			return rtime;
		}
		
		public final String lastSTime()
		{
			return sltime;
		}
		
		public final String lastETime()
		{
			return eltime;
		}
		
		public final boolean isSuccess()
		{
			return success;
		}
		
		public final String getReason()
		{
			return reason;
		}
		
		public void makeData(JSONDat data)
		{
			data.setValue("tid", tid);
			data.setValue("state", status);
			data.setValue("creat", create);
			
			data.setValue("rtime", rtime);
			data.setValue("eltime", eltime);
			data.setValue("sltime", sltime);
			data.setValue("jplace", jplace);

			data.setValue("rcount", rcount.get());
			data.setValue("ecount", ecount.get());
			data.setValue("scount", scount.get());

			data.setValue("reason", reason);
			data.setValue("success", success);
		}
	}
	
	private Map<String, TaskStats>	tasks = new ConcurrentHashMap<String, TaskStats>();
	
	@Override
	public void makeData(JSONDat data)
	{
		for (String taskid : tasks.keySet())
		{
			JSONDat inner = data.newNode(taskid);
			
			tasks.get(taskid).makeData(inner);
		}
	}
	
	// 获取任务信息
	public TaskStats getInfo(String taskid)
	{
		if (StringUtil.isBlank(taskid))
			taskid = getInvolker();
		return tasks.get(taskid);
	}
	
	public void start(String taskid)
	{
		if (StringUtil.isBlank(taskid))
			taskid = getInvolker();
		// If another thread inserts the same id first, putIfAbsent keeps that entry and this new
		// info, along with its jplace, is dropped.
		if (!tasks.containsKey(taskid))
		{
			TaskStats info = new TaskStats(taskid);
			tasks.putIfAbsent(taskid, info);
			info.jplace = getInvolker();
		}
		// Runs for both new and existing entries, so rcount counts every start, including the
		// first.
		if (tasks.containsKey(taskid))
		{
			TaskStats info = tasks.get(taskid);
			info.rcount.addAndGet(1);
			info.status = TaskState.Start;
			info.rtime  = TimeUtil.getDateTime();
		}
	}
	
	public void finish(String taskid)
	{
		if (StringUtil.isBlank(taskid))
			taskid = getInvolker();
		if (tasks.containsKey(taskid))
		{
			TaskStats info = tasks.get(taskid);
			info.status = TaskState.Finish;
		}
	}
	
	// 异常计数
	public void failure(String taskid, String reason)
	{
		if (StringUtil.isBlank(taskid))
			taskid = getInvolker();
		if (tasks.containsKey(taskid))
		{
			TaskStats info = tasks.get(taskid);
			info.success = false;
			info.reason  = reason;
			info.ecount.addAndGet(1);
			info.eltime = TimeUtil.getDateTime();
		}
	}
	
	// 成功计数
	public void success(String taskid)
	{
		if (StringUtil.isBlank(taskid))
			taskid = getInvolker();
		if (tasks.containsKey(taskid))
		{
			TaskStats info = tasks.get(taskid);
			info.reason = null;
			info.success = true;
			info.scount.addAndGet(1);
			info.sltime = TimeUtil.getDateTime();
		}
	}
	
	// 取调用本类公开方法的位置（类名.方法名）
	private final String getInvolker()
	{
		Thread t = Thread.currentThread();
		StackTraceElement[] st = t.getStackTrace();
		// Frame 0 is Thread.getStackTrace, 1 is getInvolker, 2 is the public method of this class,
		// and 3 is that method's caller. This holds only when getInvolker is called directly from
		// a public method of this class.
		StackTraceElement s = st[3];
		return s.getClassName() + "." + s.getMethodName();
	}
}

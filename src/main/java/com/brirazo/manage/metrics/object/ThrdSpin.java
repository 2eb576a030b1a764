/*
 * Reports live JVM threads. The constructor looks up Thread's private static getThreads method by
 * reflection, and makeData calls it to write one node per thread, keyed by thread id, into an
 * array named thrd. Threads are skipped when their name exactly matches the ignore set or matches
 * a wildcard untrack pattern. Stack traces are added only when the global.tstack flag is enabled,
 * and if the reflective lookup throws before assignment, invoker stays null and makeData writes
 * nothing.
 */
package com.brirazo.manage.metrics.object;

import com.brirazo.clstype.JSONDat;
import com.brirazo.clstype.JSONList;
import com.brirazo.manage.metrics.DataSpin;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.sunjvm.JConfig;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jodd.util.StringUtil;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

// 线程数据度量
@ManagedResource(objectName="cls.huacai.ifrmwk8:name=ThrdSpin", description="线程管理器")
public class ThrdSpin implements DataSpin
{
	private Method invoker;
	private Set<String> ignores = new HashSet<String>();
	/**
	 * Patterns need a leading or trailing * to match anything; exact names belong in ignores.
	 */
	private List<String> untracks = new LinkedList<String>();

	public ThrdSpin()
	{
		ignores.add("Finalizer");
		ignores.add("DestroyJavaVM");
		ignores.add("Attach Listener");
		ignores.add("Signal Dispatcher");
		ignores.add("Reference Handler");
		
		// Hides every thread whose name starts with "RMI TCP".
		untracks.add("RMI TCP*");
		
		CallUtil.maskCall(new CallUtil.MaskTask() {

			@Override
			public void run() throws Throwable
			{
				final String mname = "getThreads";
				Class<?> clazz = Thread.class;
				invoker = clazz.getDeclaredMethod(mname);
				invoker.setAccessible(true);
			}
		}, true);
	}
	
	// 忽略的线程名称，按全名匹配
	public void addIgnore(String ... ignore)
	{
		for (String item : ignore)
		{
			if (StringUtil.isNotBlank(item))
			{
				this.ignores.add(item);
			}
		}
	}
	
	// 不追踪的线程名称规范
	// 开头使用*号时按名称结尾匹配
	// 结尾使用*号时按名称开头匹配
	public void addUntrack(String ... untrack)
	{
		for (String item : untrack)
		{
			if (StringUtil.isNotBlank(item))
			{
				this.untracks.add(item);
			}
		}
	}
	
	@ManagedOperation(description="dump信息内容")
	public final String dumpData()
	{
		JSONDat data = new JSONDat();
		this.makeData(data);
		return data.export().toString();
	}
	
	@Override
	public void makeData(final JSONDat data)
	{
		if (invoker != null)
		{
			CallUtil.maskCall(new CallUtil.MaskTask() {

				@Override
				public void run() throws Throwable
				{
					// The target method is static, so there is no receiver to pass.
					Thread[] tlist = (Thread[])invoker.invoke(null);
					
					JSONList jlist = data.newArr("thrd");
					for (Thread t : tlist)
					{
						String tname = t.getName();

						// 首先屏蔽不追踪的线程
						boolean found = false;
						for (String utrack : untracks)
						{
							if (StringUtil.isNotBlank(utrack))
							{
								String match = null;
								// A leading * means a suffix match: "*worker" hides
								// "pool-1-worker", and a lone "*" hides every thread because every
								// name ends with the empty string.
								if (utrack.startsWith("*"))
								{
									match = utrack.substring(1);
									if (tname.endsWith(match))
									{
										found = true;
										// Skips the prefix check for this pattern once the suffix
										// has already matched.
										continue;
									}
								}
								// A trailing * means a prefix match: "RMI TCP*" compares the name
								// against "RMI TCP".
								if (utrack.endsWith("*"))
								{
									int s =utrack.length() - 1;
									match = utrack.substring(0, s);
									if (tname.startsWith(match))
										found = true;
								}
							}
						}

						if (!found && !ignores.contains(tname))
						{
							// Thread ids are unique among live threads, so each thread gets its
							// own node.
							String _id = t.getId() + "";
							JSONDat jitem = jlist.addNode(_id);
							
							jitem.setValue("tname", t.getName());
							jitem.setValue("alive", t.isAlive());
							jitem.setValue("state", t.getState());
							jitem.setValue("daemon", t.isDaemon());
							jitem.setValue("prior", t.getPriority());
							
							if (JConfig.isEnable("global.tstack"))
								jitem.setValue("stacks", t.getStackTrace());
						}
					}
				}
			}, true);
		}
	}

	/**
	 * Manual entry point that prints a thread dump, a classpath resource path and the system
	 * properties.
	 */
	public static void main(String[] args)
	{
		JSONDat jdata = new JSONDat();
		ThrdSpin t = new ThrdSpin();
		t.makeData(jdata);
		System.out.println(ThrdSpin.class.getResource("/META-INF/maven/cls/more/pom.xml").getFile());
		System.out.println(jdata.export());
		System.out.println(System.getProperties());
	}
}

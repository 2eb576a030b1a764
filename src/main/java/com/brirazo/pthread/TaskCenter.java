/*
 * Runs task bodies either inline on the caller's thread or through the shared "tasking" scheduler,
 * recording start, success or failure, and finish for each id in the one TaskSpin held by the
 * single CENTER constant. Configured tasks arrive as property sets: addTask finds the maker
 * registered under the "key" property, builds a SchedWork from it, copies the properties onto it
 * and dispatches it in isolated mode. Makers must be registered through regist before the matching
 * addTask call; a key with no maker does nothing.
 */
package com.brirazo.pthread;

import com.brirazo.AppShare;
import com.brirazo.ShareLogit;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.Loggers;
import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.pthread.crontab.SchedLoad;
import com.brirazo.pthread.crontab.SchedMake;
import com.brirazo.pthread.crontab.SchedWork;
import com.brinotra.Configuable;
import com.brinotra.logger.ServerLogit;

import java.util.HashMap;
import java.util.Map;

import jodd.props.Props;

/**
 * 线程任务调度 <br/>
 */
public enum TaskCenter implements Configuable{
	
	CENTER("CENTER::任务处理器中央核心");
	
	/**
	 * Keyed by the task "key" property; registering the same key again replaces the earlier maker.
	 */
	Map<String,SchedMake> makers;
	private final TaskSpin spiner = new TaskSpin();
	private final SchedLoad loader;
	
	TaskCenter(String label){
		makers = new HashMap<>();
		loader=new SchedLoad();
	}
	
	public void regist(String key,SchedMake maker) {
		makers.put(key,maker);
		Class<?> clazz = maker.getClass();
		ServerLogit.print("添加触发任务[key="+key+"]构建方法=>"+clazz.getName());
	}
	public final TaskSpin getSpiner() {
		return spiner;
	}
	
	public final SchedLoad getLoader() {
		return loader;
	}
	
	public void addTask(Props prop) {
		String key = prop.getValue("key");
		String fid = prop.getValue("fid");
		// The stats id joins fid and key, so fid "f1" with key "sync" gives "f1[sync]".
		String tkey = fid+"["+key+"]";
		if(makers.containsKey(key)) {
			SchedMake maker = makers.get(key);
			SchedWork tw = maker.newWork(prop);
			tw.setKey(prop.getValue("key"));
			tw.setFid(prop.getValue("fid"));
			tw.setCfg(prop.getValue("cfg"));
			tw.setData(prop.getValue("data"));
			
			// Only the presence of "retry" matters: absent means no retry and step "0", while any
			// value enables retry with the "step" property.
			if( prop.getValue("retry")==null) {
				tw.setRetry(false);
				tw.setStep("0");
			}else {
				tw.setRetry(true);
				tw.setStep( prop.getValue("step"));
			}
			executeTask(tw,tkey,true);
		}
	}
	
	/**
	 * 配置轮询调度[未实现]<br/>
	 */
	@Override
	public void configure(JXMLDat config) {
		
	}
	
	public static final void executeTask(Runnable r,String id) {
		if (r != null ) {
			final Runnable ref = r;
			executeTask(new ITaskWork() {
				@Override
				public void taskProcess(TaskSpin.TaskStats stats) throws Throwable {
					ref.run();
				}
			},id);
		}
	}
	public static final void executeTask(Runnable r,String id,boolean isolate) {
		if (r != null ) {
			final Runnable ref = r;
			executeTask(new ITaskWork() {
				@Override
				public void taskProcess(TaskSpin.TaskStats stats) throws Throwable {
					ref.run();
				}
			},id,isolate);
		}
	}
	public static final void executeTask(ITaskWork t,String id) {
		executeTask(t,id,false);
	}
	public static final void executeTask(ITaskWork t,String id,boolean isolate) {
		TaskSpin.TaskStats stats = null; 
		if (t != null ) {
			// Inline path: if start throws, stats stays null and the error log omits the run
			// count; finish runs in every case.
			if(!isolate) {
				try {
					CENTER.spiner.start(id);
					stats = CENTER.spiner.getInfo(id);
					t.taskProcess(stats);
					CENTER.spiner.success(id);
				} catch (final Throwable throwed) {
					StringBuffer logmsg = new StringBuffer("任务[");
					logmsg.append(t.getClass().getName());
					logmsg.append(",ID/SEQ=").append(id);
					if(stats!=null) logmsg.append("/"+stats.runCount());
					String e=Loggers.mergeData(throwed);
					logmsg.append("]执行出现异常\r\n"+e);
					String errmsg = logmsg.toString();
					ShareLogit.error(logmsg.toString());
					CENTER.spiner.failure(id,errmsg);
				}finally {
					CENTER.spiner.finish(id);
				}
			}else {
				// The isolated path re-enters the inline path on the scheduler's thread, so the
				// same bookkeeping applies there.
				Runnable newone = new Runnable() {
					@Override
					public final void run() {
						executeTask(t,id,false);
					}
				};
				AppShare SHARE = AppShare.SHARE;
				SHARE.schedRunnable("tasking",newone);
			}
		}
	}
}

/*
 * Base for repeating jobs fired by a cron4j Scheduler or a java.util.Timer that AppShare supplies
 * per group name. Each run fetches the context, calls firstAction on the first run only, then
 * calls loopAction with a counter starting at 1. Failures in either step go to onException and are
 * logged with fillDetail rather than rethrown, so the scheduler keeps firing.
 */
package com.brirazo.pthread;

import com.brirazo.AppShare;
import com.brirazo.ShareLogit;
import com.brinotra.FrmwkConst;

import it.sauronsoftware.cron4j.Scheduler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 定期任务<br/>
 */
public abstract class TaskJobbing<T> implements Runnable ,FrmwkConst , TaskIdentify{

	static {
		AppShare SHARE = AppShare.SHARE;
		// Registers the id sequence that uniqueId later draws from through longNext.
		SHARE.newNext(TaskJobbing.class);// 注册WHICH ID生成器
	}
	
	// 唯一ID标记
	private String  uniqueID;
	// 每次循环块总数+1
	private long sumLoop = 0;
	// 第一次循环
	private boolean firstLoop = true;
	
	/**
	 * <p>
	 * 获得任务关联上下文对象
	 * </p>
	 */
	protected abstract T getContext();

	/**
	 * 第一次执行时的动作
	 */
	protected void firstAction(final T ctx) throws Exception,
			Error {
	}
	
	public final void run() {
		T ctx = getContext();
		if (firstLoop) {
			firstLoop = false;
			try {
				firstAction(ctx);
			} catch (final Throwable thx) {
				onException(thx);
				StringBuffer logmsg = new StringBuffer();
				String tid = uniqueId();
				logmsg.append("JOB任务[" + tid);
				logmsg.append("]执行FIRST过程出现异常,");
				fillDetail(logmsg);
				ShareLogit.error(logmsg, thx);
			}
		}
		// Runs even when firstAction failed during the same call.
		try {
			sumLoop++;
			loopAction(ctx,sumLoop);
		} catch ( final Throwable thx) {
			onException(thx);
			StringBuffer logmsg = new StringBuffer();
			String tid = uniqueId();
			logmsg.append("JOB任务["+tid);
			logmsg.append("]执行LOOP过程出现异常,");
			fillDetail(logmsg);
			ShareLogit.error(logmsg, thx);
		}
	}

	@Override
	public String schedGroup() {
		return "jobbing-default";
	}

	@Override
	public final boolean isFixPeriod() {
		throw new RuntimeException();
	}

	/**
	 * <p>
	 * 返回由类名和序号构成的唯一ID标识，用于日志收集
	 * </P>
	 */
	@Override
	public final String uniqueId() {
		// Built once as class name plus sequence number, such as "pkg.SyncJob/@3".
		if (uniqueID == null) {
			synchronized (this) {
				if (uniqueID == null) {
					AppShare SHARE = AppShare.SHARE;
					Class<?> which = TaskJobbing.class;
					long myid = SHARE.longNext(which);
					String myclazz = this.getClass().getName();
					this.uniqueID = myclazz + "/@" + myid;
				}
			}
		}
		return uniqueID;
	}

	/**
	 * <p>
	 * JOB执行异常出现时的回调处理过程<br/>
	 * 由基类来负责收集并报告异常详细
	 * </p>
	 */
	protected void onException(Throwable thx) {
	}

	protected abstract void loopAction(T ctx,long loop)
			throws Exception, Error;
	
	public final void schedCron(String exprt) {
		schedCron(schedGroup(),exprt);
	}
	
	public final void schedCron(String group,String exprt) {
		AppShare CFG = AppShare.SHARE;
		Scheduler sched = CFG.getCronj(group);
		// A group with no scheduler means nothing is scheduled; a scheduler that is not yet
		// running is started first.
		if(sched!=null) {
			if(!sched.isStarted()) sched.start();
			sched.schedule(exprt,this);
		}
	}
	
	
	public final void schedTimer(long delay,long period) {
		String group = schedGroup();
		schedTimer(group,delay,period);
	}
	public final void schedTimer(String group,long delay,long period) {
		AppShare CFG = AppShare.SHARE;
		Timer sched = CFG.getTimer(group);
		if(sched!=null) {
			TimerTask task = new TimerTask() {
				@Override
				public final void run() {
					TaskJobbing.this.run();
				}
			};
			// A non-positive delay is a relative wait of -delay ms; a positive one is an absolute
			// epoch-millis start time. Period 0 runs once, a negative period repeats with a fixed
			// delay of -period after each run, and a positive one repeats at a fixed rate.
			// Example: delay -5000 with period -60000 first runs after 5 s, then 60 s after each
			// run ends.
			if(delay<=0) {
				//延时过程
				if(period==0) {
					sched.schedule(task, -delay);
				}else if (period < 0) { // 固定【延迟】周期
					sched.schedule(task, -delay,-period);
				} else if(period>0) { //fix固定【频率】周期
					sched.scheduleAtFixedRate(task, -delay, period);
				}
			}else {
				//在特定时刻
				Date first = new Date(delay);
				if(period==0) {
					//只执行一次
					sched.schedule(task, first);
				}else if (period < 0) { // 固定【延迟】周期
					sched.schedule(task, first,-period);
				} else if(period>0) { //fix固定【频率】周期
					sched.scheduleAtFixedRate(task, first, period);
				}
			}
		}
	}
}

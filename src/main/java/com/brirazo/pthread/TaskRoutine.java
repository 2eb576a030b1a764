/*
 * Base for self-limiting routines: each run calls beforeAction on the first run only, then calls
 * loopAction while nextLoop holds and the time of day lies in a configured range, stopping after
 * maxLoop counted runs when maxLoop is nonzero. Once nextLoop is false, the run that sees it
 * notifies the OnFinished listeners a single time. A routine is driven either by AppShare through
 * startRoutine or on its own thread through startIsolate, which waits out delay and an optional
 * second-of-minute alignment, then loops with interval between runs. Ranges are kept as
 * "HH:mm:ss|HH:mm:ss" strings and compared as text.
 */
package com.brirazo.pthread;

import com.brirazo.AppShare;
import com.brirazo.ShareLogit;
import com.brirazo.toolkits.StrsUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brinotra.FrmwkConst;
import com.brinotra.logger.ServerLogit;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jodd.util.StringUtil;

/**
 * 作业节点（用于配置固定开始起点的作业）<br/>
 * <p>
 * <li>需要使用addRange(start,close)来配置多组区间段</li>
 * <li>该类[不仅仅是日期段内控制,也可以进行固定周期的控制]</li>
 * <li>[interval间隔]，[delay延迟],[maxLoop/最大循环次数],nextLoop/是否继续循环</li>
 * </p>
 */
public abstract class TaskRoutine<T> implements Runnable ,FrmwkConst , TaskIdentify{
	
	static {
		AppShare SHARE = AppShare.SHARE;
		SHARE.newNext(TaskRoutine.class);// 注册WHICH ID生成器
	}
	
	private long delay = 0;
	/**
	 * Milliseconds slept between runs in startIsolate; zero or negative means no pause.
	 */
	private long interval = -1;
	/**
	 * maxLoop 0 means unlimited; sumLoop counts only runs that passed the range check.
	 */
	private long maxLoop,sumLoop;
	private String uniqueID = null;
	private boolean nextLoop = true;
	
	/**
	 * notifyed makes sure listeners fire once, even though later runs keep reaching the closing
	 * branch.
	 */
	private boolean firstLoop = true,notifyed=false;
	
	private List<String> timeRanges;
	private OnFinished firstFinish =null;
	private List<OnFinished> nextFinishs;
	
	@Override
	public final void run() {
		T ctx = getContext();
		if (firstLoop) {
			firstLoop = false;
			try {
				beforeAction(ctx);
			} catch ( final Throwable thx) {
				onException(thx);
				StringBuffer logmsg = new StringBuffer();
				String tid = uniqueId();
				logmsg.append("TASK任务[" + tid);
				logmsg.append("]执行FIRST过程出现异常,");
				fillDetail(logmsg);
				ShareLogit.error(logmsg, thx);
			}
		}
		if(nextLoop &&checkRange()) {
			// sumLoop is incremented before the test, so with maxLoop 3 runs 1 to 3 call
			// loopAction and the fourth in-range run only clears nextLoop.
			if((++sumLoop)>maxLoop && maxLoop!=0){
				nextLoop=false;
			}else {
				try {
					loopAction(ctx,sumLoop);
				} catch ( final Throwable thx) {
					onException(thx);
					StringBuffer logmsg = new StringBuffer();
					String tid = uniqueId();
					logmsg.append("TASK任务["+tid);
					logmsg.append("]执行LOOP过程出现异常,");
					fillDetail(logmsg);
					ShareLogit.error(logmsg, thx);
				}
			}
		}
		// Closing also follows stopRoutine; the info line is logged on every later run, but the
		// listeners are called only once.
		if(!nextLoop) {
			StringBuffer logmsg = new StringBuffer();
			String tid = uniqueId();
			logmsg.append("TASK任务["+tid);
			logmsg.append("]执行开始执行CLOSED");
			ShareLogit.info(logmsg+"....");
			if(!notifyed) {
				notifyed=true;
				try {
					// Additional listeners are reached only when a first listener exists, and a
					// listener that throws skips those after it.
					if(firstFinish!=null) {
						firstFinish.onComplete(this);
						if(nextFinishs!=null) {
							for(OnFinished nextFinish:nextFinishs) {
								nextFinish.onComplete(this);
							}
						}
					}
				} catch ( final Throwable thx) {
					onException(thx);
					logmsg = new StringBuffer();
					logmsg.append("TASK任务["+tid);
					logmsg.append("]执行DONE过程出现异常,");
					fillDetail(logmsg);
					ShareLogit.error(logmsg, thx);
				}
			}
		}
	}
	
	public final long getDelay() {
		return delay;
	}
	public final long getInterval() {
		return interval;
	}
	public final long getMaxLoop() {
		return maxLoop;
	}

	public final long getSumLoop() {
		return sumLoop;
	}

	
	/**
	 * 首次启动任务延迟N毫秒开始
	 */
	public TaskRoutine<T> setDelay(long delay){
		this.delay=delay;
		return this;
	}
	
	public TaskRoutine<T> setInterval(long interval){
		this.interval=interval;
		return this;
	}

	public TaskRoutine<T> addRange(String tstart,String tclose){
		if(StringUtil.isNotBlank(tstart) && StringUtil.isNotBlank(tclose)){
			String tmpStart = tstart.trim();
			String tmpClose = tclose.trim();
			// Pads short forms to HH:mm:ss, so "9" becomes "09:00:00" and "09:30" becomes
			// "09:30:00"; any other length, such as "9:30", leaves the range ignored without
			// logging.
			if(tmpStart.length()==1) tmpStart="0"+tmpStart;
			if(tmpStart.length()==2) tmpStart+=":00";
			if(tmpStart.length()==5) tmpStart+=":00";
			if(tmpClose.length()==1) tmpClose="0"+tmpClose;
			if(tmpClose.length()==2) tmpClose+=":00";
			if(tmpClose.length()==5) tmpClose+=":00";

			if(tmpStart.length()==8 && tmpClose.length()==8 && !tmpStart.equals(tmpClose)){
				if(timeRanges==null){
					timeRanges=new LinkedList<String>();
				}
				// The overlap test only checks whether the new start or close lies inside an
				// existing range, bounds inclusive; on a conflict the range is dropped and logged.
				if(tmpStart.compareTo(tmpClose)<0){
					for(String range : timeRanges){
						String[] array = StrsUtil.split(range,"|");
						if(array[0].compareTo(tmpStart)<=0 && tmpStart.compareTo(array[1])<=0){
							StringBuilder logmsg=new StringBuilder("任务("+uniqueId());
							logmsg.append(")配置时间冲突[" + tmpStart);
							logmsg.append(","+tmpClose+"],冲突点:");
							logmsg.append(range).append("(包含起始)\r\n");
							ServerLogit.error(logmsg.append(timeRanges));
							return this;
						}
						else if(array[0].compareTo(tmpClose)<=0 && tmpClose.compareTo(array[1])<=0){
							StringBuilder logmsg=new StringBuilder("任务("+uniqueId());
							logmsg.append(")配置时间冲突[" + tmpStart);
							logmsg.append(","+tmpClose+"],冲突点:");
							logmsg.append(range).append("(包含结束)\r\n");
							ServerLogit.error(logmsg.append(timeRanges));
							return this;
						}
					}
					timeRanges.add(tmpStart+"|"+tmpClose);
					StringBuilder logmsg=new StringBuilder("任务("+uniqueId());
					logmsg.append(")配执行时间[start=" + tmpStart);
					logmsg.append(",close="+tmpClose + "]");
					ServerLogit.info(logmsg.append(timeRanges));
				}
				else{
					//超过24点配置分割成两段
					addRange(tmpStart,"23:59:59");
					addRange("00:00:00",tmpClose);
				}
			}
		}
		return this;
	}
	
	private boolean checkRange(){
		// Without ranges every run is allowed; otherwise the current time string must fall inside
		// some range, bounds inclusive.
		if(timeRanges==null) return true;
		String time = TimeUtil.getTime();
		for(String range : timeRanges){
			String[] array = StrsUtil.split(range,"|");
			if(array[0].compareTo(time)<=0 && time.compareTo(array[1])<=0){
				return true;
			}
		}
		return false;
	}

	/**
	 * 每次只能启动一次
	 * <li>1.clock-aligned[整点模式]</li>
	 * <li>2.be going to aligned[跟随进程模式]</li>
	 */
	public void startIsolate(){
		startIsolate(null);
	}
	public final void startIsolate(String tspan){
		new Thread(new Runnable(){
			@Override
			public final void run() {
				// 第一次启动需要根据当前TICK来决定采用跟随模式[work]还是整点模式[clock]
				// 如果提供tspan表达式,则等待当前秒数满足条件后进行启动

				if(delay>0) TimeUtil.block(delay);
				if(StringUtil.isNotBlank(tspan)){
					if(tspan.startsWith("*/")){
						String div = tspan.substring(2);
						int divnum = Integer.parseInt(div);
						if(divnum > 0){
							while(true){
								long time = new Date().getTime();
								int itime = (int)(time/1000);
								if((itime%60)%divnum==0){
									break;
								}
								else{
									TimeUtil.block(500);
								}
							}
						}
					}else{
						boolean reach_cond = false;
						String[] tspans = StrsUtil.split(tspan,",");
						while(!reach_cond){
							long time = new Date().getTime();
							int itime = (int)(time/1000);
							// The second of the minute is an unpadded number; the "0"+ztime match
							// also accepts padded entries such as "05" in a list like "05,35".
							String ztime = ""+(itime%60);
							for(String tpart : tspans){
								if(ztime.equals(tpart)){
									reach_cond=true;
									break;
								}
								else if(("0"+ztime).equals(tpart)){
									reach_cond=true;
									break;
								}
							}
							if(!reach_cond) TimeUtil.block(500);
						}
					}
				}
				Class<?> clazz = TaskRoutine.this.getClass();
				String title=clazz.getName();
				ServerLogit.warn("任务["+title+"]以[Isolate/独立方式]启动执行");
				// Runs until nextLoop is cleared by maxLoop or stopRoutine; with setOnceTask this
				// loop calls run twice, and the second run only closes.
				while (nextLoop) {
					TaskRoutine.this.run();
					if (nextLoop && interval > 0) {
						TimeUtil.block(interval);
					}
				}
			}
		}, "ISO::" + getClass().getName()).start();
	}
	
	
	@Override
	public boolean isFixPeriod() {
		return true;
	}

	public final void setOnceTask() {
		maxLoop = 1L;
	}
	public TaskRoutine<T> setMaxLoop(long max) {
		maxLoop = max;
		return this;
	}
	
	public final boolean isNextLoop() {
		return nextLoop;
	}
	public final void stopRoutine() {
		this.nextLoop = false;
	}
	public final void startRoutine() {
		AppShare CFG = AppShare.SHARE;
		CFG.schedRoutine(this);
	}
	
	/**
	 * firstFinish takes the listener added while it is null; later non-null listeners are appended
	 * in call order.
	 */
	public final void addListener(OnFinished onFinish) {
		synchronized(this) {
			if(firstFinish==null) {
				firstFinish=onFinish;
			}else {
				if(onFinish!=null) {
					if(nextFinishs==null)
						nextFinishs=new LinkedList<OnFinished>();
					nextFinishs.add(onFinish);
				}
			}
		}
	}
	
	
	/**
	 * <p>
	 * 返回由类名和序号构成的唯一ID标识，用于日志收集
	 * </P>
	 */
	@Override
	public final String uniqueId() {
		if (uniqueID == null) {
			synchronized (this) {
				if (uniqueID == null) {
					AppShare SHARE = AppShare.SHARE;
					Class<?> which = TaskRoutine.class;
					long myid = SHARE.longNext(which);
					// Uses a sequence separate from TaskJobbing's, giving ids such as
					// "pkg.MyTask/@1".
					String myclazz = this.getClass().getName();
					this.uniqueID = myclazz + "/@" + myid;
				}
			}
		}
		return uniqueID;
	}
	
	protected abstract T getContext();

	/**
	 * 第一次执行前的动作
	 */
	protected void beforeAction(final T ctx) throws Exception,
			Error {
	}

	/**
	 * <p>
	 * 任务执行异常出现时的回调处理过程<br/>
	 * 由基类来负责收集并报告异常详细
	 * </p>
	 */
	protected void onException(Throwable thx) {
	}

	protected abstract void loopAction(T ctx,long loop)
			throws Exception, Error;

}

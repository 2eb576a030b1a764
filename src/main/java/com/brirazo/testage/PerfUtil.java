/*
 * Measures elapsed time in three independent ways. The first is a per-thread nanoTime snapshot:
 * beginOnce, then updateOnce or fetchOnce on the same thread. The second is named step traces kept
 * in a shared map whose lists alternate a label and a nanoTime string; updates to a name are
 * dropped until beginStep creates its list. The third is a load runner that starts a fixed number
 * of threads together and has them share one countdown of calls. It prints per-thread lines built
 * from FORMAT inside a summary built from TAILER, and can schedule a JVM exit afterwards.
 */
package com.brirazo.testage;

import com.brirazo.toolkits.StrsUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brinotra.logger.ServerLogit;
import com.eaio.uuid.UUID;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

////////////////////////////////////////////////////////////////////////////
/**
 * 性能测试统计工具<br>
 * <br>
 * ###快速单次调用性能测试简单函数<br>
 * &nbsp;&nbsp;beginOnce:开始一个性能度量和计时操作.<br>
 * &nbsp;&nbsp;updateOnce:更新性能统计数据(knot).<br>
 * &nbsp;&nbsp;fetchOnce:读取性能统计数据,收尾操作.<br>
 * <br>
 * ###快速多次调用性能测试简单函数<br>
 * &nbsp;&nbsp;beginStep:开始一个性能度量和计时操作.<br>
 * &nbsp;&nbsp;updateStep:更新性能统计数据(knot).<br>
 * &nbsp;&nbsp;fetchStep:读取性能统计数据,收尾操作.<br>
 * <br>
 * ###性能测试操作(业务)<br>
 * &nbsp;&nbsp;runPerform:运行业务代码并统计性能数据.<br>
 * &nbsp;&nbsp;exitAfter:在n毫秒后退出,方式JVM+1秒浪费堆内存空间.<br>
 * <br>
 */
////////////////////////////////////////////////////////////////////////////
public class PerfUtil {
	//////////////////////////////////////////////////////////////////////
	
	private  PerfUtil(){}
	
	//-快速单次调用性能测试简单函数开始------------------------------------
	
	static class TimeSnap{long curt;String uuid;}
	/**
	 * get() returns null on a thread that never called beginOnce, so updateOnce and fetchOnce
	 * throw NullPointerException there.
	 */
	static final ThreadLocal<TimeSnap> onceTrack = new ThreadLocal<>();
	/**
	 * Maps a trace name, by default the thread name, to a list laid out as label, time, label,
	 * time; fetchStep reads even indices as labels and odd ones as nanoTime values.
	 */
	static final Map<String,List<String>> stepTrace = Collections.synchronizedMap(new HashMap<>());
	
	/**
	 * 开始一个性能度量和计时操作.<br>
	 */
	public  static void beginOnce(){ beginOnce(true);}
	/**
	 * 开始一个性能度量和计时操作.<br>
	 */
	public  static void beginOnce(boolean log){
		// Replaces any earlier snapshot for this thread, so calling beginOnce again restarts the
		// timing.
		onceTrack.set( new TimeSnap() );
		TimeSnap time = onceTrack.get();
		time.curt = System.nanoTime();
		UUID uuid = new UUID();
		time.uuid = uuid.toString().trim();
	}
	
	/**
	 * 更新性能统计数据(knot).<br>
	 * @return 返回本时间与上一稿的时间差.
	 */
	public  static long  updateOnce(){ return updateOnce(true); }
	/**
	 * 更新性能统计数据(knot).<br>
	 * @return 返回本时间与上一稿的时间差.
	 */
	public  static long  updateOnce(boolean log){
		// Returns nanoseconds since the previous beginOnce or updateOnce and moves the snapshot to
		// now. For example, begin at 1000 and update at 1500 returns 500; another update at 1800
		// returns 300.
		TimeSnap snap = onceTrack.get();
		long history = snap.curt;
		snap.curt = System.nanoTime();
		return (snap.curt -history);
	}
	
	/**
	 * 读取性能统计数据,收尾操作.<br>
	 * @return 读取本次从beginOnce到以下的操作的时间差.
	 */
	public  static long  fetchOnce(){ return fetchOnce(true);}
	/**
	 * 读取性能统计数据,收尾操作.<br>
	 * @return 读取本次从beginOnce到以下的操作的时间差.
	 */
	public  static long  fetchOnce(boolean log){
		// Leaves the snapshot in place, so the result counts from the latest beginOnce or
		// updateOnce. After the update at 1800, fetching at 2000 gives 200 and fetching at 2100
		// gives 300.
		TimeSnap snap = onceTrack.get();
		long current = System.nanoTime();
		long deltaTime = current - snap.curt;  //纳秒数.
		return deltaTime;
	}
	
	/**
	 * Uses the current thread's name as the trace name, so the no-argument step methods on one
	 * thread share one trace.
	 */
	public  static
	void beginStep(){
		Thread t = Thread.currentThread();
		beginStep( t.getName() );
	}
	public  static
	void beginStep(String name){
		if( stepTrace.containsKey(name) == false ){
			List<String> list = new LinkedList<>();
			stepTrace.put(name,list);
		}
		// Clearing makes beginStep restart an existing trace instead of appending to an earlier
		// run.
		stepTrace.get(name).clear();
		// The "start" entry's time, at index 1, is the origin fetchStep measures from.
		updateStep(name,"start");
	}
	
	public  static
	void updateStep(){
		Thread thread = Thread.currentThread();
		// The loop finds the first frame whose class name ends in PerfUtil or Logit and takes the
		// frame after it. If that next frame is itself a Logit class, the search moves on. A call
		// routed through a Logit wrapper is therefore labelled with the wrapper's caller, e.g.
		// "Foo.java:42".
		StackTraceElement[]  stl = thread.getStackTrace();
		//以调用PerfUtil处的文件名和行号作为步骤名(跳过Logit类)
		for(int i=0,n=stl.length;i<n;i++){
			StackTraceElement se = stl[i];
			String cname 		 = se.getClassName();
			if( cname.endsWith("PerfUtil") == false && cname.endsWith("Logit") == false ){
				continue;
			}
			StackTraceElement se2 = stl[i+1];
			String cname2 		  = se2.getClassName();
			if( cname2.endsWith("Logit") ){
				continue;
			}
			///
			int pline  = se2.getLineNumber();
			String pfile = se2.getFileName();
			String step = pfile+":"+pline;
			updateStep(thread.getName(),step);
			// Only the first qualifying frame is recorded.
			break;
		}
	}
	
	public  static
	void updateStep(String step){
		Thread t = Thread.currentThread();
		updateStep( t.getName(),step );
	}
	public  static
	void updateStep(String name,String step){
		// Without a list created by beginStep the step is ignored.
		List<String> list = stepTrace.get(name);
		if(  list != null ){
			list.add(step);
			// The time is stored as a decimal string so labels and times share one List<String>.
			list.add( System.nanoTime()+"");
		}
	}
	
	public  static
	String fetchStep(){
		Thread t = Thread.currentThread();
		return fetchStep( t.getName( ) );
	}
	public  static
	String fetchStep(String name){
		List<String> list = null;
		StringBuilder buffer    = new StringBuilder();
		
		// Appending "-last-" first makes the final row show the time from the last step to this
		// fetch; the list stays filled until the next beginStep.
		updateStep(name,"-last-");
		list = stepTrace.get(name);
		// A name never begun has no list, so the updateStep above does nothing and the result is
		// an empty string.
		if( list != null && list.size( ) > 0 ){
			long 	  subttl = -1L;
			long	  midttl = -1L;
			long	  loffset= -1L;
			long      len    = list.size();
			// Both the previous time and the origin start at the "start" entry's time, so the
			// first row shows 0ms twice.
			long 	  last   = Long.valueOf(list.get(1));
			long 	  start  = Long.valueOf(list.get(1));
			String    offset = "";
			for( int i = 0;i<len;i+=2 ){
				if( i > 0 ){
					buffer.append("\r\n");
				}
				buffer.append(" ");
				offset = list.get(i+1);
				subttl = Long.valueOf(offset);
				// Each row shows milliseconds since the previous entry and since start. Entries at
				// 0, 5,000,000 and 12,000,000 ns give (0ms,0ms), (5ms,5ms) and (7ms,12ms). Integer
				// division shows gaps under 1 ms as 0.
				midttl = (subttl-last)/1000L/1000L; //ms.
				last   = Long.valueOf(offset);
				loffset= (subttl-start)/1000L/1000L; //ms.
				buffer.append(String.format("%2d %s (%6dms,%6dms) => %s "
					,i/2,list.get(i+1),midttl,loffset,list.get(i)));
			}
		}
		
		return buffer.toString();
	};
	//-快速单次调用性能测试简单函数-结束------------------------------------
	
	//------------------------------------------------------------------
	/**
	 * 在n毫秒后退出,方式JVM+1秒浪费堆内存空间.<br>
	 * @param mills 毫秒数.
	 */
	public  static void exitAfter(int mills){
		// Runs mills/1000+1 one-second waits before exiting. For 3000 it warns with 3, 2, 1 and 0
		// seconds left, about four seconds in all. For 500 it waits once.
		new Thread(){
			public void run(){
				int left = mills/1000+1;
				while( --left >= 0 ){
					TimeUtil.block(1000L);
					ServerLogit.warn("WARNING!!!:应用将在"+left+"s后执行System.Exit(0)退出.....");
				}
				System.exit(0);
			}
		}.start();
	};
	//-输出格式函数------------------------------------------------------
	public  final static RuntimeException FAILURE = new RuntimeException("性能测试异常");
	//--------------------------------------------------------------------------
	static final String HEADER;
	static final String FORMAT;
	static final String TAILER;
	static{
		//------------------------------------------------------------------
		StringBuilder buffer = new StringBuilder(); 
		buffer  .append(StrsUtil.padhead(128,"\r\n",">>"));
		HEADER  = 	buffer  .toString();
		//-线程统计分析------------------------------------------------------
		buffer  = 	new StringBuilder();
		// Nine values per thread, in order: name, calls, elapsed ms, successes, failures, calls
		// per second, average ms per call, then minimum and maximum call time in microseconds.
		buffer  .append("[IDX:%3s]:笔数/耗时(ms)[%7d/%6d]");
		buffer	.append(" 成功/失败:[%6d/%4d] 每秒笔数:[%4d]");
		buffer	.append(" 平均响应:[%5d/ms] 谷峰:[%6d -%10d/us]\r\n");
		FORMAT  = 	buffer  .toString();
		
		//-总统计分析--------------------------------------------------------
		buffer  = 	new StringBuilder().append("%s统计分析:");
		// The leading %s receives the whole print buffer, meaning the header plus every per-thread
		// line, followed by seven totals.
		buffer  .append(" 执行时间=%12d(ns)/%6d(ms)  总执行次数=%10d");
		buffer  .append(" 总线程数=%3d 累计成功/失败计数=%d/%d 平均速度(p/s)=%4d");
		TAILER  = 	buffer  .toString();
	}
	//------------------------------------------------------------------
	/**
	 * 运行业务代码并统计性能数据.<br>
	 * @param action 待执行的Runnable函数.
	 * @param count  总执行笔数限制.
	 * @param thread 总线程数量.
	 */
	public static void runPerform(Runnable action,long count,int thread){
		runPerform( action, count, thread, 0, true );
	}
	
	/**
	 * 运行业务代码并统计性能数据.<br>
	 * @param action 待执行的Runnable函数.
	 * @param count  总执行笔数限制.
	 * @param thread 总线程数量.
	 * @param tshow  是否打印线程的性能信息详情.
	 */
	public static void runPerform(Runnable action,long count,int thread,boolean tshow){
		runPerform( action, count, thread, 0,		  tshow );
	}	

	/**
	 * 运行业务代码并统计性能数据.<br>
	 * @param vmrun   待执行的Runnable函数.
	 * @param count   总执行笔数限制.
	 * @param thread  总线程数量.
	 * @param ifexit  >0,则退出(1后的)指定秒数后进行JVM退出例如.System.exit(0).
	 * @param tdetail 是否打印线程的性能信息详情.
	 */
	public static void runPerform(Runnable vmrun,long count,int thread,int ifexit,boolean tdetail){
		final boolean  tshow     = tdetail;
		final AtomicLong 	succ = new AtomicLong(0L);
		final AtomicLong 	fail = new AtomicLong(0L);
		// Shared by all threads: each call first decrements it and a thread stops on a negative
		// result. With count=10 and 3 threads, results 9 to 0 run, so exactly 10 calls run in
		// total however they split.
		final AtomicLong    total= new AtomicLong(count);
		final StringBuilder print= new StringBuilder();
		//------------------------------------------------------------------
		final CountDownLatch begin 		= new CountDownLatch(1);
		final CountDownLatch finish = new CountDownLatch(thread);
		for(int idx=0;idx<thread;idx++){
			new Thread(""+idx){
				long mincall = Long.MAX_VALUE;
				long maxcall = Long.MIN_VALUE;
				long sumcall = 0L;
				long sumcout = 0L;
				long sumsucc = 0L;
				long sumfail = 0L;
				public final void run(){
					try{
					// An interrupt while waiting is ignored and the thread starts at once.
					try{ begin.await(); }catch(InterruptedException exp){}
					long    startno = System.nanoTime();
					while(  total.addAndGet(-1) >= 0 ){
						long		 nof  = System.nanoTime();
						try{
							vmrun.run();
							succ.incrementAndGet();
							sumsucc+=1;
						}catch(Exception exp){
							fail.incrementAndGet();
							sumfail+=1;
						}finally {
							long nou  	= System.nanoTime();
							sumcall+=(nou-nof);
							if( nou-nof < mincall ){
								mincall = nou-nof;
							}
							if( nou-nof > maxcall ){
								maxcall = nou-nof;
							}
						}
					}
					// With no calls, min and max would still hold their MAX and MIN sentinels, so
					// both are zeroed for printing.
					if( sumsucc + sumfail == 0L ){
						maxcall = mincall = 0L;
					}
					String  tname   = this.getName(	  );
					long  	closeno = System.nanoTime();
							// Total call time turns from ns into ms here, so the average below is
							// in whole ms and shows 0 for calls under 1 ms.
							sumcall /= (1000L * 1000L);
							sumcout = sumsucc + sumfail;
							// Calls and elapsed ms are floored at 1 to avoid dividing by zero; 500
							// calls in 250 ms print 500*1000/250 = 2000 per second.
							sumcout = Math.max( 1L, sumcout);
					long 	dualnos = closeno - startno;
							dualnos = Math.max( 1L, dualnos / (1000L * 1000L));
					if( tshow ){
						// Threads append in finishing order; the lock keeps each line whole in the
						// shared builder.
						synchronized( print ){
							print.append(
							String.format(PerfUtil.FORMAT,
									    tname, //名称
									    sumcout,    //笔数.
									    dualnos,    //耗时.
									    sumsucc,    //成功.
									    sumfail,    //失败.
									    sumcout*1000L/dualnos, //每秒笔数.
									    sumcall/sumcout, //平均响应.
									    //-s  
									    mincall/1000L,    //最小
									    maxcall/1000L     //最大
							));
						}
					}
					}finally{ finish.countDown(); }
				}
			}.start();
		}
		//------------------------------------------------------------------
		long start = System.nanoTime();
		// The header goes in before begin is released, and workers write only after their loop, so
		// it always precedes the thread lines.
		print.append( String.format(HEADER	));
		begin.countDown();
		// An interrupt here ends the wait early and the summary reads whatever the counters hold.
		try{ finish.await();} catch(InterruptedException exp){}
		//
		long close   = System.nanoTime();
		// Elapsed ns become seconds, with 1 s used if zero, then calls are divided by it; 10,000
		// calls in 2.5 s print 4000 per second.
		Double offtime = (double)(close-start);
		offtime =  offtime /(1000.0*1000.0*1000.0);
		offtime = (offtime<=  0.0)? 1.0 : offtime;
		offtime =  (succ.get( )+fail.get()) /offtime;
		System.out.println(String.format(TAILER,
			   print,                    //  1.格式化后对应着:%s--结果.
			   close - start,            //  2.格式化后对应着:%12d--总纳秒.
			  (close - start)/1000L/1000L,//  3.格式化后对应着:%6d --总毫秒.
			  count,             	     //  4.格式化后对应着:%10d--执行次数.
			  thread,                    //  5.格式化后对应着:%3d --总线程数.
			  succ.get( ),          	 //  6.格式化后对应着:%d --成功个数.
			  fail.get( ),          	 //  7.格式化后对应着:%d --失败个数.
			  offtime.intValue( )        //  8.格式化后对应着:%4d --平均速度(p/s).
		));
		//-- 运行需要退出
		if(ifexit > 0 ){
			// ifexit is in seconds; exitAfter takes milliseconds.
			exitAfter(ifexit*1000);
		}
	}
	
	
	//-构建型调用支持----------------------------------------------------------
	/**
	 * 构建型PerfUnit
	 * @param build     构建型PerfUnit
	 * @param count
	 * @param thread
	 */
	public static void runPerform(PerfUnit build,long count,int thread){
		runPerform( build, count, thread, 0, true );
	}
	
	/**
	 * 构建型PerfUnit
	 * @param build     构建型PerfUnit
	 * @param count
	 * @param thread
	 * @param tdetail 是否打印线程的性能信息详情.
	 */
	public static void runPerform(PerfUnit build,long count,int thread,boolean tdetail){
		runPerform( build, count, thread, 0,		  tdetail );
	}	

	/**
	 * 构建型PerfUnit
	 * @param build     构建型PerfUnit
	 * @param count
	 * @param thread
	 * @param ifexit
	 * @param tdetail 是否打印线程的性能信息详情.
	 */
	public static void runPerform(PerfUnit build,long count,int thread,int ifexit,boolean tdetail){
		final boolean  tshow     = tdetail;
		final AtomicLong 	succ = new AtomicLong(0L);
		final AtomicLong 	fail = new AtomicLong(0L);
		final AtomicLong    total= new AtomicLong(count);
		final StringBuilder print= new StringBuilder();
		//------------------------------------------------------------------
		final CountDownLatch begin 		= new CountDownLatch(1);
		final CountDownLatch finish = new CountDownLatch(thread);
		for(int idx=0;idx<thread;idx++){
			new Thread(""+idx){
				long mincall = Long.MAX_VALUE;
				long maxcall = Long.MIN_VALUE;
				long sumcall = 0L;
				long sumcout = 0L;
				long sumsucc = 0L;
				long sumfail = 0L;
				public void run(){
					// build() runs once in each worker before the wait on begin, so construction
					// stays outside the timed loop; if it throws, finally still counts down
					// finish.
					try{
					//
					Runnable vmrun = build.build();
					//------------------------------------------------------
					try{ begin.await(); }catch(InterruptedException exp){}
					long    startno = System.nanoTime();
					while(  total.addAndGet(-1) >= 0 ){
						long		 nof  = System.nanoTime();
						try{
							vmrun.run();
							succ.incrementAndGet();
							sumsucc+=1;
						}catch(Exception exp){
							fail.incrementAndGet();
							sumfail+=1;
						}finally {
							long nou  	= System.nanoTime();
							sumcall+=(nou-nof);
							if( nou-nof < mincall ){
								mincall = nou-nof;
							}
							if( nou-nof > maxcall ){
								maxcall = nou-nof;
							}
						}
					}
					// Zeroes the unused MAX and MIN sentinels when this thread ran no calls.
					if( sumsucc + sumfail == 0L ){
						maxcall = mincall = 0L;
					}
					String  tname   = this.getName(	  );
					long  	closeno = System.nanoTime();
							sumcall /= (1000L * 1000L);
							sumcout = sumsucc + sumfail;
							// Flooring at 1 keeps the per-second and average divisions below from
							// dividing by zero.
							sumcout = Math.max( 1L, sumcout);
					long 	dualnos = closeno - startno;
							dualnos = Math.max( 1L, dualnos / (1000L * 1000L));
					if( tshow ){
						synchronized( print ){
							print.append(
							String.format(PerfUtil.FORMAT,
									    tname,      //名称.
									    sumcout,    //笔数.
									    dualnos,    //耗时.
									    sumsucc,    //成功.
									    sumfail,    //失败.
									    sumcout*1000L/dualnos, //每秒笔数.
									    sumcall/sumcout, //平均响应.
									    //-s  
									    mincall/1000L,    //最小
									    maxcall/1000L     //最大
							));
						}
					}
					}finally{ finish.countDown(); }
				}
			}.start();
		}
		//------------------------------------------------------------------
		print.append( String.format(HEADER	));
		// Here the header is appended before the clock starts, so building it is not timed.
		long start = System.nanoTime();
		begin.countDown();
		try{ finish.await();} catch(InterruptedException exp){}
		//
		long close   = System.nanoTime();
		Double offtime = (double)(close-start);
		offtime =  offtime /(1000.0*1000.0*1000.0);
		offtime = (offtime<=  0.0)? 1.0 : offtime;
		// Calls per second over the whole run, using 1 s when the measured span is zero.
		offtime =  (succ.get( )+fail.get()) /offtime;
		System.out.println(String.format(TAILER,
			   print,                    //  1.格式化后对应着:%s--结果.
			   close - start,            //  2.格式化后对应着:%12d--总纳秒.
			  (close - start)/1000L/1000L,//  3.格式化后对应着:%6d --总毫秒.
			  count,             	     //  4.格式化后对应着:%10d--执行次数.
			  thread,                    //  5.格式化后对应着:%3d --总线程数.
			  succ.get( ),          	 //  6.格式化后对应着:%d --成功个数.
			  fail.get( ),          	 //  7.格式化后对应着:%d --失败个数.
			  offtime.intValue( )        //  8.格式化后对应着:%4d --平均速度(p/s).
		));
		//-- 运行需要退出
		if(ifexit > 0 ){
			// Converts ifexit seconds to the milliseconds exitAfter expects.
			exitAfter(ifexit*1000);
		}
	}
}

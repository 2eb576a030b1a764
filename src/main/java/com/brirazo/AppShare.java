/*
 * Holds process-wide named resources in one enum instance: long counters, Timer and cron4j
 * schedulers, and scheduled thread pools, each keyed by a string. A caller first creates an entry
 * with a new* method and then fetches or uses it by the same key; creating an existing key again
 * does nothing. Scheduled pools are also registered with the PoolSpin, and schedRoutine hands
 * TaskRoutine objects to them by their interval and fixed-period settings.
 */
package com.brirazo;

import com.brirazo.clstype.JXMLDat;
import com.brirazo.manage.metrics.object.PoolSpin;
import com.brirazo.manage.metrics.object.ThrdSpin;
import com.brirazo.pthread.NamedPool;
import com.brirazo.pthread.OnFinished;
import com.brirazo.pthread.TaskRoutine;
import com.brinotra.Configuable;

import it.sauronsoftware.cron4j.Scheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import jodd.util.StringUtil;

public enum AppShare implements Configuable{
	SHARE("SHARE::系统共享点");

	private PoolSpin spiner;
	private ThrdSpin threads;

	AppShare(String desc) {
		this.spiner= new PoolSpin() ;
		this.threads = new ThrdSpin();
		// Instance field initializers, including the null ones below, run before this body, so
		// these assignments are what leave both maps non-null.
		timermap=new HashMap<>();
		cronjmap=new HashMap<>();
	}

	@Override
	public void configure(JXMLDat config){

	}

	Map<String,Timer>		timermap =null;
	Map<String,Scheduler>	cronjmap =null;
	/**
	 * The map is synchronized, and newNext also locks it so the check and put happen as one step.
	 */
	Map<String,AtomicLong>	seqhash = Collections.synchronizedMap(new HashMap<>());

	Map<String,ExecutorService>	schedmap = new HashMap<>();
	
	public final PoolSpin getSpiner(){ return spiner; }
	
	public final ThrdSpin getThreads(){ return threads; }

	/**
	 * A new counter starts at 0, so the first longNext for this id returns 1.
	 */
	public void newNext(String id){
		synchronized (seqhash){
			if(seqhash.containsKey(id)){ 
				return; 
			}else{
				seqhash.put(id,new AtomicLong(0l));
				ShareLogit.print("创建NEXT序列"
						+"[ID="+id+",INIT="+0+"]成功");
			}
		}
	}
	
	public void newNext(Class<?> cls){
		newNext(cls.getName());
	}
	
	/**
	 * The cast keeps the low 32 bits, so counts above Integer.MAX_VALUE come back negative.
	 */
	public int intNext(String id){
		return (int) longNext(id);
	}
	
	public int intNext(Class<?> clz){
		return intNext(clz.getName());
	}
	
	/**
	 * Throws a RuntimeException carrying the id if newNext was never called for it; otherwise
	 * increments before returning.
	 */
	public long longNext(String id){
		if(!seqhash.containsKey(id)){
			ShareLogit.error("NEXT序列[ID="+id+"]没有定义");
			throw new RuntimeException(id);
		}else{
			return seqhash.get(id).addAndGet(1l);
		}
	}
	
	public long longNext(Class<?> clz){
		return longNext(clz.getName());
	}
	
	public void newTimer(String group){
		synchronized (timermap) {
			if(timermap.containsKey(group)){ 
				return; 
			}else{
				Timer service=new Timer(group);		        
		        timermap.put(group,service);
		        Class<?> clazz=service.getClass();
				String clsname=clazz.getSimpleName();
				ShareLogit.print("创建TIMER计划池"
						+"[ID="+group+",CLASS="+clsname+"]成功");
			}
		}
	}
	
	/**
	 * The Scheduler is stored but not started here.
	 */
	public void newCron4j(String group){
		synchronized (cronjmap) {
			if(cronjmap.containsKey(group)){ 
				return; 
			}else{
				Scheduler service=new Scheduler();		        
		        cronjmap.put(group,service);
		        Class<?> clazz=service.getClass();
				String clsname=clazz.getSimpleName();
				ShareLogit.print("创建CRONJ计划池"
						+"[ID="+group+",CLASS="+clsname+"]成功");
			}
		}
	}

	/**
	 * Uses a default of 10 threads.
	 */
	public void newSched(String group){
		newSched(group,10);
	}

	public boolean hasSched(String group){
		return schedmap.containsKey(group);
	}
	
	/**
	 * Builds the pool with Executors.newScheduledThreadPool, naming its threads through NamedPool,
	 * and registers it with the spinner under the same group key.
	 */
	public void newSched(String group,final int count) {
		synchronized (schedmap) {
			if(schedmap.containsKey(group)) return;
			NamedPool nfactory= new NamedPool(group);
			ExecutorService service = 
					Executors.newScheduledThreadPool(
							count, nfactory);
			schedmap.put(group, service);
			spiner.addPool(group, service);
			Class<?> clazz=service.getClass();
			ShareLogit.print("创建SCHED执行池"
					+"[ID="+group+",CNT="+count+","
					+"CLASS="+clazz.getSimpleName()+"]"
					+"成功");
		}
	}
	
	/**
	 * For an unknown group this logs an error and returns null.
	 */
	public Timer getTimer(String group){
		if(!timermap.containsKey(group)){
			ShareLogit.error("TIMER计划池[ID="+group+"]没有定义");
		}
		return timermap.get(group);
	}
	
	public Scheduler getCronj(String group){
		if(!cronjmap.containsKey(group)){
			ShareLogit.error("CRONJ计划池[ID="+group+"]没有定义");
		}
		return cronjmap.get(group);
	}
	
	/**
	 * Skips null routines and those not flagged for another loop; it logs the submission, adds a
	 * completion logger, then submits to the routine's group pool.
	 */
	public void schedRoutine(final TaskRoutine<?>torun){
		if(torun==null  ||  !torun.isNextLoop()) return;
		final long delay=torun.getDelay();
		final long interval=torun.getInterval();
		final TimeUnit unit=TimeUnit.MILLISECONDS;
		final String taskid=torun.uniqueId();
		final String group=torun.schedGroup();
		
		StringBuffer detail=new StringBuffer();
		// The buffer starts as "=", so a length of 1 means fillDetail added nothing and the log
		// line omits PARAM.
		torun.fillDetail(detail.append("="));
		if(detail.toString().length()==1){
			ShareLogit.info("提交执任务"
					+"[ID="+taskid
					+",GRP="+group+","
					+"CFG="+delay+"/"+interval+"]"
					+"成功");						
		}else{
			ShareLogit.info("提交任务"
					+"[ID="+taskid
					+",GRP="+group+","
					+"CFG="+delay+"/"+interval+"]"
					+"成功"+",PARAM:"+detail.toString());						
		}
		
		torun.addListener(new OnFinished(){
			@Override
			public void onComplete(TaskRoutine<?> task){
				long sumloop=task.getSumLoop(); 
				long interval=task.getInterval(); 
				
				ShareLogit.info("执行任务"
						+"[ID="+taskid
						+",GRP="+group+","
						+"CFG="+sumloop+"/"+interval+"]"
						+"完成");
			}
		});
		
		// For an unknown group only an error is logged and the routine never runs, though its
		// listener is already attached.
		if(!schedmap.containsKey(group)){
			ShareLogit.error("SCHED执行池[ID="+group+"]没有定义");
		}else{
			// The cast holds because newSched creates every pool through newScheduledThreadPool.
			ScheduledThreadPoolExecutor service=(ScheduledThreadPoolExecutor)schedmap.get(group);
			// An interval of -1 or less runs once; otherwise, for example, delay 0 and interval
			// 5000 at fixed rate start runs at 0, 5000 and 10000 ms.
			if (torun.getInterval()<=-1) {
				service.submit(torun);
			}else{
				if(!torun.isFixPeriod()){
					service.scheduleAtFixedRate(torun, delay, interval, unit);
				}else{
					service.scheduleWithFixedDelay(torun, delay, interval, unit);
				}
			}
		}
	}
	
	public void schedRunnable(String group,final Runnable torun){
		// A null runnable or blank group is ignored.
		if(torun==null  || StringUtil.isBlank(group)) return;
		
		ExecutorService service = schedmap.get(group);
		if(service==null){
			newSched(group);
			service = schedmap.get(group);
		}
		// A group never created by newSched is created here with the default count.
		service.submit(torun);
	}	
	
}

/*
 * Named MapDB file stores, one per enum constant, each holding string queues and a persisted
 * p_index map of running in and out counters. A caller runs init or initAll first. After that,
 * offer pushes non-blank strings onto a named queue and drain pulls batches off it, and both bump
 * the counters. commit saves the counters and timestamps into p_index, commits the store and
 * compacts it about once a day. Target adds a read/write lock so that lockDBS can hold off offers,
 * and it commits only when forced, after enough writes or after enough time.
 */
package com.brinotra.logger;

import com.brirazo.toolkits.ViewUtil;
import com.brirazo.toolkits.special.JDStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jodd.util.StringUtil;

import org.mapdb.DB;

/**
 * mapdb文件数据库类说明
 * ACID框架：A原子性[本身具备]  C一致性[本身具备]  I隔离性[需要框架控制]  D持久性[本身具备]
 * @package  com.brinotra.logger
 * @class   AgentDBS
 * @abstract 文件数据库名称分类说明
 */
public enum AgentDBS {
	/**
	 * Error是产生错误消息和记录产生异常消息数据库
	 */
	Error("mapdb-error[数据搜集库]"){
		@Override
		public final void init() {
			// compareAndSet runs the setup once per constant even under concurrent calls, and
			// later calls do nothing.
			if(init.compareAndSet(false, true)) {
				mdb = JDStore.STORES.getMapDB("error");
				mdb.getQueue("c_queue");
				// The counters resume from the values saved by the last commit, or start at 0 for
				// a new store.
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				tin_cnt  = hmap.getOrDefault("in_cnt", 0L);
				tout_cnt = hmap.getOrDefault("out_cnt", 0L);
			}
		}
	},
	/**
	 * Event是记录维护系统事件
	 */
	Event("mapdb-error[数据搜集库]"){
		@Override
		public final void init() {
			if(init.compareAndSet(false, true)) {
				mdb = JDStore.STORES.getMapDB("event");
				mdb.getQueue("c_queue");
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				tin_cnt  = hmap.getOrDefault("in_cnt", 0L);
				tout_cnt = hmap.getOrDefault("out_cnt", 0L);
			}
		}
	},
	
	/**
	 * Flume是记录Flume数据的数据库
	 */
	Flume("mapdb-flume[数据搜集库]"){
		@Override
		public final void init() {
			if(init.compareAndSet(false, true)) {
				mdb = JDStore.STORES.getMapDB("flume");
				mdb.getQueue("c_queue");
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				tin_cnt  = hmap.getOrDefault("in_cnt", 0L);
				tout_cnt = hmap.getOrDefault("out_cnt", 0L);
			}
		}
	},
	
	Throw("mapdb-throw[数据搜集库]"){
		@Override
		public final void init() {
			if(init.compareAndSet(false, true)) {
				mdb = JDStore.STORES.getMapDB("throw");
				mdb.getQueue("c_queue");
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				tin_cnt  = hmap.getOrDefault("in_cnt", 0L);
				tout_cnt = hmap.getOrDefault("out_cnt", 0L);
			}
		}
	},
	Target("mapdb-share[数据搜集库]"){
		// Counts writes since the last commit and is reset to 0 after each commit; when it passes
		// count, a commit is forced.
		protected long w_count = 0L;
		ReentrantReadWriteLock rwlock;
		@Override
		public final void init() {
			if(init.compareAndSet(false, true)) {
				mdb = JDStore.STORES.getMapDB("share");
				rwlock = new ReentrantReadWriteLock();
				
				mdb.getQueue("p_event");
				mdb.getQueue("p_error");
				mdb.getQueue("p_throw");
				mdb.getQueue("p_flume");
				
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				tin_cnt  = hmap.getOrDefault("in_cnt", 0L);
				tout_cnt = hmap.getOrDefault("out_cnt", 0L);
			}
		}
		
		// While this write lock is held, offer on Target blocks, because offer takes the read side
		// of the same lock.
		@Override
		public final void lockDBS(){
			rwlock.writeLock().lock();
		}
		
		@Override
		public final void unlockDBS(){
			rwlock.writeLock().unlock();
		}
		
		@Override
		protected synchronized void incIn(int cnt) {
			w_count += cnt;
			tin_cnt += cnt;
		}
		
		@Override
		protected synchronized void incOut(int cnt) {
			w_count += cnt;
			tout_cnt += cnt;
		}
		
		@Override
		public void commit(boolean cm) {
			long old = last_wtime;
			/*强制提交*/
			boolean tocommit = cm;
			// An unforced call commits once more than count (200) writes are pending, or once
			// enough time has passed since last_wtime.
			if(!tocommit) {
				/*检测缓存条数*/
				if(count > 0 && (w_count > count)) {
					tocommit = true;
				}
				
				/*检测提交时间*/
				if(!tocommit) {
					if(time > 0) {
						long calc = System.nanoTime();
						calc -= last_wtime;
						// Shifting nanoseconds right by 20 divides them by 1,048,576, which is
						// close to milliseconds: with time 100, an elapsed 150,000,000 ns gives
						// 143 > 100, so the call commits.
						if(calc >>> 20 > time) {
							tocommit = true;
						}
					}
					else {
						long calc = System.nanoTime();
						calc -= last_wtime;
						if(calc >>> 20 > 1000) {
							tocommit = true;
						}
					}
				}
			}
			
			if(tocommit && wlock.compareAndSet(false, true)) {
				try{
					/*并发控制*/
					if(old != last_wtime) {
						return;
					}
					Map<String,Long> hmap = mdb.getHashMap("p_index");
					hmap.put("in_cnt", tin_cnt);
					hmap.put("out_cnt", tout_cnt);
					hmap.put("lwtime", last_wtime);
					hmap.put("lptime", last_ptime);
					ServerLogit.trace("commitDB[" + name() + "],Idx=" + ViewUtil.print(hmap));
					mdb.commit();
					w_count = 0L;
					last_wtime = System.nanoTime();
					long tcalc = last_wtime - last_ptime;
					if(tcalc >>> 30 > 86400){
						mdb.compact();
						last_ptime = System.nanoTime();
						ServerLogit.trace("compackDB[" + name() + "],Idx=" + ViewUtil.print(hmap));
					}
				}
				finally {
					wlock.set(false);
				}
			}
		}
		
		/*自定义频繁提交位置*/
		protected long time = 100L;
		protected long count = 200L;
		@Override
		public void offer(String name,String ...data) {
			try {
				rwlock.readLock().lock();
				super.offer(name,data);
			}
			finally {
				rwlock.readLock().unlock();
			}
		}
	};
	
	protected transient DB mdb;
	protected AtomicBoolean init;
	protected AtomicBoolean wlock;//数据库互斥锁
	
	/*数据状态区*/
	protected long tin_cnt = 0;//进: 累计产生消息条数
	protected long tout_cnt = 0;//出: 累计清理消息条数
	protected long last_wtime = 0;//上次提交时间
	protected long last_ptime = 0;//上次物理重整时间
	
	AgentDBS(String desc){
		init = new AtomicBoolean(false);
		wlock = new AtomicBoolean(false);
	}
	
	public boolean isInit() {
		return init.get();
	}
	
	public abstract void init();
	
	public static void initAll() {
		for(AgentDBS xdb : AgentDBS.values()) {
			xdb.init();
		}
	}
	
	public void lockDBS(){
		
	}
	
	public void unlockDBS(){
		
	}
	
	public final DB getMdb() {
		return mdb;
	}

	protected synchronized void incIn(int cnt) {
		tin_cnt += cnt;
	}
	
	protected synchronized void incOut(int cnt) {
		tout_cnt += cnt;
	}
	
	public void commit(boolean cm) {
		long old = last_wtime;
		// wlock lets only one thread commit at a time, and a thread that loses the race returns
		// without waiting; this version commits on every call that wins, whatever cm says.
		if(wlock.compareAndSet(false, true)) {
			try{
				/*并发控制*/
				if(old != last_wtime) {
					return;
				}
				Map<String,Long> hmap = mdb.getHashMap("p_index");
				hmap.put("in_cnt", tin_cnt);
				hmap.put("out_cnt", tout_cnt);
				hmap.put("lwtime", last_wtime);
				hmap.put("lptime", last_ptime);
				mdb.commit();
				ServerLogit.trace("commitDB[" + name() + "],Idx=" + ViewUtil.print(hmap));
				last_wtime = System.nanoTime();
				
				long tcalc = last_wtime - last_ptime;
				// Shifting nanoseconds right by 30 gives units of about 1.07 seconds, so
				// compaction runs once more than 86400 of them (roughly a day) lie between this
				// commit and the last compaction.
				if(tcalc >>> 30 > 86400){
					mdb.compact();
					last_ptime = System.nanoTime();
					ServerLogit.trace("compackDB[" + name() + "],Idx=" + ViewUtil.print(hmap));
				}
			}
			finally {
				wlock.set(false);
			}
		}
	}
	
	/**
	 * Throws if init has not run; blank items are skipped and not counted, so tin_cnt grows only
	 * by the number of non-blank items.
	 */
	public void offer(String name,String ...data) {
		if(!init.get()) {
			String msg = "FILEMDB没有初始化";
			throw new RuntimeException(msg);
		}
		for(String item : data) {
			if(StringUtil.isNotBlank(item)) {
				mdb.getQueue(name).offer(item);
				incIn(1);
			}
		}
	}
	
	/**
	 * Clears t, then moves items into it in queue order until count is reached or the queue is
	 * empty, and returns how many were moved (0 when count is 0 or less); the assert only fires
	 * when assertions are enabled.
	 */
	public int drain(String name,int count,List<String> t) {
		if(!init.get()) {
			String msg = "FILEMDB没有初始化";
			throw new RuntimeException(msg);
		}
		assert t != null    : "存放位置空";
		
		t.clear();
		BlockingQueue<String> bqueue = mdb.getQueue(name);
		while(t.size() < count && 
			 !bqueue.isEmpty()) {
			
			t.add(bqueue.poll());
			incOut(1);
		}
		
		return t.size();
	}
	
	/**
	 * Returns false before init instead of throwing, and checks only the c_queue queue.
	 */
	public boolean hasData() {
		if(!init.get()) {
			return false;
		}
		
		return  !mdb.getQueue("c_queue").isEmpty();
	}
}

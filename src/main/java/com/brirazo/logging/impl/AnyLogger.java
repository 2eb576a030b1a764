/*
 * Base for loggers that buffer records in a queue and write them from one background thread.
 * doAppend runs on the caller's thread: it fills a LogData, finds the calling source location from
 * the stack, and offers it to the queue. The thread started by start() polls the queue, formats
 * each entry into one line and hands it to the subclass's writeLine. Subclasses call start() in
 * their constructors, so configLogger runs while the thread may already be polling.
 */
package com.brirazo.logging.impl;

import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.LogData;
import com.brirazo.logging.LogLevel;
import com.brirazo.toolkits.StrsUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AnyLogger {
	protected String logid;
	protected boolean ccopy;
	protected LogLevel ilevel;
	/**
	 * Unbounded, so offer in doAppend never blocks or rejects a record.
	 */
	BlockingQueue<LogData> queue = new LinkedBlockingQueue<LogData>();
	protected AnyLogger(String name) {
		this.ilevel = LogLevel.parse("Debug");
	}
	protected void start(){
		String tname = "LOG后台进程";
		new Thread(new LogTask(queue), tname).start();
	}
	public boolean outCopy(){
		return (this.ccopy);
	}
	public void doAppend(LogLevel level, String logid, String logmsg){
		LogData submit = new LogData();
		submit.logmsg = logmsg;
		submit.vlevel = level.field;
		if (logid != null) {
			submit.logger = logid;
		} else {
			submit.logger = this.logid;
		}
		Thread thread = Thread.currentThread();
		StackTraceElement[] tstack = thread.getStackTrace();
		submit.tname = thread.getName();
		final int len = tstack.length;
		// Picks the first frame whose class name ends with "Logit" and whose next frame does not.
		// That next frame is the real caller, whose file, line, shortened class and method are
		// recorded. If none matches, the location fields stay unset.
		for (int i = 0; i < len; i++) {
			StackTraceElement se = tstack[i];
			String cname = se.getClassName();
			if (!cname.endsWith("Logit")) {
				continue;
			}
			StackTraceElement se2 = tstack[i + 1];
			String cname2 = se2.getClassName();
			if (cname2.endsWith("Logit")) {
				continue;
			}
			submit.pfile = se2.getFileName();
			submit.pline = se2.getLineNumber();
			submit.pclass = shortClass(cname2);
			submit.pmethod = se2.getMethodName();
			break;
		}
		// The entry is written later by LogTask, not here.
		this.queue.offer(submit);
	}
	String shortClass(String name){
		StringBuilder builder = new StringBuilder();
		String[] ps = StrsUtil.split(name, ".");
		// Every segment but the last shrinks to its lowercased first letter, e.g.
		// "com.brirazo.Foo" becomes "c.b.Foo".
		int size = ps.length - 1;
		for (int i = 0; i < size; i++) {
			String p = ps[i].substring(0, 1);
			builder.append(p.toLowerCase() + ".");
		}
		return (builder.append(ps[size]).toString());
	}
	public void setLevel(String level){
		this.ilevel = LogLevel.parse(level);
	}
	public boolean needAppend(LogLevel level){
		return (level.compare(this.ilevel));
	}
	class LogTask implements Runnable {
		private long count_ref = 0;
		BlockingQueue<LogData> xqueue;
		LogTask(BlockingQueue<LogData> queue) {
			this.xqueue = queue;
		}
		@Override
		public final void run() {
			long lastop = 0;
			String tfmt = "yy-MM-dd ";
			tfmt += "HH:mm:ss.SSS";
			SimpleDateFormat SMF = new SimpleDateFormat(tfmt);
			TimeUnit SEC = TimeUnit.SECONDS;
			// The one-second poll timeout makes the loop recheck JGlobal.isRunning at least once a
			// second while the queue is idle.
			while (JGlobal.isRunning()) {
				try {
					lastop = System.nanoTime();
					LogData entry = this.xqueue.poll(1, SEC);
					if (entry == null) {
						continue;
					}
					// Entries from the "WATCHD" logger reach writeLine with a null level and
					// message.
					if ("WATCHD".equals(entry.logger)) {
						writeLine(entry.time, null, null);
						continue;
					}
					Date when = new Date(entry.time);
					String FMT = "%s-[%s:%s][%s][%s:%d]-%s";
					String level = entry.vlevel.toUpperCase();
					String logger = entry.logger.toUpperCase();
					String result = String.format(FMT, SMF.format(when), //
						logger, level, entry.tname,//
						entry.pclass, entry.pline, entry.logmsg.trim());
					writeLine(entry.time, level, result);
					if (System.nanoTime() - lastop < 100) {
						// 做一些空操作
					}
				} catch (Throwable throwed) {
				} finally {
					// The finally block also runs on each continue, including empty polls, so the
					// thread is renamed after every 100 loop passes. The counter resets to 0 if it
					// has overflowed to a negative value.
					this.count_ref = (this.count_ref >= 0) ? this.count_ref : 0;
					if (++this.count_ref % 100 == 0L) {
						String tname = "LOG[" + logid + "]后台进程";
						Thread.currentThread().setName(tname);
					}
				}
			}
		}
	}
	public abstract void writeLine(long time, String level, String logmsg);
	public abstract void configLogger(JXMLDat config);
}

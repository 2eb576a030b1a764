/*
 * Writes four daily-rolled text logs (flume, event, error and throw) into one directory under the
 * application log root. Callers hand entries to appendEvent, appendThrow, appendError or
 * appendFlume, which record the calling frame and queue a LogData. One XLogTask thread per queue
 * formats each entry and routes it through writeLine(subid, ...) to the matching synchronized
 * write method. Each write method opens <prefix>rotation.log in append mode on first use. Once an
 * entry's time passes the stored deadline, it renames that file with a date suffix and reopens a
 * fresh one. configLogger must set froot before the first write, since every file path is built
 * from it.
 */
package com.brirazo.logging.impl;

import com.brirazo.ShareLogit;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.LogData;
import com.brirazo.logging.LogLevel;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jodd.io.FileUtil;
import jodd.util.StringUtil;

/**
 *   SUITE 文件日志 <p>
 *   可组合多个日志子项的文件流输出
 */
public final class SuiteLogger extends AnyLogger {

	/**
	 * Directory holding all four files. It stays null until configLogger sets it to the
	 * application log root plus "/daemon".
	 */
	private String  froot; //日志文件路径

	/**
	 * Open appender per sub-log. It is null before the first write and again right after a
	 * rollover closes it, which is how each write method knows to open a new file.
	 */
	private FileWriter w_flume; //  FLUME 
	private FileWriter w_event; //  EVENT 
	private FileWriter w_error; //  ERROR 
	private FileWriter w_throw; //  THROW 

	/**
	 * Rollover deadline in epoch milliseconds per sub-log: 86,400,000 ms (one day) after the
	 * instant TimeUtil.getDate gives for the current date when the file is opened. It stays 0
	 * until the file is first opened.
	 */
	private long  t_flume; 
	private long  t_event; 
	private long  t_error; 
	private long  t_throw; 

	/* 子项日志队列 */
	BlockingQueue<LogData> q_flume = new LinkedBlockingQueue<>();
	/**
	 * One unbounded queue per sub-log. Each queue has its own thread, which writes that sub-log's
	 * lines; doAppend may open or roll the same files from the caller's thread.
	 */
	BlockingQueue<LogData> q_event = new LinkedBlockingQueue<>();
	BlockingQueue<LogData> q_error = new LinkedBlockingQueue<>();
	BlockingQueue<LogData> q_throw = new LinkedBlockingQueue<>();

	/**
	 * The writer threads start here, before configLogger sets froot, so entries should only be
	 * queued after configuration.
	 */
	public SuiteLogger(){  super("SUITE文件流输出日志");
		 start();
	}
	
	@Override
	protected void start() {
		// Each queue gets its own thread named LOG-SUITE-<sub-log>; XLogTask.run later replaces
		// this name.
		String tname = "LOG-SUITE-";
		//独立写线程
		new Thread( new XLogTask(q_flume),tname + "flume").start();
		new Thread( new XLogTask(q_event),tname + "event").start();
		new Thread( new XLogTask(q_error),tname + "error").start();
		new Thread( new XLogTask(q_throw),tname + "throw").start();

	}


 	/**
	 * 写入 THROW 日志 
	 * 
	 * @param time 创建时间毫秒数
	 * @param level 日志级别
	 * @param logmsg 日志消息 
	 */
	public synchronized void writeThrow(long time,final String level, final String logmsg){
		final String p = "throw.";
		// Opens lazily: it creates the directory, opens throw.rotation.log for append and sets the
		// deadline. If opening fails, the writer stays null and the final else branch reports the
		// failure.
		if( w_throw == null ){
				String date =  TimeUtil.getDate();
				Date when = TimeUtil.getDate(date);
				String name = p+"rotation.log";
				File file = new File(froot,name);
				try {
					new File(froot).mkdirs();
					w_throw = new FileWriter(file,true);
						// Example: if TimeUtil.getDate(date) yields instant T0, the file rolls on
						// the first entry stamped after T0 + 86,400,000.
						t_throw =when.getTime() + 86400000L;
					ShareLogit.print("文件日志[" + logid + "]创建["+name+"]文件成功" );
				} catch (IOException throwed ) {
					throwed.printStackTrace();
				} 
		}
		if( w_throw != null ){
			// Rollover flushes, closes and nulls the writer. It then retries the rename every 1000
			// ms while maskCall reports false, so the old file is moved before a new one is
			// opened. The archive is named throw.<getDateEx(deadline minus one day)>.log, which is
			// the date text of the period that just ended.
			if( time > t_throw){
				boolean inMask = CallUtil.maskCall(new CallUtil.MaskTask(){
					public void run() throws Throwable{
						w_throw.flush();
						w_throw.close();
						w_throw = null;
						// 切割日志文件,循环等待，保证完成后再写入日志
						while (!CallUtil.maskCall(new CallUtil.MaskTask() {
							public void run() throws Throwable {
								String oname = p + "rotation.log";
								long ztime = t_throw - 86400000L;
								String d = TimeUtil.getDateEx(ztime);
								String nname = p + d + ".log";
								File ofile = new File(froot, oname);
								File nfile = new File(froot, nname);
								FileUtil.move(ofile, nfile);
							}
						},false)) {
							TimeUtil.block(1000);
						}
					}
				},false);
				// When the outer task reports success, the method recurses. Because the writer is
				// now null, the call reopens a fresh throw.rotation.log with a new deadline and
				// writes the message there.
				if( inMask ){
					writeThrow(time, level, logmsg);
					return;
				} 
			}
			try {
				//空行不输入
				if( StringUtil.isNotBlank(logmsg)){
					if( logmsg.endsWith("\r\n")){
						w_throw.append(logmsg);
					}else
					if( logmsg.endsWith("\n")){
						w_throw.append(logmsg);
					}else{
						w_throw.append(logmsg+"\r\n");
					}
					w_throw.flush();
				}
			} catch (IOException throwable ) {
				throwable.printStackTrace();
			}
		}else{
			ShareLogit.error("组合日志[throw]输出文件创建失败");	
		}
	}

 	/**
	 * 写入 ERROR 日志 
	 * 
	 * @param time 创建时间毫秒数
	 * @param level 日志级别
	 * @param logmsg 日志消息 
	 */
	public synchronized void writeError(long time,final String level, final String logmsg){
		// Same lazy open, daily rollover and line-ending rules as writeThrow, using the error.
		// prefix and the t_error deadline. Being synchronized on the same instance, it never runs
		// at the same time as the other three write methods.
		final String p = "error.";
		if( w_error == null ){
				String date =  TimeUtil.getDate();
				Date when = TimeUtil.getDate(date);
				String name = p+"rotation.log";
				File file = new File(froot,name);
				try {
					new File(froot).mkdirs();
					w_error = new FileWriter(file,true);
						t_error =when.getTime() + 86400000L;
					ShareLogit.print("文件日志[" + logid + "]创建["+name+"]文件成功" );
				} catch (IOException throwed ) {
					throwed.printStackTrace();
				} 
		}
		if( w_error != null ){
			if( time > t_error){
				boolean inMask = CallUtil.maskCall(new CallUtil.MaskTask(){
					public void run() throws Throwable{
						w_error.flush();
						w_error.close();
						w_error = null;
						// 切割日志文件,循环等待，保证完成后再写入日志
						while (!CallUtil.maskCall(new CallUtil.MaskTask() {
							public void run() throws Throwable {
								String oname = p + "rotation.log";
								long ztime = t_error - 86400000L;
								String d = TimeUtil.getDateEx(ztime);
								String nname = p + d + ".log";
								File ofile = new File(froot, oname);
								File nfile = new File(froot, nname);
								FileUtil.move(ofile, nfile);
							}
						},false)) {
							TimeUtil.block(1000);
						}
					}
				},false);
				if( inMask ){
					writeError(time, level, logmsg);
					return;
				} 
			}
			try {
				//空行不输入
				if( StringUtil.isNotBlank(logmsg)){
					if( logmsg.endsWith("\r\n")){
						w_error.append(logmsg);
					}else
					if( logmsg.endsWith("\n")){
						w_error.append(logmsg);
					}else{
						w_error.append(logmsg+"\r\n");
					}
					w_error.flush();
				}
			} catch (IOException throwable ) {
				throwable.printStackTrace();
			}
		}else{
			ShareLogit.error("组合日志[error]输出文件创建失败");	
		}
	}

 	/**
	 * 写入 EVENT 日志 
	 * 
	 * @param time 创建时间毫秒数
	 * @param level 日志级别
	 * @param logmsg 日志消息 
	 */
	public synchronized void writeEvent(long time,final String level, final String logmsg){
		// Same open, rollover and line-ending rules as writeThrow, with the event. prefix and
		// t_event.
		final String p = "event.";
		if( w_event == null ){
				String date =  TimeUtil.getDate();
				Date when = TimeUtil.getDate(date);
				String name = p+"rotation.log";
				File file = new File(froot,name);
				try {
					new File(froot).mkdirs();
					w_event = new FileWriter(file,true);
						t_event =when.getTime() + 86400000L;
					// Unlike the throw and error writers, this message uses a fixed EVENT label
					// rather than logid.
					ShareLogit.print("文件日志[EVENT]创建["+name+"]文件成功" );
				} catch (IOException throwed ) {
					throwed.printStackTrace();
				} 
		}
		if( w_event != null ){
			if( time > t_event){
				boolean inMask = CallUtil.maskCall(new CallUtil.MaskTask(){
					public void run() throws Throwable{
						w_event.flush();
						w_event.close();
						w_event = null;
						// 切割日志文件,循环等待，保证完成后再写入日志
						while (!CallUtil.maskCall(new CallUtil.MaskTask() {
							public void run() throws Throwable {
								String oname = p + "rotation.log";
								long ztime = t_event - 86400000L;
								String d = TimeUtil.getDateEx(ztime);
								String nname = p + d + ".log";
								File ofile = new File(froot, oname);
								File nfile = new File(froot, nname);
								FileUtil.move(ofile, nfile);
							}
						},false)) {
							TimeUtil.block(1000);
						}
					}
				},false);
				if( inMask ){
					writeEvent(time, level, logmsg);
					return;
				} 
			}
			try {
				//空行不输入
				if( StringUtil.isNotBlank(logmsg)){
					if( logmsg.endsWith("\r\n")){
						w_event.append(logmsg);
					}else
					if( logmsg.endsWith("\n")){
						w_event.append(logmsg);
					}else{
						w_event.append(logmsg+"\r\n");
					}
					w_event.flush();
				}
			} catch (IOException throwable ) {
				throwable.printStackTrace();
			}
		}else{
			ShareLogit.error("组合日志[event]输出文件创建失败");	
		}
	}

 	/**
	 * 写入 FLUME 日志 
	 * 
	 * @param time 创建时间毫秒数
	 * @param level 日志级别
	 * @param logmsg 日志消息 
	 */
	public synchronized void writeFlume(long time,final String level, final String logmsg){
		// Same open, rollover and line-ending rules as writeThrow, with the flume. prefix and
		// t_flume.
		final String p = "flume.";
		if( w_flume == null ){
				String date =  TimeUtil.getDate();
				Date when = TimeUtil.getDate(date);
				String name = p+"rotation.log";
				File file = new File(froot,name);
				try {
					new File(froot).mkdirs();
					w_flume = new FileWriter(file,true);
						t_flume =when.getTime() + 86400000L;
					ShareLogit.print("文件日志[FLUME]创建["+name+"]文件成功" );
				} catch (IOException throwed ) {
					throwed.printStackTrace();
				} 
		}
		if( w_flume != null ){
			if( time > t_flume){
				boolean inMask = CallUtil.maskCall(new CallUtil.MaskTask(){
					public void run() throws Throwable{
						w_flume.flush();
						w_flume.close();
						w_flume = null;
						// 切割日志文件,循环等待，保证完成后再写入日志
						while (!CallUtil.maskCall(new CallUtil.MaskTask() {
							public void run() throws Throwable {
								String oname = p + "rotation.log";
								long ztime = t_flume - 86400000L;
								String d = TimeUtil.getDateEx(ztime);
								String nname = p + d + ".log";
								File ofile = new File(froot, oname);
								File nfile = new File(froot, nname);
								FileUtil.move(ofile, nfile);
							}
						},false)) {
							TimeUtil.block(1000);
						}
					}
				},false);
				if( inMask ){
					writeFlume(time, level, logmsg);
					return;
				} 
			}
			try {
				//空行不输入
				if( StringUtil.isNotBlank(logmsg)){
					if( logmsg.endsWith("\r\n")){
						w_flume.append(logmsg);
					}else
					if( logmsg.endsWith("\n")){
						w_flume.append(logmsg);
					}else{
						w_flume.append(logmsg+"\r\n");
					}
					w_flume.flush();
				}
			} catch (IOException throwable ) {
				throwable.printStackTrace();
			}
		}else{
			ShareLogit.error("组合日志[FLUME]输出文件创建失败");	
		}
	}


	@Override
	public void doAppend(LogLevel level, String logid, String logmsg ){
		// logid and logmsg are not used. An empty message is passed to each of the four writers,
		// which opens any file not yet open and rolls any file past its deadline; nothing is
		// written because blank messages are skipped.
		final long now = System.currentTimeMillis();
		writeFlume( now, level.toString(), "");
		writeEvent( now, level.toString(), "");
		writeError( now, level.toString(), "");
		writeThrow( now, level.toString(), "");
	}

	/**
	 * 追加 EVENT 日志
	 * 
	 * @param level 日志级别
	 * @param logmsg 日志消息
	 */
	final public void appendEvent(String level,String logmsg){
			// The entry is built on the caller's thread so that tname and the stack trace reflect
			// the caller. It is then handed to the event thread.
			LogData submit  = new LogData();
			submit.vlevel   = level;
			submit.logmsg = logmsg;
			submit.logger = "event";
			Thread thread = Thread.currentThread();
			StackTraceElement[]  tstack = thread.getStackTrace();
			submit.tname  = thread.getName();
			//计算第一个调用者
			int len = tstack.length;
			// Caller search: find a frame whose class ends with "Logit" and take the next frame if
			// its class does not. For example, frames [..., a.ShareLogit.x, b.Worker.run] record
			// Worker's file, line, method and short class name. Runs of consecutive Logit frames
			// are walked past; if no frame matches, the caller fields stay unset.
			for( int i = 0 ; i < len ; i ++ ){
				StackTraceElement  se = tstack[i];
				String cname = se.getClassName();
				if( cname.endsWith("Logit") ){
					StackTraceElement  se2 = tstack[i + 1];
					String cname2 = se2.getClassName();
					if( !cname2.endsWith("Logit") ){
						submit.pfile = se2.getFileName();
						submit.pline = se2.getLineNumber();
						submit.pclass = shortClass(cname2);
						submit.pmethod = se2.getMethodName();
						break;
					}
				}
			}
			// offer on this unbounded queue returns without blocking, so the caller never waits
			// for file I/O.
			q_event.offer(submit);
	}

	/**
	 * 追加 THROW 日志
	 * 
	 * @param logmsg 日志消息
	 */
	public void appendThrow(String logmsg){
		// Same caller capture as appendEvent, but the level is fixed to PRINT and the entry goes
		// to the throw queue.
		LogData submit  = new LogData();
		submit.logmsg = logmsg;
		submit.vlevel = "PRINT";
		submit.logger = "throw";
		Thread thread = Thread.currentThread();
		StackTraceElement[]  tstack = thread.getStackTrace();
		submit.tname  = thread.getName();
		//计算第一个调用者
		int len = tstack.length;
		for( int i = 0 ; i < len ; i ++ ){
			StackTraceElement  se = tstack[i];
			String cname = se.getClassName();
			if( cname.endsWith("Logit") ){
				StackTraceElement  se2 = tstack[i + 1];
				String cname2 = se2.getClassName();
				if( !cname2.endsWith("Logit") ){
					submit.pfile = se2.getFileName();
					submit.pline = se2.getLineNumber();
					submit.pclass = shortClass(cname2);
					submit.pmethod = se2.getMethodName();
					break;
				}
			}
		}
		q_throw.offer(submit);
	}

	/**
	 * 追加 ERROR 日志
	 * 
	 * @param logmsg 日志消息
	 */
	public void appendError(String logmsg){
		// Same caller capture as appendEvent, with the fixed PRINT level and the error queue.
		LogData submit  = new LogData();
		submit.logmsg = logmsg;
		submit.vlevel = "PRINT";
		submit.logger = "error";
		Thread thread = Thread.currentThread();
		StackTraceElement[]  tstack = thread.getStackTrace();
		submit.tname  = thread.getName();
		//计算第一个调用者
		int len = tstack.length;
		for( int i = 0 ; i < len ; i ++ ){
			StackTraceElement  se = tstack[i];
			String cname = se.getClassName();
			if( cname.endsWith("Logit") ){
				StackTraceElement  se2 = tstack[i + 1];
				String cname2 = se2.getClassName();
				if( !cname2.endsWith("Logit") ){
					submit.pfile = se2.getFileName();
					submit.pline = se2.getLineNumber();
					submit.pclass = shortClass(cname2);
					submit.pmethod = se2.getMethodName();
					break;
				}
			}
		}
		q_error.offer(submit);
	}

	/**
	 * 追加 FLUME 日志
	 * 
	 * @param logmsg 日志消息
	 */
	public void appendFlume(String logmsg){
		// Same caller capture as appendEvent, with the fixed PRINT level and the flume queue.
		LogData submit  = new LogData();
		submit.logmsg = logmsg;
		submit.vlevel = "PRINT";
		submit.logger = "flume";
		Thread thread = Thread.currentThread();
		StackTraceElement[]  tstack = thread.getStackTrace();
		submit.tname  = thread.getName();
		//计算第一个调用者
		int len = tstack.length;
		for( int i = 0 ; i < len ; i ++ ){
			StackTraceElement  se = tstack[i];
			String cname = se.getClassName();
			if( cname.endsWith("Logit") ){
				StackTraceElement  se2 = tstack[i + 1];
				String cname2 = se2.getClassName();
				if( !cname2.endsWith("Logit") ){
					submit.pfile = se2.getFileName();
					submit.pline = se2.getLineNumber();
					submit.pclass = shortClass(cname2);
					submit.pmethod = se2.getMethodName();
					break;
				}
			}
		}
		q_flume.offer(submit);
	}

	@Override
	public void writeLine(long time,final String level, final String logmsg){
		// Only the overload that takes a sub-log id writes; this one throws on every call.
		throw new RuntimeException("unimpl");
	}

	final public void writeLine(String subid,long time,final String level, final String logmsg){
		// Routes by sub-log id, ignoring case, so the upper-case logger names XLogTask produces
		// (such as "EVENT") still match. Any other id is dropped without a message.
		if("flume".equalsIgnoreCase(subid)){
		  writeFlume(time,level,logmsg);
		}else
		if("event".equalsIgnoreCase(subid)){
		  writeEvent(time,level,logmsg);
		}else
		if("error".equalsIgnoreCase(subid)){
		  writeError(time,level,logmsg);
		}else
		if("throw".equalsIgnoreCase(subid)){
		  writeThrow(time,level,logmsg);
		}
	}

	@Override
	public void configLogger(JXMLDat config) {
		// The config argument is not read. The id, console-copy flag, level and directory are all
		// fixed, giving froot = JGlobal.appLogs() + "/daemon".
		logid = "daemon";
		ccopy = false;
		setLevel("INFO");
		String dpath = logid.toLowerCase();
		froot = JGlobal.appLogs() + "/" + dpath;
	}

	/**
	 * Drains one queue on its own thread. The counter and date formatter belong to each task,
	 * while the files are shared through the synchronized write methods.
	 */
	class XLogTask implements Runnable {
		private long  count_ref = 0L;
		BlockingQueue<LogData> xqueue;
		XLogTask(BlockingQueue<LogData> queue){
			xqueue = queue;
		}

		@Override
		final public void run() {
			long lastop = 0L ;
			String tfmt = "yy-MM-dd ";
			tfmt += "HH:mm:ss.SSS" ;
			// Built once per task because SimpleDateFormat is not thread-safe, so the four threads
			// never share one.
			SimpleDateFormat SMF = new SimpleDateFormat( tfmt );
			TimeUnit SEC = TimeUnit.SECONDS;
			while (JGlobal.isRunning()) {
				try {
						  lastop    = System.nanoTime();
					// The one-second poll timeout lets the loop re-check JGlobal.isRunning() at
					// least once a second while the queue is idle.
					LogData entry = xqueue.poll(1, SEC);
					if (entry == null) {
					} else {
						if( "WATCHD".equals(entry.logger)){
							writeLine(entry.time,null,null);
							continue;
						}
						// YY-MM-DD HH:MI:SS.MMM-[LOGGER:LEVEL][TNAME][CLASS:LINE]-LOGMSG
						Date when = new Date(entry.time);
						// Example output: <timestamp>-[EVENT:INFO][main][Worker:42]-hello. The
						// message is trimmed, so it never ends in a newline and the write method
						// always adds \r\n.
						String FMT = "%s-[%s:%s][%s][%s:%d]-%s";
						// A null vlevel, logger or logmsg throws inside the try. The catch below
						// prints it, and the entry is lost.
						String level =  entry.vlevel.toUpperCase();
						String logger =  entry.logger.toUpperCase();
						String result = String.format(FMT, SMF.format(when), logger,level, entry.tname, entry.pclass, entry.pline, entry.logmsg.trim());

						// The upper-cased logger name selects the file, and entry.time decides
						// whether that file rolls first.
						writeLine(logger,entry.time,level,result);
						if( ( System.nanoTime() - lastop ) < 100L ){
						}
					}
				} catch (Throwable throwed) {
					throwed.printStackTrace();
				} finally {
					// count_ref counts every loop pass, idle polls included, and is reset to 0 if
					// it has gone negative. Every 100th pass renames the thread to
					// LOG[<logid>]后台进程, so on an idle queue the LOG-SUITE- name lasts about 100
					// seconds.
					count_ref  = count_ref < 0 ? 0 : count_ref;
					if( (++count_ref) % 100 == 0 ){
						String tname = "LOG["+ logid +"]后台进程";
						Thread.currentThread().setName(tname);
					}
				}
			}
		}
	}


}

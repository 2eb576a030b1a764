/*
 * Server-side logger registered under the tag "SERVER". Its level methods forward messages to the
 * shared LogPoint machinery, and the Object-array forms of info, warn, error, print and trace also
 * pass through filting, which writes extra error and stack entries for exceptions. flume and event
 * write structured records to dedicated suite logs. When the "magent.open" environment option is
 * set and AgentDBS.Target is initialised, they also offer the text to an agent table and commit
 * it. The ignores prefix set, which ignore can extend, decides which exceptions filting leaves
 * out.
 */
package com.brinotra.logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brirazo.clstype.tagging.AppLogger;
import com.brirazo.logging.LogLevel;
import com.brirazo.logging.LogOffer;
import com.brirazo.logging.LogPoint;
import com.brirazo.logging.Loggers;
import com.brirazo.logging.impl.SuiteLogger;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brirazo.toolkits.sunjvm.JOption;
import com.brinotra.logger.event.EventData;
import com.brinotra.logger.event.EventLevel;
import com.brinotra.logger.event.EventOffer;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minidev.json.JSONStyle;
import net.minidev.json.JSONValue;

@AppLogger(usage = "服务端专用扩展日志")
public class ServerLogit extends LogPoint {
	static {
		/** 注册日志标识 */
		regist(ServerLogit.class, "SERVER");
	}
	
	/** 配置错误打印影响栈 */
	final static Set<String> ignores = new CopyOnWriteArraySet<String>() ;
	static {
		// Class-name prefixes: a throwable with any stack frame whose class starts with one of
		// these is skipped by filting. The copy-on-write set lets ignore add entries while filting
		// iterates over it.
		ignores.add("com.brirazo");
		ignores.add("com.brinotra");
		ignores.add("com.bootroot");
	}

	/** 常规日志信息 */
	public static void info(Object... array) {
		// An empty call writes nothing; otherwise the plain entry is written first, then any
		// Throwable among the arguments gets its extra error and stack entries.
		if (array.length > 0) {
			others(ServerLogit.class, LogLevel.Info, array);
			filting(LogLevel.Info, array);
		}
	}

	/** 错误警告信息 */
	public static void warn(Object... array) {
		if (array.length > 0) {
			others(ServerLogit.class, LogLevel.Warn, array);
			filting(LogLevel.Warn, array);
		}
	}

	/** 打印错误信息 */
	public static void error(Object... array) {
		if (array.length > 0) {
			others(ServerLogit.class, LogLevel.Error, array);
			filting(LogLevel.Error, array);
		}
	}

	/** 打印信息 */
	public static void print(Object... array) {
		if (array.length > 0) {
			others(ServerLogit.class, LogLevel.Print, array);
			filting(LogLevel.Print, array);
		}
	}

	/** 常规日志信息 */
	public static void info(LogOffer offer) {
		if (offer != null) {
			others(ServerLogit.class, LogLevel.Info, offer);
		}
	}
	
	/** 错误警告信息 */
	public static void warn(LogOffer offer) {
		if (offer != null) {
			others(ServerLogit.class, LogLevel.Warn, offer);
		}
	}

	/** 打印错误信息 */
	public static void error(LogOffer offer) {
		if (offer != null) {
			others(ServerLogit.class, LogLevel.Error, offer);
		}
	}

	/** 打印信息 */
	public static void print(LogOffer offer) {
		if (offer != null) {
			others(ServerLogit.class, LogLevel.Print, offer);
		}
	}
	
	/** 协议日志打印 */
	public static void flume(FlumeOffer offer) {
		JSONObject jdata = new JSONObject() ;
		// The JSON object is serialised only when maskCall returns true for the offer's build
		// step.
		if (CallUtil.maskCall(()-> offer.build(jdata), true)) {
			/** 采用JSON处理 */
			StringBuffer bidata = new StringBuffer();
			// FastJson output sorts fields and skips transient ones; if it throws, json-smart is
			// used instead and drops null values.
			try {
				/** FastJson处理 */
				bidata.append( JSON.toJSONString(jdata
						,SerializerFeature.SortField
						,SerializerFeature.SkipTransientField));
			} catch (Exception ignore) {
				/** SmartJson处理 */
				JSONStyle style=new JSONStyle(JSONStyle.FLAG_IGNORE_NULL); 
				bidata.append( JSONValue.toJSONString(jdata, style));
			}
			// An empty result is reported as an error instead of being written anywhere.
			if( bidata.length()>0 ) {
				info(bidata) ;
				final String json = bidata.toString();
				if (true) {
					Loggers.MANAGER.getSuite().appendFlume( json );
				}
				// The commit sits in finally, so it runs even when offer throws.
				if (JOption.OPTION.boolEnv("magent.open")) {
					final AgentDBS target = AgentDBS.Target ;
					if( target.isInit() ) {
						try {
							target.offer("p_flume", json );
						}finally {
							target.commit(false );
						}
					}
				}
			}else {
				error("FLUME数据转换过程发生异常FASTJSON&JSON-SMART") ;
			}
		}
	}
	
	/** 事件日志记录 */
	public final static void event( EventLevel level,EventData event ) {
		// The level name is stored on the event before toString, so it appears as the fifth field,
		// e.g. time;node;modl;host;Warn;data.
		final String field = level.field ;
		event.setLevel(field);
		final String string = event.toString();
		Loggers.MANAGER.getSuite().appendEvent(field, string );
		// The same text also goes to the ordinary warn log with the level in brackets, e.g.
		// "[Error]...".
		warn("[" + field + "]"+string) ;
		/** Agent端记录 */
		if (JOption.OPTION.boolEnv("magent.open")) {
			final AgentDBS target = AgentDBS.Target ;
			if( target.isInit() ) {
				try {	
					target.offer("p_event", string );
				}finally {
					target.commit(true );
				}
			}
		}
	}
	
	public final static void event( EventLevel level,EventOffer offer ) {
		// The offer's string is read once here and becomes the data field; node and module are
		// filled from JGlobal.
		event(level, new EventData(offer.get()) );
	}
	
	/** 追加错误打印影响栈的忽略前缀 */
	public final static void ignore( String... filters ) {
		// Prefixes already present are not added again; each new one applies to every later
		// filting call.
		for (String filter : filters) {
			if (!ignores.contains(filter)) {
				ignores.add(filter);
			}
		}
	}
	
	/** 
	 * 处理配置，采用异常处理来区隔日志;
	 * 
	 * @param level
	 * @param array
	 */
	static void filting(LogLevel level, Object... array) {
		// Each Throwable argument is checked on its own, and the flag is reset for each one so a
		// skipped exception does not hide the next.
		boolean match_skip = false ;
		for (Object item : array) {
			if (Objects.nonNull(item) && (item instanceof Throwable)) {
				Throwable throwed = (Throwable) item;
				match_skip = false ;
				StackTraceElement[] ses = throwed.getStackTrace();
				// Any frame matching any prefix marks the whole throwable as skipped; e.g. a trace
				// with one frame in com.brinotra.x.Y is skipped even if its top frame lies
				// elsewhere.
				for (StackTraceElement se : ses) {
					String sen = se.getClassName() ;
					for( String ignore:ignores) {
						if( sen.startsWith(ignore) ) {
							match_skip = true ;
						}
						if( match_skip ) {
							break ;
						}
					}
					if( match_skip ) {
						break ;
					}
				}
				// A throwable with an empty stack trace is also skipped, because ses[0] is used as
				// the focus frame.
				if( !match_skip && ses.length > 0 ) {
					final SuiteLogger suite = Loggers.MANAGER.getSuite();
					final StackTraceElement focus = ses[0];
					/** 简要日志 */
					final StringBuffer logmsg = new StringBuffer();
					final String t = TimeUtil.getDateTime();
					// Summary line: time;level;node;suite;Class.method(File:line), taken from the
					// top stack frame.
					logmsg.append(t + ";" + level + ";");
					logmsg.append(JGlobal.appNode() + ";");
					logmsg.append(JGlobal.appSuite() + ";");
					logmsg.append(focus.getClassName()+".");
					logmsg.append(focus.getMethodName()+"(");
					logmsg.append(focus.getFileName() +":");
					logmsg.append(focus.getLineNumber()+")");
					final String msg= logmsg.toString() ;
					/** 堆栈日志 */
					String sthrow = msg+"\r\n";
					// The stack entry is the summary, a CRLF, then the throwable as rendered by
					// Loggers.mergeData.
					sthrow += Loggers.mergeData(item);
					suite.appendError(logmsg.toString());
					suite.appendThrow(sthrow);
					if( JOption.OPTION.boolEnv("magent.open") ) {
						final AgentDBS target = AgentDBS.Target ;
						if( target.isInit() ) {
							try {
								target.offer("p_error",msg);
								target.offer("p_throw",sthrow);
							}finally {
								target.commit(true);
							}
						}	
					}
				}
			}
		}
	}

	public static void debug(LogOffer offer) {
		if (offer != null) {
			// Debug entries go through LogPoint's debug path and are never passed to filting.
			debug(ServerLogit.class, offer );
		}
	}

	public static void debug(Object... array) {
		if (array.length > 0) {
			debug(ServerLogit.class, array);
		}
	}
	
	public static void trace(LogOffer offer) {
		if (offer != null) {
			others(ServerLogit.class, LogLevel.Trace, offer);
		}
	}

	public static void trace(Object... array) {
		if (array.length > 0) {
			others(ServerLogit.class, LogLevel.Trace, array);
			filting(LogLevel.Trace, array);
		}
	}
	
	/** 判断日志级别是否开启 */
	public static boolean pre(LogLevel level) {
		// Asks the log manager whether the given level is enabled for the SERVER tag registered in
		// the static block.
		return Loggers.MANAGER.check("SERVER",level);
	}
	

}

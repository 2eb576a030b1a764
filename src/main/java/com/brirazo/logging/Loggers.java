/*
 * Singleton hub owning the console and suite loggers plus a map of file and pipe loggers keyed by
 * id. configure must run first: it sets up both root loggers from the "rootlog" node, builds the
 * filelog and pipelog entries, and registers the console, suite and pipe loggers with the day
 * watcher. check and logging resolve an id the same way: null or unknown ids use the console,
 * known ids use their own logger, with an optional copy to the console.
 */
package com.brirazo.logging;

import com.brirazo.ShareLogit;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.impl.AnyLogger;
import com.brirazo.logging.impl.CoutLogger;
import com.brirazo.logging.impl.JFileLogger;
import com.brirazo.logging.impl.PipeLogger;
import com.brirazo.logging.impl.SuiteLogger;
import com.brirazo.toolkits.ViewUtil;
import com.brinotra.Configuable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jodd.util.StringUtil;

public enum Loggers implements Configuable{
	
	MANAGER( "LOGGER::日志统一控制单元" );

	Loggers(String desc ) {
		WATCHER = new LogWatch();
		CONSOLE = new CoutLogger();
		SUITELOG = new SuiteLogger();
		logmap = new ConcurrentHashMap<String,AnyLogger>();
	}

	private LogWatch WATCHER = null;
	private final CoutLogger CONSOLE;
	private final SuiteLogger SUITELOG;
	private Map<String,AnyLogger>logmap;
	
	@Override
	public void configure( JXMLDat config){
		
		JXMLDat rootcfg = config.getNode("rootlog");
		CONSOLE.configLogger(rootcfg);
		SUITELOG.configLogger(rootcfg);
		
		WATCHER.addLogger(CONSOLE); 
		WATCHER.addLogger(SUITELOG);
		
		String match = "filelog|pipelog|socklog";
		for( JXMLDat subcfg: config.listNodes(match) ){
			
			String logid = subcfg.strAttr("@id");
			if( "filelog".equals(subcfg.getName())){
			  JFileLogger logger = new JFileLogger();
			  logger.configLogger( subcfg );
			  // File loggers go into the map but are not given to the watcher, so they never
			  // receive the day-switch line.
			  logmap.put(logid, logger);
			}
			if( "pipelog".equals(subcfg.getName())){
				PipeLogger logger = new PipeLogger();
				logger.configLogger( subcfg );
				logmap.put(logid, logger);
				WATCHER.addLogger( logmap.get(logid) );
			}
			if( "socklog".equals(subcfg.getName())){
				//socklogger 暂未实现
			}
		}
	}

	public final void setLevel( String logid, LogLevel level ) { 
	
		// Blank or unknown ids are ignored; the level is passed by enum name, for example "Warn".
		if( StringUtil.isNotBlank(logid) && logmap.containsKey(logid) ){
			logmap.get(logid).setLevel( level.name() );
		}
	}
	
	public final LogWatch watcher(){
		return this.WATCHER;
	}
	
	public final SuiteLogger getSuite(){
		return this.SUITELOG;
	}
		
	public AnyLogger getLogger( String logid ){
	  return logmap.get(logid);
	}

	public boolean check(String logid, LogLevel level ){
		if( logid == null ){
			return CONSOLE.needAppend(level);
			
		}else if( ! logmap.containsKey(logid)){		
			// An id with no configured logger is checked against the console level, just like a
			// null id.
			return check(null, level);
		}
		
		AnyLogger logger = this.getLogger(logid);
		return logger.needAppend(level);
	}
	
  public boolean direct( String logid, LogLevel level, Object ... array ){
  	return logging( false, logid, level, array );	
  }

  public boolean preview( String logid, LogLevel level, Object ... array ){
  	return logging( true, logid, level, array );
  }
  
  /**
   * With nochk true (preview, whose callers in LogPoint have already checked) the level test is
   * skipped; direct passes false, so the test still applies.
   */
  boolean logging(boolean nochk,String logid, LogLevel level, Object ... array ){
  	
  	String logmsg = mergeData(array);
		// Scans for a Throwable: at Warn or above it keeps going without effect, while below Warn
		// it prints one warning and stops, e.g. Info with an exception warns once.
		for( int i = 0; i < array.length; i ++){

			if( array[i] == null ) continue;
			if( array[i] instanceof Throwable ){
				if( level.compare( LogLevel.Warn) ){
					continue;
				}else{
					ShareLogit.warn("应该使用Warn以以上级别");
				}
			  break;
			}
		}
		
		if( logid == null ){
			
	  	if( nochk || CONSOLE.needAppend(level )){
		  	CONSOLE.doAppend(level, null, logmsg );
		  	return true;
		  }else{
		  	return false;
		  }
			
		}else if( ! logmap.containsKey(logid)){
			
			if( nochk || CONSOLE.needAppend(level )){
		  	// Unknown ids still reach the console, passing the id along, unlike the null-id case.
		  	CONSOLE.doAppend(level, logid, logmsg );
			  return true;
			}else{
			  return false;
			}
		}
		
		AnyLogger logger = this.getLogger(logid);
		if( nochk || logger.needAppend(level)){
			logger.doAppend( level, null, logmsg);
			// The console copy obeys the console's own level even when nochk is set.
			if( logger.outCopy() 
				&& CONSOLE.needAppend( level ) ){
				CONSOLE.doAppend(level, logid, logmsg );
			}
			return true;
		}
		
		return false;
  }
  
	/**
	 * Joins non-null arguments with CRLF, rendering throwables as full stack traces and others
	 * through ViewUtil.print; ("a", null, "b") gives "a\r\nb".
	 */
	public static String mergeData( Object ... array ){
		
		int len = array.length;
		StringBuilder logmsg = new StringBuilder();

		for ( int idx = 0; idx < len; idx ++ ){
			
			if( array[idx] != null ) {

				if( logmsg.length() > 0 ){
					logmsg.append("\r\n");
				}
				
				Object obj = array[idx];
				if( obj instanceof Throwable ){
					//异常转为堆栈文本
					StringWriter writer = new StringWriter( 256 );
					PrintWriter printer = new PrintWriter( writer );
					Throwable throwed = (Throwable) array[idx];
					throwed.printStackTrace( printer );
					logmsg.append( writer.toString() );
					
				}else{
					logmsg.append( ViewUtil.print(obj) );
				}			
			}
		}
		
		return logmsg.toString();
	}

}

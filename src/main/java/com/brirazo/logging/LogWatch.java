/*
 * Writes one forced Trace line to each registered logger the first time testNewDay sees a new
 * date. The construction date is seeded as already seen, so nothing is written on that first day.
 */
package com.brirazo.logging;

import com.brirazo.logging.impl.AnyLogger;
import com.brirazo.toolkits.TimeUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class LogWatch {
	
	private HashSet<String> hasLog = new HashSet<String>();
	private List<AnyLogger> reglogs;
	 
	protected LogWatch(){
		hasLog.add(TimeUtil.getDate());
		reglogs = new LinkedList<AnyLogger>();
	}
	
	public void addLogger(AnyLogger logger) {
		// Duplicates by equals are ignored, so each logger gets the day-switch line once.
		if (logger != null && (! reglogs.contains(logger)) ) {
				reglogs.add(logger);
		}
	}

	public final void testNewDay(){
		String nday = TimeUtil.getDate();
		if( ! hasLog.contains(nday) ){
			StringBuilder logmsg = new StringBuilder("BEST:::");			
			logmsg.append("强制调度输出日志切换:" + nday);
			String logdata = logmsg.toString();
			for( AnyLogger logger: reglogs){
				logger.doAppend(LogLevel.Trace, "WATCHD", logdata );
			}
			hasLog.add(nday);
		}		
	}
}

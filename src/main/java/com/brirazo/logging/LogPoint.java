/*
 * Static front end for logging: regist maps a caller class to a logger id, and debug and others
 * look that id up, ask Loggers.MANAGER whether the level is enabled, then hand the message to
 * preview. A class never registered gives a null id, which Loggers sends to the console. Debug
 * calls are dropped when the run mode is Product.
 */
package com.brirazo.logging;

import com.brirazo.RunModel;
import com.brirazo.ShareLogit;
import com.brirazo.toolkits.sunjvm.JOption;

import java.util.HashMap;
import java.util.Map;

public abstract class  LogPoint {

	/**
	 * Caller class name to logger id, a plain HashMap shared by every static method here.
	 */
	static Map<String, String > logref = new HashMap<String, String>();

	public static final void setLevel(LogLevel level, Class<?> call) {
		if (call != null) {
			String callid = call.getName();
			String logid = logref.get(callid);
			Loggers.MANAGER.setLevel(logid, level);
		}
	}

	protected static final void regist( Class<?> call, String logid ){
		logref.put( call.getName(), logid );
		if( logid != null){
			ShareLogit.print("加载系统预定义日志["+logid+"] => " + call.getName());
		}
	}

	public static final void debug(Class<?> call, LogOffer offer) {
  	if( JOption.OPTION.getRunMode() != RunModel.Product ) {
  		others( call, LogLevel.Debug, offer );
  	}
	}

	public static final void debug( Class<?> call, Object... array ) {
  	if( JOption.OPTION.getRunMode() != RunModel.Product ) {
  		others( call, LogLevel.Debug, array );
  	}
	}
	
	public static void others(Class<?> call,LogLevel level,LogOffer offer ){
		Loggers MANAGER = Loggers.MANAGER;
		if( call != null && offer != null ){
			String callid = call.getName();
			String logid = logref.get(callid);
			if( ! MANAGER.check(logid, level) ){
			}else{
				// The supplier runs only after the level check passes, so no text is built for
				// filtered levels.
				String data = offer.get();
				MANAGER.preview(logid, level, data);
			}
		}
	}

	public static final void others( Class<?> call, LogLevel level, Object... array){
		Loggers MANAGER = Loggers.MANAGER;
		// An empty varargs array logs nothing.
		if( call != null && array.length > 0 ){	
			String callid = call.getName();
			String logid = logref.get(callid);
			if( ! MANAGER.check(logid, level) ){
			}else{
				MANAGER.preview(logid, level, array);
			}
		}
	}
}

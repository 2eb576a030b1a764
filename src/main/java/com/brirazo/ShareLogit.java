/*
 * Static logging calls that all report under ShareLogit's own class, which the static block
 * registers with LogPoint before any call runs. Each level has a form taking any number of objects
 * and one taking a LogOffer. A call with no objects or a null offer returns without logging. Debug
 * goes through LogPoint's debug method, while every other level passes its LogLevel to others.
 */
package com.brirazo;

import com.brirazo.clstype.tagging.AppLogger;
import com.brirazo.logging.LogLevel;
import com.brirazo.logging.LogOffer;
import com.brirazo.logging.LogPoint;

@AppLogger(usage="控制台日志")
public class ShareLogit  extends LogPoint{
		
	static{		
		// Runs once when the class is first used, so registration happens before the first log
		// call.
		ShareLogit.regist(ShareLogit.class,null);
	}

	public static void info(final Object... array){
		if(array.length > 0){
			ShareLogit.others(ShareLogit.class,LogLevel.Info,array);
		}
	}

	public static void warn(final Object... array){
		if(array.length > 0){
			ShareLogit.others(ShareLogit.class,LogLevel.Warn,array);
		}
	}
	
	public static void error(final Object... array){
		if(array.length > 0){
			ShareLogit.others(ShareLogit.class,LogLevel.Error,array);
		}
	}
	
	public static void print(final Object... array){
		if(array.length > 0){
			ShareLogit.others(ShareLogit.class,LogLevel.Print,array);
		}
	}

	public static void info(final LogOffer offer){
		if(offer != null){
			ShareLogit.others(ShareLogit.class,LogLevel.Info,offer);
		}
	}

	public static void warn(final LogOffer offer){
		if(offer != null){
			ShareLogit.others(ShareLogit.class,LogLevel.Warn,offer);
		}
	}
	
	public static void error(final LogOffer offer){
		if(offer != null){
			ShareLogit.others(ShareLogit.class,LogLevel.Error,offer);
		}
	}
	
	public static void print(final LogOffer offer){
		if(offer != null){
			ShareLogit.others(ShareLogit.class,LogLevel.Print,offer);
		}
	}

	public static void debug(final Object... array){
		if(array.length > 0){
			ShareLogit.debug(ShareLogit.class,array);
		}
	}

	public static void trace(final Object... array){
		if(array.length > 0){
			ShareLogit.others(ShareLogit.class,LogLevel.Trace,array);
		}
	}

	public static void debug(final LogOffer offer){
		if(offer != null){
			ShareLogit.debug(ShareLogit.class,offer);
		}
	}

	public static void trace(final LogOffer offer){
		if(offer != null){
			ShareLogit.others(ShareLogit.class,LogLevel.Trace,offer);
		}
	}
		
}

/*
 * Network-communication logger registered under the tag "SOCKET". Each info, warn and error call
 * forwards its arguments or LogOffer to LogPoint.others at the matching level. Empty argument
 * arrays and null offers are dropped, and unlike ServerLogit it writes no extra stack entries for
 * exceptions.
 */
package com.brinotra.logger;

import com.brirazo.clstype.tagging.AppLogger;
import com.brirazo.logging.LogLevel;
import com.brirazo.logging.LogOffer;
import com.brirazo.logging.LogPoint;

@AppLogger(usage = "网络通信专用扩展日志")
public class SocketLogit extends LogPoint {
	static {
		/** 注册日志标识 */
		regist(SocketLogit.class, "SOCKET");
	}

	public static void info(Object... array) {
		if (array.length > 0) {
			others(SocketLogit.class, LogLevel.Info, array);
		}
	}
	
	public static void warn(Object... array) {
		if (array.length > 0) {
			others(SocketLogit.class, LogLevel.Warn, array);
		}
	}

	public static void error(Object... array) {
		if (array.length > 0) {
			others(SocketLogit.class, LogLevel.Error, array);
		}
	}
	
	public static void info(LogOffer offer) {
		if (offer != null) {
			others(SocketLogit.class, LogLevel.Info, offer);
		}
	}
	
	public static void warn(LogOffer offer) {
		if (offer != null) {
			others(SocketLogit.class, LogLevel.Warn, offer);
		}
	}

	public static void error(LogOffer offer) {
		if (offer != null) {
			others(SocketLogit.class, LogLevel.Error, offer);
		}
	}
}

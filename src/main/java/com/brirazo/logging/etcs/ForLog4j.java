/*
 * Forwards log4j 1.x events to ServerLogit instead of writing to a stream, choosing the
 * ServerLogit method from the event level. The layout renders the text, and any attached throwable
 * is passed along with it.
 */
package com.brirazo.logging.etcs;

import com.brinotra.logger.ServerLogit;

import org.apache.log4j.Level;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Log4j ブリッジの日志出力
 */
public class ForLog4j extends WriterAppender {
	
	@Override
	public void activateOptions() {
		super.activateOptions();
	}

	/**
	 * WriterAppender.append checks this before calling subAppend; returning true lets events
	 * through even though no writer is set, since output goes to ServerLogit.
	 */
	@Override
	protected boolean checkEntryConditions() {
		return true;
	}
	/**
	 * ログを出力する
	 *
	 * @param event
	 *          日志イベント
	 */
	@Override
	protected void subAppend(LoggingEvent event) {
		Level level = event.getLevel();
		String xdata = layout.format(event);
		ThrowableInformation tinfo = event.getThrowableInformation();
		if(tinfo == null){
			if(level == Level.DEBUG){
				ServerLogit.debug(xdata);
			}else if(level == Level.INFO){
				ServerLogit.info(xdata);
			}else if(level == Level.WARN){
				ServerLogit.warn(xdata);
			}else if(level == Level.ERROR){
				ServerLogit.error(xdata);
			}else if(level == Level.TRACE){
				ServerLogit.trace(xdata);
			}else if(level == Level.FATAL){
				// FATAL has no own ServerLogit method here, so it is sent as error.
				ServerLogit.error(xdata);
			}else{
				// Any other level, such as a custom one, is logged as info with an "[UNDO]"
				// prefix.
				ServerLogit.info("[UNDO]"+xdata);
			}
		}else{
			Throwable throwed = tinfo.getThrowable();
			if(level == Level.DEBUG){
				ServerLogit.debug(xdata, throwed);
			}else if(level == Level.INFO){
				ServerLogit.info(xdata, throwed);
			}else if(level == Level.WARN){
				ServerLogit.warn(xdata, throwed);
			}else if(level == Level.ERROR){
				ServerLogit.error(xdata, throwed);
			}else if(level == Level.TRACE){
				ServerLogit.trace(xdata, throwed);
			}else if(level == Level.FATAL){
				ServerLogit.error(xdata, throwed);
			}else{
				ServerLogit.info("[UNDO]"+xdata, throwed);
			}
		}
	}
}

/*
 * Holds the fields of one log entry as a plain mutable record, stamped with the current epoch
 * milliseconds when it is constructed.
 */
package com.brirazo.logging;

public class LogData {
	
	public long time ;
	public String vlevel;
	public String logger ;
	public String logmsg ;
	public String tname ;
	public int pline ;
	public String pfile ;
	public String pclass;
	public String pmethod;

	public LogData(){
		super();
		this.time = System.currentTimeMillis();
	}
	
}

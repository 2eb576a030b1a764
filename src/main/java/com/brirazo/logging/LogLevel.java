/*
 * Orders log severities by numeric value and maps case-insensitive names to levels, with "all"
 * mapping to Trace and anything else unmatched, including null, falling back to Info.
 */
package com.brirazo.logging;

public enum  LogLevel {
	
	Debug( 10, "Debug"),
	Trace( 10, "Trace"),
	
	Info( 2000, "Info"),
	Warn( 3000, "Warn"),
	Error(4000, "Error"),
	Print(5000, "Print"),
	
	Never(9999, "Never");
	
	LogLevel( int v, String s ){
		this.value = v;
		this.field = s;
	}
	
	public int value = 0;
	public String field = null;
	
	/**
	 * True when this level is at least as severe as the argument; Debug and Trace both hold 10, so
	 * each compares true against the other.
	 */
	public boolean compare( LogLevel level ){
		return (this.value >= level.value );
	}
	
	public static LogLevel parse(String level){
		if( "all".equalsIgnoreCase(level) ){
			return  LogLevel.Trace;
		}
		for( LogLevel item: LogLevel.values() ){
			String text = item.field;
			if( text.equalsIgnoreCase(level)){
				return item;
			}
		}
		return LogLevel.Info;
	}
}

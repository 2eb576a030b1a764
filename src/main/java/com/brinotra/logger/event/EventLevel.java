/*
 * Event severities, each pairing a numeric code with the field name written into event records.
 */
package com.brinotra.logger.event;

public enum EventLevel {
	Info(2000,"Info"),
	Warn(3000,"Warn"),
	Error(4000,"Error"),
	;
	public int value ;
	public String field ;
	EventLevel( int code,String name ){
		this.value = code ;
		this.field = name ;
	}
}

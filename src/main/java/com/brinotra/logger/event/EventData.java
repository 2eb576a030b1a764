/*
 * Mutable record for one logged event, which toString renders as time;node;modl;host;level;data.
 * When not given, the constructors fill node from JGlobal.appNode and modl from JGlobal.appSuite;
 * host comes from PhysUtil.hostAddr and time is set at construction. level stays null until
 * setLevel is called, which ServerLogit.event does before writing.
 */
package com.brinotra.logger.event;

import com.brirazo.toolkits.PhysUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

public class EventData {
	
	private String node ;
	private String modl ;
	private String data ;
	private String time ;
	private String host ;
	private String level;
	
	public EventData(String data) {
		// Delegates through the two-argument constructor, so both node and module come from
		// JGlobal.
		this(JGlobal.appSuite(), data );
	}
	
	public EventData( String modl,String data ) {
		this(JGlobal.appNode(),modl,data);
	}
	
	public EventData( String node,String modl,String data ) {
		super();
		this.node = node;
		this.modl = modl;
		this.data = data;
		this.host = PhysUtil.hostAddr();
		// The timestamp is fixed when the object is built, not when it is logged.
		this.time = TimeUtil.getDateTime() ;
	}

	final public String getNode() {
		return node;
	}

	final public String getModl() {
		return modl;
	}

	final public String getData() {
		return data;
	}

	final public String getTime() {
		return time;
	}

	final public String getHost() {
		return host;
	}

	final public String getLevel() {
		return level;
	}

	/**
	 * Setters return this so that calls can be chained.
	 */
	public EventData setNode(String node) {
		this.node = node;
		return this ;
	}

	public EventData setModl(String modl) {
		this.modl = modl;
		return this ;
	}

	public EventData setData(String data) {
		this.data = data;
		return this ;
	}

	public EventData setHost(String host) {
		this.host = host;
		return this ;
	}
	
	public EventData setTime(String time) {
		this.time = time;
		return this ;
	}
	
	public EventData setLevel(String level) {
		this.level = level;
		return this ;
	}
	
	@Override
	public String toString() {
		// Null fields appear as the text "null".
		return this.time+";"
				+this.node+";"
				+this.modl+";"
				+this.host+";"
				+this.level+";"
				+this.data;
	}
	
}

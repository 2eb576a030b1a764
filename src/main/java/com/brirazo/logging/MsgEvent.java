/*
 * Event header for JSON output: a code plus node, suite, and the local date and time stamped at
 * construction, with fastjson writing the fields under short keys such as "code", "date" and
 * "content".
 */
package com.brirazo.logging;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.brirazo.toolkits.sunjvm.JGlobal;

import jodd.datetime.JDateTime;

public class MsgEvent {

	@JSONField( name="code")
	public int hCode;

	@JSONField( name="date")
	public String hDate;

	@JSONField( name="time")
	public String hTime;

	@JSONField( name="node")
	public String hNode;

	@JSONField( name="suite")
	public String hSuite;

	@JSONField( name="level")
	public String hLevel;

	@JSONField( name="content")
	public String content;
	
	@JSONField( name="data")
	private String data;
	
	public final String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private MsgEvent( int code ){
		this.hCode = code;
		this.hNode = JGlobal.appNode();
		this.hSuite = JGlobal.appSuite();
    
    JDateTime when = new JDateTime();
		// JDateTime patterns give the date as year-month-day and the time as
		// hours:minutes:seconds.milliseconds.
		this.hDate = when.toString("YYYY-MM-DD");
		this.hTime = when.toString("hh:mm:ss.mss");
	}

	MsgEvent( int code, Object data ){
		this( code );
		if( data == null ){
			
		}else if( data instanceof Throwable ){
			
		}else if( data instanceof String ){
			
		}else{
			
		}
	}
	
  /**
   * Prints one event serialized by fastjson, showing the renamed keys.
   */
  public static void main( String[] args ) {
  	MsgEvent event = new MsgEvent(1022 );
  	System.out.println( JSONObject.toJSONString(event ) );
  }  

}

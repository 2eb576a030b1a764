/*
 * Chained builder for one log record. def stamps the creation time, and the node and suite are
 * taken from JGlobal at construction. The fluent setters add user, address, flag and template, and
 * export renders the record as a JSON string with a head object and a data field.
 */
package com.brinotra.logger;

import com.alibaba.fastjson.JSONObject;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.util.Date;

/**
 * 
 * @package  com.brinotra.logger
 * @class   Operation
 * @abstract     日志信息操作轨迹
 */
public class Operation {
	private long opTime;
	private String opFlag;
	private String opUser;
	private String opAddr;
	
	/**当前日志点对应的操作模板*/
	private String opTmpl;
	/**制作entry的需要打印的数据值*/
	private String opData;

	/**执行当前日志的Node节点*/
	private String opNode = JGlobal.appNode();
	/**执行当前日志的Suite节点*/
	private String opSuite = JGlobal.appSuite();
	
	private Operation() {
		opTime = System.currentTimeMillis();
	}
	
	public static Operation def() {
		return new Operation();
	}

	public final long getOpTime() {
		return opTime;
	}

	public final String getOpUser() {
		return opUser;
	}

	public final String getOpAddr() {
		return opAddr;
	}

	public final String getOpFlag() {
		return opFlag;
	}

	public final String getOpTmpl() {
		return opTmpl;
	}

	public final String getOpData() {
		return opData;
	}

	public final String getOpNode() {
		return opNode;
	}

	/**
	 * Leaves opTime unchanged, and setOpNode and setOpSuite do the same, so these values stay as
	 * they were set at construction.
	 */
	public void setOpTime(long opTime) {
		
	}

	public void setOpNode(String opNode) {
		
	}

	public void setOpSuite(String opSuite) {
		
	}


	public final String getOpSuite() {
		return opSuite;
	}

	public final Operation setOpUser(String opUser) {
		this.opUser = opUser;
		return this;
	}

	public final Operation setOpAddr(String opAddr) {
		this.opAddr = opAddr;
		return this;
	}

	public final Operation setOpFlag(String opFlag) {
		this.opFlag = opFlag;
		return this;
	}

	public final Operation setOpTmpl(String opTmpl) {
		this.opTmpl = opTmpl;
		return this;
	}

	/**
	 * Unlike the other setters this one returns nothing, so it cannot be chained.
	 */
	public void setOpData(String opData) {
		this.opData = opData;
	}

	/**
	 * Returns this without using params.
	 */
	public final Operation decode(Object ... params) {
		
		return this;
	}
	
	public final String export() {
		JSONObject rslt = new JSONObject();
		
		/*默认打印head数据类*/
		JSONObject head = new JSONObject();
		rslt.put("head", head);
		/*默认打印data数据类*/
		rslt.put("data", this.opData);
		
		// place joins node and suite with a colon; for example, node n1 and suite s2 give "n1:s2".
		String place = this.opNode;
		place += ":";
		place += this.opSuite;
		head.put("place", place);
		head.put("opUser", this.opUser);
		head.put("opTime", this.opTime);
		head.put("opFlag", this.opFlag);
		head.put("opAddr", this.opAddr);
		
		// opWhen repeats opTime as a Date; opTmpl is not written to the output.
		Date dt = new Date(this.opTime);
		head.put("opWhen", dt);
		
		
		return rslt.toJSONString().trim();
	}
}

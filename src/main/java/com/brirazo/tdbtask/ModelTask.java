/*
 * Holds one task row and forwards its state changes to static TDBLoader calls keyed by a dbid
 * string and this task's id. Each no-argument action (fire, step, succ, fail) first requires the
 * dbid field to be non-null. It then delegates to the overload that takes an explicit dbid. The
 * result is the boolean TDBLoader returns. toString renders the fields as JSON through fastjson.
 */
package com.brirazo.tdbtask;

import com.alibaba.fastjson.JSONObject;
import com.brirazo.toolkits.Verifys;

public class ModelTask {
	private int id, pid;
	private String dbid;
	private String date, time;
	private String tcfg, tkey;
	private String step, data;

	public final int getId() {
		return id;
	}

	public final int getPid() {
		return pid;
	}

	public final String getDbid() {
		return dbid;
	}

	public final String getDate() {
		return date;
	}

	public final String getTime() {
		return time;
	}

	public final String getTcfg() {
		return tcfg;
	}

	public final String getTkey() {
		return tkey;
	}

	public final String getStep() {
		return step;
	}

	public final String getData() {
		return data;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTcfg(String tcfg) {
		this.tcfg = tcfg;
	}

	public void setTkey(String tkey) {
		this.tkey = tkey;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	@Override
	public final String toString() {
		return JSONObject.toJSONString(this);
	}
	
	/**
	 * Delegates with the stored dbid, so dbid must be set before any of the no-argument actions
	 * are called.
	 */
	public final boolean fire() {
		Verifys.requireNotNull(dbid);
		return fire(dbid);
	}
	
	public final boolean step() {
		Verifys.requireNotNull(dbid);
		return step(dbid);
	}
	
	public final boolean succ() {
		Verifys.requireNotNull(dbid);
		return succ(dbid);
	}
	
	public final boolean fail(String error) {
		Verifys.requireNotNull(dbid);
		return fail(dbid, error);
	}
	
	/**
	 * Takes the dbid argument and ignores the field. This lets a caller act on this task id
	 * without setting dbid first.
	 */
	public final boolean fire(String dbid) {
		return TDBLoader.fireTask(dbid, id);
	}
	
	/**
	 * Sends the current step and data field values along with the id, so set them before calling.
	 */
	public final boolean step(String dbid) {
		return TDBLoader.stepTask(dbid, id, step, data);
	}
	
	public final boolean succ(String dbid) {
		return TDBLoader.succTask(dbid, id);
	}
	
	/**
	 * The error text is passed through to TDBLoader.failTask unchanged.
	 */
	public final boolean fail(String dbid, String error) {
		return TDBLoader.failTask(dbid, id, error);
	}
}

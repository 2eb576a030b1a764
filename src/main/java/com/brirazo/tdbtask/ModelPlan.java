/*
 * Holds one plan record as plain fields with getters and setters, and renders itself as JSON
 * through JSONDo in toString. The one derived value is getNext2, which turns the stored next-run
 * string into a Date and falls back to the start string when no next value is present. The watch
 * field starts as the construction time in milliseconds and is public as well as settable.
 */
package com.brirazo.tdbtask;

import com.brirazo.clstype.jsonops.JSONDo;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;

import jodd.util.StringUtil;

/**
 * 计划对象
 */
public class ModelPlan {
	private int id;
	private long lock;
	private int kind; //计划类型
	private String name, from, cron, next;
	private String close, dbnow; //计划结束时间
	private String exconf; //计划类型相关配置
	/**
	 * Stamped once when the object is built; only setWatch or direct field access changes it
	 * afterwards.
	 */
	public long watch = System.currentTimeMillis();
	
	public final int getId() {
		return id;
	}

	public final long getLock() {
		return lock;
	}

	public final int getKind() {
		return kind;
	}
	
	public final String getName() {
		return name;
	}

	public final String getFrom() {
		return from;
	}

	public final String getClose() {
		return close;
	}

	public final long getWatch() {
		return watch;
	}

	public final String getDbnow() {
		return dbnow;
	}

	public final String getCron() {
		return cron;
	}

	public final String getNext() {
		return next;
	}
	
	/**
	 * Uses from whenever next is null or empty. Both strings go through the same
	 * TimeUtil.getDateTime parse, so they must share one format.
	 */
	public final Date getNext2() {
		if (StringUtil.isEmpty(next)) {
			return TimeUtil.getDateTime(from);
		}
		return TimeUtil.getDateTime(next);
	}

	public final String getExconf() {
		return exconf;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setLock(long lock) {
		this.lock = lock;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public void setWatch(long watch) {
		this.watch = watch;
	}

	public void setDbnow(String dbnow) {
		this.dbnow = dbnow;
	}

	public void setExconf(String exconf) {
		this.exconf = exconf;
	}

	@Override
	public final String toString() {
		return JSONDo.export(this);
	}
}

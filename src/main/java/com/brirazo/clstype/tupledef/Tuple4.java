/*
 * Adds a fourth public slot m to Tuple3; the shorter constructors delegate upward and leave m
 * null.
 */
package com.brirazo.clstype.tupledef;

import com.brirazo.toolkits.ViewUtil;

/**
 * <p>数据元组(四元)
 * @param <X>
 * @param <Y>
 */
public class Tuple4<X, Y, Z, M> extends Tuple3<X, Y, Z>{
	
	public Tuple4() {}
	public Tuple4(X x) {
		super(x);
	}
	public Tuple4(X x, Y y) {
		super(x, y);
	}
	public Tuple4(X x, Y y, Z z) {
		super(x, y, z);
	}
	public Tuple4(X x, Y y, Z z, M m) {
		super(x, y, z);
		this.m = m;
	}
	
	public M m;
	public final M getM() {
		return m;
	}
	public final void setM(M m) {
		this.m = m;
	}
	
	/**
	 * Renders each slot with ViewUtil.print, producing the form (x,y,z,m) with no spaces.
	 */
	public String toString() {
		String sx = ViewUtil.print(x);
		String sy = ViewUtil.print(y);
		String sz = ViewUtil.print(z);
		String sm = ViewUtil.print(m);
		return "(" + sx + "," + sy + "," + sz + "," + sm + ")";
	}
}

/*
 * Adds a fifth public slot n to Tuple4, with a getter, a setter and a five-part toString.
 */
package com.brirazo.clstype.tupledef;

import com.brirazo.toolkits.ViewUtil;

/**
 * <p>数据元组(五元)
 * @param <X>
 * @param <Y>
 */
public class Tuple5<X, Y, Z, M, N> extends Tuple4<X, Y, Z, M>{
	
	public Tuple5() {}
	public Tuple5(X x) {
		super(x);
	}
	public Tuple5(X x, Y y) {
		super(x, y);
	}
	public Tuple5(X x, Y y, Z z) {
		super(x, y, z);
	}
	/**
	 * No constructor takes n, so it stays null until setN or the public field assigns it.
	 */
	public Tuple5(X x, Y y, Z z, M m) {
		super(x, y, z, m);
	}
	
	public N n;
	public final N getN() {
		return n;
	}
	public final void setN(N n) {
		this.n = n;
	}
	
	public String toString() {
		String sx = ViewUtil.print(x);
		String sy = ViewUtil.print(y);
		String sz = ViewUtil.print(z);
		String sm = ViewUtil.print(m);
		String sn = ViewUtil.print(n);
		return "(" + sx + "," + sy + "," + sz + "," + sm + "," + sn + ")";
	}
}

/*
 * Extends the two-element tuple with a third public slot z, adds setters that assign several slots
 * at once, and gives a parenthesised toString.
 */
package com.brirazo.clstype.tupledef;

import com.brirazo.toolkits.ViewUtil;

/**
 * <p>数据元组(三元)
 * @param <X>
 * @param <Y>
 */
public class Tuple3<X, Y, Z> extends Tuple2<X, Y> {
	
	public Tuple3() {}
	/**
	 * Constructors that take fewer arguments leave the remaining slots at their defaults, which
	 * for z is null.
	 */
	public Tuple3(X x) {
		super(x);
	}
	public Tuple3(X x, Y y) {
		super(x, y);
	}
	public Tuple3(X x, Y y, Z z) {
		super(x, y);
		this.z = z;
	}

	public Z z;
	public final Z getZ() {
		return z;
	}
	public final void setZ(Z z) {
		this.z = z;
	}
	public final void setXZ(X x, Z z) {
		setX(x);
		setZ(z);
	}
	public final void setYZ(Y y, Z z) {
		setY(y);
		setZ(z);
	}
	public final void setXYZ(X x, Y y,Z z) {
		setX(x);
		setY(y);
		setZ(z);
	}
	
	public String toString() {
		String sx = ViewUtil.print(x);
		String sy = ViewUtil.print(y);
		String sz = ViewUtil.print(z);
		return "(" + sx + "," + sy + "," + sz + ")";
	}
}

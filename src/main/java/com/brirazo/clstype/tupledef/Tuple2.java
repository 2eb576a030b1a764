package com.brirazo.clstype.tupledef;

import com.brirazo.toolkits.ViewUtil;

/**
 * <p>数据元组(二元)
 * @param <X>
 * @param <Y>
 */
public class Tuple2<X, Y> {
	
	/**
	 * Constructors that take fewer arguments leave the rest null.
	 */
	public Tuple2() {}
	public Tuple2(X x) {
		this.x = x;
	}
	public Tuple2(X x, Y y) {
		this.x = x;
		this.y = y;
	}

	public X x;
	public Y y;
	public final X getX() {
		return x;
	}
	public final void setX(X x) {
		this.x = x;
	}
	public final Y getY() {
		return y;
	}
	public final void setY(Y y) {
		this.y = y;
	}
	
	/**
	 * Prints as "(x,y)" with no spaces, each element rendered by ViewUtil.print.
	 */
	public String toString() {
		String sx = ViewUtil.print(x);
		String sy = ViewUtil.print(y);
		return "(" + sx + "," + sy + ")";
	}
}

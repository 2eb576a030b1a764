/*
 * A pair of strings whose constructors pass their arguments unchanged to the generic two-value
 * parent.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple2;

/*
 * S2Tuple 两个字符串的二元组
 */
public class S2Tuple extends Tuple2<String, String> {
	public S2Tuple() { }
	public S2Tuple(String v1) { super(v1); }
	public S2Tuple(String v1, String v2) { super(v1, v2); }
}

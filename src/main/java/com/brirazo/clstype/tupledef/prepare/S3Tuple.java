/*
 * Three strings with constructors taking zero to three values, each passing its arguments
 * unchanged to the generic three-value parent.
 */
package com.brirazo.clstype.tupledef.prepare;

import com.brirazo.clstype.tupledef.Tuple3;

/**
 *	S3Tuple 三个平行目标字符串
 *
 */
public class S3Tuple extends Tuple3<String, String, String> {

	public S3Tuple() { }
	public S3Tuple(String v1) { super(v1); }
	public S3Tuple(String v1, String v2) { super(v1, v2); }
	public S3Tuple(String v1, String v2, String v3) { super(v1, v2, v3); }

}

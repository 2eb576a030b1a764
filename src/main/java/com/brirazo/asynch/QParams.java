/*
 * String-keyed HashMap of query parameters that MultiHttp.URI encodes.
 */
package com.brirazo.asynch;

import java.util.HashMap;

/**
 * 查询参数
 *
 */
public class QParams extends HashMap<String, Object>{
	
	/**
	 * One shared instance is used by every call that passes no parameters.
	 */
	static final QParams Empty = new QParams();
}

/*
 * Declares an empty function set annotated with the expression name "jarr".
 */
package com.brirazo.fastexpr.exports;

import com.brirazo.fastexpr.FunctionDef;
import com.brirazo.fastexpr.FunctionSet;

@FunctionDef(name = "jarr")
public class JArrFunc implements FunctionSet {
	
}

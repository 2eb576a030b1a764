/*
 * Evaluates FluentExpr expressions once the kernel has started. Variables come from the create map
 * and set, and a map passed to evalValue applies to that call only. The json_ functions read
 * fields of a JSONObject; absent keys give false or 0.0.
 */
package com.brirazo.fastexpr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.VKernal;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

class FluentExprTest {

	@Test
	void valuesPerCallValuesAndJsonFunctions() {
		// The kernel is started before any expression is evaluated.
		VKernal.THEONE.startup();
		JSONObject d = JSONObject.parseObject("{age:12,name:'Joe',ok:true,sub:{x:1}}");
		FluentExpr e = FluentExpr.create("json_getInt(d,'age') + n", Map.of("d", d)).set("n", 1);
		assertEquals(13, ((Number) e.evalValue()).intValue());
		// n=3 for this call only gives 12+3; the next plain call is back to 12+1.
		assertEquals(15, ((Number) e.evalValue(Map.of("n", 3))).intValue());
		assertEquals(13, ((Number) e.evalValue()).intValue());
		assertEquals("Joe", FluentExpr.create("json_getStr(d,'name')").set("d", d).evalValue());
		assertEquals(true, FluentExpr.create("json_getBool(d,'ok')").evalValue(Map.of("d", d)));
		// An absent key reads as false for booleans and as 0.0 for doubles.
		assertEquals(false, FluentExpr.create("json_getBool(d,'zz')").evalValue(Map.of("d", d)));
		assertEquals(0.0, FluentExpr.create("json_getDouble(d,'zz')").evalValue(Map.of("d", d)));
		// json_getJson returns the nested object, so json_get can read x from it.
		assertEquals(1, ((Number) FluentExpr.create("json_get(json_getJson(d,'sub'),'x')").set("d", d).evalValue()).intValue());
	}
}

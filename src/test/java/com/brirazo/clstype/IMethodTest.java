/*
 * Checks IMethod, a wrapper around a reflected static method. It reports flags, verifies a list of
 * return types and argument classes against the signature, and invokes the target with arguments
 * matched to parameters by type rather than by position. Exceptions from the target reach the
 * caller as their own type.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.brirazo.clstype.jsonops.JSONDo;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IMethodTest {

	/**
	 * Written by take, so the test can see which argument reached which parameter.
	 */
	static String seen;

	static void take(JSONObject conf, String text, Integer none) {
		seen = conf.getString("k") + "/" + text + "/" + none;
	}

	static int count(String text) {
		throw new IllegalStateException(text);
	}

	@Test
	void argumentsMatchedByType() throws Exception {
		IMethod proxy = new IMethod(IMethodTest.class.getDeclaredMethod("take", JSONObject.class, String.class, Integer.class));
		assertTrue(proxy.isAllow() && proxy.isVReturn() && proxy.isStatic());
		List<Class<?>> rtns = Arrays.asList(void.class);
		// Two classes do not cover take's three parameters, so verification fails; adding Integer
		// makes it pass.
		assertFalse(proxy.verifys(rtns, Arrays.asList(String.class, JSONObject.class)));
		assertTrue(proxy.verifys(rtns, Arrays.asList(String.class, JSONObject.class, Integer.class)));
		// The arguments are given in a different order from the parameters: the JSONObject fills
		// conf, "first" fills the String slot, "second" is left over, and nothing matches Integer,
		// so null is passed for it.
		proxy.invoke(null, Arrays.asList("first", "second", JSONDo.from("{k:'v'}")));
		assertEquals("v/first/null", seen);
	}

	@Test
	void failuresRethrown() throws Exception {
		IMethod proxy = new IMethod(IMethodTest.class.getDeclaredMethod("count", String.class));
		assertFalse(proxy.isVReturn());
		assertFalse(proxy.verifys(Arrays.asList(void.class), Arrays.asList(String.class)));
		// The target's IllegalStateException comes out unwrapped.
		assertThrows(IllegalStateException.class, () -> proxy.invoke(null, Arrays.asList("x")));
	}
}

/*
 * Checks CallUtil's call wrappers and stack lookups. The wrappers run a lambda and turn a failure
 * into false, a default value, or a RuntimeException carrying the original as its cause. The
 * lookups name the calling method or class by stack depth. checkCaller throws unless the direct
 * caller is the given class.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CallUtilTest {

	static class Guarded {
		static Class<?> who() {
			// Depth 1 skips who itself, so the result is the class that called who.
			return CallUtil.callerClass(1);
		}

		static void run() {
			// Passes when run is called straight from CallUtilTest. Other.call shows that a call
			// made through another class is refused.
			CallUtil.checkCaller(CallUtilTest.class);
		}
	}

	static class Other {
		static void call() {
			Guarded.run();
		}
	}

	@Test
	void maskedAndRethrowingCalls() {
		IllegalStateException boom = new IllegalStateException("boom");
		assertTrue(CallUtil.maskCall(() -> {}));
		assertFalse(CallUtil.maskCall(() -> { throw boom; }, true));
		// A null runnable gives false instead of throwing.
		assertFalse(CallUtil.runCall(null));
		assertEquals("def", CallUtil.valCall(() -> { throw boom; }, "def", false));
		// A null callable gives the default value.
		assertEquals("def", CallUtil.runtime2(null, "def"));
		// The exception thrown is a wrapper, and its cause is the very exception the lambda threw.
		assertSame(boom, assertThrows(RuntimeException.class, () -> CallUtil.runtime1(() -> { throw boom; })).getCause());
		assertSame(boom, assertThrows(RuntimeException.class, () -> CallUtil.runtime2(() -> { throw boom; })).getCause());
		Object[] arr = { "a", "b" };
		// The consumer receives the same array object that was passed in.
		assertTrue(CallUtil.paramCall(p -> assertSame(arr, p), false, arr));
	}

	@Test
	void callerLookups() {
		// The lookup text names the caller's class and method. The (0, true) form adds the line
		// number after it.
		assertEquals("类=com.brirazo.toolkits.CallUtilTest.callerLookups()", CallUtil.callerInfo());
		assertTrue(CallUtil.callerInfo(0, true).matches("类=com\\.brirazo\\.toolkits\\.CallUtilTest\\.callerLookups\\(行号=\\d+\\) +"));
		assertSame(CallUtilTest.class, CallUtil.callerClass());
		assertSame(CallUtilTest.class, CallUtil.callerClass(0));
		assertSame(CallUtilTest.class, Guarded.who());
		// A depth beyond the stack gives null.
		assertEquals(null, CallUtil.callerClass(1000));
		Guarded.run();
		RuntimeException e = assertThrows(RuntimeException.class, Other::call);
		assertEquals("当前方法调用受到限制来自与类[CallUtilTest]", e.getMessage());
	}
}

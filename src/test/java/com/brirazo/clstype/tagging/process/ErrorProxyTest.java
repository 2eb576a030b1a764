/*
 * Tests ErrorProxy's mapping from error numbers to texts. Codes come from loaded framework
 * definitions, from classes scanned with proxyExplain, and from registMore, optionally under a
 * scope. Unknown codes fall back to a given default or to the decimal number.
 */
package com.brirazo.clstype.tagging.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirazo.clstype.tagging.ErrorCodec;
import com.brirazo.clstype.tagging.ErrorTarget;

import org.junit.jupiter.api.Test;

class ErrorProxyTest {

	/**
	 * Only KEPT is expected to register: HIDDEN is not public, and TEXT is a String.
	 */
	@ErrorCodec
	static class Codes extends ErrorProxy {
		@ErrorTarget("text")
		public static final String TEXT = "t";
		@ErrorTarget("hidden")
		static final int HIDDEN = 7002;
		@ErrorTarget("kept")
		public static final int KEPT = 7001;
	}

	@Test
	void frameworkCodesExplained() throws Exception {
		// The class is loaded by name first; the expected framework texts depend on it being
		// loaded.
		Class.forName("com.brinotra.FrmwkCode");
		assertEquals("[客户端]系统服务不可用", ErrorProxy.errnoExplain(0xE001));
		assertEquals("[ORA数据库]查询结果集为空", ErrorProxy.errnoExplain(0xE017));
		assertEquals("[大缺陷]不可能发生错误", ErrorProxy.errnoExplain(0xE999));
		// An unregistered code gives its decimal text: 0xE000 is 57344.
		assertEquals("57344", ErrorProxy.errnoExplain(0xE000));
		assertEquals("业务操作成功", ErrorProxy.errnoExplain(ErrorProxy.SUCCESS));
	}

	@Test
	void onlyPublicIntTargetsAreRead() {
		ErrorProxy.proxyExplain(Codes.class);
		assertEquals("kept", ErrorProxy.errnoExplain(7001));
		assertEquals("7002", ErrorProxy.errnoExplain(7002));
	}

	@Test
	void registMoreAndFallbacks() {
		assertEquals("404", ErrorProxy.errnoExplain(404));
		assertEquals("gone", ErrorProxy.errnoExplain(404, "gone"));
		// A null default gives the number, as if no default had been passed.
		assertEquals("404", ErrorProxy.errnoExplain("prod", 404, null));
		ErrorProxy.registMore("404", "prod", "dropped");
		// A scoped text registered before the code itself has a text does not take effect.
		assertEquals("gone", ErrorProxy.errnoExplain("prod", 404, "gone"));
		ErrorProxy.registMore("404", "not found");
		ErrorProxy.registMore("404", "prod", "prod page");
		assertEquals("not found", ErrorProxy.errnoExplain(404, "gone"));
		assertEquals("prod page", ErrorProxy.errnoExplain("prod", 404));
		// A scope with no text of its own falls back to the plain text.
		assertEquals("not found", ErrorProxy.errnoExplain("test", 404, "gone"));
		// The code text must parse as a number.
		assertThrows(NumberFormatException.class, () -> ErrorProxy.registMore("x1", "bad"));
	}
}

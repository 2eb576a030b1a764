/*
 * Builds an operation through the fluent setters and parses its export, which must hold a
 * six-field head and the data text, while an operation without data omits the data key.
 */
package com.brinotra.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.toolkits.sunjvm.JGlobal;

import org.junit.jupiter.api.Test;

class OperationTest {

	@Test
	void exportHeadAndData() {
		Operation op = Operation.def().setOpUser("u1").setOpAddr("127.0.0.1").setOpFlag("F").setOpTmpl("tpl");
		op.setOpData("{\"k\":1}");
		JSONObject all = JSON.parseObject(op.export());
		JSONObject head = all.getJSONObject("head");
		assertEquals("{\"k\":1}", all.getString("data"));
		assertEquals(JGlobal.appNode() + ":" + JGlobal.appSuite(), head.getString("place"));
		assertEquals("u1", head.getString("opUser"));
		assertEquals("127.0.0.1", head.getString("opAddr"));
		assertEquals("F", head.getString("opFlag"));
		assertEquals(op.getOpTime(), head.getLongValue("opTime"));
		assertEquals(op.getOpTime(), head.getLongValue("opWhen"));
		// The six are place, opUser, opAddr, opFlag, opTime and opWhen, so the template set above
		// must not appear in the head.
		assertEquals(6, head.size());
		assertFalse(JSON.parseObject(Operation.def().export()).containsKey("data"));
	}
}

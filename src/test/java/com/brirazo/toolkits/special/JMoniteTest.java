package com.brirazo.toolkits.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.VKernal;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.AppShare;

import org.junit.jupiter.api.Test;

class JMoniteTest {

	@Test
	void reportHoldsHeadPoolsThreadsAndRegisteredSpins() {
		VKernal.THEONE.startup();
		AppShare.SHARE.newSched("mon-pool", 2);
		JMonite.MONITE.regist("mine", data -> data.setValue("x", 7));
		JSONObject rep = JSONObject.parseObject(JMonite.MONITE.genReport());
		JSONObject head = rep.getJSONObject("head");
		assertEquals("N001", head.getString("node"));
		assertEquals("MORE", head.getString("suite"));
		assertTrue(head.getString("host").length() > 0 && head.getString("time").length() > 0);
		assertEquals(head.getLongValue("when") + 15000, head.getLongValue("valid"));
		JSONObject data = rep.getJSONObject("data");
		assertEquals(2, data.getJSONObject("pool").getJSONObject("mon-pool").getIntValue("coresize"));
		assertTrue(data.getJSONObject("thrd").getJSONArray("thrd").toString().contains("\"main\""));
		assertEquals(7, data.getJSONObject("mine").getIntValue("x"));
	}
}

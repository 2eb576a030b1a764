/*
 * Checks the JSON shape of a MsgEvent after a fastjson round trip. There must be exactly eight
 * keys. node and suite must come from JGlobal, and date and time must be in fixed text formats.
 */
package com.brirazo.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.util.Set;

import org.junit.jupiter.api.Test;

class MsgEventTest {

	@Test
	void jsonFieldNames() {
		MsgEvent event = new MsgEvent(1022, "ignored");
		event.hLevel = "Warn";
		event.content = "text";
		event.setData("d");
		JSONObject json = JSON.parseObject(JSON.toJSONString(event));
		// Set.of compares the whole key set, so an added or removed serialised property fails
		// here, not only a wrong value.
		assertEquals(Set.of("code", "date", "time", "node", "suite", "level", "content", "data"), json.keySet());
		assertEquals(1022, json.getIntValue("code"));
		assertEquals(JGlobal.appNode(), json.getString("node"));
		assertEquals(JGlobal.appSuite(), json.getString("suite"));
		assertEquals("d", json.getString("data"));
		// Only the shape is checked, because date and time come from the clock when the event is
		// made: yyyy-MM-dd for the date, and HH:mm:ss with three millisecond digits for the time.
		assertTrue(json.getString("date").matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(json.getString("time").matches("\\d{2}:\\d{2}:\\d{2}\\.\\d{3}"));
	}
}

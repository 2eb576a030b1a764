/*
 * Checks EventData's semicolon-joined text of time, node, suite, host, level and message:
 * ServerLogit.event fills the level, and an unlogged record shows null for it with defaults for
 * the rest.
 */
package com.brinotra.logger.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brinotra.logger.ServerLogit;
import com.brirazo.toolkits.PhysUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import org.junit.jupiter.api.Test;

class EventDataTest {

	@Test
	void eventSetsLevelInRecord() {
		EventData data = new EventData("N9", "M9", "hello").setTime("T").setHost("H");
		ServerLogit.event(EventLevel.Error, data);
		assertEquals("Error", data.getLevel());
		assertEquals("T;N9;M9;H;Error;hello", data.toString());
	}

	@Test
	void defaultsBeforeLevelIsSet() {
		EventData data = new EventData("x");
		String head = data.getTime() + ";" + JGlobal.appNode() + ";" + JGlobal.appSuite() + ";";
		assertEquals(head + PhysUtil.hostAddr() + ";null;x", data.toString());
	}
}

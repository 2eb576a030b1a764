/*
 * Tests JSONDat path access. setValue on a dotted path, with or without a leading "$.", creates
 * any missing parents, and reads of absent paths give 0 or null. Nodes returned by getNode and
 * newArr stay attached to the document, so edits made through them show up in export.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class JSONDatTest {

	@Test
	void pathsCreateParentsAndReadAbsentAsDefaults() {
		JSONDat json = new JSONDat();
		json.setValue("$.a.b.c", 5);
		assertEquals(5, json.intValue("a.b.c"));
		assertEquals("5", json.strValue("$.a.b.c"));
		// A missing leaf reads as 0 for ints.
		assertEquals(0, json.intValue("a.x"));
		// Stepping past a number into "d" yields null instead of an error.
		assertNull(json.strValue("a.b.c.d"));
		assertNull(json.strValue("none"));
	}

	@Test
	void nodesAreLiveAndListEntriesKeyed() {
		JSONDat json = new JSONDat();
		json.newNode("head");
		json.getNode("head").setValue("node", "N001");
		// getNode creates both "data" and "spin" when they are absent.
		json.getNode("data.spin").setValue("n", 1);
		JSONList list = json.newArr("thrd");
		// addNode wraps the new node under its key inside a list entry, which gives {"7":{...}}.
		list.addNode("7").setValue("tname", "main");
		assertEquals("{\"head\":{\"node\":\"N001\"},\"data\":{\"spin\":{\"n\":1}},\"thrd\":[{\"7\":{\"tname\":\"main\"}}]}",
				JSONDat.export(json));
	}
}

/*
 * Parses a small XML text with JXMLDat and checks lookups on it. Children are found by element
 * name, attributes are read with an "@" prefix, and listNodes accepts names joined by "|". It
 * returns matches in document order and skips elements with other names.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class JXMLDatTest {

	@Test
	void lookupsAndAttributes() {
		JXMLDat root = JXMLDat.parse("<loggers><rootlog level='INFO'/><filelog id='A' copy='yes'/>"
				+ "<other/><pipelog id='B' copy='0' refer='A'/></loggers>");
		assertEquals("loggers", root.getName());
		assertEquals("INFO", root.getNode("rootlog").strAttr("@level"));
		// An absent child gives null rather than an error.
		assertNull(root.getNode("socklog"));
		// "filelog|pipelog" matches two elements; "other" and "rootlog" are left out.
		List<JXMLDat> nodes = root.listNodes("filelog|pipelog");
		assertEquals(2, nodes.size());
		assertEquals("pipelog", nodes.get(1).getName());
		assertEquals("A", nodes.get(1).strAttr("@refer"));
		// "yes" reads as true and "0" as false, a missing attribute reads as false for booleans,
		// and a missing one gives null for strAttr.
		assertTrue(nodes.get(0).boolAttr("@copy"));
		assertFalse(nodes.get(1).boolAttr("@copy"));
		assertFalse(nodes.get(1).boolAttr("@error"));
		assertNull(nodes.get(1).strAttr("@level"));
	}
}

/*
 * Checks that Tagging finds annotations through a subclass. Proxy carries no annotation of its
 * own, and Proxy.run overrides Bean.run without @TaskDefine. So both tags must be found through
 * Bean and Bean.run.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.clstype.tagging.SpringScan;
import com.brirazo.tdbtask.TaskDefine;

import org.junit.jupiter.api.Test;

class TaggingTest {

	@SpringScan(usage = "test")
	static class Bean {
		@TaskDefine(dbkey = "K1")
		public void run() {
		}
	}

	static class Proxy extends Bean {
		@Override
		public void run() {
		}
	}

	@Test
	void foundThroughSubclass() throws Exception {
		assertTrue(Tagging.hasTag(Proxy.class, SpringScan.class));
		assertFalse(Tagging.hasTag(String.class, SpringScan.class));
		assertEquals("K1", Tagging.getTag(Proxy.class.getMethod("run"), TaskDefine.class).dbkey());
		// hashCode is declared on Object and carries no tag, so the search must end with false,
		// not an error.
		assertFalse(Tagging.hasTag(Proxy.class.getMethod("hashCode"), TaskDefine.class));
	}
}

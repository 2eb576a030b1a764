/*
 * Exercises agent store queues after a kernel boot: offered items drain in batches and are counted
 * on commit, and flume records reach Target only once magent.open is set.
 */
package com.brinotra.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.VKernal;
import com.brirazo.toolkits.sunjvm.JOption;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AgentDBSTest {

	@Test
	void queuesOfferDrainAndCommit() {
		VKernal.THEONE.startup();
		AgentDBS db = AgentDBS.Error;
		List<String> got = new ArrayList<>();
		// Draining with no limit first empties anything earlier tests left, so the counts below
		// start from zero.
		db.drain("c_queue", Integer.MAX_VALUE, got);
		assertFalse(db.hasData());
		long in = db.tin_cnt;
		// Six values are offered but the drains add up to three, so the empty string and null are
		// not queued.
		db.offer("c_queue", "a", "", null, "b", "c");
		assertTrue(db.hasData());
		assertEquals(2, db.drain("c_queue", 2, got));
		assertEquals(List.of("a", "b"), got);
		assertEquals(1, db.drain("c_queue", 5, got));
		assertFalse(db.hasData());
		db.commit(true);
		assertEquals(in + 3, db.tin_cnt);
		assertEquals((Long) db.tin_cnt, db.getMdb().getHashMap("p_index").get("in_cnt"));
	}

	@Test
	void flumeIsCopiedToTargetWhenMagentIsOpen() {
		VKernal.THEONE.startup();
		List<String> got = new ArrayList<>();
		AgentDBS.Target.drain("p_flume", Integer.MAX_VALUE, got);
		ServerLogit.flume(t -> t.put("k", "off"));
		JOption.OPTION.setEnv("magent.open", "true");
		ServerLogit.flume(t -> t.put("k", "on"));
		assertEquals(1, AgentDBS.Target.drain("p_flume", 5, got));
		assertEquals("{\"k\":\"on\"}", got.get(0));
	}
}

/*
 * Boots the kernel and checks that every agent store is initialised, the Spring context name
 * contains PostSpring, and the named bean is AppShare's own spinner.
 */
package com;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.AppShare;
import com.brirazo.toolkits.special.JSpring;
import com.brinotra.logger.AgentDBS;

import org.junit.jupiter.api.Test;

class VKernalTest {

	@Test
	void bootBringsUpTheStoresAndTheContextChain() {
		VKernal.THEONE.startup();
		for (AgentDBS db : AgentDBS.values()) {
			assertTrue(db.isInit(), db.name());
		}
		assertTrue(JSpring.SPRING.getName().contains("PostSpring"));
		// autoscan.xml's beans are reached through the chain
		assertSame(AppShare.SHARE.getSpiner(), JSpring.sgetBean("poolSpin"));
	}
}

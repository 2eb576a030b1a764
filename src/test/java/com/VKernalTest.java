package com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.toolkits.special.JSpring;

import org.junit.jupiter.api.Test;

class VKernalTest {

	@Test
	void bootBringsUpTheContextChain() {
		VKernal.THEONE.startup();
		assertTrue(JSpring.SPRING.getName().contains("PostSpring"));
		assertTrue(JSpring.shasBean("poolSpin"));
	}
}

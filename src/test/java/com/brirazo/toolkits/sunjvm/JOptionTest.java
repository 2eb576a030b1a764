package com.brirazo.toolkits.sunjvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JOptionTest {

	static final JOption OPTION = JOption.OPTION;

	@Test
	void lookupsFollowTheRunModeAndFallBackToExtprop() {
		OPTION.loadExtra("db.host = base\ndb.host<testing> = test-host\nextprop.db.user = ext\n");
		assertEquals("base", OPTION.getEnv("db.host"));
		OPTION.setRunMode("Testing");
		assertTrue(OPTION.ifTesting());
		assertEquals("test-host", OPTION.getEnv("db.host"));
		assertEquals("ext", OPTION.strEnv("db.user"));
		OPTION.setRunMode("develop");
	}

	@Test
	void resolveTakesTheThreePlaceholderForms() {
		OPTION.setEnv("r.a", "A");
		OPTION.setEnv("r.b", "${r.a}-b");
		String text = "${r.a}|${r.none:dflt:80/x}|${r.none:$r.a}|${r.none:$r.gone}|${r.b}";
		assertEquals("A|dflt:80/x|A|${r.none:$r.gone}|A-b", OPTION.resolve(text));
	}
}

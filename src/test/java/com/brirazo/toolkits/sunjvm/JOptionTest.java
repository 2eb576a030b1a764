/*
 * Tests the JOption singleton's environment. Keys written key<mode> apply only in that run mode,
 * and extprop. keys serve as a fallback. The tests also cover layered loading of local ini files,
 * the server home taken from resin.home, removal of a key by a null value, and three ${}
 * placeholder forms. All tests share OPTION, so each one that changes the run mode sets it back to
 * develop.
 */
package com.brirazo.toolkits.sunjvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class JOptionTest {

	static final JOption OPTION = JOption.OPTION;

	@Test
	void lookupsFollowTheRunModeAndFallBackToExtprop() {
		// The <testing> and <product> entries apply only in their mode; in develop mode the plain
		// entry is used.
		OPTION.loadExtra("db.host = base\ndb.host<testing> = test-host\ndb.host<product> = prod-host\nextprop.db.user = ext\n");
		assertEquals("base", OPTION.getEnv("db.host"));
		// The mode name is matched ignoring case, so "Testing" selects the <testing> entries.
		OPTION.setRunMode("Testing");
		assertTrue(OPTION.ifTesting());
		assertEquals("test-host", OPTION.getEnv("db.host"));
		// db.user has no plain entry, so the lookup falls back to extprop.db.user.
		assertEquals("ext", OPTION.strEnv("db.user"));
		OPTION.setRunMode("product");
		// Placeholders resolve through the same mode-aware lookup.
		assertEquals("prod-host", OPTION.resolve("${db.host}"));
		OPTION.setRunMode("develop");
	}

	@Test
	void loadLocalMergesOverTheDefFileAndKeepsWhatAFileLacks() {
		// No global keys and no def- file: the file still loads; node, suite and mode stay.
		OPTION.loadLocal("/joption-solo.ini");
		try {
			assertEquals("2", OPTION.getEnv("solo.size"));
			assertEquals("NODE", JGlobal.appNode());
			assertEquals("SUITE", JGlobal.appSuite());
			// The second file is merged over its def file: app.color comes from the file, and
			// app.shape is kept from the def file.
			OPTION.loadLocal("/joption-conf.ini");
			assertEquals("blue", OPTION.getEnv("app.color"));
			assertEquals("blue", OPTION.resolve("${app.color}"));
			assertEquals("round", OPTION.getEnv("app.shape"));
		} finally {
			OPTION.setRunMode("develop");
		}
	}

	@Test
	void serverHomeComesFromTheContainersSystemProperty() throws Exception {
		Path webapps = Files.createDirectories(Path.of("target", "resin-" + System.nanoTime(), "webapps").toAbsolutePath());
		// resin.home names the parent of webapps, and PROJ_HOME must come out as the webapps
		// directory itself.
		System.setProperty("resin.home", webapps.getParent().toString());
		try {
			OPTION.judgeHome();
			assertEquals(webapps.toString(), OPTION.getEnv("PROJ_HOME"));
		} finally {
			System.clearProperty("resin.home");
		}
	}

	@Test
	void aNullValueLeavesTheKeyMissing() {
		OPTION.setEnv("gone.key", "x");
		// Setting null removes the key instead of storing a null value.
		OPTION.setEnv("gone.key", null);
		assertNull(OPTION.getEnv("gone.key"));
		assertFalse(OPTION.hasEnv("gone.key"));
	}

	@Test
	void resolveTakesTheThreePlaceholderForms() {
		OPTION.setEnv("r.a", "A");
		OPTION.setEnv("r.b", "${r.a}-b");
		// The forms are ${key}, ${key:default} with everything after the first colon as the
		// default, and ${key:$other}. An unresolvable $other leaves the placeholder as written,
		// and values are resolved in turn, so r.b gives A-b.
		String text = "${r.a}|${r.none:dflt:80/x}|${r.none:$r.a}|${r.none:$r.gone}|${r.b}";
		assertEquals("A|dflt:80/x|A|${r.none:$r.gone}|A-b", OPTION.resolve(text));
	}
}

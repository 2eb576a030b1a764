/*
 * Tests JConfig's fallback from a local file to its def file, and its feature flags. The flag
 * tests cover accepted values, caching, the defined/done states checked by checkConfig, and
 * one-time grants per class.
 */
package com.brirazo.toolkits.sunjvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JConfigTest {

	@Test
	void localFilesFallBackToTheirDefFile() {
		assertFalse(JConfig.hasLocal("conf/jconfig.xml"));
		// With no local conf/jconfig.xml, the def file is read, and its root id is "fallback".
		assertEquals("fallback", JConfig.xmlLocal("conf/jconfig.xml").strAttr("@id"));
		// With neither file present, the call throws.
		assertThrows(RuntimeException.class, () -> JConfig.xmlLocal("conf/none.xml"));
	}

	@Test
	void isEnableTakesEmptyOrAcceptedValuesAndKeepsThem() {
		System.setProperty("f.empty", "");
		System.setProperty("f.yes", "yes");
		System.setProperty("f.upper", "TRUE");
		assertTrue(JConfig.isEnable("f.empty"));
		assertTrue(JConfig.isEnable("f.yes"));
		// Matching is case-sensitive: "TRUE" is refused, while "yes" and an empty value are
		// accepted.
		assertFalse(JConfig.isEnable("f.upper"));
		assertFalse(JConfig.isEnable("f.absent"));
		System.clearProperty("f.yes");
		// The first answer is kept, so f.yes still reads enabled after its property is cleared.
		assertTrue(JConfig.isEnable("f.yes"));
	}

	@Test
	void checkConfigWantsTheFeatureDefinedThenDone() {
		// An undefined feature fails with one message, and a defined feature that is not yet done
		// fails with another.
		assertTrue(assertThrows(RuntimeException.class, () -> JConfig.checkConfig("c.x")).getMessage().endsWith("未定义"));
		JConfig.setEnable("c.x");
		// Passing false skips the done check, so a defined feature passes.
		JConfig.checkConfig(false, "c.x");
		assertTrue(assertThrows(RuntimeException.class, () -> JConfig.checkConfig("c.x")).getMessage().endsWith("未配置"));
		JConfig.doneConfig("c.x");
		JConfig.checkConfig("c.x");
	}

	@Test
	void tryConfigIsGrantedOncePerClass() {
		// The first call for each class returns true and later calls return false.
		assertTrue(JConfig.tryConfig(String.class));
		assertFalse(JConfig.tryConfig(String.class));
		assertTrue(JConfig.tryConfig(Integer.class));
	}
}

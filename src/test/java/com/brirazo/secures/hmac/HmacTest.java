/*
 * Checks the keyed MAC classes. Each is initialised under an id, and digest2String and verifySign
 * then take that id together with the message. A second test races init on another thread against
 * digest2Bytes, so that a mac seen in mapping must already be usable.
 */
package com.brirazo.secures.hmac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class HmacTest {

	static final String FOX = "The quick brown fox jumps over the lazy dog";

	@ParameterizedTest
	@CsvSource({ "HMD5, 80070713463e7749b90c2dc24911e275",
			"HSHA128, de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
			"HSHA256, f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
			"HSHA384, d7f4727e2c0b39ae0f1e40cc96f60242d5b7801841cea6fc592c5d3e1ae50700582a96cf35e1e554995fe4e03381c237",
			"HSHA512, b42af09057bac1e2d41708e48a902e09b5ff7f12ab428a4fe86653c73dd248fb82f948a549f7b791a5b41915ee4d1ec3935357e4e2317250d0372afa2ebeeb3a" })
	void hmacOfFox(String name, String hex) throws Exception {
		Class<?> c = Class.forName("com.brirazo.secures.hmac." + name);
		Method init = c.getMethod("init", String.class, String.class);
		Method verify = c.getMethod("verifySign", String.class, String.class, String.class);
		// The id k is initialised twice with different keys. The expected hex therefore shows
		// which of the two keys the later calls use.
		init.invoke(null, "k", "key");
		init.invoke(null, "k", "other");
		assertEquals(hex, c.getMethod("digest2String", String.class, String.class).invoke(null, "k", FOX));
		// Upper-case hex still verifies, while a message with one extra character does not.
		assertEquals(true, verify.invoke(null, "k", FOX, hex.toUpperCase()));
		assertEquals(false, verify.invoke(null, "k", FOX + ".", hex));
	}

	@Test
	void digestNeverSeesAnUnkeyedMac() throws Exception {
		// Bounded by 20 seconds, so a hang fails the test instead of blocking it.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			for (int i = 0; i < 200; i++) {
				String id = "race" + i;
				Thread t = new Thread(() -> HSHA256.init(id, "key"));
				t.start();
				// Spins until the id appears in mapping, then digests at once. The digest must
				// succeed and give 32 bytes, the SHA-256 length, even when init has just inserted
				// the entry.
				while (!HSHA256.mapping.containsKey(id)) {
					Thread.onSpinWait();
				}
				assertEquals(32, HSHA256.digest2Bytes(id, FOX).length);
				t.join();
			}
		});
	}
}

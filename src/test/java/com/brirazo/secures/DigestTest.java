/*
 * Checks each digest class, loaded by name from com.brirazo.secures, against the expected hex
 * digest of abc. Its static verifySign must accept the digest in upper case and reject it for
 * other input.
 */
package com.brirazo.secures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class DigestTest {

	@ParameterizedTest
	@CsvSource({ "MD2, da853b0d3f88d99b30283a69e6ded6bb", "MD5, 900150983cd24fb0d6963f7d28e17f72",
			"SHA128, a9993e364706816aba3e25717850c26c9cd0d89d",
			"SHA256, ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
			"SHA384, cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
			"SHA512, ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" })
	void digestOfAbc(String name, String hex) throws Exception {
		// Reflection lets one parameterised test cover every algorithm. invoke(null, ...) needs
		// static digest2String(String) and verifySign(String, String).
		Class<?> c = Class.forName("com.brirazo.secures." + name);
		Method verify = c.getMethod("verifySign", String.class, String.class);
		assertEquals(hex, c.getMethod("digest2String", String.class).invoke(null, "abc"));
		// The expected hex is passed in upper case and still verifies, so case is ignored in the
		// comparison.
		assertEquals(true, verify.invoke(null, "abc", hex.toUpperCase()));
		assertEquals(false, verify.invoke(null, "abd", hex));
	}
}

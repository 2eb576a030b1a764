/*
 * Pins CodeUtil's text encodings. It covers hex in both directions and in reverse byte order, ints
 * masked to a fixed width, zero padding, and fixed-decimal output. It also checks the layout of
 * newUUID against a com.eaio UUID made just before it.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eaio.uuid.UUID;

import org.junit.jupiter.api.Test;

class CodeUtilTest {

	@Test
	void hexBothWays() {
		byte[] b = { 0x12, (byte) 0xAB, 0x05 };
		assertEquals("12ab05", CodeUtil.enhex(b));
		assertArrayEquals(b, CodeUtil.unhex("12AB05"));
		// enhex(b, n) encodes the first n bytes. The (from, len) form clips len to the array, and
		// a start past the end gives an empty string.
		assertEquals("12", CodeUtil.enhex(b, 1));
		assertEquals("ab05", CodeUtil.enhex(b, 1, 9));
		assertEquals("", CodeUtil.enhex(b, 4, 1));
		// An odd-length string drops its last digit, so ffa becomes the single byte 0xff. unhex
		// also accepts upper case.
		assertArrayEquals(new byte[] { -1 }, CodeUtil.unhex("ffa"));
		assertThrows(NumberFormatException.class, () -> CodeUtil.unhex("zz"));
	}

	@Test
	void reverseHex() {
		byte[] b = { 0x12, 0x34, (byte) 0xF6 };
		// Bytes are written last to first. The (b, 2) form reverses the first two bytes, giving
		// 3412, and (b, 1, 1) is byte 1 alone.
		assertEquals("f63412", CodeUtil.enhex_r(b));
		assertEquals("3412", CodeUtil.enhex_r(b, 2));
		assertEquals("34", CodeUtil.enhex_r(b, 1, 1));
		assertArrayEquals(b, CodeUtil.unhex_r("f63412"));
	}

	@Test
	void intsToHexMaskToTheirWidth() {
		// int2str keeps the low byte, so -1 gives ff. uint2str writes the unsigned 32-bit value in
		// ten digits. short2str keeps the low 16 bits: 70000 is 0x11170, which leaves 1170.
		assertEquals("ff", CodeUtil.int2str(-1));
		assertEquals("00ffffffff", CodeUtil.uint2str(-1));
		assertEquals("1170", CodeUtil.short2str(70000));
	}

	@Test
	void paddingAndCutting() {
		// as3 and as4 pad to their width, and as5 keeps all six digits of 123456 rather than
		// cutting them.
		assertEquals("007", CodeUtil.as3(7));
		assertEquals("0042", CodeUtil.as4(42));
		assertEquals("123456", CodeUtil.as5(123456));
		// rd2 to rd5 give exactly 2 to 5 decimals in plain notation, so 1.0E7 becomes
		// 10000000.000. Extra digits are cut rather than rounded: -1.23456789 gives -1.2345. NaN
		// still gets the .00 suffix.
		assertEquals("3.14", CodeUtil.rd2(3.14159));
		assertEquals("NaN.00", CodeUtil.rd2(Double.NaN));
		assertEquals("2.500", CodeUtil.rd3(2.5));
		assertEquals("-1.2345", CodeUtil.rd4(-1.23456789));
		assertEquals("7.00000", CodeUtil.rd5(7));
		assertEquals("0.00", CodeUtil.rd2(0.0001));
		assertEquals("12345678.90", CodeUtil.rd2(12345678.9));
		assertEquals("10000000.000", CodeUtil.rd3(1.0E7));
		assertEquals("-0.0015", CodeUtil.rd4(-1.5E-3));
		assertEquals("0.00010", CodeUtil.rd5(0.0001));
	}

	@Test
	void uuidShape() {
		// s is the upper-cased prefix followed by 32 hex digits. Characters 5 to 16 equal the last
		// group of the UUID made just before. Characters 17 to 20 equal its fourth group.
		String u = new UUID().toString().toUpperCase();
		String s = CodeUtil.newUUID("x");
		assertTrue(s.matches("X[0-9A-F]{32}"), s);
		assertEquals(u.substring(24), s.substring(5, 17));
		assertEquals(u.substring(19, 23), s.substring(17, 21));
		// Two calls with the same prefix give different results.
		assertNotEquals(s, CodeUtil.newUUID("x"));
	}
}

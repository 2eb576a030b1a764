/*
 * Pins ByteUtil's byte-array comparison and bit counting. same needs equal lengths and equal
 * bytes. countOne and countZero count bits over the width of the argument's type. The array forms
 * take an optional start and length, with the length clipped to the array.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ByteUtilTest {

	@Test
	void sameNeedsEqualLengthAndBytes() {
		assertTrue(ByteUtil.same(new byte[] { 0x01, (byte) 0xFE }, new byte[] { 0x01, (byte) 0xFE }));
		assertFalse(ByteUtil.same(new byte[] { 0x01, 0x02 }, new byte[] { 0x01, 0x03 }));
		assertFalse(ByteUtil.same(new byte[] { 0x00, 0x01 }, new byte[] { 0x01 }));
		// The bytes that exist match, but the lengths differ, so the result is false.
		assertFalse(ByteUtil.same(new byte[] { -1, -1 }, new byte[] { -1 }));
		assertTrue(ByteUtil.same(new byte[0], new byte[0]));
		assertFalse(ByteUtil.same(new byte[0], new byte[] { 0x00 }));
	}

	@Test
	void countsOfNegativeValues() {
		// Counts follow the argument's type width: -1 has 32 ones as an int and 16 as a short. The
		// byte 0xF0 has 4 ones and 4 zeros, so it is not widened with its sign. Short 1 has 15
		// zeros.
		assertEquals(32, ByteUtil.countOne(-1));
		assertEquals(2, ByteUtil.countOne(12));
		assertEquals(4, ByteUtil.countOne((byte) 0xF0));
		assertEquals(1, ByteUtil.countOne((byte) 0x80));
		assertEquals(16, ByteUtil.countOne((short) -1));
		assertEquals(15, ByteUtil.countZero((short) 1));
		assertEquals(4, ByteUtil.countZero((byte) 0xF0));
		assertEquals(31, ByteUtil.countZero(Integer.MIN_VALUE));
		assertEquals(0, ByteUtil.countZero(-1L));
	}

	@Test
	void countsOverRanges() {
		byte[] b = { 0x0F, 0x01, (byte) 0xFF };
		// b holds 4 + 1 + 8 = 13 one bits and 24 - 13 = 11 zeros. From index 1 there are 1 + 8 = 9
		// ones and 7 zeros. The range (1, 1) is just 0x01. A length of 10 from index 0 is clipped
		// to three bytes. countZero(b, 0, 2) is 4 + 7 = 11, and countZero(b, 2, 5) covers only
		// 0xFF, giving 0.
		assertEquals(13, ByteUtil.countOne(b));
		assertEquals(9, ByteUtil.countOne(b, 1));
		assertEquals(1, ByteUtil.countOne(b, 1, 1));
		assertEquals(13, ByteUtil.countOne(b, 0, 10));
		assertEquals(11, ByteUtil.countZero(b));
		assertEquals(7, ByteUtil.countZero(b, 1));
		assertEquals(11, ByteUtil.countZero(b, 0, 2));
		assertEquals(0, ByteUtil.countZero(b, 2, 5));
		// A start beyond the three bytes throws NegativeArraySizeException rather than returning
		// 0.
		assertThrows(NegativeArraySizeException.class, () -> ByteUtil.countOne(b, 4));
	}
}

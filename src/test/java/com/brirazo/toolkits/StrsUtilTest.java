/*
 * Pins StrsUtil's string helpers. split treats its separator literally, so "|" and "." are not
 * regex metacharacters, and it keeps empty pieces, including a trailing one. The padding helpers
 * fill from a repeated unit.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StrsUtilTest {

	@Test
	void literalSplitKeepsEmptyPieces() {
		assertArrayEquals(new String[] { "09:00:00", "", "x" }, StrsUtil.split("09:00:00||x", "|"));
		assertArrayEquals(new String[] { "a", "b", "" }, StrsUtil.split("a.b.", "."));
		assertEquals("a-b-c", StrsUtil.replace("a.b.c", ".", "-"));
	}

	@Test
	void padding() {
		assertEquals("05", CodeUtil.as2(5));
		// A string already longer than the width comes back unchanged.
		assertEquals("123", StrsUtil.padhead(2, "123", "0"));
		// The unit is repeated and cut to fit: width 6 with "x" needs five pad characters.
		assertEquals(">>>>>x", StrsUtil.padhead(6, "x", ">>"));
		// Seven minus two leaves five pad characters: two go in front and three behind.
		assertEquals("**ab***", StrsUtil.padboth(7, "ab", "*"));
		assertEquals("ababab", StrsUtil.repeat(3, "ab"));
	}
}

/*
 * Checks four text helpers. SqlPretty collapses appended SQL into one single-spaced line. StrToken
 * splits on a separator, and flags decide whether leading, middle or trailing empty tokens are
 * kept. SqlCache builds SQL per key once, and MapRead reads a map with case fallback and number
 * parsing.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TextTypesTest {

	@Test
	void loaderQueryComesOutOnOneSpacedLine() {
		SqlPretty sql = SqlPretty.N();
		sql.append("SELECT * ");
		sql.append("FROM T_TASK T ");
		sql.append("WHERE  T.STATUS  =    ? ");
		// A blank append adds nothing.
		sql.append("   ");
		// Runs of spaces collapse to one, and the trailing space is dropped.
		assertEquals("SELECT * FROM T_TASK T WHERE T.STATUS = ?", sql.toString());
		// export appends the collapsed extra text and keeps a single trailing space.
		assertEquals("SELECT * FROM T_TASK T WHERE T.STATUS = ? AND x ", sql.export(" AND   x"));
		assertEquals("", sql.clear().toString());
	}

	@Test
	void tokensSkipEmptiesUntilAllowedAndWarnAtTheEnd() {
		StrToken t = new StrToken(";12;;11121;", ";");
		// By default, empty tokens between, before and after separators are skipped.
		assertEquals(List.of("12", "11121"), drain(t));
		assertNull(t.nextToken());
		// Past the end, the first nextToken returns null and the next one throws.
		assertEquals("Token已经到达字符串尾", assertThrows(RuntimeException.class, t::nextToken).getMessage());
		t.reset();
		// Allowing leading, middle and trailing empties turns ";12;;11121;" into five tokens.
		t.allowL();
		t.allowE();
		t.allowR();
		assertEquals(Arrays.asList("", "12", "", "11121", ""), drain(t));
		// With warnings off, reading past the end keeps returning null.
		t.nowarn();
		assertNull(t.nextToken());
		t.reset();
		// Swapping toggles the leading and trailing flags off again, so only the middle empty
		// token remains.
		t.swapL();
		t.swapR();
		assertEquals(Arrays.asList("12", "", "11121"), drain(t));
		// Trailing empties are skipped by default, so "5;;" yields only "5".
		assertEquals(List.of("5"), drain(new StrToken("5;;", ";")));
		// Tokens are trimmed before parsing, so " 3" and "4 " parse as numbers.
		StrToken n = new StrToken(" 3,4 ", ",");
		assertEquals(3, n.nextInt());
		assertEquals(4L, n.nextLong());
		assertFalse(n.hasMore());
		// Blank text is rejected at construction.
		assertThrows(RuntimeException.class, () -> new StrToken(" ", ","));
	}

	private static List<String> drain(StrToken t) {
		List<String> out = new ArrayList<>();
		while (t.hasMore()) {
			out.add(t.nextToken());
		}
		return out;
	}

	@Test
	void sqlCacheBuildsOnceAndRebuildsNull() {
		// An empty anonymous subclass gives a fresh cache for this test.
		SqlCache cache = new SqlCache() {
		};
		assertEquals("SELECT a", cache.getSql(k -> "SELECT " + k, "a"));
		// Once "a" is cached, a different builder is not used.
		assertEquals("SELECT a", cache.getSql(k -> "other", "a"));
		assertEquals("SELECT a", cache.getSql("a"));
		// A null result is not kept, so the plain lookup also gives null.
		assertNull(cache.getSql(k -> null, "b"));
		assertNull(cache.getSql("b"));
		// A blank result is kept, unlike null.
		assertEquals(" ", cache.getSql(k -> " ", "c"));
		assertEquals(" ", cache.getSql("c"));
	}

	@Test
	void mapReadFallsBackAcrossCaseAndParsesNumbers() {
		Map<String, Object> src = new HashMap<>();
		src.put("PORT", "80");
		src.put("host", "h");
		src.put("Rate", 3.9);
		src.put("x", null);
		src.put("X", 1);
		MapRead m = new MapRead(src);
		// Lookups fall back across case, so "port" finds "PORT"; the Double 3.9 reads as int 3.
		assertEquals(80, m.getInt("port"));
		assertEquals("h", m.getString("HOST"));
		assertEquals(3, m.getInt("Rate"));
		assertEquals("3.9", m.getString("Rate"));
		// The raw get does not fall back, so "rate" misses "Rate".
		assertNull(m.get("rate"));
		// "x" exists but is null, so the default 7 is returned instead of the value under "X".
		assertEquals(7, m.getInt("x", 7));
		assertEquals(5L, m.getLong("miss", 5));
		m.put("bad", "12.5");
		// "12.5" is not an int text, so it throws.
		assertThrows(NumberFormatException.class, () -> m.getInt("bad"));
	}
}

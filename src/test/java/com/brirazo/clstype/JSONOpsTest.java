/*
 * Covers JSONOps, a navigator over nested JSON objects and arrays. putItem, getItem, readItem and
 * rmvItem take a path of keys and indexes. An index equal to the array size appends, and a larger
 * one fails with a message naming the step. The get forms return null for absent keys, while the
 * read forms throw. The date helpers store a date as int seconds, long millis, or formatted date
 * and time text.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSON;
import com.brirazo.toolkits.TimeUtil;

import java.util.Date;

import org.junit.jupiter.api.Test;

class JSONOpsTest {

	@Test
	void putGetRmvOverNestedArraysAndObjects() {
		JSONOps ops = new JSONOps();
		// Each putItem returns the same ops, so calls chain; index 0 and then 1 build the array
		// [1,2].
		ops.putItem("a", 0, 1).putItem("a", 1, 2).putItem("o", "k", "v");
		JSONOps arr = new JSONOps(true);
		// Index 0 holds a nested array that receives "x", and index 1 holds an object that
		// receives k and z.
		arr.putItem(0, 0, "x").putItem(1, "k", 5).putItem(1, "z", 6);
		ops.putItem("arr", arr);
		assertEquals(2, ops.getInt("a", 1));
		assertEquals("v", ops.readString("o", "k"));
		assertEquals(5, arr.readInt(1, "k"));
		assertEquals("x", ops.opsArray("arr").getString(0, 0));
		// A child view keeps a link back to the ops it came from.
		assertSame(ops, ops.opsRefer("o").parent());
		ops.rmvItem("a", 0);
		// Removing an index past the end does nothing and does not throw.
		ops.rmvItem("a", 5);
		ops.rmvItem("o", "k");
		arr.rmvItem(1, "k");
		arr.rmvItem(0, 0);
		// Putting null removes the key, so the object at index 1 ends up as {}.
		arr.putItem(1, "z", null);
		assertEquals(JSON.parse("{\"a\":[2],\"o\":{},\"arr\":[[],{}]}"), JSON.parse(ops.export()));
	}

	@Test
	void positionsRunUpToSizeAndFailPastIt() {
		JSONOps arr = new JSONOps(true);
		// Index 0 and then 1 append; the second 0 replaces, which leaves ["c","b"].
		arr.putItem(0, "a").putItem(1, "b").putItem(0, "c");
		assertEquals("c", arr.readItem(0));
		// Index 3 is beyond size 2, so both the plain and the nested put fail with the same
		// message.
		assertEquals("JSON[I=2]超范围", message(() -> arr.putItem(3, "x")));
		assertEquals("JSON[I=2]超范围", message(() -> arr.putItem(3, 0, "x")));
		assertEquals("JSON[K=OVER]", message(() -> arr.getItem(-1)));
		assertEquals("JSON[REFER=NULL]", message(() -> arr.getItem("k")));
		// Position 0 now holds the string "c", so it cannot be treated as an array.
		assertEquals("JSON[*NO-ARRAY]", message(() -> arr.putItem(0, 0, 1)));
		assertEquals("JSON[I=1][K=k]非对象", message(() -> arr.getItem(1, "k", String.class)));
		JSONOps obj = new JSONOps();
		// getItem gives null for a missing key, while readItem throws for it.
		assertNull(obj.getItem("zz"));
		assertEquals("JSON[K=zz]不存在", message(() -> obj.readItem("zz")));
		// A blank key is rejected.
		assertEquals("JSON[K=NULL]", message(() -> obj.putItem(" ", 1)));
	}

	@Test
	void blankParsesStayApartAndArraysPrint() {
		// Each blank parse yields its own empty object, so editing one does not change the next.
		JSONOps.parse("").putItem("k", 1);
		assertEquals("{}", JSONOps.parse(" ").export());
		assertEquals("[1]", new JSONOps("[1]").toString());
	}

	@Test
	void dateFormsRoundTrip() {
		Date d = new Date(TimeUtil.getDateTime("2024-03-05 07:08:09").getTime() + 123);
		JSONOps ops = new JSONOps();
		ops.putIntTime("i", d).putLongTime("l", d).putStrTime("t", d).putStrDate("s", d).putItem("e", "");
		// Int time keeps whole seconds only, so the extra 123 ms are lost and the comparison is
		// made in seconds.
		assertEquals(d.getTime() / 1000, ops.getIntTime("i").getTime() / 1000);
		assertEquals(d, ops.readLongTime("l"));
		// String time holds whole seconds, so the result equals the date without its 123 ms.
		assertEquals(TimeUtil.getDateTime("2024-03-05 07:08:09"), ops.getStrTime("t"));
		assertEquals(TimeUtil.getDate("2024-03-05"), ops.readStrDate("s"));
		// An empty string reads as null, as does an absent key.
		assertNull(ops.getStrDate("e"));
		assertNull(ops.getStrTime("zz"));
	}

	/**
	 * Runs the action, requires a RuntimeException, and returns its message for comparison.
	 */
	private static String message(Runnable run) {
		return assertThrows(RuntimeException.class, run::run).getMessage();
	}
}

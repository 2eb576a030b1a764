/*
 * Exercises JSONDo, a wrapper over fastjson objects and arrays. It covers the factory forms and
 * which kind each one yields, edits made through child wrappers, and the fixed texts tobool
 * accepts. It also shows how the get forms fall back for absent, null, out-of-range or wrong-type
 * steps, while the read forms throw. Date helpers store int seconds, long millis, date or time
 * text, and a 2k time.
 */
package com.brirazo.clstype.jsonops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.clstype.tupledef.Tuple2;
import com.brirazo.toolkits.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JSONDoTest {

	/**
	 * Public fields so fastjson can fill the bean.
	 */
	public static class Item {
		public int id;
		public String name;
	}

	@Test
	void replyTextBecomesBeansAsMultiCallReadsIt() {
		// Leading whitespace before the object text is accepted.
		assertEquals("b", JSONDo.from(" {\"id\":2,\"name\":\"b\"}").toJava(Item.class).name);
		// Entries that are not objects, a string and a null, become null elements, so the size
		// stays 3.
		List<Item> list = JSONDo.from("[{\"id\":1},\"x\",null]").toList(Item.class);
		assertEquals(3, list.size());
		assertEquals(1, list.get(0).id);
		assertNull(list.get(1));
		assertNull(list.get(2));
	}

	@Test
	void creationFormsPickTheirKind() {
		// A bare number text and a String object are rejected; a null object gives an empty JSON
		// object.
		assertThrows(RuntimeException.class, () -> JSONDo.from("12"));
		assertThrows(RuntimeException.class, () -> JSONDo.from((Object) "s"));
		assertEquals("{}", JSONDo.from((Object) null).export());
		// A Tuple2 is converted through its bean properties, which exposes x.
		assertEquals(1, JSONDo.from(new Tuple2<>(1, "y")).getInt("x"));
		assertEquals("[1,\"a\"]", JSONDo.fromArr(1, "a").export());
		assertTrue(JSONDo.fromMap(Map.of("k", 1)).isJson());
		assertFalse(JSONDo.fromList(List.of()).isJson());
		assertTrue(JSONDo.newArray().isArray());
		// array() on an object wrapper throws.
		assertThrows(RuntimeException.class, () -> JSONDo.newJson().array());
		System.setProperty("jsondo.t", "v");
		assertEquals("v", JSONDo.fromSys().getString("jsondo.t"));
		// fromSys and fromEnv mirror the system properties and the environment.
		assertEquals(System.getenv("PATH"), JSONDo.fromEnv().getString("PATH"));
	}

	@Test
	void wrappersBuiltFromMapsAndListsTakeEdits() {
		JSONDo m = JSONDo.fromMap(Map.of("k", 1));
		m.put("k", 2);
		// putArray returns a child wrapper, so add writes into m's new "a".
		m.putArray("a").add(3);
		assertEquals("{\"k\":2,\"a\":[3]}", m.export());
		JSONDo l = JSONDo.fromArr(1);
		l.set(0, 4);
		// addJson appends an object and returns its wrapper, so put fills it in place.
		l.addJson().put("n", 5);
		assertEquals("[4,{\"n\":5}]", l.export());
	}

	@Test
	void childrenEditTheParentAndPassWarningsUp() {
		List<String> seen = new ArrayList<>();
		// Only the root overrides warn; the warning raised on the nested row reaches it.
		JSONDo root = new JSONDo(new JSONObject()) {
			@Override
			public void warn(String where, String what) {
				seen.add(where + what);
			}
		};
		JSONDo row = root.putArray("rows").addJson();
		row.put("n", 1);
		row.warn("a", "b");
		// row's parent is the "rows" array, whose parent is root.
		assertSame(root, row.parent().parent());
		assertEquals("{\"rows\":[{\"n\":1}]}", root.export());
		assertEquals(List.of("ab"), seen);
	}

	@Test
	void toboolAcceptsFixedTextsOnly() {
		for (Object t : new Object[] { true, 1.9, "1", "T", "TRUE" }) {
			// 1.9 counts as true while 2 counts as false, and of the texts only "1", "T" and
			// "TRUE" are true.
			assertTrue(JSON0B.tobool(t), "" + t);
		}
		for (Object f : new Object[] { null, false, 2, "", "null", "0", "f", "False" }) {
			assertFalse(JSON0B.tobool(f), "" + f);
		}
		for (Object e : new Object[] { "yes", " true", new Object() }) {
			// Any other text, including one with a leading space, and any other type throw
			// JSONException.
			assertThrows(JSONException.class, () -> JSON0B.tobool(e));
		}
	}

	@Test
	void keysTellAbsentFromNull() {
		JSONDo j = JSONDo.from("{\"a\":\"12\",\"n\":null,\"b\":\"T\"}");
		assertEquals("d", j.getOr("zz", "d"));
		// An absent key and a null value both fall back, in the plain and the supplier form.
		assertEquals("d", j.getOr("n", "d"));
		assertEquals("s", j.getOr("n", () -> "s"));
		assertEquals(12, j.getInt("a"));
		assertEquals(7, j.getIntOr("zz", 7));
		assertTrue(j.readBoolean("b"));
		assertThrows(NullPointerException.class, () -> j.read("n"));
		// read throws NullPointerException for both null and absent, while has reports a
		// null-valued key as present.
		assertThrows(NullPointerException.class, () -> j.read("zz"));
		assertTrue(j.has("n"));
		// put returns the old value, and putting null removes the key.
		assertEquals("12", j.put("a", (Object) null));
		assertFalse(j.has("a"));
	}

	@Test
	void indexesFallBackForNullAndOutOfRange() {
		JSONDo a = JSONDo.from("[1,null]");
		assertEquals("d", a.getOr(1, "d"));
		assertEquals("d", a.getOr(5, "d"));
		// A null element, an index past the end and a negative index all fall back.
		assertEquals("d", a.getOr(-1, "d"));
		assertEquals(9, a.getIntOr(1, 9));
		assertThrows(IndexOutOfBoundsException.class, () -> a.read(5));
		assertThrows(NullPointerException.class, () -> a.read(1));
		// set at index 2, which equals the size, appends and returns null; set inside the array
		// returns the old value; further out it throws.
		assertNull(a.set(2, "x"));
		assertEquals(1, a.set(0, "y"));
		assertThrows(IndexOutOfBoundsException.class, () -> a.set(9, "z"));
		assertEquals("[\"y\",null,\"x\"]", a.export());
	}

	@Test
	void nestedAccessAndTypeErrors() {
		JSONDo j = JSONDo.from("{\"o\":{\"k\":1,\"n\":null},\"l\":[5,null],\"s\":\"x\"}");
		assertEquals(1, j.getInt("o", "k"));
		assertEquals("d", j.getOr("o", "zz", "d"));
		assertEquals("d", j.getOr("o", "n", "d"));
		// getOr falls back when a step hits the wrong type, while read throws a message naming the
		// expected kind.
		assertEquals("d", j.getOr("s", "k", "d"));
		assertEquals("非正确的JSON(2)类型", assertThrows(RuntimeException.class, () -> j.read("s", "k")).getMessage());
		// has on a path whose first key is absent throws instead of returning false.
		assertThrows(NullPointerException.class, () -> j.has("zz", "k"));
		assertEquals(5, j.getInt("l", 0));
		assertEquals(9, j.getIntOr("l", 1, 9));
		assertEquals(9, j.getIntOr("l", 7, 9));
		assertFalse(j.isArray("o"));
		assertEquals("非正确的ARRAY(2)类型", assertThrows(RuntimeException.class, () -> j.read("o", 0)).getMessage());
		// subAdd appends each value to the nested array, and set at index 4, which equals the
		// size, appends once more.
		j.subAdd("l", 6, 7);
		assertNull(j.set("l", 4, 8));
		assertEquals("[5,null,6,7,8]", j.array("l").toJSONString());

		JSONDo a = JSONDo.from("[{\"k\":1},[2]]");
		assertEquals(1, a.getInt(0, "k"));
		assertEquals(2, a.getInt(1, 0));
		// The message names the kind the step needed.
		assertEquals("非正确的ARRAY(1)类型", assertThrows(RuntimeException.class, () -> a.read(0, 0)).getMessage());
		assertEquals("非正确的JSON(1)类型", assertThrows(RuntimeException.class, () -> a.read(1, "k")).getMessage());
		// The supplier form adds its result to the nested array.
		a.subAdd(1, () -> 3);
		assertEquals("[{\"k\":1},[2,3]]", a.export());
	}

	@Test
	void dateFormsRoundTrip() {
		Date d = TimeUtil.getDateTime("2024-03-05 07:08:09");
		JSONDo j = JSONDo.newJson();
		j.putIntTime("i", d);
		j.putLongTime("l", d);
		j.putStringDate("s", d);
		j.putStringTime("t", d);
		j.put("k", TimeUtil.to2KTime(d));
		// d has no milliseconds, so int seconds still round-trip exactly.
		assertEquals(d, j.readIntTime("i"));
		assertEquals(d, j.getLongTime("l"));
		assertEquals(TimeUtil.getDate("2024-03-05"), j.readStringDate("s"));
		assertEquals(d, j.getStringTime("t"));
		assertEquals(d, j.getInt2kTime("k"));
		// Putting a null date removes the key.
		j.putLongTime("l", (Date) null);
		assertFalse(j.has("l"));
		j.putJson("o");
		j.putIntTime("o", "i", d);
		assertEquals(d, j.getIntTime("o", "i"));
		JSONDo a = JSONDo.from("[[]]");
		// Index 0 into the empty inner array appends; index 1 on the outer array appends as well.
		a.setLongTime(0, 0, d);
		a.setStringTime(1, d);
		assertEquals(d, a.readLongTime(0, 0));
		assertEquals(d, a.readStringTime(1));
	}
}

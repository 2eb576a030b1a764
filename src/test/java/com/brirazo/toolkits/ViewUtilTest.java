/*
 * Pins ViewUtil's text forms. print renders null as "NULL-OBJECT", arrays in "[ ]", maps and Props
 * as "{ (k=>v) }", lists in "< >", and throwables as their stack trace. An optional separator may
 * be passed. inspect renders a paged hex and text dump starting from a given offset.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jodd.props.Props;

import org.junit.jupiter.api.Test;

class ViewUtilTest {

	@Test
	void printShapes() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", null);
		Props props = new Props();
		props.load("x=1\ny=2");
		assertEquals("NULL-OBJECT", ViewUtil.print(null));
		// The separator applies to the top level only; the nested int array still uses ",".
		assertEquals("[ [ 1,2 ];a ]", ViewUtil.print(new Object[] { new int[] { 1, 2 }, "a" }, ";"));
		assertEquals("{ (a=>1),(b=>NULL-OBJECT) }", ViewUtil.print(map));
		// An empty list prints with two spaces between its brackets.
		assertEquals("< x|<  > >", ViewUtil.print(List.of("x", List.of()), "|"));
		assertEquals("{ (x=>1),(y=>2) }", ViewUtil.print(props));
		// The trace begins with the exception's class and message and includes this test's own
		// frame.
		String trace = ViewUtil.print(new IllegalStateException("boom"));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
		assertTrue(trace.contains("at com.brirazo.toolkits.ViewUtilTest.printShapes"));
	}

	@Test
	void inspectLayout() {
		byte[] b = "0123456789abcdef.Z".getBytes();
		b[16] = (byte) 0xFF;
		// Offset 14 in 18 bytes leaves 4 to show, bytes 14 to 17, which span pages 1 and 2 of 16
		// bytes each.
		String out = ViewUtil.inspect(b, 14);
		assertTrue(out.startsWith(">".repeat(96) + System.lineSeparator() + "字节数据: 起始页面= 1, 结束页面= 2, "
				+ "起始位置=  14, 查询长度=   4, 总计长度=  18, 显示长度=   4" + System.lineSeparator()), out);
		// Bytes before the offset are blank in the hex column and shown as " ** " in the text
		// column. Rows end in \r\n whatever the platform separator is.
		assertTrue(out.contains(" .P0001:D00000:X00000  ->  " + " ".repeat(43) + "65 66    " + " ** ".repeat(14) + "ef\r\n"), out);
		// 0xFF shows as "." in the text column, while 0x5A shows as "Z".
		assertTrue(out.endsWith(" .P0002:D00016:X00010  ->  FF 5A " + " ".repeat(43) + "   .Z"), out);
		// An offset past the end gives a negative display length, 18 - 20 = -2, and the dump ends
		// after its header.
		assertTrue(ViewUtil.inspect(b, 20).endsWith("显示长度=  -2" + System.lineSeparator()));
	}
}

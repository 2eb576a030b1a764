/*
 * Turns any value into readable text for logs, and dumps byte ranges as a paged hex view. print
 * recurses through arrays, maps, iterables and Props, and turns throwables into their stack trace.
 * inspect splits a byte range into 16-byte pages. It writes a header with page and length figures,
 * then one row per page with hex cells and a text column. The private helpers format numbers to a
 * fixed width through StrsUtil.padhead.
 */
package com.brirazo.toolkits;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import jodd.props.Props;

/**
 * 直观方式工具类
 *
 */
public class ViewUtil {

	/**
	 * 默认VIEW间隔
	 */
	public final static String VSEP = ",";

	/**
	 * 生成可读性强的显示
	 * 
	 * @param any
	 * @return
	 */
	public static String print(Object any) {
		return print(any, VSEP);
	}

	/**
	 * 生成可读性强的特别串
	 * 
	 * @param any
	 * @return
	 */
	public static String print(Object any, String sep) {
		if (any == null) {
			return "NULL-OBJECT";
		}
		StringBuilder buff = null;
		// Arrays are tested first and read through reflection, so primitive arrays such as int[]
		// work as well as object arrays.
		if (any.getClass().isArray()) {
			buff = new StringBuilder("[ ");
			int len = Array.getLength(any);
			for (int idx = 0; idx < len; idx += 1) {
				if (idx > 0) {
					buff.append(sep);
				}
				Object obj = Array.get(any, idx);
				// Nested elements use the default separator, so a custom sep only joins the top
				// level.
				buff.append(print(obj));
			}
			return buff.append(" ]").toString();
		}
		//
		if (any instanceof Throwable) {
			Throwable th = (Throwable) any;
			StringWriter sw = new StringWriter();
			th.printStackTrace(new PrintWriter(sw));
			return sw.toString();
		}
		// Props is dumped into a HashMap and printed as a map, so key order in the output follows
		// the HashMap.
		if (any instanceof Props) {
			Props prop = (Props) any;
			Map<String, String> dump = new HashMap<String, String>();
			prop.extractProps(dump);
			return print(dump);
		}
		if (any instanceof Map) {
			buff = new StringBuilder("{ ");
			Map<?, ?> map = (Map<?, ?>) any;
			for (Object key : map.keySet()) {
				// The buffer is longer than its two-character opening only after an entry has been
				// written, so the first entry gets no separator; {1=a} prints as "{ (1=>a) }".
				if (buff.length() > 2) {
					buff.append(sep);
				}
				Object val = map.get(key);
				buff.append("(").append(print(key));
				buff.append("=>" + print(val) + ")");
			}
			return buff.append(" }").toString();
		}
		if (any instanceof Iterable) {
			buff = new StringBuilder("< ");
			Iterable<?> all = (Iterable<?>) any;
			for (Object obj : all) {
				if (buff.length() > 2) {
					buff.append(sep);
				}
				buff.append(print(obj));
			}
			return buff.append(" >").toString();
		}
		// Any other object falls back to String.valueOf, which is its toString.
		return String.valueOf(any);
	}

	/**
	 * 按页面大小、每行16字输出
	 * 
	 * @param array
	 * @return
	 */
	public static String inspect(byte[] array) {
		return inspect(array, 0, array.length);
	}

	/**
	 * 按页面大小、每行16字输出
	 *
	 * @param array
	 * @param start
	 * @return
	 */
	public static String inspect(byte[] array, int start) {
		return inspect(array, start, array.length - start);
	}

	/**
	 * 超长数据初始化，按页面大小、每行16字输出
	 * 
	 * @param array
	 * @param start
	 * @param length
	 * @return
	 */
	public static String inspect(byte[] array, int start, int length) {
		StringBuffer buffer = new StringBuffer();
		String LR = System.getProperty("line.separator");
		// The shown length is clipped to the bytes left after start; with 40 bytes, start 30 and
		// length 20, slen is 10, spage 30/16=1 and epage 39/16=2, so the header reports pages 2 to
		// 3.
		int slen = Math.min(length, array.length - start);
		int spage = start / 16;
		int epage = (start + Math.abs(slen) - 1) / 16;
		buffer.append(StrsUtil.padboth(96, ">", ">")).append(LR + "字节数据:");
		buffer.append(" 起始页面=").append(padSpace(spage + 1, 10, 2));
		buffer.append(", 结束页面=").append(padSpace(epage + 1, 10, 2));
		buffer.append(", 起始位置=").append(padSpace(start, 10, 4));
		buffer.append(", 查询长度=").append(padSpace(length, 10, 4));
		buffer.append(", 总计长度=").append(padSpace(array.length, 10, 4));
		buffer.append(", 显示长度=").append(padSpace(slen, 10, 4)).append(LR);
		//
		StringBuffer dbuff = new StringBuffer();
		StringBuffer ebuff = new StringBuffer();
		// The header is always written, but rows are drawn only for a positive length.
		if (length > 0) {
			for (int pdx = spage; pdx <= epage; ++pdx) {
				buffer.append(" .P" + padZero(pdx + 1, 10, 4));
				// Each row is labelled with its page's first offset in decimal and hex; page index
				// 1 gives D00016 and X00010.
				buffer.append(":D" + padZero(pdx * 16, 10, 5));
				buffer.append(":X" + padZero((pdx) * 16, 16, 5));
				buffer.append(StrsUtil.padboth(6, "->", " "));
				dbuff.setLength(0);
				ebuff.setLength(0);
				for (int idx = 0; idx < 16; idx += 1) {
					// An extra space after the eighth cell splits each row into two groups of
					// eight.
					if (idx == 8) {
						dbuff.append(" ");
					}
					int vidx = pdx * 16 + idx;
					// Cells before start are marked in the text column. Cells before start or past
					// the end are padded with three spaces, the width of a hex cell, to keep columns
					// aligned.
					if (vidx < start) {
						dbuff.append("   ");
						ebuff.append(" ** ");
					} else if (vidx >= start + slen) {
						dbuff.append("   ");
					} else {
						String v = byteHex(array[vidx], 16, 2);
						dbuff.append(v).append(" ");
						// Only bytes strictly between space and 127 appear as characters; bytes
						// are signed, so values from 128 up are negative and also print as '.'.
						if (array[vidx] > ' ' && array[vidx] < 127) {
							ebuff.append((char) array[vidx]);
						} else {
							ebuff.append(".");
						}
					}
				}
				// Rows are joined with \r\n and the last row gets none, so the dump ends without a
				// line break.
				String ptail = pdx < epage ? "\r\n" : "";
				buffer.append(dbuff.toString()).append("   ");
				buffer.append(ebuff.toString()).append(ptail);
			}
		}
		return buffer.toString();
	}

	/**
	 * 字节格式化为N位指定进制码
	 * 
	 * @param val
	 * @param radix
	 * @param len
	 * @return
	 */
	private static String byteHex(int val, int radix, int len) {
		// Masking with 0xFF maps a signed byte to 0..255, so -1 prints as "FF".
		String text = Integer.toString(val & 0X0FF, radix);
		return StrsUtil.padhead(len, text.toUpperCase(), "0");
	}

	/**
	 * 用空格填充N位
	 *
	 * @param val
	 * @param radix
	 * @param len
	 * @return
	 */
	private static String padSpace(int val, int radix, int len) {
		// The mask is an int equal to -1, so it leaves val unchanged, and a negative value keeps
		// its minus sign.
		String text = Integer.toString(val & 0XFFFFFFFF, radix);
		return StrsUtil.padhead(len, text.toUpperCase(), " ");
	}

	/**
	 * 用0填充N位
	 * 
	 * @param val
	 * @param radix
	 * @param len
	 * @return
	 */
	private static String padZero(int val, int radix, int len) {
		String text = Integer.toString(val & 0XFFFFFFFF, radix);
		return StrsUtil.padhead(len, text.toUpperCase(), "0");
	}
}

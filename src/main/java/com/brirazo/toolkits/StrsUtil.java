/*
 * String helpers working on literal text, not regular expressions; both padding methods share
 * fill, which repeats the pad and cuts it to the exact width.
 */
package com.brirazo.toolkits;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串相关工具(按字面分割、替换、填充)
 * 
 * 
 */
public final class StrsUtil {

	private StrsUtil() {
	}

	/**
	 * 按字面分隔符分割(保留空段)
	 * @param src			来源字符串
	 * @param sep			分隔符(非正则)
	 * @return				分割结果
	 */
	public static String[] split(String src, String sep) {
		List<String> parts = new ArrayList<>();
		int from = 0;
		int at;
		// Each match ends a part, so "a,,b" split on "," gives a, empty, b, and a trailing
		// separator leaves a final empty part.
		while ((at = src.indexOf(sep, from)) >= 0) {
			parts.add(src.substring(from, at));
			from = at + sep.length();
		}
		parts.add(src.substring(from));
		return parts.toArray(new String[0]);
	}

	/**
	 * 按字面替换所有出现
	 */
	public static String replace(String src, String find, String with) {
		return src.replace(find, with);
	}

	/**
	 * 头部填充至指定长度
	 * @param len			目标长度
	 * @param src			来源字符串
	 * @param pad			填充文本(可多个字符)
	 */
	public static String padhead(int len, String src, String pad) {
		int size = len - src.length();
		if (size <= 0) {
			return src;
		}
		return fill(size, pad) + src;
	}

	/**
	 * 两侧填充至指定长度(来源字符串居中)
	 */
	public static String padboth(int len, String src, String pad) {
		int size = len - src.length();
		if (size <= 0) {
			return src;
		}
		// The odd extra unit goes to the tail: width 5 around "ab" pads 1 before and 2 after.
		int head = size / 2;
		return fill(head, pad) + src + fill(size - head, pad);
	}

	/**
	 * 重复指定次数
	 */
	public static String repeat(int n, String s) {
		return s.repeat(Math.max(n, 0));
	}

	private static String fill(int size, String pad) {
		// Repeats once more than needed, then truncates: pad "xy" filling 3 gives "xyxy" cut to
		// "xyx".
		return repeat(size / pad.length() + 1, pad).substring(0, size);
	}
}

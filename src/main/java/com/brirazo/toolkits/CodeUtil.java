package com.brirazo.toolkits;

import com.eaio.uuid.UUID;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 编解码等转换工具
 * 
 * 
 */
public final class CodeUtil {
	
	/**
	 * 62进制字符表(0~9, A~Z, a~z)
	 */
	private static final String Digit62XX = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	/**
	 * 十六进制数字字典表(0-f)
	 */
	public static final char[] Hex16Digit = (Digit62XX.substring(0, 16)).toLowerCase().toCharArray();
	
	/**
	 * 62进制数字字典表(0-z)
	 */
	public static final char[] Nex62Digit = Digit62XX.substring(0, 62).toCharArray();
	
	/**
	 * 字符串两个字符长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(2位)
	 */
	public static String as2(int num) {
		String src = String.valueOf(num);
		return StrsUtil.padhead(2, src, "0");
	}
	
	/**
	 * 字符串三个字符长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(3位)
	 */
	public static String as3(int num) {
		String src = String.valueOf(num);
		return StrsUtil.padhead(3, src, "0");
	}
	
	/**
	 * 字符串四个字符长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(4位)
	 */
	public static String as4(int num) {
		String src = String.valueOf(num);
		return StrsUtil.padhead(4, src, "0");
	}
	
	/**
	 * 字符串五个字符长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(5位)
	 */
	public static String as5(int num) {
		String src = String.valueOf(num);
		return StrsUtil.padhead(5, src, "0");
	}
	
	/**
	 * 字符串两个小数长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(2位小数)
	 */
	public static String rd2(double num) {
		String src = String.valueOf(num);
		// Exponent forms such as "1.0E-4" or "1.0E7" are written out in plain digits first.
		if (src.indexOf("E") != -1) {
			src = new BigDecimal(src).toPlainString();
		}
		// The plain text has a dot except for NaN, the infinities and whole values written from an
		// exponent form, such as "10000000".
		if (src.indexOf(".") == -1) {
			return (src + "." + as2(0));
		}
		// Zeros are appended before cutting so that short fractions are padded. Digits beyond the
		// limit are dropped, not rounded: 3.14159 gives "3.14" and 2.5 gives "2.50".
		String tmp = src + as2(0);
		int off = src.indexOf(".");
		// The kept length is the dot position, plus one, plus the digit count.
		int len = off + 1 + 2;
		return (tmp.substring(0, len));
	}
	
	/**
	 * 字符串三个小数长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(3位小数)
	 */
	public static String rd3(double num) {
		String src = String.valueOf(num);
		if (src.indexOf("E") != -1) {
			src = new BigDecimal(src).toPlainString();
		}
		if (src.indexOf(".") == -1) {
			return (src + "." + as3(0));
		}

		String tmp = src + as3(0);
		int off = src.indexOf(".");
		int len = off + 1 + 3;
		return (tmp.substring(0, len));
	}
	
	/**
	 * 字符串四个小数长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(4位小数)
	 */
	public static String rd4(double num) {
		String src = String.valueOf(num);
		if (src.indexOf("E") != -1) {
			src = new BigDecimal(src).toPlainString();
		}
		if (src.indexOf(".") == -1) {
			return (src + "." + as4(0));
		}

		String tmp = src + as4(0);
		int off = src.indexOf(".");
		int len = off + 1 + 4;
		return (tmp.substring(0, len));
	}
	
	/**
	 * 字符串五个小数长度(仅报警异常[无效数声明])
	 * @param num		目标数
	 * @return			数值(5位小数)
	 */
	public static String rd5(double num) {
		String src = String.valueOf(num);
		if (src.indexOf("E") != -1) {
			src = new BigDecimal(src).toPlainString();
		}
		if (src.indexOf(".") == -1) {
			return (src + "." + as5(0));
		}

		String tmp = src + as5(0);
		int off = src.indexOf(".");
		int len = off + 1 + 5;
		return (tmp.substring(0, len));
	}
	
	/**
	 * 将字节数组转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @return				返回16进制字符串
	 */
	public static String enhex(byte[] bytes) {
		return enhex(bytes, 0, bytes.length);
	}
	
	/**
	 * 将字节数组转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @param size			转换长度
	 * @return				返回16进制字符串
	 */
	public static String enhex(byte[] bytes, int size) {
		return enhex(bytes, 0, size);
	}
	
	/**
	 * 将字节数组转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @param start			开始索引
	 * @param size			转换长度
	 * @return				返回16进制字符串
	 */
	public static String enhex(byte[] bytes, int start, int size) {
		// The size is clamped to the bytes left after start. A zero or negative count gives an
		// empty string.
		final int spec = Math.min(size, bytes.length - start);
		
		StringBuffer buffer = new StringBuffer();
		for (int idx = 0; idx < spec; idx++) {
		    // The byte is sign-extended to int before shifting, so the masks below are what limit
		    // each value to one nibble. For example, 0xAB yields "ab".
		    int valH = (bytes[start + idx] >>> 4);
		    int valL = (bytes[start + idx] >>> 0);
		    
		    buffer.append(Hex16Digit[valH & 0x0F]);
		    buffer.append(Hex16Digit[valL & 0x0F]);
		}
		return buffer.toString();
	}
	
	/**
	 * 将字节数组逆序转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @return				返回16进制字符串
	 */
	public static String enhex_r(byte[] bytes) {
		return enhex_r(bytes, 0, bytes.length);
	}
	
	/**
	 * 将字节数组逆序转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @param size			转换长度
	 * @return				返回16进制字符串
	 */
	public static String enhex_r(byte[] bytes, int size) {
		return enhex_r(bytes, 0, size);
	}
	
	/**
	 * 将字节数组逆序转换成16进制字符串(注意兼容String.format格式输出)
	 * @param bytes			字节数组
	 * @param start			开始索引
	 * @param size			转换长度
	 * @return				返回16进制字符串
	 */
	public static String enhex_r(byte[] bytes, int start, int size) {
		final int len = bytes.length;
		// This walks from the last byte in range back to start, so bytes 0x12,0x34 give "3412".
		int idx = Math.min((size + start), len);
		
		StringBuffer buffer = new StringBuffer();
		for (idx -= 1; idx >= start; idx--) {
		    int valH = (bytes[idx] >>> 4);
		    int valL = (bytes[idx] >>> 0);
		    
		    buffer.append(Hex16Digit[valH & 0x0F]);
		    buffer.append(Hex16Digit[valL & 0x0F]);
		}
		return buffer.toString();
	}
	
	/**
	 * 将16进制字符串转换成字节数组
	 * @param bytes			16进制字符串
	 * @return				返回字节数组
	 */
	public static byte[] unhex(String bytes) {
		// A trailing odd character is ignored. A pair that is not hex throws
		// NumberFormatException.
		final int tlen = (bytes.length() / 2);
		final byte[] result = new byte[tlen];
		for (int idx = 0; idx < tlen; idx++) {
			final int sf = idx * 2;
			final int st = idx * 2 + 2;
			final String strs = bytes.substring(sf, st);
			final int val16 = Integer.parseInt(strs, 16);
			// Values above 127 wrap to negative bytes: "ff" becomes -1.
			result[idx] = (byte)(val16 & 0xFF);
		}
		return result;
	}
	
	/**
	 * 将16进制字符串逆序转换成字节数组
	 * @param bytes			16进制字符串
	 * @return				返回字节数组
	 */
	public static byte[] unhex_r(String bytes) {
		final int tlen = (bytes.length() / 2);
		final byte[] result = new byte[tlen];
		for (int idx = 0; idx < tlen; idx++) {
			final int sf = idx * 2;
			final int st = idx * 2 + 2;
			final String strs = bytes.substring(sf, st);
			final int val16 = Integer.parseInt(strs, 16);
			// The array is filled from the end, so "1234" gives bytes 0x34,0x12, the inverse of
			// enhex_r.
			result[tlen - idx - 1] = (byte)val16;
		}
		return result;
	}
	
	/**
	 * 将整型数据转换成16进制字符串
	 * @param value			整型数据
	 * @return				返回16进制字符串
	 */
	public static String int2str(int value) {
		long number = value, max = ~0L;
		number = number & max;
		// toByteArray returns the minimal two's-complement form, so the output length varies: 16
		// gives "10", 255 gives "00ff" and -1 gives "ff".
		BigInteger target = BigInteger.valueOf(value);
		return enhex(target.toByteArray());
	}
	
	/**
	 * 将整型数据转换成16进制字符串
	 * @param value			整型数据
	 * @return				返回16进制字符串
	 */
	public static String uint2str(int value) {
		long number = value, max = 4294967295L;//0xFF_FF_FF_FF;
		number = number & max;
		BigInteger target = BigInteger.valueOf(number);
		return enhex(target.toByteArray());
	}
	
	/**
	 * 将短整型(short)数据转换成16进制字符串
	 * @param value			短整型(short)数据
	 * @return				返回16进制字符串
	 */
	public static String short2str(int value) {
		long number = value, max = 65535L;//0xFF_FF;
		number = number & max;
		BigInteger target = BigInteger.valueOf(number);
		return enhex(target.toByteArray());
	}
	
	/**
	 * 获取UUID
	 * @param pre			前置符
	 * @return				返回UUID
	 */
	public final static String newUUID(String pre) {
		// A null prefix throws NullPointerException here.
		StringBuffer buff = new StringBuffer(pre);
		
		UUID uuid = new UUID();
		
		final String uxid = uuid.toString();
		// The UUID string is five hyphen-separated groups of 8-4-4-4-12 hex digits. These offsets
		// cut out each group without the hyphens.
		final String group1 = uxid.substring(0, 8);
		final String group2 = uxid.substring(9, 13);
		final String group4 = uxid.substring(19, 23);
		final String group5 = uxid.substring(24, 36);
		final String group3 = uxid.substring(14, 18);
		
		// 组合新SID
		buff.append(group3+group5);
		// The result is the prefix followed by the third, fifth, fourth, second and first groups,
		// giving 32 hex digits after the prefix.
		buff.append(group4+group2+group1);
		
		// The prefix is uppercased along with the digits.
		return buff.toString().toUpperCase();
	}
}

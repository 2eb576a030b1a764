package com.brirazo.toolkits;

import java.math.BigInteger;

/**
 * 提供有关byte[]变量的相关功能
 * 
 * 
 */
public final class ByteUtil {

	// 计数模式
	private static int BITS_USEMODE = 1;
	
	/**
	 * 计数方式: 逐次消去最低位的1
	 */
	private static final int COUNT_BITS_SPARSES = 1;
	
	/**
	 * 计数方式: 逐位右移累加
	 */
	private static final int COUNT_BITS_ITERATE = 2;

	/**
	 * 比较两个byte[]是否相等
	 * @param src			来源数组1
	 * @param dest			来源数组2
	 * @return				返回比较结果
	 */
	public static boolean same(byte[] src, byte[] dest) {
		BigInteger bsrc = new BigInteger(1, src);
		return src.length == dest.length && bsrc.equals(new BigInteger(1, dest));
	}
	
	/**
	 * 计算int类型数据中二进制为1的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为1的个数
	 */
	public static final int countOne(int value) {
		return countOne(32, value);
	}
	
	/**
	 * 计算byte类型数据中二进制为1的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为1的个数
	 */
	public static final int countOne(byte value) {
		return countOne(8, value);
	}
	
	/**
	 * 计算long类型数据中二进制为1的个数
	 * @param value			目标值
	 * @return				返回为1的个数
	 */
	public static final int countOne(long value) {
        return Long.bitCount(value);
	}
	
	/**
	 * 计算short类型数据中二进制为1的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为1的个数
	 */
	public static final int countOne(short value) {
		return countOne(16, value);
	}
	
	/**
	 * 计算byte[]类型数据中二进制为1的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @return				返回为1的个数
	 */
	public static final int countOne(byte[] array) {
		return countOne(array, 0, array.length);
	}
	
	/**
	 * 计算byte[]类型数据中二进制为1的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @param start			开始索引
	 * @return				返回为1的个数
	 */
	public static final int countOne(byte[] array, int start) {
		final int len = array.length;
		// The length defaults to the bytes left after start.
		return countOne(array, start, len - start);
	}
	
	/**
	 * 计算byte[]类型数据中二进制为1的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @param start			开始索引
	 * @param length		计算长度
	 * @return				返回为1的个数
	 */
	public static final int countOne(byte[] array, int start, int length) {
		final int size = array.length - start;
		// The length is clamped to the bytes left after start. A start past the end makes the size
		// negative, and the allocation throws.
		byte[] bytes = new byte[Math.min(size, length)];
		System.arraycopy(array, start, bytes, 0, bytes.length);
		// 按无符号数处理, 使bitCount统计的是1的个数
		return new BigInteger(1, bytes).bitCount();
	}
	
	/**
	 * 计算int类型数据中二进制为0的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为0的个数
	 */
	public static final int countZero(int value) {
		return (32 - countOne(32, value));
	}
	
	/**
	 * 计算byte类型数据中二进制为0的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为0的个数
	 */
	public static final int countZero(byte value) {
		return (8 - countOne(8, value));
	}
	
	/**
	 * 计算long类型数据中二进制为0的个数
	 * @param value			目标值
	 * @return				返回为0的个数
	 */
	public static final int countZero(long value) {
		// Long.bitCount counts the two's-complement bits, so -1L gives 64-64=0.
		return (64 - countOne(value));
	}
	
	/**
	 * 计算short类型数据中二进制为0的个数(这里使用简单的取巧算法)
	 * @param value			目标值
	 * @return				返回为0的个数
	 */
	public static final int countZero(short value) {
		return (16 - countOne(16, value));
	}
	
	/**
	 * 计算byte[]类型数据中二进制为0的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @return				返回为0的个数
	 */
	public static final int countZero(byte[] array) {
		return countZero(array, 0, array.length);
	}
	
	/**
	 * 计算byte[]类型数据中二进制为0的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @param start			开始索引
	 * @return				返回为0的个数
	 */
	public static final int countZero(byte[] array, int start) {
		// Passing the whole array length is harmless because the three-argument overload clamps it
		// to the bytes left after start.
		return countZero(array, start, array.length);
	}
	
	/**
	 * 计算byte[]类型数据中二进制为0的个数(这里使用java的BigInteger效率会高些)
	 * @param array			字节数组
	 * @param start			开始索引
	 * @param length		计算长度
	 * @return				返回为0的个数
	 */
	public static final int countZero(byte[] array, int start, int length) {
		final int len = Math.min(array.length - start, length);
		// Zeros are the total bits in the range minus the ones. For example, bytes 0x0F,0x01 give
		// 16-5=11.
		return (Math.max(len, 0) * 8 - countOne(array, start, length));
	}
	
	/**
	 * 计算指定位宽的整数中二进制为1的个数
	 * @param bsize			总bit位
	 * @param value			目标值
	 * @return				返回为1的个数
	 */
	private static final int countOne(int bsize, int value) {
		// For a negative value the widened int carries sign-extended ones, so the count is bsize
		// minus the ones in the complement. For example, byte 0xF0 (-16) gives ~(-16)=15, which
		// has 4 ones, so the result is 8-4=4.
		if (value < 0) {
			// 负数: 1的个数 = 总位数 - 取反后1的个数
			return (bsize - countOne(bsize, ~value));
		}
		
		int bits_count = 0;
		int vtemp = value;
		// Any BITS_USEMODE other than the two constants skips both loops and yields 0.
		if (BITS_USEMODE == COUNT_BITS_SPARSES) {
			while (vtemp > 0) {
				// Clearing the lowest set bit each pass makes the loop run once per one bit. For
				// example, 12 (1100) becomes 8, then 0, giving 2.
				vtemp = vtemp & (vtemp - 1);
				bits_count++;
			}
		} else if (BITS_USEMODE == COUNT_BITS_ITERATE) {
			while (vtemp > 0) {
				bits_count += vtemp & 1;
				// The value is non-negative here, so it reaches 0 after at most 31 shifts.
				vtemp = vtemp >>> 1;
			}
		}
		
		return bits_count;
	}
}

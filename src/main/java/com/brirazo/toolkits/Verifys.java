package com.brirazo.toolkits;

/**
 * 参数校验工具
 * 
 * 
 */
public final class Verifys {

	private Verifys() {
	}

	/**
	 * 非空校验
	 * @param value			目标值
	 * @return				原值
	 * @throws NullPointerException	值为null
	 */
	public static <T> T requireNotNull(T value) {
		if (value == null) {
			throw new NullPointerException("参数不能为null");
		}
		return value;
	}
}

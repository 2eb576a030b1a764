/*
 * Packs today's local date as year*10000 + month*100 + day, adding one because Calendar months
 * start at zero; getCDC2 keeps the last six digits.
 */
package com.brirazo.toolkits;

import java.util.Calendar;

/**
 * 日期编码(CDC)工具
 * 
 * 
 */
public final class CDCUtil {

	private CDCUtil() {
	}

	/**
	 * 当天日期 yyyyMMdd
	 */
	public static int getCDC() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 当天日期 yyMMdd
	 */
	public static int getCDC2() {
		return getCDC() % 1000000;
	}

	/**
	 * 当前为一年中的第几周
	 */
	public static int getZHOU() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}
}

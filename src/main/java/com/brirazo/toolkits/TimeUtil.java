/*
 * Time helpers in the default time zone: fixed patterns wrap format and parse, second counts run
 * from the Unix epoch or from BASE2K, and both waits swallow interruption.
 */
package com.brirazo.toolkits;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间日期相关工具(格式化、解析、等待)
 * 
 * 
 */
public final class TimeUtil {

	/**
	 * 2000-01-01 00:00:00(本地时区)的毫秒数
	 */
	private static final long BASE2K = parse("yyyy-MM-dd HH:mm:ss", "2000-01-01 00:00:00").getTime();

	private TimeUtil() {
	}

	/**
	 * 休眠指定毫秒(被中断时直接返回,不抛出异常)
	 * @param ms			毫秒数
	 */
	public static void block(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restoring the interrupt flag lets callers still see the interruption, though the
			// sleep ends early without an exception.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 在对象监视器上等待,直到被通知或超时
	 * @param lock			监视对象
	 * @param ms			最长等待毫秒数
	 */
	public static void waiton(Object lock, long ms) {
		// wait needs the lock's monitor held; zero ms waits until notified, and spurious wake-ups
		// can also end it.
		synchronized (lock) {
			try {
				lock.wait(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * 当前时间毫秒数
	 */
	public static long now() {
		return System.currentTimeMillis();
	}

	/* 当前时间格式化 */
	public static String getDate() {
		return getDate(new Date());
	}
	public static String getDateTime() {
		return getDateTime(new Date());
	}
	public static String getTime() {
		return getTime(new Date());
	}
	public static String getDateTimeEx() {
		return format("yyyyMMddHHmmss", new Date());
	}
	public static String getDateEx(long ms) {
		return format("yyyyMMdd", new Date(ms));
	}

	/* 指定时间格式化(null返回null) */
	public static String getDate(Date date) {
		return format("yyyy-MM-dd", date);
	}
	public static String getDateTime(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}
	public static String getTime(Date date) {
		return format("HH:mm:ss", date);
	}

	/* 文本解析(null返回null, 其后多余的文本如".0"被忽略) */
	public static Date getDate(String text) {
		return parse("yyyy-MM-dd", text);
	}
	public static Date getDateTime(String text) {
		return parse("yyyy-MM-dd HH:mm:ss", text);
	}

	/* 秒数转换 */
	public static int toTime(Date date) {
		// Seconds truncate toward zero and are cast to int; a null date maps to 0.
		return date == null ? 0 : (int) (date.getTime() / 1000L);
	}
	public static Date toDate(int time) {
		return new Date(time * 1000L);
	}
	public static int to2KTime(Date date) {
		return date == null ? 0 : (int) ((date.getTime() - BASE2K) / 1000L);
	}
	public static Date to2KDate(int time) {
		// 1000L widens the product to long, so large second counts do not overflow int.
		return new Date(BASE2K + time * 1000L);
	}

	private static String format(String pattern, Date date) {
		// A fresh SimpleDateFormat per call avoids sharing that class, which is not thread-safe.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			// DateFormat.parse stops at the first unparsed character, so a trailing ".0" is
			// ignored; text not fitting the pattern becomes an IllegalArgumentException.
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("时间格式错误[" + pattern + "]: " + text, e);
		}
	}
}

/*
 * Converts text and objects to int with 0 as the fallback, tests for blank text and formats
 * distances.
 */
package com.fenrorix.food.utils;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断字符串是否为null、空串或只有空白
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 字符串转整数，转换失败返回0
	 */
	public static int toInt(String str) {
		try {
			// trim lets " 12 " parse as 12, while null, "" or "1.5" throw and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 对象转整数：数字取整数部分，其它按字符串转换
	 */
	public static int toInt(Object obj) {
		return obj instanceof Number ? ((Number) obj).intValue() : toInt(String.valueOf(obj));
	}

	/**
	 * 距离(米)转为显示文字，如 850m、1.2km
	 */
	public static String toDistance(double meters) {
		if (meters < 1000)
			return (int) meters + "m";
		// Below 1000 the meters are truncated, so 999.9 gives "999m"; above that one decimal is
		// kept, so 1234 gives "1.2km".
		return String.format("%.1fkm", meters / 1000);
	}
}

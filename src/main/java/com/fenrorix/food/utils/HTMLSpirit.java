/*
 * Strips every stretch from < to the next >, leaving the text between tags.
 */
package com.fenrorix.food.utils;

/**
 * 去除文本中的HTML标签
 */
public class HTMLSpirit {

	public static String delHTMLTag(String htmlStr) {
		return htmlStr.replaceAll("<[^>]+>", "");
	}
}

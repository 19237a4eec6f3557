package com.fenrorix.food.utils;

/**
 * 去除文本中的HTML标签
 */
public class HTMLSpirit {

	public static String delHTMLTag(String htmlStr) {
		if (htmlStr == null)
			return "";
		htmlStr = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", ""); // 脚本
		htmlStr = htmlStr.replaceAll("(?is)<style[^>]*?>.*?</style>", ""); // 样式
		htmlStr = htmlStr.replaceAll("<[^>]+>", ""); // 其它标签
		return htmlStr.trim();
	}
}

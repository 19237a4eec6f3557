package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import java.io.Serializable;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLs implements Serializable {

	/**
	 * Values stored in objType by parseURL; OTHER means the key holds the whole path.
	 */
	public static final int URL_OBJ_TYPE_OTHER = 0x000;
	public static final int URL_OBJ_TYPE_NEWS = 0x001;
	public static final int URL_OBJ_TYPE_SOFTWARE = 0x002;
	public static final int URL_OBJ_TYPE_QUESTION = 0x003;
	public static final int URL_OBJ_TYPE_ZONE = 0x004;
	public static final int URL_OBJ_TYPE_BLOG = 0x005;
	public static final int URL_OBJ_TYPE_TWEET = 0x006;
	public static final int URL_OBJ_TYPE_QUESTION_TAG = 0x007;

	/**
	 * Matched with contains, so any host or path holding this text passes.
	 */
	private static final String URL_HOST = "oschina.net";// 域
	private static final String URL_WWW_HOST = "www.oschina.net";// 主页域
	private static final String URL_MY_HOST = "my.oschina.net";// 博客域
	private static final String URL_SPLITTER = "/";
	private static final String URL_UNDERLINE = "_";
	/**
	 * These prefixes include the host, so they are searched for in the full URL string.
	 */
	private static final String URL_TYPE_NEWS = "www.oschina.net/news/";// 新闻
	private static final String URL_TYPE_QUESTION = "www.oschina.net/question/";// 帖子
	private static final String URL_TYPE_QUESTION_TAG = "www.oschina.net/question/tag/";// 帖子
	private static final String URL_TYPE_SOFTWARE = "www.oschina.net/p/";// 开源软件
	private static final String URL_TYPE_ZONE = "my.oschina.net/u/";// 博客个人空间
	/**
	 * Blog and tweet prefixes carry no host and are only tried once the path is known to contain
	 * URL_MY_HOST.
	 */
	private static final String URL_TYPE_BLOG = "/blog/";// 博客详细
	private static final String URL_TYPE_TWEET = "/tweet/";// 动态详情

	/* api */
	public static final String SOFTWARECATALOG_LIST = "http://192.168.1.101/action/api/softwarecatalog_list";
	/**
	 * Fixed endpoint addresses; parseURL does not use them.
	 */
	public static final String SOFTWARETAG_LIST = "http://192.168.1.101/action/api/softwaretag_list";
	public static final String SOFTWARE_LIST = "http://192.168.1.101/action/api/software_list";
	public static final String SOFTWARE_DETAIL = "http://192.168.1.101/action/api/software_detail";
	public static final String POST_LIST = "http://192.168.1.101/action/api/post_list";
	public static final String POST_DETAIL = "http://192.168.1.101/action/api/post_detail";
	
	
	
	
	public static final String UPDATE_VERSION = "http://192.168.1.101/MobileAppVersion.xml";
	public static final String NEWS_LIST = "http://192.168.1.101/action/api/news_list";
	public static final String NEWS_DETAIL = "http://192.168.1.101/action/api/news_detail";
	public static final String COMMENT_LIST = "http://192.168.1.101/action/api/comment_list";
	public static final String COMMENT_PUB = "http://192.168.1.101/Admin_Api/post_message/";
	public static final String COMMENT_REPLY = "http://192.168.1.101/action/api/comment_reply";
	public static final String COMMENT_DELETE = "http://192.168.1.101/action/api/comment_delete";
	public static final String LOGIN_VALIDATE_HTTP = "http://192.168.1.101/action/api/login_validate";
	public static final String LOGIN_VALIDATE_HTTPS = "https://192.168.1.101/action/api/login_validate";
	public static final String NOTICE_CLEAR = "http://192.168.1.101/action/api/notice_clear";
	public static final String USER_NOTICE = "http://192.168.1.101/action/api/user_notice";
	public static final String USER_INFORMATION = "http://192.168.1.101/action/api/user_information";
	public static final String MY_INFORMATION = "http://192.168.1.101/action/api/my_information";
	public static final String PORTRAIT_UPDATE = "http://192.168.1.101/action/api/portrait_update";
	public static final String USER_UPDATERELATION = "http://192.168.1.101/action/api/user_updaterelation";
	public static final String BLOG_LIST = "http://192.168.1.101/action/api/blog_list";
	public static final String BLOG_DETAIL = "http://192.168.1.101/action/api/blog_detail";
	public static final String BLOGCOMMENT_LIST = "http://192.168.1.101/action/api/blogcomment_list";
	public static final String BLOGCOMMENT_PUB = "http://192.168.1.101/action/api/blogcomment_pub";
	public static final String BLOGCOMMENT_DELETE = "http://192.168.1.101/action/api/blogcomment_delete";
	public static final String ACTIVE_LIST = "http://192.168.1.101/action/api/active_list";
	public static final String MESSAGE_LIST = "http://192.168.1.101/action/api/message_list";
	public static final String MESSAGE_PUB = "http://192.168.1.101/action/api/message_pub";
	public static final String MESSAGE_DELETE = "http://192.168.1.101/action/api/message_delete";
	public static final String FRIENDS_LIST = "http://192.168.1.101/action/api/friends_list";
	public static final String SEARCH_LIST = "http://192.168.1.101/action/api/search_list";
	public static final String USERBLOG_LIST = "http://192.168.1.101/action/api/userblog_list";
	public static final String USERBLOG_DELETE = "http://192.168.1.101/action/api/userblog_delete";
	public static final String FAVORITE_LIST = "http://192.168.1.101/action/api/favorite_list";
	public static final String FAVORITE_DELETE = "http://192.168.1.101/action/api/favorite_delete";
	public static final String FAVORITE_ADD = "http://192.168.1.101/action/api/favorite_add";
	public static final String TWEET_LIST = "http://192.168.1.101/action/api/tweet_list";
	public static final String TWEET_DELETE = "http://192.168.1.101/action/api/tweet_delete";
	public static final String TWEET_PUB = "http://192.168.1.101/action/api/tweet_pub";
	public static final String TWEET_DETAIL = "http://192.168.1.101/action/api/tweet_detail";
	public static final String REPORT = "http://192.168.1.101/action/communityManage/report";
	public static final String HOST = "192.168.1.101";
	/**
	 * Schemes formatURL checks for; a path starting with either is passed through unchanged.
	 */
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	private static final String URL_API_HOST = "http://192.168.1.101/";

	public URLs() {
	}

	private int objType;
	private int objId;
	/**
	 * Starts empty so getObjKey returns a string, not null, for types where parseURL sets only
	 * objId.
	 */
	private String objKey = "";

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public static final URLs parseURL(String path) {
		// StringUtils.isEmpty decides emptiness; such input returns null before any parsing.
		if (StringUtils.isEmpty(path))
			return null;

		path = formatURL(path);

		URLs urls = null;
		URL url;
		try {
			url = new URL(path);

			// A host without URL_HOST skips every branch, so urls stays null and null is returned.
			if (url.getHost().contains(URL_HOST)) {
				urls = new URLs();

				if (path.contains(URL_WWW_HOST)) {
					// Example: with "123/x" after URL_TYPE_NEWS, parseObjId keeps "123", which
					// StringUtils.toInt turns into the objId, and the type is NEWS.
					if (path.contains(URL_TYPE_NEWS)) {
						urls.setObjId(StringUtils.toInt(parseObjId(path,URL_TYPE_NEWS)));
						urls.setObjType(URL_OBJ_TYPE_NEWS);
					} else if (path.contains(URL_TYPE_SOFTWARE)) {
						urls.setObjKey(parseObjKey(path, URL_TYPE_SOFTWARE));
						urls.setObjType(URL_OBJ_TYPE_SOFTWARE);
					} else if (path.contains(URL_TYPE_QUESTION)) {
						// The tag prefix begins with the question prefix, so it is tested inside
						// this branch; otherwise a tag link would be read as a question id.
						if (path.contains(URL_TYPE_QUESTION_TAG)) {
							urls.setObjKey(parseObjKey(path,URL_TYPE_QUESTION_TAG));
							urls.setObjType(URL_OBJ_TYPE_QUESTION_TAG);
						} else {
							// The id is the part after the first underscore: "100_200" passes
							// "200" to toInt. With no underscore, index 1 throws, and the catch
							// below makes the whole result null.
							urls.setObjId(StringUtils.toInt(parseObjId(path,URL_TYPE_QUESTION).split(URL_UNDERLINE)[1]));
							urls.setObjType(URL_OBJ_TYPE_QUESTION);
						}
					} else {
						urls.setObjKey(path);
						urls.setObjType(URL_OBJ_TYPE_OTHER);
					}
				} else if (path.contains(URL_MY_HOST)) {
					// Order matters: a path containing both "/u/5" and "/blog/77" is typed BLOG,
					// with parseObjId yielding "77", because blog is tested before zone.
					if (path.contains(URL_TYPE_BLOG)) {
						urls.setObjId(StringUtils.toInt(parseObjId(path, URL_TYPE_BLOG)));
						urls.setObjType(URL_OBJ_TYPE_BLOG);
					} else if (path.contains(URL_TYPE_TWEET)) {
						urls.setObjId(StringUtils.toInt(parseObjId(path,URL_TYPE_TWEET)));
						urls.setObjType(URL_OBJ_TYPE_TWEET);
					} else if (path.contains(URL_TYPE_ZONE)) {
						urls.setObjId(StringUtils.toInt(parseObjId(path,URL_TYPE_ZONE)));
						urls.setObjType(URL_OBJ_TYPE_ZONE);
					} else {
						// p points just past the my host and its slash. A single segment such as
						// "abc" has no further slash, so it becomes a ZONE key; deeper paths fall
						// to OTHER with the full path as key.
						int p = path.indexOf(URL_MY_HOST)+ (URL_MY_HOST + URL_SPLITTER).length();
						String str = path.substring(p);
						if (!str.contains(URL_SPLITTER)) {
							urls.setObjKey(str);
							urls.setObjType(URL_OBJ_TYPE_ZONE);
						} else {
							urls.setObjKey(path);
							urls.setObjType(URL_OBJ_TYPE_OTHER);
						}
					}
				} else {
					urls.setObjKey(path);
					urls.setObjType(URL_OBJ_TYPE_OTHER);
				}
			}
		} catch (Exception e) {
			// Malformed URLs and failed splits alike end here and yield null, even if urls was
			// already created.
			e.printStackTrace();
			urls = null;
		}
		return urls;
	}

	private static final String parseObjId(String path, String url_type) {
		String objId;

		// Uses the first occurrence of the prefix and returns the text up to the next slash, e.g.
		// "77/edit" gives "77"; the caller converts it with StringUtils.toInt.
		int p = path.indexOf(url_type) + url_type.length();
		String str = path.substring(p);
		if (str.contains(URL_SPLITTER)) {
			objId = str.split(URL_SPLITTER)[0];
		} else {
			objId = str;
		}
		return objId;
	}

	private static final String parseObjKey(String path, String url_type) {
		String objKey;

		// Decodes percent escapes in the whole path before locating the prefix, using the
		// single-argument URLDecoder.decode, which relies on the platform default charset.
		path = URLDecoder.decode(path);

		// Example: a software link ending in "/p/foo?x=1" yields key "foo"; without "?" the rest
		// of the path is kept, slashes included.
		int p = path.indexOf(url_type) + url_type.length();
		String str = path.substring(p);
		// "?" must be escaped, split() takes a regular expression
		if (str.contains("?"))
			objKey = str.split("\\?")[0];
		else
			objKey = str;
		return objKey;
	}

	private static final String formatURL(String path) {
		if (path.startsWith(HTTP) || path.startsWith(HTTPS)) {
			return path;
		}
		return HTTP + URLEncoder.encode(path);
	}
}

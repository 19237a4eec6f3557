/*
 * Holds one home-page ad read from a JSON object. The fields are private with getters only, so
 * parse is the only code here that sets them.
 */
package com.fenrorix.food.model;

import org.json.JSONObject;

/**
 * 首页轮播广告：图片、标题、日期、内容
 */
@SuppressWarnings("serial")
public class Ad extends Entity {

	private String pic = "";
	private String title = "";
	private String date = "";
	private String content = "";

	/**
	 * Keys: pk_ad, src_pic, title, createtime, content; a missing key leaves "".
	 */
	public static Ad parse(JSONObject jsonObject) {
		Ad ad = new Ad();
		// optInt gives 0 when pk_ad is missing or not a number.
		ad.setId(jsonObject.optInt("pk_ad"));
		ad.pic = jsonObject.optString("src_pic");
		ad.title = jsonObject.optString("title");
		ad.date = jsonObject.optString("createtime");
		ad.content = jsonObject.optString("content");
		return ad;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Holds one third-party account bound to a user, filled by parse from one entry of a user's
 * "thirds" array. Every field defaults to "" and parse reads only with optString, so a missing key
 * leaves empty text rather than null and does not throw.
 */
package com.fenrorix.food.model;

import org.json.JSONObject;

/**
 * 用户绑定的第三方帐号（QQ、微博、微信）
 */
@SuppressWarnings("serial")
public class UserThird extends Base {

	/**
	 * The bind type codes; the type field holds these numbers as text, so type "2" matches
	 * BIND_WEIBO only after one side is converted.
	 */
	public final static int BIND_QQ = 1;
	public final static int BIND_WEIBO = 2;
	public final static int BIND_WEIXIN = 3;

	private String type = "";    //1 QQ, 2 微博, 3 微信
	private String unionid = ""; //第三方帐号标识
	private String name = "";    //昵称
	private String sex = "";
	private String city = "";
	private String face = "";    //头像
	private String birthday = "";

	/**
	 * One entry of the user's "thirds" array; the keys are those of bindUserThird.
	 */
	public static UserThird parse(JSONObject jsonObject) {
		UserThird third = new UserThird();
		third.type = jsonObject.optString("type");
		// The server keys differ from the field names: third_id fills unionid, nickname fills name
		// and src_pic fills face.
		third.unionid = jsonObject.optString("third_id");
		third.name = jsonObject.optString("nickname");
		third.sex = jsonObject.optString("sex");
		third.city = jsonObject.optString("city");
		third.face = jsonObject.optString("src_pic");
		third.birthday = jsonObject.optString("birthday");
		return third;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getBirthday() {
		return birthday;
	}
}

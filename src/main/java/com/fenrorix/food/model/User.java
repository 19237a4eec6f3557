/*
 * Builds a logged-in user from a server JSON reply and holds the account, profile, optional cook
 * data and bound third-party accounts. The stream form of parse checks the errorCode envelope and
 * hands the "result" object to the JSONObject form. That form fills the fields and passes the
 * "cooker" object to Cooker.parse and each "thirds" entry to UserThird.parse. Either form gives
 * null on a JSON error, so callers must check for null. Neither form sets pwd or rememberMe.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户：帐号资料、厨师资料和绑定的第三方帐号
 */
@SuppressWarnings("serial")
public class User extends Base {

	private int uid;
	private String account = "";  //帐号
	private String name = "";     //昵称
	private String pwd = "";      //登录密码，只存在本地
	private String mobile = "";
	private String face = "";     //头像
	private String sex = "";
	private String birthday = "";
	private String city = "";
	private boolean rememberMe;
	private Cooker cooker;        //不是厨师时为 null
	/**
	 * Never null: parse appends to it, and getThirds hands out this same list, so changes a caller
	 * makes show up here.
	 */
	private List<UserThird> thirds = new ArrayList<UserThird>();

	/**
	 * Reads {"errorCode":1,"result":{user}}. Gives null when the reply is not a success.
	 */
	public static User parse(InputStream stream) throws IOException, AppException {
		try {
			JSONObject jsonObject = getJSON(inputStream2String(stream));
			// StringUtils.toInt turns a non-numeric errorCode into 0, so it fails like any code
			// other than 1. A missing errorCode makes getString throw, which ends in the catch.
			if (StringUtils.toInt(jsonObject.getString("errorCode")) != 1) {
				return null;
			}
			return parse(jsonObject.getJSONObject("result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * pk_user is required (null without it); the other keys are optional. "cooker" is there only
	 * for cooks, "thirds" lists the bound accounts.
	 */
	public static User parse(JSONObject jsonObject) throws IOException, AppException {
		User user = new User();
		try {
			// getString makes pk_user mandatory: without it a JSONException returns null for the
			// whole user, and a present but non-numeric value gives uid 0. optString gives "" for
			// each missing key below, so those fields never become null.
			user.uid = StringUtils.toInt(jsonObject.getString("pk_user"));
			user.account = jsonObject.optString("account");
			user.name = jsonObject.optString("username");
			user.mobile = jsonObject.optString("mobile");
			user.face = jsonObject.optString("id_pic");
			user.sex = jsonObject.optString("sex");
			user.birthday = jsonObject.optString("birthday");
			user.city = jsonObject.optString("city");
			// isNull is true both for a missing key and for JSON null, so cooker stays null for
			// non-cooks. A cooker value that is not an object throws, and the whole parse returns
			// null.
			if (!jsonObject.isNull("cooker")) {
				user.cooker = Cooker.parse(jsonObject.getJSONObject("cooker"));
			}
			JSONArray ja = jsonObject.optJSONArray("thirds");
			// The ja != null test in the loop condition covers a missing or non-array "thirds" and
			// leaves the list empty. An entry that is not an object throws and drops the whole
			// user.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				user.thirds.add(UserThird.parse(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return user;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public Cooker getCooker() {
		return cooker;
	}

	public List<UserThird> getThirds() {
		return thirds;
	}
}

/*
 * Holds the user's profile and account figures and builds them from a server reply. parse reads
 * the stream, puts the "error" code into a Result and, only when res.OK() passes, copies fields
 * from the "result" object into a new instance. Otherwise it returns null. Several fields are
 * filled with fixed empty or zero values instead of reply data. Apart from setDevplatform, which
 * stores nothing, the accessors read and write fields directly.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformation extends Entity {
	private int type;  //0. 帐号用户 1.手机用户
	private String name;
	private String face;    //头像
	private String from;     //来自
	private int gender;     //性别   1. 男 0.女	
	private String expertise;//专业
	private String truename;//真实姓名
	private int followerscount = 0;  //关注数
	private int favoritecount = 0;
	private int fanscount = 0;
	private String devplatform;
	private String mobile;
	private int orders;
	private int gifts;
	private int cards;
	/**
	 * Filled by Float.valueOf on the reply's "money" string, so a non-numeric value throws
	 * NumberFormatException out of parse.
	 */
	private float money;

	private String jointime;
	private String paypassword;
	
	public String getJointime() {
		return jointime;
	}

	public void setJointime(String jointime) {
		this.jointime = jointime;
	}

	/**
	 * 性别
	 * @return
	 */
	public int getGender() {
		return gender;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}
	
	public String getDevplatform() {
		return devplatform;
	}

	
	public String getMobile() {
		return mobile;
	}
	/**
	 * 设置手机
	 * 
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

		/**
	 * 设置真实姓名
	 * 
	 * @param truename
	 */
	public void setTruename(String truename) {
		this.truename = truename;
	}
	
	
	/**
	 * 专长
	 * @return
	 */
	public String getExpertise() {
		return expertise;
	}

	public void setExpertise(String expertise) {
		this.expertise = expertise;
	}
	
	
	/**
	 * 用户名字
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置用户名字
	 * @param name
	 */
	public void setName(String name) {
		this.name =name;
	}
	
	/**
	 * 用户头像
	 * @return
	 */
	public String getFace() {
		return face;
	}
	
	/**
	 * 设置用户头像
	 * @param face
	 */
	public void setFace(String face) {
		this.face =face;
	}

	
	
	public String getFrom() {
		return from;
	}
	/**
	 * 设置来自
	 * @param from
	 */
	public void setFrom(String from) {
		this.from = from;
	}
	
	
	public int getFavoritecount() {
		return favoritecount;
	}
	public void setFavoritecount(int favoritecount) {
		this.favoritecount = favoritecount;
	}

	public int getFanscount() {
		return fanscount;
	}
	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}
	
	
	/**
	 * 认证类型
	 * @return
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取关注数
	 * @return
	 */
	public int getFollowerscount() {
		return followerscount;
	}

	/**
	 * 设置关注数
	 * @param followerscount
	 */
	public void setFollowerscount(int followerscount) {
		this.followerscount = followerscount;
	}
	

	
	/**
	 * 解析用户信息
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 * @throws JSONException 
	 */
	public static MyInformation parse(InputStream inputStream) throws IOException,
			AppException, JSONException {
		// Stays null unless the reply parses as JSON and its code passes res.OK(), so callers must
		// handle a null result.
		MyInformation user = null;
 
			String response = inputStream2String(inputStream);
			JSONObject jsonObject = null;
			try {
				// A malformed reply is only printed here: jsonObject stays null and parse returns
				// null instead of throwing.
				jsonObject = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(jsonObject!=null)
			{
				Result res = new Result();
				// The code comes from the "error" key, and errorMessage is also required; a
				// missing key throws JSONException out of parse.
				res.setErrorCode(StringUtils.toInt(jsonObject.getString("error")));
				res.setErrorMessage(jsonObject.getString("errorMessage"));
				
				// This runs before the code check, so a reply with no "result" object throws
				// JSONException even when the code reports failure.
				JSONObject userObject = jsonObject.getJSONObject("result");
				if(res != null && res.OK())
				{
					user = new MyInformation();
					user.setType(StringUtils.toInt(userObject.getString("create_type")));
					// Type 1 takes its name from "username" and type 0 from "account"; any other
					// type leaves the name null.
					if(user.getType() == 1)      //手机
					{
						user.setName(userObject.getString("username"));   
					}
					else if(user.getType() == 0) //普通帐号
					{
						user.setName(userObject.getString("account"));   
					}
					// Each key read with getString here is required, and a missing key throws
					// JSONException out of parse.
					user.setJointime(userObject.getString("jointime"));   //账号创建日期
					user.setPaypassword(userObject.getString("pay_password"));   //支付密码
					user.setOrders(StringUtils.toInt(userObject.getString("orders")));   //订单
					user.setGifts(StringUtils.toInt(userObject.getString("gifts")));   //礼品
					user.setGifts(StringUtils.toInt(userObject.getString("cards")));   //卡
					// The only key read with a has() check before its first read; if it is
					// missing, face stays null.
					if(userObject.has("id_pic"))
						user.setFace(userObject.getString("id_pic"));
					// From, platform, expertise and the three counts are not read from the reply
					// and get fixed empty or zero values.
					user.setFrom("");
					user.setDevplatform("");
					user.setMobile(userObject.getString("mobile"));
					// The true name reuses the "username" value, so for type 1 users it matches
					// the name.
					user.setTruename(userObject.getString("username"));
					user.setExpertise("");
					user.setFavoritecount(0);
					user.setFanscount(0);
					user.setFollowerscount(0);
					user.setMoney(Float.valueOf(userObject.getString("money")));
					
					// These guarded calls run last, so when the keys are present they decide the
					// stored orders, gifts and cards values.
					if(userObject.has("orders"))
					{
						user.setOrders(StringUtils.toInt(userObject.getString("orders")));   //订单
					}
						
					if(userObject.has("gifts"))
					{
						user.setGifts(StringUtils.toInt(userObject.getString("gifts")));   //礼品
					}
					
					if(userObject.has("cards"))
					{
						user.setCards(StringUtils.toInt(userObject.getString("cards")));   //卡
					}					
				}
			}   

		return user;
	}
	
	
	//个人信息
	private void setOrders(int value){
		orders = value;
	}
	
	public int getOrders(){
		return orders;
	}
	
	public void setGifts(int value){
		gifts = value;
	}
	
	public int getGifts(){
		return gifts;
	}
	
	public void setCards(int value){
		cards = value;
	}
	
	public int getCards(){
		return cards;
	}
	
	// the platform value is not stored
	private void setDevplatform(String devplatform) {
	}
	

	/**
	 * 用户的姓名
	 * @return
	 */
	public String getTruename() {
		return truename;
	}

	public String getPaypassword() {
		return paypassword;
	}

	public void setPaypassword(String paypassword) {
		this.paypassword = paypassword;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}

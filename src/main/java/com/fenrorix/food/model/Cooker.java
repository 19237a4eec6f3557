/*
 * Holds one cook's profile as parsed from a JSON object. parse converts "pk_cooker" and
 * "fk_restaurant" to ints and copies the remaining values through the setters; the other methods
 * are plain getters and setters. String fields start as empty strings, so keys that parse skips
 * leave "" rather than null.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class Cooker extends Base {

	private int cookerid;
	/**
	 * Id of the restaurant this cook belongs to, read from "fk_restaurant".
	 */
	private int fkRest;
	private String cookerName = "";
	private String restName = "";
	private String restAddress = "";
	private String age = "";
	private String cardNum = "";
	private String qq = "";

	private String checkState = "";
	private String mobile = "";
	private String workExp = "";
	private String workYear = "";
	
	private String src_pic="";

	/**
	 * A null jsonObject yields an empty Cooker with default values. Any JSONException, for example
	 * a missing "qq" key, discards the partly filled object and returns null, so null comes back
	 * only on a parse error.
	 */
	public static Cooker parse(JSONObject jsonObject) throws IOException,
			AppException {
		Cooker entity = new Cooker();
		if (jsonObject != null) {
			try {
				entity.cookerid=StringUtils.toInt(jsonObject.getString("pk_cooker"));
                entity.fkRest=StringUtils.toInt(jsonObject.getString("fk_restaurant"));
				entity.setCookerName(jsonObject.getString("name"));
				// "rest_name" and "rest_address" are optional. has() guards them, so their absence
				// keeps the "" defaults instead of failing the whole parse.
				if(jsonObject.has("rest_name")){
				entity.setRestName(jsonObject.getString("rest_name"));
				}
				if(jsonObject.has("rest_address")){
				entity.setRestAddress(jsonObject.getString("rest_address"));
				}
				// Unlike the two keys above, these keys are required. getString throws for any
				// missing one, which makes parse return null.
				entity.setAge(jsonObject.getString("age"));
                entity.setCardNum(jsonObject.getString("card_num"));
                entity.setQq(jsonObject.getString("qq"));
                entity.setCheckState(jsonObject.getString("check_state"));
                entity.setMobile(jsonObject.getString("mobile"));
                entity.setWorkExp(jsonObject.getString("work_exp"));
                entity.setWorkYear(jsonObject.getString("work_year"));
               
                
                // isNull is true both when "src_pic" is absent and when it holds JSON null. Either
                // case keeps src_pic at its "" default.
                if(! jsonObject.isNull("src_pic")){
                	entity.setSrc_pic(jsonObject.getString("src_pic"));
                }
			} catch (JSONException e) {
				e.printStackTrace();
				entity = null;
			}
		}

		return entity;
	}

	public int getCookerid() {
		return cookerid;
	}

	public void setCookerid(int cookerid) {
		this.cookerid = cookerid;
	}

	public int getFkRest() {
		return fkRest;
	}

	public void setFkRest(int fkRest) {
		this.fkRest = fkRest;
	}

	public String getCookerName() {
		return cookerName;
	}

	public void setCookerName(String cookerName) {
		this.cookerName = cookerName;
	}

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public String getRestAddress() {
		return restAddress;
	}

	public void setRestAddress(String restAddress) {
		this.restAddress = restAddress;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getCheckState() {
		return checkState;
	}

	public void setCheckState(String checkState) {
		this.checkState = checkState;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getWorkYear() {
		return workYear;
	}

	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}

	public String getSrc_pic() {
		return src_pic;
	}

	public void setSrc_pic(String src_pic) {
		this.src_pic = src_pic;
	}

}

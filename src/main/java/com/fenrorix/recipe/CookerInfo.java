/*
 * Holds what a cook's application form contains so it can be previewed: nine text fields and one
 * picture. Every field has a plain getter and setter pair, and no method checks or converts a
 * value, so age and work age stay as the text that was typed.
 */
package com.fenrorix.recipe;

import android.graphics.Bitmap;

/**
 * 厨师申请表的内容，用于预览（不是服务器上的 Cooker）
 */
public class CookerInfo {

	/**
	 * Every text field starts as an empty string, so a preview can show any field before it is
	 * set; a setter given null stores null.
	 */
	private String cookerName = "";
	private String idcard = "";
	private String age = "";
	private String contact = "";
	private String qq = "";
	private String restName = "";
	private String restAddress = "";
	private String workAge = "";
	private String workInfo = "";
	/**
	 * The only field without a default; it stays null until setBitmap is called.
	 */
	private Bitmap bitmap;

	public String getCookerName() {
		return cookerName;
	}

	public void setCookerName(String cookerName) {
		this.cookerName = cookerName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getQQ() {
		return qq;
	}

	public void setQQ(String qq) {
		this.qq = qq;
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

	public String getWorkAge() {
		return workAge;
	}

	public void setWorkAge(String workAge) {
		this.workAge = workAge;
	}

	public String getWorkInfo() {
		return workInfo;
	}

	public void setWorkInfo(String workInfo) {
		this.workInfo = workInfo;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

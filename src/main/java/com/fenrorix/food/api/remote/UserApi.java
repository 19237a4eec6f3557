/*
 * Sends account requests: login by mobile and code, registration, third-party login and binding,
 * profile, password and mobile changes, avatar upload and verification codes. Each static method
 * builds or extends a RequestParams and posts or gets it through ApiHttpClient with the caller's
 * handler, which alone receives the outcome. getSinaWeiboUserInfo instead uses the client returned
 * by ApiHttpClient.getHttpClient against the absolute AppConfig.WEIBO_URL. getCode and checkCode
 * both send the number under mobileNum to Api_Admin/ paths. login sends mobile and code to
 * Api_User/.
 */
package com.fenrorix.food.api.remote;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用户接口
 */
public class UserApi extends BaseApi {

	public static void updatePayPassword(int uid, String password,
			String newPassword, AsyncHttpResponseHandler handler) {
		// password is the current pay password and newPassword its replacement; the login password
		// is changed separately by updateLoginPassword.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("password", password);
		params.put("newPassword", newPassword);
		ApiHttpClient.post("Api_User/update_pay_password/", params, handler);
	}

	/**
	 * 修改用户名
	 * 
	 * @param uid
	 * @param name
	 * @param handler
	 */
	public static void changeUserName(int uid, String name,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// The new name is sent under the key account, not name.
		params.put("account", name);
		ApiHttpClient.post("Api_User/updateAccount/", params, handler);
	}

	/**
	 * 添加用户的意见
	 * 
	 * @param uid
	 * @param message
	 * @param handler
	 */
	public static void giveMyAdvice(int uid, String message,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("message", message);
		ApiHttpClient.post("Api_User/addUserAdvice/", params, handler);
	}

	/**
	 * 登陆
	 * 
	 * @param username
	 * @param code
	 * @param handler
	 */
	public static void login(String username, String code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The username argument is sent under the key mobile, and code is sent in place of a
		// password.
		params.put("mobile", username);
		params.put("code", code);
		ApiHttpClient.post("Api_User/loginUser/", params, handler);
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 * @param password
	 * @param mobile
	 * @param handler
	 */
	public static void register(String username, String password,
			String mobile, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("password", password);
		params.put("mobile", mobile);

		ApiHttpClient.post("Api_User/registerUser/", params, handler);
	}

	/**
	 * 使用第三方登录
	 * 
	 * @param type
	 * @param username
	 * @param thirdId
	 * @param icon
	 * @param handler
	 */
	public static void thirdRegister(int type, String username,
			String thirdId, String icon, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// type is sent as an int under create_type and icon under id_pic; the endpoint is
		// loginUserThird, so this call logs in with the third-party id.
		params.put("create_type", type);
		params.put("username", username);
		params.put("third_id", thirdId);
		params.put("id_pic", icon);
		ApiHttpClient.post("Api_User/loginUserThird/", params, handler);
	}

	/**
	 * 获取用户是否第一次登陆
	 * 
	 * @param type
	 * @param third_id
	 * @param handler
	 */
	public static void getUserThird(String type, String third_id,
			AsyncHttpResponseHandler handler) {
		System.out.println("getUserThird");
		RequestParams params = new RequestParams();
		// type is a String here, while thirdRegister sends an int create_type for the same kind of
		// value.
		params.put("type", type);
		params.put("third_id", third_id);
		ApiHttpClient.get("Api_User/getUserByThird/", params, handler);
	}

	public static void getSinaWeiboUserInfo(String token, String uid,
			AsyncHttpResponseHandler handle) {
		// The relative-path helpers are not used here. The client from ApiHttpClient.getHttpClient
		// sends a GET to the absolute AppConfig.WEIBO_URL with access_token and uid.
		AsyncHttpClient client = ApiHttpClient.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		params.put("uid", uid);
		client.get(AppConfig.WEIBO_URL, params, handle);
	}

	public static void checkCode(String mobile, String code,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// mobile goes out under mobileNum, the same key getCode uses when asking for the code.
		params.put("mobileNum", mobile);
		params.put("code", code);

		ApiHttpClient.post("Api_Admin/getCodeState/", params, handler);
	}

	public static void updatePassword(String mobile,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The mobile number is sent under the key username, and nothing else is sent.
		params.put("username", mobile);

		ApiHttpClient.post("Api_User/resetUserPwd/", params, handler);
	}

	public static void updateUserInfo(String uid, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// uid, a String here, is added to the caller's RequestParams, so the object passed in is
		// changed.
		params.put("uid", uid);
		ApiHttpClient.post("Api_User/updateUserInfo/", params, handler);
	}

	/**
	 * 通过user id ,获得用户的信息
	 * 
	 * @param uid
	 * @param handler
	 */
	public static void getUserInfo(int uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		ApiHttpClient.get("Api_User/getUserInfoById/", params, handler);

	}

	public static void getUserInfoV2(int uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// Same request as getUserInfo but sent to the getUserInfoByIdV2 path.
		ApiHttpClient.get("Api_User/getUserInfoByIdV2/", params, handler);

	}

	public static void getCode(String mobile, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// This is a GET, while checkCode, which sends the code back, is a POST.
		params.put("mobileNum", mobile);
		ApiHttpClient.get("Api_Admin/getValidCode/", params, handler);

	}

	/**
	 * 修改登录密码
	 * 
	 * @param uid
	 * @param password
	 * @param newPassword
	 * @param handler
	 */
	public static void updateLoginPassword(int uid, String password,
			String newPassword, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Same field names as updatePayPassword, but the request goes to updatePassword, which
		// holds the login password.
		params.put("uid", uid);
		params.put("password", password);
		params.put("newPassword", newPassword);
		ApiHttpClient.post("Api_User/updatePassword/", params, handler);		
	}

	/**
	 * 根据三方登陆的信息进行修改
	 * 
	 * @param nickname
	 * @param sex
	 * @param city
	 * @param src_pic
	 * @param birthday
	 * @param type
	 * @param third_id
	 * @param handler
	 */
	public static void updateUserThird(String nickname, String sex,
			String city, String src_pic, String birthday, String type,
			String third_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// No uid is sent; the account is picked out only by type and third_id.
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("city", city);
		params.put("src_pic", src_pic);
		params.put("birthday", birthday);
		params.put("type", type);
		params.put("third_id", third_id);
		ApiHttpClient.post("Api_User/updateUserThird/", params, handler);

	}

	public static void bindUserThird(String uid, String nickname, String sex,
			String city, String src_pic, String birthday, String type,
			String third_id, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Same fields as updateUserThird plus uid, posted to bindUserThird to attach the
		// third-party identity to that user.
		params.put("uid", uid);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("city", city);
		params.put("src_pic", src_pic);
		params.put("birthday", birthday);
		params.put("type", type);
		params.put("third_id", third_id);
		ApiHttpClient.post("Api_User/bindUserThird/", params, handler);

	}

	/**
	 * 更新用户手机号码
	 * 
	 * @param uid
	 * @param mobile
	 * @param handler
	 */
	public static void updateMobile(int uid, String mobile,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The path is bindMobileThird, though only uid and mobile are sent.
		params.put("uid", uid);
		params.put("mobile", mobile);
		ApiHttpClient.post("Api_User/bindMobileThird/", params, handler);

	}

	/**
	 * 修改用户的头像
	 * 
	 * @param uid
	 * @param file
	 * @param handler
	 */
	public static void updateUserAvater(int uid, File file,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		try {
			// RequestParams.put with a File throws FileNotFoundException if the file cannot be
			// opened; otherwise the file is attached as a multipart part under uploadFile.
			params.put("uploadFile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("没有找到文件");
		}
		// The POST is sent even after the catch above runs, and then it carries only uid.
		ApiHttpClient.post("Api_User/updateUserIcon/", params, handler);
	}

}

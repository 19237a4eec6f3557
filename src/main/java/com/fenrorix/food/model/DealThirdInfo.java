/*
 * Carries a third-party account through binding or login against the server. A caller fills the
 * public thirdInfo, then calls beginDeal with TYPE_BIND or TYPE_LOGIN. Binding posts the profile
 * for the current user, while login first asks the server whether this type and unionid are known.
 * The three response handlers share context and thirdInfo and chain into one another. An unknown
 * login either binds to the logged-in user or opens the bind screen; a known one saves the
 * returned user, then sends updated profile data.
 */
package com.fenrorix.food.model;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.ui.UIHelper;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方信息处理
 */
public class DealThirdInfo { 
	//1=绑定，2=登录
	public final static int TYPE_BIND = 1;
	public final static int TYPE_LOGIN = 2;
	
	/**
	 * Set by beginDeal and cast to Activity by the bind and update success handlers, so the
	 * Context passed in must be an Activity for those paths to show the user screen.
	 */
	private Context context;
	
	//处理类型标示，绑定或直接获取
	private int dealType=0;

	/**
	 * 处理第三方信息
	 * 
	 * @param type
	 * @param context
	 */
	public void beginDeal(int type,Context context) { 
		// Both fields are stored before any request is sent, so the asynchronous handlers find
		// them when the response arrives.
		this.dealType=type;
		this.context=context;
		if(dealType == TYPE_BIND)
		{
			// Requires a non-null AppConfig.currentUser, since getUid is called on it without a
			// check.
			UserApi.bindUserThird(String.valueOf(AppConfig.currentUser.getUid()),thirdInfo.getName(),thirdInfo.getSex(),thirdInfo.getCity(),thirdInfo.getFace(),thirdInfo.getBirthday(),thirdInfo.getType(),thirdInfo.getUnionid(),bindUserHandler);
		}
		else if(dealType == TYPE_LOGIN){
			UserApi.getUserThird(thirdInfo.getType(), thirdInfo.getUnionid(),getUserThirdHandler);
		}else{
			System.out.print("三方信息处理错误:没有合适的类型!");
		}
	}
	
	
	/**
	 * Must be filled before beginDeal, because both request paths read its fields while building
	 * the call.
	 */
	public UserThird thirdInfo=new UserThird();
	/**
	 * 绑定第三方用户信息
	 */
	private AsyncHttpResponseHandler bindUserHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				client.getHttpContext();

				UIHelper.showUserInfo((Activity) context);
				// The type string must parse as an integer. Otherwise parseInt throws and the
				// catch reports failure through onFailure, even though the user screen has already
				// been shown.
				AppConfig.third_type=Integer.parseInt(thirdInfo.getType());
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

			AppContext.showToast("绑定用户数据失败");			
		}
	};
	
	/**
	 * 获取指定第三方信息
	 */
	private AsyncHttpResponseHandler getUserThirdHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				client.getHttpContext();
				
				// The body bytes are read twice: once here as text to inspect errorCode, and again
				// below through a fresh stream for User.parse.
				String response_json=Base.inputStream2String(new ByteArrayInputStream(responseBody));
				
				try {
					JSONObject jsonObject = new JSONObject(response_json);
					// errorCode 0 is treated as "no account linked to this third-party id"; any
					// other value means one was found.
					int response_code = Integer.valueOf(jsonObject.getString("errorCode"));
					String response_msg = jsonObject.getString("errorMessage");
					if(response_code==0){//没有找到数据
						// A bind request is sent only when a user object exists and the app
						// reports a logged-in session. In both other cases the third-party type is
						// recorded and the bind screen opens.
						if(AppConfig.currentUser != null)
						{
							//当前用户正在登录状态
							if(AppContext.instance().isLogin())
							{
								UserApi.bindUserThird(String.valueOf(AppConfig.currentUser.getUid()),thirdInfo.getName(),thirdInfo.getSex(),thirdInfo.getCity(),thirdInfo.getFace(),thirdInfo.getBirthday(),thirdInfo.getType(),thirdInfo.getUnionid(),bindUserHandler);
							}
							else
							{
								AppConfig.third_type=Integer.parseInt(thirdInfo.getType());
								UIHelper.showBindActivity(context);
							}
						}
						else
						{
							AppConfig.third_type=Integer.parseInt(thirdInfo.getType());
							UIHelper.showBindActivity(context);
						}
					}
					else{//找到
						// The server copy is overwritten with the profile fields just taken from
						// the third party before it is saved. The local login therefore reflects
						// that profile.
						User user = User.parse(new ByteArrayInputStream(responseBody));
						
						user.setBirthday(thirdInfo.getBirthday());
						user.setSex(thirdInfo.getSex());
						user.setCity(thirdInfo.getCity());
						user.setFace(thirdInfo.getFace());
						user.setName(thirdInfo.getName());
						
						//保存登录信息
						user.setRememberMe(true);	
						AppContext.instance().saveLoginInfo(user);
						
						// On success, updateUserHandler opens the user screen and records the
						// third-party type, as bindUserHandler does.
						UserApi.updateUserThird(thirdInfo.getName(),thirdInfo.getSex(),thirdInfo.getCity(),thirdInfo.getFace(),thirdInfo.getBirthday(),thirdInfo.getType(),thirdInfo.getUnionid(),updateUserHandler);
					}						
					
				} catch (JSONException e) {
					// A JSON error here is printed and then shown as a failure by onFailure.
					e.printStackTrace();
					onFailure(statusCode, headers, responseBody, e);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

			AppContext.showToast("获取用户数据失败");
		}
	};
	
	/**
	 * 更新第三方用户信息
	 */
	private AsyncHttpResponseHandler updateUserHandler=new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				client.getHttpContext();

				UIHelper.showUserInfo((Activity) context);
				AppConfig.third_type=Integer.parseInt(thirdInfo.getType());
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

			AppContext.showToast("更新用户数据失败");			
		}
	};
	
	
}

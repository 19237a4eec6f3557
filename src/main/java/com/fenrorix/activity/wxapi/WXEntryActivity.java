/*
 * Receives WeChat SDK callbacks and turns a successful login authorization into the user's WeChat
 * profile. onCreate and onNewIntent pass the intent to the IWXAPI, which calls onReq or onResp. A
 * successful auth response starts a chain of asynchronous HTTP calls in which each handler's
 * success starts the next: the code goes to PayApi.getTokenData, handled by mHandler, whose
 * access_token and openid go to PayApi.getUserInfoFromWeixin, handled by mTokenHandler.
 * mTokenHandler copies the profile into this activity's string fields, AppContext's static bind_
 * fields and dealThird.thirdInfo, then calls dealThird.beginDeal. getUserThirdHandler and
 * updateUserHandler read the same string fields to bind or update the account through UserApi.
 */
package com.fenrorix.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.IApiHttpClient;
import com.fenrorix.food.api.remote.PayApi;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.User;
import com.fenrorix.food.model.UserThird;
import com.fenrorix.food.ui.UIHelper;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	protected static final String TAG = "WXEntryActivity";
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	/**
	 * Profile strings filled in by mTokenHandler and sent by getUserThirdHandler to UserApi; they
	 * start as empty strings, so a call made before the profile arrives sends empty values.
	 */
	public String code="";
	String nickname="";
	String sex="";
	String city="";
    String province="";
    String country="";
    String headimgurl="";
    String birthday="";
    String unionid="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The API object must exist before any intent is handled, because onNewIntent uses this
		// same field to dispatch later intents.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
        Log.d("weixin","ok");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this new intent rather than the one that
		// first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            System.out.println("resp.code="+resp.code);
        }
    }
	
	@Override
	public void onReq(BaseReq req) {
        Log.d("x","onreq ");
		Log.d("weixin","onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
        // Unlike the share branch, the auth branch does not call finish, so the activity stays
        // open while the HTTP chain runs.
        int type= resp.getType();
        // 1: auth response, 2: share-to-WeChat response
        if(type==1){
            SendAuth.Resp sendResp = (SendAuth.Resp)resp;
            if(resp.errCode==BaseResp.ErrCode.ERR_OK) {
                // The code is kept in a public field and also passed on; nothing is requested when
                // errCode is not ERR_OK.
                code = sendResp.code;
                PayApi.getTokenData(code, mHandler);
            }
        }else if(type==2){
            if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                AppContext.showToast("微信分享成功");
            }
            // finish runs whatever the error code, so a failed or cancelled share closes the
            // activity without a toast.
            finish();
        }
	}
    /**
     * Runs after a UserApi bind or update call: on success it opens the user info screen, resets
     * AppConfig.third_type to 0 and hides the wait dialog; any exception is routed to onFailure,
     * which shows an error toast.
     */
    private AsyncHttpResponseHandler updateUserHandler =new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AsyncHttpClient client = ApiHttpClient.getHttpClient();
                client.getHttpContext();
                UIHelper.showUserInfo(WXEntryActivity.this);
                AppConfig.third_type=0;
                hideWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast("更新用户数据失败");
        }
    };
    /**
     * Handles the server's answer about a WeChat account, read from an errorCode field that is a
     * string holding a number.
     */
    private AsyncHttpResponseHandler getUserThirdHandler =new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AsyncHttpClient client = ApiHttpClient.getHttpClient();
                client.getHttpContext();
                String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
                System.out.println(
                        "response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-numeric errorCode throws NumberFormatException, which is not a
                    // JSONException, so it reaches the outer catch and onFailure.
                    int errorCode=Integer.valueOf(jsonObject.getString("errorCode"));
                    String errorMessage=jsonObject.getString("errorMessage");
                    // With errorCode 0, a logged-in current user gets the WeChat profile bound to
                    // their uid; otherwise the server's message is shown, third_type is set to
                    // BIND_WEIXIN and the bind screen opens.
                    if(errorCode==0){
                        if(AppConfig.currentUser!=null) {
                            if (AppContext.instance().isLogin() == true) {
                                System.out.println("String.valueOf(AppConfig.currentUser.getUid())="+String.valueOf(AppConfig.currentUser.getUid()));
                                UserApi.bindUserThird(String.valueOf(AppConfig.currentUser.getUid()),
                                        nickname,
                                        sex,
                                        city,
                                        headimgurl,
                                        birthday,
                                        String.valueOf(UserThird.BIND_WEIXIN),
                                        unionid,updateUserHandler);
                            } else {
                                AppContext.showToast(errorMessage);
                                AppConfig.third_type=UserThird.BIND_WEIXIN;
                                UIHelper.showBindActivity(WXEntryActivity.this);
                            }
                        }else{
                            AppContext.showToast(errorMessage);
                            AppConfig.third_type=UserThird.BIND_WEIXIN;
                            UIHelper.showBindActivity(WXEntryActivity.this);
                        }
                    }else{
                        // Any non-zero errorCode is taken as a user record: the body is parsed
                        // again as a User, overlaid with the WeChat profile fields, saved as the
                        // remembered login, and then the third-party profile is updated on the
                        // server.
                        User user = User.parse(new ByteArrayInputStream(responseBody));
                        user.setBirthday(birthday);
                        user.setSex(sex);
                        user.setCity(city);
                        user.setFace(headimgurl);
                        user.setName(nickname);
                        user.setRememberMe(true);
                        AppContext.instance().saveLoginInfo(user);
                        hideWaitDialog();
                        System.out.println("updateUserThird=============");
                        UserApi.updateUserThird(
                                nickname,
                                sex,
                                city,
                                headimgurl,
                                birthday,
                                String.valueOf(UserThird.BIND_WEIXIN),
                                unionid,updateUserHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            System.out.println("????????????????????????????????????");
            hideWaitDialog();
            AppContext.showToast("获取用户数据失败");
        }
    };
    /**
     * Handles the token reply: takes access_token and openid from the JSON and uses them to
     * request the WeChat profile.
     */
    private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AsyncHttpClient client = IApiHttpClient.getHttpClient();
                client.getHttpContext();
                String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is absent, for example on an
                    // error reply. That exception is handed to onFailure, which shows its toast.
                    String access_token=jsonObject.getString("access_token");
                    String openid=jsonObject.getString("openid");
                    System.out.println("openid="+openid);
                    PayApi.getUserInfoFromWeixin(access_token,openid,mTokenHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFailure hides the dialog and shows its toast; the hideWaitDialog call
                    // after the inner try then runs as well.
                    onFailure(statusCode, headers, responseBody, e);
                }
                hideWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast("获取微信数据失败");
        }
    };
    /**
     * Handles the profile reply and is the end of the chain in this activity; any missing key
     * among nickname, sex, city, province, country, headimgurl or unionid throws JSONException and
     * goes to onFailure.
     */
    private AsyncHttpResponseHandler mTokenHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                AsyncHttpClient client = IApiHttpClient.getHttpClient();
                client.getHttpContext();
                String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
                System.out.println(
                        "response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("mTokenHandler jsonObject="+jsonObject.toString());

                    // Both bind_type here and setType below use the value 3, so the static fields
                    // and thirdInfo describe the same kind of account.
                    AppContext.bind_type = 3;
                    AppContext.bind_name = jsonObject.getString("nickname");
                    AppContext.bind_sex = jsonObject.getString("sex");
                    AppContext.bind_city = jsonObject.getString("city");
                    AppContext.bind_imgurl = jsonObject.getString("headimgurl");
                    AppContext.bind_unionid=jsonObject.getString("unionid");

                    nickname=jsonObject.getString("nickname");
                    // sex is read once as text for bind_sex and again as an int here: 1 gives "男",
                    // and any other value, for example 0 or 2, gives "女".
                    int iSex=jsonObject.getInt("sex");
                    if(iSex==1){
                        sex="男";
                    }else{
                        sex="女";
                    }
                    city=jsonObject.getString("city");
                    // province and country are kept in fields, but they are not copied to
                    // thirdInfo or to the AppContext bind_ fields.
                    province=jsonObject.getString("province");
                    country=jsonObject.getString("country");
                    headimgurl=jsonObject.getString("headimgurl");
                    unionid=jsonObject.getString("unionid");


                    AppContext.instance().dealThird.thirdInfo.setType("3");
                    AppContext.instance().dealThird.thirdInfo.setUnionid(unionid);
                    AppContext.instance().dealThird.thirdInfo.setCity(city);
                    AppContext.instance().dealThird.thirdInfo.setName(nickname);
                    AppContext.instance().dealThird.thirdInfo.setSex(sex);
                    AppContext.instance().dealThird.thirdInfo.setFace(headimgurl);
                    // The WeChat type chosen earlier in AppContext sets the beginDeal mode:
                    // wechatType 2 gives mode 1, wechatType 1 gives mode 2, and any other value
                    // starts no follow-up step.
                    if(AppContext.instance().wechatType==2){
                    AppContext.instance().dealThird.beginDeal(1, WXEntryActivity.this);
                    }else if(AppContext.instance().wechatType==1){
                        AppContext.instance().dealThird.beginDeal(2, WXEntryActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                }
                hideWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            // Unlike the other handlers, this one uses a string resource for its toast, so the
            // message comes from the app's resources.
            AppContext.showToast(R.string.tip_login_error_for_network);
        }
    };
}

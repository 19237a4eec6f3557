/*
 * Handles two ways of signing in: phone number plus SMS code, or WeChat. The code button checks
 * the number, calls UserApi.getCode and, once the server accepts, starts a 60-second countdown
 * kept in mTimer, which onDestroy cancels. The login button also needs a non-empty code;
 * mLoginHandler then parses and saves the User, returns RESULT_OK and closes. WeChat login sends
 * an auth request and sets mWeixinLogin, so onResume closes the screen once AppContext reports a
 * logged-in user. checkMobile and startCountDown are static so the bind-phone screen can reuse
 * them.
 */
package com.fenrorix.food.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.model.User;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录界面: 手机号 + 短信验证码登录，或微信登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtMobile;
	private EditText mEtCode;
	private Button mBtnGetCode;
	/**
	 * Null until a code request succeeds; onDestroy cancels it so ticks stop writing to the button
	 * after the screen is gone.
	 */
	private CountDownTimer mTimer;
	// 已发出微信登录请求，登录成功回到本界面时关闭
	private boolean mWeixinLogin = false;

	@Override
	protected int getLayoutId() {
		return R.layout.v7_activity_login;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.login_title;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_weixin_login).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 微信登录完成后(WXEntryActivity)回到这里，直接返回
		if (mWeixinLogin && AppContext.instance().isLogin()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (checkMobile(mEtMobile)) {
				// Both callbacks of each handler call hideWaitDialog, so the dialog closes on
				// success, on server error and on network failure.
				showWaitDialog();
				UserApi.getCode(mEtMobile.getText().toString(), mCodeHandler);
			}
			break;
		case R.id.btn_login:
			if (checkMobile(mEtMobile)) {
				// The number is checked first, so an empty code is only reported for a valid
				// number with network available.
				if (TextUtils.isEmpty(mEtCode.getText().toString())) {
					AppContext.showToastShort("验证码不能为空");
					mEtCode.requestFocus();
					break;
				}
				showWaitDialog();
				UserApi.login(mEtMobile.getText().toString(), mEtCode.getText().toString(), mLoginHandler);
			}
			break;
		case R.id.btn_weixin_login:
			loginWeixin();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查网络和手机号码(绑定手机页也用)
	 */
	public static boolean checkMobile(EditText etMobile) {
		// With no network it returns before reading the number and does not move focus to the
		// field.
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			return false;
		}
		String mobile = etMobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			AppContext.showToastShort("手机号码不能为空");
		} else if (!mobile.matches("^1\\d{10}$")) {
			AppContext.showToastShort("请输入正确的手机号码");
		} else {
			return true;
		}
		// Reached for an empty or malformed number; focus moves back to the field so it can be
		// corrected.
		etMobile.requestFocus();
		return false;
	}

	// 微信登录: 结果由 WXEntryActivity 处理 (wechatType 1 = 登录)
	private void loginWeixin() {
		AppContext.instance().wechatType = 1;
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "1xxxxx";
		// Set before sendReq so that the resume after returning from WeChat already sees it.
		mWeixinLogin = true;
		api.sendReq(req);
	}

	// 60秒后才能重新获取验证码(绑定手机页也用)
	public static CountDownTimer startCountDown(final Button btnGetCode) {
		// Disabled at once and re-enabled only in onFinish. The returned timer must be kept by the
		// caller so it can be cancelled.
		btnGetCode.setEnabled(false);
		return new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 45500 ms left shows "45秒".
				btnGetCode.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				btnGetCode.setText("重新获取");
				btnGetCode.setEnabled(true);
			}
		}.start();
	}

	private AsyncHttpResponseHandler mCodeHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			hideWaitDialog();
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody, "UTF-8"));
				// errorCode arrives as a string; only the value 1 counts as sent. Any other value
				// shows the server's errorMessage and starts no countdown.
				if (StringUtils.toInt(jsonObject.getString("errorCode")) == 1) {
					AppContext.showToastShort("验证码已发送");
					mTimer = startCountDown(mBtnGetCode);
				} else {
					AppContext.showToast(jsonObject.getString("errorMessage"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast("网络错误，请稍后重试！");
		}
	};

	private AsyncHttpResponseHandler mLoginHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			hideWaitDialog();
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody, "UTF-8"));
				// Checked before parsing the User, so a rejected login saves nothing.
				if (StringUtils.toInt(jsonObject.getString("errorCode")) != 1) {
					AppContext.showToast(jsonObject.getString("errorMessage"));
					return;
				}
				// Parses the same response bytes a second time, now as a User.
				User user = User.parse(new ByteArrayInputStream(responseBody));
				user.setRememberMe(true);
				AppContext.instance().saveLoginInfo(user);
				AppContext.showToastShort("登录成功");
				// 回到进入登录前的界面
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast("网络错误，请稍后重试！");
		}
	};
}

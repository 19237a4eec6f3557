/*
 * Binding runs as a chain of requests, each started from the previous handler's onOK. checkCode
 * comes first; a pending third-party login then goes through thirdRegister, saveLoginInfo and
 * updateMobile, while a logged-in user goes through updateUserInfo. Every handler extends
 * ResultHandler, which continues only when the server's errorCode is 1 and otherwise hides the
 * wait dialog and shows the server's message. The wait dialog opened on the button click stays up
 * through the chain until a final handler or a failure hides it. The code button starts a
 * countdown on success.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.User;
import com.fenrorix.food.model.UserThird;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定手机号(短信验证码)。第三方登录还没有账号时(AppConfig.third_type)先用第三方信息注册，
 * 再绑定手机号；已登录的用户则修改手机号。
 */
public class BindMobileFragment extends BaseFragment {

	private EditText mEtMobile;
	private EditText mEtCode;
	private Button mBtnGetCode;
	private CountDownTimer mTimer;
	/**
	 * Captured when the bind button is pressed, so every later step uses the number that was
	 * verified even if the field is edited meanwhile.
	 */
	private String mMobile;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_bind_mobile, container, false);
		mEtMobile = (EditText) view.findViewById(R.id.et_mobile);
		mEtCode = (EditText) view.findViewById(R.id.et_code);
		mBtnGetCode = (Button) view.findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(this);
		view.findViewById(R.id.btn_bind).setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so it no longer updates a button whose view is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			if (LoginActivity.checkMobile(mEtMobile)) {
				showWaitDialog();
				UserApi.getCode(mEtMobile.getText().toString(), mCodeHandler);
			}
			break;
		case R.id.btn_bind:
			if (LoginActivity.checkMobile(mEtMobile)) {
				// The code is only checked for emptiness here, and the server's checkCode decides
				// whether it is correct.
				if (TextUtils.isEmpty(mEtCode.getText().toString())) {
					AppContext.showToastShort("验证码不能为空");
					mEtCode.requestFocus();
					break;
				}
				mMobile = mEtMobile.getText().toString();
				showWaitDialog();
				UserApi.checkCode(mMobile, mEtCode.getText().toString(), mCheckHandler);
			}
			break;
		default:
			break;
		}
	}

	// 第三方登录且还没有账号
	private boolean isThirdRegister() {
		// A third-party login is pending only while AppConfig.third_type is nonzero and no uid is
		// stored; mBindHandler sets it back to 0.
		return AppConfig.third_type != 0 && !AppContext.instance().isLogin();
	}

	/**
	 * 读取返回的状态，失败时提示服务器信息并返回null
	 */
	private JSONObject readResult(byte[] responseBody) throws Exception {
		JSONObject jsonObject = new JSONObject(new String(responseBody, "UTF-8"));
		// errorCode arrives as a string: 1 means success, and any other value stops the chain.
		if (StringUtils.toInt(jsonObject.getString("errorCode")) == 1) {
			return jsonObject;
		}
		hideWaitDialog();
		AppContext.showToast(jsonObject.getString("errorMessage"));
		return null;
	}

	private abstract class ResultHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				if (readResult(responseBody) != null) {
					onOK(responseBody);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors and exceptions thrown by onOK end in the same network-error toast.
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		abstract void onOK(byte[] responseBody) throws Exception;

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast("网络错误，请稍后重试！");
		}
	}

	private ResultHandler mCodeHandler = new ResultHandler() {
		@Override
		void onOK(byte[] responseBody) {
			hideWaitDialog();
			AppContext.showToastShort("验证码已发送");
			// The returned timer is kept so that onDestroyView can cancel it.
			mTimer = LoginActivity.startCountDown(mBtnGetCode);
		}
	};

	// 验证码正确
	private ResultHandler mCheckHandler = new ResultHandler() {
		@Override
		void onOK(byte[] responseBody) {
			if (isThirdRegister()) {
				// Registration uses the profile held in AppContext.dealThird.thirdInfo.
				UserThird third = AppContext.instance().dealThird.thirdInfo;
				UserApi.thirdRegister(AppConfig.third_type, third.getName(), third.getUnionid(),
						third.getFace(), mRegisterHandler);
			} else {
				RequestParams params = new RequestParams();
				params.put("mobile", mMobile);
				UserApi.updateUserInfo(String.valueOf(AppContext.instance().getLoginUid()), params,
						mUpdateHandler);
			}
		}
	};

	// 第三方注册成功: 保存登录信息，再绑定手机号
	private ResultHandler mRegisterHandler = new ResultHandler() {
		@Override
		void onOK(byte[] responseBody) throws Exception {
			User user = User.parse(new ByteArrayInputStream(responseBody));
			// Set before saving, so the stored copy keeps the remember-me flag.
			user.setRememberMe(true);
			AppContext.instance().saveLoginInfo(user);
			// Uses the uid just returned by registration.
			UserApi.updateMobile(user.getUid(), mMobile, mBindHandler);
		}
	};

	private ResultHandler mBindHandler = new ResultHandler() {
		@Override
		void onOK(byte[] responseBody) {
			hideWaitDialog();
			AppConfig.third_type = 0;
			AppContext.showToastShort("绑定成功");
			// Opens the user info screen, then closes the screen hosting this fragment.
			UIHelper.showUserInfo(getActivity());
			getActivity().finish();
		}
	};

	// 已登录用户修改手机号
	private ResultHandler mUpdateHandler = new ResultHandler() {
		@Override
		void onOK(byte[] responseBody) throws Exception {
			hideWaitDialog();
			// The response is parsed as the updated user, which replaces the cached login user and
			// AppConfig.currentUser.
			User user = User.parse(new ByteArrayInputStream(responseBody));
			AppContext.instance().saveLoginInfo(user);
			AppContext.showToastShort("绑定成功");
			getActivity().finish();
		}
	};
}

/*
 * Lets a logged-in user change the login password in one of two modes, chosen by the remember
 * flag. In the default mode the send button validates the old, new and repeated passwords in
 * prepareForForm, and handleForm posts them through UserApi.updateLoginPassword to mUpdateHandler.
 * Tapping the forget-password link switches to code mode: the get-code button requests a code for
 * the entered mobile number through mCodeHandler, which starts a one-minute countdown, and the
 * send button has the code checked by mCheckHandler before it posts the same update. Both modes
 * share newpwd and mActivity, which must be set before the request whose response reads them.
 */
package com.fenrorix.food.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.pay.FormFragment;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordFragment extends FormFragment implements View.OnClickListener {

	/**
	 * Message what value that the countdown Handler reacts to; the Timer task posts it once per
	 * second.
	 */
	protected static final int UPDATE_TEXT = 0;
	protected static final String TAG = UserPasswordFragment.class.getSimpleName();

	private EditText mEtMobile;
	private EditText mEtPassword;
	private EditText mEtNewPassword;
	private EditText mEtRePassword;
	private EditText mEtCode;

	private View mIvClearPassword;
	private View mIvClearNewPassword;
	private View mIvClearRePassword;

	private Button mBtnTask;
	private Button mBtnSendButton;
	private EmptyLayout mErrorLayout;
	private View mContextLayout;
	private MyInformation mInfo;
	private Spinner mSpinner;
	private Button mTvMobile;
	private View mPasswordView;
	private Button mBtnPause;
	private LinearLayout mCodeLayout;
	private LinearLayout mOldPasswordLayout;
	private Button mBtnGetCode;
	private FragmentActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_activity_user_password, container, false);
		initViews(view);
		return view;
	}

	private View.OnClickListener mMoreListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

	    }

	};

	/**
	 * Shared between the click handlers and the response handlers; mCheckHandler reads newpwd
	 * later, so it must hold the value captured when send was tapped.
	 */
	String pwd;
	String repwd;
	String newpwd;
	private Timer mTimer;
	private Handler mHandler;
	private TimerTask mTimerTask;
    /**
     * Wall-clock time of the last successful code request; the countdown measures elapsed time
     * from this moment against 60000 ms.
     */
    long codeSentTime;
	/**
	 * Number shown on the get-code button at the next tick; reset to 59 on each successful code
	 * request and decremented once per tick.
	 */
	int countdown = 59;

	/**
	 * 提交表单
	 */
	private void handleForm() {
		// Runs the full validation again even when the caller has just done so; with unchanged
		// fields the second pass gives the same result.
		if (prepareForForm()) {
				showWaitDialog(R.string.progress_post);
				pwd = mEtPassword.getText().toString();
				newpwd = mEtNewPassword.getText().toString();
				// Captured now so that mUpdateHandler can finish this activity when the
				// asynchronous response arrives.
				mActivity = getActivity();
				UserApi.updateLoginPassword(AppContext.instance().getLoginUid(), pwd,newpwd,
						mUpdateHandler);
		}
			
	}


	/**
	 * 表单预处理
	 */
	private boolean prepareForForm() {
		// Checks run in order and stop at the first failure; each shows a toast, and from the
		// old-password check on, each also moves focus to the field at fault.
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			return false;
		}

		// Stored in fields, so a passing call leaves pwd, repwd and newpwd ready for handleForm.
		pwd = mEtPassword.getText().toString();
		repwd = mEtRePassword.getText().toString();
		newpwd = mEtNewPassword.getText().toString();

		if (TextUtils.isEmpty(pwd)) {
			AppContext.showToastShort("旧的登录密码不可未空");
			mEtPassword.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(newpwd)) {
			AppContext.showToastShort("新登录密码不可未空");
			mEtNewPassword.requestFocus();
			return false;
		}
		// Length is counted in chars: "abc1234" (7) passes, and "abc123" (6) is rejected.
		if (newpwd.length() < 7) {
			AppContext.showToastShort("密码输入不可少于7个数字和字符");
			mEtNewPassword.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(repwd)) {
			AppContext.showToastShort("重新输入登录密码不可未空");
			mEtRePassword.requestFocus();
			return false;
		}
		// Compared only after both values are known to be non-empty, so a mismatch message never
		// hides an empty field.
		if (!newpwd.equals(repwd)) {
			AppContext.showToastShort("两次输入密码不一致!");
			mEtRePassword.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * 完成界面效果填充工作
	 */
	public void fillUI() {
		// mPasswordView is looked up with the same id as mOldPasswordLayout, so this shows the
		// old-password block that the forget link later hides.
		mPasswordView.setVisibility(View.VISIBLE);
	}

	/**
	 * True selects old-password mode and false selects code mode; only the forget-password link
	 * changes it, and nothing in this class sets it back to true.
	 */
	boolean remember  = true;
	@Override
	public void initViews(View view) {
		mContextLayout = view.findViewById(R.id.context_layout);
		mCodeLayout = (LinearLayout) view.findViewById(R.id.getCode);
		mOldPasswordLayout = (LinearLayout) view.findViewById(R.id.et_oldpasswor_context);
		mBtnGetCode = (Button) view.findViewById(R.id.get_code);
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads mEtMobile at click time; the field is assigned later in initViews, but
				// clicks only arrive after initViews has returned.
				UserApi.getCode(mEtMobile.getText().toString(), mCodeHandler);
			}
		});
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// Set to loading here and hidden again before initViews returns, so the loading state is
		// not left on screen.
		mErrorLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		mEtMobile = (EditText) view.findViewById(R.id.mobile);
		mEtCode = (EditText) view.findViewById(R.id.et_code);
		mPasswordView = view.findViewById(R.id.et_oldpasswor_context);
		mEtPassword = (EditText) view.findViewById(R.id.et_password);
		mEtNewPassword = (EditText) view.findViewById(R.id.et_newpassword);
		mEtRePassword = (EditText) view.findViewById(R.id.et_repassword);
		mBtnSendButton = (Button) view.findViewById(R.id.btn_send);
		mBtnSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In old-password mode a failed validation falls through both branches, and the
				// toast from prepareForForm is the only feedback.
				if(remember&&prepareForForm()){
					handleForm();
					
				}else if(!remember){
					// Code mode skips prepareForForm, so only a non-empty code is checked before
					// the request; the new password is captured now for mCheckHandler.
					newpwd = mEtNewPassword.getText().toString();
					mActivity = getActivity();
					if(mEtCode.getText().toString().isEmpty()){
						AppContext.instance().showToast("验证码不能为空");
					}else{
						UserApi.checkCode(mEtMobile.getText().toString(), mEtCode.getText().toString(), mCheckHandler);
					}
				}
				
			}
		});
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		TextView tv_forget = (TextView) view.findViewById(R.id.tv_forget_password);
		tv_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the visible inputs: the code row appears and the old-password block is
				// hidden.
				remember  = false;
				mCodeLayout.setVisibility(View.VISIBLE);
				mOldPasswordLayout.setVisibility(View.GONE);
			}
		});
		fillUI();
	}
	
	private AsyncHttpResponseHandler mCodeHandler = new AsyncHttpResponseHandler() {

		

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
				Throwable error) {
			AppContext.showToast("系统错误");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			try {
				InputStream inputStream = new ByteArrayInputStream(responseBytes);
				String response = Base.inputStream2String(inputStream);
				System.out.println("response23" + response);
				JSONObject jsonObject = new JSONObject(response);
				// An errorCode of 1 means the code was sent; any other value is treated as a
				// refusal, and the server's message is shown.
				int code = StringUtils.toInt(jsonObject.getString("errorCode"));
				if (code == 1) {
					 codeSentTime = System.currentTimeMillis();
					 // 每次重新获取验证码时倒计时从头开始
					 countdown = 59;

		            // A cancelled Timer cannot schedule new tasks, so any earlier countdown is
		            // stopped and a fresh Timer is created for each request.
		            if (mTimer != null) {
		                mTimer.cancel();
		            }
		            mTimer = new Timer();

		            // The no-argument Handler binds to the looper of the thread running onSuccess,
		            // so the button is updated there and not on the Timer's own thread.
		            mHandler = new Handler()
		            {
		                @Override
		                public void handleMessage(Message msg)
		                {
		                    switch (msg.what)
		                    {
		                    case UPDATE_TEXT:
		                        // 更新TextView上的显示
		                        long currentTime = System.currentTimeMillis();
		                        // Trace: ticks arrive about every 1000 ms, starting 1000 ms after
		                        // sending, and show 59, 58 and so on down to about 1; once 60000
		                        // ms have passed, the next tick restores the button and stops the
		                        // timer.
		                        if (currentTime - codeSentTime < 1000 * 60)
		                        {
		                            mBtnGetCode.setText(String.valueOf(countdown));
		                            mBtnGetCode.setEnabled(false);
		                            countdown--;
		                        }
		                        else
		                        {
		                            mBtnGetCode.setText("重新获取");
		                            mBtnGetCode.setEnabled(true);
		                            mTimer.cancel();
		                        }

		                        break;
		                    }
		                }
		            };
		            mTimerTask = new TimerTask()
		            {
		                @Override
		                public void run()
		                {
		                    Log.d("AndroidTimerDemo", "timer");
		                    mHandler.sendEmptyMessage(UPDATE_TEXT);
		                }

		            };
		            // First run after a 1000 ms delay, then every 1000 ms until mTimer.cancel is
		            // called.
		            mTimer.schedule(mTimerTask, 1 * 1000, 1 * 1000);

				} else {
					// The server's message is shown as is, and the button text is set back to the
					// retry label.
					String msg = jsonObject.getString("errorMessage");
					AppContext.instance().showToast(msg);
					mBtnGetCode.setText("重新获取");
				}

			} catch (JSONException e) {
				// JSON errors and any other exception go to onFailure, which shows a generic
				// error; an IOException while reading the body is only logged.
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseBytes, e);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseBytes, e);
			}
		}
	};
	
	private AsyncHttpResponseHandler mCheckHandler = new AsyncHttpResponseHandler() {

		

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
				Throwable error) {
			AppContext.showToast("系统错误");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			try {
				InputStream inputStream = new ByteArrayInputStream(responseBytes);
				String response = Base.inputStream2String(inputStream);
				System.out.println("response23" + response);
				JSONObject jsonObject = new JSONObject(response);
				int code = StringUtils.toInt(jsonObject.getString("errorCode"));
				if (code == 1) {
					// Once the code is accepted, the old password sent is the one stored in the
					// login info rather than anything typed, paired with the newpwd captured at
					// click time.
					UserApi.updateLoginPassword(AppContext.instance().getLoginUid(), AppContext.instance().getLoginInfo().getPwd(),newpwd,
					mUpdateHandler);
				} else {
					hideWaitDialog();
					String msg = jsonObject.getString("errorMessage");
					AppContext.instance().showToast(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseBytes, e);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseBytes, e);
			}
		}
	};
	
	private  AsyncHttpResponseHandler mUpdateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Both outcomes hide the wait dialog first, since handleForm opened it before the
			// request.
			hideWaitDialog();
			AppContext.showToast("系统错误");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			hideWaitDialog();
			try {
				String responseString = new String(response, "UTF-8");
				System.out.println("responseString="+responseString);
				JSONObject jsonObject = new JSONObject(responseString);
				// This response uses the key "error", where 0 means success, unlike the errorCode
				// of 1 that the other two handlers check.
				int error = StringUtils.toInt(jsonObject.getString("error"));
				// Read before the outcome is known, so a body without errorMessage throws
				// JSONException and ends in onFailure even when the change succeeded.
				String errorMessage = jsonObject.getString("errorMessage");
				if(error !=0){//修改失败
					AppContext.showToast(errorMessage);
				}else{
					AppContext.showToast("修改成功");
					// Closes the hosting activity, captured in handleForm or in the send click,
					// once the password has changed.
					mActivity.finish();
				}
				System.out.println("jsonObject="+jsonObject.toString());
			} catch (UnsupportedEncodingException e) {
				// onFailure ignores its arguments, so passing zero and nulls here only hides the
				// dialog and shows the generic error.
				onFailure(0, null, null, null);
				e.printStackTrace();
			} catch (JSONException e) {
				onFailure(0, null, null, null);
				e.printStackTrace();
			}
		}
	};
}

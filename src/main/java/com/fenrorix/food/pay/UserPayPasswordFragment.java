/*
 * Lets the logged-in user set a first pay password or change an existing one. Building the view
 * shows a loading state and requests the user's info, and mHandler parses the reply into mInfo
 * before fillUI reveals the form. The send button runs prepareForForm's checks and then posts the
 * old and new passwords. The reply's "error" field decides between showing its errorMessage and
 * returning to the main screen. Both fillUI and prepareForForm read mInfo, so they depend on the
 * info request having already succeeded.
 */
package com.fenrorix.food.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPayPasswordFragment extends FormFragment implements View.OnClickListener{

    protected static final String TAG = UserPayPasswordFragment.class.getSimpleName();

    /**
     * mContextLayout wraps the whole form and stays hidden until user info arrives; mPasswordView
     * wraps the old-password input.
     */
    private View mContextLayout,mPasswordView;
	private EmptyLayout mErrorLayout;
	private Button mBtnSendButton;

    private Spinner mSpinner;
	private Button mBtnTask;
    private Button mBtnPause;
    private Button mTvMobile;

	private EditText mEtNewPassword;
	private EditText mEtRePassword;
    private EditText mEtPassword;

    private FragmentActivity mActivity;

        private MyInformation mInfo;

        /**
         * Handles the user-info request. A null parse result and any exception thrown while
         * parsing both go to onFailure, so every bad reply ends in the network-error state.
         */
        private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			try {
				mInfo = MyInformation.parse(new ByteArrayInputStream(responseBytes));
				if (mInfo != null) {
                    // hide the loading/error layout
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					fillUI();
				} else {
					// A fresh Throwable lets a null parse reuse the same failure path as a thrown
					// exception.
					onFailure(statusCode, headers, responseBytes, new Throwable());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
				Throwable error) {
            // show the error state
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	};
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View view = inflater.inflate(R.layout.v7_activity_user_paypassword, container,false);
            initViews(view);
            return view;
        }
        @Override
        public void initViews(View view) {
        {

            mContextLayout = view.findViewById(R.id.context_layout);
            // The form starts hidden, and only fillUI makes it visible after a successful info
            // reply.
            mContextLayout.setVisibility(View.GONE);

            mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
            mErrorLayout.setVisibility(View.VISIBLE);
            // show the loading state
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            sendRequest();

            mPasswordView= view.findViewById(R.id.et_oldpasswor_context);
            mEtPassword = (EditText) view.findViewById(R.id.et_password);
            mEtNewPassword = (EditText) view.findViewById(R.id.et_newpassword);
            mEtRePassword = (EditText) view.findViewById(R.id.et_repassword);
            mBtnSendButton = (Button) view.findViewById(R.id.btn_send);

            mBtnSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleForm();
                }
            });

            }
        }

        	/**
        	 * An empty pay password in mInfo means none has been set, so the old-password row is
        	 * hidden; otherwise it is shown and must be filled.
        	 */
        	public void fillUI() {
                mContextLayout.setVisibility(View.VISIBLE);
                System.out.println("fill UI");
                System.out.println("mInfo.getPaypassword().isEmpty()="+mInfo.getPaypassword().isEmpty());
                if(mInfo.getPaypassword().isEmpty()){ //没有设置过支付密码
                    mPasswordView.setVisibility(View.GONE);
                }else{
                    mPasswordView.setVisibility(View.VISIBLE);
                }
	}

        private View.OnClickListener mMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
        /**
         * Fetches the logged-in user's info, and the reply is handled by the shared mHandler.
         */
        private void sendRequest() {

            int uid = AppContext.instance().getLoginUid();
            UserApi.getUserInfo(uid, mHandler);
	}


    /**
     * The request is only sent after every check in prepareForForm passes. The wait dialog is
     * hidden in both callbacks.
     */
    private void handleForm()
    {

        if (prepareForForm()) {

            showWaitDialog(R.string.progress_post);

            final String password = mEtPassword.getText().toString();
            final String newpassword = mEtNewPassword.getText().toString();
             // The activity is captured at submit time so the success callback can navigate with
             // it.
             mActivity= getActivity();
                    UserApi.updatePayPassword(AppContext.instance().getLoginUid(), password,newpassword,  new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
							hideWaitDialog();
                            AppContext.showToast("系统错误");
						}
			
					@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                        hideWaitDialog();
                        try {
                            // The reply must be UTF-8 JSON with "error" and "errorMessage" keys.
                            // For example, error "0" shows the success toast and opens the main
                            // screen, while error "1" shows the server's errorMessage.
                            String responseString = new String(responseBytes,"UTF-8");
                            System.out.println("responseString="+responseString);
                            JSONObject jsonObject = new JSONObject(responseString);
                            int error= StringUtils.toInt(jsonObject.getString("error"));
                            String errorMessage= jsonObject.getString("errorMessage");
                            if (error!=0) {
                                AppContext.showToast(errorMessage);
                            }else{
                                AppContext.showToast("提交成功");
                                UIHelper.showMain(mActivity);
                            }
                            System.out.println("jsonObject="+jsonObject.toString());
                        }catch (UnsupportedEncodingException e) {
                            // Decoding or JSON failures reuse the failure path, which shows the
                            // generic system-error toast.
                            onFailure(0,null,null,null);
                            e.printStackTrace();
                        }catch (JSONException e) {
                            onFailure(0,null,null,null);
                            e.printStackTrace();
                        }
                    }
					});

        }
    }

    /**
     * The checks run in order and stop at the first failure, which shows a toast and focuses the
     * offending field. The do/while(false) lets each break skip to returning false. For example, a
     * new password "abc123" (6 chars) fails the length check, while "abc1234" passes it.
     */
    private boolean prepareForForm()
    {
        boolean result = false;
        do {
            if (!TDevice.hasInternet()) {
                AppContext.showToastShort(R.string.tip_no_internet);
                break;
            }

            String pwd = mEtPassword.getText().toString();
            String repwd = mEtRePassword.getText().toString();
            String newpwd = mEtNewPassword.getText().toString();

            // The old password is required only when mInfo shows a pay password is already set.
            if(!mInfo.getPaypassword().isEmpty()&&TextUtils.isEmpty(pwd)) {
                AppContext.showToastShort("旧的支付密码不可未空");
                mEtPassword.requestFocus();
                break;
            }

            else  if (TextUtils.isEmpty(newpwd)) {
                AppContext.showToastShort("新支付密码不可未空");
                mEtNewPassword.requestFocus();
                break;
            }
            else  if (newpwd.length()<7) {
                AppContext.showToastShort("密码输入不可少于7个数字和字符");
                mEtNewPassword.requestFocus();
                break;
            }

            else if (TextUtils.isEmpty(repwd)) {
                AppContext.showToastShort("重新输入支付密码不可未空");
                mEtRePassword.requestFocus();
                break;
            }

            if (!newpwd.equals(repwd)) {
                AppContext.showToastShort("两次输入密码不一致!");
                mEtRePassword.requestFocus();
                break;
            }

            result = true;
        } while (false);

        return result;
    }
}

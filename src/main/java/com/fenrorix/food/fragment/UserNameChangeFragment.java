/*
 * Lets the logged-in user submit a new user name. initViews wires the send button to handleForm.
 * handleForm checks connectivity and non-empty input in prepareForForm, shows a wait dialog, and
 * posts the name through UserApi.changeUserName. The reply is read as JSON, and its "error" field
 * decides between showing the server's message and a success toast. A decoding or JSON failure is
 * routed into the same onFailure that hides the dialog and shows a generic error toast.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.pay.FormFragment;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNameChangeFragment extends FormFragment implements View.OnClickListener{

	private FragmentActivity mActivity;
	
	private EditText mEtName;
	private View mIvClearName;
	private Button mBtnSendButton;
	
	private View mContextLayout;
	private EmptyLayout mErrorLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_layout_change_username, container, false);
		initViews(view);
		
		return view;
		}
	
	private void handleForm() {
		// Returns before any dialog or request when the device is offline or the name is empty.
		if ( !prepareForForm())
			return;
		showWaitDialog(R.string.progress_post);
		final String newName = mEtName.getText().toString();
		mActivity = getActivity();
		UserApi.changeUserName(AppContext.instance().getLoginUid(),
				newName, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						hideWaitDialog();
						AppContext.showToast("系统错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBytes) {
						hideWaitDialog();
						try {
							String responseString = new String(responseBytes, "UTF-8");
							System.out.println("responseString="+responseString);
							JSONObject jsonObject = new JSONObject(responseString);
							// The "error" value is read as a string and converted with
							// StringUtils.toInt; zero means success, and any other value shows
							// errorMessage. Both keys must be present, or getString throws
							// JSONException and handling falls through to onFailure.
							int error = StringUtils.toInt(jsonObject.getString("error"));
							String errorMessage = jsonObject.getString("errorMessage");
							if (error != 0) {
								AppContext.showToast(errorMessage);
							}else{
								AppContext.showToast("修改成功");
							}
							System.out.println("jsonObject="+jsonObject.toString());
						} catch (UnsupportedEncodingException e) {
							// The zero status and null arguments are ignored by onFailure's body,
							// which only hides the dialog and shows the generic error toast.
							onFailure(0, null, null, null);
							e.printStackTrace();
						} catch (JSONException e) {
							onFailure(0, null, null, null);
							e.printStackTrace();
						}

						
					}
				});
		

	}
	

	
	private boolean prepareForForm() {
		// Connectivity is checked first, so an offline device gets the no-internet tip even when
		// the name field is also empty.
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			return false;
		}

		String name = mEtName.getText().toString();
		// TextUtils.isEmpty rejects only zero-length text; a name made only of spaces passes.
		if (TextUtils.isEmpty(name)) {
			AppContext.showToastShort("新用户名不可为空！");
			mEtName.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void initViews(View view) {
		mContextLayout = view.findViewById(R.id.context_layout);
		mContextLayout.setVisibility(View.VISIBLE);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mErrorLayout.setVisibility(View.VISIBLE);
		// Both layouts are made visible.
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mBtnSendButton = (Button) view.findViewById(R.id.btn_send);
		
		mBtnSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleForm();
			}
		});
	}
}

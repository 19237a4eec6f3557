package com.fenrorix.food.activity;

/*
 * Stand-in for the Weibo sign-in screen (the Weibo SDK OAuth page). It signs in at once with a
 * stand-in token and uid, which the Weibo stand-in at AppConfig.WEIBO_URL (users/show) accepts,
 * writes them to AppContext and finishes. UserCenterFragment.onResume then reads them.
 */

import android.app.Activity;
import android.os.Bundle;

import com.fenrorix.food.app.AppContext;

public class SinaAuthActivity extends Activity {

	public static final String STUB_TOKEN = "stub-weibo-token";
	public static final String STUB_UID = "1900000001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.sinaWbToken = STUB_TOKEN;
		AppContext.sinaWbUid = STUB_UID;
		finish();
	}
}

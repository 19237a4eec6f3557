/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not the vendor's code):
 * the answer the stand-in WeChat hands back to the app's entry activity, carried in a Bundle.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public static final String KEY_TYPE = "wx_type";
	private static final String KEY_ERRCODE = "wx_errcode";

	public int errCode;

	/** 1 sign-in, 2 share */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERRCODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERRCODE);
	}
}

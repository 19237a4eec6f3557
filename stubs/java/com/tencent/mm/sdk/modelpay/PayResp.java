/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (not the vendor's code):
 * the answer to a PayReq, delivered to <package>.wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		fromBundle(bundle);
	}

	@Override
	public int getType() {
		return 5;
	}
}

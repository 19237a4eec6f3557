/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not the vendor's code).
 * There is no WeChat client here: sendReq answers at once by starting the app's own entry
 * activity with the answer in the extras, as WeChat would. Sign-in answers OK with a fresh code,
 * sharing answers OK; any other request (pay) is not sent.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {
		// may be null (a fragment field made before it is attached); such an api cannot send
		private Context mContext;

		StandInWXAPI(Context context) {
			mContext = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				// 每次登录一个新的授权码
				auth.code = UUID.randomUUID().toString().replace("-", "");
				resp = auth;
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			if (mContext == null) {
				return false;
			}
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtras(bundle);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle bundle = intent == null ? null : intent.getExtras();
			if (bundle == null) {
				return false;
			}
			BaseResp resp;
			switch (bundle.getInt(BaseResp.KEY_TYPE)) {
			case 1:
				resp = new SendAuth.Resp(bundle);
				break;
			case 2:
				resp = new SendMessageToWX.Resp(bundle);
				break;
			default:
				return false;
			}
			handler.onResp(resp);
			return true;
		}
	}
}

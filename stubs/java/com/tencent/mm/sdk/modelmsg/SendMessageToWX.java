/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX (not the vendor's
 * code): sharing a message to a WeChat chat or the moments timeline.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		// 分享到会话 / 朋友圈
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {

		public Resp() {
		}

		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public int getType() {
			return 2;
		}
	}
}

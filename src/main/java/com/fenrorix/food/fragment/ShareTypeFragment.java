/*
 * Offers two rows that share a link to the API server address through WeChat, one to a single chat
 * and one to the timeline. Both rows call shareWeixin. shareWeixin registers the app with the SDK,
 * builds a web-page message titled with the app name and the share description, and sends it with
 * the chosen scene.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppContext;

/**
 * 分享应用到微信好友或朋友圈，结果由 WXEntryActivity 提示
 */
public class ShareTypeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_share_type, container, false);
		view.findViewById(R.id.ly_share_session).setOnClickListener(this);
		view.findViewById(R.id.ly_share_timeline).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_share_session:
			shareWeixin(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.ly_share_timeline:
			shareWeixin(SendMessageToWX.Req.WXSceneTimeline);
			break;
		default:
			break;
		}
	}

	private void shareWeixin(int scene) {
		// A new API object is made on every tap, so no state is kept between shares.
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(ApiHttpClient.API_URL));
		msg.title = getString(R.string.app_name);
		msg.description = getString(R.string.share_description);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		// A false return means the request was never handed to WeChat, and only that case is
		// reported here.
		if (!api.sendReq(req)) {
			AppContext.showToast("分享失败，请确认已安装微信");
		}
	}
}

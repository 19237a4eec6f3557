/*
 * Lets the user pick a payment channel for an existing order and asks the server to re-create the
 * payment for it. The order id comes from the fragment arguments. On creation, a user-info request
 * stores the account balance in AppConfig.money, which the balance option checks later. Each click
 * stores a channel constant in channel_id and calls payHandler, which sends the uid, order id and
 * channel to PayApi.rePayOrder. mRePayHandler reads channel_id when the reply arrives and, on
 * success, opens the pay screen with the returned trade number.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.PayApi;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.app.AppException;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.model.PayOrder;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class PayTypeFragment extends BaseFragment {
	private static final String PAYTYPE_SCREEN = "paytype_screen";
	/**
	 * Zero until the first tap. mRePayHandler reads it when the reply comes, not when the request
	 * was sent.
	 */
	private int channel_id = 0;
	private ArrayList menus;
	private String order_id;
	IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
	PayReq req;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_paytype, container,
				false);
		initViews(view);
		Bundle bundle = getArguments();
		getActivity().getIntent();
		// String.valueOf turns a missing "order_id" into the text "null", which payHandler then
		// sends as the order id.
		order_id = String.valueOf(bundle.getString("order_id"));
		return view;
	}

	private void initViews(View view) {
		view.findViewById(R.id.ly_pay).setOnClickListener(this);
		float rate = AppContext.instance().currentRealPrice
				/ AppContext.instance().currentPrice;
		TextView count = (TextView) view.findViewById(R.id.count);
		view.findViewById(R.id.ly_balancepay).setOnClickListener(this);
		view.findViewById(R.id.ly_paycashe).setOnClickListener(this);
		view.findViewById(R.id.ly_paywx).setOnClickListener(this);
		view.findViewById(R.id.ly_weixin_pay).setOnClickListener(this);
		TextView cashe = (TextView) view.findViewById(R.id.cashe);

		if (AppConfig.ORDER_TYPE == 0)
			view.findViewById(R.id.ly_paycashe).setVisibility(View.GONE);
		// 余额支付要看账户余额
		UserApi.getUserInfo(AppContext.instance().getLoginUid(), mInfoHandler);
	}

	/**
	 * Stores the parsed balance in the shared AppConfig.money. A parse error or a failed request
	 * leaves the earlier value in place, and the balance check then uses that value.
	 */
	private AsyncHttpResponseHandler mInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			try {
				AppConfig.money = MyInformation.parse(new ByteArrayInputStream(responseBytes)).getMoney();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_pay:
			channel_id = PayOrder.DIRECT_ALIPAY_TYPE;
			payHandler();
			break;
		case R.id.ly_weixin_pay:
			channel_id = PayOrder.WX_PAY_TYPE;
			payHandler();
			break;
		// Compares price and balance after both pass through StringUtils.toInt. If the balance
		// reply has not arrived yet, AppConfig.money still holds its previous value.
		case R.id.ly_balancepay:

			int currentPrice = StringUtils.toInt(Float.valueOf(AppContext.instance().currentPrice));
			int balanceprice = StringUtils.toInt(Float.valueOf(AppConfig.money));
			// Balance payment needs enough account money to cover the order
			if (balanceprice < currentPrice) {
				AppContext
						.instance()
						.showToast(
								"\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c\u518d\u652f\u4ed8\uff0c\u6216\u8005\u9009\u62e9\u652f\u4ed8\u5b9d\u652f\u4ed8!");
				// Too little balance shows a fixed toast and sends no request, so channel_id keeps
				// its previous value.
				break;
			}
			channel_id = PayOrder.MONEY_PAY_TYPE;
			payHandler();
			break;
		case R.id.ly_paycashe:
			channel_id = PayOrder.CASHE_PAY_TYPE;
			payHandler();
			break;
		case R.id.ly_paywx:
			channel_id = PayOrder.WX_PAY_TYPE;
			payHandler();
			break;
		}
	}

	AsyncHttpResponseHandler mRePayHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				PayOrder payOrder = PayOrder.parse(new ByteArrayInputStream(
						responseBody));
				// This null check must come first because the branches below call methods on
				// payOrder.res. A failed result with no message falls through to the same generic
				// toast.
				if (payOrder == null || payOrder.res == null) {
					AppContext.instance().showToast(
							"\u672a\u77e5\u652f\u4ed8\u9519\u8bef!");
					return;
				}
				if (payOrder.res != null && payOrder.res.success()) {
					UIHelper.showPay(getActivity(), payOrder.getOutTradeNo(),
							channel_id);
				} else if (payOrder.res.getErrorMessage() != null) {
					AppContext.instance().showToast(
							payOrder.res.getErrorMessage());
				} else {
					AppContext.instance().showToast(
							"\u672a\u77e5\u652f\u4ed8\u9519\u8bef!");
				}
			} catch (IOException e) {
				// Parse failures are routed into onFailure so they show the same toast as a
				// network failure.
				onFailure(0, null, null, e);
				e.printStackTrace();
			} catch (AppException e) {
				onFailure(0, null, null, e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			AppContext.instance()
					.showToast("\u672a\u77e5\u652f\u4ed8\u9519\u8bef!");
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing for this screen. onPause ends it, so the two calls stay paired across
		// each resume and pause.
		MobclickAgent.onPageStart(PayTypeFragment.PAYTYPE_SCREEN);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PayTypeFragment.PAYTYPE_SCREEN);
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * Sends the channel as decimal text. Every channel tap calls this, so a second tap before the
	 * reply sends a second request.
	 */
	public void payHandler() {
		PayApi.rePayOrder(
				AppContext.instance().getLoginUid(),
				String.valueOf(order_id),
				String.valueOf(channel_id),
				mRePayHandler);
	}

}

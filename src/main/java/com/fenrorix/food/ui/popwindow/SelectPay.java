/*
 * Popup where the user picks one of three payment channels. It shows the current order's total,
 * payable amount and discount, read from AppContext. Tapping row l1, l2 or l3 highlights the
 * matching check image and sets channel_id from AppConfig.PAY_CHANNELS. The pay button dismisses
 * the popup and passes channel_id to the host RestaurantReserveListActivity's payHandler. Building
 * the popup also stores the current menus' taste strings, joined with ';', in
 * AppConfig.menuTasted. An HTTP response handler parses PayOrder replies and either closes the
 * popup or shows a toast.
 */
package com.fenrorix.food.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantReserveListActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.app.AppException;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.dialog.WaitDialog;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.PayOrder;
import com.fenrorix.food.ui.UIHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class SelectPay extends PopupWindow implements View.OnClickListener {

	/**
	 * The pay button casts this to RestaurantReserveListActivity, so the popup must be created by
	 * that activity.
	 */
	public Activity mContext;
	/**
	 * Points to this instance so the anonymous listeners can dismiss the popup.
	 */
	public SelectPay selectPay;
	/**
	 * Set through setParentActivity and read only by the HTTP success path; the pay button uses
	 * mContext instead.
	 */
	private RestaurantReserveListActivity restaurantReserveListActivity;
	private View mMenuView;
	private ViewFlipper viewFlipper;
	private ArrayList<ImageView> buttons = new ArrayList<ImageView>();
	private Button payButton;
	private RelativeLayout l1,l2,l3;
	private TextView totalPrice,realPrice,discount;
	/**
	 * Holds the channel code from AppConfig.PAY_CHANNELS, not the row index.
	 */
	private int channel_id;
	private WaitDialog mWaitDialog;
	IWXAPI msgApi;

	@SuppressWarnings("deprecation")
	public SelectPay(final Activity context) {
		super(context);
		mContext = context;
		selectPay = this;
		// Created with a null app id. sendPayReq builds its own instance only when this one is
		// null.
		msgApi = WXAPIFactory.createWXAPI(mContext, null);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_pay, null);

		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置弹出窗体的View
		viewFlipper.addView(mMenuView);
		viewFlipper.setFlipInterval(6000000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		// Applies the size, focus and background settings made just above to the window.
		update();


		AppConfig.getPayTime();
		buttons.add((ImageView) mMenuView.findViewById(R.id.check_1));
		buttons.add((ImageView) mMenuView.findViewById(R.id.check_2));
		buttons.add((ImageView) mMenuView.findViewById(R.id.check_3));
		// Each check image is tagged with its list position 0..2, the same index selectButton
		// takes.
		for (int i = 0; i < buttons.size(); i++) {
			ImageView button = buttons.get(i);
			button.setTag(i);
		}
		// Makes sure channel_id holds the first channel before the user taps any row.
		selectButton(0);
		

		payButton = (Button) mMenuView.findViewById(R.id.payButton);
		l1 = (RelativeLayout) mMenuView.findViewById(R.id.l1);
		l1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectButton(0);
			}
		});
		l2 = (RelativeLayout) mMenuView.findViewById(R.id.l2);
		l2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectButton(1);
			}
		});
		l3 = (RelativeLayout) mMenuView.findViewById(R.id.l3);
		l3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectButton(2);
			}
		});
		
		totalPrice = (TextView) mMenuView.findViewById(R.id.price_4);
		realPrice = (TextView) mMenuView.findViewById(R.id.price_5);
		discount = (TextView) mMenuView.findViewById(R.id.price_6);
		totalPrice.setText(String.valueOf(AppContext.instance().currentPrice));
		realPrice.setText(String.valueOf(AppContext.instance().currentRealPrice));
		// The discount is total minus payable, in floats: for example 100.0 and 85.5 show as
		// "14.5".
		discount.setText(String.valueOf(AppContext.instance().currentPrice-AppContext.instance().currentRealPrice));

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the popup first, then starts payment in the activity with the chosen
				// channel, then hides the activity's background.
				selectPay.dismiss();
				RestaurantReserveListActivity restaurantReserveListActivity = (RestaurantReserveListActivity) mContext;
				restaurantReserveListActivity.payHandler(channel_id);
				restaurantReserveListActivity.showBackground(false);
			}
		});

		// Each menu's taste string is followed by ';' and the last one is trimmed, so tastes "A"
		// and "B" give "A;B". An empty menu list leaves "".
		String menuTasted = "";
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			Menu menu = AppContext.instance().currentMenus.get(i);
			menuTasted += menu.tasteToString() + ";";
		}
		if (menuTasted.length() > 0)
			menuTasted = menuTasted.substring(0, menuTasted.length() - 1);

		AppConfig.menuTasted = menuTasted;
		System.out.println("menuTasted=" + menuTasted);
	}
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	protected void hideWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
	protected WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}
	/**
	 * Keeps a single dialog and only swaps its message on later calls. It is not shown once the
	 * activity is finishing.
	 */
	protected WaitDialog showWaitDialog(int resid) {
		if (mWaitDialog == null) {
			mWaitDialog = DialogHelper.getWaitDialog(mContext, resid);
		} else {
			mWaitDialog.setMessage(resid);
		}
		if (!mWaitDialog.isShowing() && !mContext.isFinishing()) {
			mWaitDialog.show();
		}
		return mWaitDialog;
	}

	/**
	 * Builds comma-terminated strings of menu ids and menu counts, then picks the two prices from
	 * the selected channel.
	 */
	public void payHandler() {
		String menuIds = "";
		String menuNumbers = "";
		ArrayList<Menu> menus = new ArrayList<Menu>();
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			Menu menu = AppContext.instance().currentMenus.get(i);
			menuIds += String.valueOf(menu.getMenuID()) + ",";
			menuNumbers += String.valueOf(menu.getMenuNumber()) + ",";
		}

		float specialPrice = AppContext.instance().currentRealPrice;
		float limitPrice = AppContext.instance().currentPrice;

		// Direct Alipay and WeChat use the discounted price as the special price: with prices 100
		// and 85 that gives 85 and 100. Any other channel gives 100 and 100.
		if (channel_id == PayOrder.DIRECT_ALIPAY_TYPE||
				channel_id == PayOrder.WX_PAY_TYPE){
			specialPrice = AppContext.instance().currentRealPrice;
			limitPrice = AppContext.instance().currentPrice;
		}else{
			specialPrice = AppContext.instance().currentPrice;
			limitPrice = AppContext.instance().currentPrice;
		}
	}

	/**
	 * Parses the body as a PayOrder. On an OK result it closes the popup and hides the background
	 * of the activity set through setParentActivity. The switch has only a default branch, so the
	 * channel does not change the outcome.
	 */
	private AsyncHttpResponseHandler payHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] reponseData) {
			try {
				PayOrder order = PayOrder.parse(new ByteArrayInputStream(
						reponseData));
				if (order != null) {
					if (order.res != null) {
						switch (channel_id) {
						default:
							if (order.res != null && order.res.OK()) {
								selectPay.dismiss();
								restaurantReserveListActivity.showBackground(false);
							} else if (order.res.getErrorMessage() != null) {
								AppContext.showToast(order.res
										.getErrorMessage());
							} else {
								AppContext.showToast("生成订单失败!");
							}
							break;
						}
					} else {
						AppContext.showToast("未知支付错误!");
					}
				} else {
					AppContext.showToast("未知支付错误!");
				}
			} catch (IOException e) {
				// Parse and app errors go to onFailure with status 0 and no headers or body.
				onFailure(0, null, null, e);
				e.printStackTrace();
			} catch (AppException e) {
				onFailure(0, null, null, e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] reponseData, Throwable error) {
		}
	};

	/**
	 * Shows the order-created, awaiting restaurant confirmation toast, then opens the user's order
	 * screen.
	 */
	private void goTo() {
		AppContext.instance().showToast("订单生成成功，正在等待餐厅确认！");
		UIHelper.showUserMenuOrder(mContext);
	}



	/**
	 * Builds the WeChat API if none exists. If WeChat is not installed it only shows a toast.
	 * Otherwise it registers the app id and sends req, which must already be filled in.
	 */
	private void sendPayReq() {
		if (msgApi == null)
			msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID",
					false);
		if (!msgApi.isWXAppInstalled()) {
			AppContext.instance().showToast("该设备未安装微信！");
		}else{
			msgApi.registerApp("YOUR_WX_APP_ID");
			msgApi.sendReq(req);				
		}

	}

	/**
	 * index must be valid both for the three check images and for AppConfig.PAY_CHANNELS. The
	 * chosen image gets check_hover and the rest get check.
	 */
	public void selectButton(int index) {
		for (int i = 0; i < buttons.size(); i++) {
			ImageView button = buttons.get(i);
			if (i == index) {
				button.setImageResource(R.drawable.check_hover);
			} else {
				button.setImageResource(R.drawable.check);
			}
		}
		channel_id = AppConfig.PAY_CHANNELS[index];
	}


	/**
	 * Does nothing; the rows and the pay button have their own listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	public void setParentActivity(RestaurantReserveListActivity restaurantReserveListActivity) {
		this.restaurantReserveListActivity = restaurantReserveListActivity;
	}

	PayReq req;	
	/**
	 * Starts the flipper each time the popup is shown.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}	
}

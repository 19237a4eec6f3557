/*
 * Confirms an order from the shared cart in AppContext.currentMenus and the booking fields in
 * AppConfig. init fills defaults, binds the list, computes totals and writes the time label
 * through the static prepare. Row taps open a popup over a shadow; when any popup closes, the
 * tastes text is redrawn. payHandler builds and sends the order request. On success mOrderHandler
 * clears the cart and passes the order to the static payOrder, which ends on the user's order
 * list. The static instance lets prepare reach whichever screen is live.
 */
package com.fenrorix.food.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.RestaurantReserveListAdapter;
import com.fenrorix.food.api.remote.PayApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.PayOrder;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.model.Taste;
import com.fenrorix.food.model.TasteStatusInfo;
import com.fenrorix.food.scrollerpicker.SelectBirthday;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.popwindow.SelectPay;
import com.fenrorix.food.ui.popwindow.SelectPayDes;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;

/**
 * 确认订单：购物车里的菜（数量、口味、备注），用餐时间和人数，整单口味，选择支付方式后下单。
 */
public class RestaurantReserveListActivity extends BaseActivity implements View.OnClickListener {

	// SelectBirthday 通过静态的 prepare() 刷新当前页面
	private static RestaurantReserveListActivity instance;
	private View mRoot;
	private View bgShadow;
	private TextView tvTime, tvTastes, tvTotal, tvRealTotal;
	private RestaurantReserveListAdapter mAdapter;
	/**
	 * Keeps the chosen channel from payHandler until the asynchronous order callback, which cannot
	 * receive it as a parameter.
	 */
	private int channel_id;

	@Override
	protected int getLayoutId() {
		return R.layout.v7_restaurant_reservelist;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.sr_reserve_title;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		instance = this;
		mRoot = findViewById(R.id.reserve_root);
		bgShadow = findViewById(R.id.bg_shadow);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTastes = (TextView) findViewById(R.id.tv_tastes);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvRealTotal = (TextView) findViewById(R.id.tv_real_total);
		findViewById(R.id.ly_time).setOnClickListener(this);
		findViewById(R.id.ly_tastes).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		// 还没选过时默认最近的半点、1人（格式同 SelectBirthday 的选项）
		if (StringUtils.isEmpty(AppConfig.usePeople)) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 30 - cal.get(Calendar.MINUTE) % 30);
			AppConfig.useTime = new SimpleDateFormat("MM月dd").format(cal.getTime());
			AppConfig.useHour = new SimpleDateFormat("HH:mm").format(cal.getTime());
			AppConfig.usePeople = "1";
		}
		tvTastes.setText(AppConfig.all_tastes);
		mAdapter = new RestaurantReserveListAdapter(this);
		((ListView) findViewById(R.id.reserve_list)).setAdapter(mAdapter);
		updateListViewUI();
		prepare();
	}

	@Override
	protected void onDestroy() {
		// A newer screen may already have replaced instance; only clear it if it still points
		// here.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 重新显示购物车并计算总价（第二价格按其数量另算），SelectPay 读 currentPrice/currentRealPrice。
	 */
	public void updateListViewUI() {
		float price = 0;
		float realPrice = 0;
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			Menu menu = AppContext.instance().currentMenus.get(i);
			// A second-price portion is added whenever otherPrice exists, even with a zero count.
			// Example: price 12.5 × 2 plus second price 8 × 1 gives 33.00.
			if (menu.getMenuNumber() > 0) {
				price += Float.valueOf(menu.getMenuPrice()) * menu.getMenuNumber();
				realPrice += Float.valueOf(menu.getRealPrice()) * menu.getMenuNumber();
			}
			if (menu.otherPrice != null) {
				price += menu.otherPrice.price * menu.getMenuOtherNumber();
				realPrice += menu.otherPrice.realPrice * menu.getMenuOtherNumber();
			}
		}
		// payHandler reads these stored totals and does not recompute them.
		AppContext.instance().currentPrice = price;
		AppContext.instance().currentRealPrice = realPrice;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		tvTotal.setText(getString(R.string.sr_reserve_total, decimalFormat.format(price)));
		tvRealTotal.setText(getString(R.string.sr_reserve_real_total, decimalFormat.format(realPrice)));
		// setData keeps this very list, so cart changes made elsewhere appear after the next
		// notify.
		mAdapter.setData(AppContext.instance().currentMenus);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * SelectBirthday 改了 AppConfig.useTime/useHour/usePeople 之后调用；扫码点餐只显示人数。
	 */
	public static void prepare() {
		// Callers may run with no live screen; then nothing happens.
		if (instance == null) {
			return;
		}
		if (AppConfig.scan_type == 1) {
			instance.tvTime.setText(instance.getString(R.string.sr_reserve_people, AppConfig.usePeople));
		} else {
			instance.tvTime.setText(instance.getString(R.string.sr_reserve_time_people,
					AppConfig.useTime, AppConfig.useHour, AppConfig.usePeople));
		}
	}

	public void showBackground(boolean show) {
		bgShadow.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		PopupWindow pop;
		switch (v.getId()) {
		case R.id.ly_time:
			pop = new SelectBirthday(this);
			break;
		case R.id.ly_tastes:
			pop = new SelectPayDes(this);
			break;
		case R.id.btn_pay:
			// Only paying needs a non-empty cart; the time and tastes popups open regardless.
			if (AppContext.instance().currentMenus.isEmpty()) {
				AppContext.showToast("您还没有选中任何菜品，请先点菜！");
				return;
			}
			SelectPay selectPay = new SelectPay(this);
			selectPay.setParentActivity(this);
			pop = selectPay;
			break;
		default:
			return;
		}
		// Every popup gets the same listener. A popup may have changed AppConfig.all_tastes, so
		// the text is reread when it closes.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showBackground(false);
				tvTastes.setText(AppConfig.all_tastes);
			}
		});
		showBackground(true);
		pop.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 下单：每道菜一行（第二价格另起一行），单价为实收价，口味和备注按行用 ";" 分隔；
	 * 支付宝、微信按优惠价收费，其余按原价。
	 */
	public void payHandler(int channel) {
		channel_id = channel;
		// Alipay and WeChat use the real price for each line and the total; every other channel
		// uses the original price.
		boolean online = channel == PayOrder.DIRECT_ALIPAY_TYPE || channel == PayOrder.WX_PAY_TYPE;
		String menuIds = "", numbers = "", prices = "", units = "", tastes = "", remarks = "";
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			Menu menu = AppContext.instance().currentMenus.get(i);
			String taste = menu.tasteToString();
			String remark = getRemark(menu.getMenuID());
			// A menu can give two lines sharing its ID, taste and remark. For menu 7 with 2 main
			// and 1 second-price portions: menuIds "7,7," and numbers "2,1,". Lines with zero
			// count are skipped.
			if (menu.getMenuNumber() > 0) {
				menuIds += menu.getMenuID() + ",";
				numbers += menu.getMenuNumber() + ",";
				prices += (online ? menu.getRealPrice() : menu.getMenuPrice()) + ",";
				units += menu.getMenuUnit() + ",";
				tastes += taste + ";";
				remarks += remark + ";";
			}
			if (menu.otherPrice != null && menu.getMenuOtherNumber() > 0) {
				menuIds += menu.getMenuID() + ",";
				numbers += menu.getMenuOtherNumber() + ",";
				prices += (online ? menu.otherPrice.realPrice : menu.otherPrice.price) + ",";
				units += menu.otherPrice.unit + ",";
				tastes += taste + ";";
				remarks += remark + ";";
			}
		}
		float orgMoney = AppContext.instance().currentPrice;
		float money = online ? AppContext.instance().currentRealPrice : orgMoney;
		// Needs RestaurantOrderListActivity.currentMenuList to be set already; the restaurant ID
		// comes only from there.
		int rid = RestaurantOrderListActivity.currentMenuList.restaurant.getId();
		showWaitDialog();
		PayApi.createMenuOrder(AppContext.instance().getLoginUid(), cut(menuIds),
				cut(numbers), "", AppConfig.scan_type, AppConfig.table, rid, money,
				orgMoney, StringUtils.toInt(AppConfig.usePeople), channel,
				AppConfig.all_tastes, cut(tastes), cut(remarks),
				AppConfig.useTime + " " + AppConfig.useHour, cut(prices),
				cut(units), mOrderHandler);
	}

	/**
	 * Drops the final separator: "7,7," becomes "7,7"; an empty string stays empty.
	 */
	private static String cut(String s) {
		return s.length() > 0 ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * Returns the first matching entry whose text is not null, else an empty string.
	 */
	private String getRemark(int menuId) {
		for (int i = 0; i < AppContext.instance().tastesInfoAry.size(); i++) {
			TasteStatusInfo info = AppContext.instance().tastesInfoAry.get(i);
			if (info.menu_id == menuId && info.input_text != null) {
				return info.input_text;
			}
		}
		return "";
	}

	private AsyncHttpResponseHandler mOrderHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			hideWaitDialog();
			try {
				PayOrder order = PayOrder.parse(new ByteArrayInputStream(bytes));
				if (order.res != null && order.res.success()) {
					// The cart is emptied before payOrder runs, so it stays empty whatever the
					// payment outcome.
					clearCart();
					payOrder(RestaurantReserveListActivity.this, order.getOutTradeNo(), channel_id);
				} else if (order.res != null && order.res.getErrorMessage() != null) {
					AppContext.showToast(order.res.getErrorMessage());
				} else {
					AppContext.showToast("生成订单失败!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, bytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
			hideWaitDialog();
			AppContext.showToast("生成订单失败!");
		}
	};

	// 下单成功后清空购物车，回到点菜页时显示为空
	private void clearCart() {
		// Counts and taste flags are reset on the Menu objects themselves, because clearing the
		// list alone would leave their values on any other list holding the same objects.
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			AppContext.instance().currentMenus.get(i).setMenuNumber(0);
			AppContext.instance().currentMenus.get(i).setMenuOtherNumber(0);
			for (Taste taste : AppContext.instance().currentMenus.get(i).getTastes()) {
				taste.isSelected = false;
			}
		}
		AppContext.instance().currentMenus.clear();
		AppContext.instance().tastesInfoAry.clear();
		AppConfig.all_tastes = "";
		AppConfig.input_tastes = "";
		AppConfig.usePeople = "";
		// Recomputes the totals as zero and redraws the now empty list.
		updateListViewUI();
	}

	/**
	 * 订单生成后按支付方式继续（UIHelper.showPay 也用它）：现金等餐厅确认；余额输入支付密码后 moneyPay；
	 * 支付宝、微信：下单的回答里没有预支付信息（没有支付宝 SDK，微信替身也不会付款），不调起支付，
	 * 订单保持未支付，可在我的订单里再付。
	 */
	public static void payOrder(final Activity activity, final String outTradeNo, int channel) {
		if (channel == PayOrder.CASHE_PAY_TYPE) {
			AppContext.showToast("订单生成成功，正在等待餐厅确认！");
			showOrders(activity);
		} else if (channel == PayOrder.MONEY_PAY_TYPE) {
			// Numeric password keyboard. The dialog cannot be cancelled, so the user must press OK
			// or Cancel, and both lead to the order list.
			final EditText password = new EditText(activity);
			password.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			new AlertDialog.Builder(activity).setTitle(R.string.sr_pay_password)
					.setView(password).setCancelable(false)
					.setPositiveButton(R.string.sr_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PayApi.moneyPay(AppContext.instance().getLoginUid(), outTradeNo,
									password.getText().toString(), moneyPayHandler(activity));
						}
					})
					.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppContext.showToast("订单未支付");
							showOrders(activity);
						}
					}).show();
		} else {
			AppContext.showToast(PayOrder.getPayName(channel) + "支付未完成，订单未支付");
			showOrders(activity);
		}
	}

	/**
	 * A new handler for each payment, bound to the calling activity. Success, server error, parse
	 * error and network failure all end in showOrders.
	 */
	private static AsyncHttpResponseHandler moneyPayHandler(final Activity activity) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					Result res = Result.parse(new ByteArrayInputStream(bytes));
					AppContext.showToast(res.success() ? "支付成功" : res.getErrorMessage());
				} catch (Exception e) {
					e.printStackTrace();
					AppContext.showToast("支付失败，订单未支付");
				}
				showOrders(activity);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				AppContext.showToast("支付失败，订单未支付");
				showOrders(activity);
			}
		};
	}

	private static void showOrders(Activity activity) {
		UIHelper.showUserMenuOrder(activity);
		// Other callers of payOrder keep their own screen open; only this confirmation screen
		// closes.
		if (activity instanceof RestaurantReserveListActivity) {
			activity.finish();
		}
	}
}

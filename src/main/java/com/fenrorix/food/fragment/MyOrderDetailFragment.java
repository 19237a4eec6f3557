/*
 * Loads one order by the "order_id" argument, fills the header and dish list, and drives a
 * two-click dish-return flow and a jump to payment. mDetailHandler stores the reply in mOrder and
 * calls fillUI, which also leaves return mode. The first click on the return button makes every
 * dish selectable. The second click sends the checked dishes to PayApi.userApplyBackMenu, and a
 * successful reply reloads the order. Until the order loads, both buttons ignore clicks.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.MyOrderDetailListAdapter;
import com.fenrorix.food.api.remote.PayApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuOrder;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.empty.EmptyLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 订单详情：订单信息和菜品列表，可选菜退菜，未支付的订单可去支付
 */
public class MyOrderDetailFragment extends BaseFragment {
	private String mOrderId;
	private MenuOrder mOrder;
	private EmptyLayout mEmptyView;
	private MyOrderDetailListAdapter mAdapter;
	private TextView tv_restaurant_name, tv_status, tv_money, tv_book_time;
	private Button btn_back_menu, btn_pay;
	/** 正在选择要退的菜 */
	private boolean mBackWorking = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_myorder_detail, container, false);
		// The fragment must be given arguments containing "order_id". Without arguments,
		// getArguments() is null and this line throws.
		mOrderId = getArguments().getString("order_id");
		mEmptyView = (EmptyLayout) view.findViewById(R.id.error_layout);
		tv_restaurant_name = (TextView) view.findViewById(R.id.restaurant_name);
		tv_status = (TextView) view.findViewById(R.id.status_name);
		tv_money = (TextView) view.findViewById(R.id.money);
		tv_book_time = (TextView) view.findViewById(R.id.book_time);
		btn_back_menu = (Button) view.findViewById(R.id.btn_back_menu);
		btn_pay = (Button) view.findViewById(R.id.btn_pay);
		btn_back_menu.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		mAdapter = new MyOrderDetailListAdapter(getActivity(), this);
		((ListView) view.findViewById(R.id.listview)).setAdapter(mAdapter);
		sendRequestData();
		return view;
	}

	private void sendRequestData() {
		// The loading state stays until mDetailHandler hides it or switches it to the error state.
		mEmptyView.setErrorType(EmptyLayout.NETWORK_LOADING);
		PayApi.getUserMenuOrder(mOrderId, mDetailHandler);
	}

	private AsyncHttpResponseHandler mDetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				MenuOrder order = MenuOrder.parse(new ByteArrayInputStream(responseBody));
				// An order id of 0 or less counts as not found even when the status reports
				// success, and the server's message is shown.
				if (order.res.success() && order.getOrderID() > 0) {
					mOrder = order;
					fillUI();
					mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
				} else {
					AppContext.showToast(order.res.getErrorMessage());
					mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure goes to onFailure, so the screen shows the error state instead
				// of staying on loading.
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	};

	private void fillUI() {
		// Every reload leaves return mode, so the button label goes back to its first-step text.
		mBackWorking = false;
		btn_back_menu.setText(R.string.order_back_menu);
		tv_restaurant_name.setText(mOrder.getRestaurantName());
		int payStatus = mOrder.getOrderPayStatus();
		tv_status.setText(MenuOrder.getPayStatusName(payStatus));
		tv_money.setText("¥ " + mOrder.getMoney());
		// 预订显示时间，扫码点餐显示台桌（同订单列表）
		tv_book_time.setText(mOrder.getOrderType() == 0 ? mOrder.getBooktime() : "台桌：" + mOrder.getTableNumber());
		mAdapter.setData(mOrder.getOrderMenus());
		// 未支付成功的订单可以去支付
		boolean unpaid = payStatus != MenuOrder.SUCCESS_STATUS_FLAG && payStatus != MenuOrder.BACK_SUCCESS_STATUS_FLAG;
		btn_pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		btn_back_menu.setVisibility(mOrder.getOrderMenus().size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mOrder == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back_menu:
			ArrayList<Menu> menus = mOrder.getOrderMenus();
			if (!mBackWorking) {
				// 第一次点：显示勾选框
				mBackWorking = true;
				for (Menu menu : menus) {
					menu.isBackWorking = true;
					// isChecked is cleared so that selections from an earlier round do not carry
					// over.
					menu.isChecked = false;
				}
				mAdapter.setData(menus);
				btn_back_menu.setText(R.string.order_back_confirm);
				break;
			}
			// Builds two comma-separated lists in the same order, so the nth unit belongs to the
			// nth id. For example, checked menus 5 (unit 2) and 9 (unit 1) give ids "5,9" and
			// units "2,1".
			String ids = "", units = "";
			for (Menu menu : menus) {
				if (menu.isChecked) {
					ids += (ids.length() > 0 ? "," : "") + menu.getMenuID();
					units += (units.length() > 0 ? "," : "") + menu.getMenuUnit();
				}
			}
			// With nothing checked, the fragment stays in return mode and sends no request.
			if (ids.length() == 0) {
				AppContext.showToast("请选择要退的菜品");
				break;
			}
			// mBackHandler.onFinish hides this dialog whether the request succeeds or fails.
			showWaitDialog();
			PayApi.userApplyBackMenu(mOrder.getOrderID(), ids, units, mBackHandler);
			break;
		case R.id.btn_pay:
			// 支付方式页按这张订单的金额判断余额，按订单类型决定能否付现金
			AppConfig.ORDER_TYPE = mOrder.getOrderType();
			AppContext.instance().currentPrice = mOrder.getMoney();
			AppContext.instance().currentRealPrice = mOrder.getMoney();
			Bundle args = new Bundle();
			args.putString("order_id", String.valueOf(mOrder.getOrderID()));
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.PAYTYPE, args);
			break;
		}
	}

	private AsyncHttpResponseHandler mBackHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				Result res = Result.parse(new ByteArrayInputStream(responseBody));
				if (res.success()) {
					AppContext.showToast("退菜申请已提交");
					// The reload runs fillUI, which leaves return mode and shows the updated dish
					// list.
					sendRequestData();
				} else {
					AppContext.showToast(res.getErrorMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			AppContext.showToast("退菜失败");
		}

		@Override
		public void onFinish() {
			hideWaitDialog();
		}
	};
}

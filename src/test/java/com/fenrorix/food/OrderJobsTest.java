/*
 * Covers the logged-in order screens: the order tabs, order detail with sending dishes back,
 * paying from the balance, the message lists and the alarm that polls unread notices. Each test
 * first calls login, which stores the user id in uid. placeOrder, stored and the direct post calls
 * all send that id, so they must come after login. Orders are created directly through the API,
 * then the screens are opened from the ad home and their rows read as '|'-joined texts. Lists load
 * asynchronously, so loaded and waitFor poll until data appears before any assertion.
 */
package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.MenuOrder;
import com.fenrorix.food.service.AlarmReceiver;
import com.fenrorix.food.service.NoticeUtils;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.user.UserActivity;
import com.fenrorix.food.user.order.OrderTab;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** O1-O5: my orders, order detail and sending dishes back, paying again, messages, new-notice polling. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ServerTestBase {
	/**
	 * Holds the id of the user logged in by login. It stays zero until then, so every helper that
	 * sends it depends on login having run.
	 */
	private int uid;

	/** Logs a new phone user in (200 yuan gift balance, a welcome message). */
	private void login() throws Exception {
		uid = loginByCode("13800000001").getUid();
	}

	/**
	 * Places an order at 川味小馆 as the cart review does: 宫保鸡丁 and its 小份, 担担面 x n (90 yuan with n = 2);
	 * orderType 1 = scanned at table 5, 0 = booked.
	 */
	private JSONObject placeOrder(int payType, int orderType, int n) throws Exception {
		// menus, numbers, menu_units and menu_prices are parallel lists. Line i is dish
		// 101/101/103 with count 1/1/n and price 38/20/16, so the total is 38 + 20 + 16n: n = 12
		// gives 250 and n = 1 gives 74. tableNum is 5 only for a scanned order.
		return post("Api_Pay/create_menu_order/", "uid", "" + uid, "rid", "1", "menus", "101,101,103",
				"numbers", "1,1," + n, "menu_units", "个,小份,个", "menu_prices", "38,20,16", "pay_type", "" + payType,
				"orderType", "" + orderType, "tableNum", orderType == 1 ? "5" : "0", "peoples", "2",
				"time", "2030-01-01 18:00").getJSONObject("result");
	}

	private JSONObject stored(int id) throws Exception {
		// Reads the order back from the server, including its menus lines, pay_status and
		// channel_id, so the tests can check what a screen action stored.
		return post("Api_Pay/get_menu_order/", "uid", "" + uid, "orderid", "" + id).getJSONObject("result");
	}

	/** Taps tab idx of my orders and gives its list once loaded. */
	private static ListView orderTab(UserActivity orders, int idx) {
		// The tab strip and the pager hang off the fragment in the container. After the click,
		// idle lets the page fragment be created.
		Fragment pager = orders.getSupportFragmentManager().findFragmentById(R.id.container);
		((ViewGroup) pager.getView().findViewById(R.id.order_tabs)).getChildAt(idx).performClick();
		idle();
		// Pages are found by the tag FragmentPagerAdapter gives them, android:switcher:<pager
		// id>:<position>.
		return loaded(pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + idx));
	}

	private static ListView loaded(final Fragment list) {
		final ListView lv = (ListView) list.getView().findViewById(R.id.listview);
		// Waits until the adapter holds at least one item, so it only suits lists that will have
		// rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(lv).getDataSize() > 0;
			}
		});
		return lv;
	}

	private static ListBaseAdapter adapter(ListView lv) {
		// The list wraps its adapter in a HeaderViewListAdapter because of the header, so the
		// ListBaseAdapter is taken from inside it.
		return (ListBaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String texts(View row, int... ids) {
		// Puts '|' between the texts. An empty view leaves an empty segment, as the blank people
		// field of the table order in o1 shows.
		String s = "";
		for (int i = 0; i < ids.length; i++)
			s += (i == 0 ? "" : "|") + ((TextView) row.findViewById(ids[i])).getText();
		return s;
	}

	/** Taps data row i of a list with the one header, and opens what it started. */
	private static SimpleBackActivity tap(Activity from, ListView lv, int i) {
		// Position i + 1 skips the header at position 0. The row view is built by the adapter, so
		// the click carries a real view.
		lv.performItemClick(adapter(lv).getView(i, null, lv), i + 1, 0);
		return next(from, SimpleBackActivity.class);
	}

	private static SimpleBackActivity openDetail(AdActivity home) {
		click(home, R.id.btn_order);
		UserActivity orders = next(home, UserActivity.class);
		final SimpleBackActivity detail = tap(orders, orderTab(orders, 0), 0);
		// The detail fills in only after its request returns, so a non-empty restaurant name marks
		// it as loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.restaurant_name)).length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void o1_myOrdersListTheUnpaidOrders() throws Exception {
		login();
		placeOrder(1, 1, 2);
		placeOrder(0, 0, 2);
		AdActivity home = home();
		click(home, R.id.btn_order);
		UserActivity orders = next(home, UserActivity.class);
		// Both orders are unpaid: one scanned at table 5 with pay_type 1, the other booked with
		// pay_type 0. The booked order, placed second, comes back as row 0.
		ListView lv = orderTab(orders, OrderTab.UNPAY.getIdx());
		assertEquals(2, adapter(lv).getDataSize());
		int[] ids = { R.id.restaurant_name, R.id.status_name, R.id.money, R.id.channel, R.id.people, R.id.book_time };
		assertEquals("川味小馆|未成交|未支付|支付宝|2人|2030-01-01 18:00", texts(adapter(lv).getView(0, null, lv), ids));
		View row = adapter(lv).getView(1, null, lv);
		// The table order's row shows the 90 yuan due and the table instead of a time; its people
		// view is blank and made invisible.
		assertEquals("川味小馆|交易等待|支付等待（需付款:90.0元)|现金||台桌：5", texts(row, ids));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.people).getVisibility());
		// Passing the table row back as convertView for row 0 checks that the adapter makes the
		// people view visible again instead of keeping the recycled state.
		row = adapter(lv).getView(0, row, lv);   // 台桌单那行，滚动时拿来给订座单用
		assertEquals("2人", texts(row, R.id.people));
		assertEquals(View.VISIBLE, row.findViewById(R.id.people).getVisibility());
	}

	@Test
	public void o2_orderDetailSendsADishBack() throws Exception {
		login();
		int id = placeOrder(0, 0, 2).getInt("pk_menu_order");
		final SimpleBackActivity detail = openDetail(home());
		assertEquals("川味小馆|未支付|¥ 90.0|2030-01-01 18:00",
				texts(detail.getWindow().getDecorView(), R.id.restaurant_name, R.id.status_name, R.id.money, R.id.book_time));
		ListView dishes = (ListView) detail.findViewById(R.id.listview);
		// There is one line for each dish entry sent by placeOrder.
		assertEquals(3, dishes.getAdapter().getCount());
		// The tick and the submitting tap come only after a first tap on the send-back button.
		click(detail, R.id.btn_back_menu);
		View small = dishes.getAdapter().getView(1, null, dishes);
		assertEquals("宫保鸡丁|20|1", texts(small, R.id.name, R.id.price, R.id.number));
		small.findViewById(R.id.check).performClick();   // ticks the dish, both sizes
		click(detail, R.id.btn_back_menu);
		waitToast("退菜申请已提交");
		// Both sizes of the ticked dish now have back_number 1 and the third line has 0. The
		// amount shown therefore drops by 38 + 20, giving 90 - 58 = 32.
		JSONArray lines = stored(id).getJSONArray("menus");
		assertEquals("1,1,0", lines.getJSONObject(0).getInt("back_number") + "," + lines.getJSONObject(1).getInt("back_number")
				+ "," + lines.getJSONObject(2).getInt("back_number"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "¥ 32.0".equals(text(detail, R.id.money));
			}
		});
	}

	@Test
	public void o3_payAnUnpaidTableOrderFromTheBalance() throws Exception {
		login();
		// Sets the pay password 123456 from an empty old one; the balance dialog later checks
		// against it.
		post("Api_User/update_pay_password/", "uid", "" + uid, "password", "", "newPassword", "123456");
		int id = placeOrder(0, 1, 2).getInt("pk_menu_order");
		SimpleBackActivity detail = openDetail(home());
		click(detail, R.id.btn_pay);
		// The balance is cleared after the tap but before the pay page opens, so the wait below
		// ends only when that page has loaded the 200 yuan balance from the server.
		AppConfig.money = 0;
		SimpleBackActivity payType = next(detail, SimpleBackActivity.class);
		assertEquals(View.VISIBLE, payType.findViewById(R.id.ly_paycashe).getVisibility());   // at the table: cash too
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.money == 200;
			}
		});
		click(payType, R.id.ly_balancepay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("123456");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("支付成功");
		// After the balance payment, the stored order has pay_status 3 and channel_id 2, and the
		// pay page moves on to the orders activity.
		assertEquals(3, stored(id).getInt("pay_status"));
		assertEquals(2, stored(id).getInt("channel_id"));
		assertEquals(UserActivity.class.getName(), shadowOf(payType).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void o4_anOrderMessageOpensAndIsThenShownRead() throws Exception {
		login();
		placeOrder(1, 1, 2);
		placeOrder(0, 0, 2);
		AdActivity home = clickBar(R.id.btn_message);
		// The messages page is launched through a controller from the intent the message button
		// started, so the test can pause and resume it later.
		ActivityController<SimpleBackActivity> c = launch(SimpleBackActivity.class,
				shadowOf(home).getNextStartedActivity());
		SimpleBackActivity messages = c.get();
		Fragment pager = messages.getSupportFragmentManager().findFragmentById(R.id.container);
		// The first tab lists system messages, where the welcome message from login is still
		// unread.
		ListView lv = loaded(pager.getChildFragmentManager().findFragmentById(R.id.id_content));
		assertEquals("欢迎加入|未读", texts(adapter(lv).getView(0, null, lv), R.id.tv_title, R.id.tv_status));
		click(messages, R.id.id_tab_bottom_friend);
		// The second tab holds the order messages, one for each order placed above, newest first.
		final ListView orders = loaded(pager.getChildFragmentManager().findFragmentById(R.id.id_content));
		assertEquals(2, adapter(orders).getDataSize());
		assertEquals("订单待支付|未读", texts(adapter(orders).getView(0, null, orders), R.id.tv_title, R.id.tv_status));
		final SimpleBackActivity detail = tap(messages, orders, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_content)).length() > 0;
			}
		});
		assertEquals("订单待支付|您在川味小馆的订单（90元）还没有支付。",
				texts(detail.getWindow().getDecorView(), R.id.tv_title, R.id.tv_content));
		answered();   // the detail marks the message read in a request of its own, sent with the detail's
		// Pausing and resuming makes the list reload. The opened message in row 0 then shows read,
		// while row 1 stays unread.
		c.pause().resume();   // back to the list
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(adapter(orders).getView(0, null, orders), R.id.tv_status).equals("已读");
			}
		});
		assertEquals("订单已提交|未读", texts(adapter(orders).getView(1, null, orders), R.id.tv_title, R.id.tv_status));
	}

	/** A message whose detail cannot be fetched shows the network error, not the loading state. */
	@Test
	public void o4_aMessageThatCannotLoadShowsTheError() throws Exception {
		login();
		AdActivity home = clickBar(R.id.btn_message);
		SimpleBackActivity messages = launch(SimpleBackActivity.class, shadowOf(home).getNextStartedActivity()).get();
		Fragment pager = messages.getSupportFragmentManager().findFragmentById(R.id.container);
		ListView lv = loaded(pager.getChildFragmentManager().findFragmentById(R.id.id_content));
		// The server is stopped only after the list has loaded, so the only request that fails is
		// the detail's.
		server.stop();
		final EmptyLayout error = (EmptyLayout) tap(messages, lv, 0).findViewById(R.id.error_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.getErrorState() == EmptyLayout.NETWORK_ERROR;
			}
		});
	}

	/** The "atmeCount" of every new-notice broadcast so far. */
	private static List<Integer> notices() {
		// Keeps the broadcasts in the order they were sent; an intent without the extra counts as
		// -1.
		List<Integer> counts = new ArrayList<Integer>();
		for (Intent i : shadowOf(RuntimeEnvironment.application).getBroadcastIntents())
			if (NoticeUtils.INTENT_ACTION_NOTICE.equals(i.getAction()))
				counts.add(i.getIntExtra("atmeCount", -1));
		return counts;
	}

	private static void waitNotices(final Integer... counts) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the whole history, so the wait ends only when exactly these counts have
				// been broadcast, in this order.
				return notices().equals(Arrays.asList(counts));
			}
		});
	}

	@Test
	public void o5_theAlarmPollsTheUnreadCount() throws Exception {
		login();
		placeOrder(0, 0, 2);
		placeOrder(1, 1, 2);
		AdActivity home = home();
		// There are three unread messages: the welcome message and one for each order.
		waitNotices(3, 3);   // the first request and the one the home's broadcast asks for
		JSONArray unread = post("Api_User/listUserMessages/", "uid", "" + uid, "type", "2").getJSONArray("result");
		// Marking one unread message read leaves two for the next poll.
		post("Api_User/updateMessageReadStatus/", "uid", "" + uid, "mid", "" + unread.getJSONObject(0).getInt("pk_message"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The repeating alarm fires every 5 * 60 * 1000 = 300000 ms, which is five minutes.
		assertEquals(5 * 60 * 1000, alarm.interval);
		// Sending the alarm's PendingIntent runs the poll now instead of waiting for the interval.
		alarm.operation.send();
		waitNotices(3, 3, 2);
	}

	/** Every tab lists the orders of its status; the rows name the status and the channel. */
	@Test
	public void orderTabsFilterByStatusAndRowsNameStatusAndChannel() throws Exception {
		login();
		// Pay password 1 lets the moneyPay calls below pay from the balance.
		post("Api_User/update_pay_password/", "uid", "" + uid, "password", "", "newPassword", "1");
		// Four orders are made: an unpaid one with pay_type 3, an unpaid one with dish 103 sent
		// back, one paid from the balance at 74 yuan, and one paid and then sent back to 74 - 16 =
		// 58 yuan.
		int unpaid = placeOrder(3, 0, 2).getInt("pk_menu_order");
		JSONObject o = placeOrder(0, 0, 2);
		post("Api_Pay/user_apply_back_menu/", "uid", "" + uid, "pk_menu_order", "" + o.getInt("pk_menu_order"),
				"fk_menus", "103", "units", "个");
		int unpaidBack = o.getInt("pk_menu_order");
		o = placeOrder(2, 1, 1);
		post("Api_Pay/moneyPay/", "uid", "" + uid, "out_trade_no", o.getString("out_trade_no"), "password", "1");
		int paid = o.getInt("pk_menu_order");
		o = placeOrder(2, 1, 1);
		post("Api_Pay/moneyPay/", "uid", "" + uid, "out_trade_no", o.getString("out_trade_no"), "password", "1");
		post("Api_Pay/user_apply_back_menu/", "uid", "" + uid, "pk_menu_order", "" + o.getInt("pk_menu_order"),
				"fk_menus", "103", "units", "个");
		int back = o.getInt("pk_menu_order");
		AdActivity home = home();
		click(home, R.id.btn_order);
		UserActivity orders = next(home, UserActivity.class);
		// The lists are indexed by each tab's catalog: all orders newest first, then the unpaid
		// orders, the paid orders and those with a send-back.
		List<Integer>[] expected = new List[] { Arrays.asList(back, paid, unpaidBack, unpaid), Arrays.asList(unpaidBack, unpaid),
				Arrays.asList(back, paid), Arrays.asList(back, unpaidBack) };
		int[] ids = { R.id.status_name, R.id.money, R.id.channel };
		for (OrderTab tab : OrderTab.values()) {
			ListView lv = orderTab(orders, tab.getIdx());
			List<Integer> shown = new ArrayList<Integer>();
			for (Object order : adapter(lv).getData())
				shown.add(((MenuOrder) order).getOrderID());
			// The tab name is the failure message, so a mismatch names the tab that failed.
			assertEquals(tab.name(), expected[tab.getCatalog()], shown);
			if (tab == OrderTab.ALL) {
				assertEquals("已成交|支付成功   ¥ 58.0|余额", texts(adapter(lv).getView(0, null, lv), ids));
				assertEquals("已成交|支付成功   ¥ 74.0|余额", texts(adapter(lv).getView(1, null, lv), ids));
				assertEquals("未成交|未支付|支付宝", texts(adapter(lv).getView(2, null, lv), ids));
				assertEquals("未成交|未支付|微信", texts(adapter(lv).getView(3, null, lv), ids));
			}
		}
	}

	/** A booked order over the balance: no cash option, the balance is refused; Alipay leaves it unpaid. */
	@Test
	public void payTypeHidesCashForBookingsAndRefusesTooLowBalance() throws Exception {
		login();
		// 38 + 20 + 16 x 12 = 250 yuan, which is above the 200 yuan balance.
		JSONObject o = placeOrder(3, 0, 12);   // 250 yuan
		SimpleBackActivity detail = openDetail(home());
		click(detail, R.id.btn_pay);
		AppConfig.money = 0;
		SimpleBackActivity payType = next(detail, SimpleBackActivity.class);
		// A booked order offers no cash payment.
		assertEquals(View.GONE, payType.findViewById(R.id.ly_paycashe).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.money == 200;
			}
		});
		click(payType, R.id.ly_balancepay);
		// The balance is refused at once with a toast, and no password dialog opens.
		assertEquals("余额不足，请先充值再支付，或者选择支付宝支付!", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(payType, R.id.ly_pay);
		waitToast("支付宝支付未完成，订单未支付");
		JSONObject now = stored(o.getInt("pk_menu_order"));
		// The unfinished Alipay payment leaves the stored order with channel_id 0 and pay_status
		// 1.
		assertEquals(0, now.getInt("channel_id"));
		assertEquals(1, now.getInt("pay_status"));
	}

	/** Sending back needs a ticked dish; a paid order has no pay button; an unknown order shows the server's error. */
	@Test
	public void orderDetailBranches() throws Exception {
		login();
		// This table order is paid from the balance, so the detail shows it as paid, with the
		// table instead of a time.
		JSONObject o = placeOrder(2, 1, 2);
		post("Api_User/update_pay_password/", "uid", "" + uid, "password", "", "newPassword", "1");
		post("Api_Pay/moneyPay/", "uid", "" + uid, "out_trade_no", o.getString("out_trade_no"), "password", "1");
		SimpleBackActivity detail = openDetail(home());
		assertEquals("成功支付|台桌：5", texts(detail.getWindow().getDecorView(), R.id.status_name, R.id.book_time));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
		// Two taps with nothing ticked give the toast asking the user to pick dishes.
		click(detail, R.id.btn_back_menu);
		click(detail, R.id.btn_back_menu);
		assertEquals("请选择要退的菜品", toast());

		// Id 99999 belongs to no order of this user. The detail page still opens and then reports
		// the failure.
		UIHelper.showMenuOrderDetail(detail, "99999");
		next(detail, SimpleBackActivity.class);
		waitToast("没有找到订单");
	}

	/** Polling asks nothing while logged out. */
	@Test
	public void noticeNeedsLogin() throws Exception {
		// Called while logged out, the receiver broadcasts nothing. After login, one call gives
		// exactly one notice, counting the single unread welcome message.
		new AlarmReceiver().onReceive(RuntimeEnvironment.application, new Intent());
		login();
		new AlarmReceiver().onReceive(RuntimeEnvironment.application, new Intent());
		waitNotices(1);
	}
}

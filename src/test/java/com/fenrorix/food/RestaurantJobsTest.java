/*
 * Walks through the restaurant jobs from the home screen, checking the results on the server. It
 * covers the nearby list with search, map and paging; scanning a table code; the order screen with
 * its dish list, likes and search; the cart review with tastes, time and party size; and placing
 * and paying for orders by cash, balance and WeChat. orderScreen picks the nearest restaurant and
 * keeps the order screen's controller in orderCtl, so tests can pause and resume it after the
 * review screen changes the cart. reserve logs in on the way when needed. AppConfig's static order
 * fields and the history cache file carry state between screens and tests.
 */
package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.activity.RestaurantReserveListActivity;
import com.fenrorix.food.activity.SearchResultMenuActivity;
import com.fenrorix.food.activity.TouchImageViewActivity;
import com.fenrorix.food.activity.UserRestaurantActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.fragment.RestaurantFragment;
import com.fenrorix.food.map.BaiduMapView;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.user.UserActivity;
import com.fenrorix.food.widget.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhangyx.scanning.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** R1-R14: restaurants, table ordering and payment, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest extends ServerTestBase {

	/**
	 * Set by openOrder. Calling pause().resume() on it makes the order screen redraw its price and
	 * count from the cart after the review screen has changed the cart.
	 */
	private ActivityController<RestaurantOrderListActivity> orderCtl;

	@Before
	public void freshOrderState() {
		// AppConfig lives as long as the process: each test starts as a fresh app would
		AppConfig.scan_type = 0;
		// Clears the table, party size and tastes that an earlier scan or booking left in
		// AppConfig, since the stored order carries the table (see
		// scanOrderAsksPartySizeOnlyAndSendsItsTable).
		AppConfig.table = 0;
		AppConfig.usePeople = "";
		AppConfig.all_tastes = "";
		AppConfig.input_tastes = "";
	}

	// ---------- helpers ----------

	private RestaurantListActivity restaurantList(AdActivity home) {
		click(home, R.id.btn_date);
		return next(home, RestaurantListActivity.class);
	}

	/** The list with this id in the activity, once it holds at least n rows. */
	private static ListView rows(final Activity a, final int id, final int n) {
		// A one-element array lets the anonymous Callable hand back the list it finds. The view is
		// looked up on every poll because it may not exist yet, and the adapter count includes
		// header and footer rows.
		final ListView[] lv = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				lv[0] = (ListView) a.findViewById(id);
				return lv[0] != null && lv[0].getAdapter() != null && lv[0].getAdapter().getCount() >= n;
			}
		});
		return lv[0];
	}

	private static void tapRow(ListView lv, int position) {
		// No view is passed, and the position counts the header, so position 1 is the first
		// restaurant.
		lv.performItemClick(null, position, 0);
		idle();
	}

	/** Opens the order screen of the picked restaurant and waits for its menus. */
	private RestaurantOrderListActivity openOrder(Activity from) {
		// Takes the intent the previous screen started, checks that it targets the order screen,
		// and launches it through a controller. Waiting for one row in all_list means the
		// restaurant's menus have loaded.
		Intent intent = started(from);
		assertEquals(RestaurantOrderListActivity.class.getName(), intent.getComponent().getClassName());
		orderCtl = launch(RestaurantOrderListActivity.class, intent);
		rows(orderCtl.get(), R.id.all_list, 1);
		return orderCtl.get();
	}

	/** The nearest restaurant (川味小馆: 宫保鸡丁 38/32 with 小份 20/18, 夫妻肺片 28) from the list. */
	private RestaurantOrderListActivity orderScreen() {
		RestaurantListActivity list = restaurantList(home());
		// Row 1 is the first restaurant after the header, which r1 shows is the nearest one.
		tapRow(rows(list, R.id.listview, 5), 1);
		return openOrder(list);
	}

	private static void onDish(Activity order, int position, int button) {
		ListView lv = (ListView) order.findViewById(R.id.all_list);
		// Builds a fresh row view for the position instead of using the one on screen, so rows
		// outside the visible area can be clicked too.
		lv.getAdapter().getView(position, null, lv).findViewById(button).performClick();
		idle();
	}

	/** Next on the order screen; a logged-out user logs in there with a phone number and the SMS code. */
	private RestaurantReserveListActivity reserve(Activity order) {
		click(order, R.id.btn_next);
		// A logged-out user is sent to LoginActivity. Once the login screen finishes, Next is
		// pressed again, because the first press only opened the login.
		if (!AppContext.instance().isLogin()) {
			LoginActivity login = next(order, LoginActivity.class);
			enterCode(login, R.id.et_mobile, R.id.btn_get_code, R.id.et_code, "13800138000");
			click(login, R.id.btn_login);
			waitFinishing(login);
			click(order, R.id.btn_next);
		}
		return next(order, RestaurantReserveListActivity.class);
	}

	private static PopupWindow popup(Activity a, int opener) {
		click(a, opener);
		// The popup is reachable only as the application's latest popup window, so this must run
		// right after the click that opens it.
		return shadowOf(a.getApplication()).getLatestPopupWindow();
	}

	private static View reserveRow(Activity reserve, int position) {
		ListView lv = (ListView) reserve.findViewById(R.id.reserve_list);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The first dish's second taste and a remark, on the cart review. */
	private static void tasteAndRemark(Activity reserve) {
		View row = reserveRow(reserve, 0);
		row.findViewById(R.id.tasterButton).performClick();
		((ViewGroup) ((ViewGroup) row.findViewById(R.id.buttonsLayout)).getChildAt(0)).getChildAt(1).performClick();
		type(row, R.id.taster_inputs, "不要花生");
		row.findViewById(R.id.taster_inputs_submit).performClick();
	}

	/** Tomorrow 12:00 for 3 people; the whole-order tastes: the first one and "快点上". */
	private static void timePeopleTastes(Activity reserve) {
		// Day item 1 is tomorrow and hour item 24 shows as 12:00. People item 2 gives 3 people;
		// the scan test's item 3 gives 4, so the count is the item index plus one.
		View wheels = popup(reserve, R.id.ly_time).getContentView();
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(24);
		((WheelView) wheels.findViewById(R.id.people)).setCurrentItem(2);
		wheels.findViewById(R.id.submit).performClick();
		View tastes = popup(reserve, R.id.ly_tastes).getContentView();
		((ViewGroup) ((ViewGroup) tastes.findViewById(R.id.buttonsLayout)).getChildAt(1)).getChildAt(0).performClick();
		type(tastes, R.id.taster_inputs, "快点上");
		tastes.findViewById(R.id.taster_inputs_submit).performClick();
		idle();
	}

	private static String tomorrow() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		// Matches the date part that the app shows in tv_time and stores in book_time.
		return new SimpleDateFormat("MM月dd").format(cal.getTime());
	}

	/** Pays with the pay popup's row (l1 WeChat, l2 balance, l3 cash). */
	private static void pay(Activity reserve, int channelRow) {
		// The pay popup is opened before its channel row is chosen. The idle lets the order
		// request and its reply run.
		View pop = popup(reserve, R.id.btn_pay).getContentView();
		pop.findViewById(channelRow).performClick();
		pop.findViewById(R.id.payButton).performClick();
		idle();
	}

	/** The user's newest order as the stand-in server stored it. */
	private JSONObject lastOrder() throws Exception {
		// Takes the first entry of the user's status-0 listing as the newest order; each caller
		// places an order just before calling it.
		return post("Api_Pay/list_user_menu_order/", "uid", "" + AppContext.instance().getLoginUid(), "status", "0")
				.getJSONArray("result").getJSONObject(0);
	}

	/** The history cache, read without CacheManager (which drops a file it finds half written). */
	private static RestaurantList history(Context c) {
		// Any failure, including a file not yet written, returns null, which the waiting callers
		// treat as not yet written.
		try (ObjectInputStream in = new ObjectInputStream(c.openFileInput("restaurant_"))) {
			return (RestaurantList) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** Restarts the stand-in server on its seed, where this dish has no picture. */
	static void noPicture(ServerTestBase t, int menuId) throws Exception {
		// Blanks pic_src for the matching menu in a copy of the seed, then restarts the server on
		// that copy.
		JSONObject seed = seed();
		JSONArray menus = seed.getJSONArray("menus");
		for (int i = 0; i < menus.length(); i++)
			if (menus.getJSONObject(i).getInt("pk_menu") == menuId)
				menus.getJSONObject(i).put("pic_src", "");
		t.reseed(seed);
	}

	private AdActivity scan(AdActivity home, String code) {
		// The form's first child takes the code. Child 1 submits a code, and child 2 is pressed
		// for an empty one, which r4 expects to cancel. The scanner's result code and intent are
		// then handed back to the home activity as its activity result.
		HomeTest.phone();
		click(home, R.id.btn_scan);
		CaptureActivity scanner = next(home, CaptureActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(code.isEmpty() ? 2 : 1).performClick();
		shadowOf(home).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
		idle();
		return home;
	}

	// ---------- one test per job ----------

	@Test
	public void r1_browseNearbyRestaurants() {
		RestaurantListActivity list = restaurantList(home());
		ListView lv = rows(list, R.id.listview, 5);
		// Position 0 is the list header, so positions 1 and 2 are the two nearest restaurants, in
		// order of distance.
		Restaurant nearest = (Restaurant) lv.getItemAtPosition(1);
		assertEquals("川味小馆", nearest.getRestaurantName());
		assertTrue(nearest.getRestaurantDistance() < ((Restaurant) lv.getItemAtPosition(2)).getRestaurantDistance());
		((RestaurantFragment) list.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();   // 下拉刷新
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The 6 rows are the header, four restaurants and the end footer, as before the refresh.
		assertEquals(6, lv.getCount());   // 重新取第一页，不重复
		tapRow(lv, 1);
		assertTrue("the list closes behind the order screen", list.isFinishing());
		RestaurantOrderListActivity order = openOrder(list);
		assertEquals("1", order.restaurantID);
		assertEquals("川味小馆", text(order.getSupportActionBar().getCustomView(), R.id.tv_back_title));
		final Context ctx = order;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history(ctx) != null;
			}
		});
		// Opening restaurant 1 writes the history file holding just that restaurant.
		assertEquals(1, history(ctx).getListData().size());
		assertEquals(1, history(ctx).getListData().get(0).getId());
	}

	@Test
	public void r2_searchRestaurants() {
		RestaurantListActivity list = restaurantList(home());
		rows(list, R.id.listview, 5);
		type(list, R.id.search_key, "饺子");
		click(list, R.id.btn_search);
		// The search matches one restaurant, id 4, which the order screen then receives.
		final ListView found = rows(list, R.id.listview, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return found.getCount() == 3;   // 列表头、一家餐厅、“没有更多”
			}
		});
		assertEquals("北方饺子馆", ((Restaurant) found.getItemAtPosition(1)).getRestaurantName());
		tapRow(found, 1);
		assertEquals("4", openOrder(list).restaurantID);
	}

	@Test
	public void r3_restaurantOnTheMap() {
		RestaurantListActivity list = restaurantList(home());
		ListView lv = rows(list, R.id.listview, 5);
		// getView on the wrapping adapter counts the header, so position 2 is the second
		// restaurant. Its map button opens BaiduMapView showing that restaurant's name, address
		// and coordinates.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.pos).performClick();
		BaiduMapView map = next(list, BaiduMapView.class);
		assertEquals("餐厅：江南人家", text(map, R.id.map_name));
		assertEquals("地址：上海市宝山区牡丹江路120号", text(map, R.id.map_address));
		assertEquals("坐标：121.3522,31.3398", text(map, R.id.map_location));
	}

	@Test
	public void r4_scanTableCodeOpensThatRestaurantsMenus() {
		// This code leads to restaurant 2 with table 5: the order screen shows that restaurant's
		// menus, and AppConfig.table becomes 5. The empty code that follows takes the cancel path,
		// shows a toast and starts nothing.
		AdActivity home = scan(home(), "restaurant_2_5");
		RestaurantOrderListActivity order = openOrder(home);
		assertEquals("江南人家", text(order.getSupportActionBar().getCustomView(), R.id.tv_back_title));
		ListView dishes = (ListView) order.findViewById(R.id.all_list);
		assertEquals("红烧肉", ((Menu) dishes.getItemAtPosition(0)).getMenuName());
		assertEquals(5, AppConfig.table);
		scan(home, "");
		assertEquals("取消扫描!", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void r5_orderDishesThenNext() {
		RestaurantOrderListActivity order = orderScreen();
		click(order, R.id.btn_next);
		assertEquals("您还没有选中任何菜品，请先点菜！", toast());
		onDish(order, 0, R.id.addButton);
		onDish(order, 0, R.id.otherAddButton);
		onDish(order, 1, R.id.addButton);
		onDish(order, 1, R.id.desButton);
		// 58.00 = 38 + 20 (dish 0 and its small portion) + 28 − 28 (dish 1 added and removed). The
		// badge counts dishes in the cart, so dish 1 no longer counts.
		assertEquals("58.00", text(order, R.id.order_price));
		assertEquals("1", text(order, R.id.roundButton));
		ListView dishes = (ListView) order.findViewById(R.id.all_list);
		TextView second = (TextView) dishes.getChildAt(0).findViewById(R.id.otherText);   // 第二价格的说明放得下
		assertTrue(second.getWidth() >= second.getPaint().measureText("¥20.0/小份"));
		// button_food switches the dish category. tab_list row 0 then shows the app's topMenus
		// list, in the same order.
		click(order, R.id.button_food);
		assertEquals("担担面", ((Menu) dishes.getItemAtPosition(0)).getMenuName());
		tapRow((ListView) order.findViewById(R.id.tab_list), 0);   // 点菜排行
		assertEquals(AppContext.instance().topMenus.size(), dishes.getCount());
		assertEquals(AppContext.instance().topMenus.get(0), dishes.getItemAtPosition(0));
		RestaurantReserveListActivity reserve = reserve(order);
		assertEquals(2, ((ListView) reserve.findViewById(R.id.reserve_list)).getCount());   // 一道菜和“添加菜品”
	}

	@Test
	public void r6_searchADishOnTheOrderScreen() {
		RestaurantOrderListActivity order = orderScreen();
		// The search item opens an in-screen search. Tapping a result hides the search view and
		// selects that dish in all_list.
		shadowOf(order).clickMenuItem(R.id.search);
		type(order, R.id.search_input, "担担");
		click(order, R.id.search_button);
		tapRow(rows(order, R.id.result_list, 1), 0);
		assertEquals(View.GONE, order.findViewById(R.id.search_view).getVisibility());
		ListView dishes = (ListView) order.findViewById(R.id.all_list);
		assertEquals("担担面", ((Menu) dishes.getItemAtPosition(dishes.getSelectedItemPosition())).getMenuName());
	}

	/** With the menus not loaded (the server is down) the search item does nothing. */
	@Test
	public void searchBeforeTheMenusLoad() {
		// The server is stopped before launch so the menus never load, and the search item must
		// leave isSearchOpen false.
		server.stop();
		RestaurantOrderListActivity order = launch(RestaurantOrderListActivity.class,
				new Intent().putExtra("restaurant_id", "1")).get();
		shadowOf(order).clickMenuItem(R.id.search);
		assertFalse(order.isSearchOpen);
	}

	@Test
	public void r7_callTheRestaurant() {
		RestaurantOrderListActivity order = orderScreen();
		// The phone item starts ACTION_CALL with the restaurant's number as a tel Uri.
		shadowOf(order).clickMenuItem(R.id.mobile);
		Intent call = shadowOf(order).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-56781234", call.getData().toString());
	}

	@Test
	public void r8_dishOverlayLikeAndUnlike() throws Exception {
		RestaurantOrderListActivity order = orderScreen();
		// Tapping the dish image opens the overlay, and liking there needs a login. Once logged
		// in, dish 101 goes into likedMenus and onto the server. tab_list row 1 lists the liked
		// dishes; a second click unlikes on both sides, and the close button hides the overlay.
		onDish(order, 0, R.id.menu_dishesimage);
		assertEquals(View.VISIBLE, order.findViewById(R.id.menu_view1).getVisibility());
		click(order, R.id.collection_btn);
		assertEquals("请先登录!", toast());
		int uid = login("李四");
		click(order, R.id.collection_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.instance().likedMenus.size() == 1;
			}
		});
		assertEquals(101, AppContext.instance().likedMenus.get(0).getMenuID());
		JSONArray liked = post("Api_Restaurant/listUserLikeMenus/", "uid", "" + uid).getJSONArray("result");
		assertEquals(101, liked.getJSONObject(0).getInt("pk_menu"));
		tapRow((ListView) order.findViewById(R.id.tab_list), 1);   // 收藏
		assertEquals("宫保鸡丁", ((Menu) ((ListView) order.findViewById(R.id.all_list)).getItemAtPosition(0)).getMenuName());
		click(order, R.id.collection_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.instance().likedMenus.isEmpty();
			}
		});
		assertEquals("取消收藏成功", toast());
		assertEquals(0, post("Api_Restaurant/listUserLikeMenus/", "uid", "" + uid).getJSONArray("result").length());
		click(order, R.id.button_close);
		assertEquals(View.GONE, order.findViewById(R.id.menu_view1).getVisibility());
	}

	@Test
	public void r9_cartReviewCountsTastesRemarksAndBack() {
		RestaurantOrderListActivity order = orderScreen();
		onDish(order, 0, R.id.addButton);
		onDish(order, 1, R.id.addButton);
		RestaurantReserveListActivity reserve = reserve(order);
		// 66.00 = 38 + 28. Adding dish 0 again gives 104.00, and the paid total 92.00 = 2 × 32 +
		// 28 uses dish 0's second price of 32. Removing dish 1 leaves 76.00 and drops its row,
		// keeping dish 0 and the add-dishes row.
		assertEquals("总价：￥66.00", text(reserve, R.id.tv_total));
		reserveRow(reserve, 0).findViewById(R.id.addButton).performClick();
		assertEquals("总价：￥104.00", text(reserve, R.id.tv_total));
		assertEquals("实付：￥92.00", text(reserve, R.id.tv_real_total));
		reserveRow(reserve, 1).findViewById(R.id.desButton).performClick();
		assertEquals("总价：￥76.00", text(reserve, R.id.tv_total));
		assertEquals(2, ((ListView) reserve.findViewById(R.id.reserve_list)).getCount());
		tasteAndRemark(reserve);
		assertEquals("微辣", AppContext.instance().currentMenus.get(0).tasteToString());
		assertEquals("不要花生", text(reserveRow(reserve, 0), R.id.taster_inputs));
		// bt_cell_add on the last row closes the review. After resume, the order screen shows the
		// cart as the review left it: 76.00 for dish 0 twice, counted as one dish.
		reserveRow(reserve, 1).findViewById(R.id.bt_cell_add).performClick();
		assertTrue(reserve.isFinishing());
		orderCtl.pause().resume();
		assertEquals("76.00", text(order, R.id.order_price));
		assertEquals("1", text(order, R.id.roundButton));
	}

	@Test
	public void r10_bookingTimePartySizeAndTastes() {
		RestaurantOrderListActivity order = orderScreen();
		onDish(order, 0, R.id.addButton);
		RestaurantReserveListActivity reserve = reserve(order);
		timePeopleTastes(reserve);
		// tv_time joins the date, time and party size. Reopening the popup keeps the chosen hour
		// and leaves the text unchanged.
		assertEquals(tomorrow() + " 12:00，3人", text(reserve, R.id.tv_time));
		assertEquals("不辣,快点上", text(reserve, R.id.tv_tastes));
		View wheels = popup(reserve, R.id.ly_time).getContentView();   // 再打开：停在选过的地方
		assertEquals(24, ((WheelView) wheels.findViewById(R.id.hour)).getCurrentItem());
		assertEquals(tomorrow() + " 12:00，3人", text(reserve, R.id.tv_time));
	}

	@Test
	public void r11_placeTheOrderAndPayCash() throws Exception {
		RestaurantOrderListActivity order = orderScreen();
		onDish(order, 0, R.id.addButton);
		onDish(order, 0, R.id.addButton);
		onDish(order, 0, R.id.otherAddButton);
		onDish(order, 1, R.id.addButton);
		RestaurantReserveListActivity reserve = reserve(order);
		tasteAndRemark(reserve);
		timePeopleTastes(reserve);
		pay(reserve, R.id.l3);
		waitFinishing(reserve);
		assertEquals("订单生成成功，正在等待餐厅确认！", toast());
		JSONObject stored = lastOrder();
		assertEquals(2, stored.getInt("pay_status"));   // 等餐厅确认
		// 124 = 2 × 38 + 20 (small portion) + 28.
		assertEquals(124, stored.getInt("money"));
		assertEquals(tomorrow() + " 12:00", stored.getString("book_time"));
		assertEquals(3, stored.getInt("numbers"));
		assertEquals("不辣,快点上", stored.getString("all_tastes"));
		String lines = "";
		for (int i = 0; i < stored.getJSONArray("menus").length(); i++) {
			JSONObject line = stored.getJSONArray("menus").getJSONObject(i);
			lines += line.getInt("fk_menu") + " " + line.getInt("number") + "x" + line.getInt("price") + " "
					+ line.getString("menu_taste") + " " + line.getString("remark") + ";";
		}
		// Dish 101's normal and small portions go as separate lines carrying the same taste and
		// remark. Dish 102 has neither, which leaves two blank fields.
		assertEquals("101 2x38 微辣 不要花生;101 1x20 微辣 不要花生;102 1x28  ;", lines);
		// After payment the cart is empty. The second order below sends one dish with an empty
		// taste, so nothing from the first order carries over.
		assertTrue(AppContext.instance().currentMenus.isEmpty());
		rows(next(reserve, UserActivity.class), R.id.listview, 2);   // 我的订单里有这一单
		orderCtl.pause().resume();   // 返回点菜页：购物车是空的
		assertEquals("0.00 0", text(order, R.id.order_price) + " " + text(order, R.id.roundButton));
		onDish(order, 0, R.id.addButton);   // 再点一单：从 0 数起，不带上一单的口味
		RestaurantReserveListActivity again = reserve(order);
		pay(again, R.id.l3);
		waitFinishing(again);
		assertEquals("1 ", lastOrder().getJSONArray("menus").getJSONObject(0).getInt("number") + " "
				+ lastOrder().getJSONArray("menus").getJSONObject(0).getString("menu_taste"));
		orderScreen();   // 之前的点菜页还在，新的点菜页照样打开
	}

	@Test
	public void r12_dishSearchResultsScreen() throws Exception {
		RestaurantOrderListActivity order = orderScreen();
		click(order, R.id.search_menu);
		final SearchResultMenuActivity search = next(order, SearchResultMenuActivity.class);
		type(search, R.id.search_key, "鸡");
		click(search, R.id.btn_search);
		// The dish search screen shows a header at position 0. The second search must replace the
		// results, so it is awaited rather than asserted at once.
		assertEquals("宫保鸡丁", ((Menu) rows(search, R.id.listview, 2).getItemAtPosition(1)).getMenuName());
		type(search, R.id.search_key, "面");
		click(search, R.id.btn_search);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "担担面".equals(((Menu) ((ListView) search.findViewById(R.id.listview)).getItemAtPosition(1)).getMenuName());
			}
		});
	}

	@Test
	public void r13_zoomableDishImageWithLike() throws Exception {
		RestaurantOrderListActivity order = orderScreen();
		Menu dish = (Menu) ((ListView) order.findViewById(R.id.all_list)).getItemAtPosition(0);
		int uid = login("李四");
		// The overlay's showImg opens the zoomable picture. Its like button is clicked only once
		// mMenu is set, with the user already logged in.
		onDish(order, 0, R.id.menu_dishesimage);
		click(order, R.id.showImg);
		final TouchImageViewActivity zoom = next(order, TouchImageViewActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return zoom.mMenu != null;
			}
		});
		click(zoom, R.id.collection_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.instance().likedMenus.size() == 1;
			}
		});
		assertEquals("添加喜欢成功", toast());
		assertEquals(dish.getMenuID(), post("Api_Restaurant/listUserLikeMenus/", "uid", "" + uid)
				.getJSONArray("result").getJSONObject(0).getInt("pk_menu"));
		click(zoom, R.id.button_close);
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void r14_visitedRestaurantsAndClear() throws Exception {
		login("李四");
		AdActivity home = home();
		// Each pass opens the list again from home. The wait ends once the tapped restaurant is
		// the last entry of the history file, so the third pick must leave 川味小馆 last.
		for (int pick : new int[] { 1, 2, 1 }) {   // 川味小馆、江南人家、又是川味小馆
			ListView lv = rows(restaurantList(home), R.id.listview, 5);
			final int id = ((Restaurant) lv.getItemAtPosition(pick)).getId();
			tapRow(lv, pick);
			final Context ctx = home;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					RestaurantList seen = history(ctx);
					return seen != null && seen.getListData().get(seen.getListData().size() - 1).getId() == id;
				}
			});
		}
		home.getActionBar().getCustomView().findViewById(R.id.btn_user).performClick();
		SimpleBackActivity profile = next(home, SimpleBackActivity.class);
		click(profile, R.id.ly_user_collection_rest);
		UserRestaurantActivity visited = next(profile, UserRestaurantActivity.class);
		ListView lv = (ListView) visited.findViewById(R.id.listview);
		// Two entries with 川味小馆 first: revisiting does not duplicate it, and the screen lists the
		// newest first. Clearing finishes the screen, removes the cache and reopens the screen
		// empty.
		assertEquals(2, lv.getCount());
		assertEquals("川味小馆", ((Restaurant) lv.getItemAtPosition(0)).getRestaurantName());
		assertEquals("江南人家", ((Restaurant) lv.getItemAtPosition(1)).getRestaurantName());
		click(visited, R.id.clear_history);
		assertTrue(visited.isFinishing());
		assertNull(CacheManager.readObject(visited, "restaurant_"));
		UserRestaurantActivity again = next(visited, UserRestaurantActivity.class);
		assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
	}

	// ---------- rules these jobs rest on ----------

	/** A second price counts on its own: on the order screen, the cart review and the pay popup. */
	@Test
	public void cartTotalsCountSecondPricesApart() {
		RestaurantOrderListActivity order = orderScreen();
		onDish(order, 0, R.id.addButton);
		onDish(order, 0, R.id.addButton);
		onDish(order, 0, R.id.otherAddButton);
		onDish(order, 1, R.id.addButton);
		onDish(order, 0, R.id.desButton);
		onDish(order, 0, R.id.desButton);
		// The four clicks give 2 × 38 + 20 + 28 = 124, and two removals of dish 0's normal portion
		// leave 48.00 = 20 + 28. Dish 0 stays in the cart through its small portion, so two dishes
		// are counted.
		assertEquals("48.00", text(order, R.id.order_price));   // 小份还在，菜留在购物车里
		assertEquals("2", text(order, R.id.roundButton));
		RestaurantReserveListActivity reserve = reserve(order);
		PopupWindow pay = popup(reserve, R.id.btn_pay);
		// The pay popup shows the total 48.0, the paid 46.0 = 18 + 28 at second prices, and the
		// 2.0 difference.
		assertEquals("48.0 46.0 2.0", text(pay.getContentView(), R.id.price_4) + " "
				+ text(pay.getContentView(), R.id.price_5) + " " + text(pay.getContentView(), R.id.price_6));
		pay.dismiss();
		// Removing the small portion in the review leaves 28.00. After resume, dish 0 on the order
		// screen shows zero second-price portions.
		reserveRow(reserve, 0).findViewById(R.id.otherDesButton).performClick();
		assertEquals("总价：￥28.00", text(reserve, R.id.tv_total));
		reserveRow(reserve, 1).findViewById(R.id.bt_cell_add).performClick();
		orderCtl.pause().resume();
		assertEquals("28.00", text(order, R.id.order_price));
		assertEquals(0, ((Menu) ((ListView) order.findViewById(R.id.all_list)).getItemAtPosition(0)).getMenuOtherNumber());
	}

	/** A row shown again for another dish shows that dish: no picture, and its own tastes, remark and panel. */
	@Test
	public void reusedRowsShowTheirOwnDish() throws Exception {
		// Dish 102 gets no picture. Clearing the image memory cache forces dish 0's picture to
		// load for real, and that load is still pending when its row is rebound to dish 1. Once no
		// load is attached to the view, the drawable must be the one set at binding time.
		noPicture(this, 102);
		RestaurantOrderListActivity order = orderScreen();
		ListView dishes = (ListView) order.findViewById(R.id.all_list);
		ImageLoader.getInstance().clearMemoryCache();   // 宫保鸡丁's picture still loads when its row goes to 夫妻肺片
		final ImageView image = (ImageView) dishes.getAdapter().getView(1, dishes.getAdapter().getView(0, null, dishes), dishes)
				.findViewById(R.id.menu_dishesimage);
		Drawable none = image.getDrawable();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ImageLoader.getInstance().getLoadingUriForView(image) == null;
			}
		});
		assertSame(none, image.getDrawable());
		// Four dishes from three categories give the review a row at position 3. Row 0 gets a
		// taste and an open remark panel, then is rebound to position 3, which must show an empty
		// taste, an empty remark and a hidden panel.
		onDish(order, 0, R.id.addButton);
		onDish(order, 1, R.id.addButton);
		click(order, R.id.button_meat);
		onDish(order, 0, R.id.addButton);   // 酸梅汤
		click(order, R.id.button_food);
		onDish(order, 0, R.id.addButton);   // 担担面
		ListView lv = (ListView) reserve(order).findViewById(R.id.reserve_list);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.tasterButton).performClick();
		((ViewGroup) ((ViewGroup) row.findViewById(R.id.buttonsLayout)).getChildAt(0)).getChildAt(1).performClick();
		row.findViewById(R.id.taster_inputs_submit).performClick();   // 微辣
		row.findViewById(R.id.tasterButton).performClick();
		type(row, R.id.taster_inputs, "不要花生");
		lv.getAdapter().getView(3, row, lv);   // a dish not shown before
		assertEquals("||" + View.GONE, text(row, R.id.menu_taste) + "|" + text(row, R.id.taster_inputs) + "|"
				+ row.findViewById(R.id.tasterLayout).getVisibility());
	}

	/** Cash waits for the restaurant (R11); balance checks the pay password; WeChat is billed the real price and stays unpaid. */
	@Test
	public void orderSentForEachChannel() throws Exception {
		RestaurantOrderListActivity order = orderScreen();
		// Each case orders one dish 0 at 38. A wrong password leaves the order unpaid and the
		// balance at 200. The right one pays 38, sets status 3 and leaves 162. WeChat records the
		// order at the second price 32 and leaves it unpaid. org_money stays 38 in every case.
		String[][] cases = { // 支付方式, 支付密码, 提示, 付款状态, 金额, 余额
				{ "l2", "000000", "支付密码错误", "1", "38", "200" },
				{ "l2", "654321", "支付成功", "3", "38", "162" },
				{ "l1", null, "微信支付未完成，订单未支付", "1", "32", "162" } };
		for (String[] c : cases) {
			onDish(order, 0, R.id.addButton);
			RestaurantReserveListActivity reserve = reserve(order);
			// Read after reserve, because the first pass logs in there.
			String uid = "" + AppContext.instance().getLoginUid();
			// Compared by identity, so the pay password is set on the server only in the first
			// pass.
			if (c == cases[0])
				post("Api_User/update_pay_password/", "uid", uid, "password", "", "newPassword", "654321");
			pay(reserve, c[0].equals("l1") ? R.id.l1 : R.id.l2);
			if (c[1] != null) {
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return ShadowAlertDialog.getLatestAlertDialog() != null;
					}
				});
				AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) shadowOf(password).getView()).setText(c[1]);
				password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Reset so the next case's wait sees only its own dialog.
				ShadowAlertDialog.reset();
			}
			waitFinishing(reserve);
			JSONObject stored = lastOrder();
			assertEquals(c[2], toast());
			assertEquals(c[3], "" + stored.getInt("pay_status"));
			assertEquals(c[4], "" + stored.getInt("money"));
			assertEquals(38, stored.getInt("org_money"));
			assertEquals(c[5], "" + post("Api_User/getUserInfoById/", "uid", uid).getJSONObject("result").getInt("money"));
		}
	}

	/** A scanned table: the party size only, and the order carries the table. */
	@Test
	public void scanOrderAsksPartySizeOnlyAndSendsItsTable() throws Exception {
		RestaurantOrderListActivity order = openOrder(scan(home(), "restaurant_2_5"));
		onDish(order, 0, R.id.addButton);
		RestaurantReserveListActivity reserve = reserve(order);
		// With a scanned table, the text starts at 1 person and the day and hour wheels are
		// hidden; people item 3 gives 4 people. The stored order carries restaurant 2, orderType
		// 1, table 5 and 4 people.
		assertEquals("1人", text(reserve, R.id.tv_time));
		View wheels = popup(reserve, R.id.ly_time).getContentView();
		assertEquals(View.GONE, wheels.findViewById(R.id.day).getVisibility());
		assertEquals(View.GONE, wheels.findViewById(R.id.hour).getVisibility());
		((WheelView) wheels.findViewById(R.id.people)).setCurrentItem(3);
		wheels.findViewById(R.id.submit).performClick();
		assertEquals("4人", text(reserve, R.id.tv_time));
		pay(reserve, R.id.l3);
		waitFinishing(reserve);
		JSONObject stored = lastOrder();
		assertEquals(2, stored.getInt("fk_restaurant"));
		assertEquals(1, stored.getInt("orderType"));
		assertEquals(5, stored.getInt("tableNum"));
		assertEquals(4, stored.getInt("numbers"));
	}

	/** Scrolling to the end loads the next page; offline the list shows the cached pages, not the history. */
	@Test
	public void pagingAndOfflinePageCache() throws Exception {
		JSONObject seed = seed();
		JSONArray rests = seed.getJSONArray("restaurants");
		// Adds 21 copies of restaurant 4 with ids 5 to 25, making 25 restaurants, more than the
		// first page of 20.
		for (int id = 5; id <= 25; id++)
			rests.put(new JSONObject(rests.getJSONObject(3).toString()).put("pk_restaurant", id).put("name", "分店" + id));
		reseed(seed);

		AdActivity home = home();
		RestaurantListActivity list = restaurantList(home);
		// 21 rows are the header plus the first page. Scrolling to the end loads the rest, giving
		// 27.
		ListView lv = rows(list, R.id.listview, 21);
		for (int i = 0; i < 30; i++)   // 向下翻到底
			lv.scrollListBy(lv.getHeight());
		idle();
		rows(list, R.id.listview, 27);   // 列表头、25 家、“没有更多”
		assertEquals(27, lv.getCount());
		tapRow(lv, 2);
		final Context ctx = home;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history(ctx) != null;
			}
		});
		// One restaurant was opened, so the history holds a single entry. Offline, the list shows
		// the cached first page instead: 22 rows, being the header, 20 restaurants and the
		// load-more footer.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = rows(restaurantList(home), R.id.listview, 21);
		assertEquals("川味小馆", ((Restaurant) offline.getItemAtPosition(1)).getRestaurantName());
		assertEquals(22, offline.getCount());   // 第一页的 20 家和“加载更多”
	}
}

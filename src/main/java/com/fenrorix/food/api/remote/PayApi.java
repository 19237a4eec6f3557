/*
 * Builds form fields for the payment and ordering endpoints under Api_Pay/ and hands each request
 * to ApiHttpClient. Two calls instead fetch full URLs built by Constants through IApiHttpClient.
 * Each method is static and keeps no state. Most create a fresh RequestParams, fill it from their
 * arguments and pass the caller's AsyncHttpResponseHandler straight through, so results arrive
 * only through that handler. createMenuOrder reads AppConfig.all_tastes, and getUserMenuOrder and
 * userApplyBackMenu read the logged-in uid from AppContext. Paged lists take a zero-based page and
 * send it plus one.
 */
package com.fenrorix.food.api.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.IApiHttpClient;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;

import java.util.List;

import net.sourceforge.simcpux.Constants;

/**
 * 支付接口
 */
public class PayApi extends BaseApi{
	
	/**
	 * money is forwarded as the caller's string, so its format is whatever the caller produced;
	 * the request is a POST with uid.
	 */
	public static void postUserPay(int uid, String money,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("money", money);
		params.put("uid", uid);
		ApiHttpClient.post("Api_Pay/pay/", params, handler);
	}
	/**
	 * 重新生成支付订单
	 * @param uid
	 * @param orderid
	 * @param paytype
	 * @param handler
	 */
	public static void rePayOrder(int uid, String orderid, String paytype,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("orderid", orderid);
		params.put("uid", uid);
		params.put("paytype", paytype);
		ApiHttpClient.post("Api_Pay/recreate_pay_order/", params, handler);
	}
	/**
	 * status goes out unchanged as an int, keyed to the order by out_trade_no; the value is also
	 * printed to standard output before sending.
	 */
	public static void updateUserPayStatus(int uid, String out_trade_no, int status,
			AsyncHttpResponseHandler handler) {
		System.out.println("updateUserPayStatus="+status);
		RequestParams params = new RequestParams();
		params.put("out_trade_no", out_trade_no);
		params.put("uid", uid);
		params.put("status", status);
		ApiHttpClient.post("Api_Pay/update_pay/", params, handler);
	}
	/**
	 * 获取用户的订单列表
	 * @param uid
	 * @param status
	 * @param page
	 *            页面 0开始
	 * @param handler 
	 */
	public static void getUserOrderList(int uid,int status,int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("status", status);
		// Callers count pages from 0 and the server receives page+1, so page 0 is sent as 1.
		// offset is filled with the shared DEF_PAGE_SIZE, not a position computed from page.
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		
		ApiHttpClient.get("Api_Pay/list_user_pay_order/", params, handler);
	}
	
	/**
	 * 获取用户已有菜品的订单列表
	 * @param uid
	 * @param status
	 * @param page
	 * @param handler
	 */
	public static void getUserMenuOrders(int uid, int status, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("status", status);
		// The page is shifted by one as in getUserOrderList, but no offset field is sent here.
		params.put("page", page+1);
		params.put("uid", uid);
		System.out.println(params);
		ApiHttpClient.get("Api_Pay/list_user_menu_order/", params, handler);
	}
	/**
	 * 获得支付的订单
	 * @param uid
	 * @param out_trade_no
	 * @param handler
	 */
	public static void getOrderInfo(int uid, String out_trade_no,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("out_trade_no", out_trade_no);
		ApiHttpClient.get("Api_Pay/get_pay_order/", params, handler);
	}
	/**
	 * 获得用户已经购买过的餐品码
	 * @param uid
	 * @param menus
	 * @param handler
	 */
	public static void getUserGameMenuCode(String uid, List<String> menus,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// The whole list is put under the single key menus, and the request is a GET.
		params.put("menus", menus);
		ApiHttpClient.get("Api_Pay/get_user_menu_code/", params, handler);
	}
	/**
	 * 创造支付订单，口味取自 AppConfig.all_tastes
	 * @param uid
	 * @param menus
	 * @param numbers
	 * @param handler
	 */
	public static void createMenuOrder(int uid, String menus,
			String numbers, String codes,int type,int table,int rid,float money,float org_money,int peoples, int payType,String all_tastes,
			String menu_tastes,
			String menu_remarks,String time,
			String menu_prices,
			String menu_units,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("menus", menus);
		params.put("numbers", numbers);
		// money and org_money are floats; both are put as given, with no rounding here.
		params.put("money", money);
		params.put("org_money", org_money);
		params.put("time", time);
		params.put("peoples", peoples);
		params.put("codes", codes);
		// The arguments type and table go out under the keys orderType and tableNum, and payType
		// as pay_type.
		params.put("orderType", type);
		params.put("tableNum", table);
		params.put("rid", rid);
		params.put("pay_type", payType);
		System.out.println("AppConfig.all_tastes="+AppConfig.all_tastes);
		// AppConfig.all_tastes is read at send time, so it must hold the wanted tastes before this
		// method is called.
		params.put("all_tastes", AppConfig.all_tastes);
		params.put("menu_tastes", menu_tastes);
		params.put("menu_remarks", menu_remarks);
		params.put("menu_prices", menu_prices);
		params.put("menu_units", menu_units);
		
		ApiHttpClient.post("Api_Pay/create_menu_order/", params, handler);
	}
	/**
	 * Issues the same GET to list_user_pay_order as getUserOrderList, but with a String uid and no
	 * status field. Page 0 is again sent as 1.
	 */
	public static void createUserPayOrder(String uid, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		ApiHttpClient.get("Api_Pay/list_user_pay_order/", params, handler);
	}
	
	
	public static void createUserOrder(int uid, String money,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("money", money);
		ApiHttpClient.post("Api_Pay/create_user_order/", params, handler);
	}
	
	
	/**
	 * Settles an existing order, named by out_trade_no, by posting it with the password argument
	 * and uid.
	 */
	public static void moneyPay(int uid, String out_trade_no, String password,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("out_trade_no", out_trade_no);
		params.put("password", password);
		
		ApiHttpClient.post("Api_Pay/moneyPay/", params, handler);
	}

	public static void getTokenData(String code,
			AsyncHttpResponseHandler handler) {
		// Constants builds the complete URL from code, so no Api_Pay path or RequestParams is
		// involved.
		IApiHttpClient.getContents(Constants.getUserInfoAPITokenUrl(code), handler);
	}

	public static void getUserInfoFromWeixin(String token, String openID,
			AsyncHttpResponseHandler handler) {
		// Same route as getTokenData: token and openID are folded into a full URL by Constants and
		// fetched through IApiHttpClient.getContents.
		IApiHttpClient.getContents(Constants.getUserInfoAPIUrl(token, openID), handler);
	}

	public static void getUserMenuOrder(String orderid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// uid is not an argument. It is taken from AppContext's logged-in user at call time, so it
		// reflects whoever is logged in then.
		params.put("uid", AppContext.instance().getLoginUid());
		params.put("orderid", orderid);
		ApiHttpClient.post("Api_Pay/get_menu_order/", params, handler);
	}
	
	/**
	 * 
	 * @param orderid
	 * @param menus
	 * @param units
	 * @param handler
	 */
	public static void userApplyBackMenu(int orderid, String menus,String units,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", AppContext.instance().getLoginUid());
		// The server keys differ from the argument names: orderid is sent as pk_menu_order and
		// menus as fk_menus, with the logged-in uid.
		params.put("pk_menu_order", orderid);
		params.put("fk_menus", menus);
		params.put("units", units);
		ApiHttpClient.post("Api_Pay/user_apply_back_menu/", params, handler);
	}

}

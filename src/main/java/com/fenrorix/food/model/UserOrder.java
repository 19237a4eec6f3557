/*
 * Builds a payment order from a server reply. The stream form reads the whole body, turns invalid
 * JSON into AppException, and hands the object to parse(JSONObject). That method stores "error"
 * and "errorMessage" in a Result, and only when Result.OK() holds does it build the real order
 * from the "result" object through parse(JSONObject, boolean), then attaches the same Result to
 * it. Callers read res to learn whether the other fields were filled.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrder extends Base {
	private int orderType;

	private int status;
	private int goodType;
	private int id;

	/**
	 * Public and static but not final, so any code can reassign these codes; the first pair
	 * matches the meanings listed on getOrderType and the next pair those on getGoodType.
	 */
	public static int DIRECT_PAY_TYPE = 0;

	public static int MONEY_PAY_TYPE = 1;

	public static int GOOD_TYPE_ORDER = 0;

	public static int GOOD_TYPE_USER = 1;

	/**
	 * Status codes 0 to 3 for getOrderStatus.
	 */
	public static int WAIT_STATUS_FLAG = 0;

	public static int SUCCESS_STATUS_FLAG = 1;

	public static int FAIL_STATUS_FLAG = 2;

	public static int CLOSE_STATUS_FLAG = 3;
	public Result res;
	
	public String out_trade_no;

	private float money;
	private String name;
	
	private String publicTime;
	private String paidTime;
	
	private Menu menu;
	
	private String code;

	public static UserOrder parse(InputStream stream) throws IOException,
			AppException {

		UserOrder order = new UserOrder();
		Result res = new Result();
		order.res = res;
		String response = inputStream2String(stream);
		System.out.println("response=" + response);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			System.out.println("jsonObject=" + jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			throw new AppException();
		}

		return UserOrder.parse(jsonObject);
	}

	private void setOrderType(int type) {
		orderType = type;
	}

	/**
	 * 订单类型，0直接支付，1积分抵扣
	 * 
	 * @return
	 */
	public int getOrderType() {
		return orderType;
	}

	private void setOrderStatus(int status) {
		this.status = status;
	}

	public int getOrderStatus() {
		return status;
	}

	private void setGoodType(int type) {
		goodType = type;
	}

	/**
	 * 用户订单购买的商品种类，0订单，1积分
	 * 
	 * @return
	 */
	public int getGoodType() {
		return goodType;
	}

	private void setOrderID(int orderID) {
		id = orderID;
	}

	public int getOrderID() {
		return id;
	}
	
	public void setOutTradeNo(String no){
		out_trade_no = no;
	}
	
	public String getOutTradeNo(){
		return out_trade_no;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getMoney() {
		return money;
	}

	public void setOrderName(String name) {
		this.name = name;
	}

	public String getOrderName() {
		return name;
	}
	
	/**
	 * Fills only id, trade number and money, and only when bResult is true; otherwise every field
	 * keeps its default.
	 */
	public static UserOrder parse(JSONObject orderObject,boolean bResult) {
		UserOrder order = new UserOrder();
		
		if(bResult){
			try {
				// Fields are set in order, so a missing "out_trade_no" keeps the parsed id but
				// leaves the trade number and money at their defaults.
				order.setOrderID(StringUtils.toInt(orderObject.getString("pk_user_order")));
				order.setOutTradeNo(orderObject.getString("out_trade_no"));
				// Float.valueOf throws NumberFormatException on a non-numeric "money", which this
				// catch does not handle.
				order.setMoney(Float.valueOf(orderObject.getString("money")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return order;

	}
	
	public static UserOrder parse(JSONObject jsonObject) {
		UserOrder order = new UserOrder();
		Result res = new Result();
		order.res = res;
		
		try {
			// A missing "error" or "errorMessage" is caught below, and the plain order carrying
			// this Result is returned.
			order.res.setErrorCode(StringUtils.toInt(jsonObject.getString("error")));
			order.res.setErrorMessage(jsonObject.getString("errorMessage"));
			
			if(res!=null&&res.OK()){
				JSONObject object = jsonObject.getJSONObject("result");
				order = UserOrder.parse(object,true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Needed because the two-argument parse returns a new order whose res is null; this puts
        // the error code and message on whichever order is returned.
        order.res = res;
		return order;
	}
	
	private void setOrderPublictime(String publicTime) {
		this.publicTime = publicTime;
	}
	
	public String getOrderPublictime(){
		return publicTime;
	}
	
	public String getOrderPaidtime(){
		return paidTime;
	}
	
	
	private void setOrderPaidtime(String paidTime){
		this.paidTime = paidTime;
	}
	
	public Menu getFirstMenu(){
		return menu;
	}
	
	public void setFirstMenu(Menu menu){
		this.menu = menu;
	}
	
	public String getOrderCode(){
		return code;
	}
	
	public void setOrderCode(String code){
		this.code = code;
	}
}

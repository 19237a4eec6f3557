/*
 * Holds one payment order read from a server JSON response and gives text labels for its pay-type
 * and status codes. parse(InputStream) reads the stream to text and passes it to
 * parse(JSONObject). That method records errorCode and errorMessage in a Result and, on success,
 * builds the order from the nested "result" object with parse(JSONObject, boolean). The
 * two-argument parse also builds nested User, UserOrder, MenuList, Menu and Restaurant objects
 * through their own parse methods. JSONException is printed and caught at each level, so a
 * malformed response yields a partly filled order rather than that exception.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends Base {
	private int id;
	private int orderType;
	/**
	 * Public, and also reached through getMenu and getFirstMenu; parse fills it from the top-level
	 * "menu" object.
	 */
	public Menu menu;
	/**
	 * Public; parse fills it from the top-level "restaurant" object, never from the "menuOrder"
	 * wrapper.
	 */
	public Restaurant restaurant;
	private int status;
	private int orderNumber;
	/**
	 * Only set through setMenuOrder; parse reads a "menuOrder" JSON wrapper as flat fields of this
	 * order instead of building this object.
	 */
	private MenuOrder menuOrder;
	private UserOrder userOrder;
	private User user;
	
	
	private int table;	
	/**
	 * Exposed as getOrderDes and filled from the "all_tastes" key.
	 */
	private String all_tastes;
	private String name;
	
	private int number;
	private float org_money;
	private String publicTime;
	private String paidTime;
	private int channelId;
	public String out_trade_no;
	private float money;	
	
	/**
	 * Filled from the top-level "menus" array; the separate menus list below is only set through
	 * setMenus.
	 */
	private MenuList menuList;
	private ArrayList<Menu> menus;
	private int readStatus;
	private String booktime;
	/**商品订单*/
	private int goodType;
	
	public PayOrder() {
		
	}

	private String code;
	/**
	 * Set only by the single-argument parse methods; orders built by parse(JSONObject, boolean)
	 * keep it null.
	 */
	public Result res;
	
	 /**
	  * Prints the raw response and the parsed JSON to standard output. If the text is not valid
	  * JSON, the returned order has an empty Result and no fields set.
	  */
	 public static PayOrder parse(InputStream inputStream) throws IOException, AppException {
		 PayOrder payOrder = new PayOrder();
	        Result res = new Result();
	        payOrder.res = res;
	        String responseString = inputStream2String(inputStream);
	        System.out.println("PayOrder response="+responseString);
	        try {
	            JSONObject jsonObject = new JSONObject(responseString);
	            System.out.println("PayOrder jsonObject="+jsonObject.toString());
	            // Replaces the order built above, so the Result the caller sees is the one created
	            // inside parse(JSONObject).
	            payOrder =  parse(jsonObject); 
	            	            
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return payOrder;
	    }
	
	private void setOrderType(int orderType){
		this.orderType = orderType;
		
	}
	
	/**
	 * Each flag is tested in turn against the static constants; a code outside 1 to 4, such as 0,
	 * fails every test and yields the empty string.
	 */
	public static String getPayStatusName(int status){
		String payStatusName ="";
		if(status == WAIT_STATUS_FLAG){
			payStatusName="支付等待";
		}
		if(status == SUCCESS_STATUS_FLAG){
			payStatusName="成功支付";
		}
		if(status == FAIL_STATUS_FLAG){
			payStatusName="支付失败";
		}
		if(status == CLOSE_STATUS_FLAG){
			payStatusName="支付关闭";
		}
		return payStatusName;
	}
	
	/**
	 * payType 1 matches CASHE_PAY_TYPE and returns the cash label; any code outside 0 to 3 returns
	 * the empty string.
	 */
	public static String getPayName(int payType){
		String payName="";
		if(payType == DIRECT_ALIPAY_TYPE){
			payName="支付宝";
		}
		if(payType == CASHE_PAY_TYPE){
			payName="现金";
		}
		if(payType == WX_PAY_TYPE){
			payName="微信";
		}
		if(payType == MONEY_PAY_TYPE){
			payName="余额";
		}
		return payName;
	}
	
	public int getOrderType(){
		return this.orderType;
	}
	private void setOrderStatus(int status){
		this.status = status;
		
	}
	public int getOrderStatus(){
		return this.status;
	}
	
	public void setBooktime(String booktime){
		this.booktime = booktime;
		
	}
	public String getBooktime(){
		return this.booktime;
	}
	
	public void setOrderNumber(int orderNumber){
		this.orderNumber = orderNumber;
		
	}
	public int getOrderNumber(){
		return this.orderNumber;
	}
	
	public void setTable(int table){
		this.table = table;
		
	}
	public int getTable(){
		return this.table;
	}
	
	public void setUser(User user){
		this.user = user;
		
	}
	public User getUser(){
		return this.user;
	}	
	
	public void setNumber(int number){
		this.number = number;
		
	}
	public int getNumber(){
		return this.number;
	}
	
	private void setReadStatus(int readStatus){
		this.readStatus = readStatus;
		
	}
	public int getReadStatus(){
		return this.readStatus;
	}
	
	private void setGoodType(int goodType){
		this.goodType = goodType;
	}
	public int getGoodType(){
		return this.goodType;
	}
	
	private void setOrderID(int id){
		this.id = id;
	}
	public int getOrderID(){
		return this.id;
	}
	
	public void setOutTradeNo(String out_trade_no){
		this.out_trade_no = out_trade_no;
		
	}
	public String getOutTradeNo(){
		return this.out_trade_no;
	}	
	
	public void setMoney(float money){
		this.money = money;
		
	}
	public float getMoney(){
		return this.money;
	}
	
	public void setOrgMoney(float org_money){
		this.org_money = org_money;
		
	}
	public float getOrgMoney(){
		return this.org_money;
	}
	
	public void setOrderName(String name){
		this.name = name;
	}
	public String getOrderName(){
		return this.name;
	}
	
	private void setOrderChannel(int channelId){
		this.channelId = channelId;
	}
	public int getOrderChannel(){
		return this.channelId;
	}
	private void setOrderDes(String des){
		this.all_tastes = des;
		
	}
	public String getOrderDes(){
		return this.all_tastes;
	}
	
	/**
	 * When bResult is false, this returns an empty order without reading the JSON. Most fields
	 * come from the nested "menuOrder" object when it is present, otherwise from the top level.
	 * pk_pay_order, status, channel_id, menus, menu and restaurant are always read from the top
	 * level.
	 */
	public static PayOrder parse(JSONObject jsonObject, boolean bResult) throws IOException, AppException {
		PayOrder result = new PayOrder();
		if(bResult){
			try {
				// jsonData starts as the top-level object, so an order without a "menuOrder"
				// wrapper is read from the same keys at the top level.
				JSONObject jsonData = jsonObject;
				if(jsonObject.has("menuOrder")){					
					jsonData = jsonObject.getJSONObject("menuOrder");
				}
				// pk_pay_order is required and read first; if it is missing, the JSONException
				// ends parsing and an order with every field at its default is returned.
				result.setOrderID(StringUtils.toInt(jsonObject.getString("pk_pay_order")));
				if(jsonData.has("menuCount"))
				result.setNumber((StringUtils.toInt(jsonData.getString("menuCount"))));
				if(jsonData.has("userInfo")){
					User user = User.parse(jsonData.getJSONObject("userInfo"));
					result.setUser(user);
				}  
				
				if(jsonData.has("tableNum"))
				result.setTable(StringUtils.toInt(jsonData.getString("tableNum")));
				
				if(jsonData.has("all_tastes"))
				result.setOrderDes(jsonData.getString("all_tastes"));
				
				if(jsonData.has("menuCount"))
				result.setNumber((StringUtils.toInt(jsonData.getString("menuCount"))));
				
				if(jsonData.has("orderType"))
				result.setOrderType(StringUtils.toInt(jsonData.getString("orderType")));
				// A missing key or the literal text "null" leaves org_money at 0.
				if(jsonData.has("org_money") && !jsonData.getString("org_money").equals("null")){
					result.setOrgMoney(Float.valueOf(jsonData.getString("org_money")));
				}
				
				// out_trade_no and money are required in jsonData; a missing key throws and skips
				// every later field, including status, channel, menus, menu and restaurant. money
				// must be numeric text, because Float.valueOf throws NumberFormatException and
				// only JSONException is caught.
				result.setOutTradeNo(jsonData.getString("out_trade_no"));
				result.setMoney(Float.valueOf(jsonData.getString("money")));
				
				// status and channel_id come from the outer object even when a "menuOrder" wrapper
				// exists; a result with status "2" gives getOrderStatus() equal to
				// SUCCESS_STATUS_FLAG.
				result.setOrderStatus(StringUtils.toInt(jsonObject.getString("status")));
				result.setOrderChannel(StringUtils.toInt(jsonObject.getString("channel_id")));
				if(jsonData.has("book_time"))
				result.setBooktime(jsonData.getString("book_time"));
				
				if(jsonData.has("numbers"))
				result.setOrderNumber(StringUtils.toInt(jsonData.getString("numbers")));
				
				if(jsonData.has("paidtime"))
				result.setOrderPaidtime(jsonData.getString("paidtime"));
				if(jsonData.has("createtime"))
				result.setOrderPublictime(jsonData.getString("createtime"));
				
				if(jsonData.has("read_status"))
				result.setReadStatus(StringUtils.toInt(jsonData.getString("read_status")));
				if(jsonData.has("userOrder")){
					UserOrder userOrder = UserOrder.parse(jsonData.getJSONObject("userOrder"),true);
					result.setUserOrder(userOrder);
				}
				// The menus array sits beside the wrapper, so it is read from jsonObject rather
				// than jsonData.
				if(jsonObject.has("menus")){
					JSONArray menusJsonArray = jsonObject.getJSONArray("menus");
					MenuList orderMenus = MenuList.parse(menusJsonArray);
					result.setUserOrderMenus(orderMenus);
				}
				if(jsonObject.has("menu")){
					JSONObject jMenu = jsonObject.getJSONObject("menu");
					Menu menu = Menu.parse(jMenu);
					result.setMenu(menu);
				}
				if(jsonObject.has("restaurant")){
					JSONObject jRestaurant = jsonObject.getJSONObject("restaurant");
					Restaurant restaurant = Restaurant.parse(jRestaurant);
					result.setRestaurant(restaurant);
				}
			} catch (JSONException e) {
				// Fields set before the failing key are kept in the returned order.
				e.printStackTrace();
			}
		}
		return result;
		
	}
	/**
	 * 设置点餐的菜单
	 */
	public void setUserOrderMenus(MenuList menuList){
		this.menuList= menuList;
	}
	/**
	 * 获取点餐的菜单列表
	 */
	public MenuList getUserOrderMenus(){
		return menuList;
	}
	
	/**
	 * Returns the same list as getUserOrderMenus.
	 */
	public MenuList getRestaurantMenus(Restaurant restaurant){
		return menuList;
	}
	/**
	 * 设置餐厅信息
	 */
	public void setRestaurant(Restaurant restaurant){
		this.restaurant= restaurant;
	}
	/**
	 * 获取餐厅信息
	 */
	public Restaurant getRestaurant(){
		return restaurant;
	}
	/**
	 * 设置着菜单信息
	 */
	public void setMenu(Menu menu){
		this.menu= menu;
	}
	/**
	 * 获取着菜单信息
	 */
	public Menu getMenu(){
		return menu;
	}
	
	public void setUserOrder(UserOrder userOrder){
		this.userOrder = userOrder;
		
	}
	public void setMenuOrder(MenuOrder menuOrder){
		this.menuOrder = menuOrder;
		
	}
	
	public UserOrder getUserOrder(){
		return this.userOrder;
	}
	public MenuOrder getMenuOrder(){
		return this.menuOrder;
	}

	public static PayOrder parse(JSONObject jsonObject) throws IOException,
			AppException {
		PayOrder payOrder = new PayOrder();
		Result res = new Result();
		payOrder.res = res;
		try {
			// errorCode is read before errorMessage; if errorCode is missing, neither is set and
			// the order carries an empty Result.
			payOrder.res.setErrorCode(StringUtils.toInt(jsonObject
					.getString("errorCode")));
			payOrder.res.setErrorMessage(jsonObject.getString("errorMessage"));
			// On success the order is rebuilt from the "result" object; otherwise the caller gets
			// only the error details through res.
			if (null != res && res.success()) {
				payOrder = PayOrder.parse(jsonObject.getJSONObject("result"), true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The nested parse returns a new PayOrder with res unset, so the Result is attached again
		// here.
		payOrder.res = res;
		return payOrder;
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
	/**
	 * Shares the menu field with getMenu and setMenu.
	 */
	public Menu getFirstMenu() {
		return menu;
	}
	public void setFirstMenu(Menu menu) {
		this.menu = menu;
	}
	public String getOrderCode() {
		return code;
	}
	public void setOrderCode(String code) {
		this.code = code;
	}
	public int getGoodOrderType() {
		return goodType;
	}
	public void setGoodOrderType(int orderType) {
		this.goodType = orderType;
	}
	public ArrayList<Menu> getMenus() {
		return menus;
	}
	public void setMenus(ArrayList<Menu> menus) {
		this.menus = menus;
	}
	/**
	 * Pay-type codes 0 to 3, matched by getPayName.
	 */
	public static int DIRECT_ALIPAY_TYPE=0;
	public static int MONEY_PAY_TYPE=2;
	public static int CASHE_PAY_TYPE=1;
	public static int WX_PAY_TYPE=3;
	
	/**
	 * Status codes 1 to 4, matched by getPayStatusName. Like the pay-type codes these are
	 * non-final public statics, so a reassignment anywhere changes what those lookups match.
	 */
	public static int WAIT_STATUS_FLAG=1;    //支付等待
	public static int SUCCESS_STATUS_FLAG=2;   //成功支付
	public static int FAIL_STATUS_FLAG=3;     //支付失败
	public static int CLOSE_STATUS_FLAG=4;   //支付关闭
	
}

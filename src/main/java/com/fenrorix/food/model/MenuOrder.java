/*
 * Holds one order as parsed from a server reply. parse(InputStream) turns the text into a
 * JSONObject. parse(JSONObject) reads errorCode and errorMessage into a Result and, when that
 * reports success, hands the "result" object to parse(JSONObject, boolean). That method builds a
 * new order, including its dish lines through Menu.parse, and the Result is then attached to it.
 * The integer constants are status codes, and getPayStatusName turns them into display text.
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

public class MenuOrder extends Base {

        public static int DIRECT_PAY_TYPE = 0;
		public static int MONEY_PAY_TYPE = 1;
		
		public static int GOOD_TYPE_ORDER = 0;
		public static int GOOD_TYPE_USER = 1;
		
	/**
	 * Codes 1 to 4 cover the normal payment; codes 5 to 8 mirror them for the added-price payment,
	 * as the labels in getPayStatusName show.
	 */
	public static int  NEW_STATUS_FLAG = 1;
	public static int  WAIT_STATUS_FLAG = 2;
	public static int  SUCCESS_STATUS_FLAG = 3;
	public static int  FAIL_STATUS_FLAG = 4;
	
	public static int  BACK_NEW_STATUS_FLAG = 5;
	public static int  BACK_WAIT_STATUS_FLAG = 6;
	public static int  BACK_SUCCESS_STATUS_FLAG = 7;
	public static int  BACK_FAIL_STATUS_FLAG= 8;
	
    private int id;
    private int orderType;
    private int status;
    private String name;
    public String out_trade_no;
    private float money = 0;
	private String restaurantName = ""; // 所属店家
	/**
	 * Stays "1" unless the reply carries "restaurantId" or "fk_restaurant".
	 */
	private String restaurantId = "1"; //餐厅id
	private String book_time;
    private String publicTime;
    private String paidTime;
    private String code;
    private String lat;
    private String lon;
    private float orgMoney;
    private int payStatus;
    private int orderNumber;
    private int tableNumber;
    /**
     * Filled only through setFirstMenu; parsing fills the menus list instead and leaves this null.
     */
    private Menu menu;
    private int goodType;
    private ArrayList<Menu> menus = new ArrayList<Menu>();
    private String des = "";
    private User user;
    private String address = "";
    private int channelId;
    /**
     * Public and set by parse(JSONObject), which assigns it again after the inner parse so that
     * the returned order carries it.
     */
    public Result res;
    /**
     * 解析订单
     * @param
     * @return
     */
    public static MenuOrder parse(InputStream inputStream) throws IOException,
            AppException {
        // Text that is not a JSON object raises AppException; otherwise the order returned comes
        // from parse(JSONObject), not the instance created here.
        MenuOrder menuOrder = new MenuOrder();
        Result res = new Result();
        menuOrder.res = res;
        String jsonStr = inputStream2String(inputStream);
        System.out.println("response=" + jsonStr);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(jsonStr);
            System.out.println("jsonObject=" + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            throw new AppException();

        }

        return parse(jsonObject);
    }

    private void setOrderType(int type) {
        this.orderType = type;
    }

    public int getOrderType() {
        return this.orderType;
    }

    private void setOrderStatus(int orderStatus) {
        this.status = orderStatus;
    }

    public int getOrderStatus() {
        return this.status;
    }

    private void setOrderID(int orderId) {
        this.id = orderId;

    }

    public int getOrderID() {
        return this.id;
    }

    public void setOutTradeNo(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOutTradeNo() {
        return this.out_trade_no;
    }

    public void setOrderName(String orderName) {
        this.name = orderName;
    }

    public String getOrderName() {
        return this.name;
    }

    /**
     * 解析订单详情
     *
     * @param orderObject
     * @return
     */
    public static MenuOrder parse(JSONObject orderObject, boolean bResult)
            throws IOException, AppException {
        // With bResult false the blank order is returned unchanged. The keys read without a has
        // check are pk_menu_order, out_trade_no, money, status, pay_status, org_money, tableNum,
        // numbers and book_time; if one is missing, the JSONException is caught and the fields
        // after it keep their defaults.
        MenuOrder menuOrder = new MenuOrder();

        try {
            if (bResult) {

                menuOrder.setOrderID(StringUtils.toInt(orderObject
                        .getString("pk_menu_order")));
                menuOrder
                        .setOutTradeNo(orderObject.getString("out_trade_no"));

                // Float.valueOf throws NumberFormatException on a non-numeric amount, and none of
                // the catch clauses here handles that type, so it reaches the caller.
                menuOrder.setMoney(Float.valueOf(orderObject.getString("money")));
                menuOrder.setOrderStatus(StringUtils.toInt(orderObject
                        .getString("status")));

                menuOrder.setOrderPayStatus(StringUtils.toInt(orderObject
                                .getString("pay_status")));

                menuOrder.setOrgMoney(Float.valueOf(orderObject.getString("org_money")));
                if (orderObject.has("rest_lat")) {
                    menuOrder.setLat(orderObject.getString("rest_lat"));
                }
                if (orderObject.has("rest_lon")) {
                    menuOrder.setLon(orderObject.getString("rest_lon"));
                }

                // Read with getInt, whereas most other numeric keys are read as strings and
                // converted by StringUtils.toInt.
                if (orderObject.has("channel_id")) {
                    menuOrder.setChannelId(orderObject.getInt("channel_id"));
                }

                if (orderObject.has("orderType")) {
                    menuOrder.setOrderType(orderObject.getInt("orderType"));
                }

                if (orderObject.has("code")) {
                    menuOrder.setOrderCode(orderObject.getString("code"));
                }
                if (orderObject.has("createtime")) {
                    menuOrder.setOrderPublictime(orderObject.getString("createtime"));
                }

                // Each line goes through Menu.parse, so per-line quantity ("number") and unit come
                // from the same parser as ordinary dishes.
                if (orderObject.has("menus")) {
                    JSONArray jsonMenus =  orderObject.getJSONArray("menus");
                    for (int i = 0; i < jsonMenus.length(); i++) {
                        JSONObject jsonMenu = jsonMenus.getJSONObject(i);
                        Menu menu = Menu.parse(jsonMenu);
                        menuOrder.menus.add(menu);
                    }
                }
                // Read after the menus, so a reply missing "tableNum" still yields the dish lines
                // but no table, count, booking time, user or restaurant details.
                menuOrder.setTableNumber(StringUtils.toInt(orderObject
                        .getString("tableNum")));
                menuOrder.setOrderNumber(StringUtils.toInt(orderObject
                        .getString("numbers")));
                menuOrder.setBooktime(orderObject
                        .getString("book_time"));
                if (orderObject.has("user_info")) {
                    menuOrder.setUser(User.parse(orderObject.getJSONObject("user_info")));
                }
                if (orderObject.has("rest_name")) {
                    menuOrder.setRestaurantName(orderObject.getString("rest_name"));
                }
                if (orderObject.has("restaurantId")) {
                    menuOrder.setRestaurantID(orderObject.getString("restaurantId"));
                }
                // Checked after "restaurantId", so "fk_restaurant" wins when both are present.
                if (orderObject.has("fk_restaurant")) {
                    menuOrder.setRestaurantID(orderObject.getString("fk_restaurant"));
                }
                if (orderObject.has("rest_address")) {
                    menuOrder.setRestaurantAddress(orderObject.getString("rest_address"));
                }
                if (orderObject.has("all_tastes")) {
                    // The order-wide taste text is kept as the order description.
                    menuOrder.setOrderDes(orderObject.getString("all_tastes"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return menuOrder;
    }

    private void setLat(String lat) {
        this.lat = lat;
    }

    private void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLon() {
        return this.lon;
    }

    public void setOrderPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getOrderPayStatus() {
        return this.payStatus;
    }

    private void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
    public void setOrgMoney(float money ) {
        this.orgMoney = money;
    }

    public float getOrgMoney() {
        return this.orgMoney;
    }
    public void setMoney(float money ) {
        this.money = money;
    }

    public float getMoney() {
        return this.money;
    }

    /**
     * 设置和获取数量
     * @param number
     */
    public void setOrderNumber(int number)
    {
        this.orderNumber = number;
    }

    public int getOrderNumber()
    {
        return orderNumber;
    }

    public ArrayList<Menu> getOrderMenus()
    {
    	return menus;
    }

    public void setTableNumber(int number)
    {
        this.tableNumber = number;
    }

    public int getTableNumber()
    {
        return tableNumber;
    }

    /**
     * When errorCode or errorMessage is missing, the exception is caught and the order is returned
     * with whatever the Result holds by default.
     */
    public static MenuOrder parse(JSONObject jsonObject) {
        MenuOrder menuOrder = new MenuOrder();
        Result res = new Result();
        menuOrder.res = res;
        try {
            menuOrder.res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
            menuOrder.res.setErrorMessage(jsonObject.getString("errorMessage"));
            if (res != null && res.success()) {
                JSONObject orderObject = jsonObject.getJSONObject("result");
                // parse(orderObject, true) returns a new order without a Result, so the assignment
                // below is what puts res back onto it; without it a successful reply would yield a
                // null res.
                menuOrder = parse(orderObject, true);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        menuOrder.res = res;
        return menuOrder;
    }

    private void setOrderPublictime( String value) {
        this.publicTime = value;
    }
    public String getOrderPublictime()
    {
        return this.publicTime;
    }

    public String getOrderPaidtime() {
        return this.paidTime;
    }

    private void setOrderPaidtime(String value) {
        this.paidTime = value;
    }

    public Menu getFirstMenu() {
		return this.menu;
	}

	public void setFirstMenu(Menu menu) {
		this.menu = menu;
	}

	public String getOrderCode() {
		return this.code;
	}

	public void setOrderCode(String code) {
		this.code = code;
	}

	/**
	 * 设置和获取所属店家
	 */
	public void setRestaurantName(String restaurant_name) {
		this.restaurantName = restaurant_name;
	}

	public String getRestaurantName() {
		return this.restaurantName;
	}

	private void setRestaurantID(String value) {
		this.restaurantId = value;
	}
	public String getRestaurantID() {
		return this.restaurantId;
	}
	public void setOrderDes(String des) {
		this.des = des;
	}

	public String getOrderDes() {
		return this.des;
	}

	public String getBooktime()
	{
		return book_time;
	}

	public void setBooktime(String time)
	{
		book_time = time;
	}


	/**
	 * Takes an order status code rather than a pay status. For example, 1 gives "未支付" (unpaid), 3
	 * gives "成功支付" (paid) and 6 gives "加价支付等待" (added-price payment pending). A value outside 1 to
	 * 8 returns null, so callers must handle null before display.
	 */
	public static String getPayStatusName(int orderStatus) {
		if (orderStatus == NEW_STATUS_FLAG) {
			return "未支付";
		}

		if (orderStatus == WAIT_STATUS_FLAG) {
			return "支付等待";
		}

		if (orderStatus == SUCCESS_STATUS_FLAG) {
			return "成功支付";
		}

		if (orderStatus == FAIL_STATUS_FLAG) {
			return "支付失败";
		}

		if (orderStatus == BACK_NEW_STATUS_FLAG) {
			return "加价未支付";
		}

		if (orderStatus == BACK_WAIT_STATUS_FLAG) {
			return "加价支付等待";
		}

		if (orderStatus == BACK_SUCCESS_STATUS_FLAG) {
			return "加价成功支付";
		}

		if (orderStatus == BACK_FAIL_STATUS_FLAG) {
			return "加价支付失败";
		}

		return null;
	}
	public int getOrderChannel() {
		// Always 0, whatever channelId holds; getChannelId returns the parsed "channel_id" value.
		return 0;
	}

	public int getChannelId() {
		return this.channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getRestaurantAddress() {
		return this.address;
	}

	public void setRestaurantAddress(String address) {
		this.address = address;
	}

}

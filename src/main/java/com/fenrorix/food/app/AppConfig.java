/*
 * Holds static mutable state shared across screens: server URLs, references to live activities and
 * fragments, location, scan and order flags, whole-order tastes, booking time and people, and
 * profile edits. Values last for the whole process until code that uses them resets them, as the
 * order screen does after placing an order. The methods are a dp-to-pixel conversion, a timestamp
 * for the current time, and getDisplayData, which builds taste selection flags in AppContext.
 */
package com.fenrorix.food.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.fenrorix.food.fragment.MyFragment;
import com.fenrorix.food.fragment.OrderListAllFragment;
import com.fenrorix.food.fragment.OrderListFragment;
import com.fenrorix.food.fragment.UserCenterFragment;
import com.fenrorix.food.fragment.UserProfileFragment;
import com.fenrorix.food.model.AdSystem;
import com.fenrorix.food.model.CategoryList;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;
import com.fenrorix.food.model.PayOrder;
import com.fenrorix.food.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 应用的全局配置和各界面共用的状态
 */
public class AppConfig {

	// 授权检查和微博用户信息地址，AppContext启动时从config.xml读入
	public static String AUTH_URL = "http://127.0.0.1:8081/www/auth.php";
	public static String WEIBO_URL = "http://127.0.0.1:8081/2/users/show.json";

	// 启动页，首页打开后关闭它
	public static Activity splashActivity;
	// 当前登录用户
	public static User currentUser;
	// 授权检查结果
	public static boolean canShow = true;
	public static AdSystem adSystem;

	// 当前位置
	public static double LATITUDE = 0;
	public static double LONGITUDE = 0;

	// 扫描二维码得到的餐厅和桌号，0为无效
	public static int restaurantID = 0;
	public static int table = 0;
	// 1 扫码点餐，0 浏览或预订
	public static int scan_type = 0;
	// 1 已开始点菜或已修改
	public static int odered = 0;
	// 待绑定的第三方类型 1 QQ, 2 微博, 3 微信
	public static int third_type = 0;
	// 要支付的订单的类型（同 scan_type），0 时不能选择现金支付；订单详情去支付时写入
	public static int ORDER_TYPE = 0;
	// 账户余额，支付方式页打开时取用户信息写入
	public static float money = 0;
	// 支付弹窗三个选项对应的支付方式
	public static int[] PAY_CHANNELS = { PayOrder.WX_PAY_TYPE,
			PayOrder.MONEY_PAY_TYPE, PayOrder.CASHE_PAY_TYPE };

	// 扫码餐厅中用户收藏的菜品
	public static MenuList like;
	public static ArrayList<Menu> allMenu = new ArrayList<Menu>();
	public static int currentButtonIndex = 0;
	public static int orderListItemTotalHeight = 0;

	// 菜谱分类和当前选中的分类
	public static CategoryList cats = new CategoryList();
	public static int mCat = 0;
	public static boolean bCanChangeText = true;

	// 搜索关键字
	public static String SEARCH_KEY = "";
	public static String SEARCH_MENU_KEY = "";

	// 整单口味
	public static String all_tastes = "";
	public static String input_tastes = "";
	public static String tastes = "";
	public static String menuTasted = "";

	// 用餐日期、时间、人数
	public static String useTime = "";
	public static String useHour = "";
	public static String usePeople = "";

	// 个人资料编辑中的生日、性别、头像
	public static String birthday = "";
	public static String sex = "";
	public static Bitmap BITMAP;

	public static OrderListAllFragment orderFragment;
	public static OrderListAllFragment allList;
	public static OrderListFragment list;
	public static MyFragment myList;
	public static UserProfileFragment userFragment;
	public static UserCenterFragment userCenterFragment;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 7 dp at density 1.5 gives 10.5 + 0.5,
		// which is 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getPayTime() {
		// Local time, formatted with a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 准备口味面板的选中标记：餐厅的每个口味一个，已在all_tastes中的为选中
	 */
	public static void getDisplayData(Context context) {
		ArrayList<Boolean> selecteds = AppContext.instance().selecteds;
		// With all_tastes empty, the split yields a single empty entry, so no named taste counts
		// as selected.
		List<String> chosen = Arrays.asList(all_tastes.split(","));
		// Cleared and refilled so flag i matches the i-th name in all_tasteStrings:
		// "mild,spicy,sour" with all_tastes "spicy" gives false, true, false.
		selecteds.clear();
		for (String name : AppContext.instance().all_tasteStrings.split(",")) {
			selecteds.add(chosen.contains(name));
		}
	}
}

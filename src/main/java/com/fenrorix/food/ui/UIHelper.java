/*
 * Collects one-line navigation helpers and a few app-wide actions. Most screens open through
 * showSimpleBack, which starts SimpleBackActivity with the page's value and an optional argument
 * Bundle under SimpleBackActivity's keys. The other screens start their activities directly, with
 * intent extras for the target. The class also broadcasts the notice request, clears the file,
 * cache and image-loader caches, and hands payment to RestaurantReserveListActivity.payOrder.
 */
package com.fenrorix.food.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.activity.RestaurantReserveListActivity;
import com.fenrorix.food.activity.SearchResultMenuActivity;
import com.fenrorix.food.activity.UserRestaurantActivity;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.user.UserActivity;

import java.io.File;

/**
 * 界面跳转等UI操作的帮助类
 */
public class UIHelper {

	// AlarmReceiver 收到后向服务器请求新消息
	public static final String INTENT_ACTION_NOTICE = "com.fenrorix.food.action.REQUEST_NOTICE";

	/**
	 * 在SimpleBackActivity中显示page对应的页面，args作为页面参数
	 */
	public static void showSimpleBack(Context context, SimpleBackPage page) {
		// args is null here, so the page gets a null BUNDLE_KEY_ARGS extra.
		showSimpleBack(context, page, null);
	}

	public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		// Only page.getValue() goes into the Intent, not the enum itself.
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
		context.startActivity(intent);
	}

	public static void showMain(Context context) {
		Intent intent = new Intent(context, MainPageActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainPageActivity forward and finishes the
		// activities above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void showLogin(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	// 我的
	public static void showUserInfo(Context context) {
		showSimpleBack(context, SimpleBackPage.PROFILE);
	}

	public static void showUserCenter(Context context, int hisuid, String hisname) {
		Bundle args = new Bundle();
		// his_id and his_name must match the keys the USER_CENTER page looks up in its arguments.
		args.putInt("his_id", hisuid);
		args.putString("his_name", hisname);
		showSimpleBack(context, SimpleBackPage.USER_CENTER, args);
	}

	public static void showSetting(Context context) {
		showSimpleBack(context, SimpleBackPage.SETTINGS);
	}

	public static void showBind(Context context) {
		showSimpleBack(context, SimpleBackPage.BIND);
	}

	// 第三方登录后没有账号，绑定手机号
	public static void showBindActivity(Context context) {
		// Opens the same BIND page as showBind.
		showSimpleBack(context, SimpleBackPage.BIND);
	}

	public static void showMessage(Context context) {
		showSimpleBack(context, SimpleBackPage.MESSAGE);
	}

	public static void showLike(Context context) {
		showSimpleBack(context, SimpleBackPage.LIKE);
	}

	public static void showApplyCooker(Context context) {
		showSimpleBack(context, SimpleBackPage.APPLY_COOKER);
	}

	public static void showCookerInfo(Context context) {
		showSimpleBack(context, SimpleBackPage.APPLY_COOKER_INFO);
	}

	// 我的订单
	public static void showUserMenuOrder(Context context) {
		context.startActivity(new Intent(context, UserActivity.class));
	}

	public static void showMenuOrderDetail(Context context, String orderId) {
		Bundle args = new Bundle();
		args.putString("order_id", orderId);
		showSimpleBack(context, SimpleBackPage.ORDER_DETAIL, args);
	}

	// 餐厅点菜页面
	public static void showRestaurantOrderList(Context context, int rid) {
		Intent intent = new Intent(context, RestaurantOrderListActivity.class);
		// The restaurant id goes out as text under "restaurant_id", while showSearchMenu passes
		// rid as an int, so each receiver must read the matching type.
		intent.putExtra("restaurant_id", String.valueOf(rid));
		context.startActivity(intent);
	}

	// 确认点菜
	public static void showReserve(Context context) {
		context.startActivity(new Intent(context, RestaurantReserveListActivity.class));
	}

	public static void showSearchMenu(Context context, int rid) {
		Intent intent = new Intent(context, SearchResultMenuActivity.class);
		intent.putExtra("rid", rid);
		context.startActivity(intent);
	}

	// 去过的餐厅
	public static void showUserRestaurant(Context context) {
		context.startActivity(new Intent(context, UserRestaurantActivity.class));
	}

	public static void showHistory(Context context) {
		showUserRestaurant(context);
	}

	// 菜谱
	public static void showRecipe(Context context) {
		showSimpleBack(context, SimpleBackPage.RECIPE_LIST);
	}

	public static void showRecipeRestaurant(Context context) {
		showSimpleBack(context, SimpleBackPage.RECIPE_CAT);
	}

	public static void showRestaurantRecipes(Context context, int rid) {
		Bundle args = new Bundle();
		args.putInt("rid", rid);
		showSimpleBack(context, SimpleBackPage.Restaurant_RECIPES, args);
	}

	public static void showRecipeDetail(Context context, int recipeId) {
		Bundle args = new Bundle();
		args.putInt("mRecipeId", recipeId);
		showSimpleBack(context, SimpleBackPage.RECIPE_DETAIL, args);
	}

	// 预览AppContext.recipeInfo中的菜谱
	public static void showRecipeDetail(Context context) {
		Bundle args = new Bundle();
		// No recipe id is passed; the showWithRecipe flag alone marks this preview case.
		args.putBoolean("showWithRecipe", true);
		showSimpleBack(context, SimpleBackPage.RECIPE_DETAIL, args);
	}

	public static void showImagePreview(Context context, String[] imageUrls) {
		// Only the first URL is opened, by whatever app handles ACTION_VIEW for it, so imageUrls
		// must hold at least one entry.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrls[0])));
	}

	// 没有游戏客户端可跳转，关闭当前页面
	public static void jumpOut(Context context) {
		// A context that is not an Activity is left as it is.
		if (context instanceof Activity)
			((Activity) context).finish();
	}

	/**
	 * 发送广播，让AlarmReceiver向服务器请求新消息
	 */
	public static void sendBroadcastForNotice(Context context) {
		// The intent carries only an action, so it reaches receivers registered for
		// INTENT_ACTION_NOTICE.
		context.sendBroadcast(new Intent(INTENT_ACTION_NOTICE));
	}

	/**
	 * 清除数据缓存和图片缓存
	 */
	public static void clearAppCache(Context context) {
		// Empties the app's files and cache directories; the two directories themselves stay.
		clearFolder(context.getFilesDir());
		clearFolder(context.getCacheDir());
		// Both the in-memory and the disk cache of the image loader are cleared before the toast
		// shows.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		AppContext.showToastShort("缓存清除成功");
	}

	private static void clearFolder(File dir) {
		// listFiles gives null when dir is not a readable directory, which ends this level.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Children are emptied first because File.delete removes a directory only when it is
			// empty. Delete results are ignored, so anything that cannot be removed stays without
			// notice.
			if (file.isDirectory())
				clearFolder(file);
			file.delete();
		}
	}

	/**
	 * 订单生成后按支付方式完成支付，与确认点菜页下单后的处理相同
	 */
	public static void showPay(Activity activity, String outTradeNo, int channel) {
		// Delegates straight to payOrder, so orders paid from elsewhere take the same path as
		// orders placed on the reserve page.
		RestaurantReserveListActivity.payOrder(activity, outTradeNo, channel);
	}
}

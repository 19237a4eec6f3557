/*
 * Home screen that, after closing the splash, wires three entry points and a custom action bar: a
 * search icon and user button lead to the profile or login, a settings button opens settings, and
 * a menu button asks whether to scan a table QR code. Scanning launches a capture screen. Its
 * result is parsed in onActivityResult into AppConfig.restaurantID and AppConfig.table, then
 * mResHandler loads the restaurant and opens its order list. Not scanning opens the restaurant
 * list directly or, for a logged-in user, first fetches user info through mHandler so a user
 * without a mobile number is sent to binding. AppConfig.scan_type records which path was taken.
 */
package com.fenrorix.food.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.dialog.WaitDialog;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.MenuList;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.service.NoticeUtils;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;
import com.zhangyx.scanning.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends Activity {

	private static final String TAG = MainPageActivity.class.getSimpleName();
	private TextView info;
	private Button menu;
	private double latitude = 0;
	private double longitude = 0;
	private LocationManager locationManager;
	private ImageView search;
	private ImageView game;
	/**
	 * A new WaitDialog is created on each sendRequestData call; mHandler dismisses it on success
	 * and hides it on failure.
	 */
	WaitDialog wait;
	public MainPageActivity mActivity;
	protected LayoutInflater mInflater;
	private ImageButton btn_set;
	private ImageButton btn_user;
	/**
	 * Holds the last permission name read by the reflection loop in onCreate.
	 */
	String permision;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v7_mian);
		// Closes the splash that opened this home; a home Android restores on its own has none.
		if (AppConfig.splashActivity != null)
			AppConfig.splashActivity.finish();
		mInflater=getLayoutInflater();
		search = (ImageView) findViewById(R.id.search1);
		search.setOnClickListener(searchListener);

		menu = (Button) findViewById(R.id.goto_menu);
		menu.setOnClickListener(menuListener);
		
		game= (ImageView) findViewById(R.id.goto_game);
		game.setOnClickListener(bookListener);
		
		ActionBar actionBar=getActionBar();
		initActionBar(actionBar);
		//信息提醒注册信息改变广播
		IntentFilter filter = new IntentFilter("com.tonlin.osc.happy.action.APPWIDGET_UPDATE");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or Android
		// reports a leaked receiver.
		registerReceiver(mNoticeReceiver, filter);
		NoticeUtils.bindToService(this);
		UIHelper.sendBroadcastForNotice(this);
		// Kept so the settings listener in the action bar can pass this activity as its context.
		mActivity=MainPageActivity.this;
		
		//权限获取
		Class<Manifest.permission> cls = Manifest.permission.class;  
		// getFields returns the public static String constants of Manifest.permission; for a
		// static field get ignores its argument, so each value is a permission name that is
		// printed along with the camera permission check.
		Field fields[]=cls.getFields();
		
		for (int i = 0; i < fields.length; i++) { 
			try { 
				permision=fields[i].get("").toString(); 
			} catch (IllegalAccessException e) { 
				e.printStackTrace(); 
			} catch (IllegalArgumentException e) { 
				e.printStackTrace(); 
			}
			System.out.println("quanxian"+permision);
			System.out.println("相机权限"+checkCallingPermission("android.permission.CAMERA"));
			
		}
		
	}

	/**
	 * 发送请求数据
	 */
	public void sendRequestData() {
		// The request is queued before the dialog is shown; because the response arrives
		// asynchronously, mHandler still finds wait set.
		wait = new WaitDialog(this);
		UserApi.getUserInfo(AppContext.instance().getLoginUid(), mHandler);
		wait.setMessage("请稍候。。。");
		wait.show();
	}
	private boolean checkP(){
		return true;
		
	}
	protected View inflateView(int resId)
    {
    	// Inflated with a null parent, so the view has no layout params until a caller supplies
    	// them, as initActionBar does through setCustomView.
    	return mInflater.inflate(resId, null);
    }
	
	protected void initActionBar(ActionBar actionBar)
    {
		if (actionBar != null)
        {
			
			// Only the custom view is shown; the title and home icon are dropped.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			int layoutRes = getActionBarCustomView();
			// getActionBarCustomView returns 0 here, so the default action bar layout is used
			// unless a subclass returns its own layout id.
			if (layoutRes == 0) {
				layoutRes = R.layout.v7_actionar_main;
				}
			View view = inflateView(layoutRes);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
		
			actionBar.setCustomView(view, params);
			btn_user = (ImageButton) view.findViewById(R.id.btn_user);
			btn_set = (ImageButton) view.findViewById(R.id.btn_set);

			btn_user.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only isLogin is checked here, while searchListener also requires a non-zero
					// login uid.
					if (AppContext.instance().isLogin()) {
						UIHelper.showUserInfo(MainPageActivity.this);
					} else {
						UIHelper.showLogin(MainPageActivity.this);
					}
				}
			});
			btn_set.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UIHelper.showSetting(mActivity);
				}
			});
        }
    }

	protected int getActionBarCustomView() {
		return 0;
	}
	private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int msgCount = intent.getIntExtra("atmeCount", 0);
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNoticeReceiver);
		super.onDestroy();
	}

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				mInfo = MyInformation
						.parse(new ByteArrayInputStream(responseBody));
				wait.dismiss();
				// A null parse result is routed to onFailure, which hides the wait dialog again
				// and shows the network-error toast.
				if (mInfo == null) {
					onFailure(statusCode, headers, responseBody, new Throwable());
					return;
				}

				  mobile=mInfo.getMobile();
				  // A user with a non-zero uid and an empty mobile number is sent to binding
				  // instead of the list; a null mobile would throw here and reach onFailure
				  // through the catch.
				  if((AppContext.instance().getLoginUid()!=0)&&(mobile.equals(""))){
					  AppContext.instance().showToast("您还没有绑定手机号，请先绑定手机号！");
					  UIHelper.showBind(MainPageActivity.this);
				  }else{
					  // scan_type 0 marks the list as opened without a QR scan; the scan path sets
					  // 1.
					  AppConfig.scan_type=0;
					  Intent intent = new Intent(MainPageActivity.this,
					  RestaurantListActivity.class);
					  startActivity(intent); 
				  }			

			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			wait.hide();
			AppContext.instance().showToast("网络错误，请重试！");
		}
	};
	private View.OnClickListener searchListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (AppContext.instance().isLogin()&&(AppContext.instance().getLoginUid()!=0)) {
				UIHelper.showUserInfo(MainPageActivity.this);
			} else {
				UIHelper.showLogin(MainPageActivity.this);
			}

		}
	};
	CommonDialog dialog;
	private View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mobile="";
			int loginid=AppContext.instance().getLoginUid();
			// In the selected state the scan dialog is skipped and the list opens directly.
			if (!menu.isSelected()) {
				dialog = DialogHelper.getPinterestDialogCancelable(MainPageActivity.this);
				dialog.setMessage("如果您是现场点菜，请点击确定扫描餐桌上的二维码");
				
				dialog.setPositiveButton(R.string.scan, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Scanning needs internet, a camera, a ready SD card and the camera
						// permission all at once; CaptureActivity is started only when every check
						// passes.
						if ((TDevice.hasInternet()&&TDevice.hasCamera()&&TDevice.isSdcardReady()&&(checkCallingOrSelfPermission("android.permission.CAMERA")==PackageManager.PERMISSION_GRANTED))) {
							AppConfig.odered=1;
							Intent openCameraIntent = new Intent(MainPageActivity.this,
									CaptureActivity.class);
							// Request code 0; the decoded text comes back through
							// onActivityResult.
							startActivityForResult(openCameraIntent, 0);
						}
						else if (!(TDevice.hasInternet())){
							Toast.makeText(MainPageActivity.this, "您还没联网，请先打开网络连接", 2000).show();
						} else if (!(TDevice.isSdcardReady())) {
							Toast.makeText(MainPageActivity.this, "未检测到SD卡，相机无法打开", 2000).show();
						}else if ((checkCallingOrSelfPermission("android.permission.CAMERA")!=PackageManager.PERMISSION_GRANTED)) {
							Toast.makeText(MainPageActivity.this,"未获取到启动相机的权限" , 2000).show();
						}
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton(R.string.no_scan, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (TDevice.hasInternet()) {

							// A latitude within 0.1 of zero counts as no location yet, so 0.05
							// triggers location() while 30.6 does not.
							if (!(Math.abs(AppConfig.LATITUDE - 0.0)>0.1)) {
								AppContext.instance().location();
							}
							System.out.println("lodinUid" + (AppContext.instance().getLoginUid()));

							// Logged-in users with a non-zero uid go through sendRequestData and
							// the mobile-binding check; everyone else opens the list with
							// scan_type 0.
							if (AppContext.instance().isLogin()&&(AppContext.instance().getLoginUid()!=0)) {
								sendRequestData();
							} else {
								AppConfig.scan_type=0;
								Intent intent = new Intent(MainPageActivity.this,
										RestaurantListActivity.class);
								startActivity(intent);
							}

						} else {
							AppContext.instance().showToast("设备还没连接到网络！");
						}
						System.out.println("mobile"+mobile);
						dialog.dismiss();
					}
				});

				dialog.show();
				
				
			}else {
				Intent intent = new Intent(MainPageActivity.this,
						RestaurantListActivity.class);
				startActivity(intent);
			}

		}

	};
	private View.OnClickListener bookListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AppContext.instance().showToast("厨房场景正在装修敬请期待...");

		}

	};
	String mobile;
	Object o;
	MyInformation mInfo;
	WaitDialog wDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The wait dialog is shown before the result is checked; each rejecting branch below
		// dismisses it, while the accepted path leaves that to mResHandler.
		wDialog = DialogHelper.getWaitDialog(MainPageActivity.this,
				R.string.loading);
		wDialog.show();
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The capture screen returns the decoded text under the extra key "result".
			String scanResult = bundle.getString("result");
			if (scanResult.contains("restaurant")) {
				// Expected form is "restaurant-<id>-<table>"; for example "restaurant-12-5" splits
				// into three parts, giving restaurantID 12 and table 5.
				String[] parts = scanResult.split("-");
				// split drops trailing empty strings, so "restaurant-12-" yields two parts and is
				// rejected here, and "a-b-c-d" yields four.
				if (parts.length == 3) {
					boolean hasNonDigit = false;
					for (int i = 0; i < parts[1].length(); i++) {
						char c = parts[1].charAt(i);
						if (!Character.isDigit(c)) {
							hasNonDigit = true;
							break;
						}
					}
					// The id is kept only when the first part is exactly "restaurant" and the
					// second part has only digits; "restaurant-12a-5" sets restaurantID to 0.
					if (!parts[0].equals("restaurant") || hasNonDigit)
						AppConfig.restaurantID = 0;
					else
						AppConfig.restaurantID = StringUtils.toInt(parts[1]);

					hasNonDigit = false;
					for (int i = 0; i < parts[2].length(); i++) {
						char c = parts[2].charAt(i);
						if (!Character.isDigit(c)) {
							hasNonDigit = true;
							break;
						}
					}
					// A table part containing any non-digit becomes 0, which the check below
					// rejects.
					if (hasNonDigit == true)
						AppConfig.table = 0;
					else
						AppConfig.table = StringUtils.toInt(parts[2]);

					System.out.println("restaurant id===" + AppConfig.restaurantID);
					System.out.println("restaurant table===" + AppConfig.table);

					// A zero in either value means the code was invalid, so no request is sent.
					if (AppConfig.restaurantID!=0&&AppConfig.table!=0) {

						FoodApi.getAllOrderMenus(
								AppContext.instance().getLoginUid(),
								String.valueOf(AppConfig.restaurantID),
								mResHandler);
						// scan_type is set to 1 as soon as the request is queued, before any
						// response arrives.
						AppConfig.scan_type=1;

					} else {
						wDialog.dismiss();
						 Toast.makeText(MainPageActivity.this,"您扫描的二维码有误，未找到对应餐厅，请核实！", Toast.LENGTH_SHORT).show();
					}
				} else {
					wDialog.dismiss();
					Toast.makeText(MainPageActivity.this,"您扫描的二维码有误，未找到对应餐厅，请核实！", Toast.LENGTH_SHORT).show();
				}
			}else{
				wDialog.dismiss();
				 Toast.makeText(MainPageActivity.this,"您扫描的二维码有误，未找到对应餐厅，请核实！", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_CANCELED) {
			wDialog.dismiss();
			 Toast.makeText(MainPageActivity.this, "取消扫描!", Toast.LENGTH_SHORT).show();

		}
	}

	private AsyncHttpResponseHandler mResHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			MenuList likeList = new MenuList();
			String response = null;
			try {
				// The raw bytes are read into a string; on an IOException response stays null and
				// the JSON step below receives null.
				response = Base.inputStream2String(new ByteArrayInputStream(
						responseBody));
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("response9999999=" + response);

			try {

				JSONObject responseObj = new JSONObject(response);
				// A response without a "restaurant" object is treated as an unknown code and
				// reported with the same message as a malformed scan.
				if (responseObj.has("restaurant")) {
					Restaurant res = Restaurant.parse(responseObj.getJSONObject("restaurant"));
					AppContext.instance().selectedRes = res;

					if (AppContext.instance().selectedRes != null) {

						// The order list opens for the scanned restaurantID as soon as the
						// restaurant is parsed, before the liked menus are read.
						UIHelper.showRestaurantOrderList(MainPageActivity.this,
								AppConfig.restaurantID);
						wDialog.dismiss();
					}
					// getJSONArray throws JSONException if "likeMenus" is missing, which lands in
					// the catch with the parse-error toast even though the order list is already
					// open.
					JSONArray likeMenus = responseObj.getJSONArray("likeMenus");
					AppConfig.like = MenuList.parse(likeMenus);
					if (likeMenus.equals(null)) {
						AppContext.instance().selectedRes.setLiked(true);
					}
				} else {
					wDialog.dismiss();
					 AppContext.instance().showToast("您扫描的二维码有误，未找到对应餐厅，请核实！");
				}
			} catch (JSONException e) {

				e.printStackTrace();
				wDialog.dismiss();
				AppContext.instance().showToast("数据解析错误，请重试！");			
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			// Any HTTP failure only closes the wait dialog and shows a toast; AppConfig.scan_type
			// stays 1 from the scan path.
			wDialog.dismiss();
			AppContext.instance().showToast("连接服务器失败，请重试！");
		}

	};
	
}

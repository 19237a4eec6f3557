/*
 * Runs the app's main menu screen: it sizes four navigation buttons to the screen width, shows a
 * self-advancing ad banner, and turns a scanned restaurant QR code into a restaurant and table for
 * ordering. onCreate wires the buttons and action bar, configures the image loader, and then calls
 * initAdData. That fires the ads request and a background auth check. The ads response fills
 * `ads`, and then initViewAdData must run before startAd so the dot and text views exist when the
 * pager and its page listener use them. A single-thread scheduler advances `currentItem` every two
 * seconds and posts to `handler`, which moves the pager on the UI thread until onStop shuts the
 * scheduler down. Scan results arrive in onActivityResult, which stores the ids in AppConfig and
 * requests the menus; mResHandler handles the reply.
 */
package com.fenrorix.food.ad;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.dialog.WaitDialog;
import com.fenrorix.food.map.BaiduMapView;
import com.fenrorix.food.model.Ad;
import com.fenrorix.food.model.AdSystem;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.MenuList;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.service.NoticeUtils;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;
import com.fenrorix.recipe.RecipeHomeActivity;
import com.zhangyx.scanning.CaptureActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends Activity {
	/**
	 * Relative directory that initImageLoader passes to StorageUtils.getOwnCacheDirectory. It is
	 * public and not final, so any change must happen before onCreate calls initImageLoader.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";// 图片缓存路径
	private static final String TAG = MainPageActivity.class
			.getSimpleName();

	/**
	 * Written on AuthCodeTask's background thread and read in its onPostExecute. It starts at 0,
	 * so a failed request or a failed JSON parse leaves it at 0, and onPostExecute then takes the
	 * same branch as a reply of 0.
	 */
	public int errorCode;
	private View dot0, dot1, dot2, dot3, dot4;
	/**
	 * dots holds one dot view per ad position, taken in order from the five dot ids; dotList
	 * collects the same views as addDynamicView makes them visible.
	 */
	private List<View> dots;
	private List<View> dotList;

	private ImageButton btn_message, btn_set, btn_user;

	private Button btn_scan, btn_learn, btn_date, btn_order;

	public MainPageActivity mActivity;

	protected AdSystem adSystem;
	protected ArrayList<Ad> ads;

	CommonDialog dialog;
	WaitDialog wait;

	private LocationManager locationManager;
	String mobile;
	MyInformation mInfo;

	protected LayoutInflater mInflater;

	private ImageView game;
	private ViewPager adViewPager;// 广告图片轮播控件
	private List<ImageView> imageViews;// 轮播的图片
	private TextView tv_date, tv_title, tv_topic, tv_topic_from;// 轮播的文字
	private TextView info;
	private ImageLoader mImageLoader;// 轮播图片加载与显示
	private DisplayImageOptions options;// 轮播图片配制
	private ImageView search;
	private LinearLayout backgroundView;
	Object o;
	String permision;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Shared between the scheduler thread (ScrollTask) and the UI thread (handler and
	 * onPageSelected); it is the page index that the next handler message scrolls to.
	 */
	private int currentItem = 0;

	WaitDialog wDialog;

	private double latitude = 0;
	private double longitude = 0;


	// 切换当前显示的图片
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * Starts the location client held by AppContext and asks it for a fix; any result goes to
	 * whatever listener that client has, not back to this method.
	 */
	private void getLocation() {
		System.out.println("getLocation");
		// 启动定位

		((AppContext) getApplication()).mLocationClient.start();
		((AppContext) getApplication()).mLocationClient.requestLocation();
		Log.i("BaiduLocationApiDem", "start");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v7_mian_2);// 绑定布局
		// Finishes the splash activity held in AppConfig so that pressing Back here does not
		// return to it.
		if (AppConfig.splashActivity != null)
			AppConfig.splashActivity.finish();
		mInflater = getLayoutInflater();
		btn_scan = (Button) findViewById(R.id.btn_scan);
		// findViewById returns null when the layout lacks the id, and these checks then skip
		// wiring that button's listener.
		if (btn_scan != null) {
			btn_scan.setOnClickListener(menuListener);
		}
		btn_learn = (Button) findViewById(R.id.btn_learn);
		if (btn_learn != null) {
			btn_learn.setOnClickListener(recipeListener);
		}
		btn_date = (Button) findViewById(R.id.btn_date);
		if (btn_date != null) {
			btn_date.setOnClickListener(restaurantListener);
		}
		btn_order = (Button) findViewById(R.id.btn_order);
		if (btn_order != null) {
			btn_order.setOnClickListener(orderListener);
		}
		backgroundView = (LinearLayout) findViewById(R.id.bg_background);// 根据授权结果显示或隐藏

		ActionBar actionBar = getActionBar();
		initActionBar(actionBar);

		IntentFilter filter = new IntentFilter(
				"com.tonlin.osc.happy.action.APPWIDGET_UPDATE");
		// The receiver is registered before bindToService and sendBroadcastForNotice run, so it is
		// already in place when the notice broadcast is sent.
		registerReceiver(mNoticeReceiver, filter);
		NoticeUtils.bindToService(this);

		UIHelper.sendBroadcastForNotice(this);

		Class<?> cls = Manifest.permission.class;
		Field[] fields = cls.getFields();

		// Reads every public field of Manifest.permission through reflection. For static fields
		// get() ignores its argument, and each pass overwrites permision, so it ends holding the
		// last field's value.
		for (int i = 0; i < fields.length; i++) {
			try {
				permision = fields[i].get("").toString();

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// The loader singleton must be configured before getInstance() is used to display images.
		// The `options` built below are the banner-specific set that is passed with each
		// displayImage call in place of the global defaults.
		initImageLoader();// 创建轮播图片加载类
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.top_banner_android)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.top_banner_android)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.top_banner_android)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// Called last because the ads response leads to addDynamicView, which needs mImageLoader
		// and options to be set already.
		initAdData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 获得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels; // 屏幕宽
		int mHeight = dm.heightPixels; // 屏幕高

		// 各按钮的宽高比
		float btnScanSize_W_H = 1.0F;
		// Worked values at 1080 px: learn is 451 wide and 451/1.0652174 ≈ 423.4, truncated to 423
		// high; order is 563 wide and 563/1.44 ≈ 390.97, truncated to 390 high.
		float btnLearnSize_W_H = 1.0652174F;
		float btnDateSize_W_H = 0.8689655F;
		float btnOrderSize_W_H = 1.44F;

		BigDecimal bigDecimal;
		bigDecimal = new BigDecimal(btnDateSize_W_H);
		// BigDecimal(float) takes the exact binary value. Scale 2, rounded half up, turns
		// 0.8689655 into 0.87, so a 563 px date button is 563/0.87 = 647 px high.
		btnDateSize_W_H = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		int gap = 65;// 每个按钮的边距
		// 根据宽计算
		// Width 1080 with gap 65 gives wid1 = 1015*4/9 = 451 and wid2 = 1015*5/9 = 563. Integer
		// division drops 1 px of the total.
		int wid1 = (mWidth - gap) * 4 / 9;
		int wid2 = (mWidth - gap) * 5 / 9;

		btn_date.setWidth(wid2);
		btn_date.setHeight((int) (wid2 / btnDateSize_W_H));

		btn_learn.setWidth(wid1);
		btn_learn.setHeight((int) (wid1 / btnLearnSize_W_H));

		btn_scan.setWidth(wid1);
		// A ratio of 1.0 makes the scan button square, for example 451 by 451.
		btn_scan.setHeight((int) (wid1 / btnScanSize_W_H));

		btn_order.setWidth(wid2);
		btn_order.setHeight((int) (wid2 / btnOrderSize_W_H));

	}

	/**
	 * 扫描结果的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so the result of any sub-activity lands here. The wait
		// dialog is shown first, and each branch below dismisses it.
		super.onActivityResult(requestCode, resultCode, data);

		wDialog = DialogHelper.getWaitDialog(this, R.string.loading);
		wDialog.show();

		// 处理扫描结果
		if (resultCode == RESULT_OK) {

			// Expects "restaurant_<digits>_<digits>". For example, "restaurant_12_5" splits into
			// three parts and gives restaurantID 12 and table 5. Any other number of '_' pieces
			// goes to the error toast.
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			boolean hasNonDigit = false;
			if (scanResult.contains("restaurant")) {
				String[] parts = scanResult.split("_");
				if (parts.length == 3) {
					// Sets hasNonDigit on the first character that is not a digit. An empty part
					// never enters the loop, leaves the flag false, and is passed to
					// StringUtils.toInt as it is.
					for (int i = 0; i < parts[1].length(); i++) {
						if (!Character.isDigit(parts[1].charAt(i))) {
							hasNonDigit = true;
							break;
						}
						hasNonDigit = false;
					}
					// The contains() check above matches "restaurant" anywhere in the string, so
					// this requires it to be the exact first piece. For example,
					// "myrestaurant_1_2" splits into three parts but gets id 0.
					if (parts[0].equals("restaurant")) {
						if (hasNonDigit) {
							AppConfig.restaurantID = 0;
						} else {
							AppConfig.restaurantID = StringUtils
									.toInt(parts[1]);
						}

					} else {
						AppConfig.restaurantID = 0;
					}
					// Reset because the id check may have left the flag true.
					hasNonDigit = false;
					for (int i = 0; i < parts[2].length(); i++) {
						if (!Character.isDigit(parts[2].charAt(i))) {
							hasNonDigit = true;
							break;
						}
						hasNonDigit = false;
					}
					if (hasNonDigit) {
						AppConfig.table = 0;
					} else {
						AppConfig.table = StringUtils.toInt(parts[2]);
					}
					System.out.println("restaurant id===" + AppConfig.restaurantID);
					System.out.println("restaurant table===" + AppConfig.table);

					// The menus request goes out only when both values are nonzero. scan_type 1
					// marks this scan path, while mWaitHandler sets 0 for the list path.
					if (AppConfig.restaurantID != 0 && AppConfig.table != 0) {
						FoodApi.getAllOrderMenus(AppContext.instance().getLoginUid(), String.valueOf(AppConfig.restaurantID), mResHandler);
						AppConfig.scan_type=1;
					} else {
						wDialog.dismiss();
						Toast.makeText(AdActivity.this, "您扫描的二维码有误，未找到对应餐厅，请核实！",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed right after the request is sent, so it is not
					// showing while the request runs; mResHandler dismisses it again on its error
					// paths.
					wDialog.dismiss();

				} else {
					wDialog.dismiss();
					Toast.makeText(AdActivity.this, "您扫描的二维码有误,请核实！",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				wDialog.dismiss();
				Toast.makeText(AdActivity.this, "您扫描的二维码有误，未找到对应餐厅，请核实！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_CANCELED) {
			wDialog.dismiss();
			Toast.makeText(this, "取消扫描!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens the user's orders when uid > 0 and the login screen otherwise. The gate reads
	 * btn_scan's selected state, not btn_order's.
	 */
	private View.OnClickListener orderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mobile = "";
			long uid = AppContext.instance().getLoginUid();
			if (!btn_scan.isSelected()) {
				if (uid > 0) {
					UIHelper.showUserMenuOrder(AdActivity.this);
				} else {
					UIHelper.showLogin(AdActivity.this);
				}

			}
		}
	};

	/**
	 * Opens the restaurant list whenever btn_scan is not selected; the uid is read but the login
	 * state does not change the outcome.
	 */
	private View.OnClickListener restaurantListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mobile = "";
			long uid = AppContext.instance().getLoginUid();
			if (!btn_scan.isSelected()) {
				Intent intent = new Intent(AdActivity.this,
						RestaurantListActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * Opens the map activity when btn_learn is not selected.
	 */
	private View.OnClickListener mapListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mobile = "";
			long uid = AppContext.instance().getLoginUid();
			if (!btn_learn.isSelected()) {
				Intent intent = new Intent(AdActivity.this, BaiduMapView.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * Opens the recipe home screen when btn_learn is not selected.
	 */
	private View.OnClickListener recipeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mobile = "";
			long uid = AppContext.instance().getLoginUid();
			if (!btn_learn.isSelected()) {
				Intent intent = new Intent(AdActivity.this,
						RecipeHomeActivity.class);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener menuListener = new View.OnClickListener() {
		// When btn_scan is selected the click goes to the restaurant list instead of the scanner.
		// Otherwise AppConfig.odered is set to 1 and the scanner starts with request code 0, and
		// its result returns through onActivityResult.
		public void onClick(View v) {
			mobile = "";
			long uid = AppContext.instance().getLoginUid();
			if (!btn_scan.isSelected()) {
				// The scanner opens only when all four checks pass. Otherwise the else branch names
				// the first of internet, SD card and permission that is missing.
				if (TDevice.hasInternet() && TDevice.hasCamera()
						&& TDevice.isSdcardReady()
						&& AdActivity.this.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					AppConfig.odered = 1;
					Intent openCameraIntent = new Intent(AdActivity.this,
							CaptureActivity.class);
					startActivityForResult(openCameraIntent, 0);
				} else {
					if (!TDevice.hasInternet()) {
						Toast.makeText(AdActivity.this, "您还没联网，请先打开网络连接",
								2 * 1000).show();
					} else if (!TDevice.isSdcardReady()) {
						Toast.makeText(AdActivity.this, "未检测到SD卡，相机无法打开",
								2 * 1000).show();
					} else if (AdActivity.this
							.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(AdActivity.this, "未获取到启动相机的权限",
								2 * 1000).show();
					}
				}
			} else {
				Intent intent = new Intent(AdActivity.this,
						RestaurantListActivity.class);
				startActivity(intent);
			}

		}
	};

	private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the count extra, which defaults to 0 when the intent does not carry it.
			int atmeCount = intent.getIntExtra("atmeCount", 0);


		}
	};

	public void sendRequestData() {
		// wait is created before the request is sent so that mWaitHandler.onSuccess finds it
		// non-null when it dismisses it.
		wait = new WaitDialog(this);
		UserApi.getUserInfo(AppContext.instance().getLoginUid(), mWaitHandler);
		wait.setMessage("请稍候。。。");
		wait.show();
	}

	/**
	 * Handles the getAllOrderMenus reply sent after a valid scan. Only the top-level "restaurant"
	 * object is read. When it parses, the current order state is cleared (empty menus, price 0,
	 * odered 0) before the restaurant is stored and its order list is opened.
	 */
	private AsyncHttpResponseHandler mResHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			String response = null;
			MenuList list = new MenuList();
			Restaurant restaurant;
			try {
				response = Base.inputStream2String(new ByteArrayInputStream(
						responseBytes));
			} catch (IOException e) {
				e.printStackTrace();
			}

			System.out.println("response9999999=" + response);
			try {

				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("restaurant")) {
					restaurant = Restaurant.parse(jsonObject
							.getJSONObject("restaurant"));

					if (restaurant != null) {
						// The order state is cleared before selectedRes is replaced, so items from
						// an earlier restaurant do not carry over to the new one.
						AppContext.instance().currentMenus = new ArrayList<>();
						AppContext.instance().currentPrice = 0;
						AppConfig.odered = 0;
						AppContext.instance().selectedRes = restaurant;
						UIHelper.showRestaurantOrderList(AdActivity.this,restaurant.getId());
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
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {

		}
	};

	/**
	 * Answers sendRequestData. A logged-in user with an empty mobile is sent to the binding
	 * screen; any other user goes to the restaurant list with scan_type 0. A null parse result and
	 * any exception both route to onFailure.
	 */
	private AsyncHttpResponseHandler mWaitHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				mInfo = MyInformation.parse(new ByteArrayInputStream(
						responseBytes));
				wait.dismiss();
				if (mInfo != null) {

					mobile = mInfo.getMobile();

					// If getMobile returns null, equals throws here; the catch below handles it
					// and calls onFailure.
					if (AppContext.instance().getLoginUid() != 0
							&& mobile.equals("")) {
						AppContext.instance().showToast("您还没有绑定手机号，请先绑定手机号！");
						UIHelper.showBind(AdActivity.this);
					} else {
						AppConfig.scan_type=0;
						Intent intent = new Intent(AdActivity.this,
								RestaurantListActivity.class);
						startActivity(intent);
					}
				} else {
					onFailure(statusCode, headers, responseBytes,
							new Throwable());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
		}
	};

	/**
	 * Hook that returns 0, which initActionBar treats as "use the default layout". Any replacement
	 * layout must contain btn_user, btn_set and btn_message, because initActionBar dereferences
	 * all three.
	 */
	protected int getActionBarCustomView() {
		return 0;
	}

	protected View inflateView(int resId) {
		// Inflating with a null root drops the XML root's layout params; initActionBar supplies
		// MATCH_PARENT params through setCustomView instead.
		return this.mInflater.inflate(resId, null);
	}

	protected void initActionBar(ActionBar actionBar) {
		if (actionBar != null) {
			// Passing only this flag clears every other display option.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			int resId = getActionBarCustomView();
			if (resId == 0) {
				resId = R.layout.v7_actionar_main;
			}
			View view = inflateView(resId);

			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(view, params);
			btn_user = (ImageButton) view.findViewById(R.id.btn_user);
			btn_set = (ImageButton) view.findViewById(R.id.btn_set);
			btn_message = (ImageButton) view.findViewById(R.id.btn_message);

			btn_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Messages and user info both require login, while settings opens for anyone.
					if (AppContext.instance().isLogin())
						UIHelper.showMessage(AdActivity.this);
					// 转到我的消息
					else
						UIHelper.showLogin(AdActivity.this);
				}
			});

			btn_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppContext.instance().isLogin())
						UIHelper.showUserInfo(AdActivity.this);
					else
						UIHelper.showLogin(AdActivity.this);
				}
			});

			btn_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSetting(AdActivity.this);
				}
			});

		}
	}

	/**
	 * Global loader setup: a 12 MB LRU memory cache, a disc cache in the app's own cache
	 * subdirectory, and threads two steps below normal priority. The LIFO queue makes the most
	 * recently requested image load first.
	 */
	public void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), IMAGE_CACHE_PATH);// 获取到缓存的目录地址
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(options)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024)
				.discCacheSize(32 * 1024 * 1024)
				.discCacheFileCount(100)
				// 缓存一百张图片
				.discCache(new UnlimitedDiskCache(cacheDir))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置当前线程的优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);// 全局初始化此配置
	}

	/**
	 * Requires ads.size() <= 5, because lstId holds five ids and get(5) would throw. It must run
	 * before startAd, since addDynamicView and onPageSelected use dots and the three text views.
	 */
	public void initViewAdData() {
		// 轮播图片下方的小圆点
		int[] resId = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3,
				R.id.v_dot4 };
		ArrayList<Integer> lstId = new ArrayList<Integer>();
		for (int i : resId) {
			lstId.add(i);
		}
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		for (int i = 0; i < ads.size(); i++) {
			dots.add(findViewById(lstId.get(i)));
		}
		tv_date = (TextView) findViewById(R.id.tv_date);// 轮播的日期文字
		tv_title = (TextView) findViewById(R.id.tv_title);// 轮播的主题的标题文字
		tv_topic = (TextView) findViewById(R.id.tv_topic);// 轮播的主题文字
	}

	// 把inputStream转换字符串
	private static String convertStreamToString(InputStream is) {
		// Decodes with the platform default charset and appends "\n" after every line, the last
		// one included, so "a\nb" comes back as "a\nb\n". The stream passed in is closed in
		// finally.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * GETs AppConfig.AUTH_URL off the UI thread and stores the reply's errorCode. onPostExecute
	 * then runs on the UI thread and toggles backgroundView: a code of 0 shows it and clears
	 * AppConfig.canShow, and any other code hides it.
	 */
	public class AuthCodeTask extends AsyncTask<String, Void, Void> {
		private String TAG = "auth";

		@Override
		protected Void doInBackground(String... params) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// 生成一个GET请求
			HttpGet httppost = new HttpGet(AppConfig.AUTH_URL);
			Log.i(TAG, "request " + httppost.getRequestLine());
			// 执行http请求
			try {
				HttpResponse response = httpclient.execute(httppost);
				InputStream is = response.getEntity().getContent();
				String result;
				try {
					result = inStream2String(is);
					System.out.println("result=" + result);
					// JSON解析
					try {
						JSONObject jsonObject = new JSONObject(result);
						errorCode = jsonObject.getInt("errorCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		private String inStream2String(InputStream is) throws Exception {
			// Reads 1 KB chunks until read returns -1 and decodes only once at the end, so a
			// multibyte character split across two chunks still decodes correctly.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			return new String(baos.toByteArray());
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (errorCode == 0) {
				AppConfig.canShow = false;
				backgroundView.setVisibility(View.VISIBLE);
			} else {
				backgroundView.setVisibility(View.GONE);

			}
		}

	}

	private void initAdData() {
		System.out.println("广告数据=");
		// The ads request and the auth task run independently, and neither waits for the other, so
		// the banner and backgroundView can update in either order.
		FoodApi.getAllAds(mAdsHandler);
		new AuthCodeTask().execute();
	}

	/**
	 * Parses the ad system reply, stores it in AppConfig, and builds the banner. The inner catch
	 * absorbs IOException, so only other exceptions, such as those thrown during view setup, reach
	 * onFailure.
	 */
	private AsyncHttpResponseHandler mAdsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				try {
					adSystem = AdSystem.parse(new ByteArrayInputStream(
							responseBytes));
					if (adSystem != null) {
						AppConfig.adSystem = adSystem;// 广告主要数据
						ads = adSystem.getAds();// 广告图片链接，和文字内容
						initViewAdData();// 初始化轮播的小圆点和文字控件
						startAd();// 启动轮播广告
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {

		}
	};

	private String authURL = "http://app.example/Api_Restaurant/listRestaurantMenus/?rid=10826&uid=0";

	/**
	 * An errorCode of 1 shows a notice dialog whose button only closes it; any other code does
	 * nothing. A reply with no errorCode throws a JSONException, whose stack trace is printed.
	 */
	protected AsyncHttpResponseHandler mMobileKeyHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				String response = Base.inputStream2String(new ByteArrayInputStream(
						responseBytes));
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("errorCode") == 1) {
						Dialog dialog = new AlertDialog.Builder(AdActivity.this)
								.setTitle("系统提示").setMessage("此app暂时无法运行，请联系管理员.")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();

						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {

		}
	};

	private void showResponseResult(HttpResponse resp) {

		// A null response returns at once without showing anything.
		if (null == resp) {
			return;
		}

		HttpEntity httpEntity = resp.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			String result = "";
			String line = "";
			// Lines are joined with no separator, so "{\"a\":\n1}" becomes "{\"a\":1}", which is
			// still valid JSON.
			while (null != (line = reader.readLine())) {
				result += line;
			}

			System.out.println("auth result=" + result);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getInt("errorCode") == 1) {
				Dialog dialog = new AlertDialog.Builder(AdActivity.this)
						.setTitle("系统提示").setMessage("此app暂时无法运行，请联系管理员.")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

				dialog.show();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 添加所有的轮播广告到VIEW轮播广告
	private void addDynamicView() {
		// Creates one ImageView per ad and starts its image loading asynchronously with the banner
		// options; the dot at the same index is shown and collected. It needs the lists created in
		// initViewAdData.
		for (int i = 0; i < ads.size(); i++) {
			/**
			 * 动态添加ImagView到ViewPager
			 */
			ImageView imageView = new ImageView(AdActivity.this);

			mImageLoader.displayImage(ads.get(i).getPic(), imageView, options);// 加载轮播的图片到控件
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 自适应控件大小
			imageViews.add(imageView);// 添加图片对象
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void startAd() {
		// addDynamicView runs first so that imageViews is full before the adapter's getCount and
		// instantiateItem use it. onPageSelected(0) is called by hand because setting an adapter
		// does not fire it. The first tick comes after 1 s and then every 2 s.
		addDynamicView();// 添加所有的轮播广告到VIEW轮播广告
		adViewPager = (ViewPager) findViewById(R.id.vp);// 轮播控件
		adViewPager.setAdapter(new AdAdapter());// 设置填充器
		AdPageChangeListener pageListener = new AdPageChangeListener();
		adViewPager.setOnPageChangeListener(pageListener);// 设置页面滚动监听器
		pageListener.onPageSelected(0);// 显示第一张广告的文字和圆点

		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// 当Activity不可见的时候停止切换
		if (scheduledExecutorService != null) {
			// After shutdown the banner stops advancing until startAd runs again, and startAd is
			// reached only from the ads response.
			scheduledExecutorService.shutdown();
		}
	}

	// 换行切换任务
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the scheduler thread and wraps the index around, so with 3 images 2 becomes 0.
		 * The pager is moved by posting to handler rather than directly, because it must change on
		 * the UI thread. It needs at least one image, since a size of 0 would divide by zero.
		 */
		public void run() {
			synchronized (adViewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();// 通过Handler切换图片
			}
		}
	}

	/**
	 * 填充ViewPager的数据适配器
	 */
	private class AdAdapter extends PagerAdapter {

		public AdAdapter() {

		}

		@Override
		public int getCount() {
			return ads.size();// 轮播图片的数量
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViews.get(position);
			// The same ImageView is reused for its position, so destroyItem must remove it from
			// the container before it can be added again.
			container.addView(iv);
			final Ad ad = ads.get(position);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	/** 当图片滚动的时候进行的响应 */
	private class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			currentItem = position;// 传递当前显示的图片
			Ad ad = ads.get(position);// 根据当前位置获取广告

			// 根据当前选择的轮播图片改变文字描述
			tv_title.setText(ad.getTitle());
			tv_date.setText(ad.getDate());
			tv_topic.setText(ad.getContent());

			// 动态更改轮播图片下方的小圆点的背景
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

		}

	}
}

/*
 * Runs once when the process starts: it points the API and auth URLs at string resources, installs
 * a shared HTTP client whose cookies persist, sets up the image loader, restores the logged-in
 * user into AppConfig.currentUser and registers a listener that copies location fixes into
 * AppConfig. The single instance is kept in a static field so that instance() and the toast
 * helpers can reach it from anywhere. Login state lives in a private preferences file: the stored
 * uid alone decides isLogin, while the serialized User is loaded lazily and cached. Public fields
 * carry state from screen to screen, such as the chosen restaurant and the cart, whose two lists
 * addMenu and removeMenu keep in step.
 */
package com.fenrorix.food.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.model.DealThirdInfo;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.TasteStatusInfo;
import com.fenrorix.food.model.User;
import com.fenrorix.recipe.CookerInfo;
import com.fenrorix.recipe.Recipe;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 全局应用程序类：登录信息、购物车等各界面共用的状态、网络和图片加载的初始化
 */
public class AppContext extends Application {

	/**
	 * All keys live in one private preferences file, and KEY_APP_ID holds the id that getAppId
	 * generates once.
	 */
	private static final String PREF_NAME = "app_config";
	private static final String KEY_LOGIN_UID = "login_uid";
	private static final String KEY_LOGIN_USER = "login_user";
	private static final String KEY_APP_ID = "app_unique_id";

	/**
	 * Set at the start of onCreate, and instance() and every showToast variant read it, so they
	 * need onCreate to have run.
	 */
	private static AppContext instance;

	// 微信登录取得的资料，供绑定页面使用
	public static int bind_type;
	public static String bind_name, bind_sex, bind_city, bind_imgurl, bind_unionid;
	// 新浪微博授权结果
	public static boolean bBackedFromWb = false;
	public static String sinaWbToken = "";
	public static String sinaWbUid = "";
	// 正在编辑的菜谱(预览用)和厨师资料
	public static Recipe recipeInfo = new Recipe();
	public static CookerInfo cookerInfo;

	// 当前餐厅和购物车
	public Restaurant selectedRes;
	/**
	 * The cart: addMenu and removeMenu change it together with reserveMenus, and isHaveMenu looks
	 * only here.
	 */
	public ArrayList<Menu> currentMenus = new ArrayList<Menu>();
	public ArrayList<Menu> reserveMenus = new ArrayList<Menu>();
	public ArrayList<Menu> topMenus = new ArrayList<Menu>();
	public ArrayList<Menu> likedMenus = new ArrayList<Menu>();
	public float currentPrice = 0;
	public float currentRealPrice = 0;
	public String tipString = "";
	public String all_tasteStrings = "";
	public ArrayList<Boolean> selecteds = new ArrayList<Boolean>();
	public ArrayList<TasteStatusInfo> tastesInfoAry = new ArrayList<TasteStatusInfo>();
	public int currentLeftViewIndex = 0;
	public boolean bBackMenuList = false;
	public boolean bInCollectMenu = false;
	public RestaurantOrderListActivity activity;
	public Activity restaurantListActivity;

	// 第三方登录/绑定，wechatType 1 微信登录，2 微信绑定
	public DealThirdInfo dealThird = new DealThirdInfo();
	public int wechatType = 0;

	/**
	 * Cache behind getLoginInfo, filled by saveLoginInfo or on the first lazy read.
	 */
	private User loginUser;

	// 定位SDK的客户端，定位结果由 onCreate 注册的监听写进 AppConfig
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ApiHttpClient.API_URL = getString(R.string.api_url);
		AppConfig.AUTH_URL = getString(R.string.auth_url);
		AppConfig.WEIBO_URL = getString(R.string.weibo_url);

		// 每个请求用自己的上下文，共享的上下文（带 cookie）只作它的父：同时发出的请求
		// 不会从共享的上下文里读到别的请求已经释放的连接
		AsyncHttpClient client = new AsyncHttpClient() {
			@Override
			protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				// BasicHttpContext looks up attributes in its own map first and then in the
				// parent, and stores new ones only in its own map, so the cookie store is shared
				// while attributes set during one request stay with that request.
				return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
						responseHandler, context);
			}
		};
		// Cookies set by the server are kept across app restarts, and each request's child context
		// reaches this store through its parent.
		client.setCookieStore(new PersistentCookieStore(this));
		ApiHttpClient.setHttpClient(client);

		initImageLoader();
		// Null when no uid is stored or when the stored user cannot be read back.
		AppConfig.currentUser = getLoginInfo();

		mLocationClient = new LocationClient(this);
		// Nothing is delivered until location() starts the client, and each fix overwrites the
		// previous coordinates.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				AppConfig.LATITUDE = location.getLatitude();
				AppConfig.LONGITUDE = location.getLongitude();
			}
		});
	}

	public static AppContext instance() {
		return instance;
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// 12 * 1024 * 1024 gives a 12,582,912-byte LRU limit in memory, and the disk cache has no
		// size limit. NORM_PRIORITY - 2 is 3, below normal threads, and LIFO loads the most
		// recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(
						this, AdActivity.IMAGE_CACHE_PATH)))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private SharedPreferences getPref() {
		return getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}

	public void setProperty(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public String getProperty(String key) {
		return getPref().getString(key, "");
	}

	/**
	 * 登录用户的uid，0表示未登录
	 */
	public int getLoginUid() {
		return getPref().getInt(KEY_LOGIN_UID, 0);
	}

	public boolean isLogin() {
		return getLoginUid() != 0;
	}

	/**
	 * 保存登录信息，重新启动后仍保持登录
	 */
	public void saveLoginInfo(User user) {
		loginUser = user;
		AppConfig.currentUser = user;
		SharedPreferences.Editor editor = getPref().edit();
		// The uid is stored even if serializing the user below throws, so a later cold start sees
		// isLogin true while getLoginInfo returns null.
		editor.putInt(KEY_LOGIN_UID, user.getUid());
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(user);
			oos.close();
			// NO_WRAP keeps the Base64 text on one line and must match the flag used to decode it
			// in getLoginInfo.
			editor.putString(KEY_LOGIN_USER, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	public User getLoginInfo() {
		// Reads preferences only when nothing is cached and a uid is stored; after a failed read
		// loginUser stays null, so the next call tries again.
		if (loginUser == null && isLogin()) {
			String data = getPref().getString(KEY_LOGIN_USER, "");
			try {
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode(data, Base64.NO_WRAP)));
				loginUser = (User) ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginUser;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers get an empty PackageInfo instead of null, but its fields hold only defaults.
			return new PackageInfo();
		}
	}

	/**
	 * 客户端唯一标识，第一次使用时生成
	 */
	public String getAppId() {
		String id = getProperty(KEY_APP_ID);
		// On the first call the property is empty, so a random 36-character UUID is generated and
		// stored, and later calls return that same string.
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			setProperty(KEY_APP_ID, id);
		}
		return id;
	}

	/**
	 * 重新定位
	 */
	public void location() {
		// The fix arrives later through the listener registered in onCreate, so AppConfig keeps
		// its previous coordinates until then.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public boolean isContainMenu(Menu menu, ArrayList<Menu> menus) {
		// Matches by menu ID, so a different Menu object for the same dish counts as contained.
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).getMenuID() == menu.getMenuID())
				return true;
		}
		return false;
	}

	// 菜品是否已在购物车中
	public boolean isHaveMenu(Menu menu) {
		return isContainMenu(menu, currentMenus);
	}

	public void addMenu(Menu menu) {
		// Duplicates are judged against currentMenus only, and when it already has the ID neither
		// list changes.
		if (!isHaveMenu(menu)) {
			currentMenus.add(menu);
			reserveMenus.add(menu);
		}
	}

	public void removeMenu(Menu menu) {
		// Walks backwards so that remove(i) does not shift entries not yet visited. Removing 3
		// from IDs [3, 5, 3] removes index 2, keeps 5, then removes index 0, leaving [5].
		for (int i = currentMenus.size() - 1; i >= 0; i--) {
			if (currentMenus.get(i).getMenuID() == menu.getMenuID())
				currentMenus.remove(i);
		}
		for (int i = reserveMenus.size() - 1; i >= 0; i--) {
			if (reserveMenus.get(i).getMenuID() == menu.getMenuID())
				reserveMenus.remove(i);
		}
	}

	public static void showToast(String message) {
		// Uses the application context, so a toast can be shown without an activity.
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToast(int message) {
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(int message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}
}

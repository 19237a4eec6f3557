/*
 * Shows a restaurant's orderable menu. init empties the shared cart and requests the menus through
 * FoodApi. On success, mHandler stores the parsed data in AppContext and calls initView, which
 * mounts an OrderListAllFragment and wires the checkout button, the keyword search panel and the
 * dish detail overlay. updateMenuTipUI recomputes totals and the category tip from
 * AppContext.currentMenus, and the overlay's favourite button posts a like whose reply updates
 * AppContext.likedMenus. Most views and the fragment are only assigned in initView, so every
 * handler that touches them depends on the menu request having succeeded first.
 */
package com.fenrorix.food.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.KeywordAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.app.AppException;
import com.fenrorix.food.base.VActivity;
import com.fenrorix.food.fragment.BaseFragment;
import com.fenrorix.food.fragment.OrderListAllFragment;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the title and the search button that initView
 * wires to it; only the home and search button ids have cases in onClick.
 */
public class RestaurantOrderListActivity extends VActivity implements
		View.OnClickListener {
	/**
	 * Comes from the "restaurant_id" intent extra in init and is sent with every menu request,
	 * including retries.
	 */
	public String restaurantID;
	private FragmentTabHost mTabHost;
	private FragmentTabHost mTabHost1;
	private LayoutInflater mInflater;
	private KeywordAdapter keywordAdapter;
	public Button search_button;
	public EditText search_input;
	public LinearLayout search_view1;
	private LinearLayout menu_view;
	FragmentTransaction trans;

	/**
	 * Holds the last parsed menu list and is replaced on each successful request. Being static, it
	 * is shared by all instances and outlives this activity.
	 */
	public static MenuList currentMenuList;
	/**
	 * Stays null until initView creates an OrderListAllFragment. onResume, updateMenuTipUI and the
	 * search result click all cast or call it without a null check.
	 */
	BaseFragment fragment = null;

	public LinearLayout search_view;
	private Restaurant res;

	public EmptyLayout mErrorLayout;
	private WeakReference<BaseFragment> mFragment;
	ViewPager viewPager;

	private ArrayList<View> views;// 存放的Viewpager的集合


	private LinearLayout menu_view1;
	int first;
	/**
	 * Private app file that read() loads at init; its text is parsed as an int into first.
	 */
	private static final String FILENAME = "restaurantorderlsist.txt";

	/**
	 * Both flags mirror panel visibility and are passed to setSearchViewVisible and
	 * setMenuViewVisible after each toggle.
	 */
	public boolean isSearchOpen = false;
	public boolean isMenuOpen = false;
	public boolean data_status;
	private int currIndex = 0;
	private long mLastExitTime;

	ImageButton bt_dial;

	/**
	 * Copied from the selected restaurant in initView. If the restaurant has no number it stays
	 * null, and the call menu item then does nothing.
	 */
	private String mobile;

	@Override
	protected int getLayoutId() {
		return R.layout.v7_restaurant_orderlist;
	}

	@Override
	protected boolean hasBackButton() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.rest_menu, menu);
		return true;
	}

	protected Restaurant restaurant;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.mobile:
			if (mobile != null) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission on the platform.
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + mobile));
				startActivity(phoneIntent);
			}
			break;
		case R.id.search:
			// The search box is set up with the menus; until they have loaded there is none.
			if (search_view == null)
				break;
			// Each tap flips the panel. Opening it also clears the typed keywords here, while
			// setSearchViewVisible clears the old results.
			isSearchOpen = !isSearchOpen;
			setSearchViewVisible(isSearchOpen);
			if (isSearchOpen) {
				search_input.setText("");
			}
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.actionbar_title_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is true only after the checkout button sent the user on to the reservation
		// screen. The list adapter and the totals are then redrawn from the shared cart. The cast
		// assumes initView already ran.
		if (AppContext.instance().bBackMenuList == true) {
			OrderListAllFragment frg = (OrderListAllFragment) fragment;
			frg.subAdapter.updateUI();
			frg.subAdapter.mActivity.updateMenuTipUI();
		}
		// Starts analytics page timing; onPause ends it under the same MAIN_SCREEN name.
		MobclickAgent.onPageStart(MAIN_SCREEN); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * Handles the reply to postMenuLike for mMenu. The body carries errorCode, errorMessage and a
	 * result object with status and likes. The likes count is written to mMenu even when errorCode
	 * reports failure. Status above zero means the dish is now liked and it is added to
	 * likedMenus. Otherwise the first entry with the same menu ID is removed. Any parse or runtime
	 * error ends in onFailure's toast.
	 */
	private AsyncHttpResponseHandler mLikeHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			try {
				restaurant = new Restaurant();
				Result res = new Result();
				try {
					String response = Base.inputStream2String(new ByteArrayInputStream(
							bytes));
					System.out.println("response23" + response);
					JSONObject jsonObject = new JSONObject(response);
					res.setErrorCode(StringUtils.toInt(jsonObject
							.getString("errorCode")));
					res.setErrorMessage(jsonObject.getString("errorMessage"));

					jsonObject = jsonObject.getJSONObject("result");
					int status = StringUtils.toInt(jsonObject
							.getString("status"));
					int likes = StringUtils.toInt(jsonObject
							.getString("likes"));
					mMenu.setMenulikes(likes);
					if (res.success()) {
						// Example: status 1 adds mMenu unless an entry with its ID is already
						// there; status 0 removes the matching entry and marks the restaurant as
						// not liked.
						if (status > 0) {
							AlphaAnimation an = new AlphaAnimation(1,
									0.0f);
							an.setDuration(1000);
							AppContext.showToastShort("添加收藏成功");
							AppContext.instance().selectedRes
									.setLiked(true);
							boolean bhasMenu = false;
							// Matches by menu ID so that repeated likes of the same dish don't add
							// duplicates to the shared list.
							for (int i = 0; i < AppContext.instance().likedMenus
									.size(); i++) {
								if (AppContext.instance().likedMenus
										.get(i).getMenuID() == mMenu
										.getMenuID()) {
									bhasMenu = true;
									break;
								}
							}
							if (!bhasMenu) {
								AppContext.instance().likedMenus
										.add(mMenu);
							}
						} else {
							AppContext.showToastShort("取消收藏成功");
							AppContext.instance().selectedRes
									.setLiked(false);
							Menu tmpMenu = null;
							for (int i = 0; i < AppContext.instance().likedMenus
									.size(); i++) {
								tmpMenu = AppContext.instance().likedMenus
										.get(i);
								if (tmpMenu.getMenuID() == mMenu
										.getMenuID()) {
									AppContext.instance().likedMenus
											.remove(tmpMenu);
									break;
								}
							}
						}
					} else {
						AppContext.showToastShort(res.getErrorMessage());
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are routed to onFailure by hand, so the user sees the same
					// toast as for a network failure.
					onFailure(statusCode, headers, bytes, e);
				} catch (IOException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, bytes, e);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, bytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable error) {
			AppContext.showToastShort("系统错误");
		}
	};

	/**
	 * Handles keyword search replies. Result.parse decides success, then the same bytes are parsed
	 * again as JSON and each element of the "result" array becomes a Menu. The list replaces
	 * searchResults and the adapter's data. A reply that is not a success leaves the shown results
	 * untouched. On network failure, tapping the error layout reloads the whole menu through
	 * sendRequest rather than repeating the search.
	 */
	protected AsyncHttpResponseHandler mSearchHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			hideWaitDialog();
			System.out.println("headers===" + headers);
			try {
				// Each parse gets its own ByteArrayInputStream over bytes, because reading a
				// stream consumes it.
				Result result = Result.parse(new ByteArrayInputStream(bytes));

				if (result != null) {
					if (result.success()) {
						System.out.println("result.success");
						String response = Result
								.inputStream2String(new ByteArrayInputStream(
										bytes));
						JSONObject jsonObject = new JSONObject(response);

						System.out.println("jsonObject="
								+ jsonObject.toString());

						searchResults = new ArrayList<Menu>();
						JSONArray jsonArray = jsonObject
								.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							Menu menu = Menu.parse(obj);
							searchResults.add(menu);
						}
						keywordAdapter.setData(searchResults);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				hideWaitDialog();
			} catch (AppException e) {
				e.printStackTrace();
				hideWaitDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				hideWaitDialog();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable error) {
			hideWaitDialog();
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRequest();
				}
			});
		}
	};

	private ArrayList<Menu> searchResults;

	private Button btnNext;

	/**
	 * Handles the full menu reply. It publishes the selected restaurant, liked menus, top menus
	 * and taste names into AppContext, then builds the UI. Parse errors and network failures both
	 * show the network error layout, where a tap calls sendRequest again.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			hideWaitDialog();
			System.out.println("headers===" + headers);
			try {
				currentMenuList = MenuList.parse(new ByteArrayInputStream(bytes));
				AppContext.instance().selectedRes = currentMenuList.restaurant;
				// Read from MenuList's static likeList rather than from currentMenuList.
				AppContext.instance().likedMenus = MenuList.likeList.getMenuList();
				AppContext.instance().topMenus = currentMenuList.getMenuList();
				AppContext.instance().all_tasteStrings = currentMenuList
						.getAllTasteNames();
				// initView reads AppContext.selectedRes for the header text and phone number, so
				// it has to run after the assignments above.
				initView();
			} catch (IOException e) {
				e.printStackTrace();
				hideWaitDialog();
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mErrorLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			} catch (AppException e) {
				e.printStackTrace();
				hideWaitDialog();
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mErrorLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				hideWaitDialog();
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mErrorLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable error) {
			hideWaitDialog();
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRequest();
				}
			});
		}

	};

	private Menu mMenu;
	private TextView collection_btn;
	private TextView order_title;
	private ImageView button_close;
	private ImageView collection_btn_img;

	private DisplayImageOptions options;
	private ImageView image;
	private Button btn_back;
	private TextView retAddress;
	private TextView retName;
	private ListView result_list;
	private Button orderNumber;
	public View tolleyView;
	private TextView orderPrice;
	private TextView raddress;
	private TextView rname;

	/**
	 * Checkout button. An empty cart only shows a toast. A logged-in user with a non-zero uid goes
	 * to the reservation screen, and anyone else goes to login.
	 */
	public View.OnClickListener tolleyListener = new View.OnClickListener()

	{
		@Override
		public void onClick(View v)

		{

			if (AppContext.instance().currentMenus.isEmpty()) {
				AppContext.showToast("您还没有选中任何菜品，请先点菜！");
			} else if (AppContext.instance().isLogin() &&
					AppContext.instance().getLoginUid() != 0) {
				// Set before leaving so onResume refreshes the list on return. onDestroy, or a new
				// order screen's init, clears it again.
				AppContext.instance().bBackMenuList = true;
				UIHelper.showReserve(RestaurantOrderListActivity.this);
			} else {
				AppContext.showToast("您还没有登陆，请先登录");		
				 UIHelper.showLogin(RestaurantOrderListActivity.this);

			}
		}
	};

	public void updateViewNetError() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
	}

	/**
	 * Builds the screen once menus have arrived and swaps a new OrderListAllFragment into the
	 * container on every call. commitAllowingStateLoss is used because this runs from a network
	 * callback that may arrive after the activity saved its state, where a plain commit would
	 * throw IllegalStateException.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		trans = getSupportFragmentManager().beginTransaction();
		fragment = new OrderListAllFragment();
		 trans.replace(R.id.container, fragment);
		trans.commitAllowingStateLoss();
		// rname and raddress come from the custom action bar view made in initActionBar. They are
		// null if no action bar was given, hence the checks.
		if(rname!=null){
			if(AppContext.instance().selectedRes!=null && 
					AppContext.instance().selectedRes.getRestaurantName()!=null){
				rname.setText(AppContext.instance().selectedRes.getRestaurantName());
			}
		}
		retAddress = (TextView) findViewById(R.id.tv_actionbar_address);
		if(raddress!=null){
			if(AppContext.instance().selectedRes!=null && 
					AppContext.instance().selectedRes.getRestaurantAddress()!=null){
				raddress.setText(AppContext.instance().selectedRes.getRestaurantAddress());
			}
		}
		if(AppContext.instance().selectedRes!=null && 
				AppContext.instance().selectedRes.getRestaurantTelNumber()!=null){
			mobile = AppContext.instance().selectedRes.getRestaurantTelNumber();
		}
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(tolleyListener);

		orderPrice = (TextView) findViewById(R.id.order_price);
		orderNumber = (Button) findViewById(R.id.roundButton);

		btn_back = (Button) findViewById(R.id.btn_back);

		order_title = (TextView) findViewById(R.id.order_title);
		btn_back.setOnClickListener(this);
		order_title.setOnClickListener(this);

		// The search panel and the dish overlay each use a pair of layouts that are always shown
		// or hidden together.
		search_view = (LinearLayout) findViewById(R.id.search_view);
		search_view1 = (LinearLayout) findViewById(R.id.search_view1);
		menu_view = (LinearLayout) findViewById(R.id.menu_view);
		menu_view1 = (LinearLayout) findViewById(R.id.menu_view1);
		// Tapping the outer menu_view closes the overlay, the same way button_close does.
		menu_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isMenuOpen = false;
				setMenuViewVisible(isMenuOpen);
			}
		});
		search_button = (Button) findViewById(R.id.search_button);
		search_input = (EditText) findViewById(R.id.search_input);
		result_list = (ListView) findViewById(R.id.result_list);
		search_button.setOnClickListener(this);

		// Each initView starts with a fresh, empty adapter and result list.
		keywordAdapter = new KeywordAdapter();
		searchResults = new ArrayList<Menu>();
		result_list.setAdapter(keywordAdapter);
		result_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hands the tapped result to the fragment's searchMenu and closes the search
				// panel.
				Menu menu = (Menu) keywordAdapter.getItem(position);
				OrderListAllFragment orderListAllFragment = (OrderListAllFragment) fragment;
				orderListAllFragment.searchMenu(menu);
				isSearchOpen = false;
				setSearchViewVisible(isSearchOpen);
			}
		});

		button_close = (ImageView) findViewById(R.id.button_close);
		collection_btn_img = (ImageView) findViewById(R.id.collection_btn_img);
		collection_btn = (TextView) findViewById(R.id.collection_btn);
		image = (ImageView) findViewById(R.id.showImg);
		// Caches dish images in memory and on disk. The post-processor returns the bitmap
		// unchanged.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return bmp;
					}
				}).build();// 构建完成

		// 点大图进入可缩放的全屏图片
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the shown dish's ID as "menu_id". mMenu is set by showMenu before the
				// overlay becomes visible.
				startActivity(new Intent(RestaurantOrderListActivity.this,
						TouchImageViewActivity.class).putExtra("menu_id", mMenu.getMenuID()));
			}
		});

		button_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isMenuOpen = false;
				setMenuViewVisible(isMenuOpen);
			}
		});

		collection_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before any dish has been shown are ignored.
				if (mMenu != null) {
					// The like is refused only when both checks fail, meaning not logged in and
					// uid 0. Otherwise it is posted with the current uid and answered in
					// mLikeHandler.
					if (!AppContext.instance().isLogin() &&
							AppContext.instance().getLoginUid() == 0) {
						AppContext.instance().showToastShort("请先登录!");
					} else {
						FoodApi.postMenuLike(mMenu.getMenuID(),
								AppContext.instance().getLoginUid(),
								mLikeHandler);
					}
				}
			}
		});

	}

	/**
	 * Opening swaps in a new empty result list so results from an earlier search don't reappear.
	 * Closing only hides both layouts. It relies on initView having assigned the views and the
	 * adapter.
	 */
	public void setSearchViewVisible(boolean isOpen) {
		if (isOpen) {
			search_view.setVisibility(View.VISIBLE);
			search_view1.setVisibility(View.VISIBLE);

			searchResults = new ArrayList<Menu>();
			keywordAdapter.setData(searchResults);
		} else {
			search_view.setVisibility(View.GONE);
			search_view1.setVisibility(View.GONE);
		}
	}

	/**
	 * Also mirrors the overlay state into AppContext.bInCollectMenu. The 0.75 scale on menu_view1
	 * is applied whether opening or closing.
	 */
	public void setMenuViewVisible(boolean isOpen) {
		if (isOpen) {
			AppContext.instance().bInCollectMenu = true;
			menu_view.setVisibility(View.VISIBLE);
			menu_view1.setVisibility(View.VISIBLE);
		} else {
			AppContext.instance().bInCollectMenu = false;
			menu_view.setVisibility(View.GONE);
			menu_view1.setVisibility(View.GONE);
		}
		menu_view1.setScaleX(0.75f);
		menu_view1.setScaleY(0.75f);
	}

	/**
	 * Order matters here. The cart is reset and the loading state shown before the restaurant ID
	 * is read and this activity is registered in AppContext. Then either the request goes out or,
	 * when offline, the error layout appears with no retry listener. read() runs last either way.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Each newly opened order screen starts with an empty cart, so selections made for another
		// restaurant don't carry over.
		AppContext.instance().currentMenus = new ArrayList<Menu>();
		// 新开的点菜页还没去过购物车，回来时不刷新（下面的列表还没建好）
		AppContext.instance().bBackMenuList = false;
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_page);
		mErrorLayout.setVisibility(View.VISIBLE);
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		restaurantID = getIntent().getStringExtra("restaurant_id");
		 AppContext.instance().activity = this;
		mInflater = getLayoutInflater();
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			hideWaitDialog();
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			sendRequest();
		}

		read();

	}

	public void close() {
		this.finish();
	}

	/**
	 * Replaces the action bar with a custom view holding the restaurant name, address and a back
	 * button. It throws if the layout lacks btn_back. Tapping either the back button or the name
	 * finishes the activity.
	 */
	@Override
	protected void initActionBar(ActionBar actionBar) {
		System.out.println("initActionBar++++++++");
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			getActionBarCustomView();
			View view = inflateView(R.layout.v2_actionbar_orderlist_menu);

			rname = (TextView) view.findViewById(R.id.tv_back_title);
			raddress = (TextView) view.findViewById(R.id.tv_actionbar_title);
			View backButton = view.findViewById(R.id.btn_back);
			if (backButton == null) {
				throw new IllegalArgumentException(
						"can not find R.id.btn_back in customView");
			} else {
				backButton.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						System.out.println("back");
						close();
					}
				});
			}
			rname.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					System.out.println("rname");
					close();
				}
			});

			ActionBar.LayoutParams customNavLayoutParams =
					new ActionBar.LayoutParams(
							ActionBar.LayoutParams.MATCH_PARENT,
							ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(view, customNavLayoutParams);
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.color.main_white_orange));
		}
	}

	/**
	 * The wait dialog shown here is hidden in each mHandler path. Used for the first load and for
	 * every error-layout retry.
	 */
	public void sendRequest() {
		showWaitDialog();
		FoodApi.getAllOrderMenus(
				AppContext.instance().getLoginUid(), restaurantID,
				mHandler);

	}

	@Override
	public void onBackPressed() {
	
			super.onBackPressed();
	}


	@SuppressLint("SimpleDateFormat")
	private void getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String time = df.format(curDate);
	}

	@Override
	protected void onDestroy() {

		// Cleared so that a later onResume, on a screen whose list isn't built yet, doesn't try to
		// refresh it.
		AppContext.instance().bBackMenuList = false;
		super.onDestroy();
	}

	/**
	 * Marks the icon and title of the current tab as selected and clears the others. It takes the
	 * fragment at the same index from the fragment manager as the active one and refreshes it.
	 */
	public void onTabChanged(String tabId) {

		int size = mTabHost.getTabWidget().getTabCount();
		System.out.println("size===" + size);
		for (int i = 0; i < size; i++) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			if (i == mTabHost.getCurrentTab()) {
				v.findViewById(R.id.tab_icon).setSelected(true);
				v.findViewById(R.id.tab_title).setSelected(true);
				fragment = (BaseFragment) getSupportFragmentManager()
						.getFragments().get(i);
				fragment.updateViewUI();
			} else {
				v.findViewById(R.id.tab_icon).setSelected(false);
				v.findViewById(R.id.tab_title).setSelected(false);
			}
		}
		supportInvalidateOptionsMenu();

	}

	/**
	 * Recomputes cart totals from AppContext.currentMenus. Example: dish A with price 12.5 and
	 * count 2 plus dish B with price 8 and count 1, both in category Soup. Then price is 25 + 8 =
	 * 33, shown as "33.00", the tip is "3 Soup" and the badge shows 2.
	 */
	public void updateMenuTipUI() {
		String tip = "";
		ArrayList<Menu> allmenuList = new ArrayList<Menu>();
		ArrayList<Menu> someMenuList = new ArrayList<Menu>();
		Map<String, ArrayList<Menu>> map = new HashMap<String, ArrayList<Menu>>();

		int len = 0;
		float price = 0;
		float realPrice = 0;
		for (int i = 0; i < AppContext.instance().currentMenus.size(); i++) {
			Menu menu = AppContext.instance().currentMenus.get(i);
			String key = menu.getCategoryName();
			ArrayList<Menu> sortMenus = map.get(key);
			// Creates the category bucket on first sight; isContainMenu then keeps a dish from
			// being listed twice in it.
			if (sortMenus == null) {
				map.put(key, new ArrayList<Menu>());
			}
			if (!AppContext.instance().isContainMenu(menu, map.get(key))) {
				map.get(key).add(menu);
			}

			if (menu.getMenuNumber() > 0) {
				// Unit price times count, only for dishes with a positive count. The alternative
				// price below is added separately using its own count.
				price += Float.valueOf(menu.getMenuPrice()) * menu.getMenuNumber();
				realPrice += Float.valueOf(menu.getRealPrice()) * menu.getMenuNumber();
			}
			if (menu.otherPrice != null) {
				price += menu.otherPrice.price * menu.getMenuOtherNumber();
				realPrice += menu.otherPrice.realPrice * menu.getMenuOtherNumber();
			}
			// Counts cart entries, not quantities, so the badge shows how many distinct entries
			// are in the cart.
			len += 1;
		}
		for (Map.Entry<String, ArrayList<Menu>> entry : map.entrySet()) {

			int num = 0;
			for (int j = 0; j < entry.getValue().size(); j++) {
				num += entry.getValue().get(j).getMenuNumber();
				num += entry.getValue().get(j).getMenuOtherNumber();
			}

			// Categories are joined with no separator, in HashMap iteration order, which is not
			// fixed.
			tip = tip + String.valueOf(num) + " " + entry.getKey();
		}
		AppContext.instance().tipString = tip;

		System.out.println("price=" + price);
		// Stores both totals in AppContext for the screens that follow.
		AppContext.instance().currentPrice = price;
		AppContext.instance().currentRealPrice = realPrice;

		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		orderPrice.setText(decimalFormat.format(price));
		orderNumber.setText(String.valueOf(len));
		fragment.updateViewUI();
		if (AppConfig.odered == 1) {
			over();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			UIHelper.showMain(this);
			break;
		case R.id.search_button:
			// Searches only while the panel is open, scoped to AppContext.selectedRes's ID rather
			// than restaurantID.
			if (isSearchOpen) {
				String keywords = search_input.getText().toString();
				FoodApi.searchRestaurantMenusByKeyword(
						String.valueOf(AppContext.instance().selectedRes.getId()), keywords,
						mSearchHandler);
			}
			break;
		}

	}

	public void over() {

	}

	private void write(String content) {
		try {
			FileOutputStream fos = openFileOutput(FILENAME,
					Context.MODE_APPEND);

			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the whole file into a buffer sized by available() and parses it as an int into first.
	 * A missing file or read error returns null and leaves first unchanged; init ignores the
	 * returned string.
	 */
	private String read() {
		String res = null;
		try {
			FileInputStream fis = this.openFileInput(FILENAME);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			res = new String(buffer);
			first = StringUtils.toInt(res);
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	/**
	 * Page name shared by the analytics start and end calls in onResume and onPause.
	 */
	private static final String MAIN_SCREEN = "MainScreen";

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MAIN_SCREEN); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**
	 * Logs down, up and move actions and returns true, so every touch that reaches the activity,
	 * rather than a view, counts as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {// 直接监听点击事件
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			// 当手指按下的时候
			Log.v("test", "ACTION_DOWN");

			break;
		}
		case MotionEvent.ACTION_UP: {
			// 当手指离开的时候
			Log.v("test", "ACTION_UP");

			break;
		}
		case MotionEvent.ACTION_MOVE: {// 移动
			Log.v("test", "ACTION_MOVE");

			break;
		}

		}

		return true;
	}

	/**
	 * Keeps the dish for the like and full-screen handlers, loads its image with the cached
	 * options, then opens the overlay. image and options exist only after initView.
	 */
	public void showMenu(Menu menu) {
		isMenuOpen = true;
		this.mMenu = menu;

		ImageLoader.getInstance().displayImage(menu.getMenuImage(),
				image, options);
		setMenuViewVisible(isMenuOpen);
	}
}

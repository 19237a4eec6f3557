/*
 * Shows the logged-in user's profile page, with the name, the avatar and links to the user center,
 * likes, saved restaurants, orders, recipes and settings. When the device is online, initViews
 * reads the login uid and requests the profile through UserApi.getUserInfoV2. mHandler parses the
 * reply into a User, publishes it in AppConfig.currentUser, fills the name and avatar, and saves
 * it through SaveCacheTask. A parse exception or a null User leads to onFailure, which shows a
 * network error, a toast and the login screen. CacheTask can instead read a cached User into the
 * same fields, and reFresh lets code reaching this instance through AppConfig.userFragment send
 * the request again.
 */
package com.fenrorix.food.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.model.User;
import com.fenrorix.food.photo.util.Res;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class UserProfileFragment extends BaseFragment {

	private static String TAG;
	private final static String USER_PROFILE_SCREEN = "user_profile_screen";
	/**
	 * Static, so one value is shared by every instance of this fragment and outlives any single
	 * view.
	 */
	public static Bitmap bitmap;
	public static String iconString;
	public static String picPath = null;// 选择的图片的路径
	private DisplayImageOptions options;
	private View parentView;
	File file;

	/**
	 * Handler
	 */
	private Handler handler;

	/**
	 * 正在加载动画
	 */
	static ProgressBar progress;
	Context mContext;
  

	// 用户信息
	private EmptyLayout mEmptyView;
	private ImageView mIvAvatar;
	private ImageView mIvGender;
	private TextView mTvName;
	private User mInfo;
	private TextView mTvTicket;
	private TextView mTvOrder;
	private TextView mTvGift;
	private AsyncTask<String, Void, User> mCacheTask;
	/**
	 * Captured once in initViews, so reFresh keeps sending this uid even if the login uid changes
	 * later.
	 */
	private int uId;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
   private Button bt_charge;
	private Button bt_sure;
	private Button bt_edit,bt_history,bt_game,bt_like;
	private GridView noScrollgridview;

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {

				// User.parse reads the raw bytes; a null result and any exception both end in
				// onFailure.
				mInfo = User.parse(new ByteArrayInputStream(responseBytes));
				if (mInfo != null) {
					// The user is published globally before the screen is filled, so other code
					// reading AppConfig.currentUser sees the same object.
					AppConfig.currentUser = mInfo;
					fillUI();
					mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
					// The cache key comes from getCacheKey, which in this class returns null.
					new SaveCacheTask(getActivity(), mInfo, getCacheKey())
							.execute();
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
				byte[] responseBody, Throwable error) {
			// Every failure path sets the network error state, shows a toast asking the user to
			// log in again, and opens the login screen.
			mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
			AppContext.instance().showToast("登录出错请您重新登录");
			UIHelper.showLogin(getActivity());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.v7_user_layout, container, false);
		
		// Avatar images are cached in memory and on disk; the post-processor returns each bitmap
		// unchanged.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).postProcessor(new BitmapProcessor() {
					// 主要应用于图像变换或过滤的应用程序。
					@Override
					public Bitmap process(Bitmap bmp) {
						return bmp;
					}

				}).build();
		Res.init(getActivity());

		// TAG is static and holds the activity's string form, so it is overwritten each time a
		// view is created.
		TAG = getActivity()+"";

		mContext = getActivity();
		initViews(parentView);

		// Registers this instance globally so other code can call reFresh; each newly created view
		// replaces the previous registration.
		AppConfig.userFragment = this;
		
		return parentView;
	}

	private void initViews(View view) {
		uId = AppContext.instance().getLoginUid();
		mEmptyView = (EmptyLayout) view.findViewById(R.id.error_layout);
		view.findViewById(R.id.ly_user).setOnClickListener(this);
		view.findViewById(R.id.ll_order).setOnClickListener(this);
		view.findViewById(R.id.ly_set).setOnClickListener(this);
		view.findViewById(R.id.ly_user_menu).setOnClickListener(this);
		view.findViewById(R.id.ly_user_collection_rest).setOnClickListener(
				this);
		view.findViewById(R.id.ly_user_collection_menu).setOnClickListener(
				this);

		mIvAvatar = (ImageView) view.findViewById(R.id.iv_my_avatar);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvTicket = (TextView) view.findViewById(R.id.ticket_number);
		mTvOrder = (TextView) view.findViewById(R.id.order_number);
		mTvGift = (TextView) view.findViewById(R.id.gift_number);
		// When offline at creation, only the network error state is shown and no request is sent
		// from here.
		if (TDevice.hasInternet()) {
			requestData(true);
		} else {
			mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	private void fillUI() {
		mTvName.setText(mInfo.getName());
		// Avatar order: the server face URL through ImageLoader first, then AppConfig.BITMAP if it
		// is set, then the default drawable.
		if (!TextUtils.isEmpty(mInfo.getFace())) {
			ImageLoader.getInstance().displayImage(mInfo.getFace(), mIvAvatar,
					options);
		}else if(TextUtils.isEmpty(mInfo.getFace())&&AppConfig.BITMAP!=null){
			mIvAvatar.setImageBitmap(AppConfig.BITMAP);
		}else{
			mIvAvatar.setImageResource(R.drawable.ic_default_avatar);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ly_user:
			UIHelper.showUserCenter(getActivity(),AppContext.instance().getLoginUid(),mTvName.getText().toString());
			break;
		case R.id.ly_user_collection_menu:
			UIHelper.showLike(getActivity());
			break;
		case R.id.ly_user_collection_rest:
			UIHelper.showUserRestaurant(getActivity());
			break;

		case R.id.ll_order:

			UIHelper.showUserMenuOrder(getActivity());
			break;
		case R.id.ly_user_menu:
			UIHelper.showRecipe(getActivity());
			break;
		case R.id.ly_set:
			UIHelper.showSetting(getActivity());
			break;
		}
	}

	public void reFresh() {
		requestData(true);
	}

	/**
	 * 请求更新数据
	 * 
	 * @param isRefresh
	 */
	private void requestData(boolean isRefresh) {
		sendRequestData();
	}

	private void readCacheData(String cacheKey) {
		// Any earlier read is cancelled first, so only the latest task is left to update mInfo and
		// the screen.
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}

	}

	/**
	 * Holds the context weakly so a pending read does not keep the activity alive; mContext.get()
	 * can therefore return null once the activity is gone.
	 */
	private class CacheTask extends AsyncTask<String, Void, User> {
		private WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected User doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
			// A missing cache entry yields null, which onPostExecute shows as NETWORK_ERROR.
			if (seri == null) {
				return null;
			} else {
				// The cast assumes the cached object is a User; any other type throws
				// ClassCastException on the background thread.
				return (User) seri;
			}
		}

		@Override
		protected void onPostExecute(User info) {
			super.onPostExecute(info);

			// mInfo is overwritten even with null, so a cache miss clears any user loaded earlier
			// and shows the network error state.
			mInfo = info;
			if (mInfo != null) {
				fillUI();
				mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
			} else {
				mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}

	}

	private String getCacheKey() {
		return null;
	}

	/**
	 * Writes one Serializable under a key on a background thread; it has no onPostExecute, so its
	 * completion is not reported to the fragment.
	 */
	private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<Context> mContext;
		private Serializable seri;
		private String key;

		private SaveCacheTask(Context context, Serializable seri, String key) {
			mContext = new WeakReference<Context>(context);
			this.seri = seri;
			this.key = key;
		}

		@Override
		protected Void doInBackground(Void... params) {
			CacheManager.saveObject(mContext.get(), seri, key);
			return null;
		}
	}

	private void sendRequestData() {
		// Logs both the captured uId and the current login uid, which can differ after a login
		// change.
		System.out.println("个人中心UId==" + uId + "本地uid"
				+ AppContext.instance().getLoginUid());
		UserApi.getUserInfoV2(uId, mHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(USER_PROFILE_SCREEN);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(USER_PROFILE_SCREEN);
		MobclickAgent.onPause(getActivity());
	}
	
	
	

}

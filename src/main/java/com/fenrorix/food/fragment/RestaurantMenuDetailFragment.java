/*
 * Shows one dish's details with a paged comment list under them, and lets the user like the dish
 * and post comments. When the view is created, the menu id from the host activity's intent drives
 * a detail request; its handler checks the result, fills the list header, then asks for comment
 * page 0, and scrolling to the bottom asks for later pages. The inherited mState field is shared
 * by the request methods, the response handlers and the scroll listener: it decides whether a page
 * replaces or extends the adapter's rows, and it blocks a new page while one is loading. A new
 * comment can arrive through the post handler, onActivityResult or a broadcast receiver that lives
 * from onCreate to onDestroy, and each accepted one goes to the top of the list and raises the
 * shown count. Like toggles go to the server and update the liked-menu list kept on AppContext.
 */
package com.fenrorix.food.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.CommentAdapter;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.app.emogi.EmojiFragment;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.model.CommentList;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.ui.EmojiFragmentControl;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.HTMLSpirit;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.utils.TDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantMenuDetailFragment extends BaseFragment implements
		EmojiFragment.EmojiTextListener, EmojiFragmentControl,
		CommentAdapter.OnOperationListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private static final int REQUEST_CODE = 1;
	private static final String TWEET_DETAIL_SCREEN = "tweet_detail_screen";
	protected static final String TAG = RestaurantMenuDetailFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "tweet_";
	private static final String CACHE_KEY_TWEET_COMMENT = "tweet_comment_";
	public CommentList currentComments;
	/**
	 * Id of the dish being shown, read from the host intent's "menu_id" extra; it is 0 when the
	 * extra is absent, and every detail and comment request and cache key uses it.
	 */
	private int mMenuId;
	/**
	 * Set only after the detail response parses; many handlers test it for null because a click or
	 * broadcast can come before the detail arrives.
	 */
	private Menu mMenu;
	private Restaurant restaurant;
	private ListView mListView;
	private CommentAdapter mAdapter;
	private TextView mTvName;
	private TextView mTvFrom;
	private TextView mTvTime;
	private TextView mTvCommentCount;
	private WebView mContent;
	private ImageView mIvPic;
	private ImageView mIvAvatar;
	private EmptyLayout mEmptyView;
	/**
	 * Zero-based comment page index; it is reset to 0 on each detail load and raised by the scroll
	 * listener before the next page is requested.
	 */
	private int mCurrentPage = 0;
	private EmojiFragment mEmojiFragment;
	private TextView mPrice;
	private TextView mName;
	private TextView mLikes;
	private TextView mEats;
	private TextView mCategoryName;
	private TextView mMainFood;
	private TextView mAssistFood;
	private TextView mMenutaste;
	private TextView mInfo;
	private TextView mFatFoodInfo;
	private ImageView likeButton;
	private ImageView likeTween;
	private BroadcastReceiver mCommentReceiver;
	/**
	 * Root fragment view, kept so fillUI can hide whole header rows by id.
	 */
	private View mView;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is handled; the returned comment is shown
		// first and the count rises by one without asking the server again.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Comment comment = data.getParcelableExtra("bundle_key_comment");
			if (comment != null && mMenu != null) {
				mAdapter.addItem(0, comment);
				mMenu.setCommentCount(mMenu.getCommentCount() + 1);
				mTvCommentCount.setText(getString(R.string.comment_count,
						mMenu.getCommentCount()));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void onCommentChanged(int opt, int id, int catalog,
			boolean isBlog, Comment comment) {
		// The literal values 1 and 3, together with a matching menu id, must all agree before the
		// comment is inserted; other broadcasts on the same action are ignored.
		if (1 == opt && catalog == 3
				&& id == mMenuId) {
			// mTvCommentCount is null until initViews runs, so a broadcast that arrives before the
			// view exists is dropped.
			if (mMenu != null && mTvCommentCount != null) {
				mMenu.setCommentCount(this.mMenu.getCommentCount() + 1);
				mAdapter.addItem(0, comment);
				// update comment count
				mTvCommentCount.setText(getString(R.string.comment_count,
						mMenu.getCommentCount()));
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Registered on the activity before the view exists, so comment changes are heard for the
		// fragment's whole life; onDestroy removes the same receiver.
		IntentFilter filter = new IntentFilter("com.tonlin.osc.happy.COMMENT_CHANGED");
		this.mCommentReceiver = new CommentChangeReceiver();
		this.getActivity().registerReceiver(this.mCommentReceiver, filter);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		if (this.mCommentReceiver != null)
			this.getActivity().unregisterReceiver(this.mCommentReceiver);
		super.onDestroy();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The views must exist before requestMenuData, because its response handlers write into
		// them.
		View view = inflater.inflate(R.layout.v7_fragment_dishes_detail,
				container, false);
		mMenuId = getActivity().getIntent().getIntExtra("menu_id", 0);
		initViews(view);
		requestMenuData(true);
		return view;
	}
	
	@SuppressLint("InflateParams")
	private void initViews(View view) {
		mEmptyView = (EmptyLayout) view.findViewById(R.id.error_layout);
		mListView = (ListView) view.findViewById(R.id.listview1);
		mListView.setOnScrollListener(mScrollListener);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// The header is inflated with no parent because ListView.addHeaderView attaches it; that
		// is why the lint warning is suppressed.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.v7_list_header_tweet_detail, null);
        mView=view;
	    mPrice = (TextView) header.findViewById(R.id.dishes_price);
	    mName = (TextView) header.findViewById(R.id.dishes_name);
	    mLikes = (TextView) header.findViewById(R.id.like_number);
	    mEats = (TextView) header.findViewById(R.id.ding_number);
	    mCategoryName = (TextView) header.findViewById(R.id.sort_name);
	    mMainFood = (TextView) header.findViewById(R.id.mian_mertia);
	    mAssistFood = (TextView) header.findViewById(R.id.sub_mertia);
	    mMenutaste = (TextView) header.findViewById(R.id.taste_2);
	    mInfo = (TextView) header.findViewById(R.id.info_text);
	    mFatFoodInfo = (TextView) header.findViewById(R.id.energy_text);
	    mTvCommentCount = (TextView) header.findViewById(R.id.tv_comment_count);
		mIvPic = (ImageView) header.findViewById(R.id.dishes_image);
		likeButton = (ImageView) header.findViewById(R.id.likeit);
		likeTween = (ImageView) header.findViewById(R.id.like_tween);
		mIvPic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The preview opens only when the normal image URL is set, but it shows the large
                // image URL.
                if (mMenu != null && !TextUtils.isEmpty(mMenu.getMenuImage()))
                {
                    UIHelper.showImagePreview(getActivity(),
                            new String[]
                                    { mMenu.getMenuImageBig() });
                }
            }
        });
		likeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	System.out.println("likeTween===="+likeTween);
                if (mMenu != null)
                {
                	// The like is sent if the user is logged in or a nonzero login uid is stored;
                	// otherwise only a short toast is shown.
                	if(AppContext.instance().isLogin() || AppContext.instance().getLoginUid() != 0){
                	showWaitDialog(R.string.progress_comment);
                	
                	FoodApi.postMenuLike(mMenu.getMenuID(),
                			AppContext.instance().getLoginUid(), mLikeHandler);
                	}else{
                	AppContext.instance().showToastShort(
                			"请先登录!");}
                }
            }

        });
		// The header is added before setAdapter, and it takes list position 0, so adapter rows
		// start at list position 1.
		mListView.addHeaderView(header);
		mAdapter = new CommentAdapter(this, true);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Handles the like toggle response. The server's "status" tells which way the toggle went, and
	 * its "likes" value replaces the local count whatever the error code is.
	 */
	private AsyncHttpResponseHandler mLikeHandler = new AsyncHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                byte[] responseBody)
        {
            try
            {
                restaurant = new Restaurant();
                Result res = new Result();
                JSONObject jsonObject = null;
                
                // JSON and IO errors are caught here and only printed; any other exception reaches
                // the outer catch and is reported through onFailure.
                try
                {
                    hideWaitDialog();
                    String response = Base.inputStream2String(
                    		new ByteArrayInputStream(responseBody));
                    System.out.println("response23"+response);
                    jsonObject = new JSONObject(response);
                    res.setErrorCode(StringUtils.toInt(jsonObject
                            .getString("error")));
                    res.setErrorMessage(
                            jsonObject.getString("errorMessage"));

                    JSONObject resultObj = jsonObject
                            .getJSONObject("result");
                    int status = StringUtils.toInt(resultObj
                            .getString("status"));
                    int likes = StringUtils.toInt(resultObj
                            .getString("likes"));
                    mMenu.setMenulikes(likes);
                    
                    if (res.OK())

                    {
                        // A positive status means the dish is now liked: the restaurant selected
                        // in AppContext is marked liked, the menu is added to the shared list, and
                        // the heart overlay fades from opaque to clear over 1000 ms.
                        if (status > 0)
                        {
                        	AppContext.instance().selectedRes.setLiked(true);
                        	AppContext.instance().likedMenus.add(mMenu);
                        	likeTween.setVisibility(View.VISIBLE);
        					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        					alpha.setDuration(1000);
        					likeTween.startAnimation(alpha);
        					alpha.setFillAfter(true);
        				
                            AppContext.instance().showToastShort(
                                    "添加喜欢成功");

                        } else
                        {
                        	// Walking backward lets removal happen during the loop without
                        	// skipping entries. For ids [5, 9, 5] and menu 5: i=2 removes, i=1
                        	// keeps, i=0 removes, leaving [9].
                        	for (int i = AppContext.instance().likedMenus.size() - 1; i >= 0; i--)
                        		if (AppContext.instance().likedMenus.get(i).getMenuID() == mMenu.getMenuID())
                        			AppContext.instance().likedMenus.remove(i);
                            AppContext.instance().showToastShort(
                                    "取消喜欢成功");
                        }
                         
                    } else
                    {
                        AppContext.instance().showToastShort(
                                res.getErrorMessage());
                    }
                    // The count is written without the "人" suffix that fillUI adds.
                    mLikes.setText(String.valueOf(mMenu.getMenuLikes()));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error)
        {
            hideWaitDialog();
            AppContext.instance().showToastShort("系统错误");

        }

    };
	/**
	 * Needs a non-null mMenu whose main food, assist food, taste and info strings are non-null,
	 * since isEmpty is called on each.
	 */
	private void fillUI() {
		mLikes.setText(String.valueOf(mMenu.getMenuLikes())+"人");
		mName.setText(mMenu.getMenuName());
		mPrice.setText("￥"+mMenu.getMenuPrice());
		mEats.setText(String.valueOf(mMenu.getMenuEates())+"人吃过");
		mCategoryName.setText(String.valueOf(mMenu.getCategoryName()));
		mFatFoodInfo.setText(mMenu.getFatInfo());
		// An empty field hides its whole row container, found by id in mView; an empty info hides
		// only its own text view.
		if(!mMenu.getMainFood().isEmpty()){
		mMainFood.setText(String.valueOf(mMenu.getMainFood()));
		}else{mView.findViewById(R.id.mainmertia).setVisibility(View.GONE);}
		if(!mMenu.getAssistFood().isEmpty()){
		mAssistFood.setText(String.valueOf(mMenu.getAssistFood()));
		}else{mView.findViewById(R.id.submertia).setVisibility(View.GONE);}
		if(!mMenu.getMenutaste().isEmpty()){
		mMenutaste.setText(String.valueOf(mMenu.getMenutaste()));
		}else{mView.findViewById(R.id.taste).setVisibility(View.GONE);}
		if(!mMenu.getInfo().isEmpty()){
		mInfo.setText(String.valueOf(mMenu.getInfo()));
		}else{mInfo.setVisibility(View.GONE);}
		
		// 显示图片
		if (!TextUtils.isEmpty(mMenu.getMenuImage())) {
			// Images are cached in memory and on disk with a placeholder while loading; the
			// post-processor returns each bitmap unchanged.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pic_bg).cacheInMemory(true)
					.cacheOnDisk(true)
					.postProcessor(new BitmapProcessor() {

						@Override
						public Bitmap process(Bitmap bmp) {
							return bmp;
						}
					}).build();
			mIvPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mMenu.getMenuImage(), mIvPic,
					options);
		}
	}
	
	/**
	 * STATE_REFRESH makes the first comment page replace the list contents rather than append to it.
	 */
	private void sendRequestData() {
		mState = STATE_REFRESH;
		// The loading view stays up until the detail handler calls the success or error path.
		mEmptyView.setErrorType(EmptyLayout.NETWORK_LOADING);
		FoodApi.getMenuInfoById(mMenuId, mDetailHandler);
		
	}
	
	private void sendRequestCommentData() {
		// The page sent is whatever mCurrentPage holds at call time, so callers must set it first.
		FoodApi.getCommentList(mMenuId, mCurrentPage, mCommentHandler);
	}
	
	@Override
	public void setEmojiFragment(EmojiFragment fragment) {
		mEmojiFragment = fragment;
		mEmojiFragment.setEmojiTextListener(this);
		System.out.println("setEmojiFragment tweeer");
	}
	@Override
	public void onSendClick(String text) {
		// The checks run in order: network, then login, then empty text. If mMenu has not loaded
		// yet, nothing happens and the input is kept.
		if (!TDevice.hasInternet()) {
			
			AppContext.instance().showToastShort(R.string.tip_network_error);
		} else if (!AppContext.instance().isLogin()) {
			UIHelper.showLogin(getActivity());
			mEmojiFragment.hideKeyboard();
		} else if (TextUtils.isEmpty(text)) {
			AppContext.instance().showToastShort(R.string.tip_comment_content_empty);
			mEmojiFragment.requestFocusInput();
		} else if (mMenu != null) {
			showWaitDialog(R.string.progress_comment);
			// Sent only once mMenu has loaded. The input is reset as soon as the request goes
			// out, not when the response arrives.
			FoodApi.publicMenuComment(mMenu.getMenuID(),
					AppContext.instance().getLoginUid(), text,
					mPostCommentHandler);
			mEmojiFragment.reset();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}
	
	@Override
	public void onMoreClick(Comment comment) {
		
		
	}
	
	private void handleReplyComment(Comment comment) {
		if (!AppContext.instance().isLogin()) {
			UIHelper.showLogin(getActivity());
		}
	}
	
	private void handleDeleteComment(Comment comment) {
		if (!AppContext.instance().isLogin()) {
			UIHelper.showLogin(getActivity());
			return;
		} else {
			AppContext.instance().showToastShort(R.string.deleting);
		}
	}
	
	protected void requestMenuData(boolean refresh) {
		sendRequestData();
	}
	
	private String getCacheKey() {
		// For menu 42 the key is "tweet_42".
		return CACHE_KEY_PREFIX + mMenuId;
	}
	
	private void readCacheData(String cacheKey) {
		// The cached Menu is read off the UI thread; the result comes back through the same
		// success and error methods the network path uses.
		new CacheTask(getActivity()).execute(cacheKey);
	}
	
	/**
	 * Throws when the menu is null or has an id of 0 or less. From mDetailHandler this exception,
	 * and any thrown by fillUI, is caught and turned into the error view.
	 */
	private void executeOnLoadDataSuccess(Menu menu) {
		mMenu = menu;
		if (mMenu == null || mMenu.getMenuID() <= 0)
			throw new RuntimeException("load detail error");
		fillUI();
		mCurrentPage = 0;
		// STATE_REFRESH makes the first comment page clear older rows. Comments are requested only
		// after the detail succeeds, so the list never loads for a menu that failed.
		mState = STATE_REFRESH;
		mCurrentPage = 0;
		mEmptyView.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestCommentData(true);
	}
	
	private void executeOnLoadFinish() {
		// Setting STATE_NONE again is what lets the scroll listener ask for the next page.
		mState = STATE_NONE;
	}
	
	private void executeOnLoadDataError(Object object) {
		mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
	}
	
	/**
	 * Reads a serialized Menu by key from CacheManager on a worker thread. It holds the context
	 * weakly so a running task does not keep the activity; if the context is gone it yields null,
	 * which shows the error view.
	 */
	private class CacheTask extends AsyncTask<String, Void, Menu> {
		private WeakReference<Context> mContext;
		
		private CacheTask(Context context) {
			mContext = new WeakReference<>(context);
		}
		
		@Override
		protected Menu doInBackground(String... params) {
			if (mContext.get() != null) {
				Serializable seri = CacheManager.readObject(mContext.get(),
						params[0]);
				if (seri == null) {
					return null;
				} else {
					return (Menu) seri;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Menu menu) {
			// onPostExecute runs on the UI thread, so it may touch views directly.
			super.onPostExecute(menu);
			if (menu != null) {
				executeOnLoadDataSuccess(menu);
			} else {
				executeOnLoadDataError(null);
			}
			executeOnLoadFinish();
		}
	}
	
	/**
	 * Writes a Serializable under a key through CacheManager on a worker thread, holding the
	 * context weakly.
	 */
	private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<Context> mContext;
		private Serializable seri;
		private String key;
		
		private SaveCacheTask(Context context, Serializable seri, String key) {
			mContext = new WeakReference<>(context);
			this.seri = seri;
			this.key = key;
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			CacheManager.saveObject(mContext.get(), seri, key);
			return null;
		}
	}
	
	protected void requestCommentData(boolean refresh) {
		sendRequestCommentData();
	}
	
	private String getCacheCommentKey() {
		// For menu 42 and page 3 the key is "tweet_comment_42_3", so each page is stored on its
		// own.
		return CACHE_KEY_TWEET_COMMENT + mMenuId + "_" + mCurrentPage;
	}
	
	private void readCacheCommentData(String cacheKey) {
		new CacheCommentTask(getActivity()).execute(cacheKey);
	}
	
	private void executeOnLoadCommentDataSuccess(CommentList list) {
		// STATE_REFRESH marks a fresh load (set by sendRequestData and executeOnLoadDataSuccess), so
		// old rows are cleared. STATE_LOADMORE marks a scroll-triggered page, which is appended instead.
		if (mState == STATE_REFRESH) {
			mAdapter.clear();
		}
		// The list from the server must be non-null, because size() is called on it below.
		List<Comment> data = list.getCommentlist();
		System.out.println("data="+data);
		mAdapter.addData(data);
		
		mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
		
		// STATE_LOAD_MORE means more pages may follow and STATE_NO_MORE means no more. A page counts
		// as full when it holds at least TDevice.getPageSize() rows. With a page size of 20, 20 rows
		// give STATE_LOAD_MORE and 7 rows give STATE_NO_MORE.
		if (data.size() == 0 && mState == STATE_REFRESH) {
			mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
		} else if (data.size() < TDevice.getPageSize()) {
			if (mState == STATE_REFRESH) {
				mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
			}
		} else {
			mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
			
		}
		// update comment count
		mTvCommentCount.setText(getString(R.string.comment_count,
				list.getAllCount()));
	}
	
	/**
	 * Inserts the posted comment at the top and raises the count by one locally; mMenu must be
	 * set, which onSendClick makes sure of before posting.
	 */
	protected void handlePostCommentSuccess(Comment comment) {
		mAdapter.addItem(0, comment);
		// update comment count
		mMenu.setCommentCount(mMenu.getCommentCount() + 1);
		mTvCommentCount.setText(getString(R.string.comment_count,
				mMenu.getCommentCount()));
	}
	
	private void executeOnLoadCommentFinish() {
		mState = STATE_NONE;
	}
	
	/**
	 * Cache misses and read failures both land here and show the network error view.
	 */
	private void executeOnLoadCommentDataError(Object object) {
		mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
	}
	
	/**
	 * Same pattern as CacheTask, but for one cached CommentList page.
	 */
	private class CacheCommentTask extends AsyncTask<String, Void, CommentList> {
		private WeakReference<Context> mContext;
		
		private CacheCommentTask(Context context) {
			mContext = new WeakReference<>(context);
		}
		
		@Override
		protected CommentList doInBackground(String... params) {
			if (mContext.get() != null) {
				Serializable seri = CacheManager.readObject(mContext.get(),
						params[0]);
				if (seri == null) {
					return null;
				} else {
					return (CommentList) seri;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(CommentList list) {
			super.onPostExecute(list);
			if (list != null) {
				executeOnLoadCommentDataSuccess(list);
			} else {
				executeOnLoadCommentDataError(null);
			}
			executeOnLoadCommentFinish();
		}
	}
	
	/**
	 * Handles the menu detail response. Parse errors, a missing or non-positive id, and errors
	 * from filling the UI all go to onFailure.
	 */
	private AsyncHttpResponseHandler mDetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				// mMenu is assigned before it is checked, so a rejected response can still leave a
				// menu with an invalid id in the field.
				mMenu = Menu.parse(new ByteArrayInputStream(responseBytes));
				if (mMenu == null || mMenu.getMenuID() <= 0)
					throw new RuntimeException("load detail error");
				executeOnLoadDataSuccess(mMenu);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}
		
		// On failure the empty view shows the network error.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
			executeOnLoadDataError(null);
		}
	};
	
	 /**
	  * Handles one comment page. While onSuccess runs, mState still holds STATE_REFRESH or
	  * STATE_LOADMORE, which decides clear or append; onFinish then resets it.
	  */
	 private AsyncHttpResponseHandler mCommentHandler = new AsyncHttpResponseHandler()
	    {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers,
	                byte[] responseBody)
	        {
	            try
	            {
	                CommentList list = CommentList
	                        .parse(new ByteArrayInputStream(responseBody));
	                System.out.println(list);
	                executeOnLoadCommentDataSuccess(list);
	            } catch (Exception e)
	            {
	                e.printStackTrace();
	                onFailure(statusCode, headers, responseBody, e);
	            }
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers,
	                byte[] responseBody, Throwable error)
	        {
	            // A failed page only hides the loading view, so the dish header stays visible and
	            // no error screen covers it.
	            mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
	        }

	        @Override
	        public void onFinish()
	        {
	            mState = STATE_NONE;
	        }
	    };
	/**
	 * Handles a posted comment. The body is read twice: once as JSON for the error code and
	 * message, and once by Comment.parse for the new comment.
	 */
	private AsyncHttpResponseHandler mPostCommentHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				System.out.println("response="+response);
				JSONObject jsonObject = null;
				try {
					// If this parse fails, jsonObject stays null, the getString call below throws,
					// and the outer catch sends the response to onFailure.
					jsonObject = new JSONObject(response);
					System.out.println("jsonObject="+jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Result res = new Result();
				res.setErrorCode(StringUtils.toInt(jsonObject.getString("error")));
	            res.setErrorMessage(jsonObject.getString("errorMessage"));
				Comment comment = Comment.parse(new ByteArrayInputStream(responseBody));
				// A comment with a positive id counts as success; anything else shows the server's
				// error message.
				if (comment != null && comment.getId() > 0) {
					hideWaitDialog();
					handlePostCommentSuccess(comment);
				} else {
					hideWaitDialog();
					AppContext.instance().showToast(res.getErrorMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.instance().showToast("服务器异常");
		}
		
		@Override
		public void onFinish() {
			// This also sets the shared mState to STATE_NONE, which the scroll paging depends on.
			mState = STATE_NONE;
		}
	};
	
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// load the next comment page once the last row is visible and nothing is loading
			if (mAdapter != null && mAdapter.getDataSize() > 0
					&& mListView.getLastVisiblePosition() == (mListView
					.getCount() - 1) && mState == STATE_NONE) {
				// Only STATE_LOAD_MORE allows paging. STATE_LOADMORE stops onScroll from firing again
				// and keeps the rows already loaded. mCommentHandler.onFinish sets it back to STATE_NONE.
				if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE) {
					mState = STATE_LOADMORE;
					// The page number is raised before the request because sendRequestCommentData
					// reads mCurrentPage; after page 0 the next call fetches page 1.
					mCurrentPage++;
					requestCommentData(true);
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with the same screen name in onResume and onPause, so the
		// analytics records time spent on this screen.
		MobclickAgent.onPageStart(TWEET_DETAIL_SCREEN); // 统计页面
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TWEET_DETAIL_SCREEN);
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * Reads the comment-change extras; missing int extras default to 0, which never matches the
	 * operation value onCommentChanged accepts.
	 */
	class CommentChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int opt = intent.getIntExtra("bundle_key_operation", 0);
			int id = intent.getIntExtra("bundle_key_id", 0);
			int catalog = intent.getIntExtra("bundle_key_catalog", 0);
			boolean isBlog = intent.getBooleanExtra("bundle_key_blog",
					false);
			Comment comment = intent
					.getParcelableExtra("bundle_key_comment");
			onCommentChanged(opt, id, catalog, isBlog, comment);
		}

	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting 1 turns the list position into an adapter index past the header row.
		final Comment item = (Comment) mAdapter.getItem(position - 1); // 注意头部的偏移
		if (item != null) {
			String[] items = new String[] { getResources().getString(
					R.string.copy) };
			final CommonDialog dialog = DialogHelper
					.getPinterestDialogCancelable(getActivity());
			dialog.setNegativeButton(R.string.cancle, null);
			// The dialog offers a single copy action, and the comment's HTML tags are stripped
			// before the text goes to the clipboard.
			dialog.setItemsWithoutChk(items, new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					TDevice.copyTextToBoard(HTMLSpirit.delHTMLTag(item
							.getContent()));
				}
			});
			dialog.show();
			// Returning true consumes the long press so no click follows it; false lets the list
			// handle it normally.
			return true;
		}
		return false;
	}
}

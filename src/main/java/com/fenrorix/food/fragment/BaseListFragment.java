/*
 * requestData chooses the source for the current page. With a connection, the subclass sends the
 * request with the shared mHandler; without one, CacheTask reads that page's cached copy. Both
 * paths end in executeOnLoadDataSuccess or executeOnLoadDataError and then executeOnLoadFinish,
 * which sets mState back to STATE_NONE. onScroll asks for the next page only in that idle state
 * and only while the adapter says more may exist, so scrolling does not start a second page while
 * one is loading. Network pages are parsed by the subclass and saved to cache in the background.
 */
package com.fenrorix.food.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分页列表基类：下拉刷新、滚到底部加载下一页（mCurrentPage 从 0 开始）、空白/出错页。
 * 列表有一个空的头部，所以子类按 getItem(position - 1) 取数据。
 * 每页成功后按 getCacheKeyPrefix() + mCatalog + "_" + 页码 存缓存，没有网络时读缓存。
 */
public abstract class BaseListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/** 分类参数的 key，值放进 mCatalog */
	public static final String BUNDLE_KEY_CATALOG = "BUNDLE_KEY_CATALOG";

	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected ListView mListView;
	/**
	 * Created once by getListAdapter and kept when the view is rebuilt, so loaded rows survive.
	 */
	protected ListBaseAdapter mAdapter;
	protected EmptyLayout mErrorLayout;
	protected int mCatalog;
	/**
	 * Counts from zero: a refresh resets it to 0, and onScroll raises it before each request for
	 * the next page.
	 */
	protected int mCurrentPage = 0;

	protected abstract ListBaseAdapter getListAdapter();

	protected abstract String getCacheKeyPrefix();

	protected abstract ListEntity parseList(InputStream is) throws Exception;

	protected abstract ListEntity readList(Serializable seri);

	/** 用 mCurrentPage 和 mHandler 发出本页的请求 */
	protected abstract void sendRequestData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without the argument, mCatalog stays 0, which still goes into the cache key.
			mCatalog = args.getInt(BUNDLE_KEY_CATALOG, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_list, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView = (ListView) view.findViewById(R.id.listview);
		// 唯一的头部，数据从 position 1 开始
		mListView.addHeaderView(new View(getActivity()), null, false);
		if (mAdapter == null) {
			mAdapter = getListAdapter();
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 出错时点击重新加载
				if (mErrorLayout.getErrorState() == EmptyLayout.NETWORK_ERROR) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					requestData(true);
				}
			}
		});
		if (mAdapter != null && mAdapter.getDataSize() > 0) {
			// 视图重建（如 ViewPager 翻回来）时沿用已有的数据
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			// Marks a load in progress so that onScroll does not start paging before the first
			// page returns.
			mState = STATE_REFRESH;
			requestData(false);
		}
		return view;
	}

	@Override
	public void onRefresh() {
		requestData(true);
	}

	/** refresh 为 true 时从第一页重新取 */
	protected void requestData(boolean refresh) {
		if (refresh) {
			// A refresh starts over at page 0, and executeOnLoadDataSuccess then clears the
			// adapter before adding the new rows.
			mCurrentPage = 0;
			mState = STATE_REFRESH;
		}
		if (TDevice.hasInternet()) {
			sendRequestData();
		} else {
			new CacheTask(getActivity()).execute(getCacheKey());
		}
	}

	private String getCacheKey() {
		// 不会是裸前缀：RestaurantFragment 把历史记录存在 "restaurant_" 下
		return getCacheKeyPrefix() + mCatalog + "_" + mCurrentPage;
	}

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			// A detached fragment discards the response, but onFinish still resets the state.
			if (!isAdded()) {
				return;
			}
			try {
				ListEntity list = parseList(new ByteArrayInputStream(responseBytes));
				// Saved only after parsing succeeds, so a parse exception skips both the save and
				// the display.
				new SaveCacheTask(getActivity(), list, getCacheKey()).execute();
				executeOnLoadDataSuccess(list.getList());
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
				Throwable error) {
			if (isAdded()) {
				executeOnLoadDataError();
			}
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, whether or not the fragment is still attached.
			executeOnLoadFinish();
		}
	};

	protected void executeOnLoadDataSuccess(List<?> data) {
		if (mCurrentPage == 0) {
			mAdapter.clear();
		}
		mAdapter.addData(data);
		if (mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
		// 不满一页说明没有下一页了
		if (data == null || data.size() < TDevice.getPageSize()) {
			mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
		} else {
			mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
		}
	}

	private void executeOnLoadDataError() {
		// With nothing to show, the full-screen error view appears, and a tap on it retries.
		if (mAdapter == null || mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			// 已有数据时只在底部提示
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
		}
	}

	private void executeOnLoadFinish() {
		// Returning to STATE_NONE is what lets onScroll load the next page.
		mState = STATE_NONE;
		hideWaitDialog();
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Skips while the list is empty or a load is in flight, so scroll events during a load do
		// not request extra pages.
		if (mAdapter == null || mAdapter.getDataSize() == 0 || mState != STATE_NONE) {
			return;
		}
		// 底部的“加载更多”露出来时取下一页
		if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header row. For example, 22 rows with the first visible
			// at 15 and 7 visible gives 22 >= 22 and triggers the load. The page is raised before
			// requestData so that both the request and the cache key use the new page.
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(false);
		}
	}

	/** 没有网络时读本页的缓存，没有缓存就显示出错 */
	private class CacheTask extends AsyncTask<String, Void, ListEntity> {
		/**
		 * A weak reference, so a pending task does not keep the activity alive.
		 */
		private WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected ListEntity doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
			if (seri == null) {
				return null;
			}
			try {
				// readList is the subclass's cast of the cached object back into a ListEntity.
				return readList(seri);
			} catch (ClassCastException e) {
				// 类型不对就当没有缓存
				return null;
			}
		}

		@Override
		protected void onPostExecute(ListEntity list) {
			if (isAdded()) {
				if (list != null) {
					executeOnLoadDataSuccess(list.getList());
				} else {
					executeOnLoadDataError();
				}
			}
			// Runs even when detached, so mState and the dialog are reset.
			executeOnLoadFinish();
		}
	}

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
			// Runs in the background, so writing the file stays off the main thread.
			CacheManager.saveObject(mContext.get(), seri, key);
			return null;
		}
	}
}

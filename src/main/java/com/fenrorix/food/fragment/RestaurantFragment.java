/*
 * Lists nearby restaurants through the BaseListFragment hooks and keeps a cached history of chosen
 * restaurants under the key "restaurant_". Each request writes fixed coordinates into AppConfig,
 * asks FoodApi for page mCurrentPage, and starts a background read of that history into mList.
 * Choosing a restaurant resets the current order state and opens that restaurant's order list. It
 * also closes the list screen, moves the restaurant to the end of the history, and saves the
 * history in the background.
 */
package com.fenrorix.food.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.adapter.RestaurantAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RestaurantFragment extends BaseListFragment {
	protected static final String TAG = RestaurantFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "restaurant_";
	private RestaurantList mList;
	private AsyncTask<String, Void, RestaurantList> mCacheTask;
	@Override
	protected ListBaseAdapter getListAdapter() {
		// The host activity must be a RestaurantListActivity, or this cast throws.
		return new RestaurantAdapter((RestaurantListActivity) getActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	protected ListEntity parseList(InputStream is) throws Exception {
		RestaurantList list = RestaurantList.parse(is);
		return list;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return ((RestaurantList) seri);
	}

	@Override
	public void onRefresh() {
		showWaitDialog();
		requestData(true);
	}

	@Override
	protected void sendRequestData() {
		// These static fields are shared, and SearchFragment reads them for its own location. The
		// string puts longitude first, then latitude.
		AppConfig.LATITUDE = 31.3447;
		AppConfig.LONGITUDE = 121.358;
		String location = AppConfig.LONGITUDE + "," + AppConfig.LATITUDE;
		System.out.println("location"+location);
		FoodApi.getRestaurantList(location, mCurrentPage, mHandler);
		readCacheData(getCacheKeyPrefix());
	}

	/**
	 * Holds the context weakly so a pending read does not keep the activity alive. onPostExecute
	 * sets mList, using an empty list when nothing was cached.
	 */
	private class CacheTask extends AsyncTask<String, Void, RestaurantList> {
		private WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected RestaurantList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
			if (seri == null) {
				return null;
			} else {
				return (RestaurantList) seri;
			}
		}

		@Override
		protected void onPostExecute(RestaurantList list) {
			super.onPostExecute(list);
			mList = new RestaurantList();
			if (list != null) {
				mList = list;
			}


		}
	}



	private void readCacheData(String cacheKey) {
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
	}

	/**
	 * A cancelled AsyncTask does not run onPostExecute, so only the newest read can set mList.
	 */
	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Row positions are one ahead of adapter indexes, so row 1 maps to item 0.
		Restaurant restaurant = (Restaurant)mAdapter.getItem(position - 1);
		if (restaurant != null) {
			// Clears the menus, price and order flags left from an earlier restaurant before its
			// order list opens.
			AppContext.instance().currentMenus = new ArrayList();
			AppContext.instance().currentPrice = 0;
			AppConfig.odered=0;
			AppConfig.scan_type=0;
			AppContext.instance().selectedRes = restaurant;
			UIHelper.showRestaurantOrderList(getActivity(),
					restaurant.getId());
			AppContext.instance().restaurantListActivity.onBackPressed();
			// Move the chosen restaurant to the end of the cached history
			if (mList == null) {
				Serializable seri = CacheManager.readObject(getActivity(), getCacheKeyPrefix());
				mList = seri == null ? new RestaurantList() : (RestaurantList) seri;
			}
			// Example: with history A, B, C and B tapped, B is removed, leaving A, C. It is then
			// added at the end, giving A, C, B.
			for(int i=0;i<mList.getListData().size();i++){
				Restaurant tmpRest = mList.getListData().get(i);
				if(tmpRest.getId()==restaurant.getId())
					mList.getListData().remove(i);
			}
			mList.getListData().add(restaurant);
			new SaveCacheTask(getActivity(), mList, getCacheKeyPrefix())
					.execute();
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
			CacheManager.saveObject(mContext.get(), seri, key);
			return null;
		}
	}
	
	/**
	 * Empties the old adapter from the last index down, installs a new empty adapter, and closes
	 * the wait dialog opened by onRefresh.
	 */
	public void update(){

		for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
			Restaurant restaurant = (Restaurant)mAdapter.getItem(i);
			mAdapter.removeItem(restaurant);
		}
		mAdapter = new RestaurantAdapter((RestaurantListActivity) getActivity());
		hideWaitDialog();
		mListView.setAdapter(mAdapter);
		
	}
}

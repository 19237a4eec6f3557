/*
 * Lists the logged-in user's liked items page by page on top of BaseListFragment, which drives
 * paging and caching through these hooks. sendRequestData asks FoodApi for the current page and
 * hands the reply to the inherited mHandler. parseList turns that reply into a UserLikeList, and
 * readList recasts a cached object stored under the "like_" key prefix. Tapping a row opens the
 * order list of that item's restaurant.
 */
package com.fenrorix.food.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.LikeListAdapter;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.model.UserLikeList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class UserLikeFragment extends BaseListFragment {

	protected static final String TAG = UserLikeFragment.class.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "like_";
	private AsyncTask<String, Void, RestaurantList> mCacheTask;

	@Override
	protected ListBaseAdapter getListAdapter() {

		return new LikeListAdapter();
	}

	@Override
	protected ListEntity parseList(InputStream is) throws Exception {
		UserLikeList likelist=UserLikeList.parse(is);
		return likelist;
	}

	@Override
	protected String getCacheKeyPrefix() {

		return CACHE_KEY_PREFIX;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		UserLikeList likelist=(UserLikeList)seri;
		return likelist;
	}
	
	@Override
	public void onRefresh() {
		// The wait dialog is shown before a refresh request so the user sees progress while the
		// first page reloads.
		showWaitDialog();
		requestData(true);
	}
	@Override
	protected void sendRequestData() {

		FoodApi.getLikeList(AppContext.instance().getLoginUid(),
				mCurrentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is lowered by one before indexing the adapter; for example, position
		// 1 reads adapter item 0.
		Menu menu=((Menu)(mAdapter.getItem(position-1)));
		
		if(menu!=null){
			UIHelper.showRestaurantOrderList(
					getActivity(), menu.getRestaurantID());
		}
	}

}

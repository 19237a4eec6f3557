/*
 * Lists the restaurants of the category chosen on the home screen, read from the shared
 * AppConfig.mCat when building both the request and the cache key. Replies and cached data are
 * handled as RestaurantList, and tapping a row opens that restaurant's recipes.
 */
package com.fenrorix.recipe;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.fragment.BaseListFragment;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class RecipeRestaurantFragment extends BaseListFragment {
	@SuppressWarnings("unused")
	protected static final String TAG = RecipeRestaurantFragment.class.getSimpleName();
	private AsyncTask<String, Void, RestaurantList> mCacheTask;
    private RestaurantList mList;
    private final static String CACHE_KEY_PREFIX = "recipe_restaurants_";

	@Override
	protected ListBaseAdapter getListAdapter() {
		return  new RecipeRestaurantAdapter();
	}

	@Override
    protected String getCacheKeyPrefix() {
        // Adding the category keeps each category's cache apart. With AppConfig.mCat set to 5, the
        // prefix is "recipe_restaurants_5_".
        return CACHE_KEY_PREFIX + AppConfig.mCat + "_";
    }
	@Override
	protected ListEntity parseList(InputStream is) throws Exception {
		return RestaurantList.parse(is);
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return (RestaurantList) seri;
	}

	@Override
	public void onRefresh() {
		showWaitDialog();
	    requestData(true);
	}
	
	@Override
	protected void sendRequestData() {
		// Requests the page held in mCurrentPage for the category currently in AppConfig.mCat.
		RecipeApi.getRecipeCatRestaurantList(AppConfig.mCat,mCurrentPage, mHandler);
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row position is shifted down by one to find the adapter item, so list position 1
		// opens the first restaurant.
		Restaurant restaurant = (Restaurant)mAdapter.getItem(position-1);
		System.out.println("restaurant.getId()="+restaurant+"mAdapter="+mAdapter.getData().size()+"position="+position);
        UIHelper.showRestaurantRecipes(getActivity(), restaurant.getId());
	}
}

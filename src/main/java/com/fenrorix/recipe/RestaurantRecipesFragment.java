/*
 * Lists the recipes of one restaurant, chosen by the "rid" argument given to the fragment. The id
 * feeds both the request to RecipeApi and the cache key, and replies are parsed as RecipeList.
 * Tapping a row opens that recipe's detail screen.
 */
package com.fenrorix.recipe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.fragment.BaseListFragment;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class RestaurantRecipesFragment extends BaseListFragment {
	@SuppressWarnings("unused")
	protected static final String TAG = RestaurantRecipesFragment.class.getSimpleName();
	private AsyncTask<String, Void, RestaurantList> mCacheTask;
    private RestaurantList mList;
    private final static String CACHE_KEY_PREFIX = "recipe_of_restaurant_";
    private int rid;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rid is read here because sendRequestData and getCacheKeyPrefix both use it. Without
        // arguments, or without a "rid" key, it stays 0.
        Bundle args = getArguments();
        if (args != null) {
            rid = args.getInt("rid");
        }
    }
	@Override
	protected ListBaseAdapter getListAdapter() {
		return  new RecipeAdapter();
	}
	
    @Override
    protected String getCacheKeyPrefix() {
        // Each restaurant gets its own cache entries, so rid 12 gives the prefix
        // "recipe_of_restaurant_12_".
        return CACHE_KEY_PREFIX + rid + "_";
    }
	@Override
	protected com.fenrorix.food.model.ListEntity parseList(InputStream is)
			throws Exception {
		return RecipeList.parse(is);
	}

	@Override
	protected com.fenrorix.food.model.ListEntity readList(Serializable seri) {
		
		return (RecipeList) seri;
		
	}

	@Override
	public void onRefresh() {
		showWaitDialog();
	    requestData(true);
	}
	
	@Override
	protected void sendRequestData() {
		RecipeApi.getRecipesListByRestaurant(rid,mCurrentPage, mHandler);
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 in the list maps to adapter item 0, which is why one is subtracted.
		Recipe recipe = (Recipe)mAdapter.getItem(position-1);
		System.out.println("recipe.getId()="+recipe.getId());
        UIHelper.showRecipeDetail(getActivity(),recipe.getId());
    }
}

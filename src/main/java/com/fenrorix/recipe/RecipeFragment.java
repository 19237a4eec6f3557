/*
 * Shows a paged list of recipes inside the shared list fragment. sendRequestData asks RecipeApi
 * for the current page, parseList turns the reply into a RecipeList, and readList restores a
 * cached one. Tapping a row opens that recipe's detail screen by its id.
 */
package com.fenrorix.recipe;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.fragment.BaseListFragment;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class RecipeFragment extends BaseListFragment {
	@SuppressWarnings("unused")
	protected static final String TAG = RecipeFragment.class.getSimpleName();
	private AsyncTask<String, Void, RecipeList> mCacheTask;
    private RecipeList mList;
    /**
     * Cache keys start with this prefix. The restaurant fragments in this package have their own
     * prefixes.
     */
    private final static String CACHE_KEY_PREFIX = "recipe_";

    
	@Override
	protected ListBaseAdapter getListAdapter() {
		return  new RecipeAdapter();
	}
	
    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }
	@Override
	protected com.fenrorix.food.model.ListEntity parseList(InputStream is)
			throws Exception {
		// Fresh replies and cached data must both come out as RecipeList, because readList casts
		// the cached object back to that type.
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
		RecipeApi.getRecipeList(mCurrentPage, mHandler);
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before the adapter lookup, so list position 1
		// maps to adapter item 0. The null check opens no detail screen when no recipe comes back.
		Recipe recipe = (Recipe)mAdapter.getItem(position-1);
        if(recipe != null) {
            UIHelper.showRecipeDetail(getActivity(), recipe.getId());
        }
    }
}

/*
 * Lists menu items that match AppConfig.SEARCH_MENU_KEY within one restaurant, using the
 * BaseListFragment hooks with MenuAdapter and MenuList. The restaurant id comes from the "rid"
 * extra on the intent of mActivity, so that field must be set before the first request.
 */
package com.fenrorix.food.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.activity.SearchResultMenuActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.adapter.MenuAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;

import java.io.InputStream;
import java.io.Serializable;

public class SearchMenuFragment extends BaseListFragment {
	protected static final String TAG = RestaurantFragment.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "menulist_";
    /**
     * Assigned from outside; sendRequestData reads it without a null check.
     */
    public SearchResultMenuActivity mActivity;
    @Override
    protected ListBaseAdapter getListAdapter() {
        return new MenuAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected ListEntity parseList(InputStream is) throws Exception {
    	MenuList list = MenuList.parse(is);
        return list;
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        return ((MenuList) seri);
    }

    @Override
    protected void sendRequestData() {
    	
		String keyword = AppConfig.SEARCH_MENU_KEY;
		// A missing "rid" extra gives 0, which is sent as the restaurant id.
		int rid = mActivity.getIntent().getIntExtra("rid", 0);
		System.out.println("rid="+rid);
		FoodApi.searchMenu(keyword, rid ,mCurrentPage, mHandler);
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Menu menu = (Menu)mAdapter.getItem(position - 1);
	}
}

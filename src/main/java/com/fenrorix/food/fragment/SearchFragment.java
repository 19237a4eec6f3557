/*
 * Shows restaurants that match the keyword in AppConfig.SEARCH_KEY near the location stored in
 * AppConfig. It uses the same BaseListFragment hooks as RestaurantFragment but keeps no cache
 * history. A tap stores the restaurant in AppContext.selectedRes and opens its order list, without
 * resetting the current order state.
 */
package com.fenrorix.food.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.adapter.RestaurantAdapter;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class SearchFragment extends BaseListFragment {
	protected static final String TAG = RestaurantFragment.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "restaurantlist_";

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new RestaurantAdapter();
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
    protected void sendRequestData() {
    	// The coordinates are whatever was last written to AppConfig, such as the values
    	// RestaurantFragment sets before its own request.
    	String location = AppConfig.LONGITUDE + ","
				+ AppConfig.LATITUDE;		
		String ip = "192.168.1.1";
		String keyword = AppConfig.SEARCH_KEY;
		System.out.println("keyword="+keyword);
		FoodApi.searchRestaurantList(keyword, location, ip,mCurrentPage, mHandler);
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Row 1 maps to adapter index 0, as in RestaurantFragment.
		Restaurant restaurant = (Restaurant)mAdapter.getItem(position - 1);
		if (restaurant != null) {
			AppContext.instance().selectedRes = restaurant;
			UIHelper.showRestaurantOrderList(getActivity(),
					AppContext.instance().selectedRes.getId());
		}
	}
}

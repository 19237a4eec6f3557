/*
 * Lists the restaurants read from the RestaurantList cached under the "restaurant_" key, showing
 * the last stored entry first. Tapping one resets the shared cart and order state on AppContext
 * and AppConfig, records the restaurant as selected, and opens its ordering list. The cache is
 * read only when the view is built, so entries stored later appear only after the view is
 * recreated.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.RestaurantAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.CacheManager;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.RestaurantList;
import com.fenrorix.food.ui.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 浏览过的餐厅：RestaurantFragment 选中餐厅时存入的缓存（键 "restaurant_"，RestaurantList），最近的在前。
 */
public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String CACHE_KEY = "restaurant_";
	private RestaurantAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_history, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		ArrayList<Restaurant> data = new ArrayList<Restaurant>();
		Serializable seri = CacheManager.readObject(getActivity(), CACHE_KEY);
		if (seri != null) {
			ArrayList<Restaurant> list = ((RestaurantList) seri).getListData();
			// Walks backwards so that index size-1 lands at position 0. For example, stored [A, B,
			// C] reaches the adapter as [C, B, A].
			for (int i = list.size() - 1; i >= 0; i--) {
				data.add(list.get(i));
			}
		}
		mAdapter = new RestaurantAdapter();
		mAdapter.setData(data);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// The empty hint shows both when no cache exists and when the cached list is empty.
		view.findViewById(R.id.tv_empty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Restaurant restaurant = (Restaurant) mAdapter.getItem(position);
		if (restaurant != null) {
			// 和从餐厅列表进入一样：新的购物车，按预订点餐
			AppContext.instance().currentMenus = new ArrayList();
			AppContext.instance().currentPrice = 0;
			AppConfig.odered = 0;
			AppConfig.scan_type = 0;
			AppContext.instance().selectedRes = restaurant;
			UIHelper.showRestaurantOrderList(getActivity(), restaurant.getId());
		}
	}
}

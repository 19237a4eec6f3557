/*
 * Shows the dishes of RestaurantOrderListActivity.currentMenuList in one list through
 * MenuListAdapter. Tapping a dish toggles it in AppContext's selection. onCreateView registers the
 * fragment as AppConfig.list and builds the view. AppContext.activity is pointed at the host
 * activity before the activity's tip UI is updated.
 */
package com.fenrorix.food.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.adapter.MenuListAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;

import java.util.ArrayList;

public class OrderListFragment extends BaseTabFragment implements
		AdapterView.OnItemClickListener {

	private static final String CACHE_KEY_PREFIX = "restaurantlist_";
	protected static final String TAG = RestaurantFragment.class
			.getSimpleName();

	protected ListBaseAdapter mAdapter;
	public RestaurantOrderListActivity mActivity;

	private ListView mListView;

	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	protected int getLayoutRes() {
		return R.layout.v7_menulist_top;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutRes(), container, false);
		AppConfig.list = this;
		initViews(view);
		return view;
	}

	/**
	 * Creates and attaches the adapter before the data arrives. initActivity must run before the
	 * null check that follows.
	 */
	protected void initViews(View view) {
		mListView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new MenuListAdapter((RestaurantOrderListActivity) getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initActivity();
		// Data is loaded only when the host activity and the static menu list both exist.
		// Otherwise the adapter keeps whatever data it was created with.
		if (mActivity != null
				&& RestaurantOrderListActivity.currentMenuList != null) {
			mAdapter.setData(RestaurantOrderListActivity.currentMenuList
					.getMenuList());
		}
		mAdapter.updateUI();
	}

	public void resetViewData(ArrayList<Menu> menus) {
		mAdapter.setData(menus);
	}

	/**
	 * Fills mActivity from getActivity() once and then always publishes it to AppContext.
	 */
	public void initActivity() {
		if (mActivity == null) {
			mActivity = (RestaurantOrderListActivity) getActivity();
			AppContext.instance().activity = mActivity;
		} else {
			AppContext.instance().activity = mActivity;
		}
	}

	/**
	 * Toggles the dish. The first tap adds it to currentMenus and reserveMenus, and a tap on a
	 * dish already held removes it through removeMenu.
	 */
	public void onItemClick(AdapterView<?> parent, View convertView, int position,
			long id) {
		Menu menu = (Menu) mAdapter.getItem(position);

		if (menu != null) {
			if (mActivity == null) {
				mActivity = (RestaurantOrderListActivity) getActivity();
				AppContext.instance().activity = mActivity;
			} else {
				AppContext.instance().activity = mActivity;
			}
			if (!AppContext.instance().isHaveMenu(menu)) {
				AppContext.instance().currentMenus.add(menu);
				AppContext.instance().reserveMenus.add(menu);
			} else {
				AppContext.instance().removeMenu(menu);
			}

			mActivity.updateMenuTipUI();
			if (Menu.isHaveSelected(menu, AppContext.instance().currentMenus)) {
				int[] location = new int[2];
				convertView.getLocationInWindow(location);
				Rect rect = new Rect();
				convertView.getLocalVisibleRect(rect);

				float startX = Float.valueOf(Double.toString(Math.random() * 120)) + 70;
				float endX = mAdapter.getView(position, convertView, parent)
						.getX();
				float endY = mAdapter.getView(position, convertView, parent)
						.getY();
			} else {
				// Called whenever the dish is not in currentMenus after the toggle.
				mActivity.over();
			}
			updateViewUI();
		}
	}

	@Override
	public void updateViewUI() {
		mAdapter.updateUI();
	}
}

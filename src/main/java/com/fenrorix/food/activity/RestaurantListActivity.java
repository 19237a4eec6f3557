/*
 * Shows RestaurantFragment in the container and puts SearchFragment over it when the search button
 * is pressed. Each press stores the trimmed keyword in the shared AppConfig.SEARCH_KEY. It then
 * either refreshes the search fragment that is already showing or adds a new one on the back
 * stack.
 */
package com.fenrorix.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.fragment.RestaurantFragment;
import com.fenrorix.food.fragment.SearchFragment;

/**
 * 附近餐厅列表（RestaurantFragment），顶部的搜索框用 SearchFragment 显示搜索结果，返回键回到列表。
 */
public class RestaurantListActivity extends BaseActivity implements View.OnClickListener {

	private EditText mSearchKey;
	private SearchFragment mSearchFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.v7_restaurant_list;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.sr_restaurant_list_title;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// 选中餐厅后 RestaurantFragment 用它关闭本页
		AppContext.instance().restaurantListActivity = this;
		mSearchKey = (EditText) findViewById(R.id.search_key);
		findViewById(R.id.btn_search).setOnClickListener(this);
		// After recreation the fragment manager restores the fragment itself; adding another here
		// would give two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new RestaurantFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		AppConfig.SEARCH_KEY = mSearchKey.getText().toString().trim();
		// 已经在显示搜索结果时按新关键字重新加载
		if (mSearchFragment != null && mSearchFragment.isAdded()) {
			mSearchFragment.onRefresh();
			return;
		}
		mSearchFragment = new SearchFragment();
		// On the back stack, so Back removes the results and shows the restaurant list again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mSearchFragment)
				.addToBackStack(null).commit();
	}
}

/*
 * Searches dishes in one restaurant by keyword. Each button press stores the trimmed keyword in
 * the shared AppConfig.SEARCH_MENU_KEY. The first press creates SearchMenuFragment and puts it in
 * the container; later presses refresh it, so nothing appears before the first search.
 */
package com.fenrorix.food.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.fragment.SearchMenuFragment;

/**
 * 在一家餐厅（int extra "rid"）里按关键字搜索菜品，结果由 SearchMenuFragment 显示。
 */
public class SearchResultMenuActivity extends BaseActivity implements View.OnClickListener {

	private EditText mKeyword;
	private SearchMenuFragment mFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.v7_search_menu;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.sr_search_menu_title;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mKeyword = (EditText) findViewById(R.id.search_key);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppConfig.SEARCH_MENU_KEY = mKeyword.getText().toString().trim();
		// The fragment is not on the back stack and stays for the life of this screen, so it is
		// only refreshed.
		if (mFragment != null) {
			mFragment.onRefresh();
			return;
		}
		// 第一次请求前 fragment 要从本页读 "rid"
		mFragment = new SearchMenuFragment();
		// Set before commit, so the fragment already has this screen when it first loads.
		mFragment.mActivity = this;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, mFragment).commit();
	}
}

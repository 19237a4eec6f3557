/*
 * Builds the settings screen from five rows that all route to onClick. onClick opens the matching
 * page through UIHelper: account settings, about, help, or share type, or it clears the app cache.
 * Account settings opens only for a logged-in user; otherwise the login screen opens instead.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.ui.UIHelper;

/**
 * 设置: 账号设置、关于、帮助、分享、清除缓存
 */
public class SettingsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_settings, container, false);
		// Each row uses this fragment as its listener, so adding a row needs both a line here and
		// a case in onClick.
		view.findViewById(R.id.ly_account_set).setOnClickListener(this);
		view.findViewById(R.id.ly_about).setOnClickListener(this);
		view.findViewById(R.id.ly_help).setOnClickListener(this);
		view.findViewById(R.id.ly_share).setOnClickListener(this);
		view.findViewById(R.id.ly_clear_cache).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_account_set:
			// 账号设置需要先登录
			if (AppContext.instance().isLogin()) {
				UIHelper.showSimpleBack(getActivity(), SimpleBackPage.ACCOUNT_SET);
			} else {
				UIHelper.showLogin(getActivity());
			}
			break;
		case R.id.ly_about:
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.ABOUT);
			break;
		case R.id.ly_help:
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.HELP);
			break;
		case R.id.ly_share:
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.SHARE_TYPE);
			break;
		case R.id.ly_clear_cache:
			// Clearing the cache is handed entirely to UIHelper, and no page is opened from here.
			UIHelper.clearAppCache(getActivity());
			break;
		default:
			break;
		}
	}
}

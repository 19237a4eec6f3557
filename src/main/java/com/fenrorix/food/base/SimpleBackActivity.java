/*
 * Generic host screen that looks up a SimpleBackPage from the intent, titles itself after that
 * page and places the page's Fragment class in R.id.container.
 */
package com.fenrorix.food.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrorix.activity.R;
import com.fenrorix.food.model.SimpleBackPage;

/**
 * 显示一个 SimpleBackPage 的页面：Intent 的 int 参数 BUNDLE_KEY_PAGE 是页面的 value，
 * Bundle 参数 BUNDLE_KEY_ARGS 作为 Fragment 的 arguments；标题取页面的标题，带返回按钮。
 */
public class SimpleBackActivity extends BaseActivity {

	public final static String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	public final static String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// A missing extra gives -1, and when no page matches, the exception aborts creation.
		int value = getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1);
		SimpleBackPage page = SimpleBackPage.getPageByValue(value);
		if (page == null) {
			throw new IllegalArgumentException("can not find page by value:" + value);
		}
		// Needed because getActionBarTitle is not overridden here, so initActionBar set no title.
		setActionBarTitle(page.getTitle());
		// 重建时 FragmentManager 会自己恢复 Fragment
		if (savedInstanceState == null) {
			Bundle args = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
			// Fragment.instantiate builds the class by name through its public no-argument
			// constructor.
			Fragment fragment = Fragment.instantiate(this, page.getClz().getName(),
					args != null ? args : new Bundle());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
		}
	}
}

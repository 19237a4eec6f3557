/*
 * Gives every screen a title bar set up from a few overridable hooks, plus one reusable wait
 * dialog. The bar is either the standard one with an optional up arrow, or a custom back bar. The
 * custom bar's back view goes to the activity's own onClick when the activity implements
 * View.OnClickListener, and to onBackPressed otherwise. The up arrow also ends in onBackPressed
 * through onOptionsItemSelected.
 */
package com.fenrorix.food.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.dialog.WaitDialog;

/**
 * 页面基类：onCreate 依次设置布局、初始化 ActionBar（标题、返回按钮、返回栏），再调用 init。
 * 子类按需覆盖 getLayoutId、getActionBarTitle、hasBackButton、hasBackTitleView 和 init。
 */
public class BaseActivity extends ActionBarActivity {

	/**
	 * Built on the first showWaitDialog and reused after that, then dismissed by onDestroy.
	 */
	private WaitDialog mWaitDialog;
	/** 返回栏上的标题，没有返回栏时为 null */
	private TextView mTvActionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局为 0 时由子类自己 setContentView
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// With a theme that has no action bar this is null, and initActionBar then does nothing.
		initActionBar(getSupportActionBar());
		// init runs last, so subclasses can already read views and change the title there.
		init(savedInstanceState);
	}

	protected int getLayoutId() {
		return 0;
	}

	/** 标题字符串资源，0 表示沿用页面的 label */
	protected int getActionBarTitle() {
		return 0;
	}

	protected boolean hasBackButton() {
		return false;
	}

	/** 为 true 时 ActionBar 换成返回栏：左边“返回”(R.id.home)，右边标题 */
	protected boolean hasBackTitleView() {
		return false;
	}

	/** 返回栏的布局 */
	protected int getActionBarCustomView() {
		return R.layout.actionbar_custom_backtitle;
	}

	/** 子类在这里初始化界面，此时布局和 ActionBar 都已就绪 */
	protected void init(Bundle savedInstanceState) {
	}

	protected void initActionBar(ActionBar actionBar) {
		if (actionBar == null) {
			return;
		}
		if (hasBackTitleView()) {
			// The bar's themed context styles the custom view like the action bar, and
			// setCustomView attaches it to its parent later.
			View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(
					getActionBarCustomView(), null);
			mTvActionTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);
			View back = view.findViewById(R.id.home);
			// 页面自己处理 R.id.home 的点击，否则直接返回
			if (this instanceof View.OnClickListener) {
				// That onClick then receives the back view and has to check R.id.home itself.
				back.setOnClickListener((View.OnClickListener) this);
			} else {
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(view);
		} else {
			actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
			actionBar.setHomeButtonEnabled(hasBackButton());
		}
		// Runs after the custom view is inflated, so mTvActionTitle can receive the title.
		setActionBarTitle(getActionBarTitle());
	}

	/** 0 被忽略，标题保持不变 */
	public void setActionBarTitle(int resId) {
		if (resId == 0) {
			return;
		}
		if (mTvActionTitle != null) {
			mTvActionTitle.setText(resId);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(resId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ActionBar 左上角的返回按钮
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected View inflateView(int resId) {
		return getLayoutInflater().inflate(resId, null);
	}

	protected WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	/** 已在显示时只换文字，不会叠加第二个 */
	protected WaitDialog showWaitDialog(int resId) {
		if (mWaitDialog == null) {
			mWaitDialog = DialogHelper.getWaitDialog(this, resId);
		} else {
			mWaitDialog.setMessage(resId);
		}
		// Nothing is shown once the activity is finishing.
		if (!mWaitDialog.isShowing() && !isFinishing()) {
			mWaitDialog.show();
		}
		return mWaitDialog;
	}

	/** 没有等待框时什么也不做 */
	protected void hideWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that the dialog window is not left attached to a
		// destroyed activity.
		hideWaitDialog();
		super.onDestroy();
	}
}

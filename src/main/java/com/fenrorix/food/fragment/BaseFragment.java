/*
 * Base for the app's fragments: subclasses override onClick and updateViewUI as needed, share one
 * wait dialog built lazily for each view lifetime, and list fragments track their load phase in
 * mState.
 */
package com.fenrorix.food.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenrorix.activity.R;
import com.fenrorix.food.dialog.DialogHelper;
import com.fenrorix.food.dialog.WaitDialog;

/**
 * Fragment 基类：点击监听（默认不处理）、等待框、updateViewUI 刷新钩子，
 * 以及列表加载状态 mState。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * mState takes these values: BaseListFragment sets it before a request and resets it to
	 * STATE_NONE when the load finishes.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;

	/** 0 空闲，1 刷新（首页），2 加载更多 */
	protected int mState = STATE_NONE;

	private WaitDialog mWaitDialog;

	@Override
	public void onClick(View v) {
	}

	/** 购物车、tab 变化后由页面调用，子类刷新自己的列表 */
	public void updateViewUI() {
	}

	protected WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	/** 已在显示时只换文字；页面已关闭时不显示，返回 null */
	protected WaitDialog showWaitDialog(int resId) {
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		if (mWaitDialog == null) {
			// The dialog is bound to the activity it was created with, which is why it is cleared
			// together with the view.
			mWaitDialog = DialogHelper.getWaitDialog(activity, resId);
		} else {
			mWaitDialog.setMessage(resId);
		}
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
		return mWaitDialog;
	}

	/** 没有等待框或页面已关闭时什么也不做 */
	protected void hideWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// 视图销毁后异步回调再调 hideWaitDialog 时不再碰已经离开窗口的对话框
		hideWaitDialog();
		// Dropping the reference makes the next showWaitDialog build a new dialog for the current
		// activity.
		mWaitDialog = null;
		super.onDestroyView();
	}
}

package com.fenrorix.food.pay;

import android.view.View;

import com.fenrorix.food.fragment.BaseFragment;

/**
 * 表单页基类。子类在 onCreateView 里自己调用 initViews，基类不调用（否则请求会发两次）。
 */
public abstract class FormFragment extends BaseFragment {

	/** 找到表单控件并绑定提交按钮 */
	public abstract void initViews(View view);
}

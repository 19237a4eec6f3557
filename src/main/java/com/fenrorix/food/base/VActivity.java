package com.fenrorix.food.base;

/**
 * 带布局的 AppCompat 页面：onCreate 里 setContentView(getLayoutId()) →
 * initActionBar(getSupportActionBar()) → init(savedInstanceState)，
 * 布局必须由子类给出。
 */
public abstract class VActivity extends BaseActivity {

	@Override
	protected abstract int getLayoutId();
}

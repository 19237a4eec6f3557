package com.fenrorix.food.fragment;

/**
 * 点菜页里的 tab 列表页：购物车变化时页面通过 updateViewUI 刷新。
 */
public abstract class BaseTabFragment extends BaseFragment {
}

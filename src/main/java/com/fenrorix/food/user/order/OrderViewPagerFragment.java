/*
 * Shows the user's orders as one ViewPager page per OrderTab value, with a row of clickable text
 * tabs above it. Tabs and pages share one index. Clicking a tab sets the pager's current item from
 * the tab's tag, and each page change recolors the tabs through setBtn. Each page is created from
 * its tab's class, with the tab's catalog in its arguments under BUNDLE_KEY_CATALOG.
 */
package com.fenrorix.food.user.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.fragment.BaseFragment;
import com.fenrorix.food.fragment.BaseListFragment;

import java.util.ArrayList;

/**
 * 我的订单：每个OrderTab一页，页内是该tab分类的OrderFragment
 */
public class OrderViewPagerFragment extends BaseFragment {
	String selectedColor = "#8c3310";
	private ViewPager mViewPager;
	/**
	 * Holds the tab views in OrderTab order, so index i is both a tab and a page position.
	 */
	private ArrayList<TextView> titles = new ArrayList<TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_order_viewpager, container, false);
		LinearLayout tabs = (LinearLayout) view.findViewById(R.id.order_tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.order_pager);
		final OrderTab[] orderTabs = OrderTab.values();
		for (int i = 0; i < orderTabs.length; i++) {
			// 标签栏：点击切到对应页
			TextView title = new TextView(getActivity());
			title.setText(orderTabs[i].getTitle());
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 20, 0, 20);
			// The tag holds the index that onClick turns into a page position.
			title.setTag(i);
			title.setOnClickListener(this);
			// Width 0 with weight 1 gives each tab an equal share of the row.
			tabs.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			titles.add(title);
		}
		// FragmentPagerAdapter keeps created pages in the child fragment manager and calls getItem
		// only for a position that has no fragment yet.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// 每页的订单分类放在参数里，BaseListFragment读到mCatalog
				Fragment fragment = Fragment.instantiate(getActivity(), orderTabs[position].getClz().getName());
				Bundle args = new Bundle();
				args.putInt(BaseListFragment.BUNDLE_KEY_CATALOG, orderTabs[position].getCatalog());
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return orderTabs.length;
			}
		});
		// Swipes reach setBtn through this listener, and so do taps, since a setCurrentItem that
		// moves to another page fires onPageSelected.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setBtn(position);
			}
		});
		// The pager starts on page 0 without a selection event, so the first tab is colored here.
		setBtn(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Every tab's tag was set to an Integer in onCreateView, so this unboxing cast holds for
		// each tab.
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

	private void setBtn(int index) {
		for (int i = 0; i < titles.size(); i++) {
			titles.get(i).setTextColor(i == index ? Color.parseColor(selectedColor) : Color.BLACK);
		}
	}
}

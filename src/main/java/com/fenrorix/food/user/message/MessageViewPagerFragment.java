/*
 * Shows a two-tab message screen: tapping a tab swaps the child fragment in R.id.id_content for
 * that tab's MessageFragment and recolors the tab's indicator and title. The lists views, titles
 * and fragments are parallel and indexed by tab number, 0 for system messages and 1 for restaurant
 * messages. onCreateView fills all three before the first setTabSelection(0). Each selection first
 * resets every tab to the normal look, then highlights the chosen one.
 */
package com.fenrorix.food.user.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.fragment.BaseFragment;
import com.fenrorix.food.model.MessageList;

import java.util.ArrayList;

public class MessageViewPagerFragment extends BaseFragment {
    private FragmentManager fragmentManager;
    private MessageFragment fragment;
    /**
     * One fragment per tab: index 0 holds catalog MessageList.CATALOG_MESSAGE and index 1 holds
     * CATALOG_ORDER.
     */
    private ArrayList<MessageFragment> fragments = new ArrayList<MessageFragment>();
    private LinearLayout mTabBtnSystem;
    private LinearLayout mTabBtnRestaurant;
    /**
     * Used both as the selected tab's indicator background and as its title color.
     */
    String selectedColor = "#8c3310";
    String normalColor = "#f8f5f4";
    /**
     * Parallel to titles and fragments. resetBtn reads titles with the indexes of views, so the
     * two lists must keep the same length.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<TextView> titles = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v7_fragment_message, container, false);
        // A view made again for the same fragment starts its tab lists anew.
        views.clear();
        titles.clear();
        fragments.clear();
        // initViews must run before setTabSelection(0), because setBtn indexes views and titles
        // and would throw IndexOutOfBoundsException on empty lists.
        initViews(view);
        fragmentManager = getChildFragmentManager();
        fragments.add(new MessageFragment(MessageList.CATALOG_MESSAGE));
        fragments.add(new MessageFragment(MessageList.CATALOG_ORDER));
        setTabSelection(0);
        return view;
    }

    private void initViews(View view) {
        mTabBtnSystem = (LinearLayout) view.findViewById(R.id.id_tab_bottom_weixin);
        mTabBtnRestaurant = (LinearLayout) view.findViewById(R.id.id_tab_bottom_friend);
        // Passing this compiles only because the BaseFragment type is a View.OnClickListener, so
        // clicks reach onClick below.
        mTabBtnSystem.setOnClickListener(this);
        mTabBtnRestaurant.setOnClickListener(this);
        // Added in tab order, system messages first, so index 0 matches setTabSelection(0).
        views.add(mTabBtnSystem.findViewById(R.id.btn_tab_v1_view));
        views.add(mTabBtnRestaurant.findViewById(R.id.btn_tab_v2_view));

        titles.add((TextView) mTabBtnSystem.findViewById(R.id.btn_tab_v1_title));
        titles.add((TextView) mTabBtnRestaurant.findViewById(R.id.btn_tab_v2_title));
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container id to its index; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.id_tab_bottom_weixin:
                setTabSelection(0);
                break;
            case R.id.id_tab_bottom_friend:
                setTabSelection(1);
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        resetBtn();
        // 开启一个Fragment事务
        fragment = fragments.get(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // replace removes the fragments already in R.id.id_content before adding the chosen one,
        // so only one tab's list is shown at a time.
        transaction.replace(R.id.id_content, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit only schedules the swap on the main thread, so the colors set below change before
        // the new fragment appears.
        transaction.commit();
        setBtn(index);
    }

    /**
     * 清空所有的选择状态
     */
    private void resetBtn() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setBackgroundColor(Color.parseColor(normalColor));
            titles.get(i).setTextColor(Color.parseColor("#000000"));
        }
    }

    private void setBtn(int index) {
        // Example: setBtn(1) after resetBtn leaves tab 0 with a #f8f5f4 background and black
        // title, while tab 1's indicator and title turn #8c3310.
        views.get(index).setBackgroundColor(Color.parseColor(selectedColor));
        titles.get(index).setTextColor(Color.parseColor(selectedColor));
    }
}

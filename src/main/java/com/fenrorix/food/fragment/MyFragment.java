/*
 * Lists the liked menu items of the menu list held statically by RestaurantOrderListActivity,
 * marks those already chosen, and toggles an item in AppContext's shared selection when tapped.
 * onCreateView inflates the layout, builds the list, then registers this fragment in
 * AppConfig.myList. State is shared through AppContext.instance() (currentMenus, reserveMenus,
 * activity) and RestaurantOrderListActivity.currentMenuList. The host must be a
 * RestaurantOrderListActivity, because getActivity() is cast to it.
 */
package com.fenrorix.food.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.adapter.MenuListAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.LikeList;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;

import java.util.ArrayList;

public class MyFragment extends BaseTabFragment implements AdapterView.OnItemClickListener {

    protected static final String TAG = RestaurantFragment.class.getSimpleName();
    public RestaurantOrderListActivity mActivity;
    protected MenuListAdapter mAdapter;
    private ListView mListView;
    private static final String CACHE_KEY_PREFIX = "restaurantlist_";
    View view;

    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    protected int getLayoutRes() {
        return R.layout.v7_menulist_like;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutRes(), container, false);
        initViews(view);
        AppConfig.myList = this;
        return view;
    }



    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new MenuListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Must run before the check below, which needs mActivity set.
        initActivity();
        System.out.println(mActivity+"&&="+RestaurantOrderListActivity.currentMenuList);
        if (mActivity != null && RestaurantOrderListActivity.currentMenuList != null) {
            // Marks as selected each liked item that currentMenus contains (by Menu.equals); items
            // not found keep whatever flag they already had.
            for (int j=0;j<RestaurantOrderListActivity.currentMenuList.likeList.getMenuList().size();j++) {

                if (AppContext.instance().currentMenus.contains(RestaurantOrderListActivity.currentMenuList.likeList.getMenuList().get(j))) {
                    RestaurantOrderListActivity.currentMenuList.likeList.getMenuList().get(j).isSelected = true;
                }
            }
            // Data is set only when both the activity and the static menu list exist; otherwise
            // the adapter keeps its current data.
            mAdapter.setData(RestaurantOrderListActivity.currentMenuList.likeList.getMenuList());
        }
        mAdapter.updateUI();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Menu menu = (Menu) mAdapter.getItem(i);
            System.out.println("menuId==" + menu.getMenuID() + "isSelected==" + menu.isSelected);
        }

    }
    LikeList likelist;
    /**
     * Replaces the adapter data as given, without the selection marking done in initViews.
     */
    public void resetViewData(ArrayList<Menu> list) {
        mAdapter.setData(list);

     }

    /**
     * Either branch publishes mActivity as AppContext.instance().activity; the first call casts
     * the host, throwing ClassCastException for any other activity type.
     */
    public void initActivity() {
        if (mActivity == null) {
            mActivity = (RestaurantOrderListActivity) getActivity();
            AppContext.instance().activity = mActivity;
        } else {
            AppContext.instance().activity = mActivity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly, with no header offset.
        Menu menu = (Menu) mAdapter.getItem(position);
        System.out.println(menu.getMenuID() + "menu is selected" + menu.isSelected);
        if (menu == null)
            return;
        if (mActivity == null) {
            mActivity = (RestaurantOrderListActivity) getActivity();
        }
        // Toggles membership: a menu not yet chosen is added to both currentMenus and
        // reserveMenus; a chosen one goes through removeMenu.
        if (!AppContext.instance().isHaveMenu(menu)) {
            AppContext.instance().currentMenus.add(menu);
            AppContext.instance().reserveMenus.add(menu);
        } else {
            AppContext.instance().removeMenu(menu);
        }
        // The activity's tip UI is refreshed after every toggle, in either direction.
        mActivity.updateMenuTipUI();

        // After the toggle, a still-selected menu reads the tapped row's window position and
        // visible rect; a deselected one calls mActivity.over().
        if (Menu.isHaveSelected(menu, AppContext.instance().currentMenus)) {
            int[] startLocation = new int[2];
            view.getLocationInWindow(startLocation);
            Rect r = new Rect();
            view.getLocalVisibleRect(r);
            // Gives a value in [70, 190); for example Math.random() = 0.5 gives 60 + 70 = 130.
            float speed = Float.valueOf(Double.toString(Math.random() * 120)) + 70;
            float startLeft = startLocation[0];
            // Window y of the row minus its visible height; a row at y 400 with 120 px visible
            // gives 280.
            float startTop = startLocation[1] - r.height();
        }else{
            mActivity.over();
        }

        System.out.println("-------------------");
             for(int i=0;i<mAdapter.getCount();i++){
                Menu item = (Menu)mAdapter.getItem(i);
                 System.out.println("menuId=="+item.getMenuID()+"isSelected=="+item.isSelected);
             }

            // Redraws the list so the changed isSelected flags show; the loops around it print
            // item states before and after.
            updateViewUI();

        System.out.println("xxxxxxxxxxxxxxxxxxx");
        for(int i=0;i<mAdapter.getCount();i++){
            Menu item = (Menu)mAdapter.getItem(i);
            System.out.println("menuId=="+item.getMenuID()+"isSelected=="+item.isSelected);
        }

        for(int i=0;i<AppContext.instance().currentMenus.size();i++){
            Menu item = AppContext.instance().currentMenus.get(i);
            System.out.println("menuId=="+item.getMenuID()+"isSelected=="+item.isSelected);
        }
    }


    /**
     * Overrides the BaseTabFragment hook, which here only redraws the adapter.
     */
    @Override
    public void updateViewUI(){
        mAdapter.updateUI();
    }
}

/*
 * Fills the base list screen with the user's menu orders. Each hook supplies one part:
 * MenuOrderAdapter builds the rows, "order_list" prefixes the cache key, and MenuOrderList parses
 * responses and restores cached data. Pages are requested through PayApi using the logged-in uid
 * and the current catalog and page. The reply goes to the base class's mHandler.
 */
package com.fenrorix.food.user.order;

import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.api.remote.PayApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.fragment.BaseListFragment;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.MenuOrder;
import com.fenrorix.food.model.MenuOrderList;
import com.fenrorix.food.ui.UIHelper;

import java.io.InputStream;
import java.io.Serializable;

public class OrderFragment extends BaseListFragment {
    protected static final String TAG = OrderFragment.class.getSimpleName();

    private static final String CACHE_KEY_PREFIX = "order_list";

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new MenuOrderAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected ListEntity parseList(InputStream is) throws Exception {
        return MenuOrderList.parse(is);
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        // The cached Serializable is cast straight to MenuOrderList; any other type throws
        // ClassCastException.
        return ((MenuOrderList) seri);
    }

    @Override
    protected void sendRequestData() {
       PayApi.getUserMenuOrders(AppContext.instance().getLoginUid(), mCatalog, mCurrentPage, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked position is shifted down by one before reading the adapter, so a tap at list
        // position 1 opens adapter item 0. A null item opens nothing.
        MenuOrder menuOrder = (MenuOrder) mAdapter.getItem(position - 1);
        if (menuOrder != null)
            UIHelper.showMenuOrderDetail(view.getContext(), String.valueOf(menuOrder.getOrderID()));
    }
}

/*
 * Plugs MenuList into BaseListFragment as the list entity, parsed from a stream or restored from a
 * cached Serializable, under the cache prefix "post_list". getListAdapter returns null and
 * sendRequestData is empty, so this class supplies no adapter and starts no request itself. Item
 * clicks subtract one from the position before reading the adapter.
 */
package com.fenrorix.food.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.model.ListEntity;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.MenuList;

import java.io.InputStream;
import java.io.Serializable;

public class OrderFragment extends BaseListFragment {

    protected static final String TAG = OrderFragment.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "post_list";

    @Override
    protected ListBaseAdapter getListAdapter() {
        return null;
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    @Override
    protected ListEntity parseList(InputStream is) throws Exception {
        // Parsing is delegated entirely to MenuList.parse.
        final MenuList list = MenuList.parse(is);
        return list;
    }

    @Override
    protected ListEntity readList(Serializable seri) {
        // A cached object of any type other than MenuList throws ClassCastException here.
        return ((MenuList) seri);
    }

    @Override
    protected void sendRequestData() {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 would read index -1.
        Menu menu = (Menu) mAdapter.getItem(position - 1);

    }
}

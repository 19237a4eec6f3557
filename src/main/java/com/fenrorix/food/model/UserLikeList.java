/*
 * Builds a list of Menu entries from a JSON response stream: the whole stream is read into a
 * string, logged, parsed as an object, and each element of its "result" array is handed to
 * Menu.parse in order. restaurant, tagLists and topTagData are public fields that parse leaves
 * untouched.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserLikeList extends Entity implements ListEntity {

    public final static int CATALOG_ALL = 2;
    public final static int CATALOG_HOT = 1;
    public final static int CATALOG_INTEGRATION = 2;
    public final static int CATALOG_SOFTWARE = 3;

    private int catalog; // 汇总
    private int menuCount;
    private int pageSize; // 页大小

    /**
     * Each parse call fills its own instance's list.
     */
    public ArrayList<Menu> menuList = new ArrayList<Menu>();

    public Restaurant restaurant;

    public ArrayList<MenuTagListEntity> tagLists = new ArrayList<MenuTagListEntity>();
    public ArrayList<ArrayList<MenuTagListEntity>> topTagData = new ArrayList<ArrayList<MenuTagListEntity>>();


    public static UserLikeList likeList;

    public ArrayList<Menu> getMenuList() {
        return menuList;
    }

    private static final long serialVersionUID = 1067118838408833362L;

    /**
     * Malformed JSON or a missing "result" throws JSONException to the caller.
     */
    public static UserLikeList parse(InputStream is) throws IOException,
            AppException, JSONException {
        UserLikeList likeList = new UserLikeList();

        String response = inputStream2String(is);
        System.out.println("response=" + response);

        JSONArray ja = UserLikeList.getJSON(response).getJSONArray("result");

        System.out.println("ja===" + ja);

        // An empty "result" array yields an empty menuList rather than an error.
        for (int i = 0; i < ja.length(); i++) {

            Menu menu = Menu.parse(ja.getJSONObject(i));
            likeList.getMenuList().add(menu);
        }
        return likeList;

    }

    /**
     * Returns menuList itself, not a copy, so callers using the ListEntity view can change it.
     */
    @Override
    public List<Menu> getList() {
        return menuList;
    }

}

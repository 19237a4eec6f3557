/*
 * Parses a restaurant menu page into a MenuList holding the top menus, the full menu list
 * (allMenuLists), the tag tree, taste names, the restaurant, type IDs and a tag count. Two pieces
 * of state are static and shared: the likeList field, and AppConfig.allMenu, which
 * parse(JSONArray) resets on every call. Because parse(InputStream) calls parse(JSONArray) first
 * for "top_menus" and then for "menus", AppConfig.allMenu ends up built from "menus".
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuList extends Entity implements ListEntity {

    public final static int CATALOG_HOT = 1;
    /**
     * CATALOG_ALL and CATALOG_INTEGRATION share the value 2, so the two cannot be told apart by
     * value.
     */
    public final static int CATALOG_ALL = 2;
    public final static int CATALOG_INTEGRATION = 2;
    public final static int CATALOG_SOFTWARE = 3;
    private static final long serialVersionUID = 1067118838408833362L;
    /**
     * Static, so every MenuList shares it; each parse(InputStream) replaces it.
     */
    public static LikeList likeList;
    public Restaurant restaurant;
    public MenuList allMenuLists;
    private int catalog;
    private int pageSize;
    private int menuCount;
    private ArrayList<Integer> types;
    private int tagNumbers;
    public ArrayList<Menu> menuList = new ArrayList<Menu>();
    public ArrayList<MenuTagListEntity> tagLists = new ArrayList<MenuTagListEntity>();
    public ArrayList<ArrayList<MenuTagListEntity>> topTagData = new ArrayList<ArrayList<MenuTagListEntity>>();
    private String all_taste_names = "";

    public MenuList() {

    }

    public ArrayList<Menu> getMenuList() {
        return this.menuList;
    }

    public static MenuList parse(InputStream inputStream) throws IOException, AppException, JSONException {
        MenuList menuList = new MenuList();
        // Reset before parsing, so a failure leaves an empty LikeList rather than the previous
        // page's likes.
        likeList = new LikeList();
        String response = inputStream2String(inputStream);
        System.out.println("response=" + response);
        JSONObject jsonObject = null;
        JSONArray ja;
        JSONArray likeMenus;
        ArrayList<Integer> types = new ArrayList<Integer>();
        try {
            jsonObject = getJSON(response);

            ja = jsonObject.getJSONArray("top_menus");
            likeMenus = jsonObject.getJSONArray("likeMenus");
            System.out.println("likemenus====" + likeMenus);
            JSONObject restaurantObject = jsonObject.getJSONObject("restaurant");
            // Replaces the instance built above; if a key read before this line is missing, the
            // caller gets that empty instance instead.
            menuList = MenuList.parse(ja);
            menuList.topTagData = MenuTagListEntity.parse(jsonObject);
            menuList.all_taste_names = jsonObject.getString("all_taste_names");
            menuList.restaurant = Restaurant.parse(restaurantObject);
            // Must run after the "top_menus" parse, because this call rebuilds AppConfig.allMenu
            // from the full list.
            menuList.allMenuLists = MenuList.parse(jsonObject.getJSONArray("menus"));
            likeList = LikeList.parse(likeMenus);
            menuList.setTagNumbers(StringUtils.toInt(jsonObject.getString("tagNumbers")));

            ja = jsonObject.getJSONArray("types");
            // Each element is turned into a string and then into an int, so both 3 and "3" become
            // 3.
            for (int i = 0; i < ja.length(); i++) {
                types.add(StringUtils.toInt(String.valueOf(ja.get(i))));
            }
            menuList.setTypes(types);

            for (int i = 0; i < menuList.topTagData.size(); i++) {
                ArrayList<MenuTagListEntity> tree = menuList.topTagData.get(i);
            }

        } catch (JSONException e) {
            // Fields after the first missing key keep their defaults: without "likeMenus", for
            // example, the result has no menus, restaurant or types.
            e.printStackTrace();
        }

        return menuList;
    }

    private void setTypes(ArrayList<Integer> types) {
        this.types = types;
    }

    public ArrayList<Integer> getTypes() {
        return this.types;
    }

    private void setTagNumbers(int tagNumbers) {
        this.tagNumbers = tagNumbers;
    }

    public int getTagNumbers() {
        return tagNumbers;
    }

    @Override
    public List<Menu> getList() {
        return menuList;
    }

    public void setAllTasteNames(String names) {
        this.all_taste_names = names;

    }

    public String getAllTasteNames() {
        return this.all_taste_names;
    }

    /**
     * 解析菜单列表，同时重建 AppConfig.allMenu（去除同名菜品）
     *
     * @param ja
     * @return
     */
    public static MenuList parse(JSONArray ja) {
        AppConfig.allMenu = new ArrayList<Menu>();
        Menu menu = new Menu();
        MenuList currentMenuList = new MenuList();
        for (int i = 0; i < ja.length(); i++) {
            menu = new Menu();
            try {
                menu = Menu.parse(ja.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            currentMenuList.getMenuList().add(menu);
            AppConfig.allMenu.add(menu);
            // Stops before the last index, so the menu just added is compared only with earlier
            // entries and never with itself.
            for (int j = 0; j < AppConfig.allMenu.size() - 1; j++) {
                if (AppConfig.allMenu.get(j).getMenuName().equals(menu.getMenuName())) {
                    System.out.println("去除同名菜品");
                    AppConfig.allMenu.remove(j);
                }
            }

        }
        for (int i = 0; i < AppConfig.allMenu.size(); i++) {
        }

        return currentMenuList;
    }
}

/*
 * Builds a list of menus from a JSON array of liked items. parse replaces the static menuList with
 * a new list, then parses each element with Menu.parse and appends it. Because menuList is static,
 * every LikeList instance, through both getMenuList and getList, sees the list from the latest
 * parse call.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 喜爱列表实体
 */
public class LikeList extends Entity implements ListEntity {

	public final static int CATALOG_HOT = 1;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_ALL = 2;
	public final static int CATALOG_SOFTWARE = 3;
	private static final long serialVersionUID = 1067118838408833362L;

	public static LikeList likeList;

	private int catalog;

	public ArrayList<Menu> getMenuList() {
		return menuList;
	}

	// 辅助信息
	private int menuCount;// 单品页面总数
	private int pageSize;// 每页大小
	public Restaurant restaurant;// 餐馆信息
	public ArrayList<MenuTagListEntity> tagLists = new ArrayList<MenuTagListEntity>();// 菜品分类列表(一页)
	public static ArrayList<Menu> menuList;// 菜品列表(一页)！！
	public ArrayList<ArrayList<MenuTagListEntity>> topTagData = new ArrayList<ArrayList<MenuTagListEntity>>();// 餐馆页面的三个tag列表！！

	public static LikeList parse(JSONArray likeArray)
			throws IOException, AppException, JSONException {
		menuList = new ArrayList<Menu>();
		LikeList likeList = new LikeList();
		Menu menu;
		for (int i = 0; i < likeArray.length(); i++) {
			// If Menu.parse throws, the exception is printed and the empty Menu created here is
			// appended instead. The result thus keeps one entry per array element.
			menu = new Menu();
			try {
				System.out.println("like===="+likeArray);
				menu = Menu.parse(likeArray.getJSONObject(i));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			likeList.getMenuList().add(menu);
		}

		return likeList;
	}

	@Override
	public List<Menu> getList() {
		return menuList;
	}
}

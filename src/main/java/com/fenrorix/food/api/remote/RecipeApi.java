/*
 * Wraps restaurant, menu, recipe, comment, like, notice and cook-application endpoints as static
 * calls. Most of them fill a RequestParams and pass it with the caller's handler to ApiHttpClient.
 * No method returns data; responses reach only the handler. Paging follows two conventions: most
 * list calls take a zero-based page, send page+1 and set offset to DEF_PAGE_SIZE. getFoodByRid,
 * searchRestaurantFoodByName, searchRestaurantByName and getCommentList send page unchanged, and
 * getFoodById uses pageIndex and pageSize. postRecipeData, applyRecipeUser and updateRecipeUser
 * work on a RequestParams the caller has already built.
 */
package com.fenrorix.food.api.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppContext;

/**
 * 开放接口
 */
public class RecipeApi extends BaseApi {
	/**
	 * 获得首页的餐厅分类
	 * 
	 * @param handler
	 */
	public static void getReceiptHomeCats(
			AsyncHttpResponseHandler handler) {
		// An empty RequestParams is still passed, so the GET carries no query fields.
		RequestParams params = new RequestParams();

		ApiHttpClient.get("Api_Restaurant/listRestaurantCats/", params, handler);
	}

	/**
	 * 通过ID 获得菜谱
	 * 
	 * @param id
	 * @param handler
	 */
	public static void getRecipeInfoById(int id,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("recipe_id", id);
		System.out.println(params);
		
		ApiHttpClient.get("Api_Restaurant/get_recipe_info/", params, handler);
	}

	/**
	 * 获得最新的菜谱列表
	 * 
	 * @param page
	 *            页面 0开始
	 * @param handler
	 */
	public static void getRecipeList(int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// page 0 becomes 1 on the wire. offset is DEF_PAGE_SIZE rather than a value derived from
		// page, so only page moves between requests.
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient
				.get("Api_Restaurant/list_lastest_recipes/", params, handler);
	}

	/**
	 * 获得分类下的餐厅列表
	 * 
	 * @param catId
	 * @param page
	 * @param handler
	 */
	public static void getRecipeCatRestaurantList(int catId,int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The category id goes out under the mixed-case key catID, unlike the lower-case keys used
		// elsewhere.
		params.put("catID", catId);
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/listRestaurantByCat/", params, handler);
	}

	/**
	 * 获得餐厅的菜谱列表
	 * 
	 * @param rid
	 * @param page
	 * @param handler
	 */
	public static void getRecipesListByRestaurant(int rid,int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/list_recipes_by_restaurant/", params,
				handler);
	}

	/**
	 * 获取餐厅的列表
	 * 
	 * @param location
	 * @param page
	 * @param handler
	 */
	public static void getRestaurantList(String location, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// location is a free string passed through untouched; the paging follows the same +1 rule.
		params.put("location", location);
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		ApiHttpClient.get("Api_Restaurant/listRestaurant/", params, handler);
	}

	
	/**
	 * 申请菜谱
	 * 
	 * @param params
	 * @param handler
	 */
	public static void postRecipeData(RequestParams params,
			AsyncHttpResponseHandler handler) {
		// The caller's params are posted exactly as built; nothing, not even uid, is added here,
		// unlike applyRecipeUser.
		ApiHttpClient.post("Api_Restaurant/recipe_apply/", params, handler);
	}

	/**
	 * 搜索餐厅
	 * 
	 * @param keyword
	 * @param location
	 * @param ip
	 * @param page
	 * @param handler
	 */
	public static void searchRestaurantList(String keyword, String location,
			String ip, int page, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("location", location);
		// keyword, location and ip are all strings sent as given; page is then shifted by one, so
		// page 2 goes out as 3.
		params.put("ip", ip);
		
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		
		ApiHttpClient.get("Api_Restaurant/searchRestaurant/", params, handler);
	}
	
	/**
	 * 搜索菜
	 * @param keyword
	 * @param rid
	 * @param page
	 * @param handler
	 */
	public static void searchMenu(String keyword, int rid, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		params.put("rid", rid);
		params.put("page", page+1);
		params.put("offset", DEF_PAGE_SIZE);
		
		ApiHttpClient.get("Api_Restaurant/searchMenu/", params, handler);
	}
	/**
	 * 获得餐厅详情
	 * @param rid
	 * @param handler
	 */
	public static void getRestaurantById(int rid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		// This lookup uses the Admin_Api/ prefix, not Api_Restaurant/ as the neighbouring calls
		// do.
		ApiHttpClient.get("Admin_Api/getRestaurantById/", params, handler);
	}
	/**
	 * 获得菜详情
	 * @param menuID
	 * @param handler
	 */
	public static void getMenuInfoById(int menuID,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("menu_id", menuID);
		ApiHttpClient.get("Api_Restaurant/getMenuById/", params, handler);
	}
	
	/**
	 * 获得所有的菜
	 * 
	 * @param rid
	 * @param handler
	 */
	public static void getFoodByRid(int rid, int page, int offset,
			String orderType, String orderKey,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		// page and offset are sent exactly as passed, with no +1 shift, so the caller chooses
		// both; orderType and orderKey pass through as strings.
		params.put("page", page);
		params.put("offset", offset);
		params.put("orderType", orderType);
		params.put("orderKey", orderKey);
		// The path uses the action/api/ prefix and has no trailing slash, unlike the
		// Api_Restaurant/ calls.
		ApiHttpClient.get("action/api/getFoodByRid", params, handler);
	}

	/**
	 * 按类型分页获得菜
	 * 
	 * @param type
	 * @param pageIndex
	 * @param handler
	 */
	public static void getFoodById(String type, int pageIndex,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Field names differ here: pageIndex is sent unshifted and pageSize carries DEF_PAGE_SIZE.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", DEF_PAGE_SIZE);
		ApiHttpClient.get("action/api/getFoodById", params, handler);
	}

	/**
	 * 餐厅ID，关键字
	 * 
	 * @param rid
	 * @param keyword
	 * @param handler
	 */
	public static void searchRestaurantFoodByName(int rid, String keyword,
			int page, int offset, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("keyword", keyword);
		// page and offset are caller-supplied and unshifted, as in getFoodByRid.
		params.put("page", page);
		params.put("offset", offset);
		ApiHttpClient
				.get("action/api/searchRestaurantFoodByName", params, handler);
	}

	/**
	 * 按名称搜索餐厅
	 * 
	 * @param keyword
	 * @param page
	 * @param offset
	 * @param handler
	 */
	public static void searchRestaurantByName(String keyword, int page,
			int offset, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("keyword", keyword);
		// Same paging as searchRestaurantFoodByName: both numbers are sent as given.
		params.put("page", page);
		params.put("offset", offset);
		ApiHttpClient.get("action/api/searchRestaurantByName", params, handler);
	}

	public static void getOrderList(int restaurantID,
			AsyncHttpResponseHandler handler) {
	}
	public static void getAllOrderMenus(int uid, String restaurantID,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// restaurantID is a String here, unlike the int rid used elsewhere, and goes out under
		// rid.
		params.put("rid", restaurantID);
		params.put("uid",uid);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/listRestaurantMenus/", params, handler);
	}

	public static void getLikedMenus(int restaurantID, int uId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("rid", restaurantID);
		params.put("uid", uId);
		ApiHttpClient.get("Api_Restaurant/listUserRestaurantLikeMenus/", params, handler);		
	}

	public static void publicComment(int id, int uid, String content,
			AsyncHttpResponseHandler handler) {
		System.out.println("publicComment=====");
		RequestParams params = new RequestParams();
		// The target is sent under the generic key id, the same key getCommentList uses to read
		// comments back.
		params.put("id", id);
		params.put("uid", uid);
		params.put("content", content);
		ApiHttpClient.post("Api_Restaurant/post_comment/", params, handler);		
	}
/**
 * 获得菜的留言板
 * @param id
 * @param page
 * @param handler
 */
	public static void getCommentList(int id, int page,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// page is sent unshifted, unlike getRecipeList, while offset is still DEF_PAGE_SIZE.
		params.put("page", page);
		params.put("offset", DEF_PAGE_SIZE);
		ApiHttpClient.get("Api_Restaurant/list_comment/", params, handler);		
	}
	public static void postMenuLike(int menuId, int uid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// menuId goes out under id, and the like is a POST with uid.
		params.put("id", menuId);
		params.put("uid", uid);
		ApiHttpClient.post("Api_Restaurant/post_menu_like/", params, handler);	
	}
	public static void getNewNotice(int uid,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// This notice request uses the Api_Admin/ prefix with only uid.
		ApiHttpClient.get("Api_Admin/getNewNotice/", params, handler);
	}
	/**
	 * 申请厨师
	 * @param params
	 * @param handler
	 */
	public static void applyRecipeUser(RequestParams params,
			AsyncHttpResponseHandler handler) {
		// The logged-in uid from AppContext is put into the caller's own RequestParams, so that
		// object is changed by this call.
		params.put("uid", AppContext.instance().getLoginUid());
		ApiHttpClient.post("Api_User/cooker_apply/", params, handler);	
	}
	/**
	 * 更改厨师信息
	 * @param params
	 * @param handler
	 */
	public static void updateRecipeUser(RequestParams params,
			AsyncHttpResponseHandler handler) {
		// No uid is added here, so the caller's params must already carry every field the update
		// needs.
		ApiHttpClient.post("Api_User/update_cooker_info/", params, handler);	
	}

}

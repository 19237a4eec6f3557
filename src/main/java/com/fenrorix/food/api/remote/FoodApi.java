/*
 * Static wrappers for the food ordering server's endpoints. Each one builds a RequestParams, fills
 * in query fields and hands a relative path plus the caller's response handler to ApiHttpClient,
 * so results arrive in that handler. Reads are sent as GET, while comments and likes are sent as
 * POST. Paged listings differ: some add 1 to a zero-based page and others send the page as given;
 * most send DEF_PAGE_SIZE from BaseApi as offset.
 */
package com.fenrorix.food.api.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;

public class FoodApi extends BaseApi {

	public static void getAppVersion(int os_type,AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// The request carries no parameters.
		ApiHttpClient.get("V/version/", params, handler);
	}
	
	public static void getSplashData(AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		ApiHttpClient.get("Api/list_system_data/", params, handler);
	}

	public static void getMobileKey(AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// This call goes through the underlying client with the full AppConfig.AUTH_URL, instead
		// of a relative path passed to ApiHttpClient.get.
		ApiHttpClient.getHttpClient().get(AppConfig.AUTH_URL, params, handler);
	}
	
	//获取收藏列表数据点赞总数
    public static void getLikeList(int user_id,int page, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", user_id);
        // The server counts pages from 1, so a zero-based page 0 goes out as 1.
        params.put("page", page+1);
        ApiHttpClient.get("Api_Restaurant/listUserLikeMenus/", params, handler);
    }
	
	public static void getAllAds(AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// Same list_system_data action as getSplashData, but under the Api_Admin prefix and with
		// no parameters.
		ApiHttpClient.get("Api_Admin/list_system_data/", params, handler);
		
	}
	
	//获取单条消息接口
	public static void getMessageInfoById(int mid, AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		params.put("mid", mid);
		// Only mid and offset are sent, to the restaurant listing endpoint; the params are also
		// printed to standard output.
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/listRestaurant/", params, handler);
	}
	
	//搜索接口
	public static void searchRestaurantMenusByKeyword(String rid,String keyword, AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// Searches the menus of one restaurant, with rid sent as a string; no paging fields are
		// sent.
		params.put("rid", rid);
		params.put("keyword", keyword);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/searchRestaurantMenusByKeyword/", params, handler);
		
	}
	//消息列表
	public static void getMessageList(int catalog,String uid, int page,AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// The catalog argument goes out under the key uid and the uid argument under ip; the page
		// is shifted by one as in the other listings.
		params.put("uid", catalog);
		params.put("ip", uid);
		params.put("page", page+1); // 因为页数从1开始，所以这里要加1
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/listRestaurant/", params, handler);
	}
	
	//用户消息列表
	public static void getUserMessageList(int user_id,int catalog,int page, AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		params.put("uid", user_id);//用户ID
		params.put("page", page+1); // 因为页数从1开始，所以这里要加1
		params.put("offset", DEF_PAGE_SIZE);
		System.out.println(params);
		ApiHttpClient.get("Api_Restaurant/listRestaurant/",params, handler);
	}
	
	//餐馆列表
		public static void getRestaurantList(String location, int page,AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			params.put("location", location);
			params.put("page", page+1); // 因为页数从1开始，所以这里要加1
			params.put("offset", DEF_PAGE_SIZE);
			ApiHttpClient.get("Api_Restaurant/listRestaurant/",params, handler);
		}
		
	//获取系统配置信息
	public static void getRestaurantSystemInfo(String rid,AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		// The restaurant ID is sent under the key location.
		params.put("location", rid);
		ApiHttpClient.get("Api_Restaurant/getSystemConfigInfo/",params, handler);
	}

    public static void searchRestaurantList(String keyword, String location, String uid, int page,AsyncHttpResponseHandler handler) {
	    // Keyword search for restaurants by location; page 0 is sent as 1, with DEF_PAGE_SIZE as
	    // offset.
	    final RequestParams params = new RequestParams();
	    params.put("keyword", keyword);
	    params.put("location", location);
	    params.put("ip", uid);
	    params.put("page", page+1); // 因为页数从1开始，所以这里要加1
	    params.put("offset", DEF_PAGE_SIZE);
	    ApiHttpClient.get("Api_Restaurant/searchRestaurant/", params, handler);
    }

    public static void searchMenu(String keyword, int restaurantID, int page, AsyncHttpResponseHandler handler) {
        final RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        // restaurantID goes out as rid, and the page is shifted to 1-based.
        params.put("rid", restaurantID);
        params.put("page", page+1); // 因为页数从1开始，所以这里要加1
        params.put("offset", DEF_PAGE_SIZE);
        ApiHttpClient.get("Api_Restaurant/searchMenu/", params, handler);
    }

    public static void getRestaurantById(int restaurant_id,AsyncHttpResponseHandler handler){
		final RequestParams params = new RequestParams();
		params.put("rid", restaurant_id);
		// Unlike most calls here, this one uses the Admin_Api path prefix.
		ApiHttpClient.get("Admin_Api/getRestaurantById/",params, handler);
	}

	public static void getMenuInfoById(int menuID, AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		params.put("menu_id", menuID);
		ApiHttpClient.get("Api_Restaurant/getMenuById/",params, handler);
	}
	
	//通过餐馆ID获取菜单信息
	public static void getFoodByRid(
			int rid,
			int page, 
			int pageSize, 
			String orderType, 
			String keyWord,
			AsyncHttpResponseHandler handler) {
		// Page and page size are sent exactly as given, so the caller supplies the numbering the
		// server expects; orderKey carries the search string.
		final RequestParams params = new RequestParams();
		params.put("rid", rid);
		params.put("page", page);
		params.put("offset", pageSize);
		params.put("orderType", orderType);
		params.put("orderKey", keyWord);//搜索字符串
		
		ApiHttpClient.get("action/api/getFoodByRid", params, handler);
	}
	
	//通过Tag获取菜单信息
	public static void getFoodById(
			String type,
			int pageIndex,
			AsyncHttpResponseHandler handler) {
		// Sends pageIndex and pageSize instead of the page and offset keys used by the other
		// listings.
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", DEF_PAGE_SIZE);
		
		ApiHttpClient.get("action/api/getFoodById", params, handler);
	}
	
	//搜索某餐厅某单品信息
		public static void searchRestaurantFoodByName(
				int rid, String keyword,
				int page, 
				int pageSize, 
				AsyncHttpResponseHandler handler) {
			// The page is not shifted here, unlike in searchRestaurantList.
			final RequestParams params = new RequestParams();
			params.put("rid", rid);
			params.put("keyword", keyword);
			params.put("page", page);
			params.put("offset", pageSize);
			
			ApiHttpClient.get("action/api/searchRestaurantFoodByName", params, handler);
		}
		
	//搜索餐厅
		public static void searchRestaurantByName(
				String keyword,
				int page, 
				int pageSize, 
				AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			params.put("page", page);
			params.put("offset", pageSize);
			
			ApiHttpClient.get("action/api/searchRestaurantByName", params, handler);
		}
	
		
		//获取菜单订单列表
		public static void getOrderList(
				int restaurantID, 
				AsyncHttpResponseHandler handler) {
			
		}
		
		public static void getAllOrderMenus(
				int uId, 
				String rid, 
				AsyncHttpResponseHandler handler) {
			// Lists the menus of restaurant rid for user uId; the params are printed to standard
			// output first.
			final RequestParams params = new RequestParams();
			params.put("rid", rid);
			params.put("uid", uId);
			System.out.println(params);
			ApiHttpClient.get("Api_Restaurant/listRestaurantMenus/",params, handler);
			
		}

		public static void getLikedMenus(
				int restaurantID, 
				int tag, 
				AsyncHttpResponseHandler handler){
			RequestParams params = new RequestParams();
			// Only rid and the logged-in uid from AppContext are sent.
			params.put("rid", restaurantID);
			params.put("uid", AppContext.instance().getLoginUid());
			ApiHttpClient.get("Api_Restaurant/listUserRestaurantLikeMenus/", params, handler);
		}
		
		//发布评论
		public static void publicComment(int type, int id, int uid,
				String msg, AsyncHttpResponseHandler handler) {
			System.out.println("publicComment=====");
			// The request body holds id, uid and content.
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("uid", uid);
			params.put("content", msg);
			ApiHttpClient.post("Api_Restaurant/post_comment/", params,
					handler);
		}
		
		//发布某餐馆某菜品的评论
		public static void publicMenuComment(int id, int uid,
				String msg, AsyncHttpResponseHandler handler) {
			System.out.println("publicComment=====");
			// Same endpoint and body as publicComment.
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("uid", uid);
			params.put("content", msg);
			ApiHttpClient.post("Api_Restaurant/post_comment/", params,
					handler);
		}

		//获取评论
		public static void getCommentList(int id,int page,AsyncHttpResponseHandler handler){
			RequestParams params = new RequestParams();
			params.put("id", id);
			// The page is sent unchanged, so comment pages use whatever numbering the caller
			// passes.
			params.put("page", page);
			params.put("offset", DEF_PAGE_SIZE);
			ApiHttpClient.get("Api_Restaurant/list_comment/", params,
		    handler);
		}
		
		//点赞
		public static void postMenuLike(int id,int uid,AsyncHttpResponseHandler handler){
			// A POST carrying the menu id and the user uid.
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("uid", uid);
			ApiHttpClient.post("Api_Restaurant/post_menu_like/", params,
		    handler);
		}

		// 获取新消息
		public static void getNewNotice(int uid, AsyncHttpResponseHandler handler) {
			// Asks the admin API for new notices for user uid.
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			ApiHttpClient.get("Api_Admin/getNewNotice/", params,
					handler);
		}
}

/*
 * Stand-in for the app's server (the API behind ApiHttpClient.API_URL: the paths of
 * food/api/remote/*.java) and for the outside services the app reaches: the licence check
 * (/www/auth.php, always refuses), WeChat OAuth (/sns/oauth2/access_token, /sns/userinfo),
 * Weibo users/show (/2/users/show.json) and the SMS gateway (a log line on stderr only).
 * Own code on the JDK HttpServer; restaurants, menus, ads, cooks and recipes come from
 * stubs/server/seed.json at every start, everything else (users, SMS codes, likes, comments,
 * orders, messages, uploads) lives in memory. Pictures named in the seed are served as plain
 * coloured PNGs under /pic/, uploads are served back under /upload/.
 *
 * Formats this stand-in fixes where the first commit leaves them open:
 * create_menu_order: menus, numbers, menu_prices, menu_units are ","-separated per cart line,
 * menu_tastes and menu_remarks ";"-separated (a line's tastes are joined by ",");
 * user_apply_back_menu: fk_menus ","-separated menu ids, units the matching ","-separated unit
 * names (empty: the dish's first line), each named line goes back whole;
 * getNewNotice: result {"atmeCount": unread messages}.
 * Orders: status / pay_status 1/1 unpaid, 2/2 cash order waiting for the restaurant, 3/3 paid;
 * the pay order status 1 wait, 2 paid. New users get seed "gift_money".
 */
package com.fenrorix.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodServer {

	private final HttpServer http;
	private final JSONObject seed;
	private final Map<Integer, JSONObject> restaurants = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> menus = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> cooks = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> recipes = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();     // newest first
	private final List<JSONObject> messages = new ArrayList<JSONObject>();   // newest first
	private final Map<String, String> codes = new HashMap<String, String>();    // mobile -> SMS code
	private final Set<String> verified = new HashSet<String>();                 // mobiles that passed getCodeState
	private final Map<String, String> tokens = new HashMap<String, String>();   // WeChat access_token -> openid
	private final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>();          // uid -> menu ids
	private final Map<Integer, List<JSONObject>> comments = new HashMap<Integer, List<JSONObject>>(); // menu or recipe id
	private final Map<String, Req.Upload> uploads = new HashMap<String, Req.Upload>();
	private final Random random = new Random();
	private int nextId = 1000;   // new rows; seed ids stay below (menus and recipes share comment ids)
	private String base = "";    // "http://host:port/" of the request being handled

	private FoodServer(int port, JSONObject seed) throws IOException, JSONException {
		this.seed = seed;
		for (JSONObject o : rows(seed, "restaurants"))
			restaurants.put(o.getInt("pk_restaurant"), o);
		for (JSONObject o : rows(seed, "menus"))
			menus.put(o.getInt("pk_menu"), o);
		for (JSONObject o : rows(seed, "cooks"))
			cooks.put(o.getInt("pk_cooker"), o);
		for (JSONObject o : rows(seed, "recipes")) {
			// 用料、步骤、贴士按 app 发送的样子存成 JSON 文本
			o.put("materials", o.getJSONArray("materials").toString());
			o.put("makes", o.getJSONArray("makes").toString());
			o.put("tips", o.getJSONArray("tips").toString());
			recipes.put(o.getInt("pk_recipe"), o);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				exchange(ex);
			}
		});
		http.start();
	}

	/** Starts on the port (0: any free port) with the seed file stubs/server/seed.json or -Dfoodserver.seed. */
	public static FoodServer start(int port) {
		try {
			File file = new File(System.getProperty("foodserver.seed", "stubs/server/seed.json"));
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new FoodServer(port, new JSONObject(text));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this mobile (what the SMS gateway stand-in logged), or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public static void main(String[] args) {
		FoodServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("FoodServer: http://127.0.0.1:" + server.port() + "/");
	}

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req(ex);
			synchronized (this) {
				base = r.base;
				out = route(r);
			}
			if (out == null) {
				status = 404;
				out = "{\"error\":1,\"errorCode\":0,\"errorMessage\":\"没有这个接口\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = "{\"error\":1,\"errorCode\":0,\"errorMessage\":\"服务器错误\"}";
		}
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (out instanceof Req.Upload) {
			body = ((Req.Upload) out).data;
			type = ((Req.Upload) out).type;
		} else {
			body = out.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// 一个入口，按路径分发；返回 null 即 404
	private Object route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("pic/"))
			return picture(p);
		if (p.startsWith("upload/"))
			return uploads.get(p);
		switch (p) {
		// 外部服务的替身
		case "www/auth.php":
			return new JSONObject().put("errorCode", 0);   // 授权服务器：不授权
		case "sns/oauth2/access_token":
			return wechatToken(r);
		case "sns/userinfo":
			return wechatUser(r);
		case "2/users/show.json":
			return weiboUser(r);
		// 系统
		case "Api_Admin/list_system_data":
			return systemData();
		// 餐厅
		case "Api_Restaurant/listRestaurant":
			return Json.page(restaurantRows("", 0, r.s("location")), r);
		case "Api_Restaurant/searchRestaurant":
			return Json.page(restaurantRows(r.s("keyword"), 0, r.s("location")), r);
		case "Api_Restaurant/listRestaurantByCat":
			return Json.page(restaurantRows("", r.i("catID"), r.s("location")), r);
		case "Api_Restaurant/listRestaurantCats":
			return Json.ok(seed.getJSONArray("categories")).put("totalData", seed.getJSONArray("categories").length())
					.put("offset", Json.PAGE_SIZE);
		// 菜品
		case "Api_Restaurant/listRestaurantMenus":
			return menuBook(r.i("rid"), r.i("uid"), null);
		case "Api_Restaurant/searchMenu": {
			JSONObject hits = Json.page(menuRows(r.i("rid"), r.s("keyword")), r);
			return menuBook(r.i("rid"), r.i("uid"), hits.getJSONArray("result"));
		}
		case "Api_Restaurant/searchRestaurantMenusByKeyword":
			return Json.ok(Json.array(menuRows(r.i("rid"), r.s("keyword"))));
		case "Api_Restaurant/getMenuById":
			return menuById(r.i("menu_id"));
		case "Api_Restaurant/post_menu_like":
			return like(r);
		case "Api_Restaurant/listUserLikeMenus":
			return Json.page(likedMenus(r.i("uid"), 0), r);
		case "Api_Restaurant/list_comment":
			return Json.page(commentRows(r.i("id")), r);
		case "Api_Restaurant/post_comment":
			return postComment(r);
		// 菜谱与厨师
		case "Api_Restaurant/list_lastest_recipes":
			return Json.page(recipeRows(0), r);
		case "Api_Restaurant/list_recipes_by_restaurant":
			return Json.page(recipeRows(r.i("rid")), r);
		case "Api_Restaurant/get_recipe_info":
			return recipes.containsKey(r.i("recipe_id")) ? Json.ok(recipeJson(recipes.get(r.i("recipe_id"))))
					: Json.fail("没有找到这个菜谱");
		case "Api_Restaurant/recipe_apply":
			return recipeApply(r);
		case "Api_User/cooker_apply":
		case "Api_User/update_cooker_info":
			return cookerApply(r, p.endsWith("update_cooker_info"));
		// 用户
		case "Api_Admin/getValidCode":
			return sendCode(r.s("mobileNum"));
		case "Api_Admin/getCodeState":
			if (!r.s("code").equals(codes.get(r.s("mobileNum"))) || r.s("code").isEmpty())
				return Json.fail("验证码错误");
			verified.add(r.s("mobileNum"));
			return Json.ok();
		case "Api_User/loginUser":
		case "Api_User/loginUserThird":
			return login(r, p.substring(p.indexOf('/') + 1));
		case "Api_User/getUserInfoById":
			return users.containsKey(r.i("uid")) ? Json.ok(userJson(users.get(r.i("uid"))))
					: Json.fail("用户不存在").put("result", new JSONObject());
		case "Api_User/getUserInfoByIdV2":
			return users.containsKey(r.i("uid")) ? Json.ok(userJson(users.get(r.i("uid")))) : Json.fail("用户不存在");
		case "Api_User/getUserByThird": {
			JSONObject u = userByThird(r.s("type"), r.s("third_id"));
			return u != null ? Json.ok(userJson(u)) : Json.fail("该帐号还没有绑定用户");
		}
		case "Api_User/updateUserInfo":
		case "Api_User/updateAccount":
		case "Api_User/bindMobileThird":
		case "Api_User/updatePassword":
		case "Api_User/update_pay_password":
		case "Api_User/updateUserIcon":
		case "Api_User/bindUserThird":
			return updateUser(r, p.substring(p.indexOf('/') + 1));
		case "Api_User/updateUserThird":
			return updateThird(r);
		// 消息
		case "Api_User/listUserMessages":
			return Json.page(messageRows(r.i("uid"), r.i("type"), false), r);
		case "Api_User/getUserMessageById":
		case "Api_User/updateMessageReadStatus":
			return message(r, p.substring(p.indexOf('/') + 1));
		case "Api_Admin/getNewNotice":
			return Json.ok(new JSONObject().put("atmeCount", messageRows(r.i("uid"), 0, true).size()));
		// 订单与支付
		case "Api_Pay/create_menu_order":
			return createOrder(r);
		case "Api_Pay/list_user_menu_order":
			return Json.page(orderRows(r.i("uid"), r.i("status")), r);
		case "Api_Pay/get_menu_order":
		case "Api_Pay/recreate_pay_order":
		case "Api_Pay/moneyPay":
		case "Api_Pay/user_apply_back_menu":
			return payOrder(r, p.substring(p.indexOf('/') + 1));
		}
		return null;
	}

	// ---------- 外部服务 ----------

	private JSONObject wechatToken(Req r) throws JSONException {
		// The real WeChat endpoint also needs the app's appid and secret and takes each code only
		// once. This stub ignores those parameters and accepts any non-empty code, any number of
		// times.
		if (r.s("code").isEmpty())
			return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
		JSONObject wx = seed.getJSONObject("wechat");
		String token = "wx-token-" + (nextId++);
		// WeChat access tokens expire; here the token stays in tokens for the life of the server
		// even though expires_in says 7200. Every code maps to the single openid from the seed.
		tokens.put(token, wx.getString("openid"));
		return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", wx.getString("openid"))
				.put("scope", "snsapi_userinfo").put("unionid", wx.getString("unionid"));
	}

	private JSONObject wechatUser(Req r) throws JSONException {
		String openid = tokens.get(r.s("access_token"));
		if (openid == null || !openid.equals(r.s("openid")))
			return new JSONObject().put("errcode", 40001).put("errmsg", "invalid access_token");
		// Any valid token gets the same seed profile, whatever account it was issued for.
		JSONObject wx = Json.copy(seed.getJSONObject("wechat"));
		return wx.put("headimgurl", pic(wx.getString("headimgurl")));
	}

	private JSONObject weiboUser(Req r) throws JSONException {
		// The real Weibo API checks the token and returns the profile of that uid. This stub
		// accepts any non-empty token and uid and returns the seed profile with id set to the uid
		// it was given.
		if (r.s("access_token").isEmpty() || r.s("uid").isEmpty())
			return new JSONObject().put("error", "invalid_access_token").put("error_code", 21332);
		JSONObject wb = Json.copy(seed.getJSONObject("weibo"));
		return wb.put("id", r.s("uid")).put("avatar_large", pic(wb.getString("avatar_large")));
	}

	// 短信网关替身：验证码只写进日志，不回给客户端
	private JSONObject sendCode(String mobile) throws JSONException {
		if (!mobile.matches("1\\d{10}"))
			return Json.fail("请输入正确的手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.err.println("SMS to " + mobile + ": " + code);
		return Json.ok();
	}

	private JSONObject systemData() throws JSONException {
		JSONArray ads = new JSONArray();
		for (JSONObject ad : rows(seed, "ads")) {
			if (ads.length() < 5)
				ads.put(Json.copy(ad).put("src_pic", pic(ad.getString("src_pic"))));
		}
		return Json.ok(new JSONObject().put("ads", ads).put("rest_ads", seed.optString("rest_ads")));
	}

	// ---------- 餐厅与菜品 ----------

	private List<JSONObject> restaurantRows(String keyword, int cat, String location) throws JSONException {
		final Map<JSONObject, Double> far = new HashMap<JSONObject, Double>();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject rest : restaurants.values()) {
			JSONObject o = restaurantJson(rest, location);
			if ((cat == 0 || rest.getInt("fk_restaurant_cat") == cat) && (o.getString("name").contains(keyword)
					|| o.getString("address").contains(keyword) || o.getString("cat_name").contains(keyword))) {
				far.put(o, o.optDouble("distance", 0));
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(far.get(a), far.get(b));
			}
		});
		return list;
	}

	/** A restaurant as Restaurant.parse reads it; with the distance in metres from "lon,lat". */
	private JSONObject restaurantJson(JSONObject rest, String location) throws JSONException {
		int id = rest.getInt("pk_restaurant");
		JSONObject o = Json.copy(rest);
		o.remove("tastes");
		o.put("src_image", pic(rest.optString("src_image")));
		for (JSONObject cat : rows(seed, "categories")) {
			if (cat.getInt("pk_restaurant_cat") == rest.getInt("fk_restaurant_cat"))
				o.put("cat_name", cat.getString("name"));
		}
		int cookNum = 0;
		for (JSONObject cook : cooks.values())
			cookNum += cook.getInt("fk_restaurant") == id ? 1 : 0;
		o.put("cooker_num", cookNum).put("recipe_num", recipeRows(id).size());
		double[] from = lonLat(location), to = lonLat(rest.getString("location"));
		if (from != null && to != null) {
			double dLat = Math.toRadians(to[1] - from[1]), dLon = Math.toRadians(to[0] - from[0]);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[1]))
					* Math.cos(Math.toRadians(to[1])) * Math.pow(Math.sin(dLon / 2), 2);
			o.put("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
		}
		return o;
	}

	private static double[] lonLat(String location) {
		String[] parts = location.split(",");
		try {
			return parts.length == 2 ? new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Menus of a restaurant matching the keyword, as Menu.parse reads them. */
	private List<JSONObject> menuRows(int rid, String keyword) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : menus.values()) {
			String text = m.getString("name") + m.optString("main_food") + m.optString("assist_food") + m.getString("tag");
			if (m.getInt("fk_restaurant") == rid && text.contains(keyword))
				list.add(menuJson(m));
		}
		return list;
	}

	private JSONObject menuJson(JSONObject m) throws JSONException {
		int id = m.getInt("pk_menu");
		JSONObject o = Json.copy(m);
		o.remove("second");
		o.put("pic_src", pic(m.optString("pic_src"))).put("cat_name", m.getString("tag"));
		o.put("likes", m.optInt("likes") + likers(id)).put("comments", commentsOf(id).size());
		o.put("restaurant_name", restaurants.get(m.getInt("fk_restaurant")).getString("name"));
		if (m.has("second"))   // 第二价格：[价格, 单位, _, 实价]
			o.put("more_price_json", new JSONArray().put(m.getJSONArray("second")).toString());
		return o;
	}

	/** The order screen's menu book (MenuList.parse); top = the hits of a search, null for the ranking. */
	private JSONObject menuBook(int rid, int uid, JSONArray top) throws JSONException {
		JSONObject rest = restaurants.get(rid);
		if (rest == null)   // 没有 restaurant：app 说二维码不对
			return Json.fail("没有找到这家餐厅").put("top_menus", new JSONArray()).put("likeMenus", new JSONArray());
		List<JSONObject> all = menuRows(rid, "");
		if (top == null) {
			final Map<Integer, Integer> sold = new HashMap<Integer, Integer>();
			for (JSONObject m : all)
				sold.put(m.getInt("pk_menu"), soldCount(m.getInt("pk_menu")) * 1000 + m.optInt("top") * 100 + m.optInt("likes"));
			List<JSONObject> ranked = new ArrayList<JSONObject>(all);
			Collections.sort(ranked, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return sold.get(b.optInt("pk_menu")) - sold.get(a.optInt("pk_menu"));
				}
			});
			top = Json.array(ranked.subList(0, Math.min(10, ranked.size())));
		}
		JSONArray data = new JSONArray();
		Set<Integer> types = new TreeSet<Integer>();
		Set<String> tags = new LinkedHashSet<String>();
		for (int type = 1; type <= 3; type++) {   // 三组，组内按标签分
			Map<String, JSONArray> byTag = new LinkedHashMap<String, JSONArray>();
			for (JSONObject m : all) {
				if (m.getInt("type") != type)
					continue;
				if (!byTag.containsKey(m.getString("tag")))
					byTag.put(m.getString("tag"), new JSONArray());
				byTag.get(m.getString("tag")).put(m);
				types.add(type);
				tags.add(m.getString("tag"));
			}
			JSONArray group = new JSONArray();
			for (Map.Entry<String, JSONArray> e : byTag.entrySet())
				group.put(new JSONObject().put("tag", e.getKey()).put("result", e.getValue()));
			data.put(group);
		}
		return Json.ok().put("top_menus", top).put("likeMenus", Json.array(likedMenus(uid, rid)))
				.put("restaurant", restaurantJson(rest, "")).put("data", data).put("all_taste_names", rest.optString("tastes"))
				.put("menus", Json.array(all)).put("tagNumbers", tags.size()).put("types", new JSONArray(types));
	}

	private JSONObject menuById(int id) throws JSONException {
		JSONObject m = menus.get(id);
		if (m == null)
			return Json.fail("没有这道菜");
		return Json.ok(menuJson(m).put("restaurant", restaurantJson(restaurants.get(m.getInt("fk_restaurant")), "")));
	}

	private int soldCount(int menuId) throws JSONException {
		int n = 0;
		for (JSONObject order : orders) {
			for (JSONObject line : rows(order, "menus"))
				n += line.getInt("fk_menu") == menuId ? line.getInt("number") : 0;
		}
		return n;
	}

	private Set<Integer> likesOf(int uid) {
		if (!likes.containsKey(uid))
			likes.put(uid, new LinkedHashSet<Integer>());
		return likes.get(uid);
	}

	private int likers(int menuId) {
		int n = 0;
		for (Set<Integer> set : likes.values())
			n += set.contains(menuId) ? 1 : 0;
		return n;
	}

	private List<JSONObject> likedMenus(int uid, int rid) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int id : likesOf(uid)) {
			if (rid == 0 || menus.get(id).getInt("fk_restaurant") == rid)
				list.add(menuJson(menus.get(id)));
		}
		return list;
	}

	// 点赞或取消：status 1 已赞，0 已取消
	private JSONObject like(Req r) throws JSONException {
		JSONObject m = menus.get(r.i("id"));
		if (!users.containsKey(r.i("uid")))
			return Json.fail("请先登录");
		if (m == null)
			return Json.fail("没有这道菜");
		Set<Integer> set = likesOf(r.i("uid"));
		boolean liked = !set.remove(r.i("id"));
		if (liked)
			set.add(r.i("id"));
		return Json.ok(new JSONObject().put("status", liked ? 1 : 0).put("likes", m.optInt("likes") + likers(r.i("id"))));
	}

	private List<JSONObject> commentsOf(int id) {
		if (!comments.containsKey(id))
			comments.put(id, new ArrayList<JSONObject>());
		return comments.get(id);
	}

	private List<JSONObject> commentRows(int id) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : commentsOf(id))
			list.add(Json.copy(c).put("id_pic", pic(c.getString("id_pic"))));
		return list;
	}

	// 菜品和菜谱共用评论（id 不重叠）
	private JSONObject postComment(Req r) throws JSONException {
		JSONObject u = users.get(r.i("uid"));
		if (u == null)
			return Json.fail("请先登录");
		if (!menus.containsKey(r.i("id")) && !recipes.containsKey(r.i("id")))
			return Json.fail("评论的内容不存在");
		if (r.s("content").isEmpty())
			return Json.fail("评论内容不能为空");
		JSONObject c = new JSONObject().put("pk_comment", nextId++).put("content", r.s("content"))
				.put("fk_user", r.i("uid")).put("username", name(u)).put("id_pic", u.getString("id_pic")).put("createtime", now());
		commentsOf(r.i("id")).add(0, c);
		return Json.ok(Json.copy(c).put("id_pic", pic(c.getString("id_pic"))));
	}

	// ---------- 菜谱与厨师 ----------

	/** Recipes of a restaurant's cooks (0: all), newest first. */
	private List<JSONObject> recipeRows(int rid) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject rc : recipes.values()) {
			JSONObject cook = cooks.get(rc.getInt("fk_cooker"));
			if (rid == 0 || (cook != null && cook.getInt("fk_restaurant") == rid))
				list.add(0, recipeJson(rc));
		}
		return list;
	}

	private JSONObject recipeJson(JSONObject rc) throws JSONException {
		JSONObject o = Json.copy(rc);
		JSONObject cook = cooks.get(rc.getInt("fk_cooker"));
		o.put("src_pic", pic(rc.getString("src_pic")));
		o.put("cooker_name", cook != null ? cook.getString("name") : "");
		o.put("rest_name", cook != null ? cookerJson(cook).getString("rest_name") : "");
		JSONArray makes = new JSONArray(rc.getString("makes"));
		for (int i = 0; i < makes.length(); i++) {   // 第 i 步的图片在 "image<i>"
			JSONObject step = makes.optJSONObject(i);
			if (step != null && step.has("image" + i))
				step.put("image" + i, pic(step.getString("image" + i)));
		}
		return o.put("makes", makes.toString());
	}

	private JSONObject recipeApply(Req r) throws JSONException {
		JSONObject cook = cooks.get(r.i("cooker_id"));
		if (cook == null)
			return Json.fail("非厨师不能添加菜谱");
		if (r.s("name").isEmpty())
			return Json.fail("请填写菜谱名称");
		JSONArray materials, makes, tips;
		try {
			materials = new JSONArray(r.s("materials").isEmpty() ? "[]" : r.s("materials"));
			makes = new JSONArray(r.s("makes").isEmpty() ? "[]" : r.s("makes"));
			tips = new JSONArray(r.s("tips").isEmpty() ? "[]" : r.s("tips"));
		} catch (JSONException e) {
			return Json.fail("菜谱内容格式不正确");
		}
		for (int i = 0; i < makes.length(); i++) {
			if (r.files.containsKey("image" + i) && makes.optJSONObject(i) != null)
				makes.getJSONObject(i).put("image" + i, store(r.files.get("image" + i)));
		}
		JSONObject rc = new JSONObject().put("pk_recipe", nextId++).put("fk_cooker", cook.getInt("pk_cooker"))
				.put("name", r.s("name")).put("description", r.s("description")).put("createtime", now())
				.put("src_pic", r.files.containsKey("image_main") ? store(r.files.get("image_main")) : "")
				.put("materials", materials.toString()).put("makes", makes.toString()).put("tips", tips.toString());
		recipes.put(rc.getInt("pk_recipe"), rc);
		return Json.ok(recipeJson(rc));
	}

	private JSONObject cookerJson(JSONObject cook) throws JSONException {
		JSONObject o = Json.copy(cook).put("src_pic", pic(cook.optString("src_pic")));
		JSONObject rest = restaurants.get(cook.getInt("fk_restaurant"));
		if (rest != null && !cook.has("rest_name"))
			o.put("rest_name", rest.getString("name")).put("rest_address", rest.getString("address"));
		return o;
	}

	private JSONObject cookOf(int uid) throws JSONException {
		for (JSONObject cook : cooks.values()) {
			if (uid != 0 && cook.getInt("fk_user") == uid)
				return cook;
		}
		return null;
	}

	// 申请厨师（替身直接通过审核）或修改厨师资料
	private JSONObject cookerApply(Req r, boolean update) throws JSONException {
		JSONObject cook = update ? cooks.get(r.i("cookId")) : null;
		if (update && (cook == null || (r.i("uid") != 0 && cook.getInt("fk_user") != r.i("uid"))))
			return Json.fail("没有找到厨师资料");
		if (!update && !users.containsKey(r.i("uid")))
			return Json.fail("请先登录");
		if (!update && cookOf(r.i("uid")) != null)
			return Json.fail("您已经是厨师了");
		if (!update && r.s("name").isEmpty())
			return Json.fail("请填写姓名");
		if (!update) {
			cook = new JSONObject().put("pk_cooker", nextId++).put("fk_user", r.i("uid")).put("check_state", "1").put("src_pic", "");
			cooks.put(cook.getInt("pk_cooker"), cook);
		}
		for (String key : new String[] { "name", "card_num", "age", "mobile", "qq", "rest_name", "rest_address", "work_year", "work_exp" }) {
			if (!update || r.params.containsKey(key))
				cook.put(key, r.s(key));
		}
		int rid = 0;
		for (JSONObject rest : restaurants.values())
			rid = rest.getString("name").equals(cook.getString("rest_name")) ? rest.getInt("pk_restaurant") : rid;
		cook.put("fk_restaurant", rid);
		if (r.files.containsKey("image"))
			cook.put("src_pic", store(r.files.get("image")));
		return Json.ok(cookerJson(cook));
	}

	// ---------- 用户 ----------

	private JSONObject newUser(String mobile, int type, String name) throws JSONException {
		double gift = seed.optDouble("gift_money", 0);
		JSONObject u = new JSONObject().put("pk_user", nextId++).put("create_type", type).put("username", name)
				.put("account", mobile).put("mobile", mobile).put("id_pic", "").put("sex", "").put("birthday", "")
				.put("city", "").put("jointime", now()).put("money", gift).put("password", "").put("pay_pwd", "")
				.put("thirds", new JSONArray());
		users.put(u.getInt("pk_user"), u);
		addMessage(u.getInt("pk_user"), 1, "欢迎加入", "欢迎使用点餐，新用户礼金" + yuan(gift) + "元已存入您的余额。");
		return u;
	}

	/** A user as User.parse and MyInformation.parse read it (no passwords; pay_password says only whether one is set). */
	private JSONObject userJson(JSONObject u) throws JSONException {
		JSONObject o = Json.copy(u);
		o.remove("password");
		o.remove("pay_pwd");
		int count = 0;
		for (JSONObject order : orders)
			count += order.getInt("fk_user") == u.getInt("pk_user") ? 1 : 0;
		o.put("pay_password", u.getString("pay_pwd").isEmpty() ? "" : "******").put("id_pic", pic(u.getString("id_pic")))
				.put("orders", count).put("gifts", 0).put("cards", 0).put("money", money(u.getDouble("money")));
		JSONObject cook = cookOf(u.getInt("pk_user"));
		if (cook != null)
			o.put("cooker", cookerJson(cook));
		return o;
	}

	private static String name(JSONObject u) throws JSONException {
		return u.getString("username").isEmpty() ? u.getString("account") : u.getString("username");
	}

	private JSONObject userBy(String key, String value) throws JSONException {
		for (JSONObject u : users.values()) {
			if (!value.isEmpty() && u.getString(key).equals(value))
				return u;
		}
		return null;
	}

	private JSONObject userByThird(String type, String thirdId) throws JSONException {
		for (JSONObject u : users.values()) {
			for (JSONObject t : rows(u, "thirds")) {
				if (!thirdId.isEmpty() && t.getString("type").equals(type) && t.getString("third_id").equals(thirdId))
					return u;
			}
		}
		return null;
	}

	private JSONObject login(Req r, String action) throws JSONException {
		String mobile = r.s("mobile");
		JSONObject u = userBy("mobile", mobile);
		if (action.equals("loginUser")) {   // 手机号 + 短信验证码，第一次登录即注册
			if (r.s("code").isEmpty() || !r.s("code").equals(codes.get(mobile)))
				return Json.fail("验证码错误");
			codes.remove(mobile);
			if (u == null)
				u = newUser(mobile, 1, "手机用户" + mobile.substring(mobile.length() - 4));
		} else {   // loginUserThird：第三方帐号第一次登录即建立用户
			if (r.s("third_id").isEmpty())
				return Json.fail("第三方帐号信息不完整");
			u = userByThird(r.s("create_type"), r.s("third_id"));
			if (u == null) {
				u = newUser("", r.i("create_type"), r.s("username")).put("id_pic", r.s("id_pic"));
				u.getJSONArray("thirds").put(new JSONObject().put("type", r.s("create_type")).put("third_id", r.s("third_id"))
						.put("nickname", r.s("username")).put("src_pic", r.s("id_pic")).put("sex", "").put("city", "").put("birthday", ""));
			}
		}
		return Json.ok(userJson(u));
	}

	private JSONObject updateUser(Req r, String action) throws JSONException {
		JSONObject u = users.get(r.i("uid"));
		if (u == null)
			return Json.fail("请先登录");
		if (action.equals("updateUserInfo") || action.equals("bindMobileThird")) {
			for (String key : new String[] { "birthday", "sex", "mobile", "city", "username" }) {
				if (!r.params.containsKey(key))
					continue;
				if (key.equals("username") && r.s(key).isEmpty())
					return Json.fail("昵称不能为空");
				if (key.equals("mobile") && !r.s(key).matches("1\\d{10}"))
					return Json.fail("请输入正确的手机号码");
				if (key.equals("mobile") && userBy("mobile", r.s(key)) != null && userBy("mobile", r.s(key)) != u)
					return Json.fail("该手机号已被其他帐号使用");
				u.put(key, r.s(key));
			}
			if (u.getString("account").isEmpty())
				u.put("account", u.getString("mobile"));
		} else if (action.equals("updateAccount")) {
			if (r.s("account").isEmpty())
				return Json.fail("用户名不能为空");
			if (userBy("account", r.s("account")) != null && userBy("account", r.s("account")) != u)
				return Json.fail("该用户名已被使用");
			u.put("account", r.s("account"));
		} else if (action.equals("updatePassword")) {   // 原密码对，或刚通过短信验证（忘记密码）
			boolean checked = verified.remove(u.getString("mobile"));
			if (!u.getString("password").isEmpty() && !u.getString("password").equals(r.s("password")) && !checked)
				return Json.fail("原密码错误");
			if (r.s("newPassword").isEmpty())
				return Json.fail("新密码不能为空");
			u.put("password", r.s("newPassword"));
		} else if (action.equals("update_pay_password")) {
			if (!u.getString("pay_pwd").isEmpty() && !u.getString("pay_pwd").equals(r.s("password")))
				return Json.fail("原支付密码错误");
			if (r.s("newPassword").isEmpty())
				return Json.fail("新支付密码不能为空");
			u.put("pay_pwd", r.s("newPassword"));
		} else if (action.equals("updateUserIcon")) {
			if (!r.files.containsKey("uploadFile"))
				return Json.fail("没有收到头像图片");
			u.put("id_pic", store(r.files.get("uploadFile")));
		} else if (action.equals("bindUserThird")) {
			JSONObject other = userByThird(r.s("type"), r.s("third_id"));
			if (r.s("third_id").isEmpty())
				return Json.fail("第三方帐号信息不完整");
			if (other != null && other != u)
				return Json.fail("该帐号已绑定其他用户");
			JSONArray thirds = new JSONArray();
			for (JSONObject t : rows(u, "thirds")) {   // 每种帐号只绑一个
				if (!t.getString("type").equals(r.s("type")))
					thirds.put(t);
			}
			u.put("thirds", thirds.put(third(r, new JSONObject().put("type", r.s("type")).put("third_id", r.s("third_id")))));
		}
		return Json.ok(userJson(u));
	}

	private static JSONObject third(Req r, JSONObject t) throws JSONException {
		for (String key : new String[] { "nickname", "sex", "city", "src_pic", "birthday" })
			t.put(key, r.s(key));
		return t;
	}

	// 第三方登录后用第三方资料更新绑定记录
	private JSONObject updateThird(Req r) throws JSONException {
		JSONObject u = userByThird(r.s("type"), r.s("third_id"));
		if (u == null)
			return Json.fail("该帐号还没有绑定用户");
		for (JSONObject t : rows(u, "thirds")) {
			if (t.getString("type").equals(r.s("type")))
				third(r, t);
		}
		return Json.ok(userJson(u));
	}

	// ---------- 消息 ----------

	private void addMessage(int uid, int type, String title, String content) throws JSONException {
		messages.add(0, new JSONObject().put("pk_message", nextId++).put("fk_user", uid).put("type", type)
				.put("title", title).put("content", content).put("read_status", 0).put("createtime", now()));
	}

	/** type 1 system, 2 order, 0 both. */
	private List<JSONObject> messageRows(int uid, int type, boolean unreadOnly) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getInt("fk_user") == uid && (type == 0 || m.getInt("type") == type)
					&& !(unreadOnly && m.getInt("read_status") == 1))
				list.add(m);
		}
		return list;
	}

	private JSONObject message(Req r, String action) throws JSONException {
		for (JSONObject m : messages) {
			if (m.getInt("pk_message") == r.i("mid") && m.getInt("fk_user") == r.i("uid")) {
				if (action.equals("updateMessageReadStatus"))
					m.put("read_status", 1);
				return Json.ok(m);
			}
		}
		return Json.fail("没有这条消息");
	}

	// ---------- 订单与支付 ----------

	private JSONObject createOrder(Req r) throws JSONException {
		JSONObject u = users.get(r.i("uid"));
		JSONObject rest = restaurants.get(r.i("rid"));
		if (u == null)
			return Json.fail("请先登录");
		if (rest == null)
			return Json.fail("没有找到这家餐厅");
		String[] ids = r.s("menus").split(","), nums = r.s("numbers").split(","), prices = r.s("menu_prices").split(",");
		String[] units = r.s("menu_units").split(","), tastes = r.s("menu_tastes").split(";"), remarks = r.s("menu_remarks").split(";");
		JSONArray lines = new JSONArray();
		double money = 0, orgMoney = 0;
		for (int i = 0; i < ids.length; i++) {
			JSONObject m = menus.get(toInt(ids[i]));
			int n = toInt(at(nums, i));
			if (ids[i].trim().isEmpty() || n <= 0)
				continue;
			if (m == null || m.getInt("fk_restaurant") != rest.getInt("pk_restaurant"))
				return Json.fail("菜品不属于这家餐厅");
			JSONArray second = m.optJSONArray("second");
			boolean small = second != null && second.getString(1).equals(at(units, i));
			double price = small ? second.getDouble(0) : Double.parseDouble(m.getString("price"));
			double real = toDouble(at(prices, i), small ? second.getDouble(3) : Double.parseDouble(m.getString("real_price")));
			lines.put(new JSONObject().put("fk_menu", m.getInt("pk_menu")).put("fk_restaurant", m.getInt("fk_restaurant"))
					.put("name", m.getString("name")).put("price", money(price)).put("real_price", money(real)).put("number", n)
					.put("unit", at(units, i).isEmpty() ? "份" : at(units, i)).put("menu_taste", at(tastes, i))
					.put("remark", at(remarks, i)).put("pic_src", m.optString("pic_src")).put("back_number", 0));
			money += real * n;
			orgMoney += price * n;
		}
		if (lines.length() == 0)
			return Json.fail("请先点菜");
		JSONObject order = new JSONObject().put("pk_menu_order", nextId++).put("fk_user", u.getInt("pk_user"))
				.put("fk_restaurant", rest.getInt("pk_restaurant")).put("money", money(r.d("money") > 0 ? r.d("money") : money))
				.put("org_money", money(r.d("org_money") > 0 ? r.d("org_money") : orgMoney)).put("orderType", r.i("orderType"))
				.put("tableNum", r.i("tableNum")).put("numbers", r.i("peoples")).put("book_time", r.s("time"))
				.put("all_tastes", r.s("all_tastes")).put("code", r.s("codes")).put("createtime", now()).put("paidtime", "")
				.put("menus", lines);
		orders.add(0, order);
		newPayOrder(order, r.i("pay_type"));
		return Json.ok(payOrderJson(order));
	}

	// 新的支付单：现金单等餐厅确认，其余待支付（支付宝、微信的计费替身不扣款）
	private void newPayOrder(JSONObject order, int channel) throws JSONException {
		boolean cash = channel == 1;
		order.put("pk_pay_order", nextId++).put("out_trade_no", "FD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++)
				.put("channel_id", channel).put("pay_state", 1).put("status", cash ? 2 : 1).put("pay_status", cash ? 2 : 1);
		String rest = restaurants.get(order.getInt("fk_restaurant")).getString("name");
		addMessage(order.getInt("fk_user"), 2, cash ? "订单已提交" : "订单待支付", cash
				? "您在" + rest + "的订单（" + yuan(order.getDouble("money")) + "元）已提交，请等待餐厅确认，用餐后付现金。"
				: "您在" + rest + "的订单（" + yuan(order.getDouble("money")) + "元）还没有支付。");
	}

	/** An order as MenuOrder.parse(obj, true) reads it. */
	private JSONObject menuOrderJson(JSONObject order) throws JSONException {
		JSONObject rest = restaurants.get(order.getInt("fk_restaurant"));
		double[] at = lonLat(rest.getString("location"));
		JSONObject o = Json.copy(order).put("menus", lineRows(order)).put("rest_name", rest.getString("name"))
				.put("rest_address", rest.getString("address")).put("rest_lon", at[0]).put("rest_lat", at[1]);
		o.remove("fk_user");
		return o;
	}

	/** The order's pay order as PayOrder.parse(obj, true) reads it. */
	private JSONObject payOrderJson(JSONObject order) throws JSONException {
		int count = 0;
		for (JSONObject line : rows(order, "menus"))
			count += line.getInt("number");
		JSONObject o = new JSONObject();
		for (String key : new String[] { "pk_pay_order", "channel_id", "out_trade_no", "money", "org_money", "tableNum",
				"orderType", "numbers", "book_time", "createtime", "paidtime", "all_tastes", "pk_menu_order" })
			o.put(key, order.get(key));
		return o.put("status", order.getInt("pay_state")).put("menuCount", count).put("read_status", 0).put("menus", lineRows(order))
				.put("restaurant", restaurantJson(restaurants.get(order.getInt("fk_restaurant")), ""));
	}

	private JSONArray lineRows(JSONObject order) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject line : rows(order, "menus"))
			a.put(Json.copy(line).put("pic_src", pic(line.getString("pic_src")))
					.put("restaurant_name", restaurants.get(line.getInt("fk_restaurant")).getString("name")));
		return a;
	}

	/** status 0 all, 1 unpaid, 2 paid, 3 dishes sent back. */
	private List<JSONObject> orderRows(int uid, int status) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			int pay = order.getInt("pay_status");
			boolean back = false;
			for (JSONObject line : rows(order, "menus"))
				back |= line.getInt("back_number") > 0;
			if (order.getInt("fk_user") == uid && (status == 0 || (status == 1 && pay <= 2) || (status == 2 && pay == 3)
					|| (status == 3 && back)))
				list.add(menuOrderJson(order));
		}
		return list;
	}

	private JSONObject payOrder(Req r, String action) throws JSONException {
		JSONObject u = users.get(r.i("uid"));
		JSONObject order = null;
		for (JSONObject o : orders) {
			boolean byId = o.getInt("pk_menu_order") == (action.equals("user_apply_back_menu") ? r.i("pk_menu_order") : r.i("orderid"));
			if (u != null && o.getInt("fk_user") == r.i("uid") && (byId || o.getString("out_trade_no").equals(r.s("out_trade_no"))))
				order = o;
		}
		if (u == null)
			return Json.fail("请先登录");
		if (order == null)
			return Json.fail("没有找到订单");
		boolean paid = order.getInt("pay_status") == 3;
		String rest = restaurants.get(order.getInt("fk_restaurant")).getString("name");
		if (action.equals("get_menu_order"))
			return Json.ok(menuOrderJson(order));
		if (action.equals("user_apply_back_menu"))
			return sendBack(r, u, order, rest);
		if (paid)
			return Json.fail("订单已经支付");
		if (action.equals("recreate_pay_order")) {
			newPayOrder(order, r.i("paytype"));
		} else {   // moneyPay 余额支付：查支付密码和余额
			if (u.getString("pay_pwd").isEmpty())
				return Json.fail("请先设置支付密码");
			if (!u.getString("pay_pwd").equals(r.s("password")))
				return Json.fail("支付密码错误");
			if (u.getDouble("money") < order.getDouble("money"))
				return Json.fail("余额不足");
			u.put("money", money(u.getDouble("money") - order.getDouble("money")));
			order.put("channel_id", 2);
			paid(order, "已用余额支付");
		}
		return Json.ok(payOrderJson(order));
	}

	private void paid(JSONObject order, String how) throws JSONException {
		order.put("pay_state", 2).put("status", 3).put("pay_status", 3).put("paidtime", now());
		addMessage(order.getInt("fk_user"), 2, "支付成功", "您在" + restaurants.get(order.getInt("fk_restaurant")).getString("name")
				+ "的订单" + how + yuan(order.getDouble("money")) + "元。");
	}

	// 退菜：每道选中的菜整行退回，已付款的退回余额
	private JSONObject sendBack(Req r, JSONObject u, JSONObject order, String rest) throws JSONException {
		String[] ids = r.s("fk_menus").split(","), units = r.s("units").split(",");
		double refund = 0, orgRefund = 0;
		for (int i = 0; i < ids.length; i++) {
			for (JSONObject line : rows(order, "menus")) {
				if (line.getInt("fk_menu") == toInt(ids[i]) && line.getInt("number") > 0
						&& (at(units, i).isEmpty() || line.getString("unit").equals(at(units, i)))) {
					refund += line.getDouble("real_price") * line.getInt("number");
					orgRefund += line.getDouble("price") * line.getInt("number");
					line.put("back_number", line.getInt("back_number") + line.getInt("number")).put("number", 0);
					break;
				}
			}
		}
		if (refund == 0 && orgRefund == 0)
			return Json.fail("请选择要退的菜");
		order.put("money", money(order.getDouble("money") - refund)).put("org_money", money(order.getDouble("org_money") - orgRefund));
		if (order.getInt("pay_status") == 3)
			u.put("money", money(u.getDouble("money") + refund));
		addMessage(u.getInt("pk_user"), 2, "退菜成功", "您在" + rest + "的订单已退菜" + yuan(refund) + "元"
				+ (order.getInt("pay_status") == 3 ? "，退款已退回您的余额。" : "。"));
		return Json.ok(menuOrderJson(order));
	}

	// ---------- 图片与上传 ----------

	/** Stores an upload and gives its path; pic() turns it into an address. */
	private String store(Req.Upload file) {
		String path = "upload/" + (nextId++) + "/" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		String type = file.fileName.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
		uploads.put(path, new Req.Upload(file.fileName, file.type.startsWith("image/") ? file.type : type, file.data));
		return path;
	}

	private String pic(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	// 种子数据里的图片：按名字取色的纯色 PNG
	private static Req.Upload picture(String path) throws IOException {
		int w = 160, h = 120, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return new Req.Upload(path, "image/png", png.toByteArray());
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------- 小工具 ----------

	private static List<JSONObject> rows(JSONObject o, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = o.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	private static String at(String[] parts, int i) {
		return i < parts.length ? parts[i].trim() : "";
	}

	private static int toInt(String s) {
		return (int) toDouble(s, 0);
	}

	private static double toDouble(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String yuan(double value) {
		return new BigDecimal(String.valueOf(money(value))).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

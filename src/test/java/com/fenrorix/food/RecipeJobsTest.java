/*
 * Drives the recipe screens that open from the home screen's learn button and checks them against
 * what the server returns. It covers the category buttons, the latest-recipe and per-category
 * lists, recipe detail with comments, creating a recipe as a cook, and applying to be a cook. The
 * static helpers at the top are also imported by RecipeRulesTest, which uses choose, detail and
 * loginCook. list and detail poll with waitFor until asynchronous loads have filled the views,
 * then call idle so queued UI work runs before the assertions. Many tests also query the server
 * directly with post to confirm what the app stored.
 */
package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.model.User;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.recipe.RecipeAddActivity;
import com.fenrorix.recipe.RecipeHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** C1-C7: recipes and cooks, from the home screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest extends ServerTestBase {

	// ---------- helpers ----------

	static RecipeHomeActivity recipeHome() {
		// Opens the recipe home through the home screen's learn button. The wait on cat_buttons
		// gaining children is needed because the category buttons appear only after the categories
		// arrive; without it, catButtons would see an empty container.
		AdActivity home = home();
		click(home, R.id.btn_learn);
		final RecipeHomeActivity recipes = next(home, RecipeHomeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) recipes.findViewById(R.id.cat_buttons)).getChildCount() > 0;
			}
		});
		return recipes;
	}

	/** The category buttons, row by row. */
	static List<Button> catButtons(Activity a) {
		// Flattens cat_buttons into one list in reading order; its children are row layouts that
		// each hold Buttons. c1 expects 4 buttons over 2 rows, so index 0 is the first button of
		// the first row and index 3 the last button of the second row.
		List<Button> list = new ArrayList<Button>();
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.cat_buttons);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++)
				list.add((Button) row.getChildAt(j));
		}
		return list;
	}

	/** Waits for the list screen's first page and gives its list. */
	static ListView list(Activity a) {
		// The wait polls the data count rather than the ListView children, so header and footer
		// rows cannot end it early. The idle afterwards lets the list lay out its rows, so text
		// and tapRow can find child views.
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) > 0;
			}
		});
		idle();
		return lv;
	}

	static int rows(ListView lv) {
		// Unwraps the HeaderViewListAdapter that the ListView builds around its header and footer
		// to reach the ListBaseAdapter, so the count covers loaded items only. For example, c2
		// expects 3 recipes, not 3 plus the header.
		return ((ListBaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getDataSize();
	}

	/** Text of a view in row i of a list screen (its first child is the header). */
	static String text(ListView lv, int row, int id) {
		// Adds one to skip the header child. Child indices count from the first visible row, so
		// this holds only while the list is scrolled to the top, which is the case for the short
		// lists these tests open.
		return text(lv.getChildAt(row + 1), id);
	}

	static SimpleBackActivity tapRow(Activity a, ListView lv, int row) {
		// Passes the child view and its adapter position row + 1 (the header counts as position
		// 0), with row as the id. The idle lets the click handler run before next looks for the
		// SimpleBackActivity it started.
		lv.performItemClick(lv.getChildAt(row + 1), row + 1, row);
		idle();
		return next(a, SimpleBackActivity.class);
	}

	static Bundle args(Activity a) {
		// Reads the arguments bundle carried by the SimpleBackActivity intent, where the tests
		// find keys such as mRecipeId and rid.
		return a.getIntent().getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
	}

	/** Waits for the recipe detail to be filled. */
	static SimpleBackActivity detail(final SimpleBackActivity d) {
		// A filled name field is taken as the sign that the recipe detail has loaded. A failed
		// load leaves the field empty, so the failure case in c5_failedPostAndLoadAreShown waits
		// on the error layout instead.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.name).length() > 0;
			}
		});
		idle();
		return d;
	}

	/** A logged-in cook, with the user record (and its cook) as the server gives it. */
	static int loginCook(ServerTestBase t, String name) throws Exception {
		// Logs in and registers the user as a cook with a restaurant name on the server. It then
		// refetches the user record through getUserInfoByIdV2 and stores it with saveLoginInfo, so
		// the app's current user includes the cook record that recipe submission checks (see
		// onlyCooksMaySubmitRecipes).
		int uid = t.login(name);
		t.post("Api_User/cooker_apply/", "uid", "" + uid, "name", name, "rest_name", "川味小馆");
		JSONObject reply = t.post("Api_User/getUserInfoByIdV2/", "uid", "" + uid);
		// The reply JSON is turned back into UTF-8 bytes because User.parse reads from an
		// InputStream.
		AppContext.instance().saveLoginInfo(User.parse(new ByteArrayInputStream(reply.toString().getBytes("UTF-8"))));
		return uid;
	}

	/** Picks in the open photo popup and feeds the picker's answer back. */
	static void choose(Activity a, int button, Intent answer) {
		// Clicks the chosen item (gallery or camera) in the most recent popup. It then answers the
		// activity that click started with RESULT_OK and the given intent: the gallery answer
		// carries a Uri as its data, the camera answer a Bitmap under the data extra.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, answer);
		idle();
	}

	static Bitmap shown(ImageView v) {
		// Returns null when the ImageView holds no drawable or a drawable that is not a bitmap, so
		// assertNotNull on the result checks that a picture was actually set.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	// ---------- jobs ----------

	@Test
	public void c1_recipeHomeHasOneButtonPerCategory() {
		RecipeHomeActivity recipes = recipeHome();
		List<Button> buttons = catButtons(recipes);
		// Four categories are laid out two per row. The new-recipes button opens the RECIPE_LIST
		// page, and the create button opens RecipeAddActivity.
		assertEquals(4, buttons.size());
		assertEquals(2, ((ViewGroup) recipes.findViewById(R.id.cat_buttons)).getChildCount());
		assertEquals("川菜", buttons.get(0).getText().toString());
		assertEquals("面食", buttons.get(3).getText().toString());
		click(recipes, R.id.bt_repcie_new);
		assertEquals(SimpleBackPage.RECIPE_LIST.getValue(), page(next(recipes, SimpleBackActivity.class).getIntent()));
		click(recipes, R.id.bt_repcie_create);
		next(recipes, RecipeAddActivity.class);
	}

	@Test
	public void c2_latestRecipesNewestFirst() {
		RecipeHomeActivity recipes = recipeHome();
		click(recipes, R.id.bt_repcie_new);
		SimpleBackActivity latest = next(recipes, SimpleBackActivity.class);
		ListView lv = list(latest);
		// Three recipes are seeded and the newest sorts first. Its second line joins the cook's
		// name and the restaurant name with two spaces. Row 2, the oldest, is recipe 501, which
		// the detail page receives as mRecipeId.
		assertEquals(3, rows(lv));
		assertEquals("广式虾饺", text(lv, 0, R.id.rec_title));
		assertEquals("陈师傅  粤港茶餐厅", text(lv, 0, R.id.rec_name));
		SimpleBackActivity d = tapRow(latest, lv, 2);
		assertEquals(SimpleBackPage.RECIPE_DETAIL.getValue(), page(d.getIntent()));
		assertEquals(501, args(d).getInt("mRecipeId"));
	}

	@Test
	public void c3_categoryListsItsRestaurants() {
		RecipeHomeActivity recipes = recipeHome();
		catButtons(recipes).get(1).performClick();
		SimpleBackActivity rests = next(recipes, SimpleBackActivity.class);
		ListView lv = list(rests);
		// Category button 1 lists one restaurant, whose second line reports its cook and recipe
		// counts. Tapping it opens the Restaurant_RECIPES page with restaurant id 2 under rid.
		assertEquals(1, rows(lv));
		assertEquals("江南人家", text(lv, 0, R.id.rec_title));
		assertEquals("共有1名厨师 1菜谱", text(lv, 0, R.id.rec_name));
		SimpleBackActivity next = tapRow(rests, lv, 0);
		assertEquals(SimpleBackPage.Restaurant_RECIPES.getValue(), page(next.getIntent()));
		assertEquals(2, args(next).getInt("rid"));
	}

	@Test
	public void c4_restaurantListsItsRecipes() {
		RecipeHomeActivity recipes = recipeHome();
		// The first restaurant of category 0 owns one recipe: the same 501 that c2 reaches from
		// the latest list, so both paths lead to one detail page.
		catButtons(recipes).get(0).performClick();
		SimpleBackActivity rests = next(recipes, SimpleBackActivity.class);
		SimpleBackActivity own = tapRow(rests, list(rests), 0);
		ListView lv = list(own);
		assertEquals(1, rows(lv));
		assertEquals("家常宫保鸡丁", text(lv, 0, R.id.rec_title));
		assertEquals(501, args(tapRow(own, lv, 0)).getInt("mRecipeId"));
	}

	/** Offline, the latest recipes come from their own cache, not from a category's restaurants. */
	@Test
	public void offlineLatestRecipesFromTheirOwnCache() {
		RecipeHomeActivity recipes = recipeHome();
		click(recipes, R.id.bt_repcie_new);
		list(next(recipes, SimpleBackActivity.class));
		catButtons(recipes).get(0).performClick();
		list(next(recipes, SimpleBackActivity.class));
		// Both lists were loaded once online so each could write its cache. The active network is
		// now set to null and the latest list is opened again. Getting the same 3 recipes with the
		// same first title shows it read the latest-recipes cache, not the restaurant list opened
		// last.
		shadowOf((ConnectivityManager) recipes.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(recipes, R.id.bt_repcie_new);
		ListView lv = list(next(recipes, SimpleBackActivity.class));
		assertEquals(3, rows(lv));
		assertEquals("广式虾饺", text(lv, 0, R.id.rec_title));
	}

	@Test
	public void c5_recipeDetailAndComment() throws Exception {
		login("王五");
		RecipeHomeActivity recipes = recipeHome();
		click(recipes, R.id.bt_repcie_new);
		SimpleBackActivity latest = next(recipes, SimpleBackActivity.class);
		// The user is logged in before the screens open, so the comment is posted under that name.
		// Row 2 leads to recipe 501.
		final SimpleBackActivity d = detail(tapRow(latest, list(latest), 2));
		assertEquals(View.GONE, d.findViewById(R.id.error_layout).getVisibility());
		assertEquals("家常宫保鸡丁", text(d, R.id.name));
		assertEquals("张大厨", text(d, R.id.user_name));
		assertEquals("川味小馆", text(d, R.id.ret_name));
		ListView names = (ListView) d.findViewById(R.id.name_listView);
		assertEquals(3, names.getAdapter().getCount());
		assertEquals("鸡胸肉", text(names.getChildAt(0), R.id.et_receipe_name));
		assertEquals("300克", text(names.getChildAt(0), R.id.et_receipe_number));
		assertEquals(3, ((ListView) d.findViewById(R.id.food_listView)).getAdapter().getCount());
		// comment_listView holds the recipe's tips, the list the add form fills, while
		// recipe_comment_listView below holds users' comments. The comments list starts empty, so
		// the wait for exactly one row marks the new post.
		assertEquals(2, ((ListView) d.findViewById(R.id.comment_listView)).getAdapter().getCount());

		type(d, R.id.et_comment_content, "照着做成功了");
		click(d, R.id.tv_comment_push);
		final ListView comments = (ListView) d.findViewById(R.id.recipe_comment_listView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 1;
			}
		});
		idle();
		assertEquals("照着做成功了", text(comments.getChildAt(0), R.id.tv_content));
		assertEquals("王五", text(comments.getChildAt(0), R.id.tv_author));
		// A successful post clears the input, and the server's first comment page for recipe 501
		// then holds exactly this one comment.
		assertEquals("", text(d, R.id.et_comment_content));
		assertEquals(1, post("Api_Restaurant/list_comment/", "id", "501", "page", "1").getJSONArray("result").length());
	}

	/** A comment the server never gets stays typed; a recipe that cannot load shows the error, and sends nothing. */
	@Test
	public void c5_failedPostAndLoadAreShown() throws Exception {
		login("王五");
		RecipeHomeActivity recipes = recipeHome();
		click(recipes, R.id.bt_repcie_new);
		SimpleBackActivity latest = next(recipes, SimpleBackActivity.class);
		ListView lv = list(latest);
		SimpleBackActivity d = detail(tapRow(latest, lv, 2));
		type(d, R.id.et_comment_content, "照着做成功了");
		// Stopping the server after the detail has loaded makes only the post fail. The error
		// toast appears, and the typed text is kept so it can be sent again.
		server.stop();
		click(d, R.id.tv_comment_push);
		waitToast("网络错误，请稍后重试！");
		assertEquals("照着做成功了", text(d, R.id.et_comment_content));

		// Opening the same row with the server down leaves the detail in EmptyLayout's
		// NETWORK_ERROR state. The push click that follows must run without throwing on a recipe
		// that never loaded.
		final SimpleBackActivity failed = tapRow(latest, lv, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EmptyLayout) failed.findViewById(R.id.error_layout)).getErrorState() == EmptyLayout.NETWORK_ERROR;
			}
		});
		click(failed, R.id.tv_comment_push);
	}

	@Test
	public void c6_cookCreatesRecipe() throws Exception {
		loginCook(this, "赵厨");
		// The cook login is what lets rec_commit submit. External storage is marked mounted before
		// any picture is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Uri picture = galleryPicture();
		RecipeHomeActivity recipes = recipeHome();
		click(recipes, R.id.bt_repcie_create);
		RecipeAddActivity add = next(recipes, RecipeAddActivity.class);
		type(add, R.id.et_receipe_name, "番茄炒蛋");
		type(add, R.id.et_receipe_info, "快手家常菜");
		// The form starts with one material row; name_add adds a second, and children 0 and 1
		// below address the two rows.
		click(add, R.id.name_add);
		ListView names = (ListView) add.findViewById(R.id.name_listView);
		type(names.getChildAt(0), R.id.et_receipe_name, "鸡蛋");
		type(names.getChildAt(0), R.id.et_receipe_number, "3个");
		type(names.getChildAt(1), R.id.et_receipe_name, "番茄");
		type(names.getChildAt(1), R.id.et_receipe_number, "2个");
		View step = ((ListView) add.findViewById(R.id.food_listView)).getChildAt(0);
		type(step, R.id.et_receipe_name, "鸡蛋炒熟盛出，再炒番茄");
		// Tapping a step's picture opens the photo popup, and the gallery answer must end up as a
		// bitmap in that step's ImageView.
		step.findViewById(R.id.iv_step_image).performClick();
		choose(add, R.id.item_popupwindows_Photo, new Intent().setData(picture));
		assertNotNull(shown((ImageView) step.findViewById(R.id.iv_step_image)));
		type(((ListView) add.findViewById(R.id.comment_listView)).getChildAt(0), R.id.et_receipe_name, "番茄去皮更好吃");
		click(add, R.id.rec_add);
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// rec_add is the cover picture. The camera answer carries a Bitmap under the data extra,
		// and the assertion checks that this very bitmap object is the one displayed.
		choose(add, R.id.item_popupwindows_camera, new Intent().putExtra("data", photo));
		assertEquals(photo, shown((ImageView) add.findViewById(R.id.rec_add)));

		click(add, R.id.rec_preview);
		// The preview shows the unsaved recipe on the detail page. Its comment bar down_comment is
		// hidden; it lists both materials and shows the step picture and, in ad_image, the cover.
		SimpleBackActivity preview = detail(next(add, SimpleBackActivity.class));
		assertEquals(View.GONE, preview.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.down_comment).getVisibility());
		assertEquals("番茄炒蛋", text(preview, R.id.name));
		assertEquals(2, ((ListView) preview.findViewById(R.id.name_listView)).getAdapter().getCount());
		View shownStep = ((ListView) preview.findViewById(R.id.food_listView)).getChildAt(0);
		assertNotNull(shown((ImageView) shownStep.findViewById(R.id.iv_step_image)));
		assertEquals(photo, shown((ImageView) preview.findViewById(R.id.ad_image)));

		click(add, R.id.rec_commit);
		Intent started = started(add);
		// Committing uploads the recipe and starts the detail for the new id, taken from the
		// started intent's arguments. The test launches that intent itself.
		int id = started.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("mRecipeId");
		SimpleBackActivity d = detail(launch(SimpleBackActivity.class, started).get());
		assertEquals("番茄炒蛋", text(d, R.id.name));
		assertEquals("赵厨", text(d, R.id.user_name));
		JSONObject stored = post("Api_Restaurant/get_recipe_info/", "recipe_id", "" + id).getJSONObject("result");
		// The step picture is stored under image0 inside the makes field, which is a JSON string
		// holding an array; both it and the cover src_pic must point under /upload/.
		assertTrue(new JSONArray(stored.getString("makes")).getJSONObject(0).getString("image0").contains("/upload/"));
		assertTrue(stored.getString("src_pic").contains("/upload/"));
	}

	/** 账户详情，等它从服务器填好 */
	private SimpleBackActivity accountDetails() {
		// Goes from the bar's user button to the profile page, then to the account details, and
		// waits until name_text is filled from the server. The details activity returned stays
		// open, so c7 can watch it change after applying.
		SimpleBackActivity profile = next(clickBar(R.id.btn_user), SimpleBackActivity.class);
		click(profile, R.id.ly_user);
		final SimpleBackActivity center = next(profile, SimpleBackActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(center, R.id.name_text).length() > 0;
			}
		});
		return center;
	}

	@Test
	public void c7_applyAsCookPreviewAndUpdate() throws Exception {
		int uid = login("孙七");
		Uri picture = galleryPicture();
		final SimpleBackActivity center = accountDetails();
		click(center, R.id.ll_apply_cooker);
		SimpleBackActivity apply = next(center, SimpleBackActivity.class);
		// The nine form values line up index by index with the nine field ids, so the same pair of
		// arrays both fills the form and checks the preview.
		String[] form = { "孙七", "310101199001011234", "30", "13812345678", "12345", "川味小馆", "成都路1号", "8", "擅长川菜" };
		int[] ids = { R.id.et_cooker_name, R.id.et_cooker_idcard, R.id.et_cooker_age, R.id.et_cooker_contact,
				R.id.et_cooker_qq, R.id.et_cooker_ret_name, R.id.et_cooker_ret_address, R.id.et_cooker_work_age,
				R.id.et_cooker_work_info };
		for (int i = 0; i < ids.length; i++)
			type(apply, ids[i], form[i]);
		click(apply, R.id.rec_add);
		choose(apply, R.id.item_popupwindows_Photo, new Intent().setData(picture));
		// The bitmap shown after picking is kept so the preview can be checked to show the same
		// object.
		Bitmap picked = shown((ImageView) apply.findViewById(R.id.rec_add));

		click(apply, R.id.rec_preview);
		SimpleBackActivity preview = next(apply, SimpleBackActivity.class);
		assertEquals(SimpleBackPage.APPLY_COOKER_INFO.getValue(), page(preview.getIntent()));
		for (int i = 0; i < ids.length; i++)
			assertEquals(form[i], text(preview, ids[i]));
		assertEquals(picked, shown((ImageView) preview.findViewById(R.id.rec_add)));

		click(apply, R.id.rec_commit);
		waitToast("申请成功!");
		// After the success toast, the server's cook record must hold the typed phone under mobile
		// and an uploaded picture under src_pic.
		JSONObject cook = post("Api_User/getUserInfoByIdV2/", "uid", "" + uid).getJSONObject("result").getJSONObject("cooker");
		assertEquals("13812345678", cook.getString("mobile"));
		assertTrue(cook.getString("src_pic").contains("/upload/"));

		// the account details behind come back with the cook, so the user may now add recipes
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(center, R.id.apply_cooker).equals("已认证");
			}
		});
		// The details page updates the current user, so AppConfig.currentUser now carries the
		// cook. Reopening the form shows the saved values, and committing a changed QQ number
		// updates the record, with its own toast.
		assertEquals("孙七", AppConfig.currentUser.getCooker().getCookerName());
		click(center, R.id.ll_apply_cooker);
		apply = next(center, SimpleBackActivity.class);
		assertEquals("成都路1号", text(apply, R.id.et_cooker_ret_address));
		type(apply, R.id.et_cooker_qq, "54321");
		click(apply, R.id.rec_commit);
		waitToast("更新成功!");
		assertEquals("54321", post("Api_User/getUserInfoByIdV2/", "uid", "" + uid).getJSONObject("result")
				.getJSONObject("cooker").getString("qq"));
	}

	/** An application the server never gets says so. */
	@Test
	public void c7_failedApplicationIsShown() throws Exception {
		login("孙七");
		SimpleBackActivity center = accountDetails();
		click(center, R.id.ll_apply_cooker);
		SimpleBackActivity apply = next(center, SimpleBackActivity.class);
		type(apply, R.id.et_cooker_name, "孙七");
		// Only the name is typed. With the server stopped, the commit must fail with the network
		// error toast.
		server.stop();
		click(apply, R.id.rec_commit);
		waitToast("网络错误，请稍后重试！");
	}
}

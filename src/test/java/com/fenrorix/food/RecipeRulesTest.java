/*
 * Checks the rules beneath the recipe jobs at a lower level. It covers how the add form's
 * materials, steps and tips pass into a Recipe, both for the local preview and after a round trip
 * through the server. It also checks that only cook accounts may submit, how a refused or failed
 * submit is reported, and how the detail pages its comments. It reuses choose, detail and
 * loginCook from RecipeJobsTest and opens RecipeAddActivity directly instead of going through the
 * home screen.
 */
package com.fenrorix.food;

import static com.fenrorix.food.RecipeJobsTest.choose;
import static com.fenrorix.food.RecipeJobsTest.detail;
import static com.fenrorix.food.RecipeJobsTest.loginCook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.recipe.Recipe;
import com.fenrorix.recipe.RecipeAddActivity;
import com.fenrorix.recipe.RecipeFood;
import com.fenrorix.recipe.RecipeName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules C5 and C6 rest on: the recipe's texts from form to Recipe, cooks only, comment paging. */
@RunWith(RobolectricTestRunner.class)
public class RecipeRulesTest extends ServerTestBase {

	private static RecipeAddActivity addScreen() {
		// Launches the add screen with no intent, skipping the recipe home.
		return launch(RecipeAddActivity.class, null).get();
	}

	/** The same rows in the preview (local pictures) and back from the server (picture addresses). */
	private static void assertRows(Recipe r, boolean preview) throws Exception {
		// Takes preview true for the Recipe stored in AppContext.recipeInfo by the preview, where
		// a step picture is a local bitmap. Takes false for one parsed from the server reply,
		// where it is an upload address. Every other field must match in both cases.
		List<RecipeName> names = r.getNameList();
		assertEquals(2, names.size());
		// A material containing quotes and a comma checks that the text survives both the app's
		// encoding and the server's JSON unchanged.
		assertEquals("\"老\"抽, 生抽", names.get(0).getRecipeName());
		assertEquals("1勺", names.get(0).getNumber());
		assertEquals("鱼", names.get(1).getRecipeName());
		List<RecipeFood> steps = r.getFoodList();
		assertEquals(2, steps.size());
		assertEquals("煎鱼", steps.get(0).getRecipeName());
		assertEquals("加酱油焖", steps.get(1).getRecipeName());
		// step i's picture travels as "image<i>"; step 0 has none
		assertNull(steps.get(0).getBitmap());
		assertEquals("", steps.get(0).getPicUrl());
		if (preview)
			assertNotNull(steps.get(1).getBitmap());
		else
			assertTrue(steps.get(1).getPicUrl().contains("/upload/"));
		assertEquals("火要小", r.getCommentsList().get(0).getRecipeName());
		// Each tip keeps a number beside its text, and the second tip must come back with 2.
		assertEquals(2, r.getCommentsList().get(1).getNumber());
	}

	@Test
	public void materialsStepsAndTipsRoundTrip() throws Exception {
		loginCook(this, "钱厨");
		android.net.Uri picture = galleryPicture();
		RecipeAddActivity add = addScreen();
		type(add, R.id.et_receipe_name, "红烧鱼");
		// Each add button is clicked once, giving two rows in each of the three lists, which
		// children 0 and 1 below fill. The second material gets no amount.
		click(add, R.id.name_add);
		click(add, R.id.food_add);
		click(add, R.id.comment_add);
		ListView names = (ListView) add.findViewById(R.id.name_listView);
		ListView steps = (ListView) add.findViewById(R.id.food_listView);
		ListView tips = (ListView) add.findViewById(R.id.comment_listView);
		type(names.getChildAt(0), R.id.et_receipe_name, "\"老\"抽, 生抽");
		type(names.getChildAt(0), R.id.et_receipe_number, "1勺");
		type(names.getChildAt(1), R.id.et_receipe_name, "鱼");
		type(steps.getChildAt(0), R.id.et_receipe_name, "煎鱼");
		type(steps.getChildAt(1), R.id.et_receipe_name, "加酱油焖");
		steps.getChildAt(1).findViewById(R.id.iv_step_image).performClick();
		choose(add, R.id.item_popupwindows_Photo, new Intent().setData(picture));
		type(tips.getChildAt(0), R.id.et_receipe_name, "火要小");
		type(tips.getChildAt(1), R.id.et_receipe_name, "别翻面");

		click(add, R.id.rec_preview);
		assertNotNull(shadowOf(add).getNextStartedActivity());
		// The preview must start an activity and leave the collected recipe in
		// AppContext.recipeInfo, checked here with local pictures.
		assertRows(AppContext.recipeInfo, true);

		click(add, R.id.rec_commit);
		int id = started(add).getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("mRecipeId");
		String reply = post("Api_Restaurant/get_recipe_info/", "recipe_id", "" + id).toString();
		// The reply is turned back into UTF-8 bytes because Recipe.parse reads from an
		// InputStream.
		assertRows(Recipe.parse(new ByteArrayInputStream(reply.getBytes("UTF-8"))), false);
	}

	@Test
	public void onlyCooksMaySubmitRecipes() throws Exception {
		RecipeAddActivity add = addScreen();
		type(add, R.id.et_receipe_name, "游客的菜");
		// The same commit is tried first as a guest, then as a logged-in user who never applied as
		// a cook. Both get the same toast and no activity starts, and the server's latest recipes
		// still total the three seeded ones.
		click(add, R.id.rec_commit);
		assertEquals("非厨师不能添加菜谱", toast());
		ShadowToast.reset();
		login("吴九");
		click(add, R.id.rec_commit);
		assertEquals("非厨师不能添加菜谱", toast());
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(3, post("Api_Restaurant/list_lastest_recipes/").getInt("totalData"));
	}

	/** A recipe the server refuses, or one that never reaches it, is reported as such. */
	@Test
	public void refusedOrFailedSubmitIsReported() throws Exception {
		loginCook(this, "冯厨");
		RecipeAddActivity add = addScreen();
		click(add, R.id.rec_commit);   // 没有名称
		waitToast("请填写菜谱名称");
		// An empty name is refused before anything is sent. The server is then stopped, and a
		// named recipe fails with the upload toast and opens no detail.
		server.stop();
		type(add, R.id.et_receipe_name, "清蒸鱼");
		click(add, R.id.rec_commit);
		waitToast("上传失败");
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** The detail shows the newest page of comments; a guest's comment is refused, a user's goes on top. */
	@Test
	public void commentsShowTheNewestPageAndNeedALogin() throws Exception {
		// A second user is created through the third-party login and posts 21 comments on recipe
		// 502. That is one more than the detail's page of 20, so the page shows comments 21 down
		// to 2, newest first.
		String other = "" + post("Api_User/loginUserThird/", "create_type", "3", "username", "郑十", "third_id", "wx-z",
				"id_pic", "").getJSONObject("result").getInt("pk_user");
		for (int i = 1; i <= 21; i++)
			post("Api_Restaurant/post_comment/", "id", "502", "uid", other, "content", "评论" + i);
		Activity from = launch(Activity.class, null).get();
		UIHelper.showRecipeDetail(from, 502);
		SimpleBackActivity d = detail(next(from, SimpleBackActivity.class));
		final ListBaseAdapter comments = (ListBaseAdapter) ((ListView) d.findViewById(R.id.recipe_comment_listView)).getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getDataSize() > 0;
			}
		});
		assertEquals(20, comments.getDataSize());
		assertEquals("评论21", ((Comment) comments.getItem(0)).getContent());

		for (final String who : new String[] { null, "周八" }) {
			if (who != null)
				login(who);
			// The adapter's data list is captured by reference. The user's post counts as done
			// once the adapter holds a different list object, while the guest's wait ends on the
			// login toast with the page unchanged. In both passes the page keeps 20 rows.
			final ArrayList<?> before = comments.getData();
			type(d, R.id.et_comment_content, who == null ? "游客评论" : "第22条");
			click(d, R.id.tv_comment_push);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return who == null ? "请先登录".equals(toast()) : comments.getData() != before;
				}
			});
			assertEquals(20, comments.getDataSize());
			assertEquals(who == null ? "评论21" : "第22条", ((Comment) comments.getItem(0)).getContent());
		}
		assertEquals("", text(d, R.id.et_comment_content));
		// The accepted post cleared the input, and the server now counts 21 + 1 = 22 comments.
		assertEquals(22, post("Api_Restaurant/list_comment/", "id", "502", "page", "1").getInt("totalData"));
	}
}

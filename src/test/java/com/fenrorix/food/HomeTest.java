package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.activity.SplashActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.model.User;
import com.fenrorix.recipe.RecipeHomeActivity;
import com.zhangyx.scanning.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** H1-H5: the start, the homes and their action bars, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

	private AdActivity startHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(splash, AppConfig.splashActivity);
		AdActivity home = next(splash, AdActivity.class);
		assertTrue("the home closes the splash", splash.isFinishing());
		return home;
	}

	private static int pageId(Intent intent) {
		return intent.getIntExtra("BUNDLE_KEY_PAGE", -1);
	}

	@Test
	public void h1_launcherOpensHome() {
		startHome();
	}

	@Test
	public void h2_adsFillTheCarouselAndAdvance() {
		final AdActivity home = startHome();
		final ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getAdapter() != null;
			}
		});
		int count = vp.getAdapter().getCount();
		assertTrue(count > 1 && count <= 5);
		TextView title = (TextView) home.findViewById(R.id.tv_title);
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.v_dot4).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getCurrentItem() == 1;
			}
		});
		assertEquals(AppConfig.adSystem.getAds().get(1).getTitle(), title.getText().toString());
	}

	@Test
	public void h3_licenceServerRefusesSoTheBlockingViewShows() {
		final AdActivity home = startHome();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.bg_background).getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(AppConfig.canShow);
	}

	@Test
	public void h4_actionBarButtonsFollowLoginState() {
		AdActivity home = startHome();
		View bar = home.getActionBar().getCustomView();
		bar.findViewById(R.id.btn_user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		bar.findViewById(R.id.btn_message).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		bar.findViewById(R.id.btn_set).performClick();
		assertEquals(SimpleBackPage.SETTINGS.getValue(), pageId(shadowOf(home).getNextStartedActivity()));

		User user = new User();
		user.setUid(7);
		user.setName("张三");
		AppContext.instance().saveLoginInfo(user);
		bar.findViewById(R.id.btn_user).performClick();
		assertEquals(SimpleBackPage.PROFILE.getValue(), pageId(shadowOf(home).getNextStartedActivity()));
		bar.findViewById(R.id.btn_message).performClick();
		assertEquals(SimpleBackPage.MESSAGE.getValue(), pageId(shadowOf(home).getNextStartedActivity()));
	}

	@Test
	public void h4_homeButtonsOpenTheirScreens() {
		AdActivity home = startHome();
		click(home, R.id.btn_date);
		assertEquals(RestaurantListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.btn_learn);
		assertEquals(RecipeHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.btn_order);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private MainPageActivity startMainPage() {
		AppConfig.splashActivity = Robolectric.buildActivity(Activity.class).setup().get();
		return Robolectric.buildActivity(MainPageActivity.class).setup().get();
	}

	@Test
	public void h5_mainPageButtons() {
		MainPageActivity main = startMainPage();
		click(main, R.id.search1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.goto_game);
		assertEquals("厨房场景正在装修敬请期待...", ShadowToast.getTextOfLatestToast());

		click(main, R.id.goto_menu);
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(RestaurantListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, AppConfig.scan_type);

		click(main, R.id.goto_menu);
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void h5_loggedInUserWithoutMobileIsSentToBindFirst() throws Exception {
		User user = new User();
		user.setUid(post("Api_User/loginUserThird/", "create_type", "3", "username", "李四", "third_id", "wx1",
				"id_pic", "").getJSONObject("result").getInt("pk_user"));
		AppContext.instance().saveLoginInfo(user);
		final MainPageActivity main = startMainPage();
		click(main, R.id.goto_menu);
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_negative).performClick();
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(main).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(SimpleBackActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(SimpleBackPage.BIND.getValue(), pageId(started[0]));
	}

	/** Each home reads the table code in its own format; a bad one stays on the home with a toast. */
	@Test
	public void scanCodesInEachHomesFormat() {
		AdActivity home = startHome();
		assertScanOpensOrder(home, "restaurant_2_5", 5);
		assertScanRefused(home, "restaurant_1x_5");
		assertScanRefused(home, "restaurant-2-5");
		assertScanRefused(home, "restaurant_999_5");
		MainPageActivity main = startMainPage();
		assertScanOpensOrder(main, "restaurant-2-7", 7);
		assertScanRefused(main, "restaurant_2_7");
	}

	private void assertScanOpensOrder(final Activity home, String code, int table) {
		scan(home, code);
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(home).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(RestaurantOrderListActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("2", started[0].getStringExtra("restaurant_id"));
		assertEquals(table, AppConfig.table);
		assertEquals(1, AppConfig.scan_type);
	}

	private void assertScanRefused(Activity home, String code) {
		ShadowToast.reset();
		scan(home, code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private void scan(Activity home, String code) {
		if (home instanceof AdActivity) {
			click(home, R.id.btn_scan);
		} else {
			click(home, R.id.goto_menu);
			((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		}
		Intent scanner = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(scanner, Activity.RESULT_OK,
				new Intent().putExtra("result", code));
		idle();
	}
}

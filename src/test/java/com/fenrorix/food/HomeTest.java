/*
 * Drives the app's start-up and its two home screens under Robolectric, using helpers inherited
 * from ServerTestBase to launch activities, click views, wait for conditions and read toasts. Each
 * test reads the intent a click started through the activity's shadow, and getNextStartedActivity
 * removes the intent it returns, so each assertion sees only the click just before it. The tests
 * set and read AppConfig static fields, which the activities share. The phone helper gives the
 * shadowed host a camera, mounted storage and the camera permission, and scan uses it before
 * opening the scanner and feeding a code back.
 */
package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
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
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.model.User;
import com.zhangyx.scanning.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** H1-H5: the start, the homes and their action bars, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

	@Test
	public void h1_launcherOpensHome() {
		// The splash records itself in AppConfig.splashActivity when launched, which the next line
		// checks before the home is opened from the intent the splash started.
		SplashActivity splash = launch(SplashActivity.class, null).get();
		assertEquals(splash, AppConfig.splashActivity);
		// next is given the class the splash must have started; only once that home is up is the
		// splash expected to be finishing.
		next(splash, AdActivity.class);
		assertTrue("the home closes the splash", splash.isFinishing());
	}

	@Test
	public void h2_adsFillTheCarouselAndAdvance() {
		final AdActivity home = home();
		final ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// The carousel adapter is set only after the ads arrive, so the test polls for it before
		// reading the count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getAdapter() != null;
			}
		});
		int count = vp.getAdapter().getCount();
		// More than one ad is needed so that the pager has an item 1 to advance to.
		assertTrue(count > 1 && count <= 5);
		TextView title = (TextView) home.findViewById(R.id.tv_title);
		// The indicator dots are checked against the ad count served here: the first dot is shown
		// and the fourth is hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.v_dot4).getVisibility());
		// No swipe is made, so polling until item 1 is current checks that the pager advances by
		// itself.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getCurrentItem() == 1;
			}
		});
		// The title view follows the page: it must show the title of ad index 1 in
		// AppConfig.adSystem.
		assertEquals(AppConfig.adSystem.getAds().get(1).getTitle(), title.getText().toString());
	}

	@Test
	public void h3_licenceServerRefusesSoTheBlockingViewShows() {
		final AdActivity home = home();
		// The blocking background appears only after the refusal is handled, so the test waits for
		// it and then checks that the canShow flag was cleared.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.bg_background).getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(AppConfig.canShow);
	}

	@Test
	public void h4_actionBarButtonsFollowLoginState() {
		AdActivity home = home();
		// The buttons live in the action bar's custom view, not in the activity layout, so they
		// are looked up there.
		View bar = home.getActionBar().getCustomView();
		// While logged out, the user, message and order buttons each lead to LoginActivity, and
		// settings opens the SETTINGS page either way.
		bar.findViewById(R.id.btn_user).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		bar.findViewById(R.id.btn_message).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		bar.findViewById(R.id.btn_set).performClick();
		assertEquals(SimpleBackPage.SETTINGS.getValue(), page(shadowOf(home).getNextStartedActivity()));
		click(home, R.id.btn_order);   // 我的订单
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Saving a user through AppContext is enough to count as logged in, and the same buttons
		// then open the PROFILE and MESSAGE pages instead of the login screen.
		User user = new User();
		user.setUid(7);
		user.setName("张三");
		AppContext.instance().saveLoginInfo(user);
		bar.findViewById(R.id.btn_user).performClick();
		assertEquals(SimpleBackPage.PROFILE.getValue(), page(shadowOf(home).getNextStartedActivity()));
		bar.findViewById(R.id.btn_message).performClick();
		assertEquals(SimpleBackPage.MESSAGE.getValue(), page(shadowOf(home).getNextStartedActivity()));
	}

	@Test
	public void h5_mainPageButtons() {
		MainPageActivity main = mainPage();
		click(main, R.id.search1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.goto_game);
		assertEquals("厨房场景正在装修敬请期待...", toast());

		// A latitude of 0 counts as not yet located, so the menu button's dialog takes the
		// locate-first path.
		AppConfig.LATITUDE = 0;   // 还没有定位
		click(main, R.id.goto_menu);
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		// The negative button leads to the restaurant list. Afterwards the latitude is 31.3447
		// instead of 0, and scan_type 0 marks an entry without a scan.
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(RestaurantListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(31.3447, AppConfig.LATITUDE, 0);   // 先定位
		assertEquals(0, AppConfig.scan_type);

		// Only once the camera, storage and permission are set up does the positive button open
		// the scanner activity.
		phone();
		click(main, R.id.goto_menu);
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The other home, restored by Android on its own, has no splash to close. */
	@Test
	public void mainPageRestoredWithoutSplash() {
		// With no splash recorded, the main page has nothing to close and must not finish itself
		// either.
		AppConfig.splashActivity = null;
		assertFalse(launch(MainPageActivity.class, null).get().isFinishing());
	}

	/** The host as the phone the scanner needs: a camera, an SD card and the camera permission. */
	static void phone() {
		// All three conditions are set on the Robolectric shadows, so every later start of the
		// scanner sees a host that can scan.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** Without an SD card neither home opens the scanner; each says so. */
	@Test
	public void scanWithoutSdCardIsRefused() {
		// Removed storage blocks the scanner on both homes. The toast is reset between them so the
		// second assertion reads the main page's own toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AdActivity home = home();
		click(home, R.id.btn_scan);
		assertEquals("未检测到SD卡，相机无法打开", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
		ShadowToast.reset();
		MainPageActivity main = mainPage();
		click(main, R.id.goto_menu);
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		assertEquals("未检测到SD卡，相机无法打开", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Each home reads the table code in its own format; a bad one stays on the home with a toast. */
	@Test
	public void scanCodesInEachHomesFormat() {
		// The same kind of code is checked on each home. The ad home refuses a non-numeric id, a
		// hyphenated code and id 999. The main page refuses the underscore form and accepts
		// restaurant-2-7.
		AdActivity home = home();   // restaurant_2_5: r4
		assertScanRefused(home, "restaurant_1x_5");
		assertScanRefused(home, "restaurant-2-5");
		assertScanRefused(home, "restaurant_999_5");
		MainPageActivity main = mainPage();
		assertScanRefused(main, "restaurant_2_7");
		scan(main, "restaurant-2-7");
		Intent order = started(main);
		// An accepted code starts the order list with restaurant_id "2" as a string, stores table
		// 7 and sets scan_type to 1.
		assertEquals(RestaurantOrderListActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("restaurant_id"));
		assertEquals(7, AppConfig.table);
		assertEquals(1, AppConfig.scan_type);
	}

	private void assertScanRefused(Activity home, String code) {
		// Resetting first means the wait below ends only on a toast raised by this scan.
		ShadowToast.reset();
		scan(home, code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// A refused code starts nothing, so there is no next started intent.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private void scan(Activity home, String code) {
		// The scanner opens only on a capable host, so the host is prepared before every scan.
		phone();
		if (home instanceof AdActivity) {
			click(home, R.id.btn_scan);
		} else {
			click(home, R.id.goto_menu);
			((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_positive).performClick();
		}
		// The intent that opened the scanner is answered with RESULT_OK and the code under
		// "result". idle then runs the work that this result queued.
		Intent scanner = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(scanner, Activity.RESULT_OK,
				new Intent().putExtra("result", code));
		idle();
	}
}

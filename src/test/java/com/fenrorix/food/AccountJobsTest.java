/*
 * Drives the account screens end to end under Robolectric. Each test starts from the home screen's
 * user or settings button and checks both what the screens show and what the server then stores.
 * The helpers open each page by following the intent the previous click started, and check its
 * SimpleBackPage before launching it. They read the server's record of a user through
 * getUserInfoById. Results that depend on a server answer are polled with waitFor on a Callable,
 * and direct effects are asserted at once. Tests change shared static state such as
 * AppConfig.currentUser, AppConfig.BITMAP and UserInfo.FACE_URL.
 */
package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.food.RestaurantJobsTest.noPicture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.activity.wxapi.WXEntryActivity;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.activity.SinaAuthActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.dialog.CommonDialog;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.model.User;
import com.fenrorix.food.model.UserThird;
import com.fenrorix.food.user.UserActivity;
import com.fenrorix.food.widget.WheelView;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** A1-A10: the account jobs, from the home's user and settings buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {

	/**
	 * The mobile number used for every code login and bind; the expected default name 手机用户8000
	 * ends with its last four digits.
	 */
	static final String MOBILE = "13800138000";

	/**
	 * Kept only when open launches the user center, so a test can pause and resume that screen
	 * after the Weibo sign-in screen has opened.
	 */
	private ActivityController<SimpleBackActivity> centerController;

	/**
	 * Set by openLogin, so a test can pause and resume the login screen as if coming back from
	 * WeChat.
	 */
	private ActivityController<LoginActivity> loginController;

	private LoginActivity openLogin() {
		// openProfile expects this same bar button to start the profile page, so this helper is
		// used only while nobody is logged in.
		Intent intent = shadowOf(clickBar(R.id.btn_user)).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		loginController = launch(LoginActivity.class, intent);
		return loginController.get();
	}

	private SimpleBackActivity open(Intent intent, SimpleBackPage page) {
		// The page is checked before launching, so a wrong route fails at the step that took it
		// and not at some later step.
		assertEquals(page.getValue(), page(intent));
		ActivityController<SimpleBackActivity> c = launch(SimpleBackActivity.class, intent);
		if (page == SimpleBackPage.USER_CENTER)
			centerController = c;
		return c.get();
	}

	private SimpleBackActivity openProfile() {
		return open(shadowOf(clickBar(R.id.btn_user)).getNextStartedActivity(), SimpleBackPage.PROFILE);
	}

	private SimpleBackActivity openUserCenter() throws Exception {
		SimpleBackActivity profile = openProfile();
		click(profile, R.id.ly_user);
		SimpleBackActivity center = open(shadowOf(profile).getNextStartedActivity(), SimpleBackPage.USER_CENTER);
		// The user's details come from the server after the screen opens, so the helper waits
		// until the mobile number is shown.
		waitFor(shows(center, R.id.mMobile, MOBILE));
		return center;
	}

	private SimpleBackActivity openSettings() {
		return open(shadowOf(clickBar(R.id.btn_set)).getNextStartedActivity(), SimpleBackPage.SETTINGS);
	}

	private SimpleBackActivity openAccountSet() {
		SimpleBackActivity settings = openSettings();
		click(settings, R.id.ly_account_set);
		return open(shadowOf(settings).getNextStartedActivity(), SimpleBackPage.ACCOUNT_SET);
	}

	private JSONObject user(int uid) throws Exception {
		// Reads the server's record, so assertions see what was stored and not what the app holds
		// in memory.
		return post("Api_User/getUserInfoById/", "uid", String.valueOf(uid)).getJSONObject("result");
	}

	/** The stand-in server's copy of the user has a value containing this text. */
	private Callable<Boolean> stored(final int uid, final String key, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// contains lets one helper check both plain values and the text of the thirds
				// list; for example, the sex check passes once the stored value contains 女.
				return user(uid).getString(key).contains(text);
			}
		};
	}

	private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// An exact match, unlike stored, which only needs the text to appear somewhere in
				// the value.
				return text.equals(text(a, id));
			}
		};
	}

	private static PopupWindow popup() {
		// Returns the most recent popup, so call it right after the click that opens the sex,
		// birthday or avatar picker.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** All the text a view shows. */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String all = "";
		// Visits children depth first in order and joins their texts with no separator; a view
		// that is neither a TextView nor a group adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all += text(((ViewGroup) v).getChildAt(i));
		return all;
	}

	@Test
	public void a1_logInWithSmsCode() throws Exception {
		LoginActivity login = openLogin();
		enterCode(login, R.id.et_mobile, R.id.btn_get_code, R.id.et_code, MOBILE);
		click(login, R.id.btn_login);
		waitFinishing(login);
		// The server record, the saved login info and the in-memory current user must all name the
		// same account.
		int uid = AppContext.instance().getLoginUid();
		assertEquals(MOBILE, user(uid).getString("mobile"));
		assertEquals(MOBILE, AppContext.instance().getLoginInfo().getMobile());
		assertEquals(uid, AppConfig.currentUser.getUid());
	}

	@Test
	public void a2_weixinLoginWithoutAccountRegistersOnTheBindPage() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.btn_weixin_login);
		WXEntryActivity wx = next(login, WXEntryActivity.class);
		// With no account linked to this WeChat user yet, the WeChat entry leads to the bind page
		// and not to the profile.
		SimpleBackActivity bind = open(started(wx), SimpleBackPage.BIND);
		assertEquals(UserThird.BIND_WEIXIN, AppConfig.third_type);
		// Until a code is entered, only the third-party type is remembered and nobody is logged
		// in.
		assertFalse(AppContext.instance().isLogin());
		enterCode(bind, R.id.et_mobile, R.id.btn_get_code, R.id.et_code, MOBILE);
		click(bind, R.id.btn_bind);
		waitFinishing(bind);
		JSONObject u = user(AppContext.instance().getLoginUid());
		assertEquals(MOBILE, u.getString("mobile"));
		// The new account takes its name and third-party id from the WeChat profile, while its
		// mobile comes from the bind form.
		assertEquals("微信食客", u.getString("username"));
		assertEquals("u_stub_wechat_user", u.getJSONArray("thirds").getJSONObject(0).getString("third_id"));
		// After binding, the bind page goes on to the profile.
		assertEquals(SimpleBackPage.PROFILE.getValue(), page(shadowOf(bind).getNextStartedActivity()));
	}

	private void orderFromMainPage(MainPageActivity main) {
		// Presses the order button, then the dialog's negative button; the screen that follows
		// depends on whether the user has a mobile number, as a3 shows.
		click(main, R.id.goto_menu);
		((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_negative).performClick();
	}

	@Test
	public void a3_userWithoutMobileBindsOne() throws Exception {
		// The logged-in user has no mobile number, so the first attempt to order is sent to the
		// bind page.
		int uid = login("QQ用户");
		MainPageActivity main = mainPage();
		orderFromMainPage(main);
		SimpleBackActivity bind = open(started(main), SimpleBackPage.BIND);
		enterCode(bind, R.id.et_mobile, R.id.btn_get_code, R.id.et_code, MOBILE);
		click(bind, R.id.btn_bind);
		waitFinishing(bind);
		assertEquals(MOBILE, user(uid).getString("mobile"));
		assertEquals(MOBILE, AppContext.instance().getLoginInfo().getMobile());
		// The same path now reaches the restaurant list, because the user has a mobile number.
		orderFromMainPage(main);
		assertEquals(RestaurantListActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void a4_myPageShowsNameAndOpensRows() throws Exception {
		loginByCode(MOBILE);
		SimpleBackActivity profile = openProfile();
		// The name is shown only after the server answers, so the test waits for it instead of
		// asserting at once.
		waitFor(shows(profile, R.id.tv_name, "手机用户8000"));
		click(profile, R.id.ly_user_collection_menu);
		// Each row is checked only by the intent it starts; none of those screens is launched.
		assertEquals(SimpleBackPage.LIKE.getValue(), page(shadowOf(profile).getNextStartedActivity()));
		click(profile, R.id.ly_set);
		assertEquals(SimpleBackPage.SETTINGS.getValue(), page(shadowOf(profile).getNextStartedActivity()));
		click(profile, R.id.ll_order);
		assertEquals(UserActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void a5_accountDetailsEditCitySexBirthdayAvatar() throws Exception {
		User me = loginByCode(MOBILE);
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_city);
		type(center, R.id.text_input, "杭州");
		click(center, R.id.item_right);
		// The stored value and the shown text are awaited separately, since each can follow the
		// click with a delay.
		waitFor(stored(me.getUid(), "city", "杭州"));
		waitFor(shows(center, R.id.mCity, "杭州"));

		click(center, R.id.ll_sex);
		PopupWindow pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.sex)).setCurrentItem(1);
		// The wheel is set directly, without gestures; item 1 must stand for 女 for the waits below
		// to end.
		pop.getContentView().findViewById(R.id.submit).performClick();
		waitFor(stored(me.getUid(), "sex", "女"));
		waitFor(shows(center, R.id.mSex, "女"));

		click(center, R.id.ll_birthday);
		pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.day)).setCurrentItem(30);   // 1 月 31 日
		// The shown date follows the wheels before submit; the year and month wheels start at 1990
		// and January.
		assertEquals("1990-1-31", text(center, R.id.mBirthDay));
		((WheelView) pop.getContentView().findViewById(R.id.year)).setCurrentItem(1988 - 1920);
		((WheelView) pop.getContentView().findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) pop.getContentView().findViewById(R.id.day)).setCurrentItem(19);
		// The year wheel starts at 1920, so item 1988 - 1920 = 68 is 1988; month item 4 is May and
		// day item 19 is the 20th, which gives 1988-5-20.
		pop.getContentView().findViewById(R.id.submit).performClick();
		waitFor(stored(me.getUid(), "birthday", "1988-5-20"));
		waitFor(shows(center, R.id.mBirthDay, "1988-5-20"));

		click(center, R.id.ll_icon);
		pop = popup();
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Delivers the picked picture as the gallery's result, as if the user had chosen it.
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		waitToast("头像修改成功！");
		// Only the upload path is checked, since the stored file name is chosen by the server.
		waitFor(stored(me.getUid(), "id_pic", "/upload/"));
	}

	/** An avatar upload that fails ends the wait and says so. */
	@Test
	public void a5_failedAvatarUploadIsShown() throws Exception {
		loginByCode(MOBILE);
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_icon);
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = shadowOf(center).getNextStartedActivity();
		// Stopping the server before the picture is delivered makes the upload fail.
		server.stop();
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		waitToast("上传失败");
		// The latest dialog must be closed once the failure is reported.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void a6_bindQqWeixinWeiboFromAccountDetails() throws Exception {
		User me = loginByCode(MOBILE);
		// Points the QQ profile picture at a file on the server and clears the cached bitmap, so
		// the wait below shows the picture was fetched during the QQ bind.
		UserInfo.FACE_URL = ApiHttpClient.API_URL + "pic/qq.png";
		AppConfig.BITMAP = null;
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_bind_weixin);
		WXEntryActivity wx = next(center, WXEntryActivity.class);
		open(started(wx), SimpleBackPage.PROFILE);
		waitFor(stored(me.getUid(), "thirds", "u_stub_wechat_user"));

		click(center, R.id.ll_bind_sina);
		next(center, SinaAuthActivity.class);
		// The user center is paused and resumed as if coming back from the Weibo screen; the
		// profile page it then starts shows that the bind went on.
		centerController.pause().resume();
		open(started(center), SimpleBackPage.PROFILE);
		waitFor(stored(me.getUid(), "thirds", SinaAuthActivity.STUB_UID));

		click(center, R.id.ll_bind_qq);
		open(started(center), SimpleBackPage.PROFILE);
		waitFor(stored(me.getUid(), "thirds", Tencent.OPENID));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.BITMAP != null;
			}
		});

		// A fresh user center is opened so the bound names are loaded again from the server.
		center = openUserCenter();
		waitFor(shows(center, R.id.bind_weixin, "微信食客"));
		assertEquals("微博食客", text(center, R.id.bind_weibo));
		assertEquals("QQ用户", text(center, R.id.bind_qq));
	}

	@Test
	public void a7_likedDishesOpenTheirRestaurant() throws Exception {
		User me = loginByCode(MOBILE);
		// The like is posted straight to the API, so the screens are used only to list it.
		post("Api_Restaurant/post_menu_like/", "id", "105", "uid", String.valueOf(me.getUid()));
		SimpleBackActivity profile = openProfile();
		click(profile, R.id.ly_user_collection_menu);
		SimpleBackActivity likes = open(shadowOf(profile).getNextStartedActivity(), SimpleBackPage.LIKE);
		final ListView list = (ListView) likes.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the adapter has at least three entries; the liked dish is
				// read from position 1.
				return list.getAdapter().getCount() > 2;
			}
		});
		assertEquals("红烧肉", ((Menu) list.getAdapter().getItem(1)).getMenuName());
		list.performItemClick(null, 1, 1);
		Intent order = shadowOf(likes).getNextStartedActivity();
		assertEquals(RestaurantOrderListActivity.class.getName(), order.getComponent().getClassName());
		// Dish 105 belongs to restaurant 2, whose id is passed as a string extra.
		assertEquals("2", order.getStringExtra("restaurant_id"));
		// the order screen names, calls and likes the restaurant it loaded (no list visited before)
		final RestaurantOrderListActivity screen = launch(RestaurantOrderListActivity.class, order).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The tab list is taken as the sign that the restaurant has loaded.
				return screen.findViewById(R.id.tab_list) != null;
			}
		});
		assertEquals("江南人家", ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.tv_back_title)).getText());
		ListView tabs = (ListView) screen.findViewById(R.id.tab_list);
		tabs.performItemClick(null, 1, 1);   // 收藏
		// Lets pending work run before the favourites list is read.
		idle();
		assertEquals("红烧肉", ((Menu) ((ListView) screen.findViewById(R.id.all_list)).getItemAtPosition(0)).getMenuName());
	}

	/** A liked dish without a picture shows none, not the picture its row showed before. */
	@Test
	public void likedDishWithoutPictureShowsNone() throws Exception {
		// Sets up dish 106 so that one of the two liked dishes has no picture.
		noPicture(this, 106);
		User me = loginByCode(MOBILE);
		for (String id : new String[] { "105", "106" })
			post("Api_Restaurant/post_menu_like/", "id", id, "uid", String.valueOf(me.getUid()));
		SimpleBackActivity profile = openProfile();
		click(profile, R.id.ly_user_collection_menu);
		final ListView list = (ListView) open(shadowOf(profile).getNextStartedActivity(), SimpleBackPage.LIKE).findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 3;
			}
		});
		// The order of the two liked dishes is not fixed, so the row with 红烧肉 is found at 1 or 2;
		// 3 - pictured is then the other row, for example 2 when pictured is 1.
		int pictured = "红烧肉".equals(((Menu) list.getAdapter().getItem(1)).getMenuName()) ? 1 : 2;
		// A null convertView makes a fresh row; the test waits for its picture to load before
		// reusing it.
		View row = list.getAdapter().getView(pictured, null, list);
		final ImageView image = (ImageView) row.findViewById(R.id.dishesimage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable;
			}
		});
		Drawable shown = image.getDrawable();
		// Rebinding the same row view to the dish without a picture must replace the drawable that
		// the loaded picture left there.
		list.getAdapter().getView(3 - pictured, row, list);
		assertNotSame(shown, image.getDrawable());
	}

	@Test
	public void a8_settingsAccountRowAndClearCache() throws Exception {
		SimpleBackActivity settings = openSettings();
		click(settings, R.id.ly_account_set);
		// While nobody is logged in, the account row leads to login and not to the account page.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		loginByCode(MOBILE);
		click(settings, R.id.ly_account_set);
		assertEquals(SimpleBackPage.ACCOUNT_SET.getValue(), page(shadowOf(settings).getNextStartedActivity()));
		// An empty file in the cache directory lets the test see that clearing the cache deletes
		// files.
		File cached = new File(settings.getCacheDir(), "old.png");
		new FileOutputStream(cached).close();
		click(settings, R.id.ly_clear_cache);
		assertFalse(cached.exists());
		assertEquals("缓存清除成功", toast());
		assertTrue("the login is kept", AppContext.instance().isLogin());
	}

	@Test
	public void a9_accountSettingsNamePasswordPayPassword() throws Exception {
		User me = loginByCode(MOBILE);
		SimpleBackActivity set = openAccountSet();
		click(set, R.id.ly_change_name);
		type(set, R.id.et_name, "老饕");
		click(set, R.id.btn_send);
		waitToast("修改成功");
		// The new name is checked under the server's account key.
		assertEquals("老饕", user(me.getUid()).getString("account"));

		// Popping the back stack returns to the account settings list inside the same activity.
		set.getSupportFragmentManager().popBackStackImmediate();
		click(set, R.id.ly_change_password);
		type(set, R.id.et_password, "anything");   // no login password set yet
		type(set, R.id.et_newpassword, "secret12");
		type(set, R.id.et_repassword, "secret12");
		click(set, R.id.btn_send);
		// A successful password change closes the whole activity, so a new one is opened for the
		// pay password.
		waitFinishing(set);

		final SimpleBackActivity pay = openAccountSet();
		click(pay, R.id.ly_change_pay_password);
		// The form appears after a delay, so typing waits until it is visible.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.findViewById(R.id.context_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("no old pay password asked", View.GONE, pay.findViewById(R.id.et_oldpasswor_context).getVisibility());
		type(pay, R.id.et_newpassword, "pay12345");
		type(pay, R.id.et_repassword, "pay12345");
		click(pay, R.id.btn_send);
		waitToast("提交成功");
		// The server returns the pay password as a mask, so the test can only check that one is
		// set.
		assertEquals("******", user(me.getUid()).getString("pay_password"));
		// After submitting, the app goes on to the main page.
		assertEquals(MainPageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void a10_aboutHelpAndShare() throws Exception {
		SimpleBackActivity settings = openSettings();
		click(settings, R.id.ly_about);
		SimpleBackActivity about = open(shadowOf(settings).getNextStartedActivity(), SimpleBackPage.ABOUT);
		assertEquals("订餐系统", text(about, R.id.tv_app_name));
		assertEquals("版本 1.0", text(about, R.id.tv_version));
		click(settings, R.id.ly_help);
		SimpleBackActivity help = open(shadowOf(settings).getNextStartedActivity(), SimpleBackPage.HELP);
		assertTrue(text(help.findViewById(R.id.container)).contains("忘记登录密码时可通过短信验证码重新设置"));
		click(settings, R.id.ly_share);
		SimpleBackActivity share = open(shadowOf(settings).getNextStartedActivity(), SimpleBackPage.SHARE_TYPE);
		// Sharing to a WeChat session goes through WXEntryActivity, which reports success and then
		// finishes.
		click(share, R.id.ly_share_session);
		WXEntryActivity wx = next(share, WXEntryActivity.class);
		assertEquals("微信分享成功", toast());
		assertTrue(wx.isFinishing());
	}

	// ---------- the rules the jobs rest on ----------

	@Test
	public void loginIsKeptAcrossRestart() throws Exception {
		User me = loginByCode(MOBILE);
		// With the in-memory user cleared, the checks below can pass only if the new AppContext
		// restores the login from saved data.
		AppConfig.currentUser = null;
		// the app starts again: a new AppContext reads the saved login
		new AppContext() {
			{
				// The anonymous subclass attaches the application's base context, so its onCreate
				// can read the saved login the way a real start would.
				attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
			}
		}.onCreate();
		serve(server);
		assertEquals(me.getUid(), AppContext.instance().getLoginUid());
		assertEquals("手机用户8000", AppConfig.currentUser.getName());
		assertEquals(MOBILE, AppContext.instance().getLoginInfo().getMobile());
		SimpleBackActivity profile = openProfile();
		waitFor(shows(profile, R.id.tv_name, "手机用户8000"));
	}

	@Test
	public void smsCodeIsChecked() throws Exception {
		LoginActivity login = openLogin();
		// Ten digits, one short of a mobile number, must be refused before any code is sent, as
		// the null lastCode confirms.
		type(login, R.id.et_mobile, "1380013800");
		click(login, R.id.btn_get_code);
		assertEquals("请输入正确的手机号码", toast());
		assertNull(server.lastCode("1380013800"));
		type(login, R.id.et_mobile, MOBILE);
		// A valid number with no code is stopped with a toast before anything is sent.
		click(login, R.id.btn_login);
		assertEquals("验证码不能为空", toast());
		enterCode(login, R.id.et_mobile, R.id.btn_get_code, R.id.et_code, MOBILE);
		// The code that was really sent is replaced by a different six-digit one.
		type(login, R.id.et_code, wrong(server.lastCode(MOBILE)));
		click(login, R.id.btn_login);
		waitToast("验证码错误");
		assertFalse(AppContext.instance().isLogin());
		assertFalse(login.isFinishing());

		// forgotten login password: a new one only with the right code
		loginByCode(MOBILE);
		SimpleBackActivity set = openAccountSet();
		click(set, R.id.ly_change_password);
		click(set, R.id.tv_forget_password);
		// After choosing forgotten password, the old-password field is hidden and a code is asked
		// for instead.
		assertEquals(View.GONE, set.findViewById(R.id.et_oldpasswor_context).getVisibility());
		enterCode(set, R.id.mobile, R.id.get_code, R.id.et_code, MOBILE);
		String code = server.lastCode(MOBILE);
		// The wrong code is tried first and refused; the same form is then sent again with the
		// real code.
		type(set, R.id.et_code, wrong(code));
		type(set, R.id.et_newpassword, "newpass1");
		type(set, R.id.et_repassword, "newpass1");
		click(set, R.id.btn_send);
		waitToast("验证码错误");
		type(set, R.id.et_code, code);
		click(set, R.id.btn_send);
		waitFinishing(set);
		assertEquals("修改成功", toast());
	}

	private static String wrong(String code) {
		// Returns a six-digit code that differs from the given one: 000000, or 111111 when the
		// real code is 000000.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Back from the login-password form before the server answers: the change still completes. */
	@Test
	public void passwordAnswerAfterLeavingTheForm() throws Exception {
		loginByCode(MOBILE);
		SimpleBackActivity set = openAccountSet();
		click(set, R.id.ly_change_password);
		type(set, R.id.et_password, "anything");
		type(set, R.id.et_newpassword, "secret12");
		type(set, R.id.et_repassword, "secret12");
		// Sends and pops the form straight away, so the server's answer arrives after the form has
		// left the back stack.
		set.findViewById(R.id.btn_send).performClick();
		set.getSupportFragmentManager().popBackStackImmediate();
		waitFinishing(set);
		assertEquals("修改成功", toast());
	}

	@Test
	public void passwordFormsAreValidatedBeforeSending() throws Exception {
		User me = loginByCode(MOBILE);
		SimpleBackActivity set = openAccountSet();
		click(set, R.id.ly_change_name);
		click(set, R.id.btn_send);
		assertEquals("新用户名不可为空！", toast());
		set.getSupportFragmentManager().popBackStackImmediate();

		click(set, R.id.ly_change_password);
		// Each case gives the old, new and repeated password, the expected toast and the field
		// that must take focus; each case fills one more field than the last, so the cases meet
		// the checks in order, and "abc" fails the length check before the repeat is compared.
		Object[][] cases = { { "", "", "", "旧的登录密码不可未空", R.id.et_password },
				{ "old", "", "", "新登录密码不可未空", R.id.et_newpassword },
				{ "old", "abc", "abc", "密码输入不可少于7个数字和字符", R.id.et_newpassword },
				{ "old", "abcdefg", "", "重新输入登录密码不可未空", R.id.et_repassword },
				{ "old", "abcdefg", "abcdefh", "两次输入密码不一致!", R.id.et_repassword } };
		for (Object[] c : cases) {
			type(set, R.id.et_password, (String) c[0]);
			type(set, R.id.et_newpassword, (String) c[1]);
			type(set, R.id.et_repassword, (String) c[2]);
			click(set, R.id.btn_send);
			assertEquals(c[3], toast());
			assertTrue(c[3].toString(), set.findViewById((Integer) c[4]).isFocused());
		}
		// After switching to forgotten password, sending with no code stops at the code check.
		click(set, R.id.tv_forget_password);
		click(set, R.id.btn_send);
		assertEquals("验证码不能为空", toast());

		// with a pay password set, the old one is asked for
		String uid = String.valueOf(me.getUid());
		// A pay password is stored straight through the API, with an empty old password.
		post("Api_User/update_pay_password/", "uid", uid, "password", "", "newPassword", "pay12345");
		final SimpleBackActivity pay = openAccountSet();
		click(pay, R.id.ly_change_pay_password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.findViewById(R.id.et_oldpasswor_context).getVisibility() == View.VISIBLE;
			}
		});
		type(pay, R.id.et_newpassword, "pay54321");
		type(pay, R.id.et_repassword, "pay54321");
		click(pay, R.id.btn_send);
		// With the old-password field shown but empty, sending stops there even though the new
		// passwords match.
		assertEquals("旧的支付密码不可未空", toast());
	}

	@Test
	public void weixinLoginOfALinkedAccountLogsInAndBindOfAnothersIsRefused() throws Exception {
		// Creates an account already linked to the same WeChat third-party id that the app's
		// WeChat login uses.
		int linked = post("Api_User/loginUserThird/", "create_type", "3", "username", "老用户", "third_id",
				"u_stub_wechat_user", "id_pic", "").getJSONObject("result").getInt("pk_user");
		LoginActivity login = openLogin();
		click(login, R.id.btn_weixin_login);
		WXEntryActivity wx = next(login, WXEntryActivity.class);
		// With an account already linked, the WeChat entry goes straight to the profile instead of
		// the bind page.
		assertEquals(SimpleBackPage.PROFILE.getValue(), page(started(wx)));
		assertEquals(linked, AppContext.instance().getLoginUid());
		loginController.pause().resume();
		assertTrue("back from WeChat, the login screen closes", login.isFinishing());
		waitFor(stored(linked, "thirds", "宝山"));   // the WeChat profile is brought up to date

		// another user cannot bind the same WeChat account
		User me = loginByCode(MOBILE);
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_bind_weixin);
		started(next(center, WXEntryActivity.class));
		// The refused bind leaves the second user with no third-party link, and the WeChat id
		// still belongs to the first account.
		assertEquals(0, user(me.getUid()).getJSONArray("thirds").length());
		assertEquals(linked, post("Api_User/getUserByThird/", "type", "3", "third_id", "u_stub_wechat_user")
				.getJSONObject("result").getInt("pk_user"));
	}
}

package com.fenrorix.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.activity.wxapi.WXEntryActivity;
import com.fenrorix.food.activity.LoginActivity;
import com.fenrorix.food.activity.SplashActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.activity.SinaAuthActivity;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.SimpleBackPage;
import com.fenrorix.food.model.User;
import com.fenrorix.food.user.UserActivity;
import com.fenrorix.food.widget.WheelView;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** A1-A10: the account jobs, from the home's user and settings buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {

	static final String MOBILE = "13800138000";

	private AdActivity startHome() {
		return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), AdActivity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void until(final Callable<Boolean> c) {
		waitFor(c);
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private Callable<Boolean> codeSent(final String mobile) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(mobile) != null;
			}
		};
	}

	/** The next started activity, waiting for it (it may come from an HTTP answer). */
	private static Intent started(final Activity from) {
		final Intent[] i = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				i[0] = shadowOf(from).getNextStartedActivity();
				return i[0] != null;
			}
		});
		return i[0];
	}

	private LoginActivity openLogin() {
		AdActivity home = startHome();
		home.getActionBar().getCustomView().findViewById(R.id.btn_user).performClick();
		return next(home, LoginActivity.class);
	}

	private JSONObject user(int uid) throws Exception {
		return post("Api_User/getUserInfoById/", "uid", String.valueOf(uid)).getJSONObject("result");
	}

	@Test
	public void a1_logInWithSmsCode() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.et_mobile, MOBILE);
		click(login, R.id.btn_get_code);
		waitFor(codeSent(MOBILE));
		type(login, R.id.et_code, server.lastCode(MOBILE));
		click(login, R.id.btn_login);
		waitFor(finishing(login));
		int uid = AppContext.instance().getLoginUid();
		assertTrue(uid != 0);
		assertEquals(MOBILE, user(uid).getString("mobile"));
		assertEquals(MOBILE, AppContext.instance().getLoginInfo().getMobile());
	}

	@Test
	public void a2_a3_weixinLoginWithoutAccountBindsMobile() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.btn_weixin_login);
		WXEntryActivity wx = next(login, WXEntryActivity.class);
		Intent bind = started(wx);
		assertEquals(SimpleBackPage.BIND.getValue(), bind.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, bind).setup().get();
		type(page, R.id.et_mobile, MOBILE);
		click(page, R.id.btn_get_code);
		waitFor(codeSent(MOBILE));
		type(page, R.id.et_code, server.lastCode(MOBILE));
		click(page, R.id.btn_bind);
		waitFor(finishing(page));
		JSONObject u = user(AppContext.instance().getLoginUid());
		assertEquals(MOBILE, u.getString("mobile"));
		assertEquals("微信食客", u.getString("username"));
		assertEquals("u_stub_wechat_user", u.getJSONArray("thirds").getJSONObject(0).getString("third_id"));
	}

	/** Logs a new mobile user in on the stand-in server, as A1 does, and saves the login in the app. */
	private User loginAs(String mobile) throws Exception {
		post("Api_Admin/getValidCode/", "mobileNum", mobile);
		User u = User.parse(post("Api_User/loginUser/", "mobile", mobile, "code", server.lastCode(mobile))
				.getJSONObject("result"));
		AppContext.instance().saveLoginInfo(u);
		return u;
	}

	private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		};
	}

	/** The stand-in server's copy of the user has a value containing this text. */
	private Callable<Boolean> stored(final int uid, final String key, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return user(uid).getString(key).contains(text);
			}
		};
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private ActivityController<SimpleBackActivity> centerController;

	private SimpleBackActivity open(Intent intent, SimpleBackPage page) {
		assertEquals(page.getValue(), intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, intent).setup();
		if (page == SimpleBackPage.USER_CENTER)
			centerController = c;
		return c.get();
	}

	private SimpleBackActivity openProfile() {
		AdActivity home = startHome();
		home.getActionBar().getCustomView().findViewById(R.id.btn_user).performClick();
		return open(shadowOf(home).getNextStartedActivity(), SimpleBackPage.PROFILE);
	}

	private SimpleBackActivity openUserCenter() throws Exception {
		SimpleBackActivity profile = openProfile();
		click(profile, R.id.ly_user);
		SimpleBackActivity center = open(shadowOf(profile).getNextStartedActivity(), SimpleBackPage.USER_CENTER);
		waitFor(shows(center, R.id.mMobile, MOBILE));
		return center;
	}

	@Test
	public void a4_myPageShowsNameAndOpensRows() throws Exception {
		loginAs(MOBILE);
		SimpleBackActivity profile = openProfile();
		waitFor(shows(profile, R.id.tv_name, "手机用户8000"));
		click(profile, R.id.ly_user_collection_menu);
		assertEquals(SimpleBackPage.LIKE.getValue(), shadowOf(profile).getNextStartedActivity()
				.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		click(profile, R.id.ly_set);
		assertEquals(SimpleBackPage.SETTINGS.getValue(), shadowOf(profile).getNextStartedActivity()
				.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		click(profile, R.id.ll_order);
		assertEquals(UserActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void a5_accountDetailsEditCitySexBirthdayAvatar() throws Exception {
		User me = loginAs(MOBILE);
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_city);
		type(center, R.id.text_input, "杭州");
		click(center, R.id.item_right);
		waitFor(stored(me.getUid(), "city", "杭州"));
		waitFor(shows(center, R.id.mCity, "杭州"));

		click(center, R.id.ll_sex);
		PopupWindow pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.sex)).setCurrentItem(1);
		pop.getContentView().findViewById(R.id.submit).performClick();
		waitFor(stored(me.getUid(), "sex", "女"));
		waitFor(shows(center, R.id.mSex, "女"));

		click(center, R.id.ll_birthday);
		pop = popup();
		((WheelView) pop.getContentView().findViewById(R.id.year)).setCurrentItem(1988 - 1920);
		((WheelView) pop.getContentView().findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) pop.getContentView().findViewById(R.id.day)).setCurrentItem(19);
		pop.getContentView().findViewById(R.id.submit).performClick();
		waitFor(stored(me.getUid(), "birthday", "1988-5-20"));
		waitFor(shows(center, R.id.mBirthDay, "1988-5-20"));

		click(center, R.id.ll_icon);
		pop = popup();
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// a picture in the media store (as the gallery keeps it): its row and its file
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picture = center.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = center.getContentResolver().query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File jpg = new File(c.getString(0));
		c.close();
		jpg.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "头像修改成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		waitFor(stored(me.getUid(), "id_pic", "/upload/"));
	}

	@Test
	public void a6_bindQqWeixinWeiboFromAccountDetails() throws Exception {
		User me = loginAs(MOBILE);
		UserInfo.FACE_URL = ApiHttpClient.API_URL + "pic/qq.png";
		AppConfig.BITMAP = null;
		SimpleBackActivity center = openUserCenter();
		click(center, R.id.ll_bind_weixin);
		WXEntryActivity wx = next(center, WXEntryActivity.class);
		open(started(wx), SimpleBackPage.PROFILE);
		waitFor(stored(me.getUid(), "thirds", "u_stub_wechat_user"));

		click(center, R.id.ll_bind_sina);
		next(center, SinaAuthActivity.class);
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

		center = openUserCenter();
		waitFor(shows(center, R.id.bind_weixin, "微信食客"));
		assertEquals("微博食客", ((TextView) center.findViewById(R.id.bind_weibo)).getText().toString());
		assertEquals("QQ用户", ((TextView) center.findViewById(R.id.bind_qq)).getText().toString());
	}
}

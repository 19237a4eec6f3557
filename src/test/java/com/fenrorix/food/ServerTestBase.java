package com.fenrorix.food;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.activity.SplashActivity;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.IApiHttpClient;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.SimpleBackActivity;
import com.fenrorix.food.model.User;
import com.fenrorix.stubs.server.FoodServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sourceforge.simcpux.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Starts the stand-in server on a free port and points the app's settings at it. */
public abstract class ServerTestBase {
	protected FoodServer server;
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() {
		serve(FoodServer.start(0));
	}

	/** Points the app's settings at this stand-in server. */
	public void serve(FoodServer s) {
		server = s;
		String root = "http://127.0.0.1:" + server.port() + "/";
		ApiHttpClient.API_URL = root;
		AppConfig.AUTH_URL = root + "www/auth.php";
		AppConfig.WEIBO_URL = root + "2/users/show.json";
		Constants.HOST = root;
	}

	/** The stand-in server's seed data, to change and then serve with {@link #reseed}. */
	public static JSONObject seed() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), "UTF-8"));
	}

	/** Restarts the stand-in server on this seed. */
	public void reseed(JSONObject seed) throws Exception {
		File file = File.createTempFile("seed", ".json");
		Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
		System.setProperty("foodserver.seed", file.getPath());
		server.stop();
		serve(FoodServer.start(0));
		System.clearProperty("foodserver.seed");
	}

	/**
	 * Ends what the test left running, so that none of it reaches the next test. Its screens are
	 * paused, stopped and destroyed as when the app closes: the home's ad carousel stops in onStop,
	 * and a destroyed screen has no window left for a late count-down tick or image to lay out.
	 * The app's HTTP requests and AsyncTasks finish while the server still answers (their answers
	 * stay on the main looper, which Robolectric clears after the test); image loads stop.
	 */
	@After
	public void stopServer() throws Exception {
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
		screens.clear();
		ImageLoader.getInstance().stop();
		ApiHttpClient.getHttpClient().getThreadPool().shutdown();
		ApiHttpClient.getHttpClient().getThreadPool().awaitTermination(20, TimeUnit.SECONDS);
		finish(IApiHttpClient.getHttpClient().getThreadPool());
		finish(AsyncTask.THREAD_POOL_EXECUTOR);
		server.stop();
	}

	/** Waits until the app's HTTP requests sent so far have been answered, and runs the answers. */
	public static void answered() throws InterruptedException {
		finish(ApiHttpClient.getHttpClient().getThreadPool());
		idle();
	}

	/** Waits until the pool has no task left. */
	private static void finish(Executor pool) throws InterruptedException {
		ThreadPoolExecutor p = (ThreadPoolExecutor) pool;
		for (int i = 0; i < 2000 && (p.getActiveCount() > 0 || !p.getQueue().isEmpty()); i++)
			Thread.sleep(10);
	}

	/** Builds the activity and shows it, as Android starts it; it ends with the test. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c;
	}

	/** Posts a form to the stand-in server as another client would; "k", "v", ... pairs. */
	public JSONObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2)
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(ApiHttpClient.API_URL + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					fail("condition not met within 20 s");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a new phone user in as A1 does (the server gives 200 yuan and a welcome message). */
	public User loginByCode(String mobile) throws Exception {
		post("Api_Admin/getValidCode/", "mobileNum", mobile);
		User user = User.parse(post("Api_User/loginUser/", "mobile", mobile, "code", server.lastCode(mobile))
				.getJSONObject("result"));
		AppContext.instance().saveLoginInfo(user);
		return user;
	}

	/** Types the mobile, asks for the code, and types the code the SMS stand-in logged. */
	public void enterCode(Activity a, int mobileId, int getCodeId, int codeId, final String mobile) {
		type(a, mobileId, mobile);
		click(a, getCodeId);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(mobile) != null;
			}
		});
		type(a, codeId, server.lastCode(mobile));
	}

	/** Logs in a new WeChat user without a mobile number; gives the uid. */
	public int login(String name) throws Exception {
		User user = new User();
		user.setUid(post("Api_User/loginUserThird/", "create_type", "3", "username", name, "third_id", "wx-" + name,
				"id_pic", "").getJSONObject("result").getInt("pk_user"));
		AppContext.instance().saveLoginInfo(user);
		return user.getUid();
	}

	/** The launcher, followed to the home screen. */
	public static AdActivity home() {
		return next(launch(SplashActivity.class, null).get(), AdActivity.class);
	}

	/** A new home screen after a tap on its action bar's button with this id. */
	public static AdActivity clickBar(int id) {
		AdActivity home = home();
		home.getActionBar().getCustomView().findViewById(id).performClick();
		return home;
	}

	/** The other home, as UIHelper.showMain opens it over a splash that it closes. */
	public static MainPageActivity mainPage() {
		AppConfig.splashActivity = launch(Activity.class, null).get();
		return launch(MainPageActivity.class, null).get();
	}

	/** The next activity the given one starts, waiting for it (it may follow an HTTP answer). */
	public static Intent started(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the activity that the given one starts next, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = started(from);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " but got " + intent);
		}
		return launch(cls, intent).get();
	}

	public static int page(Intent intent) {
		return intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	public static void type(Activity a, int id, String s) {
		type(a.getWindow().getDecorView(), id, s);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	public static void waitFinishing(final Activity a) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** A picture in the "gallery": a file whose path the query for a picked file answers. */
	public static Uri galleryPicture() throws Exception {
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return file.getPath();
			}

			public void close() {
			}
		});
		return Uri.fromFile(file);
	}
}

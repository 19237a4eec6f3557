/*
 * Starts the launcher activity and waits until the home pager has an adapter and bg_background is
 * visible. It then prints the visible text of the window's view tree and draws the whole window
 * into an ARGB bitmap that it saves as a PNG.
 */
package com.fenrorix.food;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Not a test (its name escapes surefire's includes): starts the app from its launcher under
 * Robolectric against the stand-in server, prints what the home screen shows and saves
 * target/screenshots/home.png. mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTestBase {
	@Test
	public void start() throws Exception {
		final AdActivity home = home();
		// The condition needs both the adapter and the visible background view, so the printout
		// and the picture show the finished screen rather than an earlier state of it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) home.findViewById(R.id.vp)).getAdapter() != null
						&& home.findViewById(R.id.bg_background).getVisibility() == View.VISIBLE;
			}
		});
		System.out.println("== " + home.getClass().getSimpleName() + " (licence refused: the blocking view shows)");
		print(home.getWindow().getDecorView(), "");
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws
		// IllegalArgumentException if either side is zero, so the window must already be measured
		// here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the module folder;
		// mkdirs also creates target if it is missing.
		new File("target/screenshots").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screenshots/home.png");
		// PNG is lossless, so Android ignores the quality argument of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * A view that is GONE or INVISIBLE is skipped together with all its children. Only TextViews
	 * with non-empty text are printed, which includes subclasses such as Button and EditText. The
	 * indent grows by two spaces for each level of nesting.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}

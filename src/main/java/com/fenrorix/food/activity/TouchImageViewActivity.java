/*
 * Shows one dish's image in a zoomable full-screen view and lets the user like or unlike that
 * dish. onCreate wires the views, reads "menu_id" from the intent and calls sendRequestData, whose
 * reply arrives in mHandler; mHandler parses it into mMenu and hands the image URL to ImageLoader.
 * The like button posts through FoodApi only after mMenu has loaded, and mLikeHandler parses the
 * reply, updates mMenu's like count and rewrites the shared AppContext likedMenus list. Both
 * handlers share mMenu, so a tap on the like button before the load finishes does nothing.
 */
package com.fenrorix.food.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.image.TouchImageView;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchImageViewActivity extends Activity {

	private TouchImageView image;
	private ImageView button_close;
	private TextView collection_btn;
	private ImageView collection_btn_img;
	private TextView zoomedRectTextView;
	private TextView currentZoomTextView;
	private TextView scrollPositionTextView;
	private DecimalFormat df;
	private DisplayImageOptions options;

	private int mMenuId;

	/**
	 * Stays null until mHandler parses a load reply; the like click checks it before posting.
	 */
	public Menu mMenu;

	protected Restaurant restaurant;

	/**
	 * Expects a JSON reply with errorCode, errorMessage and a result object holding status and
	 * likes.
	 */
	private AsyncHttpResponseHandler mLikeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				restaurant = new Restaurant();
				Result res;
				try {
					res = new Result();
					String response = Base
							.inputStream2String(
									new ByteArrayInputStream(responseBytes));
					System.out.println("response23"+response);
					JSONObject jsonObject = new JSONObject(response);
					// 解析
					res.setErrorCode(StringUtils.toInt(jsonObject
							.getString("errorCode")));
					res.setErrorMessage(jsonObject.getString("errorMessage"));

					JSONObject resultObj = jsonObject.getJSONObject("result");
					int status = StringUtils.toInt(resultObj
							.getString("status"));
						// The like count is copied into mMenu before res.success() is checked, so
						// it is applied whatever errorCode says.
						int likes = StringUtils.toInt(resultObj.getString("likes"));
						mMenu.setMenulikes(likes);

					if (res.success()) {
						// 先去掉这道菜的旧记录，再按 status 记录喜欢
						for (int i = AppContext.instance().likedMenus.size() - 1; i >= 0; i--) {
							if (AppContext.instance().likedMenus.get(i).getMenuID() == mMenu.getMenuID())
								AppContext.instance().likedMenus.remove(i);
						}
						// A status above 0 puts mMenu back into likedMenus. Otherwise the dish
						// stays removed.
						if (status > 0) {
							AppContext.instance().likedMenus.add(mMenu);
							AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
							aa.setDuration(1000);
							AppContext.instance().showToastShort("添加喜欢成功");
						} else {
							AppContext.instance().showToastShort("取消喜欢成功");
						}
					} else {
						AppContext.instance().showToastShort(res.getErrorMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseBytes, e);
				} catch (IOException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseBytes, e);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			AppContext.instance().showToastShort("系统错误");
		}

	};

	/**
	 * Handles the menu load started by sendRequestData.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			// A missing menu or an ID of 0 or below counts as a failed load: a toast, no image.
			mMenu = Menu.parse(new ByteArrayInputStream(responseBytes));
			if (mMenu == null || mMenu.getMenuID() <= 0) {
				AppContext.showToastShort("加载菜品失败");
			} else {
				ImageLoader.getInstance().displayImage(mMenu.getMenuImage(),
						image, options);
			}

		}

		// A failed load leaves mMenu as it was and the image empty, with no message shown.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);
		getActionBar().hide();
		df = new DecimalFormat("#.##");
		image = (TouchImageView) findViewById(R.id.img);
		button_close = (ImageView) findViewById(R.id.button_close);
		collection_btn = (TextView)findViewById(R.id.collection_btn);
		collection_btn_img = (ImageView)findViewById(R.id.collection_btn_img);
		// Images are cached in memory and on disk. The post-processor returns each bitmap
		// unchanged.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bmp) {
				return bmp;
			}
		}).build();

		button_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		collection_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMenu != null) {
					// The toast is shown only when the user is not logged in and the uid is 0. If
					// either holds (logged in or a nonzero uid), the like is posted with that uid.
					if (!AppContext.instance().isLogin() && AppContext.instance().getLoginUid() == 0) {
						AppContext.instance().showToastShort("请先登录!");
					} else {
						FoodApi.postMenuLike(mMenu.getMenuID(),
								AppContext.instance().getLoginUid(), mLikeHandler);
					}
				}
			}
		});
		
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			public void onMove() {
				image.getScrollPosition();
				image.getZoomedRect();
				image.getCurrentZoom();
				image.isZoomed();
				
			}
		});

		// Without the extra, the ID is 0, and the request is still sent for it.
		mMenuId = getIntent().getIntExtra("menu_id", 0);

		sendRequestData();
	}

	public void close() {
		finish();
	}

	/**
	 * Fires the async load; mMenu is only set once mHandler receives the reply.
	 */
	private void sendRequestData() {
		FoodApi.getMenuInfoById(mMenuId, mHandler);
	}
}

/*
 * A form screen for applying to become a cooker, or for updating an existing cooker profile. When
 * the view is built, the form is filled from the current user's cooker record, if there is one,
 * and that record also switches the screen into update mode. Tapping the picture opens a bottom
 * popup that offers the camera or the gallery; the chosen picture comes back through
 * onActivityResult into the shared bitmap fields. Preview copies the form into a CookerInfo held
 * statically on AppContext and opens the info screen. Commit posts the fields and the picture as a
 * file to the apply or update endpoint, and the response handler reports the result and refreshes
 * the user center.
 */
package com.fenrorix.food.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.Cooker;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.tool.UploadBitmapTask;
import com.fenrorix.food.tool.uploadBitmap;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.recipe.CookerInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;

import net.sourceforge.simcpux.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserApplyCookerFragment extends BaseFragment {

	// 1 代表申请 2代表更新
	private int applyState = 1;
	/**
	 * Page name passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so
	 * each start is closed under the same key.
	 */
	private static final String ABOUT_SCREEN = "about_screen";
	private int bitmapState = 1;
    protected int mVersion;
	/**
	 * Serves as both the button that opens the picture popup and the display of the current
	 * picture, whether that picture is the remote src_pic or a newly taken or picked one.
	 */
	private ImageView rec_add;
	private Button rec_preview;
	private Button rec_commit;

	private View popView;
	private Bitmap bitmap;
	private PopupWindow pop;
	private LinearLayout ll_popup;

	/**
	 * Stays null until a picture is taken or picked in onActivityResult, and submitByHttpClient
	 * checks it to choose between sending a file and an empty "image" value. The remote picture
	 * shown through ImageLoader never sets it, so an update without a new picture sends "image" as
	 * "".
	 */
	private Bitmap mBitmap;

	/**
	 * Set only by a successful gallery pick; the camera branch leaves it as it was.
	 */
	private File rec_file;
	/**
	 * Shared by the gallery branch and bitmapToFile; each submit with a picture overwrites it with
	 * the file that bitmapToFile returns.
	 */
	private File file = null;
	private String picPath = null;
	/**
	 * The two request codes must differ, because onActivityResult tells the camera result from the
	 * gallery result only by this number.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int TAKE_PICTURE = 1;

	private EditText et_cooker_name;
	private EditText et_cooker_idcard;
	private EditText et_cooker_age;
	private EditText et_cooker_contact;
	private EditText et_cooker_qq;
	private EditText et_cooker_ret_name;
	private EditText et_cooker_ret_address;
	private EditText et_cooker_work_age;
	private EditText et_cooker_work_info;

	private AsyncHttpResponseHandler mTestChangeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			try {
				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				StringUtils.toInt(new JSONObject(response).getString("error"));
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
			if (progress < 100) {
				showWaitDialog();
			} else {
				hideWaitDialog();
				AppContext.instance();
				AppContext.showToast("头像修改成功！");
				AppConfig.userFragment.reFresh();
				AppConfig.userCenterFragment.reFresh();
			}
			Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}
	};

	/**
	 * The layout is inflated and every view and listener is wired before return, because onClick
	 * and onActivityResult use these fields without null checks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.receipe_user_add, container,false);
		initViews(view);
		return view;
	}

	/**
	 * Each of the three main buttons gets this fragment as its listener, and onClick then
	 * dispatches on the view id.
	 */
	private void initViews(View view) {
		rec_add = (ImageView) view.findViewById(R.id.rec_add);
		rec_preview = (Button) view.findViewById(R.id.rec_preview);
		rec_commit = (Button) view.findViewById(R.id.rec_commit);
		rec_add.setOnClickListener(this);
		rec_preview.setOnClickListener(this);
		rec_commit.setOnClickListener(this);

		et_cooker_name = (EditText) view.findViewById(R.id.et_cooker_name);
		et_cooker_idcard = (EditText) view.findViewById(R.id.et_cooker_idcard);
		et_cooker_age = (EditText) view.findViewById(R.id.et_cooker_age);
		et_cooker_contact = (EditText) view.findViewById(R.id.et_cooker_contact);
		et_cooker_qq = (EditText) view.findViewById(R.id.et_cooker_qq);
		et_cooker_ret_name = (EditText) view.findViewById(R.id.et_cooker_ret_name);
		et_cooker_ret_address = (EditText) view.findViewById(R.id.et_cooker_ret_address);
		et_cooker_work_age = (EditText) view.findViewById(R.id.et_cooker_work_age);
		et_cooker_work_info = (EditText) view.findViewById(R.id.et_cooker_work_info);
		
		// AppConfig.currentUser must be non-null at this point. A non-null cooker sets applyState
		// to 2, which makes submit call the update endpoint with cookId and makes the success
		// toast read as an update.
		Cooker cooker = AppConfig.currentUser.getCooker();
		if (cooker != null) {
			applyState = 2;
			et_cooker_name.setText(cooker.getCookerName());
			et_cooker_idcard.setText(cooker.getCardNum());
			et_cooker_age.setText(cooker.getAge());
			et_cooker_contact.setText(cooker.getMobile());
			et_cooker_qq.setText(cooker.getQq());
			et_cooker_ret_name.setText(cooker.getRestName());
			et_cooker_ret_address.setText(cooker.getRestAddress());
			et_cooker_work_age.setText(cooker.getWorkYear());
			et_cooker_work_info.setText(cooker.getWorkExp());
			// The remote picture loads only when the URL is non-empty; otherwise rec_add keeps the
			// image from its layout. The post-processor hands back the bitmap unchanged.
			if (!TextUtils.isEmpty(cooker.getSrc_pic())) {				
				System.out.println("厨师页面load图片 URL:"+cooker.getSrc_pic());
				DisplayImageOptions options;
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_bg)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.postProcessor(new BitmapProcessor() {
					public Bitmap process(Bitmap bitmap) {
						return bitmap; // 在这里就可以对bitmap 进行处理了
					}
				}).build();
				ImageLoader.getInstance().displayImage(cooker.getSrc_pic(),
						rec_add, options);
			}
			
		}
		
		// A single popup is built per view creation and reused on every tap of rec_add. Being
		// focusable and outside-touchable, it closes on a touch outside its content.
		popView = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows,null);
		pop = new PopupWindow(getActivity());
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		Button cameraButton = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button photoButton = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		// Each popup button dismisses the popup and clears the slide-in animation that onClick
		// started, so the next showing runs the animation again from the start.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pick();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * bitmap转换成文件
	 */
	private File bitmapToFile(Bitmap bit) {

		// The bitmap is inserted into the system media store as a new image, and the returned
		// content URI is queried for its DATA column to learn the on-disk path. A side effect is
		// that the picture is added to the device gallery on each submit.
		ContentResolver resolver = this.getActivity().getContentResolver();
		Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(resolver, bit,
				null, null));

		try {
			// 获得图片的uri
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			// A null cursor skips the path lookup, and the method returns null.
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(columnIndex);
				cursor.close();
				/***
				 * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了，
				 * 这样的话，我们判断文件的后缀名 如果是图片格式的话，那么才可以
				 */
				if (path.endsWith("jpg") || path.endsWith("png")
						|| path.endsWith(".JPEG")) {
					file = new File(path);
					return file;
				}
			}
		} catch (Exception e) {
			System.out.println("提交厨师转换异常:" + e.getMessage());
			return null;
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches below require RESULT_OK and non-null data, so a cancelled camera or
		// gallery leaves the current picture as it was.
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是哪一个请求
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
			// The camera result is used only while external storage is mounted; otherwise a toast
			// is shown and the method returns before the rec_file log line.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					super.onActivityResult(requestCode, resultCode, data);
					// With no output Uri in the capture intent, the camera returns only a
					// thumbnail in the "data" extra. Both paths set bitmap, which getCookInfo
					// uses for the preview, and mBitmap, which is what gets uploaded.
					bitmap = (Bitmap) data.getExtras().get("data");
					mBitmap = bitmap;
					rec_add.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						"sd card unmount", Toast.LENGTH_SHORT).show();
				return;
			}

		} else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK
				&& data != null) {
			// The gallery returns a content URI, which is resolved to a file path through the DATA
			// column; the full-size bitmap is then loaded from that same URI.
			ContentResolver resolver = this.getActivity().getContentResolver();
			Uri uri = data.getData();
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, projection, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(columnIndex);
					cursor.close();
					/***
					 * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了，
					 * 这样的话，我们判断文件的后缀名 如果是图片格式的话，那么才可以
					 */
					if (path.endsWith("jpg") || path.endsWith("png")
							|| path.endsWith(".JPEG")) {
						// After an accepted pick, picPath, file and rec_file all name the picked
						// file, and bitmap and mBitmap refer to the same decoded picture.
						picPath = path;
						file = new File(picPath);
						bitmap = MediaStore.Images.Media
								.getBitmap(resolver, uri);

						rec_add.setVisibility(View.VISIBLE);
						rec_add.setImageBitmap(bitmap);
						mBitmap = bitmap;
						rec_file = file;
					}
				}
			} catch (Exception e) {
			}

		}
		System.out.println("rec_file=" + rec_file);
	}

	/**
	 * Asks any image picker for an item from external image storage; the result comes back under
	 * PHOTO_REQUEST_GALLERY.
	 */
	public void pick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	// 拍照获取图片
	public void photo() {
		// The capture result comes back under TAKE_PICTURE and is read in the first branch of
		// onActivityResult.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rec_add:
			// The slide-in animation starts on the popup's content before the popup is shown,
			// anchored to the bottom of the window that holds v.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.activity_translate_in));
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rec_preview:
			System.out.println("rec_preview=");
			// The preview screen gets its data through the static AppContext.cookerInfo, so this
			// field must be set before showCookerInfo opens that screen.
			CookerInfo cookerInfo = getCookInfo();
			AppContext.cookerInfo = cookerInfo;
			UIHelper.showCookerInfo(getActivity());
			break;
		case R.id.rec_commit:
			submitByHttpClient();
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the apply and update posts. On success, the body is parsed as a Result; a success
	 * flag shows a toast chosen by applyState, otherwise the server's error message is shown.
	 */
	private AsyncHttpResponseHandler mPostHandle = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			hideWaitDialog();
			try {
				Result res = Result.parse(new ByteArrayInputStream(responseBody));
				if (res.success()) {
					if (applyState == 1) {
						AppContext.showToastShort("申请成功!");
					} else if (applyState == 2) {
						AppContext.showToastShort("更新成功!");
					}
					// 重新取用户资料，厨师信息随之回来
					AppConfig.userCenterFragment.reFresh();
				} else {
					AppContext.showToastShort(res.getErrorMessage());
				}
			} catch (Exception e) {
				// A body that fails to parse goes to onFailure, so a malformed reply shows the
				// same network-error toast as a failed request.
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			AppContext.showToastShort("网络错误，请稍后重试！");
		}
	};

	/** 通过HttpClient提交 */
	private void submitByHttpClient() {
		// The nine form fields are sent under the server's names, which differ from the view
		// names; for example, et_cooker_ret_name is sent as "rest_name" and et_cooker_work_age as
		// "work_year".
		RequestParams params = new RequestParams();
		try {
			String name = et_cooker_name.getText().toString();
			String card_num = et_cooker_idcard.getText().toString();
			String age = et_cooker_age.getText().toString();
			String mobile = et_cooker_contact.getText().toString();
			String qq = et_cooker_qq.getText().toString();
			String rest_name = et_cooker_ret_name.getText().toString();
			String rest_address = et_cooker_ret_address.getText().toString();
			String work_year = et_cooker_work_age.getText().toString();
			String work_exp = et_cooker_work_info.getText().toString();

			params.put("name", name);
			params.put("card_num", card_num);
			params.put("age", age);
			params.put("mobile", mobile);
			params.put("qq", qq);
			params.put("rest_name", rest_name);
			params.put("rest_address", rest_address);
			params.put("work_year", work_year);
			params.put("work_exp", work_exp);
			// The picture is written out through bitmapToFile on every submit, not taken from the
			// gallery path, so a camera thumbnail and a gallery pick are uploaded the same way.
			// RequestParams.put with a File is what can throw FileNotFoundException.
			if (mBitmap != null) {
				file = bitmapToFile(mBitmap);
				params.put("image", file);
			} else {
				params.put("image", "");
			}
			// In update mode, cookId is read from the current user's cooker; for example, a cooker
			// id of 15 is sent as cookId "15". The apply call sends no cooker id.
			if (applyState == 1) {
				// 申请厨师
				RecipeApi.applyRecipeUser(params, mPostHandle);
			} else if (applyState == 2) {
				// 更新厨师
				params.put("cookId", String.valueOf(AppConfig.currentUser
						.getCooker().getCookerid()));
				RecipeApi.updateRecipeUser(params, mPostHandle);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppContext.showToastShort("上传失败");
		}

	}

	/** 通过AsyncTask提交 */
	private void submitByTask() {
		String url = "";
		if (applyState == 1) {
			// 申请厨师
			url += ApiHttpClient.getAbsoluteApiUrl("Api_User/cooker_apply/?uid=")
					+ AppContext.instance().getLoginUid();
		} else if (applyState == 2) {
			// 更新厨师信息
			Cooker cooker = AppConfig.currentUser.getCooker();
			// 这里传过来的 cookerid 是厨师id
			url += ApiHttpClient.getAbsoluteApiUrl("Api_User/update_cooker_info/?cookId=")
					+ cooker.getCookerid();
		}

		String name = et_cooker_name.getText().toString();
		String card_num = et_cooker_idcard.getText().toString();
		String age = et_cooker_age.getText().toString();
		String mobile = et_cooker_contact.getText().toString();
		String qq = et_cooker_qq.getText().toString();
		String rest_name = et_cooker_ret_name.getText().toString();
		String rest_address = et_cooker_ret_address.getText().toString();
		String work_year = et_cooker_work_age.getText().toString();
		String work_exp = et_cooker_work_info.getText().toString();
		url += ("&name=" + name);
		url += ("&card_num=" + card_num);
		url += ("&age=" + age);
		url += ("&mobile=" + mobile);
		url += ("&qq=" + qq);
		url += ("&rest_name=" + rest_name);
		url += ("&rest_address=" + rest_address);
		url += ("&work_year=" + work_year);
		url += ("&work_exp=" + work_exp);
		ArrayList<uploadBitmap> bitAry = new ArrayList<uploadBitmap>();
		uploadBitmap bit = new uploadBitmap();
		bit.keyName = "image";
		bit.bitmap = mBitmap;
		bitAry.add(bit);

		UploadBitmapTask task = new UploadBitmapTask();
		task.url = url;
		task.execute(bitAry);
	}

	public CookerInfo getCookInfo() {
		// The form is copied field by field under the preview model's own names: the ID card goes
		// to setIdcard, the mobile number to setContact, the work years to setWorkAge and the
		// experience to setWorkInfo.
		CookerInfo cookerInfo = new CookerInfo();

		String name = et_cooker_name.getText().toString();
		String card_num = et_cooker_idcard.getText().toString();
		String age = et_cooker_age.getText().toString();
		String mobile = et_cooker_contact.getText().toString();
		String qq = et_cooker_qq.getText().toString();
		String rest_name = et_cooker_ret_name.getText().toString();
		String rest_address = et_cooker_ret_address.getText().toString();
		String work_year = et_cooker_work_age.getText().toString();
		String work_exp = et_cooker_work_info.getText().toString();
		cookerInfo.setIdcard(card_num);
		cookerInfo.setCookerName(name);
		cookerInfo.setAge(age);
		cookerInfo.setContact(mobile);
		cookerInfo.setQQ(qq);
		cookerInfo.setRestName(rest_name);
		cookerInfo.setRestAddress(rest_address);
		cookerInfo.setWorkAge(work_year);
		cookerInfo.setWorkInfo(work_exp);
		// The picture from the camera or the gallery goes into the preview.
		if(bitmap!=null)
			cookerInfo.setBitmap(bitmap);
		System.out.println("cookerInfo="+cookerInfo.getRestName());
		return cookerInfo;
	}

	@Override
	public void onResume() {
		// Page start and resume tracking here pair with the page end and pause calls in onPause,
		// keeping each analytics session open only while the fragment is visible.
		super.onResume();
		MobclickAgent.onPageStart(ABOUT_SCREEN);
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ABOUT_SCREEN);
		MobclickAgent.onPause(getActivity());
	}
}

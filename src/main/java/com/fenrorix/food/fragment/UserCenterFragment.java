/*
 * Shows and edits the logged-in user's profile. onCreateView builds an avatar picker popup, routes
 * each clickable row to onClick and requests the user through UserApi.getUserInfoV2. Replies reach
 * updateHandler, which saves the user and calls fillUI to paint the fields from
 * AppConfig.currentUser. Name and city are edited in an inline panel (initEditData, then
 * updateEditData); sex and birthday use PopSex and PopBirthday, which receive this fragment as
 * parent. The avatar comes from the camera or gallery and is uploaded through mChangeHandler. QQ
 * and Weibo profiles are copied into AppContext's dealThird and handed to beginDeal, while static
 * fields and AppConfig globals carry state between callbacks and screens.
 */
package com.fenrorix.food.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.SinaAuthActivity;
import com.fenrorix.food.adapter.UserCenterAdapter;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.remote.UserApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.DealThirdInfo;
import com.fenrorix.food.model.MyInformation;
import com.fenrorix.food.model.User;
import com.fenrorix.food.model.UserThird;
import com.fenrorix.food.quicklogin.AppConstant;
import com.fenrorix.food.quicklogin.Util;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.ui.popwindow.PopBirthday;
import com.fenrorix.food.ui.popwindow.PopSex;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.ParseException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MD5;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment implements UserCenterAdapter.DislayModeChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * Log tag for the QQ login and upload progress messages below.
	 */
	public static final String TAG = "user ";
	/**
	 * Page name passed to the Umeng page start and end calls in onResume and onPause, so both
	 * calls must use the same value.
	 */
	private static final String USER_CENTER_SCREEN = "user_center_screen";
	private TextView mTvName;
	private TextView mEditTitle;
	private EditText mEdit;
	private ImageView mIvAvatar;
	private TextView mSex;
	private TextView mBirthDay;
	private TextView mMobile;
	private TextView mCity;
	private PopupWindow pop = null;
	private MyInformation mInfo;

	private TextView mTvBalance;
	private LinearLayout mBackground;
	private LinearLayout mBackgroundView;
	private Button mCancel;
	private Button mRight;
	private Button bt_charge;
	/**
	 * Edit-mode codes. initEditData stores one in type and updateEditData maps it to a request
	 * key, for example EDIT_CITY becomes "city" and EDIT_NICKNAME becomes "username".
	 */
	private final static int EDIT_BIRTHDAY = 0;
	private final static int EDIT_SEX = 1;
	private final static int EDIT_MOBILE = 2;
	private final static int EDIT_CITY = 3;
	private final static int EDIT_NICKNAME = 4;
	/**
	 * Login uid read once in onCreateView. sendGetUserInformation requests the profile with this
	 * value, including later refreshes.
	 */
	private int mUid;
	private String mHisName;

	private TextView bindQQText;
	private TextView bindWeixinText;
	private TextView bindWeiboText;
	private TextView applyCookerText;
	private ImageView bindQQImage;
	private ImageView bindWeixinImage;
	private ImageView bindWeiboImage;

	private Tencent mTencent;

	/**
	 * Static fields written by the QQ flow. handler sets nicknameString and face from the QQ
	 * profile reply.
	 */
	public static String iconString = null;
	public static String nicknameString = new String();
	public static String face = new String();

	// 调用照相机返回图片文件
	File file;

	// 相册选取
	private static final int PHOTO_REQUEST_GALLERY = 2;

	// 照相
	private static final int TAKE_PICTURE = 1;
	/**
	 * Set only when a gallery image passes the extension check. The alert's OK button clears it
	 * again.
	 */
	public static String picPath = null;
	private DisplayImageOptions options;

	private View view1;
	View view;
	private Context context;
	private byte[] mContent;
	private String testPicPath;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The post-processor returns each bitmap unchanged. Images are cached in memory and on
		// disk, and pic_bg shows while loading.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_bg).cacheInMemory(true)
				.cacheOnDisk(true).postProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bmp) {
						return bmp;
					}
				}).build();
		view = inflater.inflate(R.layout.v2_fragment_user_center, container, false);
		LayoutInflater factory = LayoutInflater.from(getActivity());
		factory.inflate(R.layout.v6_background, null);
		// getArguments() must not be null here, or this line throws before the view is returned.
		mHisName = getArguments().getString("his_name");
		mUid = AppContext.instance().getLoginUid();

		// The popup is built before initViews and before any row can call select(). A background
		// drawable together with setOutsideTouchable and setFocusable lets a touch outside the
		// sheet dismiss it.
		pop = new PopupWindow(getActivity());

		View v = getActivity().getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		// ll_popup and parent are looked up before the listeners below, because every listener
		// dismisses through them.
		ll_popup = (LinearLayout) v.findViewById(R.id.ll_popup);

		pop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(v);

		parent = (RelativeLayout) v.findViewById(R.id.parent);
		Button cameraButton = (Button) v.findViewById(R.id.item_popupwindows_camera);
		Button photoButton = (Button) v.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) v.findViewById(R.id.item_popupwindows_cancel);
		// The full-screen area around the sheet closes it. clearAnimation drops the slide-in
		// animation that select() started on ll_popup.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();

				// 清除动画
				ll_popup.clearAnimation();
			}
		});
		// The camera is launched before the popup closes. Its result returns to onActivityResult
		// with TAKE_PICTURE.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			// 照相获取头像
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		photoButton.setOnClickListener(new View.OnClickListener() {
			// 选择照片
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

		initViews(view);
		// Registers this instance globally so mChangeHandler.onProgress can call reFresh on it
		// after an avatar upload.
		AppConfig.userCenterFragment = this;
		if (AppConfig.currentUser != null) {
			if (AppContext.instance().isLogin())
				;
		}
		// context is assigned here and is read later by the handlers when they call beginDeal
		// after a QQ or Weibo reply.
		context = this.getActivity();

		return view;
	}

	/**
	 * Created as a field, so it binds to the thread that builds the fragment and handleMessage
	 * runs there. what 0 carries the QQ profile JSON and what 1 carries the downloaded QQ avatar
	 * bitmap.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			User u = new User();

			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// The reply is used only if it has a nickname. A missing figureurl_qq_2, gender or
				// city key throws JSONException after nicknameString is already set, and binding
				// is skipped.
				if (response.has("nickname")) {
					try {
						// 用户昵称
						nicknameString = response.getString("nickname");
						face = response.getString("figureurl_qq_2");
						u.setAccount(nicknameString);

						// 用户性别
						String sex = response.getString("gender");
						// 用户所在城市
						String city = response.getString("city");
						
						// Type "1" is the code given to the QQ bind. The unionid is the openid
						// that BaseUiListener stored before the profile request.
						AppContext.instance().dealThird.thirdInfo.setType("1");
						AppContext.instance().dealThird.thirdInfo.setUnionid(openidString);
						AppContext.instance().dealThird.thirdInfo.setCity(city);
						AppContext.instance().dealThird.thirdInfo.setName(nicknameString);
						AppContext.instance().dealThird.thirdInfo.setSex(sex);
						AppContext.instance().dealThird.thirdInfo.setFace(face);
						AppContext.instance().dealThird.beginDeal(DealThirdInfo.TYPE_BIND, context);
						
						
						Log.e(TAG, "--" + nicknameString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				;
			} else if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// fillUI shows this bitmap only when the user has no face URL.
				AppConfig.BITMAP = bitmap;
			}
		};
	};

	@SuppressLint("InflateParams")
	private void initViews(View view) {
		mTvName = (TextView) view.findViewById(R.id.name_text);
		mIvAvatar = (ImageView) view.findViewById(R.id.my_icon);

		mSex = (TextView) view.findViewById(R.id.mSex);
		mBirthDay = (TextView) view.findViewById(R.id.mBirthDay);
		mMobile = (TextView) view.findViewById(R.id.mMobile);
		mCity = (TextView) view.findViewById(R.id.mCity);
		mEditTitle = (TextView) view.findViewById(R.id.edit_title);
		mEdit = (EditText) view.findViewById(R.id.text_input);
		mBackground = (LinearLayout) view.findViewById(R.id.bg_background);
		mBackgroundView = (LinearLayout) view.findViewById(R.id.bg_background_view);
		mCancel = (Button) view.findViewById(R.id.item_cancel);
		mRight = (Button) view.findViewById(R.id.item_right);
		bindQQText = (TextView) view.findViewById(R.id.bind_qq);
		bindQQImage = (ImageView) view.findViewById(R.id.bind_qq_icon);
		bindWeixinText = (TextView) view.findViewById(R.id.bind_weixin);
		bindWeixinImage = (ImageView) view.findViewById(R.id.bind_weixin_icon);
		bindWeiboText = (TextView) view.findViewById(R.id.bind_weibo);
		bindWeiboImage = (ImageView) view.findViewById(R.id.bind_weibo_icon);
		applyCookerText = (TextView) view.findViewById(R.id.apply_cooker);
		view.findViewById(R.id.item_cancel).setOnClickListener(this);
		view.findViewById(R.id.item_right).setOnClickListener(this);

		view.findViewById(R.id.ll_icon).setOnClickListener(this);
		view.findViewById(R.id.ll_name).setOnClickListener(this);
		view.findViewById(R.id.ll_bind_weixin).setOnClickListener(this);
		view.findViewById(R.id.ll_bind_sina).setOnClickListener(this);
		view.findViewById(R.id.ll_bind_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_city).setOnClickListener(this);
		view.findViewById(R.id.ll_mobile).setOnClickListener(this);
		view.findViewById(R.id.ll_birthday).setOnClickListener(this);
		view.findViewById(R.id.ll_sex).setOnClickListener(this);
		view.findViewById(R.id.ll_apply_cooker).setOnClickListener(this);

		// The request starts while the view is being set up. The fields fill only when
		// updateHandler sees errorCode 1.
		sendGetUserInformation();
		
		// Static bar inflated from its own layout. mChangeHandler.onProgress writes the upload
		// percentage into it, so it must be assigned before any upload starts.
		progress = (ProgressBar) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.progress, null).findViewById(R.id.progress);
	}

	/**
	 * Picks the prompt for the given mode, remembers the mode for updateEditData and shows the
	 * edit panel. A code outside 0 to 4 leaves the title empty but still opens the panel.
	 */
	private void initEditData(int type) {
		String editTextString = "";
		if (type == EDIT_BIRTHDAY) {
			editTextString = "请填写生日";
		}
		if (type == EDIT_SEX) {
			editTextString = "请填写性别";
		}
		if (type == EDIT_MOBILE) {
			editTextString = "请填写手机号码";
		}
		if (type == EDIT_CITY) {
			editTextString = "请填写城市";
		}
		if (type == EDIT_NICKNAME) {
			editTextString = "请填写昵称";
		}
		this.type = type;
		mEditTitle.setText(editTextString);
		mBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends exactly one field, keyed by the stored type. For example, in EDIT_NICKNAME mode the
	 * input "Ann" goes out as username=Ann. Requires AppConfig.currentUser to be non-null.
	 */
	private void updateEditData() {
		String editTextString = mEdit.getText().toString();
		RequestParams params = new RequestParams();
		if (type == EDIT_BIRTHDAY) {
			params.put("birthday", editTextString);
		}
		if (type == EDIT_SEX) {
			params.put("sex", editTextString);
		}
		if (type == EDIT_MOBILE) {
			params.put("mobile", editTextString);
		}
		if (type == EDIT_CITY) {
			params.put("city", editTextString);
		}
		if (type == EDIT_NICKNAME) {
			params.put("username", editTextString);
		}
		UserApi.updateUserInfo(String.valueOf(AppConfig.currentUser.getUid()), params, updateHandler);
		// The input is cleared and the panel hidden before the reply arrives. updateHandler closes
		// the wait dialog and refills the fields on errorCode 1.
		mEdit.setText("");
		mBackground.setVisibility(View.GONE);
		showWaitDialog();
	}

	/**
	 * Starts at 0, which equals EDIT_BIRTHDAY until initEditData runs.
	 */
	int type = 0;

	/**
	 * Paints every profile view from AppConfig.currentUser and seeds AppConfig.birthday and
	 * AppConfig.sex, which the birthday and sex popups use.
	 */
	private void fillUI() {
		mTvName.setText(AppConfig.currentUser.getName());
		mSex.setText(AppConfig.currentUser.getSex());
		mBirthDay.setText(AppConfig.currentUser.getBirthday());
		mMobile.setText(AppConfig.currentUser.getMobile());
		mCity.setText(AppConfig.currentUser.getCity());
		// The verified label is set only when a cooker record exists. It is never reset to another
		// text here.
		if (AppConfig.currentUser.getCooker() != null) {
			applyCookerText.setText("已认证");
		}
		AppConfig.birthday = AppConfig.currentUser.getBirthday();
		
		  // Accepts years 1900 to 2099, months 1 to 12 and days 1 to 31, with optional leading
		  // zeros. Days are not checked against the month, so "2001-02-31" passes, while
		  // "2001/2/3" fails and becomes "1990-1-1".
		  Pattern p = Pattern.compile("^(19|20)\\d{2}-(1[0-2]|0?[1-9])-(0?[1-9]|[1-2][0-9]|3[0-1])$");

		  Matcher m = p.matcher(AppConfig.birthday);
		  boolean valid = m.matches();
		  if(valid==false){
			  AppConfig.birthday = "1990-1-1";
		  }
		
		AppConfig.sex = AppConfig.currentUser.getSex();
		System.out.println("xxx=======" + AppConfig.currentUser.getThirds().size());
		// Each bound account's type string is parsed with Integer.valueOf, so a non-numeric type
		// throws. A match replaces that service's icon with the account name, and a later entry of
		// the same type overwrites an earlier name.
		for (int i = 0; i < AppConfig.currentUser.getThirds().size(); i++) {
			UserThird ut = AppConfig.currentUser.getThirds().get(i);

			// 如果是新浪微博
			if (Integer.valueOf(ut.getType()) == UserThird.BIND_WEIBO) {
				bindWeiboText.setText(ut.getName());
				bindWeiboText.setVisibility(View.VISIBLE);
				bindWeiboImage.setVisibility(View.GONE);
			}

			// 如果是QQ
			if (Integer.valueOf(ut.getType()) == UserThird.BIND_QQ) {
				bindQQText.setText(ut.getName());
				bindQQText.setVisibility(View.VISIBLE);
				bindQQImage.setVisibility(View.GONE);
			}
			// 如果是微信
			if (Integer.valueOf(ut.getType()) == UserThird.BIND_WEIXIN) {
				bindWeixinText.setText(ut.getName());
				bindWeixinText.setVisibility(View.VISIBLE);
				bindWeixinImage.setVisibility(View.GONE);
			}

		}
		// Avatar priority: the server face URL through ImageLoader, then the QQ bitmap kept in
		// AppConfig.BITMAP, then the default drawable.
		if (!(TextUtils.isEmpty(AppConfig.currentUser.getFace()))) {
			ImageLoader.getInstance().displayImage(AppConfig.currentUser.getFace(), mIvAvatar, options);
		} else if (TextUtils.isEmpty(AppConfig.currentUser.getFace()) && AppConfig.BITMAP != null) {
			mIvAvatar.setImageBitmap(AppConfig.BITMAP);
		} else {
			mIvAvatar.setImageResource(R.drawable.ic_default_avatar);
		}

	}

	/**
	 * Shared click handler for the rows and panel buttons wired in initViews. item_right submits
	 * the panel through updateEditData, and item_cancel hides it without sending anything.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ll_icon:
			select();
			break;
		case R.id.ll_name:
			initEditData(EDIT_NICKNAME);
			break;
		case R.id.ll_sex:
			try {
				popSex = new PopSex(getActivity());
				// Sex and birthday popups open at the bottom of R.id.parent in this fragment's
				// view. mBackgroundView dims the screen until PopupDismissListener hides it.
				popSex.showAtLocation((View) view.findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
				// 设置popwindow的父ui
				popSex.setParentFragment(this);
				mBackgroundView.setVisibility(View.VISIBLE);
				popSex.setOnDismissListener(new PopupDismissListener());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_birthday:
			try {
				popBirthday = new PopBirthday(getActivity());
				popBirthday.showAtLocation((View) view.findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
				// 设置 popwindow的父ui
				popBirthday.setParentFragment(this);
				mBackgroundView.setVisibility(View.VISIBLE);
				popBirthday.setOnDismissListener(new PopupDismissListener());

			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_city:
			initEditData(EDIT_CITY);
			break;
		case R.id.ll_bind_qq:
			bindQQ();
			break;
		case R.id.ll_bind_sina:
			bindSina();
			break;
		case R.id.ll_bind_weixin:
			bindWeixin();
			break;
		case R.id.ll_apply_cooker:
			System.out.println("showApplyCooker");
			UIHelper.showApplyCooker(getActivity());
			break;
		case R.id.item_right:
			updateEditData();
			break;
		case R.id.item_cancel:
			mBackground.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the return flag and clears the token and uid before SinaAuthActivity starts. onResume
	 * then requests the Weibo profile only if both values are non-empty on return.
	 */
	private void bindSina() {

		AppContext.bBackedFromWb = true;
		AppContext.sinaWbToken = "";
		AppContext.sinaWbUid = "";

		Intent i = new Intent(getActivity(), SinaAuthActivity.class);
		getActivity().startActivity(i);
	}

	/**
	 * Marks the WeChat flow type in AppContext before sending an auth request with the
	 * snsapi_userinfo scope.
	 */
	private void bindWeixin() {
		System.out.println("bindWeixin .....");
		AppContext.instance().wechatType = 2;
		weixinApi = WXAPIFactory.createWXAPI(getActivity(), null);
		weixinApi.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req reqs = new SendAuth.Req();
		reqs.scope = "snsapi_userinfo";
		reqs.state = "1xxxxx";
		weixinApi.sendReq(reqs);
	}

	private IWXAPI weixinApi;
	RelativeLayout parent;
	private LinearLayout ll_popup;
	private PopSex popSex;
	private PopBirthday popBirthday;

	/**
	 * Requests the profile for mUid. The reply goes to updateHandler, the same handler used by
	 * field updates, so every path refills the UI the same way.
	 */
	private void sendGetUserInformation() {
		UserApi.getUserInfoV2(mUid, updateHandler);
	}

	public static Bitmap bitmap;
	static ProgressBar progress;
	/**
	 * Creates the Tencent instance with the app id and logs in with scope "all". The result
	 * arrives in BaseUiListener.
	 */
	public void bindQQ() {

		mAppid = AppConstant.APP_ID;
		mTencent = Tencent.createInstance(mAppid, getActivity().getApplicationContext());
		mTencent.login(getActivity(), "all", new BaseUiListener());
	}

	public static QQAuth mQQAuth;
	public static String openidString = new String();
	public static String mAppid = new String();

	/**
	 * QQ login callback. It stores the openid, then fetches the QQ profile with the session token.
	 */
	private class BaseUiListener implements IUiListener {

		@Override

		public void onComplete(Object response) {

			getActivity().finish();

			Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();

			Log.e(TAG, "-------------");
			try {
				openidString = ((JSONObject) response).getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG, "-------------" + openidString);

			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getActivity().getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onCancel() {
					Log.e(TAG, "--------------111112");
				}

				@Override
				public void onComplete(final Object response) {
					Log.e(TAG, "---------------111111");
					// The profile JSON goes to handler as what 0, so the bind work runs on the
					// handler's thread.
					Message msg = new Message(); // 通过消息传递 更新UI
					msg.obj = response; // 传递获取的信息
					msg.what = 0;
					handler.sendMessage(msg);
					Log.e(TAG, "-----111---" + response.toString());

					// The avatar download runs on a new thread, off the main thread. If
					// figureurl_qq_2 is missing, the previous static bitmap is still posted as
					// what 1.
					new Thread() {
						public void run() {
							JSONObject object = (JSONObject) response;
							try {
								bitmap = Util.getbitmap(object.getString("figureurl_qq_2"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.obj = bitmap;
							msg.what = 1;
							handler.sendMessage(msg);
						};
					}.start();

				}

				@Override
				public void onError(UiError error) {
					Log.e(TAG, "-111113:" + error);
				}

			});
		}

		@Override
		public void onError(UiError uiError) {

		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Ends the Umeng page started in onResume. Both calls use the same page name.
	 */
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(USER_CENTER_SCREEN);
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(USER_CENTER_SCREEN);
		MobclickAgent.onResume(getActivity());

		// The flag is cleared first, so each Weibo round trip is checked only once.
		if (AppContext.bBackedFromWb) {
			AppContext.bBackedFromWb = false;

			if ((!StringUtils.isEmpty(AppContext.sinaWbToken)) && (!StringUtils.isEmpty(AppContext.sinaWbUid))) {
				UserApi.getSinaWeiboUserInfo(AppContext.sinaWbToken, AppContext.sinaWbUid, mWbUserInfoHandle);
			}
		}
	}

	/**
	 * Weibo profile values written by mWbUserInfoHandle.
	 */
	String nickname = "", sex = "", city = "", province = "", country = "", headimgurl = "", birthday = "",
			unionid = "";

	private AsyncHttpResponseHandler mRHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				CookieStore cookies = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
				if (cookies != null) {
					String tmpcookies = "";
					for (Cookie c : cookies.getCookies()) {
						tmpcookies += c.getName() + "=" + c.getValue() + ";";
					}
					AppContext.instance().setProperty("cookie", tmpcookies);
					ApiHttpClient.setCookie(ApiHttpClient.getCookie(AppContext.instance()));
				}
				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				JSONObject jsonObject = new JSONObject(response);
				int code = StringUtils.toInt(jsonObject.getString("errorCode"));

				String message = jsonObject.getString("errorMessage");

				if (code == 1) {
					hideWaitDialog();
				} else {
					hideWaitDialog();
					AppContext.showToast(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			hideWaitDialog();
			AppContext.showToast("网络错误，请稍后重试！");
		}

	};

	/**
	 * Handles the initial load and every field update. Only errorCode 1 reparses the same body as
	 * a User, saves it and refills the UI. Other codes and malformed JSON only close the wait
	 * dialog.
	 */
	private AsyncHttpResponseHandler updateHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			try {
				// The dialog is hidden before parsing, so it closes even when the body is not
				// valid JSON.
				hideWaitDialog();

				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				System.out.println("response=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					System.out.println("jsonObject=" + jsonObject.toString());
					int code = Integer.valueOf(jsonObject.getString("errorCode"));
					if (code == 1) {
						User user = User.parse(new ByteArrayInputStream(responseBody));
						AppContext.instance().saveLoginInfo(user);
						fillUI();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			hideWaitDialog();
		}

	};

	/**
	 * Gets a real file for a camera bitmap by inserting it into MediaStore and reading back the
	 * DATA path. It returns null when the query yields no cursor or the path fails the extension
	 * check.
	 */
	private File bitmapToFile(Bitmap bit) {
		ContentResolver resolver = getActivity().getContentResolver();
		Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(resolver, bit, null, null));
		File file = null;
		// The extension check is case-sensitive: "a.jpg" and "a.png" pass, but "a.jpeg" fails
		// because it does not end in "jpg". Any exception is swallowed and the method returns
		// null.
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				String path = cursor.getString(columnIndex);
				cursor.close();
				// 限定上传图片格式范围
				if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith(".JPEG")) {
					this.file = new File(path);
					file = this.file;
				} else {
					file = null;
				}
			} else {
				file = null;
			}
		} catch (Exception e) {

		}
		return file;
	}

	private AsyncHttpResponseHandler updateUserHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				client.getHttpContext();
				sendGetUserInformation();
				hideWaitDialog();
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			hideWaitDialog();
			AppContext.showToast("更新用户数据失败");
		}

	};

	private AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				mInfo = MyInformation.parse(new ByteArrayInputStream(responseBody));
				if (mInfo != null) {
					fillUI();
				} else {
					onFailure(statusCode, headers, responseBody, new Throwable());
				}
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
	};

	// 新浪微博用户信息
	private AsyncHttpResponseHandler mWbUserInfoHandle = new AsyncHttpResponseHandler() {

		// Reads screen_name, gender, location, avatar_large and id from the Weibo reply. A missing
		// key throws, which is logged, and no bind starts.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				JSONObject jsonObject = new JSONObject(response);
				nickname = jsonObject.getString("screen_name");
				String gender = jsonObject.getString("gender");
				// Maps Weibo gender codes m, f and n to labels. Any other value leaves sex
				// unchanged from before.
				if (gender.equals("m")) {
					sex = "男";
				} else if (gender.equals("f")) {
					sex = "女";
				} else if (gender.equals("n")) {
					sex = "未知";
				}
				city = jsonObject.getString("location");
				headimgurl = jsonObject.getString("avatar_large");
				unionid = jsonObject.getString("id");

				// Type "2" is the code given to the Weibo bind. It mirrors the QQ path in handler,
				// which uses "1".
				AppContext.instance().dealThird.thirdInfo.setType("2");
				AppContext.instance().dealThird.thirdInfo.setUnionid(unionid);
				AppContext.instance().dealThird.thirdInfo.setCity(city);
				AppContext.instance().dealThird.thirdInfo.setName(nickname);
				AppContext.instance().dealThird.thirdInfo.setSex(sex);
				AppContext.instance().dealThird.thirdInfo.setFace(headimgurl);
				AppContext.instance().dealThird.beginDeal(DealThirdInfo.TYPE_BIND, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

		}
	};

	private AsyncHttpResponseHandler getUserThirdHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				client.getHttpContext();
				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				System.out.println("response=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int errorCode = Integer.valueOf(jsonObject.getString("errorCode"));
					String errorMessage = jsonObject.getString("errorMessage");
					if (errorCode == 0) {
						if (AppConfig.currentUser != null && AppContext.instance().isLogin()) {
							System.out.println("String.valueOf(AppConfig.currentUser.getUid())="
									+ String.valueOf(AppConfig.currentUser.getUid()));
							UserApi.bindUserThird(String.valueOf(AppConfig.currentUser.getUid()), nickname, sex, city,
									headimgurl, birthday, String.valueOf(UserThird.BIND_WEIBO), unionid,
									updateUserHandler);
						} else {
							AppContext.showToast(errorMessage);
							AppConfig.third_type = UserThird.BIND_WEIBO;
						}
					} else {
						User user = User.parse(new ByteArrayInputStream(responseBody));
						user.setBirthday(birthday);
						user.setSex(sex);
						user.setCity(city);
						user.setFace(headimgurl);
						user.setName(nickname);
						user.setRememberMe(true);
						AppContext.instance().saveLoginInfo(user);
						hideWaitDialog();
						System.out.println("updateUserThird=============");
						UserApi.updateUserThird(nickname, sex, city, headimgurl, birthday,
								String.valueOf(UserThird.BIND_WEIBO), unionid, updateUserHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideWaitDialog();
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			System.out.println("????????????????????????????????????");
			hideWaitDialog();
			AppContext.showToast("获取用户数据失败");
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDisplayModeChanged(UserCenterAdapter.DisplayMode displayMode) {

	}

	// 选择照片头像
	public void pick() {
		// Opens the image picker on external storage. The chosen URI returns to onActivityResult
		// with PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 拍照获取
	public void photo() {
		// Launches the camera. The result returns to onActivityResult with TAKE_PICTURE.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Handles both avatar sources. Each branch shows the image at once and uploads it with
	 * mChangeHandler, which reports the outcome.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no output URI set, the camera returns only a small bitmap in the "data" extra.
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// Requires returned data and mounted external storage, because bitmapToFile stores the
			// image through MediaStore before uploading.
			if (data != null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						super.onActivityResult(requestCode, resultCode, data);
						// 取得相机所返回的信息
						bitmap = (Bitmap) data.getExtras().get("data"); // 用bitmap类型来接收照片所抠取的数据
						file = bitmapToFile(bitmap);

						mIvAvatar.setImageBitmap(bitmap);

						UserApi.updateUserAvater(AppContext.instance().getLoginUid(), file, mChangeHandler);
						showWaitDialog();

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Shows the camera bitmap again after the try block, so the preview appears
					// even when saving or uploading threw.
					mIvAvatar.setImageBitmap(bitmap); // 加载到display控件中
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "sd card unmount", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
			// Resolves the picked URI to a file path through the DATA column. This uses the same
			// case-sensitive extension rule as bitmapToFile, and anything else shows alert().
			if (data != null && data.getData() != null) {
				ContentResolver resolver = getActivity().getContentResolver();
				Uri uri = data.getData();

				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(uri, projection, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();

						String path = cursor.getString(columnIndex);
						cursor.close();
						// 限定上传图片格式范围
						if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith(".JPEG")) {
							// picPath and file are updated before decoding, so they still refer to
							// the chosen image if getBitmap throws. Exceptions here are swallowed
							// with no message.
							picPath = path;
							file = new File(picPath);
							System.out.println("拍照后保存完成 文件大小:" + file.length());

							Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);

							mIvAvatar.setImageBitmap(bitmap);

							UserApi.updateUserAvater(AppContext.instance().getLoginUid(), file, mChangeHandler);
							showWaitDialog();
						}

						else {
							alert();
						}
					} else {
						alert();
					}
				} catch (Exception e) {

				}

			}

		}

	}

	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Starts the slide-in animation on the sheet content, then shows the popup at the bottom of
	 * this fragment's root view.
	 */
	private void select() {
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
		System.out.println("parentView====" + view);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Tells the user the chosen file is not a usable image. OK clears picPath.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(getActivity())

		.setTitle("提示").setMessage("您选择的不是有效的图片")

		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				picPath = null;

			}

		}).create();

		dialog.show();

	}

	// 刷新user数据

	public void reFresh() {
		// Called by mChangeHandler through AppConfig.userCenterFragment after an upload reaches
		// 100 percent.
		sendGetUserInformation();
	}

	/**
	 * Public wrapper that lets callers outside this fragment close its wait dialog.
	 */
	public void HideWaitDialog() {
		hideWaitDialog();
	}

	/**
	 * Avatar upload handler. Success is detected from upload progress, and onFailure shows an
	 * upload-failed toast.
	 */
	private AsyncHttpResponseHandler mChangeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			try {

				String response = Base.inputStream2String(new ByteArrayInputStream(responseBody));
				JSONObject jsonObject = new JSONObject(response);
				int code = StringUtils.toInt(jsonObject.getString("error"));
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			hideWaitDialog();
			AppContext.showToast("上传失败");
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			// Multiplying by 1.0 avoids integer division. For example, 51200 of 204800 bytes gives
			// 25. If totalSize is 0, the int cast turns NaN into 0 and infinity into
			// Integer.MAX_VALUE.
			int count = (int) (bytesWritten * 1.0 / totalSize * 100);
			// 上传进度显示
			
			progress.setProgress(count);
			// Below 100 the wait dialog stays open. At 100, once every byte is written, it closes,
			// shows the success toast and refreshes both this fragment and AppConfig.userFragment.
			if (count < 100) {
				showWaitDialog();
			} else {
				hideWaitDialog();
				AppContext.showToast("头像修改成功！");
				AppConfig.userFragment.reFresh(); // 刷新头像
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
	 * Sends only AppConfig.birthday. The reply goes to updateHandler, which refills the UI, but no
	 * wait dialog is shown here.
	 */
	public void updateBirthDay() {
		RequestParams params = new RequestParams();

		params.put("birthday", AppConfig.birthday);
		UserApi.updateUserInfo(String.valueOf(AppConfig.currentUser.getUid()), params, updateHandler);
	}

	/**
	 * Sends only AppConfig.sex, handled by updateHandler like updateBirthDay.
	 */
	public void updateSex() {
		RequestParams params = new RequestParams();

		params.put("sex", AppConfig.sex);
		UserApi.updateUserInfo(String.valueOf(AppConfig.currentUser.getUid()), params, updateHandler);

	}

	/**
	 * Shows the pending birthday before the server confirms it. fillUI replaces it with the saved
	 * value later.
	 */
	public void prepareBirthday() {
		mBirthDay.setText(AppConfig.birthday);
	}

	/**
	 * Shows the pending sex label before the server confirms it.
	 */
	public void prepareSex() {
		mSex.setText(AppConfig.sex);
	}

	/**
	 * Shared by the sex and birthday popups. It hides the dim overlay that onClick showed.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			mBackgroundView.setVisibility(View.GONE);
		}
	}

}

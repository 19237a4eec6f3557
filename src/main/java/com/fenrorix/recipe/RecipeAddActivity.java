/*
 * Screen where a cook builds a new recipe: a name, a description, a main photo, and three editable
 * lists for ingredients with amounts, steps with optional photos, and tips. onClick adds list
 * rows, slides in a bottom popup to pick the camera or the gallery, fills the shared
 * AppContext.recipeInfo for a preview, or posts the recipe. Before the popup opens, isFood and
 * position are set; setUploadBitmap reads them to decide whether a returned picture belongs to a
 * step row or to the main image. Each submit path reads the adapters' current lists, turns them
 * into JSON strings and sends them with image files, and mChangeHandler reports progress and the
 * server's answer.
 */
package com.fenrorix.recipe;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.ApiHttpClient;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.model.Base;
import com.fenrorix.food.model.Cooker;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.tool.UploadBitmapTask;
import com.fenrorix.food.tool.uploadBitmap;
import com.fenrorix.food.ui.UIHelper;
import com.fenrorix.food.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import net.sourceforge.simcpux.MD5;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its six own views; the three popup buttons get their own
 * anonymous listeners in initView.
 */
public class RecipeAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes that tell onActivityResult which picker returned; the two values must stay
	 * different.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;

	private TextView et_receipe_name;
	private TextView et_receipe_info;
	private ImageView rec_add;
	private Button rec_commit;
	private Button rec_preview;
	private LinearLayout name_add;
	private LinearLayout food_add;
	private LinearLayout comment_add;

	private PopupWindow pop;
	private LinearLayout ll_popup;
	private View popView;
	private ListView name_listView;
	private ListView food_listView;
	private ListView comment_listView;
	private RecipeNameAdapter nameAdapter;
	private RecipeFoodAdapter foodAdapter;
	private RecipeCommentAdapter commentAdapter;
	private ArrayList<RecipeName> names = new ArrayList<RecipeName>();
	private ArrayList<RecipeFood> foods = new ArrayList<RecipeFood>();
	private ArrayList<RecipeComment> comments = new ArrayList<RecipeComment>();

	private Bitmap bitmap;
	/**
	 * Filesystem path of the last gallery pick; it only keeps paths that pass the extension check
	 * in onActivityResult.
	 */
	private String picPath;
	private File file;
	/**
	 * File of the main recipe image; rec_commit sends it as image_main when it is not null,
	 * otherwise an empty string.
	 */
	private File rec_file;
	/**
	 * False when the main image button opened the popup, true when showUploadImage did;
	 * setUploadBitmap branches on it.
	 */
	private Boolean isFood = false;// 是否是步骤图片的上传

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getIntent();
		initView();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.receipe_add;
	}
	
	@Override
	protected int getActionBarTitle() {
		return R.string.recipe_add_title;
	}

	/**
	 * Looks up the views, seeds each list with one blank row, registers the click listeners,
	 * builds the photo popup and finds the progress bar.
	 */
	public void initView() {
		nameAdapter = new RecipeNameAdapter();
		foodAdapter = new RecipeFoodAdapter();
		commentAdapter = new RecipeCommentAdapter();
		et_receipe_name = (TextView) findViewById(R.id.et_receipe_name);
		et_receipe_info = (TextView) findViewById(R.id.et_receipe_info);
		// Gives the step adapter this activity; showUploadImage is public and takes a row index,
		// which is how a step row asks for a photo.
		foodAdapter.setActivity(this);
		rec_add = (ImageView) findViewById(R.id.rec_add);
		rec_preview = (Button) findViewById(R.id.rec_preview);
		rec_commit = (Button) findViewById(R.id.rec_commit);
		name_add = (LinearLayout) findViewById(R.id.name_add);
		food_add = (LinearLayout) findViewById(R.id.food_add);
		comment_add = (LinearLayout) findViewById(R.id.comment_add);

		name_listView = (ListView) findViewById(R.id.name_listView);
		food_listView = (ListView) findViewById(R.id.food_listView);
		comment_listView = (ListView) findViewById(R.id.comment_listView);

		// The loop body runs once (i is only 0), so each list starts with exactly one empty row;
		// an ingredient row defaults to the amount "1克".
		for (int i = 0; i < 1; i++) {
			RecipeName recipeName = new RecipeName();
			recipeName.setRecipeName("");
			recipeName.setNumber("1克");
			names.add(recipeName);
		}
		// setData gets the same list object the field holds, so the field and the adapter start
		// out sharing one list.
		name_listView.setAdapter(nameAdapter);
		nameAdapter.setData(names);
		for (int i = 0; i < 1; i++) {
			RecipeFood recipeFood = new RecipeFood();
			recipeFood.setRecipeName("");
			foods.add(recipeFood);
		}
		food_listView.setAdapter(foodAdapter);
		foodAdapter.setData(foods);
		for (int i = 0; i < 1; i++) {
			RecipeComment recipeComment = new RecipeComment();
			recipeComment.setRecipeName("");
			recipeComment.setNumber(0);
			comments.add(recipeComment);
		}
		comment_listView.setAdapter(commentAdapter);
		commentAdapter.setData(comments);

		rec_add.setOnClickListener(this);
		rec_preview.setOnClickListener(this);
		rec_commit.setOnClickListener(this);
		name_add.setOnClickListener(this);
		food_add.setOnClickListener(this);
		comment_add.setOnClickListener(this);

		// The popup has an empty BitmapDrawable background and is focusable and outside-touchable,
		// so a touch outside it or the back key dismisses it.
		popView = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		pop = new PopupWindow(this);
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		Button cameraButton = (Button) popView.findViewById(R.id.item_popupwindows_camera);
		Button galleryButton = (Button) popView.findViewById(R.id.item_popupwindows_Photo);
		Button cancelButton = (Button) popView.findViewById(R.id.item_popupwindows_cancel);
		// Each choice starts its picker first and then dismisses the popup; clearAnimation stops
		// the slide-in started by onClick or showUploadImage.
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		galleryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		System.out.println("rec_add=" + rec_add);
		
		// The progress bar comes from a separately inflated layout that is not added to this
		// screen; it is stored in the static field the upload handlers update.
		View layout = ((LayoutInflater)getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress, null);
		progress = (ProgressBar) layout.findViewById(R.id.progress);
	}

	/*
	 * 从相册获取 ,jpg,.png
	 */

	public void pick() {
		Intent getImage = new Intent(Intent.ACTION_PICK, null);
		getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
	}

	/*
	 * 利用系统调用拍照
	 */
	public void photo() {
		// No output URI is given, so the camera app returns only a small Bitmap in the "data"
		// extra, which the TAKE_PICTURE branch reads.
		Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(photoIntent, TAKE_PICTURE);
	}

	// 设置图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera branch: needs RESULT_OK and non-null data, and leaves with a toast when external
		// storage is not mounted, even though the JPEG is written to the internal files dir.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null) {
			// 判断sd卡是否存在
			String sdState = Environment.getExternalStorageState();
			if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(), "sd card unmount", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = null;
			try {
				super.onActivityResult(requestCode, resultCode, data);
				bundle = data.getExtras();
				bitmap = (Bitmap) bundle.get("data");
				// The name comes from genNonceStr, which has only 10000 possible results, so two
				// captures can get the same name and the later one overwrites the earlier file.
				String folderPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
				String fileName = this.genNonceStr() + ".jpg";

				FileOutputStream fos = new FileOutputStream(folderPath + fileName);
				// The file is recorded and handed to setUploadBitmap only when compress succeeds;
				// on failure the previous file stays. Any exception in this branch is printed and
				// the picture is dropped.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
					fos.close();
					file = new File(folderPath + fileName);
					setUploadBitmap(bitmap, file);
				} else {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
			ContentResolver resolver = getContentResolver();
			Uri uri = data.getData();
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					cursor.close();
					// The check is case-sensitive, so a path ending ".jpeg" or ".PNG" is skipped
					// without any message. The local bitmap hides the field, so this branch never
					// changes the field.
					if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith(".JPEG")) {
						picPath = path;
						file = new File(picPath);
						Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
						// 对图片的尺寸进行修改
						if (bitmap.getHeight() > 2000) {
							Matrix matrix = new Matrix();
							matrix.postScale(0.7f, 0.7f); // 长和宽放大缩小的比例
							// One pass scales both sides by 0.7, e.g. 3000x4000 becomes 2100x2800,
							// so a very tall picture can still end up above 2000. Exceptions in
							// this branch are swallowed with no message.
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
									true);
						}
						setUploadBitmap(bitmap, file);
					}
				}
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * 生成一定长度的随机字符串
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Step mode puts the picture and file on the row at position and writes the row back through
	 * setData so the list redraws. Main mode shows it on rec_add, keeps the bitmap in
	 * AppContext.recipeInfo for the preview and submitByTask, and keeps the file in rec_file for
	 * rec_commit.
	 */
	public void setUploadBitmap(Bitmap image, File aFile) {
		System.out.println("addRecipe aFile=" + aFile);
		if (isFood) {
			RecipeFood item = (RecipeFood) foodAdapter.getItem(position);
			item.setBitmap(image);
			item.setRecipeFile(aFile);
			// foods is re-pointed at the adapter's own list, and the cast requires getData to
			// return an ArrayList.
			foods = (ArrayList<RecipeFood>) foodAdapter.getData();
			foods.set(position, item);
			foodAdapter.setData(foods);
		} else {
			rec_add.setImageBitmap(image);
			AppContext.recipeInfo.setBitmap(image);
			rec_file = aFile;
		}
	}

	// 将bitmap转换成base64字符串
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = "data:image/png;base64," + Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		System.out.println("View=" + v);
		switch (v.getId()) {
		// Main image: isFood is cleared first so setUploadBitmap sends the picture to rec_add and
		// not to a step row.
		case R.id.rec_add:
			isFood = false;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.name_add:
			System.out.println("Adddsgfdghfhxxx begion:");
			AppConfig.bCanChangeText = false;
			RecipeName item = new RecipeName();
			item.setRecipeName("");
			item.setNumber("1克");
			nameAdapter.addItem(item);
			break;
		case R.id.food_add:
			RecipeFood newFood = new RecipeFood();
			newFood.setRecipeName("");
			foodAdapter.addItem(newFood);
			break;
		// New tip rows, unlike the seed row in initView, get no number set.
		case R.id.comment_add:
			RecipeComment newComment = new RecipeComment();
			newComment.setRecipeName("");
			commentAdapter.addItem(newComment);
			break;
		// Builds three JSON strings from the adapters' current lists, e.g. two ingredients give
		// [{"material":"egg","many":"1克"},{...}]. Steps become objects with makeMethod, and tips
		// become a plain array of strings.
		case R.id.rec_preview:

			try {
				foods = (ArrayList<RecipeFood>) foodAdapter.getData();
				names = (ArrayList<RecipeName>) nameAdapter.getData();
				comments = (ArrayList<RecipeComment>) commentAdapter.getData();
				JSONArray list = new JSONArray();
				for (int i = 0; i < names.size(); i++) {
					RecipeName name = names.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("material", name.getRecipeName());
					jsonObject.put("many", name.getNumber());
					list.put(jsonObject);
				}
				String materials = list.toString();
				// pictures is cleared first so repeated previews don't pile up; it is refilled in
				// step order, with null for steps that have no photo.
				AppContext.recipeInfo.pictures.clear();
				list = new JSONArray();
				for (int i = 0; i < foods.size(); i++) {
					RecipeFood food = foods.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("makeMethod", food.getRecipeName());
					// org.json removes the key when the value is null, so a step without a file
					// gets no imageN key; a File is written through its toString.
					jsonObject.put("image" + i, food.getRecipeFile());
					list.put(jsonObject);
					AppContext.recipeInfo.pictures.add(food.getBitmap());
				}
				String makes = list.toString();
				list = new JSONArray();
				for (int i = 0; i < comments.size(); i++) {
					RecipeComment comment = comments.get(i);
					list.put(comment.getRecipeName());
					System.out.println("recipeComment.getRecipeName(" + comment.getRecipeName());
				}
				String tips = list.toString();
				// The preview's data lives only in AppContext.recipeInfo, filled just before
				// showRecipeDetail(this) is called with no id.
				AppContext.recipeInfo.setId(100000);
				AppContext.recipeInfo.setRecipeName(et_receipe_name.getText().toString());
				AppContext.recipeInfo.setDescription(et_receipe_info.getText().toString());
				AppContext.recipeInfo.setMaterials(materials);
				AppContext.recipeInfo.setMakes(makes);
				AppContext.recipeInfo.setTips(tips);
				// 打开预览
				UIHelper.showRecipeDetail(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rec_commit:
			try {
				// Only a logged-in user who has a Cooker may submit; anyone else gets a toast and
				// nothing is sent.
				if(AppConfig.currentUser==null){
					AppContext.instance();
					AppContext.showToast("非厨师不能添加菜谱");
					return;
				}
				Cooker cooker = AppConfig.currentUser.getCooker();
				if(cooker == null){
					AppContext.instance();
					AppContext.showToast("非厨师不能添加菜谱");
					return;
				}
				RequestParams params = new RequestParams();
				String cooker_id = String.valueOf(cooker.getCookerid());
				String name = et_receipe_name.getText().toString();
				String description = et_receipe_info.getText().toString();

				foods = (ArrayList<RecipeFood>) foodAdapter.getData();
				names = (ArrayList<RecipeName>) nameAdapter.getData();
				comments = (ArrayList<RecipeComment>) commentAdapter.getData();
				JSONArray list = new JSONArray();
				for (int i = 0; i < names.size(); i++) {
					RecipeName recipeName = names.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("material", recipeName.getRecipeName());
					jsonObject.put("many", recipeName.getNumber());
					list.put(jsonObject);
				}
				String materials = list.toString();
				list = new JSONArray();
				for (int i = 0; i < foods.size(); i++) {
					RecipeFood food = foods.get(i);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("makeMethod", food.getRecipeName());
					try {
						// Step images go as multipart files named by row index (image0, image1,
						// …), not inside the makes JSON. A missing file is printed and that step
						// goes without a file.
						params.put("image" + i, food.getRecipeFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					list.put(jsonObject);
				}
				String makes = list.toString();
				list = new JSONArray();
				for (int i = 0; i < comments.size(); i++) {
					RecipeComment comment = comments.get(i);
					list.put(comment.getRecipeName());
					System.out.println("recipeComment.getRecipeName(" + comment.getRecipeName());
				}
				String tips = list.toString();

				params.put("cooker_id", cooker_id);
				params.put("name", name);
				params.put("description", description);
				params.put("materials", materials);
				params.put("makes", makes);
				params.put("tips", tips);
				if (rec_file != null) {
					try {
						params.put("image_main", rec_file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					params.put("image_main", "");
				}
				// Progress, the server reply and failures all come back through mChangeHandler.
				RecipeApi.postRecipeData(params, mChangeHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Same request as the rec_commit branch. Callers must make sure AppConfig.currentUser and its
	 * cooker are non-null; here one missing file ends the whole method through the outer catch.
	 */
	private void submitByHttpClient() {
		try {

			RequestParams params = new RequestParams();
			Cooker cooker = AppConfig.currentUser.getCooker();
			String cooker_id = String.valueOf(cooker.getCookerid());
			String name = et_receipe_name.getText().toString();
			String description = et_receipe_info.getText().toString();

			foods = (ArrayList<RecipeFood>) foodAdapter.getData();
			names = (ArrayList<RecipeName>) nameAdapter.getData();
			comments = (ArrayList<RecipeComment>) commentAdapter.getData();
			JSONArray list = new JSONArray();
			for (int i = 0; i < names.size(); i++) {
				RecipeName recipeName = names.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("material", recipeName.getRecipeName());
				jsonObject.put("many", recipeName.getNumber());
				list.put(jsonObject);
			}
			String materials = list.toString();
			list = new JSONArray();
			for (int i = 0; i < foods.size(); i++) {
				RecipeFood food = foods.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("makeMethod", food.getRecipeName());
				jsonObject.put("image" + i, food.getRecipeFile());
				list.put(jsonObject);
			}
			String makes = list.toString();
			list = new JSONArray();
			for (int i = 0; i < comments.size(); i++) {
				RecipeComment comment = comments.get(i);
				list.put(comment.getRecipeName());
				System.out.println("recipeComment.getRecipeName(" + comment.getRecipeName());
			}
			String tips = list.toString();

			params.put("cooker_id", cooker_id);
			params.put("name", name);
			params.put("description", description);
			params.put("materials", materials);
			params.put("makes", makes);
			params.put("tips", tips);
			if (rec_file != null) {
				params.put("image_main", rec_file);
			} else {
				params.put("image_main", "");
			}
			RecipeApi.postRecipeData(params, mChangeHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text fields go into the URL query, built by plain concatenation. Images go as uploadBitmap
	 * entries for UploadBitmapTask: step bitmaps keep their row index in the key, so photos on
	 * rows 0 and 2 give image0 and image2, and the main bitmap comes from AppContext.recipeInfo.
	 */
	private void submitByTask() {
		try {
			Cooker cooker = AppConfig.currentUser.getCooker();
			String cooker_id = String.valueOf(cooker.getCookerid());
			String name = et_receipe_name.getText().toString();
			String description = et_receipe_info.getText().toString();

			foods = (ArrayList<RecipeFood>) foodAdapter.getData();
			names = (ArrayList<RecipeName>) nameAdapter.getData();
			comments = (ArrayList<RecipeComment>) commentAdapter.getData();
			JSONArray list = new JSONArray();
			for (int i = 0; i < names.size(); i++) {
				RecipeName recipeName = names.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("material", recipeName.getRecipeName());
				jsonObject.put("many", recipeName.getNumber());
				list.put(jsonObject);
			}
			String materials = list.toString();
			ArrayList<uploadBitmap> bitAry = new ArrayList<uploadBitmap>();
			list = new JSONArray();
			for (int i = 0; i < foods.size(); i++) {
				RecipeFood food = foods.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("makeMethod", food.getRecipeName());
				list.put(jsonObject);

				if (food.getBitmap() != null) {
					uploadBitmap bit = new uploadBitmap();
					bit.keyName = "image" + i;
					bit.bitmap = food.getBitmap();
					bitAry.add(bit);
				}
			}
			String makes = list.toString();
			list = new JSONArray();
			for (int i = 0; i < comments.size(); i++) {
				RecipeComment comment = comments.get(i);
				list.put(comment.getRecipeName());
				System.out.println("recipeComment.getRecipeName(" + comment.getRecipeName());
			}
			String tips = list.toString();

			String url = ApiHttpClient.getAbsoluteApiUrl("Api_Restaurant/recipe_apply/");
			url += ("?cooker_id=" + cooker_id);
			url += ("&name=" + name);
			url += ("&description=" + description);
			url += ("&materials=" + materials);
			url += ("&makes=" + makes);
			url += ("&tips=" + tips);
			if (AppContext.recipeInfo.getBitmap() != null) {
				uploadBitmap bit = new uploadBitmap();
				bit.keyName = "image_main";
				bit.bitmap = AppContext.recipeInfo.getBitmap();
				bitAry.add(bit);
			}

			UploadBitmapTask task = new UploadBitmapTask();
			task.url = url;
			task.execute(bitAry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row index of the step whose photo is being picked; written by showUploadImage and read by
	 * setUploadBitmap.
	 */
	private int position = 0;

	/**
	 * Sets step mode and the target row, then slides the same popup in, anchored to the step list.
	 */
	public void showUploadImage(int position) {
		isFood = true;
		this.position = position;
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		pop.showAtLocation(food_listView, Gravity.BOTTOM, 0, 0);
	}

	private AsyncHttpResponseHandler mTestChangeHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			// The multiplication is done in double, so it cannot overflow an int; with totalSize 0
			// the cast gives Integer.MAX_VALUE when bytes were written, or 0 when none were.
			int count = (int) (bytesWritten * 1.0 / totalSize * 100);
			progress.setProgress(count);
			// The wait dialog is shown again on every event below 100; at 100 the success toast
			// and the refresh of both user fragments happen as soon as the upload bytes are done,
			// before the server answers.
			if (count < 100) {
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
		
		@Override
		public void onSuccess(int errorNo, Header[] header, byte[] data) {
			try {
				String error = "";
				String jsonString = Base.inputStream2String(new ByteArrayInputStream(data));
				JSONObject jsonObject = new JSONObject(jsonString);
				// The reply must have an "error" field; parse errors go to onFailure, which does
				// nothing here.
				error = jsonObject.getString("error");
				StringUtils.toInt(error);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(errorNo, header, data, e);
			}
		}

		@Override
		public void onFailure(int errorNo, Header[] header, byte[] data, Throwable arg) {
		}
	};

	/**
	 * Handler passed to RecipeApi.postRecipeData by the rec_commit branch and by
	 * submitByHttpClient.
	 */
	private AsyncHttpResponseHandler mChangeHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			// Same percent as above, e.g. 1024 of 4096 gives 25. The success toast waits for the
			// server's reply in onSuccess.
			int count = (int) (bytesWritten * 1.0 / totalSize * 100);
			progress.setProgress(count);
			if (count < 100) {
				showWaitDialog();
			} else {
				hideWaitDialog();
			}
			Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
		}

		@Override
		public void onSuccess(int errorNo, Header[] header, byte[] data) {
			try {
				Result res = new Result();
				String jsonString = Base.inputStream2String(new ByteArrayInputStream(data));
				JSONObject jsonObject = new JSONObject(jsonString);
				// The reply must hold errorCode and errorMessage; a missing key throws before
				// success() is checked.
				res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
				res.setErrorMessage(jsonObject.getString("errorMessage"));
				if (res != null && res.success()) {
					System.out.println("ok=" + jsonString);
					AppContext.instance();
					AppContext.showToast("提交成功！");
					// On success the "result" object is parsed into a Recipe and its id opens the
					// detail screen for the saved recipe.
					Recipe item = Recipe.parse(jsonObject.getJSONObject("result"));
					UIHelper.showRecipeDetail(RecipeAddActivity.this,item.getId());
				} else {
					// A server-side refusal shows the server's own errorMessage as the toast.
					AppContext.showToast(res.getErrorMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors are passed to onFailure, which reports them like a failed request.
				onFailure(errorNo, header, data, e);
			}
		}

		@Override
		public void onFailure(int errorNo, Header[] header, byte[] data, Throwable arg) {
			// Hides the wait dialog and shows one generic failure toast whatever the cause.
			hideWaitDialog();
			AppContext.showToast("上传失败");
		}
	};

	/**
	 * Static, so all instances share one bar; each initView call replaces it, and the handlers
	 * update the last one set.
	 */
	static ProgressBar progress;
}

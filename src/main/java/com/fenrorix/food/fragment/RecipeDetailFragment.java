/*
 * Shows one recipe: its name, food and embedded comment lists, its text fields and picture, and a
 * comment list loaded from the server. It also lets the user post a comment. A positive mRecipeId
 * from the arguments triggers a fetch through mDetailHandler. An id of 0 with showWithRecipe set
 * uses AppContext.recipeInfo instead and hides the comment count and input. Both paths end in
 * executeOnLoadDataSuccess, which stores mRecipe and calls fillUI. fillUI creates the adapters
 * before requesting comment page 1, because mCommentHandler writes into recipeAdapter.
 */
package com.fenrorix.food.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.CommentAdapter;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.model.CommentList;
import com.fenrorix.food.model.Message;
import com.fenrorix.food.model.Result;
import com.fenrorix.food.ui.empty.EmptyLayout;
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.recipe.Recipe;
import com.fenrorix.recipe.RecipeComment;
import com.fenrorix.recipe.RecipeCommentInfoAdapter;
import com.fenrorix.recipe.RecipeFood;
import com.fenrorix.recipe.RecipeFoodInfoAdapter;
import com.fenrorix.recipe.RecipeName;
import com.fenrorix.recipe.RecipeNameInfoAdapter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class RecipeDetailFragment extends BaseFragment {
	public static final String BUNDLE_KEY_FID = "BUNDLE_KEY_FID";
	Message mMessage;
	private int mMessageId;
	protected Recipe mRecipe;
	private int mRecipeId;
	protected CommentList mCommentList;
	private String mFName;
	private int mCurrentPage = 0;
	private EmptyLayout mEmptyView;
	private ListView name_listView,food_listView,comment_listView,recipe_comment_listView;
	private ArrayList<RecipeName> names = new ArrayList<RecipeName>();
	private ArrayList<RecipeFood> foods = new ArrayList<RecipeFood>();
	private ArrayList<RecipeComment> comments = new ArrayList<RecipeComment>();
	private ArrayList<Comment> recipe_comments = new ArrayList<Comment>();
	private RecipeNameInfoAdapter nameAdapter;
	private RecipeFoodInfoAdapter foodAdapter;
	private RecipeCommentInfoAdapter commentAdapter;
	private CommentAdapter recipeAdapter;
	private TextView des,name,user_name,ret_name, tv_title,tv_status, tv_source, tv_time,tv_comment_count,tv_comment_push;
	private ImageView ad_image;
	private LinearLayout down_comment;
	private EditText et_comment_content;
	private WebView wb;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.receipe_info, container, false);
		initViews(view);
		// Caches images in memory and on disk. The post-processor hands each bitmap back
		// unchanged.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.postProcessor( new BitmapProcessor(){
				@Override
				public Bitmap process(Bitmap bmp) {
					return bmp;
				}
			})
			.build();
		Bundle bundle = getArguments();
		// Without arguments nothing is loaded and the layout stays as inflated.
		if(bundle!=null){
			mRecipeId = bundle.getInt("mRecipeId");
			showWithRecipe(bundle);
		}
		return view;
	}

	private void showWithRecipe(Bundle bundle) {
		// getInt gives 0 for a missing key, so 0 stands for "no id" here.
		if (mRecipeId != 0) {
			requestData(true);
		} else {
			// Without an id, show the recipe already held in AppContext
			boolean show = bundle.getBoolean("showWithRecipe");
			// If showWithRecipe is false as well, nothing is loaded.
			if (show) {
				// AppContext.recipeInfo must be non-null with a positive id. Otherwise
				// executeOnLoadDataSuccess throws, and nothing on this path catches it.
				executeOnLoadDataSuccess(AppContext.recipeInfo);
				tv_comment_count.setVisibility(View.GONE);
				down_comment.setVisibility(View.GONE);
			}
		}
	}

	private void initViews(View view) {
		mEmptyView = (EmptyLayout) view.findViewById(R.id.error_layout);
		name_listView = (ListView) view.findViewById(R.id.name_listView);
		food_listView = (ListView) view.findViewById(R.id.food_listView);
		comment_listView = (ListView) view.findViewById(R.id.comment_listView);
		recipe_comment_listView = (ListView) view.findViewById(R.id.recipe_comment_listView);
		des = (TextView) view.findViewById(R.id.des);
		name = (TextView) view.findViewById(R.id.name);
		user_name = (TextView) view.findViewById(R.id.user_name);
		ret_name = (TextView) view.findViewById(R.id.ret_name);
		ad_image = (ImageView) view.findViewById(R.id.ad_image);
		tv_comment_push = (TextView) view.findViewById(R.id.tv_comment_push);
		tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
		down_comment = (LinearLayout) view.findViewById(R.id.down_comment);
		et_comment_content = (EditText) view.findViewById(R.id.et_comment_content);
		tv_comment_push.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent as typed, even when empty. The field is cleared once the
				// server has taken the comment.
				String comment = et_comment_content.getText().toString();
				
				// Nothing is sent until an earlier load has set mRecipe.
				if (mRecipe == null)
					return;
				RecipeApi.publicComment(mRecipe.getId(), AppContext.instance()
						.getLoginUid(), comment, mPublicCommentHandler);
			}
		});
	}
	/**
	 * Loads the same way for any refresh value.
	 */
	protected void requestData(boolean refresh) {
		sendRequestData();
	}

	/**
	 * Marks the base state as refreshing and shows the loading layout until mDetailHandler hides
	 * it or shows the network error.
	 */
	private void sendRequestData() {
		mState = STATE_REFRESH;
		mEmptyView.setErrorType(EmptyLayout.NETWORK_LOADING);
		RecipeApi.getRecipeInfoById(mRecipeId, mDetailHandler);
	}
	/**
	 * Shared end point of both loading paths. The check is repeated here because the AppContext
	 * path arrives unchecked. The page counter is reset so comment paging starts over.
	 */
	private void executeOnLoadDataSuccess(Recipe detail) {
		mRecipe = detail;
		if (mRecipe == null || mRecipe.getId() <= 0) {
			throw new RuntimeException("load detail error");
		}
		fillUI();
		mCurrentPage = 0;
		mState = STATE_REFRESH;
		mCurrentPage = 0;
		mEmptyView.setErrorType(EmptyLayout.HIDE_LAYOUT);
	}
	

	/**
	 * Builds fresh adapters on every call, replacing earlier ones. A JSONException from any getter
	 * stops binding at that point: the lists and fields after it keep their old contents, and the
	 * comment request is not sent.
	 */
	private void fillUI() {
		nameAdapter = new RecipeNameInfoAdapter();
		foodAdapter = new RecipeFoodInfoAdapter();
		commentAdapter = new RecipeCommentInfoAdapter();
		recipeAdapter = new CommentAdapter();
		try {
			names = mRecipe.getNameList();
			System.out.println("names="+names);
			name_listView.setAdapter(nameAdapter);
			nameAdapter.setData(names);
			
			// Attached empty; mCommentHandler fills it once page 1 arrives.
			recipe_comment_listView.setAdapter(recipeAdapter);
			
			foods = mRecipe.getFoodList();
			System.out.println("foods="+foods);
			food_listView.setAdapter(foodAdapter);
			foodAdapter.setData(foods);
			System.out.println("foods="+foods.size());
			
			comments = mRecipe.getCommentsList();
			System.out.println("comments="+comments);
			comment_listView.setAdapter(commentAdapter);
			commentAdapter.setData(comments);
			
			des.setText(mRecipe.getDescription());
			name.setText(mRecipe.getRecipeName());
			user_name.setText(mRecipe.getCookerName());
			ret_name.setText(mRecipe.getRestName());
			// Both sources can apply to the same view. A non-empty URL goes through ImageLoader,
			// and a bitmap held in the recipe is set directly and makes the view visible.
			if(!StringUtils.isEmpty(mRecipe.getSrcPic())){
				ImageLoader.getInstance().displayImage(mRecipe.getSrcPic(), ad_image, options);
			}
			if(mRecipe.getBitmap()!=null){
				ad_image.setVisibility(View.VISIBLE);
				ad_image.setImageBitmap(mRecipe.getBitmap());
			}
			
			// Requested last, after recipeAdapter exists, because mCommentHandler writes into that
			// adapter.
			RecipeApi.getCommentList(mRecipe.getId(),1,mCommentHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any parse error, including a missing or non-positive id, ends in onFailure, which shows the
	 * network error.
	 */
	private AsyncHttpResponseHandler mDetailHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				mRecipe = Recipe.parse(new ByteArrayInputStream(responseBody));
				if (mRecipe == null || mRecipe.getId() <= 0) {
					throw new RuntimeException("load detail error");
				}
				// Exceptions thrown while filling the UI also land in the catch below, so a partly
				// filled screen can still switch to the network error layout.
				executeOnLoadDataSuccess(mRecipe);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			mEmptyView.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	};
	
	/**
	 * A successful post clears the input and reloads comment page 1. A failed post keeps the input
	 * and says why.
	 */
	private AsyncHttpResponseHandler mPublicCommentHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				Result res = Result.parse(new ByteArrayInputStream(responseBody));
				// A null result throws inside the try and so reaches onFailure.
				if (!res.success()) {
					AppContext.showToast(res.getErrorMessage());
					return;
				}
				et_comment_content.setText("");
				// Reload the comments after a new one was posted
				RecipeApi.getCommentList(mRecipe.getId(),1,mCommentHandler);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			AppContext.showToast("网络错误，请稍后重试！");
		}
	};
	
	/**
	 * Replaces the shown comments with page 1 of the server's list. Any parse problem, including a
	 * list that fails the ArrayList cast, goes to onFailure. That handler does nothing, so the
	 * earlier comments stay on screen.
	 */
	private AsyncHttpResponseHandler mCommentHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				mCommentList = CommentList.parse(new ByteArrayInputStream(responseBody));
				if (mCommentList == null ) {
					throw new RuntimeException("load detail error");
				}
				
				recipe_comments = (ArrayList<Comment>) mCommentList.getCommentlist();
				recipeAdapter.setData(recipe_comments);
			} catch (Exception e) {
				e.printStackTrace();
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}
	};
	
}

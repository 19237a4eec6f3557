/*
 * Shows a recipe info form made of three list views, one each for recipe names with quantities,
 * foods and comments. initView pairs each list view with its own adapter and hands it a list that
 * starts with one entry, so each section opens with a single row.
 */
package com.fenrorix.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrorix.activity.R;

import java.util.ArrayList;

public class RecipeInfoActivity extends ActionBarActivity implements View.OnClickListener{
	private ListView name_listView;
	private ListView food_listView;
	private ListView comment_listView;
	private LinearLayout name_add;
	private LinearLayout food_add;
	private LinearLayout comment_add;
	private ImageView rec_add;
	private Button rec_preview;
	private Button rec_commit;
	private RecipeNameInfoAdapter nameAdapter;
	private RecipeFoodInfoAdapter foodAdapter;
	private RecipeCommentInfoAdapter commentAdapter;
	private LinearLayout ll_popup;
	private PopupWindow pop;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int TAKE_PICTURE = 1;
	/**
	 * These three lists hold the activity's data for the name, food and comment sections, and each
	 * one is passed to its adapter through setData in initView.
	 */
	private ArrayList<RecipeName> names=new ArrayList<RecipeName>();
	private ArrayList<RecipeFood> foods=new ArrayList<RecipeFood>();
	private ArrayList<RecipeComment> comments=new ArrayList<RecipeComment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipe_info);
		
		initView();
	}
	
	

	public void initView(){
		nameAdapter=new RecipeNameInfoAdapter();
		foodAdapter=new RecipeFoodInfoAdapter();
		commentAdapter=new RecipeCommentInfoAdapter();
		name_listView=(ListView) findViewById(R.id.name_listView);
		food_listView=(ListView) findViewById(R.id.food_listView);
		comment_listView =(ListView) findViewById(R.id.comment_listView);
		// The loop runs once, giving the name section one entry with a fixed name and a quantity
		// of "1".
		for(int i=0;i<1;i++){
			RecipeName recipeName=new RecipeName();
			recipeName.setRecipeName("莲藕");
			recipeName.setNumber("1");
			names.add(recipeName);
		}
		name_listView.setAdapter(nameAdapter);
		nameAdapter.setData(names);
		// Seeds the food section with one row whose name is blank.
		for(int i=0;i<1;i++){
			RecipeFood recipeFood=new RecipeFood();
			recipeFood.setRecipeName("");
			foods.add(recipeFood);
		}
		food_listView.setAdapter(foodAdapter);
		foodAdapter.setData(foods);
		// Seeds the comment section with one row holding a blank name and the number 0.
		for(int i=0;i<1;i++){
			RecipeComment recipeComment=new RecipeComment();
			recipeComment.setRecipeName("");
			recipeComment.setNumber(0);
			comments.add(recipeComment);
		}
		
		comment_listView.setAdapter(commentAdapter);
		commentAdapter.setData(comments);
		
		System.out.println("rec_add="+rec_add);
		
		
	}

	@Override
	public void onClick(View  v) {
		System.out.println("View="+v);
		switch (v.getId()){
		default:
			break;
		}
	}
}

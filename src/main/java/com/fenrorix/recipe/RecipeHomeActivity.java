/*
 * Builds the recipe home screen. It fetches the recipe categories through RecipeApi, stores them
 * in the shared AppConfig.cats, and only then lays out one button per category, three to a row,
 * under the cat_buttons container. Pressing a category button writes its id into AppConfig.mCat
 * before opening the restaurant list, which reads that value. Two image buttons open the newest
 * recipes list and the recipe creation screen.
 */
package com.fenrorix.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.activity.R;
import com.fenrorix.food.api.remote.RecipeApi;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.base.BaseActivity;
import com.fenrorix.food.model.Category;
import com.fenrorix.food.model.CategoryList;
import com.fenrorix.food.ui.UIHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class RecipeHomeActivity extends BaseActivity implements View.OnClickListener  {

	private ImageView bt_repcie_new;
	private ImageView bt_repcie_create;
	private LinearLayout cat_buttons;
	private Intent intent;
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getIntent();
		// 先加载餐厅分类，再建分类按钮
		RecipeApi.getReceiptHomeCats(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					AppConfig.cats = CategoryList.parse(new ByteArrayInputStream(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
				initView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				initView();
			}
		});
    	// The request is asynchronous, so this line runs before either callback and shows the
    	// categories held before this response.
    	System.out.println("AppConfig.cats="+AppConfig.cats);
	}
	
    /**
     * Wraps the given categories in one horizontal row that fills the parent's width and sits 10
     * pixels below the row above, then appends that row to view.
     */
    public void createLinearLayoutButtons(ArrayList<Category> cats,LinearLayout view){
    	LinearLayout items_layout=new LinearLayout(this);
    	items_layout.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
        lp.setMargins(0, 10, 0, 0);//四个参数按顺序分别是左上右下
        items_layout.setLayoutParams(lp);
        for(int i=0;i<cats.size();i++){
        	items_layout.addView(createNewButton(cats.get(i).getName(),cats.get(i).getID()));
        }
        view.addView(items_layout);
    }
    
    /**
     * The category id travels in the button's tag, and the click handler reads it back through
     * toString and Integer.valueOf. A weight of 1.0 with 10-pixel side margins lets the buttons in
     * a row share its spare width equally.
     */
    public Button createNewButton(String name,int cat_id){
    	Button button = new Button(this, null); 
    	button.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    	button.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    	button.setText(name);
    	button.setTextSize(16);
    	button.setTag(cat_id);
    	LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
    	layoutParamsRoot.setMargins(10, 0, 10, 0);
    	button.setLayoutParams(layoutParamsRoot);
    	button.setBackgroundResource(R.drawable.bt_boder_shape);
    	button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AppConfig.mCat=Integer.valueOf(v.getTag().toString());
				UIHelper.showRecipeRestaurant(RecipeHomeActivity.this);
			}
    		
    	});
    	return button;
    }

	@Override
	protected int getLayoutId() {
		return R.layout.receipe_home;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.recipe_home_title;
	}
	
	public void initView(){
		bt_repcie_new=(ImageView) findViewById(R.id.bt_repcie_new);
		bt_repcie_create=(ImageView) findViewById(R.id.bt_repcie_create);
		bt_repcie_new.setOnClickListener(this);
		bt_repcie_create.setOnClickListener(this);
        cat_buttons=(LinearLayout) findViewById(R.id.cat_buttons);
		// Groups categories into rows of three. A full row is flushed before the next category is
		// added, and the leftover row is flushed after the loop. With 7 categories, rows flush at
		// i=3 and i=6, and the last category forms a third row of one.
		ArrayList<Category> rowCategories=new ArrayList<Category>();
		for(int i=0;i<AppConfig.cats.getCategoryList().size();i++){
			if(rowCategories.size()==3){
				createLinearLayoutButtons(rowCategories, cat_buttons);
				rowCategories=new ArrayList<Category>();
			}
			System.out.println("AppConfig.cats.getCategoryList().get(i)="+AppConfig.cats.getCategoryList().get(i).getID());
			rowCategories.add(AppConfig.cats.getCategoryList().get(i));
		}
		if(rowCategories.size()>0){
			createLinearLayoutButtons(rowCategories, cat_buttons);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bt_repcie_new:
			UIHelper.showRecipe(RecipeHomeActivity.this);
			break;
		case R.id.bt_repcie_create:
			intent=new Intent(this, RecipeAddActivity.class);
			startActivity(intent);
			break;
			default:
				break;
		}
	}
	
}

/*
 * Binds Menu entries from the adapter's data list to order cells showing name, price, an optional
 * image loaded by Universal Image Loader, and add and decrement buttons. Tapping add or decrement
 * runs MenuButtonListener, which changes the menu's count and selected flag, updates AppContext's
 * currentMenus and reserveMenus, then calls updateData so the list is rebuilt with the changed
 * entry. getView picks the row and button backgrounds from the selected flag, and shows the count
 * and decrement button only when the count is above zero. Tapping the dish image passes the menu
 * to the owning RestaurantOrderListActivity through showMenu.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;

import java.util.ArrayList;

public class MenuListAdapter extends ListBaseAdapter {
	
	/**
	 * Shared by the add and decrement buttons; step is added to the menu's count, +1 for
	 * add and -1 for decrement as wired in getView.
	 */
	class MenuButtonListener implements View.OnClickListener {
		/**
		 * The index is captured when getView binds the row, and onClick looks the item up again
		 * through getItem, so the click acts on whatever menu sits at that index when it is
		 * clicked.
		 */
		private int position;
		MenuListAdapter adapter;
		int step =0;
		MenuButtonListener(int pos, MenuListAdapter listAdapter,int number) {
			position = pos;
			adapter = listAdapter;
			step=number;
		}
		@Override
		public void onClick(View v) {
			Menu currentMenu = (Menu)adapter.getItem(position);
			// Example: a count of 2 with step -1 becomes 1, and the menu stays selected.
			currentMenu.setMenuNumber(currentMenu.getMenuNumber()+step);
			// A menu counts as selected only while its count is positive; a count of 1 decremented
			// to 0 clears the flag, and the menu is then removed from AppContext below.
			if( currentMenu.getMenuNumber()>0)
				currentMenu.isSelected=true;
			else
				currentMenu.isSelected=false;
			
			if (step>0) {
				// Only add clicks register the menu, and only when isHaveMenu returns false for
				// it; the menu then goes into both currentMenus and reserveMenus.
				if(!AppContext.instance().isHaveMenu(currentMenu)) {
					AppContext.instance().currentMenus.add(currentMenu);
					AppContext.instance().reserveMenus.add(currentMenu);
				}
			}
			
			if( currentMenu.getMenuNumber()==0)
				AppContext.instance().removeMenu(currentMenu);
			
			// updateData swaps this menu into the data list by id and resets the data, so the rows
			// are bound again with the new count and colours.
			adapter.updateData(currentMenu);
		}
	}
	
	private Context context;
	private DisplayImageOptions options;
	private RestaurantOrderListActivity mActivity;
	/**
	 * This constructor leaves mActivity null; only the activity constructor supplies the target
	 * that image taps call.
	 */
	public MenuListAdapter() {
		super();
	}
	

	public MenuListAdapter(RestaurantOrderListActivity activity) {
		super();
		mActivity=activity;
	}


	/**
	 * Holds the views found once in an inflated cell so that recycled rows skip the findViewById
	 * lookups; the fields not set in the constructor stay null.
	 */
	public static class ViewHolder {
		public TextView title,price;
		public Button numberButton;
		public Button addButton;
		public Button desButton;
		private View mainView;
		public TextView likes;
		public TextView commit;
		public TextView distance;
		public ImageView score;
		public ImageView selectedImage;
		private View bgView;
		public ImageView dishesimage;
		
		public ViewHolder(View view) {
			title=(TextView)view.findViewById(R.id.menu_name);
			numberButton = (Button) view.findViewById(R.id.numberButton);
			addButton = (Button) view.findViewById(R.id.addButton);
			desButton = (Button) view.findViewById(R.id.desButton);
			price=(TextView)view.findViewById(R.id.price);
			dishesimage=(ImageView)view.findViewById(R.id.menu_dishesimage);
			bgView = view.findViewById(R.id.bg_view);
			mainView = view.findViewById(R.id.listitem);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The options are rebuilt on every bind; they cache images in memory and on disk, and the
		// post-processor returns each bitmap unchanged.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bmp) {
				return bmp;
			}
		})
		.build();
		
		
		ViewHolder vh =null;
		// A fresh cell is inflated when there is no recycled view or it carries no holder tag;
		// otherwise the holder stored in the tag is reused.
		if(convertView == null || convertView.getTag()== null)
		{
			context=parent.getContext();
			convertView = getLayoutInflater(context).inflate(R.layout.v7_restaurant_order_all_cell, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		else 
		{
			vh = (ViewHolder)convertView.getTag();
		}

		final Menu menu = (Menu)_data.get(position);
		vh.title.setText(menu.getMenuName());
		vh.price.setText(menu.getMenuPrice());
		
		if ( !TextUtils.isEmpty(menu.getMenuImage())) {
			vh.dishesimage.setVisibility(View.VISIBLE);
			String image = menu.getMenuImage();
			ImageLoader.getInstance().displayImage(image, vh.dishesimage, options);		
		}else {
			// Cancelling the load matters because a recycled row may still have a pending download
			// from its earlier item, which would otherwise replace the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(vh.dishesimage);
			vh.dishesimage.setImageResource(R.drawable.v7_no_image);
		}
				
		if( menu.isDisplayCutLine){
			vh.bgView.setVisibility(View.VISIBLE);
		}else {
			vh.bgView.setVisibility(View.GONE);

		}
		
		if( menu.isSelected) {
			convertView.setBackgroundColor(Color.parseColor("#ede1dd"));
			vh.addButton.setBackgroundResource(R.drawable.btn_shape_a_hover);
			vh.numberButton.setBackgroundResource(R.drawable.btn_shape_a_hover);
			vh.desButton.setBackgroundResource(R.drawable.btn_shape_a_hover);
		}else{
			convertView.setBackgroundColor(Color.parseColor("#f8f5f4"));
			vh.addButton.setBackgroundResource(R.drawable.btn_shape_a);
			vh.numberButton.setBackgroundResource(R.drawable.btn_shape_a);
			vh.desButton.setBackgroundResource(R.drawable.btn_shape_a);
			
		}
		// The defaults are reset on every bind because recycled rows keep their old state. A count
		// of 0 leaves only add visible; a count of 3 shows "3" and the decrement button through
		// the check below.
		vh.numberButton.setVisibility(View.INVISIBLE);
		vh.numberButton.setText(String.valueOf( menu.getMenuNumber() ) );
		vh.desButton.setVisibility(View.INVISIBLE);
		vh.addButton.setVisibility(View.VISIBLE);
		
		vh.dishesimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("MenuListAdapter click mActivity:"+mActivity+" menu:"+menu);
				mActivity.showMenu( menu);
			}
		});
		
		// New listeners are created on each bind so that a recycled row carries its current
		// position, not the one it was first built for.
		vh.addButton.setOnClickListener( new MenuButtonListener(position, this, 1 ) );
		vh.desButton.setOnClickListener( new MenuButtonListener(position, this, -1 ) );
		
		
		if( menu.getMenuNumber()>0) {
			vh.numberButton.setVisibility(View.VISIBLE);
			vh.desButton.setVisibility(View.VISIBLE);
		}
		
		
	
		return convertView;
		
	}
	
	// Rebuilds the list, replacing the entry with the same menu id by currentMenu.
	public void updateData(Menu currentMenu) {
		
		ArrayList<Menu> newData = new ArrayList<Menu>();
		for( int i=0; i< this.getData().size(); i++ ) {
			Menu menu = (Menu) this.getData().get(i);
			// Ids are compared as ints, and every entry with the matching id is replaced by
			// currentMenu.
			if( menu.getMenuID()==currentMenu.getMenuID() ) {
				System.out.println("currentMenu="+currentMenu.getMenuNumber());
				newData.add(currentMenu);
				continue;
			}
			newData.add(menu);
		}
	
		setData(newData);
		
		
	}
	/**
	 * Appends the given menus after the existing ones through the base adapter's addData.
	 */
	public void addSubData(ArrayList<Menu> data) {
	System.out.println("data="+data);
		addData(data);
	}


	@Override
	public void updateUI() {
		// Copies each entry, in order, into a new list and passes that list to setData.
		ArrayList<Menu> newData = new ArrayList<Menu>();
		for (int i = 0; i < this.getData().size(); i++) {
			Menu menu = (Menu) this.getData().get(i);
		
			for( int k=0; k<AppContext.instance().currentMenus.size(); k++){
				int id = menu.getMenuID();
				int currentid = AppContext.instance().currentMenus.get(k).getMenuID();
			}
			newData.add(menu);
		}

		setData(newData);
		
	}

}

/*
 * Lists the user's liked dishes, each with its name, price, image and restaurant name. Tapping the
 * restaurant name opens that restaurant's order list through UIHelper. Images load asynchronously
 * through ImageLoader into recycled rows. updateUI recomputes each item's isSelected flag against
 * AppContext.currentMenus and swaps the result in with setData.
 */
package com.fenrorix.food.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.ui.UIHelper;

import java.util.ArrayList;

public class LikeListAdapter extends ListBaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private RestaurantOrderListActivity mActivity = new RestaurantOrderListActivity();
	/**
	 * These static fields are shared by every instance and overwritten on each bind, so they hold
	 * the values of the row bound most recently.
	 */
	private static int id;// 菜品id
	private static int res_id;// 餐厅id

	@SuppressLint("ResourceAsColor")
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// Rebuilt on every bind with the same settings: a pic_bg placeholder while loading, memory
		// and disk caching, and an identity post-processor.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_bg).cacheInMemory(true)
				.cacheOnDisk(true).postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bmp) {
						return bmp;
					}
				}).build();

		ViewHolder vh;
		// A recycled view without a tag is inflated afresh instead of being cast to a ViewHolder.
		if (convertView == null
				|| (convertView != null && convertView.getTag() == null)) {
			context = parent.getContext();
			convertView = getLayoutInflater(context).inflate(
					R.layout.v7_restaurant_likelist_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's own menu.
		final Menu menu = (Menu) _data.get(position);
		id = menu.getMenuID();
		res_id = menu.getRestaurantID();
		vh.title.setText(menu.getMenuName());
		vh.price.setText(menu.getMenuPrice());
		// An empty or null URL skips loading and shows the no-image drawable.
		if (!TextUtils.isEmpty(menu.getMenuImage())) {
			ImageLoader.getInstance().displayImage(menu.getMenuImage(),
					vh.dishesimage, options);
			System.out.println("喜欢的菜品 menuUrl:" + menu.getMenuImage());
		} else {
			// Cancelling stops a pending load from an earlier binding of this recycled view from
			// overwriting the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(vh.dishesimage);
			vh.dishesimage.setImageResource(R.drawable.v7_no_image);
		}
		vh.restaurant.setText(menu.getRestaurantName());
		vh.rid = menu.getRestaurantID();
		// Each bind installs a new listener in place of the old one, so a recycled row always
		// opens the restaurant of the menu now bound to it.
		vh.restaurant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("setOnClickListener=");
				// Uses the context saved when a row was first inflated.
				UIHelper.showRestaurantOrderList(context,
						menu.getRestaurantID());
				System.out.println("喜欢的菜品点击餐厅:" + menu.getRestaurantID());
			}
		});
		return convertView;
	}

	@Override
	public void updateUI() {
		ArrayList<Menu> newData = new ArrayList<Menu>();
		for (int i = 0; i < getData().size(); i++) {
			Menu menu = (Menu) getData().get(i);
			menu.isSelected = false;
			for (int j = 0; j < AppContext.instance().currentMenus.size(); j++) {
				if (menu.getMenuID() == AppContext.instance().currentMenus
						.get(j).getMenuID()) {
					menu.isSelected = true;
				}
			}
			newData.add(menu);
		}
		this.setData(newData);
	}

	/**
	 * Only title, price, restaurant, dishesimage, bgView and mainView are looked up. The other
	 * fields stay null unless set elsewhere.
	 */
	public static class ViewHolder {
		public TextView title;
		public ImageView score;
		public TextView distance;
		public TextView price;
		public TextView likes;
		public TextView commit;
		public ImageView dishesimage;
		public ImageView selectedImage;
		public TextView restaurant;
		public int rid;
		private LinearLayout ly_res;
		private View bgView;
		private View mainView;
		private ImageView selectedTween;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.name);
			price = (TextView) view.findViewById(R.id.price);
			restaurant = (TextView) view.findViewById(R.id.be_res);
			dishesimage = (ImageView) view.findViewById(R.id.dishesimage);
			bgView = view.findViewById(R.id.bg_view);
			mainView = view.findViewById(R.id.listitem);
		}
	}
}

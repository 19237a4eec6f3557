/*
 * Renders Menu items from the inherited _data list into v7_restaurant_orderlist_listitem rows with
 * name, price and like count. Each inflated row keeps its ViewHolder in its tag for reuse.
 */
package com.fenrorix.food.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.model.Menu;

public class MenuAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is reused only if it carries a tag. A view without one is inflated afresh instead
		// of being cast.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_restaurant_orderlist_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
			// The white background is set once at inflation; recycled rows keep it.
			convertView.setBackgroundColor(Color.WHITE);
		}
		// Every _data element must be a Menu, or this cast throws.
		Menu menu = (Menu) _data.get(position);
		vh.title.setText(menu.getMenuName());
		menu.getMenuTop();
		vh.price.setText(menu.getMenuPrice());
		// The like count is converted to text because setText(int) would be read as a resource ID.
		vh.likes.setText(String.valueOf(menu.getMenuLikes()));
		// getMenuImage() must return a non-null string, because equals is called on it directly.
		vh.dishesimage.setImageResource(menu.getMenuImage().equals("") ? R.drawable.v7_no_image
				: R.drawable.v7_no_image);
		return convertView;
	}

	/**
	 * Caches the child views of one row so binding needs no further lookups.
	 */
	static class ViewHolder {
		public TextView title;
		public ImageView score;
		public TextView distance;
		public TextView price;
		public TextView likes;
		public TextView commit;
		public ImageView dishesimage;
		private ImageView selectedImage;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.name);
			score = (ImageView) view.findViewById(R.id.score_image);
			price = (TextView) view.findViewById(R.id.price);
			likes = (TextView) view.findViewById(R.id.like);
			dishesimage = (ImageView) view.findViewById(R.id.dishesimage);
			selectedImage = (ImageView) view.findViewById(R.id.selected_image);
		}
	}
}

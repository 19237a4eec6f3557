/*
 * Lists menu search results as name and price rows from the inherited _data list, inflating
 * v7_menu_search_result for each new row. Unlike the sibling adapters, it overrides getView itself
 * rather than getRealView.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantOrderListActivity;
import com.fenrorix.food.model.Menu;

import java.util.ArrayList;

public class KeywordAdapter extends ListBaseAdapter {

	private Context context;
	LayoutInflater layoutInflater;
	private RestaurantOrderListActivity mActivity = new RestaurantOrderListActivity();
	private DisplayImageOptions options;
	ArrayList<Menu> all_data = new ArrayList<Menu>();
	public int foodPosition; // 点餐的位置
	public ArrayList data = new ArrayList<Menu>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// The context is taken from the parent only when a row is inflated, so it is set after
			// the first new row.
			context = parent.getContext();
			convertView = getLayoutInflater(context).inflate(
					R.layout.v7_menu_search_result, null);
			vh = new ViewHolder(convertView);
			// The tag lets a recycled row reuse its ViewHolder instead of calling findViewById
			// again.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Assumes every _data element is a Menu; any other type makes this cast throw.
		Menu menu = (Menu) _data.get(position);
		vh.title.setText(menu.getMenuName());
		vh.price.setText(menu.getMenuPrice());
		return convertView;
	}

	/**
	 * Caches the name and price views of one result row.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView price;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.menu_name);
			price = (TextView) view.findViewById(R.id.price);
		}
	}
}

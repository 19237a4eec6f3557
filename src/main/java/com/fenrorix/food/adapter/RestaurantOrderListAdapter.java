/*
 * Fills order-list rows from fixed in-code arrays of dish names, prices, like texts and comments
 * rather than from _data. getCount uses the price array's length, which is seven. Each getView
 * inflates a new row and sets the title, price, like text and a drawable chosen by position.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.activity.R;

public class RestaurantOrderListAdapter extends ListBaseAdapter {

	/**
	 * These are parallel arrays indexed by row position; each must have at least as many entries
	 * as mMoney, because getCount uses mMoney's length.
	 */
	private String mDishesName[] = { "尖椒变蛋", "泡椒凤爪", "蜜糖山药", "水煮肉片",
			"金玉满堂", "家常豆腐", "剁椒鱼头" };

	private String mMoney[] = { "35", "20", "168", "58", "38", "30", "28" };
	private String mLike[] = { "59人喜欢", "59人喜欢", "59人喜欢", "57人喜欢", "58人喜欢",
			"12人喜欢", "10人喜欢" };
	private String mCommit[] = { "值得品尝", "值得品尝", "值得品尝", "值得品尝", "值得品尝",
			"值得品尝", "值得品尝" };

	private ImageView dishesImage;
	private int[] images = new int[] {   
            R.drawable.v7_xia, R.drawable.v7_xia, R.drawable.v7_xia,   
            R.drawable.v7_xia, R.drawable.v7_xia, R.drawable.v7_xia, R.drawable.v7_xia ,R.drawable.v7_xia ,R.drawable.v7_xia };   
	
	private int[] colors = new int[] { -10328727, -11578793, -7829368 };
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Context mContext;

	public RestaurantOrderListAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// The row count is seven, the length of the price array, regardless of any data set on the
		// base adapter.
		return mMoney.length;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public Object getItem(int position) {
		// The position itself is returned as the item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView commit = null;
		// The row is inflated from the context given to the constructor, not the parent's, and
		// convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.v7_restaurant_orderlist_listitem, null);
        final TextView title = (TextView) view.findViewById(R.id.name);
        // dishesImage is a field that is overwritten on each call and ends up holding the last
        // bound row's image view.
        dishesImage= (ImageView) view.findViewById(R.id.dishesimage);
        final TextView price=(TextView) view.findViewById(R.id.price);
        final TextView like=(TextView)view.findViewById(R.id.like);
		view.setBackgroundColor(Color.WHITE);
		title.setText(mDishesName[position]);
		price.setText(mMoney[position]);
		like.setText(mLike[position]);
		if (commit != null) {
			commit.setText(mCommit[position]);
		}
		// The drawable is picked by position from images, which has more entries than there are
		// rows.
		dishesImage.setImageResource(images[position]);
		
		return view;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

}

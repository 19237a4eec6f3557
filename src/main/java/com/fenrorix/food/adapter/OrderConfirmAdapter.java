/*
 * Builds rows that show only a Menu's name and price, inflating a new row on every getRealView
 * call instead of reusing convertView. getItem returns the position itself, not the menu. updateUI
 * has an empty body, so calling it from getRealView changes nothing.
 */
package com.fenrorix.food.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.model.Menu;

public class OrderConfirmAdapter extends ListBaseAdapter {

	public Menu menu;

	private Button addButton;
	private Button delButton;
	private TextView numberText;
	private Button numberButton;
	private String fix;

	ViewHolder vh = null;

	private int count = 1;

	private int[] colors = new int[] { -10328727, -11578793, -7829368 };
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private Context mContext;

	public OrderConfirmAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returning false makes ListView ask isEnabled for each position rather than treating every
	 * row as clickable.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new layout is inflated each time, which is why the
		// ViewHolder lint warning is suppressed.
		View view = getLayoutInflater(parent.getContext()).inflate(
				R.layout.v7_restaurant_orderlist_listitem, null);
		 // vh is a field, so it always refers to the row built most recently.
		 vh = new ViewHolder(view);
		 view.setTag(vh);
		view.setBackgroundColor(Color.WHITE);
		Menu m = (Menu) _data.get(position);
		vh.title.setText(m.getMenuName());
		vh.price.setText(m.getMenuPrice());
		updateUI();
		return view;

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	static class ViewHolder {
		public TextView title;
		public TextView price;
		private Button addButton;
		private Button numberButton;
		private Button desButton;

		/**
		 * The buttons map to the layout ids as bt3 for add, bt2 for the count and bt1 for
		 * decrement.
		 */
		public ViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.name);
            price=(TextView)view.findViewById(R.id.price);
            addButton=(Button)view.findViewById(R.id.bt3);
            numberButton=(Button)view.findViewById(R.id.bt2);
            desButton=(Button)view.findViewById(R.id.bt1);
		}
	
    }

	@Override
	public void updateUI() {

	}

}

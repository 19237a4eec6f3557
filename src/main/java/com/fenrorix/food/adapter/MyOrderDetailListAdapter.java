/*
 * Shows an order's menus as rows with name, count and price. The price is struck through when it
 * differs from the real price, and rows flagged isBackWorking get a check toggle. Each bind stores
 * the row's Menu and this adapter in its ViewHolder. The check's click listener uses them to find
 * the matching menu by id, flip isChecked, and pass the list back through setData. getCount and
 * getItem read straight from _data.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenrorix.activity.R;
import com.fenrorix.food.fragment.MyOrderDetailFragment;
import com.fenrorix.food.model.Menu;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class MyOrderDetailListAdapter extends ListBaseAdapter {
	Context context;
	private MyOrderDetailFragment fragment;
	private DisplayImageOptions options;
	/**
	 * An inflater is also taken from the context here; getView fetches one again before it
	 * inflates a new row.
	 */
	public MyOrderDetailListAdapter(Context context, MyOrderDetailFragment fragment) {
		super();
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment=fragment;
	}

	public int foodPosition;

	
	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, not the menu id.
		return position;
	}
	LayoutInflater layoutInflater;
	public static class ViewHolder {
		public TextView title,price,number;
		public ImageView selectedImage;
		private ImageView selectedTween; 
		public int id;
		public TextView distance;
		public TextView likes;
		public ImageView score;
		public TextView textView;
		public TextView payed_money;
		public TextView real_price;
		public TextView ret_name;
		public TextView type_name;
		public TextView payed_number;
		private View bgView;
		private View mainView;
		private View game_code;
		public Menu menu;
		public Context mActivity;
		public MyOrderDetailListAdapter adapter;
		public ImageView dishesimage;
		public ImageView check;
		
		public ViewHolder(View view) {
			this.title=(TextView)view.findViewById(R.id.name);
			price=(TextView)view.findViewById(R.id.price);
			number=(TextView)view.findViewById(R.id.number);
			check=(ImageView)view.findViewById(R.id.check);
			// The listener is attached once, when the row is inflated, and reads adapter and menu
			// only at click time; getView reassigns both on every bind, so a recycled row acts on
			// its current menu.
			check.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean isCheckedAll = true;
					
					// Every entry with the tapped menu's id is toggled, and isCheckedAll ends
					// false if any entry is unchecked afterwards. Example: with three menus, two
					// of them checked, tapping the third leaves it true.
					ArrayList<Menu> menus = adapter.getData();
					for( int i=0; i< menus.size(); i++ ) {
						Menu menu = menus.get(i);
						if( menu.getMenuID()==ViewHolder.this.menu.getMenuID() ) {
							menu.isChecked = !menu.isChecked;
							System.out.print("DetailCellSelect:"+ViewHolder.this.menu.getMenuName());
						}
						if( menu.isChecked == false )
							isCheckedAll = false;
					}
						
						// The same list object is handed back to setData so the rows redraw with
						// the new check images.
						adapter.setData(menus);
					
					if( isCheckedAll )
						{}
				}});
		}
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		if (convertView == null) {
			layoutInflater = (LayoutInflater)context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			convertView =  layoutInflater.inflate(R.layout.v7_myorder_detaillist_listitem, null);
			viewHolder = new ViewHolder(convertView);
			viewHolder.mActivity = convertView.getContext();
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ViewHolder)convertView.getTag();
		 
		}
		// Both fields are refreshed even for recycled rows because the check listener depends on
		// them.
		viewHolder.adapter =this;
		viewHolder.menu = (Menu) _data.get(position);
		viewHolder.id = viewHolder.menu.getMenuID();
		viewHolder.title.setText(viewHolder.menu.getMenuName());
		viewHolder.number.setText(String.valueOf( viewHolder.menu.getMenuNumber()) );
		viewHolder.price.setText(String.valueOf(viewHolder.menu.getMenuPrice() )  );
		// Prices are compared as integers through StringUtils.toInt. With price "30" and real
		// price "25" the text is struck through. Otherwise the flag is cleared, which recycled
		// rows need because they keep their paint flags.
		if( StringUtils.toInt( viewHolder.menu.getMenuPrice()  ) != StringUtils.toInt( viewHolder.menu.getRealPrice()   ) && viewHolder.menu.getRealPrice()   !=null)
			viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else
			viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		// The check toggle appears only for menus flagged isBackWorking.
		if( viewHolder.menu.isBackWorking )
			viewHolder.check.setVisibility(View.VISIBLE);
		else
			viewHolder.check.setVisibility(View.GONE);
		
		if( viewHolder.menu.isChecked)
			viewHolder.check.setImageResource( R.drawable.check_hover);
		else
			viewHolder.check.setImageResource( R.drawable.check);
		
		
		return convertView;
	}
	
	
}

/*
 * Adapts a list of LeftTab entries to rows with an icon and a name, reusing a tagged holder when
 * one exists. The selected tab gets a white background, and every other tab gets a light tint.
 */
package com.fenrorix.food.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.model.LeftTab;

import java.util.ArrayList;

public class TabAdapter extends ListBaseAdapter{

	private OnOperationListener mListener;
	public ArrayList<LeftTab> data = new ArrayList<LeftTab>();
	private boolean showSplit;
	public TabAdapter(ArrayList<LeftTab> tabData) {
		// Keeps this list and also passes the same list to the base adapter through setData.
		data=tabData;
		this.setData(data);
	}
	
	public int getBackgroundResource(int position){
		// Position 1 gets the star icon; every other position gets the top icon.
		return position == 1 ? R.drawable.icon_star : R.drawable.icon_top;
	}
	
	@SuppressLint({ "InflateParams", "CutPasteId" })
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder vh = null;
		// A view without a holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) 
		{
			convertView = this.getLayoutInflater(parent.getContext()).inflate(R.layout.tab_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} 
		else 
		{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.icon.setBackgroundResource(getBackgroundResource(position));
		vh.name.setText(data.get(position).getName());
		if(data.get(position).isSelected)
		{
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#f8f4eb"));
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView name;
		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.iv_avatar);
			name = (TextView) view.findViewById(R.id.tv_name);
		}
	}
	public interface OnOperationListener {
		void onMoreClick(Comment comment);
	}
}

/*
 * Turns a list of menu tag entities into Tag rows, one per entity, and draws each row as a name
 * plus a count, with one row able to show as selected. resetData builds the list that the other
 * methods then change, and most of them pass it back through setData from ListBaseAdapter.
 */
package com.fenrorix.food.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.model.MenuTagListEntity;
import com.fenrorix.food.model.Tag;

import java.util.ArrayList;

public class TagAdapter extends ListBaseAdapter {

	public interface OnOperationListener {
		void onMoreClick(Comment comment);
	}

	public  ArrayList<Tag> data = new ArrayList<Tag>();

	public TagAdapter(ArrayList<MenuTagListEntity> entities) {
		resetData(entities);
	}

	// 根据选定的索引重设返回索引为true
	public void resetDataSelected(int index) {
		// Only the row at index becomes selected, and all others are cleared; an index outside
		// 0..size-1 leaves no row selected.
		for (int i = 0; i < data.size(); i++) {
				if (i == index) {
					data.get(i).isSelected = true;
				} else {
					data.get(i).isSelected = false;
				}
		}
		setData(data);
	}

	//返回所有
	public void resetAllData() {
		setData(data);
	}
	/**
	 * 对满足条件的数量重新赋值
	 * 
	 * @param name
	 * @param number
	 */
	public void resetDataNumber(String name, int number) {
		// Every tag whose name equals the argument is updated, so tags with the same name all get
		// the same count; unlike the other reset methods, this one does not call setData.
		for (int i = 0; i < data.size(); i++) {
			Tag tag = data.get(i);
			if (tag.getName().equals(name)) {
				data.get(i).setNumber(number);
			}
		}
	}

	public void resetData(ArrayList<MenuTagListEntity> entities) {
		// A new list is built each time, so selection flags from the old list are not carried
		// over.
		ArrayList<Tag> tag_data = new ArrayList<Tag>();
		for (int i = 0; i < entities.size(); i++) {
			MenuTagListEntity entity = entities.get(i);
			Tag tag = new Tag();
			tag.setName(entity.tag);
			tag.setNumber(entity.number);
			tag_data.add(tag);
		}
		data = tag_data;
		setData(data);
	}

	
	public int getBackgroundResource(int isLiked) {
		// A value of 1 picks the star icon; any other value, including 0 or a negative number,
		// picks the top icon.
		if(isLiked==1){
			return R.drawable.icon_star;
		}else {
			return R.drawable.icon_top;
		}
	}

	
	@Override
	@SuppressLint({"InflateParams", "CutPasteId"})
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		// A recycled view that has no ViewHolder in its tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.tag_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.name.setText(data.get(position).getName());
		vh.number.setText(String.valueOf(data.get(position).getNumber()));
		
		// A count of 0 or less hides the number; INVISIBLE keeps the number's layout space
		// reserved.
		if(data.get(position).getNumber()>0){
			vh.number.setVisibility(View.VISIBLE);
		}else {
			vh.number.setVisibility(View.INVISIBLE);
		}
		
		if(data.get(position).isSelected){
			vh.name.setTextColor(Color.RED);
		}else {
			vh.name.setTextColor(Color.parseColor("#9A9A9A"));
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView number;

		ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_name);
			number = (TextView) view.findViewById(R.id.tv_number);
		}
	}
}

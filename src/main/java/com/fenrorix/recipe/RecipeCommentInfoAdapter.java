/*
 * Shows a recipe's tips read-only; each row holds the tip text and the number stored in its
 * RecipeComment. Row views are reused through the ViewHolder kept in the tag.
 */
package com.fenrorix.recipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;

/**
 * 菜谱详情：小贴士（只读）
 */
public class RecipeCommentInfoAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_comment_info_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RecipeComment item = (RecipeComment) _data.get(position);
		// Unlike the editing list, the number comes from the item, which getCommentsList sets to
		// the index plus one: the first tip shows 1.
		vh.number.setText(String.valueOf(item.getNumber()));
		vh.name.setText(item.getRecipeName());
		return convertView;
	}

	static class ViewHolder {
		public TextView number;
		public TextView name;

		ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.et_receipe_number);
			name = (TextView) view.findViewById(R.id.et_receipe_name);
		}
	}
}

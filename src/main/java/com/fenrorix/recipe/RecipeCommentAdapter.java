/*
 * Shows the editable tips list on the add-recipe screen and writes each edit straight back into
 * the RecipeComment of its row. Each row's holder keeps the position it was last bound to, and its
 * text watcher uses that position to choose which item to update.
 */
package com.fenrorix.recipe;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;

/**
 * 添加菜谱：小贴士列表，输入直接写回RecipeComment
 */
public class RecipeCommentAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_comment_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set before setText below, which fires the watcher, so the text being bound is written to
		// this row's item and not to the item the reused view showed before.
		vh.position = position;
		RecipeComment item = (RecipeComment) _data.get(position);
		// The shown number comes from the position, not from the number stored in the item.
		vh.number.setText(String.valueOf(position + 1));
		vh.name.setText(item.getRecipeName());
		return convertView;
	}

	class ViewHolder {
		public TextView number;
		public EditText name;
		public int position;

		ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.et_receipe_number);
			name = (EditText) view.findViewById(R.id.et_receipe_name);
			name.addTextChangedListener(new RecipeNameAdapter.Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					((RecipeComment) _data.get(position)).setRecipeName(s.toString());
				}
			});
		}
	}
}

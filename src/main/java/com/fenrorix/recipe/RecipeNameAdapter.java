/*
 * Shows the editable ingredient list on the add-recipe screen; two text watchers on each row write
 * the name and the amount straight back into that row's RecipeName. The holder keeps the last
 * bound position for those watchers. The nested Watcher class, which the other editing adapters
 * also use, leaves the two before and during callbacks empty, so each watcher only overrides
 * afterTextChanged.
 */
package com.fenrorix.recipe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;

/**
 * 添加菜谱：用料列表（名称、用量），输入直接写回RecipeName
 */
public class RecipeNameAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_name_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 先换行号再设文字，回写的是本行
		vh.position = position;
		RecipeName item = (RecipeName) _data.get(position);
		// Each setText fires the matching watcher, so the value just read is written back
		// unchanged into the same item.
		vh.name.setText(item.getRecipeName());
		vh.number.setText(item.getNumber());
		return convertView;
	}

	class ViewHolder {
		public EditText name;
		public EditText number;
		public int position;

		ViewHolder(View view) {
			name = (EditText) view.findViewById(R.id.et_receipe_name);
			number = (EditText) view.findViewById(R.id.et_receipe_number);
			// Both watchers are attached once for each holder, so they stay with the view as it is
			// reused and rely on position being kept current.
			name.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					((RecipeName) _data.get(position)).setRecipeName(s.toString());
				}
			});
			number.addTextChangedListener(new Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					((RecipeName) _data.get(position)).setNumber(s.toString());
				}
			});
		}
	}

	/** 只用afterTextChanged */
	static abstract class Watcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}

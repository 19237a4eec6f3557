/*
 * Shows the editable step list on the add-recipe screen; each row has a number, the method text
 * and the step picture. Typing writes the text back into the row's RecipeFood. Tapping the picture
 * passes the row's position to the RecipeAddActivity given to setActivity, so setActivity must be
 * called before any picture is tapped.
 */
package com.fenrorix.recipe;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;

/**
 * 添加菜谱：步骤列表（做法文字、步骤图片），点图片由RecipeAddActivity选图
 */
public class RecipeFoodAdapter extends ListBaseAdapter {
	private RecipeAddActivity activity;

	public void setActivity(RecipeAddActivity activity) {
		this.activity = activity;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_food_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Updated before setText, so the watcher that this call fires writes into this row's item,
		// and a later tap reports this position.
		vh.position = position;
		RecipeFood item = (RecipeFood) _data.get(position);
		vh.number.setText(String.valueOf(position + 1));
		vh.name.setText(item.getRecipeName());
		// Set even when the item's bitmap is null, which clears the picture a reused row showed
		// before.
		vh.image.setImageBitmap(item.getBitmap());
		return convertView;
	}

	class ViewHolder {
		public TextView number;
		public EditText name;
		public ImageView image;
		public int position;

		ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.tv_step_number);
			name = (EditText) view.findViewById(R.id.et_receipe_name);
			image = (ImageView) view.findViewById(R.id.iv_step_image);
			name.addTextChangedListener(new RecipeNameAdapter.Watcher() {
				@Override
				public void afterTextChanged(Editable s) {
					((RecipeFood) _data.get(position)).setRecipeName(s.toString());
				}
			});
			// 上传这一步的图片
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showUploadImage(position);
				}
			});
		}
	}
}

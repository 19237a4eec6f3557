/*
 * Binds each RecipeName in the adapter's data to a row showing its name and quantity, and reuses
 * recycled rows.
 */
package com.fenrorix.recipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;

public class RecipeNameInfoAdapter extends ListBaseAdapter{

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated only when there is nothing to recycle. Its ViewHolder is kept in
		// the view's tag, so a reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_name_info_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The cast requires every item in _data to be a RecipeName.
		RecipeName item=(RecipeName)_data.get(position);
		vh.name.setText(item.getRecipeName());
		vh.number.setText(String.valueOf(item.getNumber()));
		return convertView;
	}
	
	static class ViewHolder {
		public TextView name;
		public TextView number;
		private ImageView delImage;
		
		ViewHolder(View view) {
			name=(TextView)view.findViewById(R.id.et_receipe_name);
			number=(TextView)view.findViewById(R.id.et_receipe_number);
		}
	}

}

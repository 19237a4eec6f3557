/*
 * Shows recipe steps read-only. For each step's picture it uses the local bitmap first, then the
 * server URL, and hides the image when there is neither.
 */
package com.fenrorix.recipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.utils.StringUtils;

/**
 * 菜谱详情：步骤（只读），图片是预览时的bitmap或服务器上的地址
 */
public class RecipeFoodInfoAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.recipe_food_info_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RecipeFood item = (RecipeFood) _data.get(position);
		vh.number.setText(String.valueOf(position + 1));
		vh.name.setText(item.getRecipeName());
		vh.image.setImageBitmap(item.getBitmap());
		// Made visible on every bind, because a reused row may have been hidden earlier for a step
		// without a picture.
		vh.image.setVisibility(View.VISIBLE);
		// For example, a step with a preview bitmap shows that bitmap, a step with only a URL is
		// loaded through ImageLoader, and a step with neither hides the view.
		if (item.getBitmap() == null) {
			if (StringUtils.isEmpty(item.getPicUrl())) {
				vh.image.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(item.getPicUrl(), vh.image);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView number;
		public TextView name;
		public ImageView image;

		ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.tv_step_number);
			name = (TextView) view.findViewById(R.id.et_receipe_name);
			image = (ImageView) view.findViewById(R.id.iv_step_image);
		}
	}
}

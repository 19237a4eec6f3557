/*
 * Fills each recipe list row with the recipe name, the cook and restaurant names joined by two
 * spaces, and the main picture loaded through Universal Image Loader. Rows are reused through a
 * ViewHolder kept in the view's tag, and one set of display options, shared by all rows, caches
 * downloaded pictures in memory and on disk.
 */
package com.fenrorix.recipe;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.utils.StringUtils;

/**
 * 菜谱列表适配器
 */
public class RecipeAdapter extends ListBaseAdapter {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)//设置下载的图片是否缓冲在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓冲在SD卡中
			.postProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bmp) {
					return bmp;
				}
			})
			.build();

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view with no tag is inflated afresh too, because the cast below needs a
		// ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_recipe_listitem, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Recipe recipe = (Recipe) _data.get(position);
		vh.title.setText(recipe.getRecipeName());
		// 厨师和餐厅
		vh.name.setText(recipe.getCookerName() + "  " + recipe.getRestName());
		// Cleared first, so a reused row whose recipe has no src_pic does not keep the picture of
		// the recipe it showed before; the loader runs only when the URL is non-empty.
		vh.image.setImageDrawable(null);
		if (!StringUtils.isEmpty(recipe.getSrcPic())) {
			ImageLoader.getInstance().displayImage(recipe.getSrcPic(), vh.image, options);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title, name;
		public ImageView image;

		public ViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.rec_title);
			this.image = (ImageView) view.findViewById(R.id.showImage);
			this.name = (TextView) view.findViewById(R.id.rec_name);
		}
	}
}

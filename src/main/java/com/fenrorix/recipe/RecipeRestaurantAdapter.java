/*
 * Renders each Restaurant in the list as a row with its name, a line counting its cooks and
 * recipes, and its picture loaded through Universal Image Loader.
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
import com.fenrorix.food.model.Restaurant;

/**
 * 菜谱餐厅列表适配器
 */
public class RecipeRestaurantAdapter extends ListBaseAdapter {
        private DisplayImageOptions options;
    @Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
				// The display options are rebuilt on every call. They keep downloaded images in
				// memory and on disk, and the post-processor hands each bitmap back unchanged.
				options =new DisplayImageOptions.Builder()
						.cacheInMemory(true)//设置下载的图片是否缓冲在内存中
						.cacheOnDisk(true)//设置下载的图片是否缓冲在SD卡中
						.postProcessor(new BitmapProcessor() {
							@Override
							public Bitmap process(Bitmap bmp) {
							return bmp;
							}
						})//设置图片显示前的处理
						.build();
			// convertView is not reused. Each call inflates a fresh row and holder, so no image
			// left over from another restaurant can show in it.
			View view = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_recipe_listitem, null);
			ViewHolder vh = new ViewHolder(view);
			view.setTag(vh);
		Restaurant restaurant = (Restaurant)_data.get(position);
					vh.title.setText(restaurant.getRestaurantName());
					vh.name.setText("共有"+restaurant.getRestaurantCookerNum()+"名厨师 "+restaurant.getRestaurantRecipeNum()+"菜谱");
					// The picture is requested only for a non-empty address. With an empty one,
					// the image view keeps what the layout gives it.
					if(!restaurant.getRestaurantPic().equals("")){
						ImageLoader.getInstance().displayImage(restaurant.getRestaurantPic(), vh.image, options);
					}
			return view;
	}
	static class ViewHolder {
		public TextView title,name;
		public ImageView image, pos,score;
		public ViewHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.rec_title);
			this.image = (ImageView) view.findViewById(R.id.showImage);
			this.name = (TextView) view.findViewById(R.id.rec_name);
			}
	}
}

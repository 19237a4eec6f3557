/*
 * Binds Restaurant entries to list rows showing name, average price, category, address, formatted
 * distance and a picture loaded by Universal Image Loader. Each row's location icon starts
 * BaiduMapView, passing the restaurant's location, address and name, but only when the adapter was
 * built with a RestaurantListActivity. addSubData appends more restaurants through the base
 * adapter's addData.
 */
package com.fenrorix.food.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fenrorix.activity.R;
import com.fenrorix.food.activity.RestaurantListActivity;
import com.fenrorix.food.map.BaiduMapView;
import com.fenrorix.food.model.Restaurant;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class RestaurantAdapter extends ListBaseAdapter {
	
	private RestaurantListActivity mActivity;
	private DisplayImageOptions options;
	
	static class ViewHolder {
		public TextView title, price, sort, address,distance;
		public ImageView image;
		public ImageView pos;
		
		public ViewHolder(View view) {
			this.title=(TextView)view.findViewById(R.id.restaurantname);
			this.image=(ImageView)view.findViewById(R.id.image);
			this.pos=(ImageView)view.findViewById(R.id.pos);
			this.price=(TextView)view.findViewById(R.id.price1);
			this.sort=(TextView)view.findViewById(R.id.cat_text);
			this.address=(TextView)view.findViewById(R.id.address);
			this.distance=(TextView)view.findViewById(R.id.distance);
		}
	}
	
	public RestaurantAdapter( RestaurantListActivity activity) {
		super();
		mActivity=activity;
	}
	public RestaurantAdapter() {
		super();
	}
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		
		// The options are rebuilt for every row; they cache in memory and on disk, and the
		// post-processor returns each bitmap as it is.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bmp) {
				return bmp;
			}
		})
		.build();
		
		// A new row is inflated on each call and convertView is not reused, so no image or
		// listener carries over from an earlier restaurant.
		View view = getLayoutInflater(parent.getContext()).inflate(R.layout.v7_restaurant_listitem,
						null);
		ViewHolder vh = new ViewHolder(view);
		view.setTag(vh);

		final Restaurant restaurant = (Restaurant) _data.get(position);
		System.out.println( "restaurant="+restaurant.getRestaurantName());
		vh.title.setText(restaurant.getRestaurantName());
		vh.price.setText(String.valueOf(restaurant.getRestaurantAverPrice()));
		vh.sort.setText(restaurant.getRestaurantSortName());
		vh.address.setText(restaurant.getRestaurantAddress());
		// The raw distance value is formatted for display by StringUtils.toDistance.
		vh.distance.setText(StringUtils.toDistance( restaurant.getRestaurantDistance() ) );
		// The picture is loaded only for a non-empty URL; an empty one leaves the image view as
		// the layout defines it.
		if (!restaurant.getRestaurantPic().equals("")) {
			ImageLoader.getInstance().displayImage(
					restaurant.getRestaurantPic(), vh.image, options);
		}
		vh.pos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("setOnClickListener=");
				// With the no-argument constructor mActivity stays null, so tapping the location
				// icon does nothing.
				if(mActivity!=null){
					Intent mapIntent =  new Intent(mActivity,BaiduMapView.class);
					// The map screen receives the restaurant's data as extras under the keys
					// location, address and name.
					mapIntent.putExtra("location",restaurant.getRestaurantLocation());
					mapIntent.putExtra("address",restaurant.getRestaurantAddress());
					mapIntent.putExtra("name", restaurant.getRestaurantName());
					mActivity.startActivity(mapIntent);
				}
			}
		});
		return view;
	}
	
	public void addSubData(ArrayList<Restaurant> data) {
	System.out.println("data="+data);
		this.addData(data);
	}

}

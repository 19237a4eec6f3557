/*
 * Shows a restaurant's name, address and location as three text lines, each formatted by its own
 * string resource with the matching intent extra. The title and back button come from the
 * BaseActivity hooks.
 */
package com.fenrorix.food.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.base.BaseActivity;

/**
 * 餐厅位置：显示 extra 里的 "name"、"address" 和 "location"（经度,纬度）。
 * 这里不画地图：本构建没有百度地图 SDK，也没有地图渲染器，只显示文字。
 */
public class BaiduMapView extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.v7_map_view;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.sr_map_title;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// A missing extra comes back as null and is passed to the format as is.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.map_name)).setText(getString(
				R.string.sr_map_name, intent.getStringExtra("name")));
		((TextView) findViewById(R.id.map_address)).setText(getString(
				R.string.sr_map_address, intent.getStringExtra("address")));
		((TextView) findViewById(R.id.map_location)).setText(getString(
				R.string.sr_map_location, intent.getStringExtra("location")));
	}
}

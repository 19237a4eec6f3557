/*
 * Shows the splash layout, records itself in AppConfig.splashActivity so a later screen can close
 * it, and starts AdActivity at once without finishing itself.
 */
package com.fenrorix.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrorix.activity.R;
import com.fenrorix.food.ad.AdActivity;
import com.fenrorix.food.app.AppConfig;

/**
 * 启动页：打开首页，由首页在显示后关闭启动页
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v7_splash);
		AppConfig.splashActivity = this;
		startActivity(new Intent(this, AdActivity.class));
	}
}

/*
 * Shows the receipe_user_add layout as a screen of its own and does nothing else.
 */
package com.fenrorix.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.fenrorix.activity.R;

public class RecipeUserAddActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipe_user_add);
	}
	
}

/*
 * Shows the help screen by inflating a fixed layout, with no listeners and no data attached.
 * Passing false leaves adding the view to the fragment manager.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorix.activity.R;

/**
 * 使用帮助
 */
public class HelpFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.v7_fragment_help, container, false);
	}
}

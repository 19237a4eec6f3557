/*
 * Fills the about screen with the app label and the version name read from the installed package.
 */
package com.fenrorix.food.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppContext;

/**
 * 关于: 应用名称和版本
 */
public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_about, container, false);
		// Reads this app's own package entry with no extra flags, and the label is then resolved
		// from the manifest through loadLabel.
		PackageInfo info = AppContext.instance().getPackageInfo();
		((TextView) view.findViewById(R.id.tv_app_name)).setText(
				info.applicationInfo.loadLabel(getActivity().getPackageManager()));
		((TextView) view.findViewById(R.id.tv_version)).setText("版本 " + info.versionName);
		return view;
	}
}

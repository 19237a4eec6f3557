/*
 * Menu of account settings in which each row opens its edit form in place of this fragment, and
 * the back key returns here.
 */
package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorix.activity.R;
import com.fenrorix.food.pay.UserPayPasswordFragment;
import com.fenrorix.food.user.UserPasswordFragment;

/**
 * 账号设置: 修改用户名、登录密码、支付密码
 */
public class AccountSetFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v7_fragment_account_set, container, false);
		// The rows go to this fragment's onClick, inherited from BaseFragment and overridden
		// below.
		view.findViewById(R.id.ly_change_name).setOnClickListener(this);
		view.findViewById(R.id.ly_change_password).setOnClickListener(this);
		view.findViewById(R.id.ly_change_pay_password).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_change_name:
			showForm(new UserNameChangeFragment());
			break;
		case R.id.ly_change_password:
			showForm(new UserPasswordFragment());
			break;
		case R.id.ly_change_pay_password:
			showForm(new UserPayPasswordFragment());
			break;
		default:
			break;
		}
	}

	/**
	 * 在本界面所在的容器里打开表单，返回键回到账号设置
	 */
	private void showForm(Fragment fragment) {
		// getId() is the id of the container this fragment sits in, so the form takes its place.
		// The back stack entry has no name, and popping it restores this screen.
		getFragmentManager().beginTransaction().replace(getId(), fragment)
				.addToBackStack(null).commit();
	}
}

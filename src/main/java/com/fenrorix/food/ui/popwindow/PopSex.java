/*
 * Shows a popup with one wheel listing the two sex labels, and keeps the global AppConfig.sex in
 * step with that wheel. Every wheel change writes the chosen label to AppConfig.sex. If a
 * UserCenterFragment has been attached through setParentFragment, the change also asks that
 * fragment to prepareSex. Both buttons dismiss the popup and call the fragment's updateSex. The
 * wheel position is synced from AppConfig.sex when the popup is built and again on every
 * showAtLocation.
 */
package com.fenrorix.food.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenrorix.activity.R;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.fragment.UserCenterFragment;
import com.fenrorix.food.widget.NumericWheelAdapter;
import com.fenrorix.food.widget.OnWheelChangedListener;
import com.fenrorix.food.widget.ValuesWheelAdapter;
import com.fenrorix.food.widget.WheelView;

import java.text.ParseException;
import java.util.ArrayList;

public class PopSex extends PopupWindow implements View.OnClickListener{
	private Button btn_submit,btn_cancel;
	private Activity mContext;
	// 性别选择器
	private WheelView sex;
	private ValuesAdapter monthAdapter;
	private UserCenterFragment fragment;
	private ViewFlipper viewFlipper;
	private View mMenuView;
	private int mCurSex = 0;
	private ValuesAdapter sexAdapter;
	private ArrayList<String> allSexes;

	/**
	 * Inflates R.layout.user_sex, fills the wheel from a two-entry list, routes both buttons to
	 * onClick, then moves the wheel to the stored sex.
	 */
	public PopSex(final Activity context) throws ParseException {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.user_sex, null);
		
		viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		sex = (WheelView) mMenuView
				.findViewById(R.id.sex);
		
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		allSexes = new ArrayList<String>();
		// Fires on every wheel change, so AppConfig.sex follows the wheel while it scrolls, not
		// only when a button is pressed.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				System.out.println("oldValue monthlistener" + newValue + ","
						+ oldValue);
				updateSexes(sex);
			}
		};
		allSexes.add("男");
		allSexes.add("女");
		// The adapter reads entry 0 as its current value, so the list must already hold at least
		// one label at this point.
		sexAdapter = new ValuesAdapter(context, 0, allSexes);
		sexAdapter.setTextType("");
		sex.setViewAdapter(sexAdapter);
		sex.setCurrentItem(0);
		// The listener is added after setCurrentItem(0), so that first positioning does not run
		// updateSexes.
		sex.addChangingListener(listener);
		

		// Runs after the listener is attached, so moving to a stored sex such as index 1 may write
		// the same label back. No fragment is set yet, so prepareSex is not called.
		firstSelect();
		
		viewFlipper.addView(mMenuView);
		// 6,000,000 ms is 100 minutes, and the flipper holds a single child.
		viewFlipper.setFlipInterval(6000000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
	}

	public void setParentFragment(UserCenterFragment f){
		fragment = f;
	}
	
	/**
	 * Calls equals on AppConfig.sex, so it must not be null. When several labels match, the last
	 * one wins. When none match, the wheel stays where it is.
	 */
	private void firstSelect() {
		for (int i = 0; i < allSexes.size(); i++) {
			String str = allSexes.get(i);
			if (AppConfig.sex.equals(str)) {
				sex.setCurrentItem(i);
			}
		}
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
		System.out.println("showAtLocation");
		

		// Re-syncs on each show, because AppConfig.sex can change between showings.
		firstSelect();
	}



	/**
	 * Maps the wheel index to its label, for example index 1 gives the second entry, "女".
	 */
	private void updateSexes(WheelView sex) {
		AppConfig.sex = allSexes.get(sex.getCurrentItem());
		if(fragment!=null)
			fragment.prepareSex();
	}

	/**
	 * Numeric wheel adapter that draws 16-size sans-serif text. getItemText records the last index
	 * drawn in currentItem, which is not necessarily the selected index.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Value of current item
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return super.getItemText(index);
		}
	}

	/**
	 * Wheel adapter over a string list. Its item count follows the list, and an index outside
	 * 0..size-1 returns null text.
	 */
	private class ValuesAdapter extends ValuesWheelAdapter {
		// Index of current item
		int currentItem;
		// Value of current item
		String currentValue;
		ArrayList<String> allData = new ArrayList<String>();

		/**
		 * Constructor
		 */
		public ValuesAdapter(Context context, int current,
				ArrayList<String> data) {
			super(context);
			allData = data;
			System.out.println("allData=" + allData + ",len" + current);
			currentValue = allData.get(current).toString();
			setTextSize(16);
		}

		/**
		 * Swaps the list reference only, so currentValue keeps the value read in the constructor.
		 */
		public void setDatas(ArrayList<String> data) {
			allData = data;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public int getItemsCount() {
			return allData.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return (index >= 0 && index < getItemsCount()) ? allData.get(index)
					: null;
		}
	}

	/**
	 * Handles both submit and cancel the same way. setParentFragment must have been called first,
	 * because fragment is used without a null check.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		fragment.updateSex();
	}
}

/*
 * Shows a popup with year, month and day wheels for picking a birthday and keeps them in step with
 * the shared AppConfig.birthday string, held as year-month-day. The constructor fills the wheels
 * with the years 1920 to 2019, months 1 to 12 and days 1 to 31, attaches change listeners, and
 * preselects the stored date through firstSelect, which runs again each time showAtLocation opens
 * the popup. Every wheel change writes the selection back to AppConfig.birthday and, once
 * setParentFragment has been called, calls the fragment's prepareBirthday; both buttons dismiss
 * the popup and call its updateBirthDay.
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
import com.fenrorix.food.utils.StringUtils;
import com.fenrorix.food.widget.NumericWheelAdapter;
import com.fenrorix.food.widget.OnWheelChangedListener;
import com.fenrorix.food.widget.ValuesWheelAdapter;
import com.fenrorix.food.widget.WheelView;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PopBirthday extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private Activity mContext;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private Button btn_submit,btn_cancel;
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 0;
	private String age, subAge;
	private ArrayList<String> allDays;
	private ArrayList<String> allMonths;
	private ArrayList<String> allYears;
	private String nows[];
	private String dateType[];

	private ViewFlipper viewFlipper;
	private ValuesAdapter yearAdapter;
	private ValuesAdapter monthAdapter;
	private ValuesAdapter dayAdapter;
	private UserCenterFragment fragment;

	public PopBirthday(Activity context) throws ParseException {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 菜单布局
		mMenuView = inflater.inflate(R.layout.user_birthday, null);
		viewFlipper = new ViewFlipper(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewFlipper.setLayoutParams(lp);
		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		allDays = new ArrayList<String>();
		allMonths = new ArrayList<String>();
		allYears = new ArrayList<String>();
		OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				System.out.println("oldValue yearlistener" + newValue + ","
						+ oldValue);
				// A year change puts the month wheel back on its first entry before the date is
				// saved.
				month.setCurrentItem(0);
				updateDays(year, month, day);
			}
		};
		OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				System.out.println("oldValue monthlistener" + newValue + ","
						+ oldValue);
				// Rebuilds the day list for the selected year and month, e.g. 2000-2 gives 29 days
				// because 2000 divides by 400, then moves the day wheel to day 1 and saves.
				// allDays is cleared and refilled in place, so updateDays and firstSelect read the
				// same shortened list.
				int dayCount = getDay(StringUtils.toInt(allYears.get(year
						.getCurrentItem())), StringUtils.toInt(allMonths
						.get(month.getCurrentItem())));
				allDays.clear();
				for (int i = 0; i < dayCount; i++) {
					allDays.add(String.valueOf(i + 1));
				}
				dayAdapter.setDatas(allDays);
				day.setViewAdapter(dayAdapter);
				day.setCurrentItem(0);
				updateDays(year, month, day);
			}
		};
		OnWheelChangedListener daylistener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		for (int i = 0; i < 100; i++) {
			allYears.add(String.valueOf(i + 1920));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		// Starts with January's 31 days until a month change rebuilds the list.
		for (int i = 0; i < 31; i++) {
			allDays.add(String.valueOf(i + 1));
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		sdf.format(now);
		for (int i = 0; i < 12; i++) {
			allMonths.add(String.valueOf(i + 1));
		}
		// 1985 sits at index 1985 - 1920 = 65 in allYears; this index only sets the year adapter's
		// currentValue, while the wheel starts at item 0 and is then moved to the stored birthday.
		int nowYear = 1985;
		for (int i = 0; i < allYears.size(); i++) {
			if (StringUtils.toInt(allYears.get(i)) == nowYear) {
				mCurYear = i;
				break;
			}
		}
		// The first three entries of the birthday string array are passed to setTextType of the
		// year, month and day adapters, so the array needs at least three entries.
		dateType = mContext.getResources().getStringArray(R.array.birthday);
		yearAdapter = new ValuesAdapter(context, mCurYear, allYears);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(0);
		year.addChangingListener(yearlistener);
		monthAdapter = new ValuesAdapter(mContext, 0, allMonths);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.addChangingListener(monthlistener);
		dayAdapter = new ValuesAdapter(mContext, 0, allDays);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		day.addChangingListener(daylistener);

		// Runs after the three adapters are set, because it matches the stored parts against the
		// values already in allYears, allMonths and allDays.
		firstSelect();

		viewFlipper.addView(mMenuView);
		// The flipper holds a single child; its interval is 100 × 60 × 1000 = 6,000,000 ms, or 100
		// minutes.
		viewFlipper.setFlipInterval(100 * 60 * 1000);
		// 设置弹出窗体的View
		this.setContentView(viewFlipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	public void setParentFragment(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Splits AppConfig.birthday on '-' and moves each wheel to the entry whose integer value
	 * matches that part, e.g. "1990-7-15" selects indexes 70, 6 and 14. The string needs at least
	 * three parts; a part with no matching entry leaves its wheel where it is, and the day is
	 * matched against whatever allDays holds at that time.
	 */
	private void firstSelect() {
		String[] strs = AppConfig.birthday.split("-");
		for (int i = 0; i < allYears.size(); i++) {
			String str = allYears.get(i);
			if (StringUtils.toInt(str) == StringUtils.toInt(strs[0])) {
				year.setCurrentItem(i);
			}
		}
		for (int i = 0; i < allMonths.size(); i++) {
			String str = allMonths.get(i);
			if (StringUtils.toInt(str) == StringUtils.toInt(strs[1])) {
				month.setCurrentItem(i);
			}
		}
		for (int i = 0; i < allDays.size(); i++) {
			String str = allDays.get(i);
			if (StringUtils.toInt(str) == StringUtils.toInt(strs[2])) {
				day.setCurrentItem(i);
			}
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Each opening moves the wheels back to whatever AppConfig.birthday holds at that moment.
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
		System.out.println("showAtLocation");
		firstSelect();
	}

	/**
	 * Joins the three wheels' current values without zero padding, e.g. "1985-3-9", stores the
	 * result in AppConfig.birthday and tells the fragment when one has been attached; each wheel's
	 * current item must be a valid index into its list.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		AppConfig.birthday = (allYears.get(year.getCurrentItem())) + "-"
				+ allMonths.get(month.getCurrentItem()) + "-"
				+ allDays.get(day.getCurrentItem());
		if(fragment != null){
			fragment.prepareBirthday();
		}
	}

	/**
	 * Wheel adapter over a list of strings; setDatas swaps the backing list so the item count
	 * follows it. The constructor needs current to be a valid index into data, and getItemText
	 * returns null outside the list's range.
	 */
	private class ValuesAdapter extends ValuesWheelAdapter {

		int currentItem;
		ArrayList<String> allData = new ArrayList<String>();
		String currentValue;

		public ValuesAdapter(Context context, int current,
				ArrayList<String> data) {
			super(context);
			allData = data;
			System.out.println("allData=" + allData + ",len" + current);
			currentValue = allData.get(current).toString();
			setTextSize(16);
		}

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
			return index >= 0 && index < getItemsCount() ? allData.get(index)
					: null;
		}
	}

	/**
	 * Numeric wheel adapter over a minimum-to-maximum range, drawn at text size 16 in sans-serif.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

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
	 * Submit and cancel share this handler, so either one closes the popup and calls
	 * updateBirthDay; the date itself was already written to AppConfig.birthday on each wheel
	 * change.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		fragment.updateBirthDay();
	}

	/**
	 * Gives a month's length: 31 or 30 by month number, and for February 29 in leap years
	 * (divisible by 4 but not by 100, or divisible by 400), so 1900 gives 28 and 2000 gives 29. A
	 * month outside 1 to 12 gives 0.
	 */
	public int getDay(int year, int month) {
		Calendar date = Calendar.getInstance();
		date.set(year, month - 1, 1);
		int week = date.get(Calendar.DAY_OF_WEEK) - 1;
		int days = 0;
		if ((month == 1) || (month == 3) || (month == 5) || (month == 7)
				|| (month == 8) || (month == 10) || (month == 12))
			days = 31;

		if ((month == 4) || (month == 6) || (month == 9) || (month == 11))
			days = 30;
		if (month == 2) {
			if (((year % 4) == 0) && ((year % 100) != 0)
					|| ((year % 400) == 0))
				days = 29;
			else
				days = 28;
		}
		return days;
	}
}

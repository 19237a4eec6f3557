/*
 * A bottom popup with three wheels: a day within the next 30 days as "MM月dd", a half-hour time
 * slot as "HH:mm", and a party size from 1 to 7. Any wheel change writes all three selections into
 * AppConfig's useTime, useHour and usePeople and calls RestaurantReserveListActivity.prepare.
 * Either button dismisses the popup and calls prepare again. On construction and on every
 * showAtLocation, firstSelect moves the wheels to match the AppConfig values. When
 * AppConfig.scan_type is 1, the day and time wheels are hidden, leaving only party size.
 */
package com.fenrorix.food.scrollerpicker;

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
import com.fenrorix.food.activity.RestaurantReserveListActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.widget.NumericWheelAdapter;
import com.fenrorix.food.widget.OnWheelChangedListener;
import com.fenrorix.food.widget.ValuesWheelAdapter;
import com.fenrorix.food.widget.WheelView;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectBirthday extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private ViewFlipper viewFlipper;
	private Button btn_submit;
	private Button btn_cancel;
	private WheelView day;
	private WheelView hour;
	private WheelView people;
	private Activity mContext;
	private String[] nows;
	private String age;
	private String subAge;
	// 年 
	private int mCurYear = 80;
	// 月
	private int mCurMonth = 5;
	//日
	private int mCurDay = 0;
	//选择小时
	private int mCurHour = 1;
	//选择分钟
	private int mCurMinute = 2;

	private ValuesAdapter dayAdapter;
	private ValuesAdapter hourAdapter;
	private ValuesAdapter peopleAdapter;

	/**
	 * Each wheel's current index is used directly as an index into these lists, so each list must
	 * be the same one its wheel's adapter was built on.
	 */
	private ArrayList<String> allDays;
	private ArrayList<String> allTimes;
	private ArrayList<String> allPeople;
	private String[] dateType;


	@SuppressWarnings("deprecation")
	public SelectBirthday(Activity context) {
		super(context);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.birthday, null);

		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour = (WheelView) mMenuView.findViewById(R.id.hour);
		people = (WheelView) mMenuView.findViewById(R.id.people);
		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(day, hour, people);
			}
		};
		if(AppConfig.scan_type==1){
			day.setVisibility(View.GONE);
			hour.setVisibility(View.GONE);
		}



		allDays =new ArrayList<String>();
		allTimes =new ArrayList<String>();
		allPeople =new ArrayList<String>();
    	allPeople.add("1");
    	allPeople.add("2");
    	allPeople.add("3");
    	allPeople.add("4");
    	allPeople.add("5");
    	allPeople.add("6");
    	allPeople.add("7");

	 SimpleDateFormat sdf=new SimpleDateFormat("MM月dd");
	 // Entry 0 is today and entry i is today plus i days, with Calendar rolling over months; for
	 // example, from 03月30, entry 2 is 04月01.
	 for(int i=0;i<30;i++){
	     Calendar calendar = Calendar.getInstance();
	     calendar.add(Calendar.DATE, i);//天数递增
		  allDays.add(sdf.format(calendar.getTime()));
	 }

		Timestamp now =new Timestamp(System.currentTimeMillis());
		String nowStr = sdf.format(now);
		// All the remaining setup sits inside this try, so a ParseException leaves the adapters,
		// content view, size and background unset.
		try {
		// parse(String) reads only the leading "MM月dd" and ignores the trailing time text, giving
		// midnight on that month and day; only the time of day is used below.
		Date dayStart=sdf.parse(nowStr+" 00:00:00");
		SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
		// There are 48 steps of 30 minutes from midnight: index 0 is "00:00", index 1 is "00:30",
		// and index 47 is "23:30".
		for(int i=0;i<48;i++){
		     Calendar calendar = Calendar.getInstance();
		     calendar.setTime(dayStart)  ;
		     calendar.add(Calendar.MINUTE, i*30);//每次递增30分钟
			  allTimes.add(timeFormat.format(calendar.getTime()));
		 }

		// The string array must have at least three entries, which label the day, time and people
		// wheels in that order.
		dateType = mContext.getResources().getStringArray(R.array.date);

		dayAdapter =
				new ValuesAdapter(context, mCurDay,allDays);
		dayAdapter.setTextType(dateType[0]);
		day.setViewAdapter(dayAdapter);
		day.setCurrentItem(0);
		day.addChangingListener(listener);



		hourAdapter =
					new ValuesAdapter(mContext, 0, allTimes);
		hourAdapter.setTextType(dateType[1]);
		hour.setViewAdapter(hourAdapter);
		hour.addChangingListener(listener);

		peopleAdapter =
				new ValuesAdapter(mContext, 0, allPeople);
		peopleAdapter.setTextType(dateType[2]);
		people.setViewAdapter(peopleAdapter);
		people.addChangingListener(listener);
		// Runs after all three change listeners are attached, so restoring positions can trigger
		// updateDays.
		firstSelect();

		viewFlipper.addView(mMenuView);
		// 100 × 60000 ms gives a flip interval of 100 minutes.
		viewFlipper.setFlipInterval(100 * 60000);
		this.setContentView(viewFlipper);
		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each wheel is found by a linear search for its AppConfig value as a formatted string. If
	 * there is no match, for example a stored date now outside the 30-day window, that wheel keeps
	 * its current position.
	 */
	private void firstSelect(){
		System.out.println("useTime="+ AppConfig.useTime);
		System.out.println("useHour="+AppConfig.useHour);
		System.out.println("usePeople="+AppConfig.usePeople);
		int i =0;
		// 转动日期轮会把另两个轮子当前的位置写进 AppConfig，所以先记下要恢复的选择
		String useHour = AppConfig.useHour, usePeople = AppConfig.usePeople;
		for(i=0;i<allDays.size();i++) {
			String str = allDays.get(i);
			if (AppConfig.useTime.equals(str)) {
				day.setCurrentItem(i);
				break;
			}
		}
		for(i=0;i<allTimes.size();i++) {
			String str = allTimes.get(i);
			if (useHour.equals(str)) {
				hour.setCurrentItem(i);
				break;
			}
		}

		for(i=0;i<allPeople.size();i++) {
			String str = allPeople.get(i);
			if (usePeople.equals(str)) {
				people.setCurrentItem(i);
				break;
			}
		}

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
		System.out.println("showAtLocation");
		if(allPeople.size()>0)
		firstSelect();
	}

	/**
	 * Stores the selected day, time and number of people in AppConfig
	 */
	private void updateDays(WheelView day, WheelView hour, WheelView people) {

		// Wheel positions map straight into the backing lists; for example, time index 3 stores
		// "01:30" and people index 0 stores "1".
		AppConfig.useTime = allDays.get(day.getCurrentItem());
		AppConfig.useHour = allTimes.get(hour.getCurrentItem());
		AppConfig.usePeople = allPeople.get(people.getCurrentItem());
		RestaurantReserveListActivity.prepare();
	}

	/**
	 * Submit and cancel share this handler, and both dismiss the popup and refresh the reservation
	 * list the same way.
	 */
	public void onClick(View v) {
		dismiss();
		RestaurantReserveListActivity.prepare();
	}

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Value passed as current
		int currentValue;

		/**
		 * minValue and maxValue go to NumericWheelAdapter as the range, and current is only kept
		 * in currentValue.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;

			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// currentItem records the last index whose text was requested, which need not be the
			// selected item.
			currentItem = index;
			return super.getItemText(index);
		}
	}

	/**
	 * Adapter for string based wheel.
	 */
	private class ValuesAdapter extends ValuesWheelAdapter {
		// Index of current item
		int currentItem;
		// Value at the initial index
		String currentValue;
		ArrayList<String> allData=new ArrayList<String>();

		/**
		 * The data list is kept by reference, and current must be a valid index into it; every
		 * wheel here passes 0 or mCurDay, which is 0.
		 */
		public ValuesAdapter(Context context, int current, ArrayList<String> data) {
			super(context);
			allData=data;
			System.out.println("allData="+allData+",len"+current);
			this.currentValue =allData.get(current).toString();

			setTextSize(16);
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
			// An index outside the list returns null instead of throwing.
			return (index >= 0 && index < getItemsCount()) ? allData.get(index)
					: null;
		}
	}

}

/*
 * Builds a vertical strip of category buttons from MenuTagListEntity tags, with a 1 px divider
 * view after each button (and, on the first build, a count label). Clicking a button scrolls the
 * attached OrderListAllFragment to that index and highlights the button. selectedButton recolours
 * every button and stores the index in AppConfig.currentButtonIndex. Three lists track the created
 * children so that resetViews can remove them before rebuilding. setFragment must be called before
 * any click, because the click handler calls mFragment directly.
 */
package com.fenrorix.food.ui.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorix.food.activity.MainPageActivity;
import com.fenrorix.food.app.AppConfig;
import com.fenrorix.food.fragment.OrderListAllFragment;
import com.fenrorix.food.model.MenuTagListEntity;
import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

public class LeftView extends LinearLayout implements PopupWindow.OnDismissListener {

	/**
	 * Buttons are kept in index order, and each button's tag equals its position here, which the
	 * click handler relies on.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();
	private ArrayList<View> dividerViews = new ArrayList<View>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private MainPageActivity activity;
	public OrderListAllFragment mFragment;
	private int mDividerHeight;
	private Drawable mDivider;
	private int mDividerWidth;
	private static final int LL_SHOW_DIVIDER = 1;
	private static final int LL_DIVIDER_PADDING = 2;

	private static final int LL_DIVIDER = 0;

	LayoutInflater inflater;

	private static final int[] LL = new int[] { android.R.attr.divider,
			android.R.attr.showDividers, android.R.attr.dividerPadding };
	private Context mContext;

	public LeftView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Caches the drawable's intrinsic size (0 for null), tells the view to skip drawing when there
	 * is no divider, and requests a new layout; passing the current drawable again does nothing.
	 */
	public void setDividerDrawable(Drawable divider) {
		if (divider == mDivider) {
			return;
		}

		mDivider = divider;
		if (divider != null) {
			mDividerWidth = divider.getIntrinsicWidth();
			mDividerHeight = divider.getIntrinsicHeight();
		} else {
			mDividerWidth = 0;
			mDividerHeight = 0;
		}

		setWillNotDraw(divider == null);
		requestLayout();
	}

	public LeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Keeps the context that is used later to create child views and to get the inflater; both
	 * constructors call this.
	 */
	private void init(Context context) {
		mContext = context;
	}

	/**
	 * An index outside 0..size-1, such as -1 from allresetView, gives every button the unselected
	 * colours while still storing that index globally.
	 */
	public void selectedButton(int buttonIndex) {
		for (int i = 0; i < buttons.size(); i++) {
			Button button = buttons.get(i);
			if (i == buttonIndex) {
				button.setTextColor(Color.parseColor("#842500"));
				button.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				button.setTextColor(Color.parseColor("#73706d"));
				button.setBackgroundColor(Color.parseColor("#f8f4eb"));
			}
		}
		AppConfig.currentButtonIndex = buttonIndex;
	}

	public void setValue(ArrayList<String> textArray,
			ArrayList<View> viewArray) {
		if (mContext == null) {
		}
	}

	@Override
	public void onDismiss() {
	}

	public void setFragment(
			OrderListAllFragment fragment) {
		mFragment = fragment;
	}

	public void allresetView() {
		selectedButton(-1);
	}

	/**
	 * This only appends children, and resetViews is the path that clears them first. An empty list
	 * still selects index 0, which then matches no button.
	 */
	public void initViews(ArrayList<MenuTagListEntity> all_data) {
		setOrientation(LinearLayout.VERTICAL );
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < all_data.size(); i++) {
			MenuTagListEntity entity = all_data.get(i);
			Button button = createButton(entity.tag, i);
			addView(button);
			View dividerView = createDividerView(i);
			addView(dividerView);
			TextView textView = createTextView(i);
			addView(textView);

		}
		selectedButton(0);
	}

	private TextView createTextView(int i) {
		TextView textView = new TextView(mContext,null);
		textView.setMinimumWidth(LayoutParams.WRAP_CONTENT);
		textView.setMinimumHeight(LayoutParams.WRAP_CONTENT);
		textView.setGravity(Gravity.RIGHT);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(//
				LayoutParams.WRAP_CONTENT, //
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textView.setLayoutParams(layoutParams);

		textView.setBackgroundColor(Color.parseColor("#c0c0c0"));
		textView.setText("10000");
		textViews.add(textView);
		return textView;
	}

	public View createDividerView(int i) {
		View dividerView = new View(mContext,null);
		dividerView.setMinimumWidth(LayoutParams.FILL_PARENT);
		dividerView.setMinimumHeight(1);
		// The tag is 30+i, for example 32 for the third divider, while buttons use plain indices.
		dividerView.setTag(30+i);
		dividerView.setBackgroundColor(Color.parseColor("#c0c0c0"));

		dividerViews.add(dividerView);
		return dividerView;
	}

	@SuppressLint("ResourceAsColor")
	public Button createButton(String text, int i) {
		Button button = new Button(mContext,null);
		button.setWidth(LayoutParams.WRAP_CONTENT);
		// The height is 40 px, and the text size 12 is in scaled pixels, the default units of
		// these TextView setters.
		button.setHeight(40);
		button.setText(text);
		button.setTextSize(12);
		buttons.add(button);
		// The tag carries the index back to the shared click handler.
		button.setTag(i);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Button button = (Button) v;
				// The index comes from the tag, not a captured loop variable; the fragment scrolls
				// first and the button is highlighted after.
				int buttonIndex = StringUtils.toInt(button.getTag());
				mFragment.scrollView(buttonIndex);
				selectedButton(buttonIndex);
				System.out.println("buttonIndex=" + buttonIndex);
			}
		});

		return button;
	}

	/**
	 * Removes only the children this view created, then rebuilds buttons and dividers; unlike
	 * initViews it creates no count labels, so textViews stays empty afterwards.
	 */
	public void resetViews(ArrayList<MenuTagListEntity> all_data) {
		for (int i = 0; i < buttons.size(); i++) {
			Button button = buttons.get(i);
			removeView(button);
		}
		buttons.clear();
		for (int i = 0; i < dividerViews.size(); i++) {
			View dividerView = dividerViews.get(i);
			removeView(dividerView);
		}
		dividerViews.clear();
		for (int i = 0; i < textViews.size(); i++) {
			TextView textView = textViews.get(i);
			removeView(textView);
		}
		textViews.clear();
		for (int i = 0; i < all_data.size(); i++) {
			MenuTagListEntity entity = all_data.get(i);
			Button button = createButton(entity.tag, i);
			addView(button);
			View dividerView = createDividerView(i);
			addView(dividerView);
		}
		selectedButton(0);
	}

}

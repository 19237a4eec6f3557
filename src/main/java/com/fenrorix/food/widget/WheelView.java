package com.fenrorix.food.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮选择控件: shows VISIBLE_ITEMS rows of its adapter with the current item in the middle.
 * Dragging or flinging up/down, tapping a row or the up/down keys change the current item, and
 * every change is reported to the changing listeners.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private ValuesWheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector mGestureDetector;
	// drag distance not yet turned into a whole row
	private float mScrollY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setFocusable(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// dragging up moves on to the next items
				mScrollY += distanceY;
				int steps = (int) (mScrollY / getRowHeight());
				if (steps != 0) {
					mScrollY -= steps * getRowHeight();
					setCurrentItem(mCurrentItem + steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setCurrentItem(mCurrentItem + Math.round(-velocityY / (getRowHeight() * 8)));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int row = (int) (e.getY() / getRowHeight());
				setCurrentItem(mCurrentItem + row - VISIBLE_ITEMS / 2);
				return true;
			}
		});
		refresh();
	}

	public void setViewAdapter(ValuesWheelAdapter adapter) {
		mAdapter = adapter;
		refresh();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Keeps the index inside the items; a change calls every changing listener.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		if (index == mCurrentItem)
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		refresh();
		for (int i = 0; i < mChangingListeners.size(); i++) {
			mChangingListeners.get(i).onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mScrollY = 0;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			setCurrentItem(mCurrentItem - 1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			setCurrentItem(mCurrentItem + 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private float getRowHeight() {
		return Math.max(1f, (float) getHeight() / VISIBLE_ITEMS);
	}

	/**
	 * Rebuilds the rows: the current item in the middle, its neighbours paler.
	 */
	private void refresh() {
		removeAllViews();
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = mCurrentItem - VISIBLE_ITEMS / 2 + row;
			TextView view;
			if (mAdapter != null) {
				view = mAdapter.getItemView(index);
			} else {
				view = new TextView(getContext());
			}
			if (row != VISIBLE_ITEMS / 2)
				view.setAlpha(0.4f);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
}

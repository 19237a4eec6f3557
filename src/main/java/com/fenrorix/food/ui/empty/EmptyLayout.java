/*
 * A status overlay that shows a loading spinner with text, an error message or a no-data message,
 * or hides itself, as chosen by setErrorType. The constructor inflates view_error_layout into this
 * view and starts in the loading state. getErrorState reports the last type set.
 */
package com.fenrorix.food.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorix.activity.R;

/**
 * 盖在内容上面的状态页：加载中、网络出错、没有数据，或者隐藏。
 * 点击（重新加载）由使用者用 setOnClickListener 设置。
 */
public class EmptyLayout extends LinearLayout {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar mProgress;
	private TextView mTvError;
	private int mErrorState;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 布局里没给背景时用不透明的底色，遮住下面的内容
		if (getBackground() == null) {
			setBackgroundResource(R.color.infra_ui_bg);
		}
		// attachToRoot true adds the layout's views under this LinearLayout, which is why the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_error_layout, this, true);
		mProgress = (ProgressBar) findViewById(R.id.animProgress);
		mTvError = (TextView) findViewById(R.id.tv_error_layout);
		setErrorType(NETWORK_LOADING);
	}

	public void setErrorType(int type) {
		mErrorState = type;
		// HIDE_LAYOUT is the only type that makes the whole view GONE; every other value, even an
		// unknown one, shows it.
		setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
		// The spinner shows only while loading.
		mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
		switch (type) {
		case NETWORK_ERROR:
			mTvError.setText(R.string.error_view_network_error);
			break;
		case NETWORK_LOADING:
			mTvError.setText(R.string.loading);
			break;
		case NODATA:
			mTvError.setText(R.string.error_view_no_data);
			break;
		// HIDE_LAYOUT and unknown types keep the previous text; for example, setErrorType(4) after
		// NODATA hides the view with the no-data text still set.
		default:
			break;
		}
	}

	public int getErrorState() {
		return mErrorState;
	}
}

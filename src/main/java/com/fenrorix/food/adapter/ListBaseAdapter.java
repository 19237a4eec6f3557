/*
 * Base adapter holding rows in the raw list _data. getCount adds a footer row only when state is
 * not STATE_LESS_ONE_PAGE and there is data. getView sends the footer to its own view and every
 * other position to getRealView. Every change to data or state calls notifyDataSetChanged.
 */
package com.fenrorix.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorix.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 _data，每行由 getRealView 画。
 * 状态为加载更多/没有更多/出错且有数据时，末尾多一行底部状态（不可点击）。
 */
public class ListBaseAdapter extends BaseAdapter {

	/** 不显示底部（默认，普通列表） */
	public static final int STATE_LESS_ONE_PAGE = 0;
	/**
	 * Footer states: loading with a spinner, no more data, and network error.
	 */
	public static final int STATE_LOAD_MORE = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_NETWORK_ERROR = 3;

	protected int state = STATE_LESS_ONE_PAGE;
	@SuppressWarnings("rawtypes")
	protected ArrayList _data = new ArrayList();
	/**
	 * Created from the first context passed in and reused afterwards.
	 */
	private LayoutInflater mInflater;

	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(context);
		}
		return mInflater;
	}

	public void setState(int state) {
		this.state = state;
		// 底部行的有无会改变 getCount，必须通知 ListView
		notifyDataSetChanged();
	}

	public int getState() {
		return state;
	}

	public int getDataSize() {
		return _data.size();
	}

	private boolean isFooter(int position) {
		// The footer sits one past the last item: 20 items in STATE_LOAD_MORE give getCount 21,
		// with the footer at 20. An empty list never shows a footer.
		return state != STATE_LESS_ONE_PAGE && _data.size() > 0 && position == _data.size();
	}

	@Override
	public int getCount() {
		return isFooter(_data.size()) ? _data.size() + 1 : _data.size();
	}

	/** 越界（列表头、底部行）时返回 null */
	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < _data.size()) {
			return _data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 底部行不参与复用，getRealView 拿到的 convertView 总是数据行
		return isFooter(position) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isFooter(position);
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getData() {
		return _data;
	}

	@SuppressWarnings({ "rawtypes" })
	public void setData(ArrayList data) {
		// Keeps the caller's list itself, so later changes by either side affect the same list.
		_data = data;
		notifyDataSetChanged();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addData(List data) {
		if (data != null) {
			_data.addAll(data);
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItem(Object obj) {
		_data.add(obj);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItem(int pos, Object obj) {
		_data.add(pos, obj);
		notifyDataSetChanged();
	}

	public void removeItem(Object obj) {
		// Removes the first element equal to obj, if any.
		_data.remove(obj);
		notifyDataSetChanged();
	}

	public void clear() {
		_data.clear();
		notifyDataSetChanged();
	}

	/** 数据被外面改过后刷新界面 */
	public void updateUI() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isFooter(position)) {
			return getRealView(position, convertView, parent);
		}
		// Built fresh on every call; the footer view is never reused.
		View footer = getLayoutInflater(parent.getContext()).inflate(
				R.layout.list_cell_footer, parent, false);
		ProgressBar progress = (ProgressBar) footer.findViewById(R.id.progressbar);
		TextView text = (TextView) footer.findViewById(R.id.text);
		progress.setVisibility(state == STATE_LOAD_MORE ? View.VISIBLE : View.GONE);
		if (state == STATE_LOAD_MORE) {
			text.setText(R.string.footer_type_loading);
		} else if (state == STATE_NO_MORE) {
			text.setText(R.string.footer_type_no_more);
		} else {
			text.setText(R.string.footer_type_error);
		}
		return footer;
	}

	/** 默认一行文字显示条目本身，子类换成自己的行 */
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// Assumes a reused view is the TextView from simple_list_item_1.
		if (convertView == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(_data.get(position)));
		return convertView;
	}
}

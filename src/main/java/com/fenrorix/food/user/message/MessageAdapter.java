/*
 * Binds message items to list rows that show the title, the time and a read or unread label,
 * reusing rows through a ViewHolder kept in the view tag.
 */
package com.fenrorix.food.user.message;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorix.activity.R;
import com.fenrorix.food.adapter.ListBaseAdapter;
import com.fenrorix.food.model.Message;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends ListBaseAdapter {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view with no holder tag is inflated anew rather than cast, so only rows built
		// here are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_list_cell_message, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// _data is the base adapter's list, and each item must be a Message or this cast throws.
		Message message = (Message) _data.get(position);
		vh.title.setText(message.getTitle());
		vh.time.setText(message.getTime());
		// 1为已读，其余未读（红色）
		if (message.getReadStatus() == 1) {
			vh.status.setText("已读");
			vh.status.setTextColor(Color.GRAY);
		} else {
			vh.status.setText("未读");
			vh.status.setTextColor(Color.RED);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView title, time, status;

		/**
		 * The lookups run once per inflated row; later binds reuse these references.
		 */
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);
			time = (TextView) view.findViewById(R.id.tv_time);
			status = (TextView) view.findViewById(R.id.tv_status);
		}
	}
}

/*
 * Binds Comment objects from the base class's _data to rows showing avatar, author, time and text.
 * Avatars load through Universal Image Loader with memory and disk caching and show the default
 * avatar while loading.
 */
package com.fenrorix.food.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrorix.activity.R;
import com.fenrorix.food.model.Comment;
import com.fenrorix.food.utils.StringUtils;

/**
 * 评论列表适配器（菜品详情、菜谱详情）
 */
public class CommentAdapter extends ListBaseAdapter {

	/** 评论的“更多”操作 */
	public interface OnOperationListener {
		void onMoreClick(Comment comment);
	}

	/**
	 * One set of options shared by every row.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public CommentAdapter() {
	}

	// 带“更多”操作的评论列表只有没有界面打开的菜品详情页用，不显示“更多”
	public CommentAdapter(OnOperationListener listener, boolean showMore) {
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a ViewHolder tag is replaced. The base class never hands the
		// footer back for reuse.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.v7_list_cell_comment, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment comment = (Comment) _data.get(position);
		vh.author.setText(comment.getAuthor());
		vh.time.setText(comment.getPubDate());
		vh.content.setText(comment.getContent());
		// Reset first so a recycled row does not briefly show the previous comment's avatar.
		vh.face.setImageResource(R.drawable.ic_default_avatar);
		if (!StringUtils.isEmpty(comment.getFace())) {
			ImageLoader.getInstance().displayImage(comment.getFace(), vh.face, options);
		} else {
			// Cancels any pending load for this reused ImageView so an older request cannot cover
			// the default avatar later.
			ImageLoader.getInstance().cancelDisplayTask(vh.face);
		}
		return convertView;
	}

	/**
	 * Child views are looked up once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		public ImageView face;
		public TextView author, time, content;

		public ViewHolder(View view) {
			face = (ImageView) view.findViewById(R.id.iv_face);
			author = (TextView) view.findViewById(R.id.tv_author);
			time = (TextView) view.findViewById(R.id.tv_time);
			content = (TextView) view.findViewById(R.id.tv_content);
		}
	}
}

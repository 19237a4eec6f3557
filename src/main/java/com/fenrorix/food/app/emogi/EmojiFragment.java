package com.fenrorix.food.app.emogi;

import android.support.v4.app.Fragment;

/**
 * 评论输入栏. Only RestaurantMenuDetailFragment hosts it, and no screen opens that page: it has
 * just the members the page calls.
 */
public class EmojiFragment extends Fragment {

	public interface EmojiTextListener {
		public void onSendClick(String text);
	}

	public void setEmojiTextListener(EmojiTextListener listener) {
	}

	public void requestFocusInput() {
	}

	public void hideKeyboard() {
	}

	public void reset() {
	}
}

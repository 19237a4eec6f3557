package com.fenrorix.food.app.emogi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 评论输入栏: a text box and a send button. Send hands the text to the EmojiTextListener
 * (the host screen), which posts it and then calls reset().
 */
public class EmojiFragment extends Fragment {

	public interface EmojiTextListener {
		public void onSendClick(String text);
	}

	private EmojiTextListener mListener;
	private EditText mInput;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LinearLayout bar = new LinearLayout(getActivity());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		mInput = new EditText(getActivity());
		mInput.setHint("说点什么吧");
		bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onSendClick(mInput.getText().toString().trim());
			}
		});
		bar.addView(send);
		return bar;
	}

	public void setEmojiTextListener(EmojiTextListener listener) {
		mListener = listener;
	}

	public void requestFocusInput() {
		if (mInput == null)
			return;
		mInput.requestFocus();
		getInputManager().showSoftInput(mInput, 0);
	}

	public void hideKeyboard() {
		if (mInput != null)
			getInputManager().hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	/**
	 * Clears the text after a send and closes the keyboard.
	 */
	public void reset() {
		if (mInput == null)
			return;
		mInput.setText("");
		hideKeyboard();
	}

	private InputMethodManager getInputManager() {
		return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}

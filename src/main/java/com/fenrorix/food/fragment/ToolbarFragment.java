package com.fenrorix.food.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrorix.food.ui.ToolbarEmojiVisiableControl;

/**
 * 底部工具栏: its comment button asks the host (a ToolbarEmojiVisiableControl) to swap the
 * toolbar for the emoji input bar.
 */
public class ToolbarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Button comment = new Button(getActivity());
		comment.setText("评论");
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof ToolbarEmojiVisiableControl)
					((ToolbarEmojiVisiableControl) getActivity()).toggleToolbarEmoji();
			}
		});
		return comment;
	}
}

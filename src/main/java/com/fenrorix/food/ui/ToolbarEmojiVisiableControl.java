package com.fenrorix.food.ui;

/**
 * Single-method contract for implementers that toggle the toolbar emoji area.
 */
public interface ToolbarEmojiVisiableControl {

	/**
	 * EMOJI 表生可隐藏开关控制
	 */
	public void toggleToolbarEmoji();

}

package com.fenrorix.food.ui;

import com.fenrorix.food.app.emogi.EmojiFragment;

/**
 * Contract for objects that accept an EmojiFragment through one setter.
 */
public interface EmojiFragmentControl {

	public void setEmojiFragment(EmojiFragment emojiFragment);

}

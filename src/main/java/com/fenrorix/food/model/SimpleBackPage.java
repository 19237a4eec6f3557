/*
 * Maps each screen to a numeric value, a title string resource and the fragment class that shows
 * it. This lets a page travel as an int and be turned back into its title and fragment.
 * getPageByValue scans the constants for a matching number.
 */
package com.fenrorix.food.model;

import com.fenrorix.activity.R;
import com.fenrorix.food.fragment.AboutFragment;
import com.fenrorix.food.fragment.AccountSetFragment;
import com.fenrorix.food.fragment.BindMobileFragment;
import com.fenrorix.food.fragment.HelpFragment;
import com.fenrorix.food.fragment.JumpFragment;
import com.fenrorix.food.fragment.MessageDetailFragment;
import com.fenrorix.food.fragment.MyOrderDetailFragment;
import com.fenrorix.food.fragment.PayTypeFragment;
import com.fenrorix.food.fragment.RecipeDetailFragment;
import com.fenrorix.food.fragment.SettingsFragment;
import com.fenrorix.food.fragment.ShareTypeFragment;
import com.fenrorix.food.fragment.UserApplyCookerFragment;
import com.fenrorix.food.fragment.UserCenterFragment;
import com.fenrorix.food.fragment.UserCookerInfoFragment;
import com.fenrorix.food.fragment.UserLikeFragment;
import com.fenrorix.food.fragment.UserProfileFragment;
import com.fenrorix.food.user.message.MessageViewPagerFragment;
import com.fenrorix.recipe.RecipeFragment;
import com.fenrorix.recipe.RecipeRestaurantFragment;
import com.fenrorix.recipe.RestaurantRecipesFragment;

public enum SimpleBackPage {

	// 用户
	SETTINGS(0, R.string.actionbar_title_settings, SettingsFragment.class), 
	SHARE_TYPE(29, R.string.actionbar_title_share_type, ShareTypeFragment.class), 
	USER_CENTER(8, R.string.actionbar_title_user_center,
			UserCenterFragment.class),
	ABOUT(1, R.string.actionbar_title_about, AboutFragment.class), 
	PROFILE(2, R.string.actionbar_title_profile,
			UserProfileFragment.class), 
	LIKE(3, R.string.actionbar_title_ossoftware, UserLikeFragment.class), 
	ORDER_DETAIL(4, R.string.actionbar_title_comment, MyOrderDetailFragment.class),
	/**
	 * Shares its title resource with USER_CENTER; titles need not be unique, because only value is
	 * used for lookup.
	 */
	ACCOUNT_SET(6, R.string.actionbar_title_user_center,
			AccountSetFragment.class), 
	MESSAGE(20, R.string.actionbar_title_question_public,MessageViewPagerFragment.class), 
	APPLY_COOKER(15, R.string.actionbar_title_recipt_add,UserApplyCookerFragment.class), 
	MESSAGE_DETAIL(12, R.string.actionbar_title_message_detail, MessageDetailFragment.class), 
	APPLY_COOKER_INFO(16, R.string.actionbar_title_recipt_info,UserCookerInfoFragment.class), 
	JUMP(7, R.string.action_jump,
			JumpFragment.class),
	PAYTYPE(9, R.string.selecttype,
			PayTypeFragment.class),
	BIND(10, R.string.bind_mobile,
			BindMobileFragment.class),
	HELP(5, R.string.actionbar_title_help, HelpFragment.class), 
	RECIPE_CAT(13, R.string.actionbar_title_receipe_cat, 
			RecipeRestaurantFragment.class),
	RECIPE_DETAIL(21, R.string.actionbar_title_receipe_detail,
			RecipeDetailFragment.class),
	Restaurant_RECIPES(14, R.string.actionbar_title_receipe_list,
			RestaurantRecipesFragment.class),
	RECIPE_LIST(11, R.string.actionbar_title_receipe_new, RecipeFragment.class),
			;

	/**
	 * The lookup key for getPageByValue; the declared values 0 to 16, 20, 21 and 29 are all
	 * distinct, so each lookup has at most one match.
	 */
	private int value;
	private int title;
	private Class<?> clz;

	/**
	 * Fields are assigned through public setters, and each constant is a single shared instance,
	 * so changing a value at runtime is seen everywhere, including by getPageByValue.
	 */
	SimpleBackPage(int value, int title, Class<?> clz) {
		this.setValue(value);
		this.setTitle(title);
		this.setClz(clz);
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public Class<?> getClz() {
		return clz;
	}

	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Scans in declaration order; a value with no constant, such as 17, returns null, so callers
	 * must handle null. If two constants ever share a value, the one declared first wins.
	 */
	public static SimpleBackPage getPageByValue(int val) {
		for (SimpleBackPage p : values()) {
			if (p.getValue() == val) {
				return p;
			}
		}
		return null;
	}

}

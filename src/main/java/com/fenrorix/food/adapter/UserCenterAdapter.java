/*
 * Holds only nested types: an enum and a listener that receives one of its values, with no fields
 * or logic.
 */
package com.fenrorix.food.adapter;

/**
 * 用户中心的显示模式，以及模式切换的监听
 */
public class UserCenterAdapter {

	/**
	 * 显示模式
	 */
	public enum DisplayMode {
	}

	public interface DislayModeChangeListener {
		void onDisplayModeChanged(DisplayMode mode);
	}
}

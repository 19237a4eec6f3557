/*
 * Holds one tab's name and a public isSelected flag, which has no accessor methods.
 */
package com.fenrorix.food.model;

/**
 * 点菜页左侧的分页（点菜排行、收藏）
 */
@SuppressWarnings("serial")
public class LeftTab extends Entity {

	private String name;

	public boolean isSelected = false;  //选中时高亮

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

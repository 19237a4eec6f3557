/*
 * Holds one group tag of the ordering page's left column: its name, a count set from outside, and
 * a public selected flag.
 */
package com.fenrorix.food.model;

/**
 * 点菜页左侧的分组标签：名称和已点数量
 */
@SuppressWarnings("serial")
public class Tag extends Entity {

	private String name;

	public boolean isSelected = false;  //选中时高亮
	private int number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}

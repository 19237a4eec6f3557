/*
 * Adds an integer id and paging counts to Base. getUrl and getTitle return null unless a subclass
 * overrides them.
 */
package com.fenrorix.food.model;

/**
 * 带 id 的实体基类
 */
@SuppressWarnings("serial")
public abstract class Entity extends Base {

	protected int id;

	// 分页列表的总条数和每页条数
	protected int totalData;
	protected int offset;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	// 链接和标题，有的实体（如 Menu）覆盖
	public String getUrl() {
		return null;
	}

	public String getTitle() {
		return null;
	}
}

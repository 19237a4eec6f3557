package com.fenrorix.food.api.remote;

/**
 * 各接口类的基类
 */
public class BaseApi {
	// 每页数据条数
	public static final int DEF_PAGE_SIZE = 20;
}

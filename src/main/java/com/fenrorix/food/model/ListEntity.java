/*
 * Lets list-type models expose their entries through a single getList call while staying
 * serializable.
 */
package com.fenrorix.food.model;

import java.io.Serializable;
import java.util.List;

/**
 * 列表实体基类
 */
public interface ListEntity extends Serializable {
	List<?> getList();
}

/*
 * Maps one category JSON object to a Category. parse copies "name" and converts the string
 * "pk_restaurant_cat" into the inherited id with StringUtils.toInt.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends Entity {
	public final static int CATALOG_HOT = 1;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_ALL = 2;
	public final static int CATALOG_SOFTWARE = 3;
	private static final long serialVersionUID = 1067118838408833362L;

	private String name;

	/**
	 * A JSONException is printed and the object is returned as far as it was filled. If "name" is
	 * missing, the id is never read, so both stay at their defaults.
	 */
	public static Category parse(JSONObject categoryObject) {
		Category category = new Category();
		try {
			category.setName(categoryObject.getString("name"));
			category.setID(StringUtils.toInt(categoryObject.getString("pk_restaurant_cat")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return category;
	}

	/**
	 * @param id
	 */
	private void setID(int id) {
		this.id = id;
	}

	/**
	 * @return id
	 */
	public int getID() {
		return id;
	}

	/**
	 * @param name
	 */
	private void setName(String name) {
		this.name = name;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}
}

/*
 * One flavour choice read from "taste_name", plus an isSelected flag that parse leaves false.
 */
package com.fenrorix.food.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Taste extends Entity
{

	private static final long serialVersionUID = 1156715938005906426L;

	private String name;

	public boolean isSelected = false;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * A missing "taste_name" is printed and a Taste with a null name is returned.
	 */
	public static Taste parse(JSONObject tasteObject)
	{
		Taste taste = new Taste();
		try
		{
			taste.setName(tasteObject.getString("taste_name"));
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return taste;
	}
}

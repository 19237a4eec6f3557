package com.fenrorix.food.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Taste extends Entity
{

	private static final long serialVersionUID = 1156715938005906426L;

	private String name;

	public boolean isSelected = false;

	public void setName(String menuName)
	{
		name = menuName;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Never returns null; when "taste_name" is missing the error is printed and name stays null.
	 */
	public static Taste parse(JSONObject menuInfo)
	{
		Taste menu = new Taste();
		try
		{
			menu.setName(menuInfo.getString("taste_name"));
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return menu;
	}
}

/*
 * Holds one extra price option for a menu item, read by position from a JSON array: price at index
 * 0, unit at 1 and real price at 3.
 */
package com.fenrorix.food.model;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuOtherPrice implements java.io.Serializable {
	public float price = 0;
	public float realPrice = 0;
	public String unit;
	public int selNum = 0;
	
	public static MenuOtherPrice parse(JSONArray ary) {
		MenuOtherPrice other = new MenuOtherPrice();
		try {
			// All reads come before any field is set, so if any read fails every field keeps its
			// default of 0 or null.
			float price = (float)ary.getDouble(0);
			String strUnit = ary.getString(1);
			float realPrice = (float)ary.getDouble(3);
			other.price = price;
			other.unit = strUnit;
			other.realPrice = realPrice;
			other.selNum = 0;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return other;
	}
}

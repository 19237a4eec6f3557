/*
 * Holds one road entry (name, id and area id) parsed from a JSON object with the keys name,
 * pk_road and fk_area. The keys are read in that order, and a JSONException is printed and caught,
 * so a missing key leaves it and every later field at the default.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Road extends Entity {
	
	private String name;
	
	private int areaID;
	/**
	 * Not set anywhere in this class; parse fills only name, id and area id.
	 */
	private int catalog;
	private int menuCount;
	private int pageSize;	
	public static final int CATALOG_HOT = 1;
	public final static int CATALOG_ALL = 2;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_SOFTWARE = 3;
	
	private static final long serialVersionUID = 1067118838408833362L;
	public Road() {

	}

	public static Road parse(JSONObject jsonObject) {
		 Road road = new Road();
         try {
        	 road.setRoadName(jsonObject.getString("name"));
        	 road.setRoadID(StringUtils.toInt(jsonObject.getString("pk_road")));
        	 road.setAreaID(StringUtils.toInt(jsonObject.getString("fk_area")));
             
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return road;
	}

	private void setAreaID(int areaID) {
		this.areaID = areaID;
		
	}

	public int getAreaID() {
		return areaID;
	}

	/**
	 * Writes the inherited id field, since Road declares none of its own.
	 */
	private void setRoadID(int id) {
		this.id = id;
	}

	public int getRoadID() {
		return id;
	}

	private void setRoadName(String name) {
		this.name = name;
		
	}

	public String getRoadName() {
		return name;
	}

}

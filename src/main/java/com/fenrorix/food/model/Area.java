/*
 * Turns one area JSON object into an Area. parse reads the name, converts the area id from
 * "pk_area" and the parent city id from "fatherid" with StringUtils.toInt, then builds a Road for
 * each element of "roads". The setters are private, so parse is the only way these fields are
 * filled.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area extends Entity {
	public final static int CATALOG_HOT = 1;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_ALL = 2;
	public final static int CATALOG_SOFTWARE = 3;
	private static final long serialVersionUID = 1067118838408833362L;

	private String name;

	private int cityID;

	private ArrayList<Road> roads;

	/**
	 * On a JSONException the exception is printed and the partly filled Area is returned. For
	 * example, a missing "roads" key leaves the name and ids set but roads null, because setRoads
	 * runs only after the loop.
	 */
	public static Area parse(JSONObject areaObject) {
		Area area = new Area();
		try {
			area.setAreaName(areaObject.getString("area"));
			area.setAreaID(StringUtils.toInt(areaObject.getString("pk_area")));
			area.setCityID(StringUtils.toInt(areaObject.getString("fatherid")));
			ArrayList<Road> roads = new ArrayList<Road>();
			JSONArray roadArray = areaObject.getJSONArray("roads");
			for(int i=0;i<roadArray.length();i++){				
				roads.add(Road.parse(roadArray.getJSONObject(i)));
			}
			area.setRoads(roads);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return area;
	}
	private void setRoads(ArrayList<Road> roads){
		this.roads=roads;
	}
	public ArrayList<Road> getRoads(){
		return roads;
	}
	
	/**
	 * @param cityID
	 */
	private void setCityID(int cityID) {
		this.cityID = cityID;
	}

	/**
	 * @return cityID
	 */
	public int getCityID() {
		return cityID;
	}

	/**
	 * @param id
	 */
	private void setAreaID(int id) {
		// The area id is kept in the id field inherited from Entity, not in a field of its own.
		this.id = id;
	}

	/**
	 * @return id
	 */
	public int getAreaID() {
		return id;
	}

	/**
	 * @param name
	 */
	private void setAreaName(String name) {
		this.name = name;
	}

	/**
	 * @return name
	 */
	public String getAreaName() {
		return name;
	}
}

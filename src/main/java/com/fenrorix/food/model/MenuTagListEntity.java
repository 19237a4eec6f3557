/*
 * Groups menu entries by tag. parse walks the reply's "data" array of arrays and builds one list
 * per outer element, holding a tagged entry for each inner object whose "result" is not empty,
 * with its menus built by MenuList.parse. A JSON error stops the walk and returns the groups
 * gathered so far.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuTagListEntity extends Entity  implements ListEntity{

	public MenuList menuList;
	public String tag;
	public int number = 0;
	public ArrayList data;
	
	public MenuTagListEntity(){
		
	}
	
	public MenuTagListEntity(String newTag, ArrayList newData) 
	{
		this.tag = newTag;
		this.data = newData;
	}
	
	public static ArrayList<ArrayList<MenuTagListEntity>> parse(JSONObject jsonObject) throws IOException, AppException ,JSONException {
			
		ArrayList<ArrayList<MenuTagListEntity>> all_tag_data = 	new ArrayList<ArrayList<MenuTagListEntity>>();
		try {
			JSONArray ja;
			ja = jsonObject.getJSONArray("data");
			System.out.println("data"+ja);
			for(int i =0;i<ja.length();i++){
				JSONArray tagData = ja.getJSONArray(i);
				ArrayList<MenuTagListEntity> current_tag_data = 	new ArrayList<MenuTagListEntity>();
				for(int j = 0;j<tagData.length();j++) {
					MenuTagListEntity tagMenu = new MenuTagListEntity();
					tagMenu.tag = tagData.getJSONObject(j).getString("tag");
					JSONArray tagResult = tagData.getJSONObject(j).getJSONArray("result");
					// The menu list is parsed before the empty check, so an empty result is parsed
					// and then dropped.
					tagMenu.menuList = MenuList.parse(tagResult);
					// tags without menu entries are skipped
					if(tagResult.length() == 0)
						continue;
					current_tag_data.add(tagMenu);
				}
				// An outer group is added even when all its tags were skipped, so outer positions
				// stay in step with the input.
				all_tag_data.add(current_tag_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return all_tag_data;
	}
	
	/**
	 * Returns null; the grouped data is only reachable through what parse returns.
	 */
	public List<?> getList() {
		return null;
	}
}

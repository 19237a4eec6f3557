/*
 * Parses a JSON reply into a list of Recipe objects and exposes that list through getListData and
 * getList, which return the same instance.
 */
package com.fenrorix.recipe;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.model.Entity;
import com.fenrorix.food.model.ListEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱列表实体类
 * 
 * 
 */
public class RecipeList extends Entity implements ListEntity
{

    public static final int CATALOG_ALL = 1;
    public static final int CATALOG_INTEGRATION = 2;
    public static final int CATALOG_SOFTWARE = 3;
    private static final long serialVersionUID = 1067118838408833363L;
	private ArrayList<Recipe> receipelist=new ArrayList<Recipe>();
	
	public ArrayList<Recipe> getListData() {
		return receipelist;
	}
    /**
     * Reads the whole stream into a string, then walks the "result" array. A reply that does not
     * parse to an object, or that lacks a "result" array, yields an empty list instead of an
     * error. An element that fails to parse still adds a default Recipe, so for {"result":[{...},
     * 5]} the list holds two entries and the second is blank.
     */
    public static RecipeList parse(InputStream inputStream) throws IOException, AppException, JSONException { 
    	RecipeList list = new RecipeList();   
    	
        String response = inputStream2String(inputStream);
        System.out.println("response="+response);
        JSONObject jsonObject=null;
       
        try {
			jsonObject=getJSON(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        if (jsonObject == null) {
        	return list;
        }
        try {
        	JSONArray ja=jsonObject.getJSONArray("result");
        	for(int i=0;i<ja.length();i++){
	   			Recipe recipe=new Recipe(); 
	   			try {
					recipe=Recipe.parse( ja.getJSONObject(i) );
	   			} catch (JSONException e) {
					e.printStackTrace();
	   			}
	   			list.getListData().add(recipe);
        	}
	   	} catch (JSONException e) {
			e.printStackTrace();
		}
   		return list;
    }

    public static void main(String[] args)
    {
        
    
    }

	@Override
	public List<Recipe> getList() {
		return receipelist;
	}
}

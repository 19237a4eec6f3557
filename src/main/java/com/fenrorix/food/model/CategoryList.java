/*
 * Parses a paged category response. The stream is read fully into a string; "totalData" gives the
 * total count, "offset" gives pageSize, and each element of the "result" array becomes a Category
 * appended to categorylist. getList returns that same list, so the ListEntity view and
 * getCategoryList share one instance.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList extends Entity implements ListEntity {
	private static final long serialVersionUID = 1067118838408833362L;
	
	private int allCount;
	private int pageSize;
	private ArrayList<Category> categorylist=new ArrayList<Category>();

	public int getPageSize() {
		return pageSize;
	}
	public int getAllCount() {
		return allCount;
	}
	public ArrayList<Category> getCategoryList() {
		return categorylist;
	}
	
	public static CategoryList parse(InputStream inputStream) throws IOException, AppException {
		CategoryList catelist = new CategoryList();
		
		// The stream is read before the try, so an IOException here reaches the caller. JSON
		// errors below are only printed and yield a list holding whatever was parsed so far.
		String response=inputStream2String(inputStream);
		System.out.println("response list_comment=" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			System.out.println("jsonObject=" + jsonObject.toString());
			catelist.allCount=StringUtils.toInt(jsonObject.getString("totalData"));
			// The value stored as page size comes from the "offset" key.
			catelist.pageSize = StringUtils.toInt(jsonObject
					.getString("offset"));
			JSONArray categories = jsonObject.getJSONArray("result");
			for (int i = 0; i < categories.length(); i++) {
				Category cate = Category.parse(categories.getJSONObject(i));
				catelist.getCategoryList().add(cate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return catelist;
	}
	
	@Override
	public List<?> getList() {
		return categorylist;
	}
}

/*
 * Models a recipe that is read from a server reply or built for a preview, and turns its stored
 * JSON texts into list rows for the adapters. parse(InputStream) checks the reply's error code and
 * hands the result object to parse(JSONObject), which fills the fields. getNameList, getFoodList
 * and getCommentsList each parse their JSON text again on every call and return a new list. parse
 * never fills the transient bitmaps; they are set from code, and getFoodList pairs pictures with
 * the steps by position.
 */
package com.fenrorix.recipe;

import android.graphics.Bitmap;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.model.Entity;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱实体类。materials, makes and tips are kept as the JSON texts that RecipeAddActivity
 * builds and the server stores: materials [{"material","many"}], makes [{"makeMethod",
 * "image<i>"}], tips ["..."]; the getters decode them into rows.
 */
@SuppressWarnings("serial")
public class Recipe extends Entity {

	private String recipeName = "";
	private String description = "";
	private String srcPic = "";      //主图
	private String cookerName = "";
	private String restName = "";
	/**
	 * The three list fields start as the text of an empty JSON array, so the getters return empty
	 * lists rather than throwing when nothing was set.
	 */
	private String materials = "[]";  //用料
	private String makes = "[]";      //步骤
	private String tips = "[]";       //小贴士

	// 预览用的本地图片：主图和每个步骤的图片（按步骤顺序）
	private transient Bitmap bitmap;
	/**
	 * Public and starts as an empty list; getFoodList also copes with it being set to null.
	 */
	public transient ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();

	/**
	 * Reads the get_recipe_info reply {"errorCode":1,"result":{recipe}}; null when it failed.
	 */
	public static Recipe parse(InputStream stream) throws IOException, AppException, JSONException {
		JSONObject jsonObject = getJSON(inputStream2String(stream));
		// errorCode is read with getString, so a missing key throws JSONException instead of
		// returning null; any value that does not convert to 1 gives null.
		if (StringUtils.toInt(jsonObject.getString("errorCode")) != 1) {
			return null;
		}
		return parse(jsonObject.getJSONObject("result"));
	}

	/**
	 * pk_recipe and name are required; description, src_pic, cooker_name, rest_name, materials,
	 * makes and tips are optional.
	 */
	public static Recipe parse(JSONObject jsonObject) throws JSONException {
		Recipe recipe = new Recipe();
		// getString throws JSONException when pk_recipe or name is missing, so such an object
		// fails the whole parse instead of giving a half-filled recipe.
		recipe.setId(StringUtils.toInt(jsonObject.getString("pk_recipe")));
		recipe.recipeName = jsonObject.getString("name");
		// optString without a fallback gives an empty string for an absent key, so these fields
		// keep the non-null form they start with.
		recipe.description = jsonObject.optString("description");
		recipe.srcPic = jsonObject.optString("src_pic");
		recipe.cookerName = jsonObject.optString("cooker_name");
		recipe.restName = jsonObject.optString("rest_name");
		// The list texts fall back to "[]" so the getters have an array to parse; a value that is
		// present but not a JSON array makes those getters throw.
		recipe.materials = jsonObject.optString("materials", "[]");
		recipe.makes = jsonObject.optString("makes", "[]");
		recipe.tips = jsonObject.optString("tips", "[]");
		return recipe;
	}

	// 用料
	public ArrayList<RecipeName> getNameList() throws JSONException {
		ArrayList<RecipeName> list = new ArrayList<RecipeName>();
		JSONArray ja = new JSONArray(materials);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject obj = ja.getJSONObject(i);
			RecipeName item = new RecipeName();
			item.setRecipeName(obj.optString("material"));
			item.setNumber(obj.optString("many"));
			list.add(item);
		}
		return list;
	}

	// 步骤，第 i 步的图片是 pictures[i]（预览）或 "image<i>" 的地址
	public ArrayList<RecipeFood> getFoodList() throws JSONException {
		ArrayList<RecipeFood> list = new ArrayList<RecipeFood>();
		JSONArray ja = new JSONArray(makes);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject obj = ja.getJSONObject(i);
			RecipeFood item = new RecipeFood();
			item.setRecipeName(obj.optString("makeMethod"));
			// The picture key carries the step's index, so step 0 reads "image0" and step 2 reads
			// "image2"; an absent key gives an empty URL.
			item.setPicUrl(obj.optString("image" + i));
			// A local bitmap is attached only when pictures has an entry at the same index: with
			// three steps and two pictures, the third step gets none.
			if (pictures != null && i < pictures.size()) {
				item.setBitmap(pictures.get(i));
			}
			list.add(item);
		}
		return list;
	}

	// 小贴士，按顺序编号
	public ArrayList<RecipeComment> getCommentsList() throws JSONException {
		ArrayList<RecipeComment> list = new ArrayList<RecipeComment>();
		JSONArray ja = new JSONArray(tips);
		for (int i = 0; i < ja.length(); i++) {
			RecipeComment item = new RecipeComment();
			item.setRecipeName(ja.getString(i));
			// Numbering starts at 1, so the tip at array index 0 is shown as 1.
			item.setNumber(i + 1);
			list.add(item);
		}
		return list;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSrcPic() {
		return srcPic;
	}

	public String getCookerName() {
		return cookerName;
	}

	public String getRestName() {
		return restName;
	}

	public void setMaterials(String materials) {
		this.materials = materials;
	}

	public void setMakes(String makes) {
		this.makes = makes;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

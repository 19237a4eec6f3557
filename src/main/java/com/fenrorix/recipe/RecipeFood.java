/*
 * Holds one recipe step: its method text, a local bitmap and a file for a picture not yet sent,
 * and the URL of a picture already on the server.
 */
package com.fenrorix.recipe;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 菜谱步骤：做法和步骤图片（本地图片和文件，或服务器上的地址）
 */
public class RecipeFood {

	private String recipeName = "";  //做法
	/**
	 * transient, so Java serialisation leaves it out; RecipeFoodInfoAdapter shows this bitmap in
	 * preference to picUrl.
	 */
	private transient Bitmap bitmap;
	private File recipeFile;         //要上传的图片文件
	private String picUrl = "";      //服务器上的步骤图片

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public File getRecipeFile() {
		return recipeFile;
	}

	public void setRecipeFile(File recipeFile) {
		this.recipeFile = recipeFile;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}

/*
 * Holds one recipe tip: its text in recipeName, which starts empty, and the number
 * Recipe.getCommentsList gives it, counting from 1.
 */
package com.fenrorix.recipe;

/**
 * 菜谱小贴士：内容和序号
 */
public class RecipeComment {

	private String recipeName = "";  //贴士内容
	private int number;              //序号

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}

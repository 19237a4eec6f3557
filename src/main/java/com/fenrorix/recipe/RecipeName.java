/*
 * Holds one ingredient row: the ingredient name and its amount as free text, both starting empty
 * and never parsed.
 */
package com.fenrorix.recipe;

/**
 * 菜谱用料：名称和用量
 */
public class RecipeName {

	private String recipeName = "";
	private String number = "";   //用量，如 "1克"

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

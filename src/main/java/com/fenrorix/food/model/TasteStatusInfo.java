/*
 * Mutable holder tying a show flag and input text to a menu id.
 */
package com.fenrorix.food.model;

public class TasteStatusInfo {
	public boolean b_show;
	public String input_text;
	public int menu_id;
}

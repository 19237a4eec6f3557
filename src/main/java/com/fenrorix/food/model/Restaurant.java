/*
 * Holds one restaurant's display data, filled from a JSON object by the static parse. parse first
 * reads the required keys pk_restaurant, name, address, fk_restaurant_cat and mobile. It then
 * reads optional keys, each guarded by has(), and then price and rate, which are required again. A
 * JSONException is printed and caught, leaving the fields read so far plus the declared defaults
 * for the rest.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Restaurant extends Entity {

	/**
	 * The address, name, phone and location strings start empty and the cooker and recipe counts
	 * start as the text "0", so a key absent from the JSON leaves "" or "0" rather than null;
	 * catName has no default.
	 */
	private String restaurantPic="";   

	private String restaurantName="";   

	private String restaurantAddress="";

	private String restaurantTelNumber = "";	

	/**
	 * Filled from fk_restaurant_cat; its display name comes separately from cat_name.
	 */
	private int restaurantSort;

	private String catName;

	private int restaurantScore;

	private int restaurantRate;

	private int restaurantAverPrice;

	private int restaurantTotal;
	
	/**
	 * Filled from "distance" when present and stays 0.0 otherwise.
	 */
	private double disatcne;
	private String cooker_num = "0";
	private String recipe_num = "0";
	/**
	 * Not filled by parse; only setLiked changes it.
	 */
	private boolean liked;
	private String location = "";
	
	public Restaurant() {

	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantPic(String restaurantPic) {
		this.restaurantPic = restaurantPic;
	}

	public String getRestaurantPic() {
		return restaurantPic;
	}

	public void setRestaurantAddress(String restaurantAddress) {
		this.restaurantAddress = restaurantAddress;
	}

	public String getRestaurantAddress() {
		return restaurantAddress;
	}
	
	public void setRestaurantCookerNum(String cooker_num) {
		this.cooker_num = cooker_num;
		

	}
 
	public String getRestaurantCookerNum() {
		return cooker_num;
	}
	
	public void setRestaurantRecipeNum(String recipe_num) {
		this.recipe_num = recipe_num;

	}

	public String getRestaurantRecipeNum() {
		return recipe_num;
	}
	
	public void setRestaurantDistance(double distance) {
		this.disatcne = distance;

	}

	public double getRestaurantDistance() {
		return disatcne;
	}
	

	public void setRestaurantTelNumber(String restaurantTelNumber) {
		this.restaurantTelNumber = restaurantTelNumber;
	}

	public String getRestaurantTelNumber() {
		return restaurantTelNumber;
	}

 

	public static Restaurant parse(JSONObject jsonObject) {
		 Restaurant restaurant= new Restaurant();
         try {
         	System.out.println("Restaurant parse jsonObject="+jsonObject);
        	 // setId is inherited; the key is read as text and converted with StringUtils.toInt.
        	 restaurant.setId(StringUtils.toInt(jsonObject.getString("pk_restaurant")));
        	 restaurant.setRestaurantName(jsonObject.getString("name"));
        	 restaurant.setRestaurantAddress(jsonObject.getString("address"));
        	 restaurant.setRestaurantSort(StringUtils.toInt(jsonObject.getString("fk_restaurant_cat")));
        	 restaurant.setRestaurantTelNumber(jsonObject.getString("mobile"));
        	if(jsonObject.has("cat_name"))
        		restaurant.setRestaurantSortName(jsonObject.getString("cat_name"));
			if (jsonObject.has("src_image"))
				restaurant.setRestaurantPic(jsonObject.getString("src_image"));
        	if(jsonObject.has("cooker_num"))
        		restaurant.setRestaurantCookerNum(jsonObject.getString("cooker_num"));
        	if(jsonObject.has("recipe_num"))
        		restaurant.setRestaurantRecipeNum(jsonObject.getString("recipe_num"));
        	
        	 // price and rate come after the optional keys, so a missing price skips rate,
        	 // distance and location while optional fields already read are kept.
        	 restaurant.setRestaurantAverPriced(jsonObject.getInt("price"));
	         restaurant.setRestaurantRate(StringUtils.toInt(jsonObject.getString("rate")));
	         if(jsonObject.has("distance"))
	        	 restaurant.setRestaurantDistance(jsonObject.optDouble("distance", 0));
	         if(jsonObject.has("location"))
		         restaurant.setRestaurantLocation(jsonObject.getString("location"));
		         
         } catch (JSONException e) {
             e.printStackTrace();
         }
    	 return restaurant;
	}

	private void setRestaurantLocation(String location) {
		this.location = location;

	}

	public String getRestaurantLocation() {
		return location;
	}


	private void setRestaurantSortName(String catName) {
		this.catName = catName;

	}

	public String getRestaurantSortName() {
		return catName;
	}

	/**
	 * Score and total are not set by parse; they stay 0 unless a caller sets them.
	 */
	public void setRestaurantScore(int restaurantScore) {
		this.restaurantScore = restaurantScore;

	}

	public int getRestaurantScore() {
		return restaurantScore;
	}

	public void setRestaurantRate(int restaurantRate) {
		this.restaurantRate = restaurantRate;

	}

	public int getRestaurantRate() {
		return restaurantRate;
	}

	public void setRestaurantAverPriced(int restaurantAverPrice) {
		this.restaurantAverPrice = restaurantAverPrice;

	}

	public int getRestaurantAverPrice() {
		return restaurantAverPrice;
	}

	public void setRestaurantTotal(int restaurantTotal) {
		this.restaurantTotal = restaurantTotal;

	}

	public int getRestaurantTotal() {
		return restaurantTotal;
	}

	public void setRestaurantSort(int restaurantSort) {
		this.restaurantSort = restaurantSort;

	}

	public int getRestaurantSort() {
		return restaurantSort;
	}

	public void setLiked(boolean isLiked) {
		this.liked = isLiked;
		
	}
	public boolean getLiked() {
		return liked;
	}

}

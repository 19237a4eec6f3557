/*
 * Parses a list of restaurants from a server response. The stream is read to text and turned into
 * JSON with the inherited getJSON, and each element of the "result" array becomes a Restaurant
 * through Restaurant.parse.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantList extends Entity implements ListEntity {

	public final static int CATALOG_ALL = 1;
	public final static int CATALOG_INTEGRATION = 2;
	public final static int CATALOG_SOFTWARE = 3;

	private static final long serialVersionUID = 1067118838408833362L;

	private ArrayList<Restaurant> restaurantlist = new ArrayList<Restaurant>();

	public ArrayList<Restaurant> getListData() {
		return restaurantlist;
	}

	public RestaurantList() {

	}

	public static RestaurantList parse(InputStream inputStream)
			throws IOException, AppException, JSONException {
		RestaurantList list = new RestaurantList();
		String responseString = inputStream2String(inputStream);

		System.out.println("response=" + responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = getJSON(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that cannot be parsed as JSON reaches the caller as AppException.
			throw new AppException();
		}
		try {
				// No error code is checked; a missing "result" array leaves the list empty.
				JSONArray ja = jsonObject.getJSONArray("result");
				for (int i = 0; i < ja.length(); i++) {
					Restaurant restaurant = new Restaurant();
					try {
						// jsonObject is reused for each element, so after the loop it no longer
						// refers to the whole response.
						jsonObject = ja.getJSONObject(i);
						System.out.println("restaurant jsonObject="+jsonObject);
						restaurant = Restaurant.parse(jsonObject);
					} catch (JSONException e) {

						e.printStackTrace();
					}

					// An element that is not a JSON object still adds a default Restaurant,
					// keeping the list size equal to the array length.
					list.getListData().add(restaurant);
				}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void main(String[] args) {

	}

	@Override
	public List<?> getList() {
		return restaurantlist;
	}
}

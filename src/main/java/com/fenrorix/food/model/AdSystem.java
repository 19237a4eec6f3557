/*
 * Builds an ad container from a JSON response stream. parse reads the whole stream into a string
 * and takes its "result" object. It stores that object's "rest_ads" string as the return URL and
 * turns each element of its "ads" array into an Ad appended to the ads list.
 */
package com.fenrorix.food.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSystem extends Entity {
	private int	type;
	private String url;
	private String targetUrl;
	private String startTime;
	private String id;
	private int width;
	private int height;
	private String imgUrl;
	private String pic;
	private String endTime;
	private boolean available;
	private boolean isAd;
	
	private String date = "";
	private String topicFrom = "";
	private String topic = "";
	private ArrayList<Ad> ads = new ArrayList<Ad>();

	public String getReturl() {
		return url;
	}

	public void setReturl(String url) {
		this.url = url;
	}

	public ArrayList<Ad> getAds() {
		return ads;
	}

	public void setAds(ArrayList<Ad> ads) {
		this.ads = ads;
	}


	public static AdSystem parse(InputStream in) throws IOException {
		AdSystem adSystem=new AdSystem();
		Ad ad;
		try {
			String response=inputStream2String(in);
			System.out.println("AdSystem response="+response);
			JSONObject jsonObject=new JSONObject(response);
			JSONObject data=jsonObject.getJSONObject("result");
			
			JSONArray ad_data=data.getJSONArray("ads");
			// getString throws if "rest_ads" is missing, and the loop below runs only after it. A
			// JSONException therefore leaves the ads list empty or partly filled; the exception is
			// printed, not thrown, and the AdSystem is still returned.
			adSystem.setReturl(data.getString("rest_ads"));
			for (int i = 0; i < ad_data.length(); i++) {
				ad=Ad.parse(ad_data.getJSONObject(i));
				adSystem.ads.add(ad);				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adSystem;
	}
	
}

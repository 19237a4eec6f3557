/*
 * Part of the stand-in for the app's server (not the product's server code): the reply frames
 * the app's parsers read. Every answer carries both status keys: success
 * {"error":0,"errorCode":1,"errorMessage":"ok"}, failure {"error":1,"errorCode":0,...}.
 */
package com.fenrorix.stubs.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Json {

	static final int PAGE_SIZE = 20;

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("error", 0).put("errorCode", 1).put("errorMessage", "ok");
	}

	static JSONObject ok(Object result) throws JSONException {
		return ok().put("result", result);
	}

	static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("error", 1).put("errorCode", 0).put("errorMessage", message);
	}

	/** One page of rows as {"result":[...],"totalData":all,"offset":page size}; pages count from 1. */
	static JSONObject page(List<JSONObject> rows, Req r) throws JSONException {
		return page(rows, r.i("page"), r.i("offset"));
	}

	static JSONObject page(List<JSONObject> rows, int page, int size) throws JSONException {
		size = size > 0 ? size : PAGE_SIZE;
		page = Math.max(1, page);
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++)
			a.put(rows.get(i));
		return ok(a).put("totalData", rows.size()).put("offset", size);
	}

	static JSONArray array(List<JSONObject> rows) {
		JSONArray a = new JSONArray();
		for (JSONObject o : rows)
			a.put(o);
		return a;
	}

	/** A copy, so a reply can add keys without touching the stored row. */
	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}
}

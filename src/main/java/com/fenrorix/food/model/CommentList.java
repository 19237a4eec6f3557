/*
 * Holds one page of comments and the total count from a list reply. parse never returns null. If
 * the status is not 1, or the JSON is malformed, it returns the list as far as it was filled.
 * getList exposes the same list as getCommentlist.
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

/**
 * 评论列表：一页评论和评论总数
 */
@SuppressWarnings("serial")
public class CommentList extends Entity implements ListEntity {

	private int allCount;
	private ArrayList<Comment> commentlist = new ArrayList<Comment>();

	/**
	 * Reads {"errorCode":1,"result":[comment],"totalData":n}. A failed reply gives an empty list.
	 */
	public static CommentList parse(InputStream stream) throws IOException, AppException {
		CommentList list = new CommentList();
		try {
			JSONObject jsonObject = getJSON(inputStream2String(stream));
			if (StringUtils.toInt(jsonObject.getString("errorCode")) != 1) {
				return list;
			}
			// totalData is the server's count over all pages, not the size of this page; it stays
			// 0 when absent.
			list.allCount = jsonObject.optInt("totalData");
			JSONArray ja = jsonObject.getJSONArray("result");
			for (int i = 0; i < ja.length(); i++) {
				list.commentlist.add(Comment.parse(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getAllCount() {
		return allCount;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	@Override
	public List<?> getList() {
		return commentlist;
	}
}

/*
 * Holds one comment on a dish or recipe, built either from the post_comment reply or from one JSON
 * object in a list, and passed between screens as a Parcelable. The stream parse checks the
 * "error" status first and returns null on failure or on malformed JSON. The object parse throws
 * when "pk_comment" is missing.
 */
package com.fenrorix.food.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品或菜谱的评论
 */
@SuppressWarnings("serial")
public class Comment extends Entity implements Parcelable {

	private String content = "";
	private String author = "";   //评论人
	private String face = "";     //评论人头像
	private String pubDate = "";

	public Comment() {
	}

	/**
	 * Reads the post_comment reply {"error":0,"result":{comment}}; null when the post failed.
	 */
	public static Comment parse(InputStream stream) throws IOException, AppException {
		try {
			JSONObject jsonObject = getJSON(inputStream2String(stream));
			// Here "error" is 0 on success, the opposite of the "errorCode" check used for list
			// replies.
			if (StringUtils.toInt(jsonObject.getString("error")) != 0) {
				return null;
			}
			return parse(jsonObject.getJSONObject("result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Keys: pk_comment (required), content, username, id_pic, createtime.
	 */
	public static Comment parse(JSONObject jsonObject) throws JSONException {
		Comment comment = new Comment();
		// pk_comment is read as a string and then converted, so both "12" and 12 are accepted. How
		// any other value converts is left to StringUtils.toInt.
		comment.setId(StringUtils.toInt(jsonObject.getString("pk_comment")));
		comment.content = jsonObject.optString("content");
		comment.author = jsonObject.optString("username");
		comment.face = jsonObject.optString("id_pic");
		comment.pubDate = jsonObject.optString("createtime");
		return comment;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getFace() {
		return face;
	}

	public String getPubDate() {
		return pubDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in this order, and createFromParcel must read them back in the
		// same order.
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeString(author);
		dest.writeString(face);
		dest.writeString(pubDate);
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel source) {
			Comment comment = new Comment();
			comment.id = source.readInt();
			comment.content = source.readString();
			comment.author = source.readString();
			comment.face = source.readString();
			comment.pubDate = source.readString();
			return comment;
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}

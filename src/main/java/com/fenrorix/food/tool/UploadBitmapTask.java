/*
 * Sends bitmaps and the query parameters of url in one multipart/form-data POST on a background
 * thread, then shows a toast with the outcome. url must be set before execute. The part of url
 * before '?' is the target, each key=value pair becomes a text field, and each non-null bitmap of
 * the first list becomes a JPEG file field named after its keyName.
 */
package com.fenrorix.food.tool;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Base;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 上传图片：url上的参数和图片一起以multipart表单POST到url，完成后提示结果
 */
public class UploadBitmapTask extends AsyncTask<ArrayList<uploadBitmap>, Void, String> {
	public String url;
	private static final String BOUNDARY = "----UploadBitmapTask";

	@Override
	protected String doInBackground(ArrayList<uploadBitmap>... params) {
		try {
			// 地址上的参数改成表单字段
			String[] parts = url.split("\\?", 2);
			// Only the part before '?' is requested; for a url ending in "?uid=7&t=2" the body
			// gets the fields uid "7" and t "2".
			HttpURLConnection conn = (HttpURLConnection) new URL(parts[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (parts.length > 1) {
				for (String pair : parts[1].split("&")) {
					int i = pair.indexOf('=');
					// A pair needs a non-empty key before its first '='. "=x" or a bare "flag" is
					// dropped, and values are written exactly as they appear in url, with no
					// decoding.
					if (i > 0) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.substring(0, i)
								+ "\"\r\n\r\n" + pair.substring(i + 1) + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			for (uploadBitmap bit : params[0]) {
				// Null bitmaps are skipped, so the request may carry no file at all.
				if (bit.bitmap == null) {
					continue;
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + bit.keyName
						+ "\"; filename=\"" + bit.keyName + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				// Compresses straight into the request body at quality 90.
				bit.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary, ending in "--", closes the multipart body and must come after
			// every part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the input stream waits for the server's reply; any exception on the way
			// gives null to onPostExecute.
			return Base.inputStream2String(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A reply that cannot be read as JSON, or that lacks errorCode, falls into the catch
			// and shows the failure toast.
			JSONObject json = new JSONObject(result);
			AppContext.showToast(json.getInt("errorCode") == 1 ? "上传成功" : json.getString("errorMessage"));
		} catch (Exception e) {
			AppContext.showToast("上传失败");
		}
	}
}

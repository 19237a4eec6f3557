/*
 * Parses a list of messages from a server reply. The stream is read as text and turned into JSON,
 * and malformed input throws AppException. When errorCode counts as success, each element of the
 * "result" array is parsed with Message.parse(JSONObject, boolean) and added. Any other code
 * leaves the list empty.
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

public class MessageList  extends Entity implements ListEntity {
	
		
	    private static final long serialVersionUID = 1067118838408833362L;
		/**
		 * getListData and getList both return this same list object.
		 */
		private List<Message> menuOrderList = new ArrayList<Message>();
	    
	    public final static int CATALOG_MESSAGE = 1;   
	    public final static int CATALOG_ORDER = 2;  
	    
	    public List<Message> getListData() {
			return menuOrderList;
		}
	    
	    
		public static MessageList parse(InputStream inputStream) throws IOException, AppException, JSONException {
			MessageList messageList = new MessageList();
	
				String response = inputStream2String(inputStream);
				System.out.println("response=" + response);
				JSONObject jsonObject = null;
				try {
					jsonObject = getJSON(response);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new AppException();
				}
				
				try {
					JSONArray ja;
					Result res = new Result();
					res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
					res.setErrorMessage(jsonObject.getString("errorMessage"));
					if(res != null && res.success())
					{
						ja = jsonObject.getJSONArray("result");
						for (int i = 0; i < ja.length(); i++) {
							Message message = new Message();
							try {
								// If getJSONObject fails, the error is caught and the default
								// Message made above is still added, so the list keeps one entry
								// per array element.
								message = Message.parse(ja.getJSONObject(i),true);
							} catch (JSONException e) {
								e.printStackTrace();
							}			
							messageList.getListData().add(message);
						}
					}
					} catch (JSONException e) {
					// A JSON error while reading the reply's fields ends the loop, and messages
					// added so far are kept.
					e.printStackTrace();
				}
			return messageList;
		}


		public List<?> getList() {
			
			return menuOrderList;
		}
}

/*
 * Models one server message and parses it from a reply. The stream parse reads the text, turns it
 * into JSON and passes it to parse(JSONObject). That method reads errorCode and errorMessage into
 * a Result and, on success, builds the message from the "result" object with parse(JSONObject,
 * boolean). Malformed JSON throws AppException, while JSON errors after that are printed and a
 * message is still returned.
 */
package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends Base  {

	private int id;
	private String time ="";
    private int read_status =0;
    
    private String content="";
    private String title="";
    private String source = "";
    
    public String out_trade_no;
    
    private User user;

	/**
	 * Set by the reply-level parse methods; messages built by parse(JSONObject, boolean) leave it
	 * null.
	 */
	public Result res;
 
	/**
	 * Hands the parsed reply to parse(JSONObject). Malformed JSON throws AppException.
	 */
	public static Message parse(InputStream inputStream) throws IOException, AppException {
		Message message = new Message();
		message.res = new Result();
		String response = inputStream2String(inputStream);
		System.out.println("response=" + response);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
			System.out.println("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new AppException();
		}

		return parse(jsonObject);
	}
	
	private void setMessageID(int value) {
		id = value;
	}

	public int getMessageID() {
		return id;
	}
	
	//解析消息内容及其他信息
		public static Message parse(JSONObject messageObject, boolean useID)
				throws IOException, AppException {
			Message message = new Message();
			 
			try {
				// With useID false nothing is read, and a message with empty default fields is
				// returned.
				if (useID) {
					message.setMessageID(StringUtils.toInt(messageObject.getString("pk_message")));
					message.setTitle(messageObject.getString("title"));
					message.setContent(messageObject.getString("content"));
					message.setReadStatus(StringUtils.toInt(messageObject.getString("read_status")));
					message.setTime(messageObject.getString("createtime"));
					// The source is only set for type 0; other types keep the empty default.
					int type = StringUtils.toInt(messageObject.getString("type"));
					if(type == 0)   //发送人
					{
						message.setSource(messageObject.getString("createtime"));
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return message;
		}
		
		private void setTitle(String value) {
			title = value;
		}

		private void setContent(String value){
			content = value;
		}
		
		private void setReadStatus(int value){
			read_status = value;
		}
		
		private void setTime(String value){
			time = value;
		}
		
		private void setSource(String value){
			source = value;
		}
		
		public String getTitle(){
			return title;
		}
		
		public String getContent(){
			return content;
		}
		
		public int getReadStatus(){
			return read_status;
		}
		
		public String getTime(){
			return time;
		}
		
		public String getSource(){
			return source;
		}

			
		/**
		 * If errorCode or errorMessage is missing, the caught JSONException leaves res at whatever
		 * was set before the failure.
		 */
		public static Message parse(JSONObject jsonObject) {
			Message message = new Message();
			message.res = new Result();
			Result res = message.res;
			try {
				res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
				res.setErrorMessage(jsonObject.getString("errorMessage"));
				if (res != null && res.success()) {
					JSONObject messageObject = jsonObject.getJSONObject("result");
					// Replaces the message with a new object that has no res of its own; the
					// assignment after the try puts res back.
					message = Message.parse(messageObject, true);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AppException e) {
				e.printStackTrace();
			}
			
			// Runs on every path, so callers can always check res on the returned message.
			message.res = res;
			return message;
		}

}

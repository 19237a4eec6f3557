/*
 * Wraps the user message endpoints under Api_User for reading one message, listing messages and
 * changing a message's status. Every call is a GET whose params are printed to standard output
 * before sending, and the reply goes to the caller's handler.
 */
package com.fenrorix.food.api.remote;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.api.ApiHttpClient;

/**
 * 消息接口
 */
public class MessageApi extends BaseApi {
	// 获取单条消息内容
		public static void getMessageInfoById(int uid, int mid, AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("mid", mid);
			System.out.println(params);
			ApiHttpClient.get("Api_User/getUserMessageById/", params, handler);
		}

		//获取消息列表
		public static void getMessageList(int uid, int type, int page, AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("uid", uid);
			// A zero-based page 2 is sent as 3, together with DEF_PAGE_SIZE as offset.
			params.put("page", page+1); // 因为页数从1开始，所以这里要加1
			params.put("offset", DEF_PAGE_SIZE);
			System.out.println(params);
			ApiHttpClient.get("Api_User/listUserMessages/", params, handler);
		}

		//更新消息阅读状态
		public static void updateMessageReadStatus(int uid, int mid, AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("mid", mid);
			System.out.println(params);
			ApiHttpClient.get("Api_User/updateMessageReadStatus/", params, handler);
		}
		
		//更新消息删除状态
		public static void deleteMessage(int msgID, AsyncHttpResponseHandler handler) {
			final RequestParams params = new RequestParams();
			// Deleting is a status update: deleteStatus 1 is sent with the message ID, still as a
			// GET, and no uid is sent with it.
			params.put("deleteStatus", 1);
			params.put("messageid", msgID);
			
			System.out.println(params);
			ApiHttpClient.get("Api_User/postUserMessageStatus/", params, handler);
		}
}

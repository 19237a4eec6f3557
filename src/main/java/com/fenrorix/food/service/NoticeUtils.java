/*
 * Polls the server for the logged-in user's new-notice count and broadcasts it. bindToService arms
 * a repeating alarm that fires AlarmReceiver every five minutes and also asks once right away.
 * requestNotice makes the single request and, on errorCode 1, sends INTENT_ACTION_NOTICE with the
 * "atmeCount" extra through the application context.
 */
package com.fenrorix.food.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.food.api.remote.FoodApi;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.model.Base;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新消息提醒：定时由AlarmReceiver请求服务器，有结果时广播给首页
 */
public class NoticeUtils {
	/** 首页注册的广播 */
	public static final String INTENT_ACTION_NOTICE = "com.tonlin.osc.happy.action.APPWIDGET_UPDATE";
	/** 请求间隔 5分钟 */
	private static final long INTERVAL = 5 * 60 * 1000;

	/** 启动定时器，并马上请求一次 */
	public static void bindToService(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME counts from boot and does not wake the device, so the first alarm fires
		// one INTERVAL (300000 ms) after binding. Request code 0 with FLAG_UPDATE_CURRENT gives
		// the same PendingIntent on every bind, so a repeated bind replaces the earlier alarm
		// instead of adding one.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pi);
		requestNotice(context);
	}

	/** 请求登录用户的新消息数，广播"atmeCount" */
	public static void requestNotice(Context context) {
		// Without a login there is no uid to ask about, so nothing is sent.
		if (!AppContext.instance().isLogin()) {
			return;
		}
		// The application context outlives the caller, so the callback can still broadcast after
		// the calling screen is gone.
		final Context ctx = context.getApplicationContext();
		FoodApi.getNewNotice(AppContext.instance().getLoginUid(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(Base.inputStream2String(new ByteArrayInputStream(responseBody)));
					// Any other errorCode sends nothing; a missing key or bad JSON throws into the
					// catch and is only logged.
					if (json.getInt("errorCode") == 1) {
						Intent intent = new Intent(INTENT_ACTION_NOTICE);
						intent.putExtra("atmeCount", json.getJSONObject("result").getInt("atmeCount"));
						ctx.sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request broadcasts nothing.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}

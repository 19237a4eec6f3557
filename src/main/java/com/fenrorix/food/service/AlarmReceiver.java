/*
 * Broadcast receiver that, on every broadcast delivered to it, logs the event and starts a notice
 * request through NoticeUtils with the receiving context.
 */
package com.fenrorix.food.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorix.food.utils.TLog;

/**
 * 定时器接收器，接收到Broadcast后便开始请求服务器消息
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TLog.log("onReceive ->收到定时获取消息");
		NoticeUtils.requestNotice(context);
	}

}

/*
 * Caches push events in PreUtils' static strings. A registration broadcast stores the id that is
 * later sent as channelID. A custom message stores its JSON text in both logStringinfo and
 * logStringOpend, each time overwriting the previous value.
 */
package com.pelvora.ease.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvora.ease.main.PreUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送：注册id作为 channelID，消息交给租车页面和消息列表
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			PreUtils.logStringCache = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE); // {"Head","Body"}
			PreUtils.logStringinfo = message;
			PreUtils.logStringOpend = message;
		}
	}
}

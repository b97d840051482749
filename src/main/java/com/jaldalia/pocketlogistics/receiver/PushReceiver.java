/*
 * Reacts to notification-open broadcasts from the push SDK. Other actions and notifications
 * without extras are ignored. A malformed extra or a missing OrderNo key ends in a logged
 * JSONException, and nothing is started.
 */
package com.jaldalia.pocketlogistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldalia.pocketlogistics.activity.PushLoading;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：用户点开订单通知时，用通知附加字段里的订单号打开推送加载页面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || extra == null) {
			return;
		}
		try {
			JSONObject extras = new JSONObject(extra);
			Intent i = new Intent(context, PushLoading.class);
			// getString throws when "OrderNo" is absent, so no screen opens for such a
			// notification.
			i.putExtra("OrderNo", extras.getString("OrderNo"));
			// A receiver's context is not an activity, so the new screen needs its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

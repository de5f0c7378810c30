/*
 * Turns each incoming push notification and pass-through message into an unread message-center row
 * for the current account, then broadcasts updatemsgcenternum so unread counts refresh.
 * Notifications also forward their extra map as JSON in a pushmessage broadcast. In-app
 * notifications take the same path through onNotification. The opened, clicked and removed
 * callbacks only log.
 */
package com.elrelor.zhudou.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct.MessageCenter;
import com.elrelor.zhudou.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/*
 * 阿里推送的接收类：收到的通知（msgtype 1，消息中心的“通知”）和透传消息（msgtype 2，“消息”）
 * 以未读状态写入消息表，归当前账号所有，再广播 updatemsgcenternum 刷新未读数；通知的扩展字段另以
 * pushmessage 广播（结算页等订单推送）
 */
public class MyMessageReceiver extends MessageReceiver {

	@Override
	public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
		Utils.LogLock("推送通知 title:" + title + " summary:" + summary + " extraMap:" + extraMap);
		// A missing key or a value that fails to parse leaves category 0. The value is trimmed
		// first, so " 3 " parses as 3.
		int category = 0;
		// 扩展字段 msgcategory 决定消息中心的图标（0系统 1奖励 2商城 3提醒 4文章，其他为订单）
		if (extraMap != null && extraMap.get("msgcategory") != null) {
			try {
				category = Integer.parseInt(extraMap.get("msgcategory").trim());
			} catch (NumberFormatException e) {
				category = 0;
			}
		}
		save(context, 1, category, title, summary);
		// Any non-null map is forwarded, even an empty one, which arrives as "{}".
		if (extraMap != null) {
			// 扩展字段（订单推送的 orderCode、state）以 pushmessage 广播给等待它的结算页
			Intent intent = new Intent();
			intent.setAction("com.example.corn");
			intent.putExtra("action", "pushmessage");
			intent.putExtra("msg", new JSONObject(extraMap).toString());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onMessage(Context context, CPushMessage cPushMessage) {
		Utils.LogLock("推送消息 id:" + cPushMessage.getMessageId() + " title:" + cPushMessage.getTitle());
		// Pass-through messages carry no extra map, so their category is always 0.
		save(context, 2, 0, cPushMessage.getTitle(), cPushMessage.getContent());
	}

	private void save(Context context, int type, int category, String title, String content) {
		MessageCenter messagecenter = new MessageCenter();
		messagecenter.account = Utils.getUserAccount(context);
		messagecenter.msgtype = type;
		messagecenter.msgcategory = category;
		messagecenter.msgtitle = title;
		messagecenter.msgcontent = content;
		// Rows start unread (readed 0) and visible. The time is the current epoch milliseconds
		// stored as a string.
		messagecenter.readed = 0;
		messagecenter.showmessage = 1;
		messagecenter.time = System.currentTimeMillis() + "";
		ZhuDouDB.getInstance(context).AddMessageCenter(messagecenter);
		// The count broadcast goes out after the insert, so a receiver that recounts sees the new
		// row.
		Intent intent = new Intent();
		intent.setAction("com.example.corn");
		intent.putExtra("action", "updatemsgcenternum");
		context.sendBroadcast(intent);
	}

	@Override
	public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		Utils.LogLock("打开通知 title:" + title + " summary:" + summary + " extraMap:" + extraMap);
	}

	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
		Utils.LogLock("点击通知 title:" + title + " summary:" + summary + " extraMap:" + extraMap);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title, String summary,
			Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
		// 应用在前台时收到的通知同样进消息中心
		onNotification(context, title, summary, extraMap);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageId) {
		Utils.LogLock("删除通知 " + messageId);
	}
}

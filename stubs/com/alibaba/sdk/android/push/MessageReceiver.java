// Stand-in for the Alibaba Cloud push SDK's message receiver (not served by any registry).
// The app subclasses it and declares the subclass in its manifest for the SDK's three actions.
// The SDK's push channel is not here: a push arrives only when something calls one of the
// static deliver* methods below (the push console's side, for tests' own setup). They send the
// SDK's broadcast inside the app's own package; onReceive hands it to the matching callback.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    private static final String EXTRA_TYPE = "push_type";
    private static final String EXTRA_ID = "push_id";
    private static final String EXTRA_TITLE = "push_title";
    private static final String EXTRA_CONTENT = "push_content";
    private static final String EXTRA_MAP = "push_extra";

    /** A notification (title, summary, extra fields) reaches the device. */
    public static void deliverNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Bundle extras = new Bundle();
        if (extraMap != null) {
            for (Map.Entry<String, String> e : extraMap.entrySet()) {
                extras.putString(e.getKey(), e.getValue());
            }
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, "notification").putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_CONTENT, summary).putExtra(EXTRA_MAP, extras));
    }

    /** A pass-through message reaches the device. */
    public static void deliverMessage(Context context, String messageId, String title, String content) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, "message").putExtra(EXTRA_ID, messageId)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, content));
    }

    /** The user taps a shown notification. */
    public static void openNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, summary)
                .putExtra(EXTRA_MAP, extraMap == null ? "{}" : new JSONObject(extraMap).toString()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra(EXTRA_TYPE))) {
                CPushMessage message = new CPushMessage();
                message.setMessageId(intent.getStringExtra(EXTRA_ID));
                message.setTitle(title);
                message.setContent(content);
                onMessage(context, message);
            } else {
                Map<String, String> extraMap = new HashMap<>();
                Bundle extras = intent.getBundleExtra(EXTRA_MAP);
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        extraMap.put(key, extras.getString(key));
                    }
                }
                onNotification(context, title, content, extraMap);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, title, content, intent.getStringExtra(EXTRA_MAP));
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_ID));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}

// Stand-in for the Alibaba Cloud push SDK entry point (not served by any registry).
// Hands out one local push service. It contacts no server: register makes up a device id
// (a random UUID kept for the process) and bindAccount/unbindAccount just remember the
// account. Every callback is posted to the main looper and reports success. The backend
// stand-in in this process pushes to this device (the context given to init) through push().
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.Map;
import java.util.UUID;

public final class PushServiceFactory {

    private static LocalPushService service;
    private static Context device;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        device = context;
        if (service == null) {
            service = new LocalPushService();
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new LocalPushService();
        }
        return service;
    }

    /**
     * The push channel's side: a notification (title, summary, extra fields) reaches the app's
     * receiver a second later on the main looper, as a push comes after the answer to the request
     * that caused it. Nothing before init.
     */
    public static void push(final String title, final String summary, final Map<String, String> extraMap) {
        final Context context;
        synchronized (PushServiceFactory.class) {
            context = device;
        }
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageReceiver.deliverNotification(context, title, summary, extraMap);
            }
        }, 1000);
    }

    private static final class LocalPushService implements CloudPushService {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private String deviceId;
        private String boundAccount;

        @Override
        public void register(Context context, final CommonCallback callback) {
            synchronized (this) {
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
            }
            succeed(callback, "registered " + deviceId);
        }

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            synchronized (this) {
                boundAccount = account;
            }
            succeed(callback, "bound " + account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            String previous;
            synchronized (this) {
                previous = boundAccount;
                boundAccount = null;
            }
            succeed(callback, "unbound " + previous);
        }

        private void succeed(final CommonCallback callback, final String response) {
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }
}

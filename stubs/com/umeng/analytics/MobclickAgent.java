// Stand-in for the Umeng analytics agent (not served by any registry).
// Analytics are out of scope for this build: every call is a no-op that records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}

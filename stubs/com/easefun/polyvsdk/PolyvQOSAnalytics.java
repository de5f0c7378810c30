// Stand-in for the Polyv video SDK quality-of-service reporter (not served by any registry).
// Nothing is sent anywhere; errors are written to the log.
package com.easefun.polyvsdk;

import android.util.Log;

public final class PolyvQOSAnalytics {

    private PolyvQOSAnalytics() {
    }

    public static void error(String pid, String uid, String errorType, String param1, String param2,
            String param3, String param4, String sessionId, String detail) {
        Log.w("PolyvQOS", errorType + " pid=" + pid + " session=" + sessionId + ": " + detail);
    }
}

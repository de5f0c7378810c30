// Stand-in for the Umeng analytics configuration (not served by any registry).
// No-op: nothing is reported, so there is nothing to encrypt.
package com.umeng.analytics;

public final class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    public static void enableEncrypt(boolean enable) {
    }
}

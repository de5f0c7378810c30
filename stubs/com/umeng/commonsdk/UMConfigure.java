// Stand-in for the Umeng common SDK configuration entry point (not served by any registry).
// Analytics are out of scope for this build, so both calls are no-ops.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}

// Stand-in for the Alibaba Cloud push SDK Xiaomi channel registration (not served by any
// registry). There is no vendor push channel here, so this is a no-op.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {

    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}

// Stand-in for the Alibaba Cloud push SDK Huawei channel registration (not served by any
// registry). There is no vendor push channel here, so this is a no-op.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}

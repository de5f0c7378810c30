// Stand-in for the Umeng share SDK Weibo callback activity (not served by any registry).
// No Weibo app ever calls back here, so it finishes as soon as it is created.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

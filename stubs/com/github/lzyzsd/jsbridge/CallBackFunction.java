// Stand-in for the lzyzsd JsBridge response callback (not served by any registry).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

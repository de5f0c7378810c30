// Stand-in for the lzyzsd JsBridge handler interface (not served by any registry).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

// Stand-in for the lzyzsd JsBridge fallback handler (not served by any registry).
// Used for page messages that name no registered handler: it answers with an empty response
// so the page's callback is not left waiting.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}

// Stand-in for the lzyzsd JsBridge WebView (not served by any registry).
// A plain android.webkit.WebView that keeps named handlers for messages from the page. When
// the page signals a message ("yy://..."), the view asks it for its queue; the queue comes
// back as "yy://return/_fetchQueue/<json array>", and each message ({handlerName, data,
// callbackId}) goes to its handler (or the default one). A handler's answer is sent back to
// the page as {responseId, responseData}.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    void flushMessageQueue() {
        loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
    }

    void handleReturnData(String url) {
        if (!BridgeUtil.FETCH_QUEUE.equals(BridgeUtil.getNameFromReturnUrl(url))) {
            return;
        }
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (data == null || data.isEmpty()) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(data);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(message.optString("data"), responder(message.optString("callbackId")));
            }
        }
    }

    private CallBackFunction responder(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId.isEmpty()) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", responseData);
                } catch (JSONException e) {
                    return;
                }
                String escaped = response.toString().replace("\\", "\\\\").replace("'", "\\'");
                loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + escaped + "');");
            }
        };
    }
}

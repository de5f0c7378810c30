// Stand-in for the lzyzsd JsBridge WebViewClient (not served by any registry).
// Catches the bridge's "yy://" navigations and hands them to the BridgeWebView; every other
// URL loads normally. When a page finishes it injects the bridge script from the assets, if
// the app ships one.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String decoded = url;
        try {
            decoded = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the raw URL
        }
        if (decoded.startsWith(BridgeUtil.RETURN_PREFIX)) {
            webView.handleReturnData(decoded);
            return true;
        }
        if (decoded.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String script = BridgeUtil.assetFile2Str(view.getContext(), BridgeWebView.SCRIPT_ASSET);
        if (!script.isEmpty()) {
            view.loadUrl("javascript:" + script);
        }
    }
}

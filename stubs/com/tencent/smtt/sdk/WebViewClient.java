// Stand-in for the Tencent X5 browser-core WebViewClient (not served by any registry).
// Same callbacks as android.webkit.WebViewClient, but typed on the X5 WebView; the defaults
// let the page load and do nothing else.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}

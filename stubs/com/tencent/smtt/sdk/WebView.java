// Stand-in for the Tencent X5 browser-core WebView (not served by any registry).
// A FrameLayout wrapping a plain android.webkit.WebView, which does the real work: calls are
// forwarded to it, and its page events are handed to the X5-style WebViewClient with this
// view as the argument.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

/**
 * Each call goes to the inner platform view made at construction; the client bridge forwards only
 * URL override, page start, page finish and error, so no other X5 client callback fires here.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView inner;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inner = new android.webkit.WebView(context);
        addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(inner.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** The view that actually shows the page. */
    public View getView() {
        return inner;
    }

    public void setWebChromeClient(WebChromeClient client) {
        // A non-null client becomes a default platform one, so its overrides never run, unlike X5.
        inner.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient());
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            inner.setWebViewClient(null);
            return;
        }
        final WebView outer = this;
        inner.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                    WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(outer, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(outer, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(outer, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode,
                    String description, String failingUrl) {
                client.onReceivedError(outer, errorCode, description, failingUrl);
            }
        });
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public String getUrl() {
        return inner.getUrl();
    }

    public String getTitle() {
        return inner.getTitle();
    }

    public boolean canGoBack() {
        return inner.canGoBack();
    }

    public void goBack() {
        inner.goBack();
    }

    public void destroy() {
        inner.destroy();
    }
}

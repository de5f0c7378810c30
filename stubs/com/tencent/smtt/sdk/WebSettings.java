// Stand-in for the Tencent X5 browser-core WebSettings (not served by any registry).
// Forwards to the android.webkit.WebSettings of the wrapped platform WebView. The application
// cache and plugin settings no longer exist in the platform WebView, so those are kept as
// plain values here.
package com.tencent.smtt.sdk;

public class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }

    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    private final android.webkit.WebSettings platform;
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings platform) {
        this.platform = platform;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        platform.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        platform.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        platform.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        platform.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        platform.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        platform.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        platform.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        platform.setSupportMultipleWindows(support);
    }

    public void setDomStorageEnabled(boolean enabled) {
        platform.setDomStorageEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        platform.setGeolocationEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void setDatabasePath(String path) {
        platform.setDatabasePath(path);
    }

    public void setGeolocationDatabasePath(String path) {
        // The platform keeps geolocation permissions itself; nothing to set.
    }

    public void setAppCacheEnabled(boolean enabled) {
        appCacheEnabled = enabled;
    }

    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }
}

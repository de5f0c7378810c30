// Stand-in for the Tencent X5 browser-core WebChromeClient (not served by any registry).
// The app only installs the default one, which the X5 WebView stand-in maps to a default
// android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}

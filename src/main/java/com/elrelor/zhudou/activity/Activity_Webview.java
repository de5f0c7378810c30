/*
 * Opens a web page in a WebView, taking its title and address from the "title" and "link" intent
 * extras. The WebViewClient sends "tel:" links to the dialer and loads every other link in the
 * same view. It hides the loading indicator when a page finishes or fails, and after each finished
 * page it injects the WebViewJavascriptBridge.js asset. The back key and the back button both step
 * back through the WebView history, except at the starting link or on a page whose URL contains
 * "html/act0514", where they close the screen. onDestroy loads a blank page and then destroys the
 * WebView.
 */
package com.elrelor.zhudou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @Description: 内容详情的webview 类
 */

public class Activity_Webview extends Activity implements View.OnClickListener {

    private Context context;

    private String materialId;

    private TextView center_title_text;

    private WebView webViewX5;

    // 网络加载
    private ImageView progressBar;

    private RelativeLayout golden_eggs_title;

    private ImageView left_back_btn, iv_net;

    /**
     * mLink is the starting address; onBackPressed compares the current URL with it to decide
     * whether to close.
     */
    private String mLink, title;
    // 是否被赞过
    private boolean is_liked;
    private String phone;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Asks for hardware acceleration on this window; any exception is only printed and
            // does not stop the screen from loading.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        setContentView(R.layout.activity_webview_ys);
        initview();

    }

    /**
     * @Description: 初始化控件 然后显示加载的对话框 然后加载网页
     */
    @SuppressWarnings("deprecation")
    private void initview() {
        center_title_text = (TextView) findViewById(R.id.wb_title);
        progressBar = (ImageView) findViewById(R.id.wb_progressBar);
        iv_net = (ImageView) findViewById(R.id.wb_net);
        left_back_btn = (ImageView) findViewById(R.id.wb_back);
        golden_eggs_title = (RelativeLayout) findViewById(R.id.wb_layout);
        // Retries the stored starting link and shows the WebView again, but only when a network is
        // available.
        iv_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    // 显示网络加载的对话框

                    Utils.showDialog(context, progressBar);

                    iv_net.setVisibility(View.GONE);
                    webViewX5.setVisibility(View.VISIBLE);
                    String t = "token=" + LoginStatus.getLoginStatus(context).getToken();

                    webViewX5.loadUrl(mLink);
                    Utils.LogLock("网页的连接地址---------" + mLink);
                    Utils.LogLock("网页的连接token---------" + t);
                } else {
                    Utils.ShowToast(context, "没有可用网络");
                }
            }
        });
        left_back_btn.setOnClickListener(this);
        // 获取上一个页面传递过来的值
        getdata();
        // 标题
        center_title_text.setText(Utils.isempty(title) ? "内容详情" : title);
        webViewX5 = (WebView) findViewById(R.id.wb_webview);
        webViewX5.getSettings();

        webViewX5.setWebContentsDebuggingEnabled(true);

        webViewX5.setWebChromeClient(new WebChromeClient());
        webViewX5.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.LogLock("网页 ---------" + url);
                String rawUrl = url;
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (url.startsWith("tel:")) {
                    phone = url.replace("tel:", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    view.loadUrl(rawUrl);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 加载完成 隐藏网络加载的对话框
                Utils.dismissDialog(context, progressBar);

                // The bridge script is injected again after every finished page, since each
                // navigation replaces the page's JavaScript context.
                view.loadUrl("javascript:" + BridgeUtil.assetFile2Str(view.getContext(), "WebViewJavascriptBridge.js"));
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Utils.dismissDialog(context, progressBar);
            }
        });
        // With an empty link nothing is loaded and the loading indicator is never shown.
        if (mLink != null && !TextUtils.isEmpty(mLink)) {
            // 显示网络加载的对话框
            Utils.showDialog(context, progressBar);
            String t = "token=" + LoginStatus.getLoginStatus(context).getToken();
            webViewX5.loadUrl(mLink);
            Utils.LogLock("网页的连接地址---------" + mLink);
            Utils.LogLock("网页的连接token---------" + t);
        }

    }

    private void getdata() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        mLink = bundle.getString("link");
    }

    @Override
    public void onBackPressed() {
        // Goes back in the WebView only when there is history and the page is neither the start
        // link nor an "html/act0514" page. In every other case the screen closes.
        if (this.webViewX5 != null && this.webViewX5.canGoBack() && !this.webViewX5.getUrl().equals(mLink)
                && !this.webViewX5.getUrl().contains("html/act0514")) {
            this.webViewX5.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wb_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webViewX5 != null) {
            // Loading a blank page first clears the current content before the WebView is
            // destroyed.
            webViewX5.loadUrl("about:blank");
            webViewX5.destroy();
        }
        super.onDestroy();
    }

}

/*
 * Shows the order list page in an X5 WebView and keeps every link inside that view. onCreate
 * configures the view, shows the loading indicator and starts the load. The client callbacks hide
 * the indicator when a page finishes or fails, and copy the page title into the header. The back
 * buttons and the back key share one rule: step back in the web history if there is one, otherwise
 * close the screen. A page-change listener and two helpers recolor tab labels and move an
 * indicator image, using a cached tab width.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

public class MyOrderActivity extends Activity implements View.OnClickListener {
    private TextView center_title_text;
    private ViewPager pager;
    private ImageView imageView;
    private LinearLayout linearLayout1;
    private ImageView back_iv, share_iv;
    private TextView text1, text2, text3, text4, text5;
    private List<View> fragmentlist;
    private ImageView tv_share, left_back_btn;
    private Context mContext;
    private WebView webViewX5;
    private ImageView progressBar;
    private String mLink = "";
    /**
     * Cached tab label width in pixels; 0 means not measured yet, so the first page selection
     * reads it from text1.
     */
    private int textViewW = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        mContext = this;
        setContentView(R.layout.activity_webview_x5);
        center_title_text = (TextView) findViewById(R.id.center_title_text);
        left_back_btn = (ImageView) findViewById(R.id.left_back_btn);

        back_iv = (ImageView) findViewById(R.id.back_iv);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        back_iv.setOnClickListener(MyOrderActivity.this);
        left_back_btn.setOnClickListener(MyOrderActivity.this);
        MobclickAgent.onEvent(MyOrderActivity.this, "myorderactivity");

        // Placeholder title; onPageFinished replaces it with the page's own title when that title
        // is non-empty.
        center_title_text.setText("我的订单");
        webViewX5 = (WebView) findViewById(R.id.webview_x5);
        WebSettings settings = webViewX5.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        webViewX5.getView().setClickable(true);
        // Remote debugging of page contents is on only when the app's debuggable flag bit is set.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webViewX5.setWebChromeClient(new WebChromeClient());
        webViewX5.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs after every page, not only the first, so the header follows wherever the
                // user navigates; an empty or null title keeps the previous header.
                super.onPageFinished(webView, s);
                Utils.dismissDialog(mContext, progressBar);
                String title = webView.getTitle();
                if (!TextUtils.isEmpty(title)){
                    center_title_text.setText(title);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Hides the indicator on a load error as well, so a failed load does not leave it
                // showing.
                super.onReceivedError(webView, i, s, s1);
                Utils.dismissDialog(mContext, progressBar);
            }
        });
        mLink = "https://shop.example/wsctrade/order/list";
        // The indicator is shown before loadUrl because either callback above may dismiss it as
        // soon as loading ends.
        Utils.showDialog(mContext, progressBar);
        webViewX5.loadUrl(mLink);
    }

    @Override
    public void onClick(View view) {
        // Step back one page in the web history when there is one, otherwise finish the activity.
        switch (view.getId()) {
            case R.id.back_iv:
            case R.id.left_back_btn:
                if (webViewX5 != null && webViewX5.canGoBack()) {
                    webViewX5.goBack();
                } else {
                    finish();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //用WebView的回退机制
            if (webViewX5 != null && webViewX5.canGoBack()){
                webViewX5.goBack();
            } else {
                finish();
            }
        }
        // Returns false for every key, back included, after handling back itself.
        return false;
    }

    /**
     * The loop count comes from the pager's child count, but the labels come from linearLayout1 at
     * the same index, so linearLayout1 needs at least that many TextView children.
     */
    private void setTextTitleSelectedColor(int selectedItem) {
        final int N = pager.getChildCount();
        for (int i = 0; i < N; i++) {
            TextView child = (TextView) linearLayout1.getChildAt(i);
            if (selectedItem == i) {
                child.setTextColor(getResources().getColor(R.color.base_green));
            } else {
                child.setTextColor(getResources().getColor(R.color.topic_balck));
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (textViewW == 0) {
                textViewW = text1.getWidth();
            }
            // Start and end x are both textViewW * position, so the indicator jumps instead of
            // sliding; with 120 px labels, page 2 puts it at x = 240, and setFillAfter holds it
            // there after the 600 ms run.
            Animation animation = new TranslateAnimation(textViewW * position, textViewW * position, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(600);
            imageView.startAnimation(animation);
            setTextTitleSelectedColor(position);
            setImageViewWidth(textViewW);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Sets the layout params only when the width differs, so repeated selections do not request a
     * new layout.
     */
    private void setImageViewWidth(int textViewW) {
        if (textViewW != imageView.getWidth()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = textViewW;
            imageView.setLayoutParams(layoutParams);
        }
    }
}

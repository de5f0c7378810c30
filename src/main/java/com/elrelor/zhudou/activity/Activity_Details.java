/*
 * Shows an activity's detail page in a WebView, loaded from a URL built from the "activesId"
 * extra, and offers a sign-up button that opens Activity_Sign for a result. A result of 100 for
 * request 100 marks the button as signed up. onResume and onPause report to MobclickAgent
 * analytics. onDestroy asks RequestService to refresh the user info and then destroys the WebView.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

public class Activity_Details extends Activity {
    private WebView webview_egg_block;
    private String mLink;
    /**
     * Set in onCreate after the sign-up listener is attached; the listener reads it at click time,
     * so it sends the loaded id.
     */
    private int activesId;
    private TextView right_text;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_details);

        TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
        center_title_text.setText("活动详情");
        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("活动报名");
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(mContext, Activity_Sign.class);
                myIntent.putExtra("act_id", activesId);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(myIntent, 100);
            }
        });
        webview_egg_block = (WebView) findViewById(R.id.webview_egg_block);
        // The 25% starting scale works with the wide viewport set below to show the whole page at
        // first, and zoom is enabled so the user can enlarge it.
        webview_egg_block.setInitialScale(25);// 初始缩放为25%
        webview_egg_block.getSettings().setJavaScriptEnabled(true);
        webview_egg_block.getSettings().setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
        webview_egg_block.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webview_egg_block.getSettings().setUseWideViewPort(true);// 自适应分辨率
        webview_egg_block.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        overrideweb();
        Intent intent = getIntent();
        // The starting intent must carry extras, or getExtras() returns null and this line throws;
        // a missing "activesId" key gives 0.
        activesId = intent.getExtras().getInt("activesId");
        mLink = "http://api.example/api/school/activity/htmlView?key=YOUR_API_KEY&id=" + activesId;
        Log.e("golden  egg", "id=" + activesId);
        if (mLink != null && !TextUtils.isEmpty(mLink)) {
            webview_egg_block.loadUrl(mLink);
        }
        // Portrait is forced after the page has started loading.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制竖屏
    }

    public void overrideweb() {
        // Setting any WebViewClient keeps navigation to links inside this WebView instead of
        // handing them to another app; the error callback only defers to the default.
        webview_egg_block.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 刷新用户信息
        RequestService.getuserInfo(mContext);
        // The WebView is destroyed before super.onDestroy, after the user-info refresh has been
        // requested.
        Utils.destroyWebView(webview_egg_block);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-up (result 100) marks the button as signed up and disables it.
        if (requestCode == 100 && resultCode == 100) {
            right_text.setText("已报名");
            right_text.setClickable(false);
        }
    }

}

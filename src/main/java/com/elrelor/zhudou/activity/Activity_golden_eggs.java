/*
 * Shows a web page passed in through the intent inside a zoomable WebView, with a back button that
 * closes the screen. The integer extra "type" chooses the title; only type 1 also reads share
 * fields and shows a share button. That button shares the title, link, content and picture and
 * logs an analytics event. Closing the screen refreshes the user info and destroys the WebView.
 */
package com.elrelor.zhudou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.util.HashMap;

/**
 * @Description:金蛋
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class Activity_golden_eggs extends Activity implements OnClickListener {
	private WebView webview_egg_block;
	private ImageView left_back_btn;
	/**
	 * Page URL read from the "link" extra, loaded on create and reused as the shared link.
	 */
	private String mLink;
	private TextView center_title_text;
	private Context mContext;
	private String title;
	private String content;
	private String picurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Utils.settitle(this);
		setContentView(R.layout.activity_golden_eggs);
		center_title_text = (TextView) findViewById(R.id.center_title_text);
		// Values other than 1, 2 or 3 leave the title text as laid out.
		int type = this.getIntent().getExtras().getInt("type");
		if (type == 1) {
			center_title_text.setText("内容详情");
			TextView iv = (TextView) findViewById(R.id.right_text);
			iv.setOnClickListener(this);
			iv.setVisibility(View.VISIBLE);
			iv.setText("分享");
			title = getIntent().getExtras().getString("title");
			content = getIntent().getExtras().getString("content");
			picurl = this.getIntent().getExtras().getString("picurl");
		} else if (type == 2) {
			center_title_text.setText("帮助");
		} else if (type == 3) {
			center_title_text.setText("砸金蛋");
		}
		left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		webview_egg_block = (WebView) findViewById(R.id.webview_egg_block);
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// A 25 percent starting scale with a wide viewport and far zoom shows the page zoomed out
		// at first, and the user can zoom in with the built-in controls.
		webview_egg_block.setInitialScale(25);
		webview_egg_block.getSettings().setJavaScriptEnabled(true);
		webview_egg_block.getSettings().setSupportZoom(true);
		webview_egg_block.getSettings().setBuiltInZoomControls(true);
		webview_egg_block.getSettings().setUseWideViewPort(true);
		webview_egg_block.getSettings().setDefaultZoom(ZoomDensity.FAR);
		overrideweb();
		// 从intent 获取到Link地址
		mLink = this.getIntent().getExtras().getString("link");
		Log.e("golden  egg", String.valueOf(mLink));
		// Nothing is loaded when the extra is missing or empty, leaving a blank page.
		if (mLink != null && !TextUtils.isEmpty(mLink)) {
			webview_egg_block.loadUrl(mLink);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void overrideweb() {
		// Setting any WebViewClient keeps followed links inside this WebView rather than handing
		// them to an outside browser.
		webview_egg_block.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	@Override
	protected void onDestroy() {
		// 关闭后更新用户信息
		RequestService.getuserInfo(mContext);
		// The user info request comes first, while the activity still exists as a context.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			// title, content and picurl are filled only for type 1; for other types they are null
			// when shared.
			Utils.share(this, title, mLink, content, picurl);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			MobclickAgent.onEvent(mContext, "shareArticle", map);
			break;
		default:
			break;
		}
	}
}

package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ParseGoodsDetail;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_X5Webview extends Activity implements OnClickListener {
	private WebView webViewX5;
	private ImageView left_back_btn;
	private Context context;
	private String title;
	private String content;
	private String picurl;
	private String materialId;
	private ImageView iv_net;
	private ImageView progressBar;
	private String mLink;
	private String phone;
	private TextView center_title_text;

	private ImageView back_iv, tv_share, share_iv;

	private int type;
	private ImageView iv_laud;
	private boolean is_liked;
	private LinearLayout ll_back, ll_share;
	private RelativeLayout golden_eggs_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Hardware acceleration is requested inside a try so that a failure is only printed and
		// the activity still starts.
		try {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The activity reference is kept in a field for use inside the anonymous listeners and the
		// WebViewClient.
		context = Activity_X5Webview.this ;
		setContentView(R.layout.activity_webview_x5);
		initview();
	}

	private void initview() {
		center_title_text = (TextView) findViewById(R.id.center_title_text);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		iv_net = (ImageView) findViewById(R.id.iv_net);
		tv_share = (ImageView) findViewById(R.id.iv_share);
		left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		iv_laud = (ImageView) findViewById(R.id.iv_laud);
		golden_eggs_title = (RelativeLayout) findViewById(R.id.golden_eggs_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);

		back_iv = (ImageView) findViewById(R.id.back_iv);
		share_iv = (ImageView) findViewById(R.id.share_iv);

		iv_net.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is a retry tap on the network-error image: it reloads mLink only when a
				// network is available, showing progress and swapping the error image for the
				// WebView.
				if (Utils.isNetworkAvailable(context)) {
					Utils.showDialog(context, progressBar);
					iv_net.setVisibility(View.GONE);
					webViewX5.setVisibility(View.VISIBLE);

					webViewX5.loadUrl(mLink);

					Utils.LogLock("网页的连接地址---------" + mLink);
				} else {
					Utils.ShowToast(context, "没有可用网络");
				}
			}
		});

		tv_share.setOnClickListener(this);
		iv_laud.setOnClickListener(this);
		share_iv.setOnClickListener(this);

		back_iv.setOnClickListener(this);
		left_back_btn.setOnClickListener(this);

		// getdata must run here, after the title-bar views are found, because it sets their
		// visibility. It also fills title and mLink, which the next line and the initial load
		// further down rely on.
		getdata();
		center_title_text.setText(Utils.isempty(title) ? "内容详情" : title);

		webViewX5 = (WebView) findViewById(R.id.webview_x5);
		WebSettings webSettings = webViewX5.getSettings();

		// 设置支持脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// getDir with mode 0 (MODE_PRIVATE) gives app-private directories for the app cache, the
		// databases and geolocation data.
		String appCachePath = getDir("appcache", 0).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setDatabasePath(getDir("databases", 0).getPath());
		webSettings.setGeolocationDatabasePath(getDir("geolocation", 0)
				.getPath());

		webViewX5.getView().setClickable(true);
		// 开启调试
		WebView.setWebContentsDebuggingEnabled(true);
		webViewX5.setWebChromeClient(new WebChromeClient());
		webViewX5.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String fUrl) {
				String url = fUrl;
				Utils.LogLock("网页 ---------" + url);
				// 解码抛异常
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				if (url.startsWith("yy://return/")) {
					handler(BridgeUtil.getDataFromReturnUrl(url));
					return true;
				} else if (url.startsWith("yy://"))
					view.loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
				// 返回电话界面
				else if (url.startsWith("tel:")) {
					// Everything after the prefix is kept as the number, so "tel:10086" dials
					// "10086".
					phone = url.replace("tel:", "");
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					view.loadUrl(fUrl);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);

			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				// Each finished page gets the bridge script again, because a newly loaded page
				// does not have it. Progress is hidden first.
				Utils.dismissDialog(context, progressBar);
				String js = "javascript:"
						+ BridgeUtil.assetFile2Str(webView.getContext(),
								"WebViewJavascriptBridge.js");
				webView.loadUrl(js);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Progress is also dismissed on error so the spinner does not stay after a failed
				// load.
				Utils.dismissDialog(context, progressBar);
			}

		});

		// With no link, nothing is loaded and the WebView stays blank.
		if (mLink != null && !TextUtils.isEmpty(mLink)) {
			Utils.showDialog(context, progressBar);

			webViewX5.loadUrl(mLink);

			Utils.LogLock("网页的连接地址---------" + mLink);
		}

	}

	// 主动抛物的消息
	private void handler(String data) {

		// Expects a JSON array whose first element holds a "data" object, e.g.
		// [{"data":{"action":"product",...}}]. Only an action containing "product" opens the goods
		// detail, and only when parsing produced a struct. Parse exceptions are printed and the
		// tap is ignored.
		Utils.LogLock(data);
		try {
			JSONArray jArray = new JSONArray(data);
			JSONObject jsonData = null;
			if (jArray.length() > 0) {
				JSONObject json = jArray.optJSONObject(0);
				if (json != null) {
					jsonData = json.optJSONObject("data");

				}
			}
			if (jsonData != null
					&& jsonData.optString("action").contains("product")) {
				ParseGoodsDetail pgd = new ParseGoodsDetail();
				try {
					pgd.parseGoodsDetail(context , jsonData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (pgd.struct != null) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goods", pgd.struct);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getdata() {
		// Requires the intent to carry extras. A type of 1 shows the like and share icons, 2 shows
		// only like, and 4 hides the title bar and shows ll_back. A missing type reads as 0, which
		// changes nothing.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		content = bundle.getString("content");
		picurl = bundle.getString("picurl");
		materialId = bundle.getString("materialId");
		mLink = bundle.getString("link");
		type = bundle.getInt("type");
		is_liked = bundle.getBoolean("is_liked");
		Utils.LogLock("materialId--" + materialId);

		if (type == 1) {
			iv_laud.setVisibility(View.VISIBLE);
			tv_share.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			iv_laud.setVisibility(View.VISIBLE);
		}
		if (is_liked) {
			iv_laud.setImageResource(R.drawable.lauded);
		}
		if (type == 4) {
			golden_eggs_title.setVisibility(View.GONE);
			ll_back.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {

		// The WebView goes back in its history only when the current URL is neither the starting
		// link nor an "html/act0514" page. For example, after going from link A to page B, back
		// returns to A, and back on A finishes the activity.
		if (webViewX5 != null && webViewX5.canGoBack()) {
			if (!webViewX5.getUrl().equals(mLink)) {
				// 页面地址含 html/act0514 时不返回上一页面，直接关闭
				if (!webViewX5.getUrl().contains("html/act0514"))
					webViewX5.goBack();
				else
					finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// iv_share has no break and falls through to share_iv, so both icons share the same
			// title, link, content and picture.
			case R.id.iv_share:
				// 分享
			case R.id.share_iv:
				Utils.share(context, title, mLink, content, picurl);
				break;
			case R.id.back_iv:
			// Both back icons go through onBackPressed so they follow the same history rules as
			// the hardware key.
			case R.id.left_back_btn:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (webViewX5 != null) {
			// Loading about:blank before destroy stops the current page's content before the view
			// is torn down.
			webViewX5.loadUrl("about:blank");
			webViewX5.destroy();
		}
		super.onDestroy();
	}

}

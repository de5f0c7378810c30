/*
 * Shows a shop web page inside an X5 WebView, with its own title bar and back buttons. initView
 * sets up the WebView and a WebViewClient, then loads the page address stored in mLink. The client
 * hands WeChat and Alipay links to outside apps and records every link. It also keeps the title
 * text and the in-page back button in step with the page. onBackPressed steps back through the
 * WebView history and returns true when it did, so a caller can tell whether the back press was
 * used.
 */
package com.elrelor.zhudou.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class MallFragment extends BackHandledFragment implements View.OnClickListener{
	public Context context;
	public static final String TAG = "MallFragment";
	private View view;
	private WebView webViewX5;
	private int bmpW;// 游标宽度
	private int offset;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int position_one; //所得焦点第一屏的位置
	private TranslateAnimation animation;
	private TextView center_title_text;
	private TextView taozhuangTextView;
	private TextView yanshengpinTextView;
	private ImageView iv_cursor;
	private ImageView back_iv;
	private ImageView share_iv;
	private ImageView left_back_btn;
	private ImageView progressBar;
	private ArrayList<Fragment> fragmentArrayList;
	private int width;
	private  int currentTabIndex;
	private int index;
	private Fragment[] fragments;
	private YanShengPinFragment yanShengPinFragment;
	private TaoZhuangFragment taozhuangFragment;
	private FragmentManager fragmentManager;
	private ImageView tv_share;
	private int screenW;
	private Handler handler = new Handler();
	/**
	 * The home page address; the page callbacks compare URLs against it to hide or show the left
	 * back button.
	 */
	private String mLink = "";
	/**
	 * Both lists receive every URL that passes through shouldOverrideUrlLoading, plus the entries
	 * added in initView.
	 */
	private ArrayList<String> loadHistoryUrls =new ArrayList<String>();
	private ArrayList<String> loadUrls =new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_webview_x5, container,false);
		// context is assigned before initView, because the progress-image calls in initView and
		// the page callbacks use it.
		context = getActivity();
		initView();
		return view;
	}

	private void initView() {
		center_title_text = (TextView) view.findViewById(R.id.center_title_text);
		left_back_btn = (ImageView) view.findViewById(R.id.left_back_btn);
		// Hidden at start; onPageFinished shows it once the page shown is not the home page.
		left_back_btn.setVisibility(View.GONE);
		back_iv = (ImageView) view.findViewById(R.id.back_iv);
		progressBar = (ImageView) view.findViewById(R.id.progressBar);
		back_iv.setOnClickListener(this);
		left_back_btn.setOnClickListener(this);
		center_title_text.setText("竹兜专区");
		webViewX5 = (WebView) view.findViewById(R.id.webview_x5);
		WebSettings wSet = webViewX5.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wSet.setAllowFileAccess(true);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wSet.setSupportZoom(false);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setSupportMultipleWindows(false);
		wSet.setAppCacheEnabled(true);
		wSet.setDomStorageEnabled(true);
		wSet.setGeolocationEnabled(true);
		wSet.setAppCacheMaxSize(Long.MAX_VALUE);

		webViewX5.getView().setClickable(true);
		WebView.setWebContentsDebuggingEnabled(true);
		webViewX5.setWebChromeClient(new WebChromeClient());
		webViewX5.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs are recorded before the scheme check, so app links are logged too.
				loadHistoryUrls.add(url);
				loadUrls.add(url);
				LogUtils.d("*******************"+url.toString());
				if (url.toString().startsWith("weixin://") || url.toString().startsWith("alipays://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url.toString()));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtils.d("no app to open " + url);
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				// Starting to load the home page again hides the left back button before the page
				// finishes.
				if(url.equals(mLink)){
					left_back_btn.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Utils.dismissDialog(context, progressBar);
				String title = view.getTitle();
				// The page title replaces the "竹兜专区" text only when it is non-empty.
				if(!TextUtils.isEmpty(title)){
					center_title_text.setText(title);
				}
				if(!webViewX5.getUrl().equals(mLink)){
					left_back_btn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.dismissDialog(context, progressBar);
			}
		});
		loadHistoryUrls.add(mLink);
		loadUrls.add(mLink);
		// Set just before loading so the page callbacks can tell the home page from pages reached
		// from it.
		mLink ="https://shop.example/v2/showcase/tag?alias=example";
		// Shown here and dismissed by onPageFinished or onReceivedError.
		Utils.showDialog(context, progressBar);
		webViewX5.loadUrl(mLink);
	}
	/**
	 * Sets the cursor to width W and height 8 with W-wide side margins, so W = 100 takes 300 units
	 * of row width.
	 */
	private void setBmpW(ImageView mCursor2 , int W) {
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(W , 8);
		linearParams.setMargins(W, 0, W, 0);
		mCursor2.setLayoutParams(linearParams);
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Both back views share onBackPressed; the result is ignored, so on the first history
		// entry a tap does nothing.
		if (i == R.id.back_iv || i == R.id.left_back_btn) {
			onBackPressed();
		} 
	}

	@Override
	public boolean onBackPressed() {
		// Returns true after one step back in WebView history; false means there is no history
		// left and the press was not used.
		if (webViewX5.canGoBack()) {
			webViewX5.goBack();
			LogUtils.d("***********33333********"+webViewX5.getUrl());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows an about page in a WebView, with a cart badge and a cart button in the header. When there
 * is no network, or the main page fails to load, the page is hidden and a tappable retry image is
 * shown instead. A spinner from Utils.showDialog is shown before each load and is dismissed when
 * the page finishes or the main page fails. The badge count is read from ZhuDouDB1 on resume,
 * after a login result and on each SHOPCARRECEIVER broadcast. The inner receiver is registered in
 * onCreateView and unregistered in onDestroy. Tapping the cart opens ShopCarActivity when a login
 * token exists; otherwise it starts Login_Activity for a result.
 */
package com.elrelor.zhudou.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.ShopCarActivity;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

/**
 * 关于页面的Fragment
 *
 */
public class AboutFragment extends Fragment {
	private String tag="AboutFragment";
	private ShopCarReciver shopCarReciver;
	private WebView webview;
	private ImageView iv_net;
	private TextView tv_shopcar_num;
	private RelativeLayout rl_shopcar;
	private Context mContext;
	private ImageView progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		Log.e("test", "onCreateView------");

		// The host activity is used for registering the receiver, the Utils calls and the database
		// lookups.
		mContext = getActivity();

		webview = (WebView) view.findViewById(R.id.webView);
		iv_net = (ImageView) view.findViewById(R.id.iv_net);
		progressBar = (ImageView) view.findViewById(R.id.progressBar);
		tv_shopcar_num= (TextView) view.findViewById(R.id.m_list_num);
		rl_shopcar= (RelativeLayout) view.findViewById(R.id.rl_shopcar);
		// If this fragment's view is created again, the previous receiver is dropped before a new
		// one is registered, so one broadcast updates the badge only once.
		if(shopCarReciver!=null){
			mContext.unregisterReceiver(shopCarReciver);
		}
		shopCarReciver=new ShopCarReciver();
		IntentFilter filter =new IntentFilter(SvrInfo.SHOPCARRECEIVER);
		// Registered here; a receiver from an earlier view is unregistered above and the last one
		// in onDestroy. Each SHOPCARRECEIVER broadcast refreshes the cart badge.
		mContext.registerReceiver(shopCarReciver, filter);
		// A tap only does something when the network is available: it swaps the page back in,
		// shows the spinner and reloads.
		iv_net.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_net.setVisibility(View.GONE);
					webview.setVisibility(View.VISIBLE);
					Utils.showDialog(mContext, progressBar);
					webview.loadUrl("http://api.app.example/html/about");
				}
			}
		});
		webview.getSettings().setSupportZoom(false);//不支持缩放
		webview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		webview.getSettings().setUseWideViewPort(true);//使用宽视口
		webview.loadUrl("http://api.app.example/html/about");
		WebSettings webSettings = webview.getSettings();
		//开启JS(JavaScript)支持。
		webSettings.setJavaScriptEnabled(true);
		//设置是否不显示网络图片。如果设置为true，则不显示。为false，则显示
		webSettings.setBlockNetworkImage(false);
		//启用了DOM store API功能。
		webSettings.setDomStorageEnabled(true);
		//启用数据库存储API功能。
		webSettings.setDatabaseEnabled(true);
		//设置此应用程序中数据库的存储文件的路径。
		webSettings.setDatabasePath(mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
		//启用数据库存储API功能。
		webSettings.setDatabaseEnabled(true);
		//设置数据库存储文件的路径。
		webSettings.setDatabasePath(mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		
		
		//关闭文件协议支持。
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
			
		// Online, the page is shown with normal caching. Offline, a cached copy may be used, but
		// the page stays hidden behind the retry image until a tap.
		if(Utils.isNetworkAvailable(mContext)){
			iv_net.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			Utils.showDialog(mContext, progressBar);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			iv_net.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		
		webview.setWebViewClient(new WebViewClient() {
        	
			  /**
	            * 支持webview内部跳转
	            */
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	               // A null URL gives a null scheme, which matches neither test. Because this
	               // always returns true, the WebView never navigates by itself: http and https
	               // links reload in this view, and any other scheme is ignored.
	               String scheme = url == null ? null : Uri.parse(url).getScheme();
	               if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
	                   view.loadUrl(url);
	               }
	               return true;
	           }
	           /**
	            * 每次加载页面都会调用这方法
	            */
	           public void onPageStarted(final WebView view, String url,
	                   Bitmap favicon) {
	               super.onPageStarted(view, url, favicon);
	           }
	           /**
	            * 每次加载资源加载都会调用这个方法
	            */
	           public void onLoadResource(WebView view, String url) {
	               super.onLoadResource(view, url);
	           }
	           /**
	            * 在页面加载完成时执行这个方法
	            */
	           public void onPageFinished(WebView view, String url) {
	               super.onPageFinished(view, url);
	               // This pairs with the showDialog calls in onCreateView and in the retry tap.
	               Utils.dismissDialog(mContext, progressBar);
	           }
  		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This callback and the error accessors exist from API 23. The callback also fires for
			// failed subresources; only a failed page swaps the page for the retry image.
			if (Build.VERSION.SDK_INT >= 23) {
				Log.e("test","加载失败-error---"+error.getErrorCode()+",描述---"+error.getDescription().toString());
			}
			if (!request.isForMainFrame()) {
				return;
			}
			Utils.dismissDialog(mContext, progressBar);
			iv_net.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
        	
		});
		
		rl_shopcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty token means logged out, so login is started for a result instead of
				// opening the cart.
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
					tologin();
				}else{
					startActivity(new Intent(mContext, ShopCarActivity.class));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Badge visibility follows the login token each time the fragment resumes, and the count
		// is reloaded from the database.
		if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
			tv_shopcar_num.setVisibility(View.GONE);
		}else{
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(shopCarReciver);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Login_Activity's own result code counts as a successful login. Any other result,
		// such as backing out, hides the badge.
		if (resultCode==Login_Activity.resultCode) {
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}else{
			tv_shopcar_num.setVisibility(View.GONE);
		}
	}
	
	//去登陆
			private void tologin(){
				Intent intent = new Intent(mContext,
						Login_Activity.class);
				intent.putExtra("tag", tag);
				// Because the fragment starts the activity, the result comes back to this
				// fragment's onActivityResult.
				startActivityForResult(intent, Login_Activity.requestCode);
			}
			
			private void setShopCarNum() {
				// A count of 99 or more shows "99+" in a smaller size. For example, 120 gives
				// "99+" at size 9, and 5 gives "5" at size 12.
				if (ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext)>=99) {
					tv_shopcar_num.setTextSize(9);
					tv_shopcar_num.setText("99+");
				}else{
					tv_shopcar_num.setTextSize(12);
					tv_shopcar_num.setText(""+ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext));
				}
			}
			
			//购物车数量更新动态的广播
			class ShopCarReciver extends BroadcastReceiver{

				@Override
				public void onReceive(Context context, Intent intent) {
					// A broadcast only updates the text and leaves visibility alone, so a badge
					// hidden while logged out stays hidden.
					setShopCarNum();
				}
				
			}

}

/*
 * Shows one web page in a bridge WebView and links the page's script to native screens. The page
 * is loaded by POSTing the login token to the link from the intent extras. The extras also set the
 * title, a material id and a type that chooses which like, share and back controls appear. Script
 * calls to the "zhudou" handler open login, recording, sharing or goods detail screens, or return
 * user info. The last bridge callback is kept so that later broadcasts on "com.example.corn" can
 * send recording results or a share notice back to the page.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ParseGoodsDetail;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Webview_eggs extends Activity implements OnClickListener {

    private Context mContext;
    /**
     * Callback from the most recent "zhudou" bridge call, replaced on every call. It is null until
     * the page has called the bridge once, so broadcast replies always go to whichever call came
     * last.
     */
    private CallBackFunction callBackFunction;
    private BridgeWebView webview;
    private ImageView progressBar;
    /**
     * Start URL from the extras, which isTrustedPage also uses as the host to compare against.
     * pageUrl below is refreshed on every onPageStarted and stays null until the first page
     * starts.
     */
    private String mLink;
    private String pageUrl;
    private String materialId;
    private ImageView iv_laud;
    private ImageView tv_share;
    private ImageView left_back_btn;
    private TextView center_title_text;
    private RelativeLayout golden_eggs_title;
    private ImageView iv_net;
    /**
     * Single-Uri callback stored by the openFileChooser overloads. uploadMessageAboveL holds the
     * array callback from onShowFileChooser. Each one is cleared once its result has been
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the picker; onActivityResult handles only results carrying this code.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Read in getdata. A type of 1 shows like and share, 2 shows like only, and 4 hides the title
     * bar and shows ll_back. Any other value keeps the layout's defaults.
     */
    private int type;
    private String content;
    private String title;
    private String picurl;
    private boolean is_liked;
    private LinearLayout ll_share;
    private ImageView back_iv;
    private ImageView share_iv;
    private LinearLayout ll_back;

    /**
     * Receives like results posted by RequestService.lauderge. The Handler is built during
     * activity construction, so messages are handled on that thread's looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sets the liked icon and sends two "com.example.corn" broadcasts. This activity's
                // own receiver also gets them but ignores both action extras.
                case 1100:
                    Utils.ShowToast(mContext, "点赞成功");
                    iv_laud.setImageResource(R.drawable.lauded);
                    Intent intent = new Intent();
                    intent.setAction("com.example.corn");
                    intent.putExtra("action", "updatelaud");
                    mContext.sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction("com.example.corn");
                    intent2.putExtra("action", "jihuomajihuoupdaate");

                    mContext.sendBroadcast(intent2);
                    break;
                // Same icon change, but only the "updatelaud" broadcast is sent, so listeners
                // refresh their like state without the second update.
                case 1200:
                    Utils.ShowToast(mContext, "您已经赞过了!");
                    iv_laud.setImageResource(R.drawable.lauded);
                    Intent intent1 = new Intent();
                    intent1.setAction("com.example.corn");
                    intent1.putExtra("action", "updatelaud");
                    mContext.sendBroadcast(intent1);
                    break;
                // Shows a toast only; the icon and broadcasts are left unchanged.
                case 1300:
                    Utils.ShowToast(mContext, "点赞失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Utils.settitle_normal(Activity_Webview_eggs.this);
        setContentView(R.layout.activity_webview);

        // The views must be found before getdata runs, because getdata sets their visibility.
        center_title_text = (TextView) findViewById(R.id.center_title_text);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        iv_net = (ImageView) findViewById(R.id.iv_net);
        tv_share = (ImageView) findViewById(R.id.iv_share);
        left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        webview = (BridgeWebView) findViewById(R.id.webview_egg_block);
        iv_laud = (ImageView) findViewById(R.id.iv_laud);
        golden_eggs_title = (RelativeLayout) findViewById(R.id.golden_eggs_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        share_iv = (ImageView) findViewById(R.id.share_iv);

        // No cache plus a cleared cache means every load, including retries, is fetched from the
        // network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.clearCache(true);
        // iv_net is shown by onReceivedError. Clicking it repeats the onCreate load, but only
        // while a network is available.
        iv_net.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    Utils.showDialog(mContext, progressBar);
                    iv_net.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                    // The body is the single form field "token=<token>", sent with postUrl as a
                    // POST rather than a GET.
                    String string = "token=" + LoginStatus.getLoginStatus(mContext).getToken();
                    webview.postUrl(mLink, string.getBytes());
                    Utils.LogLock("网页的连接地址---------" + mLink);
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
            }
        });

        tv_share.setOnClickListener(this);
        iv_laud.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        back_iv.setOnClickListener(this);

        left_back_btn.setOnClickListener(this);
        // getdata must run before the title check because title comes from the extras. overrideweb
        // must run before postUrl so the clients are installed before the first load.
        getdata();
        overrideweb();
        if (Utils.isempty(title).booleanValue()) {
            center_title_text.setText("内容详情");
        } else {
            center_title_text.setText(title);
        }
        // Answers bridge calls from the page that name no registered handler.
        webview.setDefaultHandler(new DefaultHandler());
        // With no link the WebView stays blank and no progress dialog is shown.
        if (mLink != null && !TextUtils.isEmpty(mLink)) {
            Utils.showDialog(mContext, progressBar);
            String string = "token=" + LoginStatus.getLoginStatus(mContext).getToken();
            webview.postUrl(mLink, string.getBytes());
            Utils.LogLock("网页的连接地址---------" + mLink);
        }
        // Parses the data as JSON and picks a branch by substring match, tried in order: record,
        // shareTo, getUserInfo, jumpTo, product. An action containing two of these words takes the
        // earlier branch.
        webview.registerHandler("zhudou", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Utils.LogLock(data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String action = jsonObject.optString("action");
                    Utils.LogLock(data);
                    // With no token this opens login. Otherwise it opens Activity_Taleteling for
                    // this materialId. The analytics event is logged in both cases.
                    if (action.contains("record")) {
                        if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
                            Utils.intent2Class(mContext, com.elrelor.zhudou.activity.Login_Activity.class);
                        } else {
                            Intent tent = new Intent(Activity_Webview_eggs.this, Activity_Taleteling.class);
                            tent.putExtra("judgeAuthor", true);
                            tent.putExtra("activity_id", "" + materialId);
                            startActivity(tent);
                        }
                        MobclickAgent.onEvent(mContext, "recodestory");
                    } else if (action.contains("shareTo")) {
                        explandata(jsonObject);
                    } else if (action.contains("getUserInfo")) {
                        // Answers through the callback. The page gets the failure JSON when nobody
                        // is logged in or when the current page's host differs from mLink's host.
                        // Otherwise it gets the locally stored personal info.
                        if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()) || !isTrustedPage()) {
                            function.onCallBack(Buildinfofail());
                        } else {
                            ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
                            function.onCallBack(Buildinfo(zhuDouDB.GetPersonalInfo(mContext)));
                        }
                    } else if (action.contains("jumpTo")) {
                        //登录
                        Utils.intent2Class(mContext, com.elrelor.zhudou.activity.Login_Activity.class);
                    } else if (action.contains("product")) {
                        //到详情页面
                        ParseGoodsDetail parseGoodsDetail = new ParseGoodsDetail();
                        // Parse errors are printed and swallowed. The goods screen opens only if
                        // parsing produced a non-null struct.
                        try {
                            parseGoodsDetail.parseGoodsDetail(mContext, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (parseGoodsDetail.struct != null) {
                            Intent intent1 = new Intent(mContext, GoodsDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("goods", parseGoodsDetail.struct);
                            intent1.putExtras(bundle);
                            startActivity(intent1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept so MyBroadcastReceiver can answer the page later, for example after a
                // recording finishes.
                callBackFunction = function;
            }
        });
        // Registered here and unregistered in onDestroy. It handles only the "recodestorycomplete"
        // and "sharesucces" actions.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.corn");
        Utils.registerAppReceiver(this, broadcastReceiver, intentFilter);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Copies the launch extras into fields and sets control visibility from type and is_liked.
     * Missing keys give null strings, type 0 and is_liked false.
     */
    private void getdata() {
        // The launching intent must carry extras; getExtras returns null otherwise, and the first
        // getString would throw.
        Bundle extras = getIntent().getExtras();

        title = extras.getString("title");
        content = extras.getString("content");
        picurl = extras.getString("picurl");
        materialId = extras.getString("materialId");
        mLink = extras.getString("link");
        type = extras.getInt("type");
        is_liked = extras.getBoolean("is_liked");

        Utils.LogLock("materialId--" + materialId);

        // For example, type 2 with is_liked true shows only the like icon, already in its liked
        // state.
        if (type == 1) {//点赞+分享
            iv_laud.setVisibility(View.VISIBLE);
            tv_share.setVisibility(View.VISIBLE);
        } else if (type == 2) {//点赞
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


    /**
     * Installs the bridge WebViewClient, which tracks the page URL, ends the progress dialog,
     * shows the retry view and diverts one URL path, plus a WebChromeClient for confirm dialogs,
     * file picking and full-screen views.
     */
    public void overrideweb() {

        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded for isTrustedPage, which compares this URL's host with mLink's.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.dismissDialog(mContext, progressBar);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps the page for the retry image and hides like and share, whatever type was.
                // A later retry does not show them again.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Utils.dismissDialog(mContext, progressBar);
                iv_net.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                if (tv_share != null) {
                    tv_share.setVisibility(View.GONE);
                    iv_laud.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing this path opens Activity_X5Webview with the same extras, but
                // with link set to the clicked URL. Returning true stops this WebView from loading
                // it.
                if (url.contains("actives/content/100045")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, Activity_X5Webview.class);
                    intent.putExtra("materialId", materialId);
                    intent.putExtra("content", content);
                    intent.putExtra("title", title);
                    intent.putExtra("link", url);
                    intent.putExtra("picurl", picurl);
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                    return true;
                }
                // Any other URL goes to the bridge client, which also handles the bridge's own
                // message URLs.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            // Hold the full-screen view and its callback while it replaces the WebView. Both are
            // null when nothing is shown.
            private View myView = null;
            private WebChromeClient.CustomViewCallback myCallback = null;

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Every script confirm shows the fixed delete dialog and ignores the page's
                // message. Returning true makes the page wait until a button resolves result.
                exitAccoutn(mContext, result);
                return true;
            }

            // These overloads have no @Override. Each one stores the single-Uri callback and opens
            // the same picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises the callback will be called. onActivityResultAboveL
                // always calls it, passing null on cancel.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                Utils.LogLock("全屏播放");

                ll_back.setVisibility(View.GONE);

                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                long id = Thread.currentThread().getId();
                ViewGroup parent = (ViewGroup) webview.getParent();
                String name = parent.getClass().getName();
                parent.removeView(webview);
                parent.addView(view);

                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Utils.LogLock("隐藏全屏播放");
                ll_back.setVisibility(View.VISIBLE);

                long id = Thread.currentThread().getId();

                if (myView != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }
            }
        });
    }


    /**
     * Compares, ignoring case, mLink's host with the host of the current page (pageUrl, or mLink
     * itself before any page has started). For example, hosts "h.com" and "H.COM" match. A null
     * link, a null URL or a URL with no host gives false.
     */
    private boolean isTrustedPage() {
        String current = pageUrl != null ? pageUrl : mLink;
        if (mLink == null || current == null) return false;
        String host = Uri.parse(mLink).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Shows a two-button dialog. Each button resolves the JsResult once, with confirm or cancel,
     * and then dismisses the dialog.
     */
    private void exitAccoutn(Context context, final JsResult result) {
        final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View vl = inflater.inflate(R.layout.dialog_exitaccount, null);
        Button btn_sure = (Button) vl.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) vl.findViewById(R.id.btn_cancle);
        TextView tv_content = (TextView) vl.findViewById(R.id.content);
        tv_content.setText("确定删除吗?");
        Code_dialog.setContentView(vl);
        Code_dialog.show();
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result.cancel();
                Code_dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                result.confirm();
                Code_dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
            case R.id.share_iv:
                Utils.share(this, title, mLink, content, picurl);
                break;
            case R.id.iv_laud:
                // The outcome comes back asynchronously as a message to handler.
                RequestService.lauderge(this, handler, materialId);
                break;
            case R.id.left_back_btn:
            case R.id.back_iv:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, and then the receiver registered in onCreate is removed.
        super.onDestroy();
        Utils.destroyWebView(webview);
        unregisterReceiver(broadcastReceiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Senders must include an "action" extra, because equals is called on it directly.
            String action = intent.getStringExtra("action");

            // Turns the recorded story into JSON and sends it through the last bridge callback, so
            // the page must have called the bridge before this broadcast arrives.
            if (action.equals("recodestorycomplete")) {
                ZDStruct.ParentCCStruct story = (ZDStruct.ParentCCStruct) intent.getExtras().get("story");
                String s = Buildrecord(story);
                Utils.LogLock("收到了可以传给网页啦" + s);
                callBackFunction.onCallBack(s);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("name", story.goodName);
                MobclickAgent.onEvent(mContext, "recodestorysuccess",map);

            } else if (action.equals("sharesucces")) {
                if (callBackFunction != null) {
                    callBackFunction.onCallBack("分享成功");
                }
            }
        }
    }

    /**
     * Builds the recording reply. Here "code" is the string "1", while Buildinfo uses the number
     * 1, so the page sees different JSON types. A JSONException leaves a partly filled object that
     * is still returned.
     */
    public String Buildrecord(ZDStruct.ParentCCStruct story) {
        JSONObject jsonObject = new JSONObject();
        JSONObject infoObject = new JSONObject();
        try {
            jsonObject.put("code", "1");
            jsonObject.put("message", "录音成功");


            infoObject.put("id", story.materialId);
            infoObject.put("isLiked", story.isLike);
            infoObject.put("like_count", story.like_count);
            infoObject.put("media_path", story.filePath);
            infoObject.put("media_size", story.mSize);
            infoObject.put("media_time", story.mLength);
            infoObject.put("play_count", story.play_count);
            infoObject.put("story_status", story.state);
            infoObject.put("media_pic", story.media_pic);
            jsonObject.put("content", infoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fills the reply from the stored user record: birthday comes from kidAge and anchor_id from
     * userId. The token is read fresh from the login status.
     */
    public String Buildinfo(ZDStruct.UserInfoStruct userInfoStruct) {
        JSONObject jsonObject = new JSONObject();
        JSONObject infoObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("message", "获取用户信息成功");


            infoObject.put("account", userInfoStruct.account);
            infoObject.put("amount", userInfoStruct.amount);
            infoObject.put("anchor", userInfoStruct.anchor);
            infoObject.put("anchor_id", userInfoStruct.userId);
            infoObject.put("anchor_nick_name", userInfoStruct.parentnickname);
            infoObject.put("birthday", userInfoStruct.kidAge);
            infoObject.put("headPhoto", userInfoStruct.headPhoto);
            infoObject.put("kidGender", userInfoStruct.kidGender);
            infoObject.put("nickname", userInfoStruct.niceName);
            infoObject.put("points", userInfoStruct.points);
            infoObject.put("token", LoginStatus.getLoginStatus(mContext).getToken());
            jsonObject.put("content", infoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Failure reply with code 0 and an empty token, sent when getUserInfo is refused.
     */
    public String Buildinfofail() {
        JSONObject jsonObject = new JSONObject();
        JSONObject infoObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "获取用户信息失败");
            infoObject.put("token", "");
            jsonObject.put("content", infoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.LogLock(jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * optString returns an empty string for missing keys, so sharing still runs with the fixed
     * title and any fields the page supplied.
     */
    private void explandata(JSONObject jsonObject) {

        String string = jsonObject.optString("text");
        String image = jsonObject.optString("image");
        String url = jsonObject.optString("url");

        Utils.share(mContext, "示例应用", url, string, image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null when the picker was cancelled or returned no intent, and that null is still
            // delivered so the page can pick again.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // When both callbacks are set, the array callback takes the result and the single-Uri
            // callback is left set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Gives the page an array of picked URIs. Two clip items give a two-element array, but a
     * non-null data string then replaces it with a single URI. A cancel delivers null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when no earlier
        // page exists.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * 防止随着系统字体大小变化而变化
     */
    @Override
    public Resources getResources() {
        // Rebuilt on every call: the configuration is reset to defaults and applied before the
        // resources are returned.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}

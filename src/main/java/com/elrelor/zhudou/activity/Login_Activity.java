/*
 * Drives the sign-in screen: phone-and-password login, plus third-party OAuth login through
 * UMShareAPI, then records the session and leaves the screen. Password login starts in
 * ProcessCommitData. In test mode it calls loginmy directly; otherwise it runs login() on a worker
 * thread against a signed gateway, and a gateway failure posts 300 to handler, which retries
 * through loginmy's plain endpoint. Both paths post 100 with a result string to handler on the UI
 * thread, and success ends in ProcessSeccessFinish. OAuth login stores the open id in LoginStatus
 * and hands handler to RequestService.login_thread, while the shared loginmode field is saved so
 * the next visit shows the last third-party method.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.core.utils.MD5StringUtil;

public class Login_Activity extends Activity {
    private Context mContext;
//退出界面使用
    public static int requestCode=100;
    public static int resultCode=200;

    private TextView CenterTitle;
    private TextView FinishBtn;
    private TextView ForgetPwdBtn;
    private EditText LoginAccount;
    private EditText LoginPwd;
    private SharedPreferences mPrefs;
    private CheckBox checkBox;
    /**
     * Intent extra read in onCreate; any non-empty value makes a successful login return to the
     * caller with resultCode instead of opening the main screen.
     */
    private String tag;
    private LinearLayout checkboxLayout;
    private TextView checkboxTv;


    private TextView tv_qqlogin;
    private TextView tv_weixinlogin;
    private TextView tv_xinlanglogin;

    /**
     * Holds "qq", "weixin" or "weibo" after a third-party button, and "" after a password attempt.
     * It is saved under "loginmode" on success or on the finishlogin broadcast, and read back in
     * initView.
     */
    private String loginmode = "";


    /**
     * Obtained in weixinlogin, which initView calls, so it exists before any third-party button
     * can be pressed.
     */
    UMShareAPI mShareAPI;
    private MyBroadcastReceiver broadreceiver;

    /**
     * Set by the button pressed just before doOauthVerify.
     */
    SHARE_MEDIA platform = null;


    /**
     * 授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Utils.LogLock("授权成功");
            if (data != null) {
                String openId;

                if (platform.equals(SHARE_MEDIA.SINA)) {
                    openId = data.get("uid");
                } else {
                    openId = data.get("openid");
                }


                Log.e("test", "openid-----------" + openId);

                LoginStatus.getLoginStatus(mContext).setOpenId(openId);
                progressDialog = ProgressDialog.show(mContext, "", "正在登录...", true, true);
                RequestService.login_thread(mContext,handler,loginmode);


            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Only action code 2008 shows a toast; every error, including that one, is logged.
            if (action == 2008) {
                Utils.ShowToast(mContext, "未安装此应用");
            }
            Utils.LogLock("授权失败" + action + "------" + t.getMessage());


        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Log.e("test", "授权取消");
        }
    };

    /**
     * Shown before any network login starts, then dismissed from handler or from loginmy's
     * callbacks.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.login_layout);
        tag = getIntent().getStringExtra("tag");
        mContext = this;
        // "pref_login_flag" stores the token and the last loginmode. It must be opened before
        // initView, which reads loginmode from it.
        mPrefs = getSharedPreferences("pref_login_flag",
                Context.MODE_PRIVATE);

        initView();

        // Listens for the app-wide "com.example.corn" action; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.corn");
        broadreceiver = new MyBroadcastReceiver();
        Utils.registerAppReceiver(this, broadreceiver, filter);

    }

    /**
     * Lets other screens close this one through a broadcast while keeping the current loginmode.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "action" extra picks the command. Only "finishlogin" is acted on; others, such
            // as the "showtongbu" broadcast this screen sends itself, are ignored.
            String action = intent.getStringExtra("action");
            if (action.equals("finishlogin")) {
                // commit writes synchronously, so the mode is stored before the screen finishes.
                mPrefs.edit().putString("loginmode", loginmode).commit();
                finish();

            }
        }

    }

    public void initView() {
        CenterTitle = (TextView) findViewById(R.id.center_title_text);
        CenterTitle.setText("登录");
        LoginAccount = (EditText) this.findViewById(R.id.login_acount);
        LoginPwd = (EditText) this.findViewById(R.id.login_pwd);
        ForgetPwdBtn = (TextView) this.findViewById(R.id.login_forgetpwd_btn);
        FinishBtn = (TextView) this.findViewById(R.id.login_finish_btn);
        // Buttons share one listener class keyed by view id and are routed through ManageClick.
        ForgetPwdBtn.setOnClickListener(new MyOnClickListener(
                R.id.login_forgetpwd_btn));
        FinishBtn.setOnClickListener(new MyOnClickListener(
                R.id.login_finish_btn));
        ((TextView) findViewById(R.id.tv_kankan)).setOnClickListener(new MyOnClickListener(R.id.tv_kankan));


        tv_qqlogin = (TextView) findViewById(R.id.tv_qqlogin);
        tv_weixinlogin = (TextView) findViewById(R.id.tv_weixinlogin);
        tv_xinlanglogin = (TextView) findViewById(R.id.tv_xinlanglogin);

        checkBox = (CheckBox) findViewById(R.id.login_checkbox);
        checkboxTv = (TextView) findViewById(R.id.login_checkbox_tv);
        checkboxLayout = (LinearLayout) findViewById(R.id.login_checkbox_layout);

        // The stored mode decides which of the three third-party hint labels is visible. An empty
        // or unknown value hides all three, as after a password login that saved "".
        loginmode = mPrefs.getString("loginmode", loginmode);
        if (loginmode.equals("qq")) {
            tv_qqlogin.setVisibility(View.VISIBLE);
            tv_weixinlogin.setVisibility(View.GONE);
            tv_xinlanglogin.setVisibility(View.GONE);
        } else if (loginmode.equals("weixin")) {
            tv_qqlogin.setVisibility(View.GONE);
            tv_weixinlogin.setVisibility(View.VISIBLE);
            tv_xinlanglogin.setVisibility(View.GONE);
        } else if (loginmode.equals("weibo")) {
            tv_qqlogin.setVisibility(View.GONE);
            tv_weixinlogin.setVisibility(View.GONE);
            tv_xinlanglogin.setVisibility(View.VISIBLE);
        } else {
            tv_qqlogin.setVisibility(View.GONE);
            tv_weixinlogin.setVisibility(View.GONE);
            tv_xinlanglogin.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.login_for_guest))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.intent2Class(mContext, Regist_Activity.class);
                    }
                });

        // Both calls rely on the views found above, so they must stay after the findViewById
        // lookups.
        onSettingStyle();
        weixinlogin();


    }

    /**
     * Wires all three third-party buttons. Each click sets loginmode, platform and the LoginStatus
     * type ("2" WeChat, "3" Weibo, "1" QQ) before starting OAuth, so umAuthListener and later
     * ProcessSeccessFinish see the mode of the button pressed last.
     */
    private void weixinlogin() {

        mShareAPI = UMShareAPI.get(mContext);

        findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginmode = "weixin";
                platform = SHARE_MEDIA.WEIXIN;
                LoginStatus.getLoginStatus(mContext).setType("2");
                mShareAPI.doOauthVerify(Login_Activity.this, platform, umAuthListener);

            }
        });

        findViewById(R.id.btn_xinlang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loginmode = "weibo";
                platform = SHARE_MEDIA.SINA;
                LoginStatus.getLoginStatus(mContext).setType("3");
                mShareAPI.doOauthVerify(Login_Activity.this, platform, umAuthListener);


            }
        });

        findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loginmode = "qq";
                platform = SHARE_MEDIA.QQ;
                LoginStatus.getLoginStatus(mContext).setType("1");
                mShareAPI.doOauthVerify(Login_Activity.this, platform, umAuthListener);




            }
        });


    }

    /**
     * Stores the view id given at construction and hands it to ManageClick, so one class serves
     * several buttons.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int mtype = 0;

        public MyOnClickListener(int type) {
            this.mtype = type;
        }

        @Override
        public void onClick(View v) {

            ManageClick(mtype);
        }

    }

    /**
     * Dispatches on the view id stored by MyOnClickListener. Forgot-password opens
     * ForgetPwd_Activity with type 1, finish submits the form, and tv_kankan opens the main screen
     * and closes this one without logging in.
     */
    private void ManageClick(int type) {
        switch (type) {
            case R.id.login_forgetpwd_btn:
                Intent intent = new Intent(mContext,
                        ForgetPwd_Activity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_finish_btn:
                ProcessCommitData();
                break;

            case R.id.tv_kankan:

                Utils.intent2Class(mContext, MainFragment.class);
                finish();

                break;
            case R.id.login_for_guest:
                Utils.intent2Class(mContext, Regist_Activity.class);

            default:
                break;
        }
    }

    /**
     * Checks run in this order: account non-empty (the literal "null" also counts as empty), valid
     * phone number, non-empty password, agreement checked, network available. The first failing
     * check shows a toast or shakes the agreement row and stops. For example, an account of ""
     * skips the whole block and reaches the empty-account toast at the end.
     */
    public void ProcessCommitData() {
        String account = LoginAccount.getText().toString().trim();
        String pwd = LoginPwd.getText().toString().trim();
        if (account != null && !account.equals("") && !account.equals("null")) {
            if (!Utils.IsCorrectNumPhone(account)) {
                Utils.ShowToast(mContext, "手机号输入不正确");
                return;
            }

            if (pwd != null && !pwd.equals("") && !pwd.equals("null")) {
                if(checkBox.isChecked()){
                    // Clearing loginmode marks this as a password login, so success saves "" and
                    // initView hides all third-party labels next time.
                    loginmode = "";
                    if (Utils.isNetworkAvailable(mContext)) {
                        progressDialog = ProgressDialog.show(mContext, "", "正在登录...", true, true);
                        // Test mode goes straight to the plain endpoint. Otherwise login() runs on
                        // a new thread because it performs a blocking HTTP call.
                        if (SvrInfo.istest) {
                            loginmy(mContext);
                        }else {
                            new Thread(networkTask).start();
                        }
                    } else Utils.ShowToast(mContext, "没有可用网络！");
                }else{
                    // With the agreement unchecked no request is made; only the row shakes.
                    checkboxLayout.startAnimation(shakeAnimation(5));
                }

                return;
            } else {
                Utils.ShowToast(mContext, "密码不能为空！");
                return;
            }
        }

        Utils.ShowToast(mContext, "账号不能为空！");
        return;

    }

    /**
     * 生成一个平移震动的动画
     *
     * @param counts
     *          震动次数
     */
    private Animation shakeAnimation(int counts) {
        // Moves the view from 0 to 10 px along x, and CycleInterpolator repeats the motion counts
        // times within 800 ms. With counts 5 that gives five back-and-forth swings of 160 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(800);
        return translateAnimation;
    }

    /**
     * 设置 CheckBox 的内容
     * 登陆即代表同意服务使用协议和隐私政策
     */
    private void onSettingStyle(){

        // Cleared first because the text is built by appending, so a second call would otherwise
        // repeat it.
        checkboxTv.setText("");

        SpannableString s1 = new SpannableString("同意《");
        SpannableString s2 = new SpannableString("小苗育儿用户隐私政策");
        SpannableString s3 = new SpannableString("》和《");
        SpannableString s4 = new SpannableString("小苗育儿服务使用协议");
        SpannableString s5 = new SpannableString("》");

        // Parts two and four are clickable and open Activity_X5Webview with a page link, a title
        // and type 5. updateDrawState draws them white and underlined.
        s2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i =new Intent();
                i.setClass(getBaseContext(), Activity_X5Webview.class);
                i.putExtra("link", "https://kidsapp.example/app/agreement/privacy_policy.html");
                i.putExtra("title", "隐私政策");
                i.putExtra("type",5);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(true);
            }
        }, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        s4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i =new Intent();
                i.setClass(getBaseContext(), Activity_X5Webview.class);
                i.putExtra("link", "https://kidsapp.example/app/agreement/service_agreement.html");
                i.putExtra("title", "服务协议");
                i.putExtra("type",5);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(true);
            }
        }, 0, s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        checkboxTv.append(s1);
        checkboxTv.append(s2);
        checkboxTv.append(s3);
        checkboxTv.append(s4);
        checkboxTv.append(s5);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        checkboxTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Runs on the UI thread from handler once login has succeeded. It saves the token and mode and
     * starts three follow-up RequestService calls. With a tag it requests the address list, sets
     * resultCode and finishes back to the caller; without one it opens MainFragment and finishes.
     * The steps below still run, because finish only schedules the close.
     */
    public void ProcessSeccessFinish() {
        mPrefs.edit().putString("token", LoginStatus.getLoginStatus(mContext).getToken()).commit();//表示已登录过
        mPrefs.edit().putString("loginmode", loginmode).commit();
        RequestService.activity_reverse(mContext);
        RequestService.buySource(mContext);
        RequestService.getuserInfo(mContext);

        if (tag != null && !tag.equals("")) {
            RequestService.getAddresslist(mContext, handler);
            setResult(resultCode);
            finish();

        }else {
            Utils.intent2Class(mContext, MainFragment.class);
            finish();

        }

        // If music is playing, a control broadcast with the current position goes to the music
        // service action. Then "showtongbu" is sent to every "com.example.corn" receiver.
        if (MusicService.mediaPlayer != null) {
            if (MusicService.mediaPlayer.isPlaying()) {
                Intent intent = new Intent();
                intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                intent.putExtra("position", MusicService.current);
                intent.putExtra("control", 292);
                mContext.sendBroadcast(intent);
            }
        }

        Intent intent = new Intent();
        intent.setAction("com.example.corn");
        intent.putExtra("action", "showtongbu");
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计代码
        MobclickAgent.onResume(mContext);
        // Prefills from "login_account_pwd". A successful password login stores the account and
        // removes "pwd", so after one only the account comes back.
        final SharedPreferences sp = (SharedPreferences) mContext.getSharedPreferences("login_account_pwd",
                    MODE_PRIVATE);
        final String account = sp.getString("account", "");
        final String pwd = sp.getString("pwd", "");

        LoginAccount.setText(account);
        LoginPwd.setText(pwd);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计代码
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadreceiver);
        super.onDestroy();
    }


    /**
     * 阿里云 login
     * @throws Exception
     */
    public void login() throws Exception{

        // Runs on the networkTask worker thread. It builds form fields ver, os "1", usr and a
        // derived pwd, signs the request with Constant.APP_KEY, Constant.APP_SECRET and the custom
        // header prefixes, and posts it. Any exception from the post sends 300, so handler falls
        // back to loginmy.
        Map<String, String> formParams = new HashMap<String, String>();

        formParams.put("ver",Utils.getVersionName(mContext));
        formParams.put("os","1");
        formParams.put("usr", LoginAccount.getEditableText().toString().trim());
        // The typed password is never sent; its MD5 hex digest is. Java's % keeps the sign, hence
        // Math.abs: a hashCode of -7 gives -1, then 1, selecting characters 8–15 and 24–31, while
        // an even hashCode selects 0–7 and 16–23. The 16 chosen characters are followed by the
        // getCharAndNumr(4) string. The substrings need a digest of at least 32 characters.
        String pwd = MD5StringUtil.md5StringFor(LoginPwd.getEditableText().toString().trim());
        String st1,st2;
        int temp = Math.abs(pwd.hashCode()%2);
        if(temp == 0){
            st1 = pwd.substring(0, 8) + pwd.substring(16, 24);
            st2 = MD5StringUtil.getCharAndNumr(4);
        }
        else{
            st1 = pwd.substring(8, 16) + pwd.substring(24, 32);
            st2 = MD5StringUtil.getCharAndNumr(4);
        }

        formParams.put("pwd",st1 + st2);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.app.kidsapp.example");

        Request request = new Request(Method.POST_FORM, Constant.LOGIN, Constant.APP_KEY, Constant.APP_SECRET, 1000);
        request.setHeaders(headers);
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(formParams);

        try {
            HttpResponse response = HttpUtil.httpPost(request.getUrl(), request.getHeaders(),
                    request.getFormBody(), request.getAppKey(), request.getAppSecret(),
                    request.getTimeout(), request.getSignHeaderPrefixList());
            print(response);
        }catch (Exception e){
            e.printStackTrace();
            Utils.LogLock("既然网关超时，那就普通登录嘛---"+e.toString());
            handler.sendEmptyMessage(300);
        }

    }

    /**
     * Runs on the worker thread, so it reports only through handler. With status 200, code 1
     * stores the token via LoginStatus.setLogin and binds the account for push, 4003 becomes the
     * not-registered text, and any other code becomes the wrong-password text; each sends 100 with
     * that text. A non-200 status or unparseable JSON sends 300, which retries through loginmy.
     */
    private void print(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(readStreamAsStr(response.getEntity().getContent()));
                SvrInfo.SvrResultStruct s = SvrInfo.ProcessResultJsons(jsonObject);
                Utils.LogLock("登录成功---"+s.code);
                String str;
                if (s.code == 1) {
                    JSONObject json = new JSONObject(s.content);
                    String token = json.optString("token");
                    // Binds the trimmed account for push delivery; both callbacks only log.
                    PushServiceFactory.getCloudPushService().bindAccount(LoginAccount.getEditableText().toString().trim(), new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Utils.LogLock("阿里云账号绑定onSuccess---"+ s+"-----"+LoginAccount.getEditableText().toString());
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            Log.e("test", "阿里云账号绑定onFailed" + s + s1);
                        }
                    });
                    LoginStatus.getLoginStatus(mContext).setLogin(token);
                    str = "登录成功";
                }  else if (s.code == 4003){
                    str = "账户尚未注册";
                } else {
                    str = "密码错误，请重新输入";
                }

                // Posting through handler moves the result to the UI thread, where the dialog and
                // views may be touched.
                Message message = new Message();
                message.what = 100;
                message.obj = str;
                handler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(300);
            }

        }else{
            handler.sendEmptyMessage(300);
        }
    }

    /**
     * Copies the stream into memory through a 4096-byte buffer. flip after each read exposes the
     * filled bytes to write, and clear resets the buffer for the next read. Both channels are
     * closed even on failure, which also closes the wrapped streams. Decoding as UTF-8 happens
     * once at the end, so a multibyte character split across two reads stays intact.
     */
    public String readStreamAsStr(InputStream is) throws IOException {
        WritableByteChannel dest = null;
        ReadableByteChannel src = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        dest = Channels.newChannel(out);
        src = Channels.newChannel(is);
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        try {
            while (src.read(buffer) != -1) {
                ((Buffer) buffer).flip();
                dest.write(buffer);
                ((Buffer) buffer).clear();
            }
        } finally {
            src.close();
            dest.close();
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Exceptions escaping login() are only printed; login itself turns request failures into
     * message 300.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            try {

                login();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Created on the UI thread along with the activity, so handleMessage runs there. Message 100
     * carries the result string from print or loginmy, 200 finishes the login directly and
     * dismisses the dialog if one exists, and 300 falls back to loginmy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    progressDialog.dismiss();
                    String  str = (String) msg.obj;

                    // Success is recognised by comparing against the exact text set in print and
                    // loginmy, so those strings must stay identical.
                    if (str.equals("登录成功")){

                        SharedPreferences sp = (SharedPreferences) mContext.getSharedPreferences(
                                "login_account_pwd", MODE_PRIVATE);
                        sp.edit().putString("account",
                                LoginAccount.getEditableText().toString())
                                .commit();
                        // Only the account is kept; removing pwd stops onResume from refilling the
                        // password.
                        sp.edit().remove("pwd").commit();

                        ProcessSeccessFinish();
                    } else { //帐号，密码错误或者未注册
                        Utils.ShowToast(mContext, str);
                    }
                    break;

                case 200:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ProcessSeccessFinish();
                    break;
                case 300: //如果阿里云网关出现问题，使用以前的登录办法
                    // Because 300 arrives through handler, loginmy starts on the UI thread. The
                    // dialog shown in ProcessCommitData stays open until loginmy's callbacks
                    // dismiss it.
                    loginmy(mContext);
                    break;
                default:
                    break;

            }
        }

    };






    /**
     * One client serves every loginmy call; its onFinish cancels requests tied to the context.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();


    /**
     * 普通接口登录
     * @param mContext
     */
    public void loginmy(Context mContext){
        // Plain-endpoint login, used in test mode and as the gateway fallback. It starts from
        // ProcessHttpPostParams' common params, adds the same fields and password derivation as
        // login(), and posts to SvrInfo.LOGIN. The response is handled like print, except that a
        // JSON error shows a toast instead of retrying.
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("ver", Utils.getVersionName(mContext));
        params.put("os","1");
        params.put("usr", LoginAccount.getEditableText().toString().trim());
        // Same half-digest selection as in login(), so both endpoints receive the same form of
        // password.
        String pwd = MD5StringUtil.md5StringFor(LoginPwd.getEditableText().toString().trim());
        String st1,st2;
        int temp = Math.abs(pwd.hashCode()%2);
        if(temp == 0){
            st1 = pwd.substring(0, 8) + pwd.substring(16, 24);
            st2 = MD5StringUtil.getCharAndNumr(4);
        }
        else{
            st1 = pwd.substring(8, 16) + pwd.substring(24, 32);
            st2 = MD5StringUtil.getCharAndNumr(4);
        }

        params.put("pwd",st1 + st2);
        asyncHttpClient.post(null, SvrInfo.LOGIN,params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                Utils.LogLock("登录-------"+SvrInfo.LOGIN);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    SvrInfo.SvrResultStruct s=SvrInfo.ProcessResultJsons(jsonObject);
                    Utils.LogLock("登录成功---"+s.code);
                    String str;
                    if (s.code == 1) {
                        JSONObject json = new JSONObject(s.content);
                        String token = json.optString("token");
                        PushServiceFactory.getCloudPushService().bindAccount(LoginAccount.getEditableText().toString().trim(), new CommonCallback() {

                            @Override
                            public void onSuccess(String s) {
                                Utils.LogLock("阿里云账号绑定onSuccess---"+ s+"-----"+LoginAccount.getEditableText().toString());

                            }

                            @Override
                            public void onFailed(String s, String s1) {
                                Log.e("test", "阿里云账号绑定onFailed" + s + s1);
                            }
                        });
                        LoginStatus.getLoginStatus(mContext).setLogin(token);
                        str = "登录成功";
                    }  else if (s.code == 4003){
                        str = "账户尚未注册";
                    } else {
                        str = "密码错误，请重新输入";
                    }

                    Message message = new Message();
                    message.what = 100;
                    message.obj=str;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ShowToast(mContext, "登录失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

                // A failed request only closes the dialog; no message reaches handler, so the
                // screen stays as it was.
                progressDialog.dismiss();

            }




            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the dialog is always closed here.
                // On success, handler's case 100 calls dismiss again.
                progressDialog.dismiss();
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);

            }


        });
    }
}

/*
 * Runs a two-step phone registration screen. In step one the user enters a phone number, asks for
 * an SMS code and must tick the agreement box. The code button goes through
 * RequestService.checkUser, and handler case 100 then starts a 60-second countdown and calls
 * getcode. The finish button sends the code to identify_phonecode, and handler case 1000 stores vc
 * and switches to step two. Step two checks the password, then registers either through Regist on
 * a worker thread or through registe_test when SvrInfo.istest is set. Both paths end in
 * regist_result, which posts a what-300 message that the main-thread handler turns into a toast
 * or, on success, into the login screen.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class Regist_Activity extends Activity {

    private TextView CenterTitle;
    private ImageView TileLeftBtn;
    private Button RegistFinish;
    private EditText RegistAcount;
    private EditText RegistPwd;
    private EditText RegistCode;
    /**
     * Set by ProcessCommitData on the main thread, then read by Regist on a worker thread or by
     * registe_test.
     */
    private String mAcount;
    private String mPwd;
    private Context mContext;
    private Button Btn_code;
    /**
     * Filled from the Integer in a handler what-1000 message and sent as the "vc" form field. It
     * stays 0 until step one succeeds.
     */
    private int vc;
    private TextView tv_birthday;
    /**
     * The running countdown for the code button. It is replaced on each what-100 message and
     * cancelled on getcode failure and in onDestroy.
     */
    private TimeCount time;

    private LinearLayout ll_step1,ll_step2;
    private ImageView iv_eye,iv_step;
    /**
     * True while the password is shown in clear text. It starts false, which matches the
     * hidden-password input type.
     */
    private boolean iseye;

    /**
     * 1 means the phone and code page, 2 means the password page. Only handler case 1000 moves it
     * to 2, and ProcessCommitData branches on it.
     */
    private int register_step = 1;

    private CheckBox checkBox;
    private TextView checkboxTv;
    private LinearLayout checkboxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.register_layout);
        mContext = this;
        initView();
    }

    public void initView() {
        CenterTitle = ((TextView) findViewById(R.id.center_title_text));
        tv_birthday = ((TextView) findViewById(R.id.tv_birthday));
        TileLeftBtn = ((ImageView) findViewById(R.id.left_back_btn));
        TileLeftBtn.setVisibility(View.VISIBLE);
        CenterTitle.setText("注册账号");
        RegistAcount = ((EditText) findViewById(R.id.register_phone_text));
        RegistPwd = (EditText) findViewById(R.id.register_pwd_text);
        // Must run after RegistPwd is assigned, because the watcher is attached to that field.
        checkfeedlenght0();
        RegistCode = (EditText) findViewById(R.id.edt_code);
        // Must run after RegistCode is assigned, for the same reason.
        checkfeedlenght1();
        ll_step1= (LinearLayout) findViewById(R.id.ll_step1);
        ll_step2= (LinearLayout) findViewById(R.id.ll_step2);
        iv_eye= (ImageView) findViewById(R.id.iv_eye);
        iv_step= (ImageView) findViewById(R.id.iv_step);
        RegistFinish = (Button) findViewById(R.id.regist_finish_btn);
        Btn_code= (Button) findViewById(R.id.btn_code);
        TileLeftBtn.setOnClickListener(new MyOnClickListener(R.id.left_back_btn));
        RegistFinish.setOnClickListener(new MyOnClickListener(R.id.regist_finish_btn));
        Btn_code.setOnClickListener(new MyOnClickListener(R.id.btn_code));
        iv_eye.setOnClickListener(new MyOnClickListener(R.id.iv_eye));
        checkBox = (CheckBox) findViewById(R.id.regist_checkbox);
        checkboxTv = (TextView) findViewById(R.id.regist_checkbox_tv);
        checkboxLayout = (LinearLayout) findViewById(R.id.regist_checkbox_layout);

        // Needs checkboxTv to be found first, since it fills that view.
        onSettingStyle();

    }

    private void checkfeedlenght0() {
        RegistPwd
                .addTextChangedListener(new TextWatcher() {
                    // Holds the text as it was before the edit, so the length check in
                    // afterTextChanged is made against it.
                    private CharSequence temp;
                    private int editStart;
                    private int editEnd;

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        temp = s;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editStart = RegistPwd.getSelectionStart();
                        editEnd = RegistPwd.getSelectionEnd();
                        // Past 16 characters, it deletes the character just before the cursor,
                        // writes the text back and puts the cursor one step left. For example,
                        // with the cursor at 17 it deletes range 16 to 17 and places the cursor at
                        // 16. It also hides the keyboard.
                        if (temp.length() > 16) {
                            Utils.ShowToast(mContext, "你输入的字数已经超过了限制！");
                            s.delete(editStart - 1, editEnd);
                            int tempSelection = editStart - 1;
                            RegistPwd.setText(s);
                            RegistPwd.setSelection(tempSelection);
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(RegistPwd.getWindowToken(), 0);
                        }
                    }
                });
    }

    private void checkfeedlenght1() {
        RegistCode
                .addTextChangedListener(new TextWatcher() {
                    // Same trimming as the password watcher, but on the verification code field.
                    private CharSequence temp;
                    private int editStart;
                    private int editEnd;

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                        temp = s;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editStart = RegistCode.getSelectionStart();
                        editEnd = RegistCode.getSelectionEnd();
                        // The limit here is 6 characters; otherwise the steps match the password
                        // watcher.
                        if (temp.length() > 6) {
                            Utils.ShowToast(mContext, "你输入的字数已经超过了限制！");
                            s.delete(editStart - 1, editEnd);
                            int tempSelection = editStart - 1;
                            RegistCode.setText(s);
                            RegistCode.setSelection(tempSelection);
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(RegistCode.getWindowToken(), 0);
                        }
                    }
                });
    }

    /**
     * Moves the view between 0 and 10 pixels on the x axis. CycleInterpolator repeats that motion
     * CycleTimes times within 800 ms, so 5 cycles gives about 160 ms per swing.
     */
    private Animation shakeAnimation(int CycleTimes){
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(800);
        return translateAnimation;
    }

    /**
     * Builds the agreement label from five pieces. Only the second and fourth pieces get
     * ClickableSpans, and each one opens the web view activity with a link, a title and type 5.
     */
    private void onSettingStyle() {
        // Cleared first because the pieces are added with append.
        checkboxTv.setText("");
        //设置文字
        SpannableString text1 = new SpannableString("同意《");
        SpannableString text2 = new SpannableString("示例育儿用户隐私政策");
        SpannableString text3 = new SpannableString("》和《");
        SpannableString text4 = new SpannableString("示例育儿服务使用协议");
        SpannableString text5 = new SpannableString("》");

        //设置超链接文字可点击部分
        ClickableSpan click4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), Activity_X5Webview.class);
                intent.putExtra("link", "https://app.example/app/agreement/privacy_policy.html");
                intent.putExtra("title", "隐私政策");
                intent.putExtra("type", 5);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint p) {
                // Draws each link in the base green colour with an underline instead of the
                // default link style.
                p.setColor(getResources().getColor(R.color.base_green));
                p.setUnderlineText(true);
            }
        };
        ClickableSpan click5 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), Activity_X5Webview.class);
                intent.putExtra("link", "https://app.example/app/agreement/service_agreement.html");
                intent.putExtra("title", "服务协议");
                intent.putExtra("type", 5);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint p) {
                p.setColor(getResources().getColor(R.color.base_green));
                p.setUnderlineText(true);
            }
        };

        //绑定可点击部分
        text2.setSpan(click4, 0, text2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setSpan(click5, 0, text4.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkboxTv.append(text1);
        checkboxTv.append(text2);
        checkboxTv.append(text3);
        checkboxTv.append(text4);
        checkboxTv.append(text5);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans,
        // and the links would not respond.
        checkboxTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Drives the code button during the wait. Each tick disables it and shows the whole seconds
     * left; for example, 59999 ms shows "59秒". onFinish re-enables it with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
         }

        @Override
        public void onFinish() {
            Btn_code.setText("重新验证");
            Btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Btn_code.setClickable(false);
            Btn_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Receives the view id stored by MyOnClickListener and dispatches on it.
     */
    private void ManageClick(int flag) {
        switch (flag){
            case R.id.btn_code:
                // An empty value or the literal text "null" is rejected before the format check.
                if(RegistAcount.getText().toString().trim() ==null||RegistAcount.getText().toString().trim().equals("")||RegistAcount.getText().toString().trim().equals("null")){
                    Utils.ShowToast(mContext, "手机号不能为空！");
                    return;
                }
                if(!Utils.IsCorrectNumPhone(RegistAcount.getText().toString().trim())){
                    Utils.ShowToast(mContext, "手机号不正确，请重新输入");
                    return;
                }
                // Neither the countdown nor the SMS request starts here. Both start only when a
                // what-100 message reaches the handler.
                RequestService.checkUser(mContext, RegistAcount.getText().toString().trim(), handler, 2);
                break;
            case R.id.iv_eye:
                if (iseye) {
                    iseye = false;
                    iv_eye.setImageResource(R.drawable.register_eyeg);
                    // The input type has to combine the text class with a password variation;
                    // setting the variation alone would not mask or unmask the field.
                    RegistPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iseye = true;
                    iv_eye.setImageResource(R.drawable.register_eyek);
                    RegistPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.left_back_btn:
                this.finish();
                break;
            case R.id.regist_finish_btn:
                ProcessCommitData();
                break;
        }
    }

    /**
     * Validates the current step before sending anything. Any failed check shows a toast and
     * returns with no request made.
     */
    public void ProcessCommitData() {
        if(register_step == 1){
            mAcount = RegistAcount.getText().toString().trim();
            if (mAcount ==null||mAcount.equals("")||mAcount.equals("null")) {
                Utils.ShowToast(mContext, "手机号不能为空！");
                return;
            }
            if(!Utils.IsCorrectNumPhone(mAcount)){
                Utils.ShowToast(mContext,"手机号不正确！");
                return;
            }
            if(Utils.StringisNull(RegistCode.getEditableText().toString())){
                Utils.ShowToast(mContext,"验证码不能为空！");
                return;
            }
            // If the agreement is not ticked, the code is not sent and the agreement row shakes
            // instead.
            if(checkBox.isChecked()){
                RequestService.identify_phonecode(mContext,mAcount, RegistCode.getEditableText().toString(),handler);
            }else{
                checkboxLayout.startAnimation(shakeAnimation(5));//设置震动动画
            }
        }else if(register_step == 2){
            mPwd = RegistPwd.getText().toString().trim();
            if (mPwd==null||mPwd.equals("")||mPwd.equals("null")) {
                Utils.ShowToast(mContext, "密码不能为空！");
                return;
            }
            // Length is counted after trim, so surrounding spaces do not count toward the
            // 6-character minimum.
            if(mPwd.length() < 6){
                Utils.ShowToast(mContext, "密码至少为6位！");
                return;
            }
            if (Utils.isNetworkAvailable(mContext)) {
                if (SvrInfo.istest) {
                    registe_test();
                } else {
                    // Regist performs a blocking HTTP post, so it runs off the main thread and
                    // reports back only through handler messages.
                    new Thread(networkTask2).start();
                }
            } else {
                Utils.ShowToast(mContext, "没有可用网络！");
            }
        }

    }

    /**
     * Any exception from Regist is only printed, so the screen gets no message from this path.
     */
    Runnable networkTask2 = new Runnable() {
        @Override
        public void run() {
            try {
                Regist(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the form with version, os "1", account, vc and the URL-encoded account as "nice".
     * "pwd" is the MD5 text of the password followed by the result of getCharAndNumr(8). The
     * request is sent through HttpUtil with the app key, secret and signed-header prefixes. A 200
     * response is parsed and passed to regist_result. Any other status or exception posts what 300
     * with the data_fail string.
     */
    public void Regist(Context context) {
        Map map = new HashMap();
        map.put("ver", Utils.getVersionName(context));
        map.put("os", "1");
        map.put("account", mAcount);
        // The password has already passed the non-empty and length checks by the time this runs.
        map.put("pwd", MD5StringUtil.md5StringFor(mPwd)+MD5StringUtil.getCharAndNumr(8));
        map.put("vc", vc + "");
        try {
            map.put("nice", URLEncoder.encode(mAcount,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Host", "api.app.example");
        Request httpRequest = null;
        httpRequest = new Request(Method.POST_FORM, Constant.REGISETER , Constant.APP_KEY, Constant.APP_SECRET, 1000);
        httpRequest.setHeaders(headerMap);
        httpRequest.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        httpRequest.setFormBody(map);
        try {
            HttpResponse response = null;
            response = HttpUtil.httpPost(httpRequest.getUrl(), httpRequest.getHeaders(), httpRequest.getFormBody(), httpRequest.getAppKey(),
                    httpRequest.getAppSecret(), httpRequest.getTimeout(), httpRequest.getSignHeaderPrefixList());
            Log.e("test", "注册返回结果" + response.toString());
            if (response.getStatusLine().getStatusCode() == 200) {
                // Reads the whole body as UTF-8 and parses it as one JSON object. A parse failure
                // falls through to the catch below.
                JSONObject jsonObject = new JSONObject(readStreamAsStr(response.getEntity().getContent()));
                regist_result(jsonObject);
            } else {
                Message msg = new Message();
                msg.what = 300;
                msg.obj = context.getString(R.string.data_fail);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e("test", e.toString());
            Message msg = new Message();
            msg.what = 300;
            msg.obj = context.getString(R.string.data_fail);
            handler.sendMessage(msg);
        }
    }

    /**
     * Shared by registe_test and getcode. Their onFinish calls cancelRequests for the context,
     * which cancels every request this client holds for that context.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    private void registe_test() {
        // Starts from the common parameters and adds the same fields as Regist, apart from ver and
        // os, which are not added here.
        final RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("account", mAcount);
        params.put("pwd",  MD5StringUtil.md5StringFor(mPwd)+MD5StringUtil.getCharAndNumr(8));
        params.put("vc", vc + "");
        try {
            params.put("nice", URLEncoder.encode(mAcount,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(mContext, SvrInfo.REGISTETEST, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                Log.e("test", "注册" + SvrInfo.REGISTETEST);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("test", "注册" + s);
                // Invalid JSON in a 200 response is only printed, so the user sees no toast in
                // that case.
                if (i == 200) {
                    try {
                        regist_result(new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.ShowToast(mContext, "注册失败,请重试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Utils.ShowToast(mContext, "注册失败,请重试");
            }
        });
    }

    /**
     * Created on the main thread while the activity is built, so messages from Regist's worker
     * thread are handled on the UI thread. Only what 300 is posted in this class; the other cases
     * arrive through the handler given to RequestService.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    String resultString = (String) msg.obj;
                    // Only regist_result's code-1 text, "注册成功", holds this substring among the
                    // messages this class builds.
                    if (resultString.contains("成功")) {
                        Intent intent = new Intent(mContext, Login_Activity.class);
                        intent.putExtra("updatemainfragment", "updatemainfragment");
                        startActivity(intent);
                        Intent BroadTentent4 = new Intent();
                        BroadTentent4.setAction("com.example.corn");
                        BroadTentent4.putExtra("action", "loginfirst_finish");
                        mContext.sendBroadcast(BroadTentent4);

                        // Stores the new account and removes any saved password. Each change is
                        // committed separately.
                        SharedPreferences logins = mContext.getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE);
                        logins.edit().putString("account", RegistAcount.getText().toString().trim()).commit();
                        logins.edit().remove("pwd").commit();

                        finish();
                    }
                    // Shown on success too, after finish has been requested.
                    Utils.ShowToast(mContext, resultString);
                    break;
                case 100:
                    // The old timer is cancelled so two timers never drive the button at once.
                    if (time != null) time.cancel();
                    time = new TimeCount(60000, 1000);
                    time.start();
                    getcode(mContext,RegistAcount.getText().toString());
                    break;
                case 1000:
                        // msg.obj has to be an Integer here, or the cast throws.
                        vc = (Integer) msg.obj;
                        RegistFinish.setText("完成");
                        iv_step.setImageResource(R.drawable.forgetpsd_step2);
                        register_step = 2;
                        ll_step1.setVisibility(View.GONE);
                        ll_step2.setVisibility(View.VISIBLE);
                    break;
                case 200:
                    Utils.ShowToast(mContext, "您的手机号已经注册！");
                    break;
            }
        }
    };

    /**
     * Maps the server result code to a user message and always posts exactly one what-300 message.
     * For example, code 4005 posts "账号已经存在!", and any code not listed posts "操作失败". It is called
     * from a worker thread in Regist and from a callback in registe_test, and the handler brings
     * both onto the UI thread.
     */
    private void regist_result(JSONObject jo) {
        String result = null;
        SvrInfo.SvrResultStruct ToUserSvr = SvrInfo.ProcessResultJsons(jo);
        Log.e("test", "註冊" + jo.toString());
        if (ToUserSvr.code==1){
            result = "注册成功";
        }
        else if (ToUserSvr.code==4006){
            result = "验证码错误！";
        }
        else if (ToUserSvr.code==500){
            result = "服务器错误!";
        }
        else if (ToUserSvr.code==4005){
            result = "账号已经存在!";
        }
        else if (ToUserSvr.code==2){
            result = "尚未获取验证码";
        }
        else
        {
            result = "操作失败";
        }
        Message msg = new Message();
        msg.what = 300;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Requests the SMS code. getcode is called only from handler case 100 right after time is
     * created, so time is non-null in these callbacks.
     */
    public void getcode(final Context context, String mobile) {
        RequestParams params = ProcessHttpPostParams.ProcessParams(context);
        params.put("mobile", mobile);
        asyncHttpClient.post(context, SvrInfo.GETVERIFYCODE_API, params,
                new TextHttpResponseHandler() {
                    // -1 until a result arrives, 0 on any failure, 1 when the server returns code
                    // 1. onFinish resets the button only when it is 0.
                    private int flag = -1;


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        asyncHttpClient.cancelRequests(context, true);
                        if(flag == 0){
                            Utils.ShowToast(context, "获取验证码失败，请重试！");
                            time.cancel();
                            Btn_code.setText("重新验证");
                            Btn_code.setClickable(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String response) {
                        if (arg0 == 200) {
                            SvrInfo.SvrResultStruct ToUserSvr = null;
                            try {
                                // If parsing fails, ToUserSvr stays null and the request counts as
                                // failed.
                                ToUserSvr = SvrInfo.ProcessResultJsons(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (ToUserSvr==null) {
                                flag = 0;
                            }else if (ToUserSvr.code == 1) {
                                flag = 1;
                            }else {
                                flag = 0;
                                // The server's own message is shown here, and onFinish then shows
                                // a generic retry toast as well.
                                Utils.ShowToast(context, ToUserSvr.message);
                            }
                        } else {
                            // A non-200 success leaves flag at -1, so the button is reset here
                            // rather than in onFinish.
                            Utils.ShowToast(context, context.getString(R.string.data_fail));
                            time.cancel();
                            Btn_code.setText("重新验证");
                            Btn_code.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        Utils.LogLock(arg2);
                        // onFinish runs after this and resets the countdown button.
                        flag = 0;
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching the button after the activity
        // is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Copies the stream through channels with a 4096-byte buffer. flip readies each chunk for
     * writing and clear readies the buffer for the next read. Both channels are closed even on
     * error. The bytes are decoded only once at the end, so a UTF-8 character split across two
     * reads is still decoded correctly.
     */
    public String readStreamAsStr(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        WritableByteChannel outChannel = Channels.newChannel(bo);
        ReadableByteChannel inChannel = Channels.newChannel(is);
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        try {
            while (true) {
                int bytesRead = inChannel.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                buffer.flip();
                outChannel.write(buffer);
                buffer.clear();
            }
        } finally {
            inChannel.close();
            outChannel.close();
        }

        return new String(bo.toByteArray(), "UTF-8");
    }
    /**
     * Holds the clicked view's id and passes it to ManageClick, so all four buttons share one
     * switch.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int mtype;

        public MyOnClickListener(int flag)
        {
            mtype = flag;
        }

        @Override
        public void onClick(View v) {
            ManageClick(mtype);
        }
    }

}

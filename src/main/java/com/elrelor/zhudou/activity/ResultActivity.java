package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity implements View.OnClickListener {
    private Bundle bundle;
    private String resultString;
    private Button btn_login;
    private Button btn_cancle;
    private Button btn_sao;
    private TextView tv_fail;
    private TextView tv_word;
    private TextView tv_result;
    private ProgressDialog progressDialog;
    private TextView center_title_text;
    /**
     * Shared by captureCode and activate; each request's onFinish cancels every request tied to
     * the context it was given.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    private LinearLayout ll_container;

    // Message 100 switches the screen to the failed state with a rescan button
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                progressDialog.dismiss();
                btn_sao.setVisibility(View.VISIBLE);
                tv_fail.setVisibility(View.VISIBLE);
                tv_word.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);
                btn_cancle.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(ResultActivity.this);
        setContentView(R.layout.result);
        initView();
        mGetIntentData();
    }

    private void mGetIntentData() {
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        resultString = bundle.getString("resultString");
        Log.e("test", "扫描结果"+resultString);
        if (resultString.contains("zhudou://picturebook")) {
            progressDialog = ProgressDialog.show(ResultActivity.this, "", "正在激活...", true,
                    true);
            String reportId = resultString.substring(9, resultString.length());
            String[] a = reportId.split("/");
            if (a.length >= 3) {
                activate(ResultActivity.this, a[1], a[2]);
            } else {
                progressDialog.dismiss();
                tv_result.setText("扫码失败,请检查二维码是否匹配");
            }
            // Both picture-book outcomes hide the login container and buttons and show only the
            // single result text.
            ll_container.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
            center_title_text.setText("绘本添加");
        }else if(Utils.isNumber(resultString)){
            progressDialog = ProgressDialog.show(ResultActivity.this, "", "正在激活...", true,
                    true);
            ll_container.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
            // A numeric scan is sent whole as the id, with null for the code.
            activate(ResultActivity.this, resultString, null);
        } else if (resultString.contains("zhudou://")) {
            // TV login keeps the login and cancel buttons visible, and nothing is sent until
            // btn_login is pressed.
            center_title_text.setText("TV登录");
        } else {
            ll_container.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
            center_title_text.setText("扫码");
            tv_result.setText("扫码失败,请检查二维码是否匹配");
        }
    }

    private void initView() {
        center_title_text = (TextView) findViewById(R.id.center_title_text);
        ImageView btn = (ImageView) findViewById(R.id.left_back_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        btn_sao = (Button) findViewById(R.id.btn_sao);
        btn_login.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_sao.setOnClickListener(this);
        tv_fail = (TextView) findViewById(R.id.tv_fail);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_result = (TextView) findViewById(R.id.tv_result);
        ll_container=(LinearLayout)findViewById(R.id.ll_container);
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
            case R.id.btn_sao:
                Utils.intent2Class(ResultActivity.this, CaptureActivity.class);
                finish();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.left_back_btn:
                finish();
                break;
            // The dialog is created before the request starts so that the request callbacks have
            // one to dismiss.
            case R.id.btn_login:
                progressDialog = ProgressDialog.show(ResultActivity.this, "", "正在登录...", true,
                        true);
                captureCode(ResultActivity.this);
                break;
        }
    }

    /**
     * Sends the scanned TV-login token together with the user's login token. A reply with code 1
     * closes the screen, any other reply shows a retry toast, and a failed request is only logged.
     */
    public void captureCode(final Context mContext) {
        resultString=resultString.replace("zhudou://","");
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("tk", resultString);
        asyncHttpClient.post(mContext, SvrInfo.CAPTUREENCODE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Utils.LogLock("tv登录" + SvrInfo.CAPTUREENCODE);
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        progressDialog.dismiss();
                        Utils.LogLock("tv登录" + responseString);
                        SvrInfo.SvrResultStruct resultstruct;
                        // A non-200 status reaching onSuccess shows nothing to the user; onFinish
                        // still dismisses the dialog.
                        if (statusCode == 200) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(responseString);
                                resultstruct = SvrInfo
                                        .ProcessResultJsons(obj);
                            } catch (JSONException e) {
                                resultstruct = null;
                                e.printStackTrace();
                            }
                            if (resultstruct != null && resultstruct.code == 1) {
                                Utils.ShowToast(mContext, "登录成功!");
                                finish();
                            } else {
                                Utils.ShowToast(mContext, "登录失败，请重试!");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Utils.LogLock("tv登录"+responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                        // Once the response is handled, cancels any remaining requests started
                        // with this context.
                        asyncHttpClient.cancelRequests(mContext, true);
                    }
                });
    }

    /**
     * id is always sent. code is added only when Utils.isempty(code) is false; the numeric path
     * passes null for it.
     */
    public void activate(final Context mContext, String id,String code) {
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("id", id);
        if (!Utils.isempty(code)) {
            params.put("code", code);
        }
        asyncHttpClient.post(mContext, SvrInfo.ACTIVATE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("test", "激活" + SvrInfo.ACTIVATE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // Unlike captureCode, this onSuccess does not dismiss the progress dialog;
                        // onFinish does.
                        Log.e("test", "激活" + responseString);
                        SvrInfo.SvrResultStruct resultstruct;
                        if (statusCode == 200) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(responseString);
                                resultstruct = SvrInfo
                                        .ProcessResultJsons(obj);
                            } catch (JSONException e) {
                                resultstruct = null;
                                e.printStackTrace();
                            }
                            // Maps reply codes to outcomes. Code 1 shows the success dialog and
                            // keeps the screen open until that dialog is confirmed. Codes 0, 4201,
                            // 4202 and 4203 each get their own toast, and any other code or
                            // unparseable JSON gets the generic retry toast. Every case except 1
                            // closes the screen.
                            if (resultstruct == null) {
                                Utils.ShowToast(mContext, "激活失败，请重新扫码");
                                finish();
                            }else if (resultstruct.code == 1) {
                                codeDialog();
                            }else if(resultstruct.code==0){
                                Utils.ShowToast(mContext, "绘本激活码激活失败");
                                finish();
                            }else if(resultstruct.code==4201){
                                Utils.ShowToast(mContext, "绘本激活码不存在");
                                finish();
                            }else if(resultstruct.code==4202){
                                Utils.ShowToast(mContext, "绘本激活码已被使用");
                                finish();
                            }else if(resultstruct.code==4203){
                                Utils.ShowToast(mContext, "绘本激活码ID不匹配");
                                finish();
                            }else {
                                Utils.ShowToast(mContext, "激活失败，请重新扫码");
                                finish();
                            }
                        }else {
                            // A non-200 status reaching onSuccess is reported to the user as an
                            // unstable network.
                            Utils.ShowToast(mContext, "网络不稳定,请重新扫码");
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // A failed request with a network available shows a toast and closes the
                        // screen here. Without a network, the check in onFinish closes it.
                        Utils.LogLock(responseString);
                        if (Utils.isNetworkAvailable(mContext)) {
                            Utils.ShowToast(mContext, "激活失败，请重新扫码");
                            finish();
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                        asyncHttpClient.cancelRequests(mContext, true);
                        if (!Utils.isNetworkAvailable(mContext)) {
                            Utils.ShowToast(mContext,"没有可用网络,请连接网络重新扫码");
                            finish();
                        }
                    }
                });
    }
    /**
     * Shows the activation-success dialog with its cancel button hidden; confirming dismisses the
     * dialog and then closes the activity.
     */
    private void codeDialog(){
        final Dialog Code_dialog =new Dialog(this, R.style.custom_dialog);
        View viewforgetpwd= LayoutInflater.from(this).inflate(R.layout.dialog_source, null);
        TextView content=(TextView)viewforgetpwd.findViewById(R.id.content);
        content.setText("添加成功啦，快去查看吧");
        Button btn_sure=(Button)viewforgetpwd.findViewById(R.id.btn_sure);
        Button btn_cancle=(Button)viewforgetpwd.findViewById(R.id.btn_cancle);
        Code_dialog.setContentView(viewforgetpwd);
        Code_dialog.show();
        btn_cancle.setVisibility(View.GONE);
        btn_sure.setText("我知道了");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Code_dialog.dismiss();
                finish();
            }
        });
    }
}

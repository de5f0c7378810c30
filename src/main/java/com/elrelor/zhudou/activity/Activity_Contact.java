/*
 * Shows an article fetched from SvrInfo.ARTICLE_CONTENT with a fixed id, rendered as HTML, along
 * with the app's version name. initUi shows a loading indicator, fills in the version and sends
 * the request; the response's "content" field is itself a JSON string whose own "content" field
 * holds the HTML. When the device is offline or the request fails, iv_worknet is shown, and
 * tapping it repeats the request once a network is available.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Contact extends Activity implements View.OnClickListener{
    /**
     * An ImageView rather than a ProgressBar; Utils.showDialog and dismissDialog are the only code
     * that drives it.
     */
    private ImageView progressBar;
    /**
     * Container hidden as soon as a 200 reply arrives.
     */
    private LinearLayout ll_pr;
    private ImageView iv_worknet;
    private Context mContext;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    private TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_contact);
        initUi();
    }
    private void initUi() {
        TextView center_title_text=(TextView)findViewById(R.id.center_title_text);
        center_title_text.setText("关于我们");
        ImageView left_back_btn=(ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        ll_pr = (LinearLayout) findViewById(R.id.ll_pr);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        // The loading indicator is shown before any request and is dismissed on the offline path
        // below, on a non-200 reply or on a failed request.
        Utils.showDialog(mContext, progressBar);
        iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
        iv_worknet.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("版本号:"+Utils.getVersionName(mContext));
        // The request is sent before the network check, so the offline branch below only updates
        // the indicator and the placeholder.
        Free_List();
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.dismissDialog(mContext, progressBar);
            iv_worknet.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_btn:
            finish();
            break;
        case R.id.iv_worknet:
            // Without a network the tap does nothing, and the placeholder stays visible.
            if(Utils.isNetworkAvailable(mContext)){
                Utils.showDialog(mContext, progressBar);
                iv_worknet.setVisibility(View.GONE);
                Free_List();
            }
            break;
        }
    }

    private void Free_List() {
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        // The article id is fixed, and "nostyle" is sent as the string "true".
        params.put("id", "100148");
        params.put("nostyle", "true");
        asyncHttpClient.post(null, SvrInfo.ARTICLE_CONTENT, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String arg2) {
                if (statusCode == 200) {
                    try {
                        // ll_pr is hidden before parsing, so if parsing fails it stays hidden and
                        // tv_content keeps its previous text.
                        ll_pr.setVisibility(View.GONE);
                        JSONObject job = new JSONObject(arg2);
                        // Two-level parse. For a body {"content":"{\"content\":\"<p>hi</p>\"}"},
                        // the outer optString gives the inner JSON text and the second gives
                        // "<p>hi</p>". A missing field gives "", and building a JSONObject from ""
                        // throws the JSONException caught below.
                        String JSONObject = new JSONObject(job.optString("content")).optString("content");
                        tv_content.setText(Html.fromHtml(JSONObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.dismissDialog(mContext, progressBar);
                    iv_worknet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                Utils.LogLock(arg2);
                Utils.dismissDialog(mContext, progressBar);
                // Shows the retry placeholder whose click handler resends the request.
                iv_worknet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);
            }

        });
    }
}

/*
 * Shows the signed-in user's anchor verification state. On creation it posts the login token to
 * the identify-state endpoint. A JSON reply with code 1 carries a state: 0 marks the button as
 * pending, 1 closes this screen and opens the anchor center, and any other value offers a
 * resubmit. Any other code offers first-time verification. Failed requests, non-200 replies and
 * unparsable bodies are only logged, so the button keeps its layout text and gets no listener.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:主播认证
 */

public class Activity_Authoridentify extends Activity implements View.OnClickListener {

	private Context mContext;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before initUi runs, because identify_state builds the request params and
		// later intents from it.
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_authoridentify);
		initUi();
	}

	private void initUi() {
		TextView textview = (TextView) findViewById(R.id.center_title_text);
		textview.setText("主播认证");
		ImageView left_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		// btn must be assigned before identify_state starts the request, since every branch of the
		// reply writes to it.
		btn = (Button) findViewById(R.id.btn_state);
		identify_state();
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
		default:
			break;
		}
	}

	private void identify_state() {
		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		// The value returned by getToken() is sent as the token.
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		asyncHttpClient.post(null, SvrInfo.IDENTIFYSTATE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Utils.LogLock("主播信息" + responseString);
					}

					@Override
					public void onStart() {
						Utils.LogLock("主播信息" + SvrInfo.IDENTIFYSTATE);
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Utils.LogLock("主播信息" + responseString);
						if (statusCode == 200) {
							try {
								JSONObject mJsonObject = new JSONObject(responseString);
								// Only code 1 means "content" holds a verification record; any
								// other code is treated as never having applied.
								if (SvrInfo.ProcessResultJsons(mJsonObject).code == 1) {
									JSONObject mJsonObject2 = new JSONObject(
											mJsonObject.optString("content"));
									// optInt returns 0 when "state" is absent, so a content object
									// without a state shows as pending.
									int status = mJsonObject2.optInt("state");
									if (status == 0) {
										btn.setText("审核中");
										findViewById(R.id.tv_shenhe)
												.setVisibility(View.VISIBLE);
									} else if (status == 1) {
										// On approval this screen is closed before the anchor
										// center opens, so back navigation skips it.
										finish();
										Utils.intent2Class(mContext,
												Activity_Anchorcenter1.class);
									} else {
										btn.setText("未通过(重新提交)");
										findViewById(R.id.tv_weitongguo)
												.setVisibility(View.VISIBLE);
										btn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Utils.intent2Class(mContext,
														Activity_Identify.class);
												finish();
											}
										});
									}

								} else {
									btn.setText("主播认证");
									findViewById(R.id.tv_renzheng)
											.setVisibility(View.VISIBLE);
									btn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Utils.intent2Class(mContext,
													Activity_Identify.class);
											finish();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so this cancel runs once
						// per request either way.
						asyncHttpClient.cancelRequests(mContext, true);
					}
				});
	}
}

/*
 * Binds the current third-party login, taken from LoginStatus as openId and type, to the phone
 * number already stored for the user. The phone field is pre-filled and locked, so the user only
 * requests an SMS code and enters it. Requesting a code starts a 60-second TimeCount that keeps
 * the request button disabled; every failure path of getcode cancels it and re-enables the button.
 * On a result code of 1, bind_third closes the screen, broadcasts "bindthirdcount" with action
 * "binded" and clears RequestService's cache.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定
 */
public class Activity_BindCount extends Activity implements View.OnClickListener {

	private Context mContext;

	private EditText ForgetAccount;
	private EditText ForgetIdentifyCode;
	private TextView GetCodeBtn;
	private TextView FinishBtn;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Countdown from the last code request; replaced on each request, cancelled on failure and in
	 * onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_BindCount.this);
		setContentView(R.layout.activity_bindcount);
		initView();

	}

	public void initView() {
		TextView tv_center_title = (TextView) findViewById(R.id.center_title_text);
		ImageView back_img = (ImageView) findViewById(R.id.left_back_btn);
		back_img.setVisibility(View.VISIBLE);
		tv_center_title.setText("账号绑定");
		ForgetAccount = (EditText) findViewById(R.id.forget_acount);
		// Filled from the stored account and made unfocusable, so the bound number cannot be
		// edited here.
		ForgetAccount.setText(Utils.getUserAccount(mContext));
		ForgetAccount.setClickable(false);
		ForgetAccount.setFocusable(false);
		ForgetIdentifyCode = (EditText) findViewById(R.id.forget_identify_code);
		GetCodeBtn = (TextView) findViewById(R.id.forget_getidentifycode_btn);
		FinishBtn = (TextView) findViewById(R.id.forget_finish_btn);
		back_img.setOnClickListener(this);
		GetCodeBtn.setOnClickListener(this);
		FinishBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they do not write to GetCodeBtn after the activity is destroyed;
		// null when no code was ever requested.
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			Activity_BindCount.this.finish();
			break;
		case R.id.forget_getidentifycode_btn:// 获取验证码
			String forgetphone = ForgetAccount.getText().toString().trim();
			// The literal text "null" is rejected the same way as an empty field.
			if (forgetphone == null || forgetphone.equals("")
					|| forgetphone.equals("null")) {
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			} else if (!Utils.IsCorrectNumPhone(forgetphone)) {
				Utils.ShowToast(mContext, "请填写正确格式手机号!");
				return;
			} else {
				// The timer starts before the request is sent so the button is disabled
				// immediately; the response callbacks undo this if the request fails.
				time = new TimeCount(60 * 1000, 1000);
				time.start();
				getcode(forgetphone);
			}
			break;
		case R.id.forget_finish_btn:
			String code = ForgetIdentifyCode.getText().toString().trim();
			String account = ForgetAccount.getText().toString().trim();
			if (account == null || account.equals("") || account.equals("null")) {
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			} else if (!Utils.IsCorrectNumPhone(account)) {
				Utils.ShowToast(mContext, "手机号不正确，请重新输入");
				return;
			} else if (code == null || code.equals("") || code.equals("null")) {
				Utils.ShowToast(mContext, "验证码不能为空！");
				return;
			} else {
				if (Utils.isNetworkAvailable(mContext)) {
					// Offline submissions show a toast and send nothing.
					bind_third(account, code);
				} else {
					Utils.ShowToast(mContext, "没有可用网络！");
				}
			}
			break;
		default:
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			GetCodeBtn.setText("重新验证");
			GetCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			GetCodeBtn.setClickable(false);
			// Integer division drops the fraction, so 59400 ms left shows "59秒"; setting
			// unclickable on each tick keeps the button disabled for the whole countdown.
			GetCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public void getcode(String mobile) {
		// Starts from the RequestParams returned by ProcessParams for this context and adds only
		// the mobile number.
		RequestParams requestParams = ProcessHttpPostParams
				.ProcessParams(mContext);
		requestParams.put("mobile", mobile);
		asyncHttpClient.post(mContext, SvrInfo.GETVERIFYCODE_API,
				requestParams, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						SvrInfo.SvrResultStruct result = null;
						if (statusCode == 200) {
							try {
								result = SvrInfo.ProcessResultJsons(new JSONObject(
										responseString));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Only code 1 counts as sent; unparsable JSON leaves result null and
							// takes the same failure path. On success nothing changes and the
							// countdown runs on.
							if (result == null || result.code != 1) {
								Utils.ShowToast(mContext,
										"获取验证码失败，请重试！");
								time.cancel();
								GetCodeBtn.setText("重新验证");
								GetCodeBtn.setClickable(true);
							}
						} else {
							Utils.ShowToast(mContext,
									mContext.getString(R.string.data_fail));
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Utils.ShowToast(mContext,
								mContext.getString(R.string.data_fail));
						time.cancel();
						GetCodeBtn.setText("重新验证");
						GetCodeBtn.setClickable(true);
					}

				});
	}

	public void bind_third(String account, String vcode) {
		RequestParams requestParams = ProcessHttpPostParams
				.ProcessParams(mContext);
		requestParams.put("account", account);
		requestParams.put("vcode", vcode);
		// openId and type come from the stored login state, which ties the binding to the
		// third-party session that opened this screen.
		requestParams.put("openId", LoginStatus.getLoginStatus(mContext).getOpenId());
		requestParams.put("type", LoginStatus.getLoginStatus(mContext).getType());

		asyncHttpClient.post(mContext, SvrInfo.THIRDIDENTIFY, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.e("data", SvrInfo.THIRDIDENTIFY);
				super.onStart();
			}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Utils.LogLock("绑定账号" + responseString);
						SvrInfo.SvrResultStruct result = null;
						if (statusCode == 200) {
							try {
								result = SvrInfo.ProcessResultJsons(new JSONObject(
										responseString));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// A null result means the body was not valid JSON or was not parsed;
							// the generic failure toast is shown. A non-200 status reaching
							// onSuccess shows nothing.
							if (result == null) {
								Utils.ShowToast(mContext,
										"绑定失败，请重试！");
							} else if (result.code == 1) {
								Utils.ShowToast(mContext,
										"绑定成功");
								// finish() only schedules closing, so the broadcast and cache
								// clear below still run.
								Activity_BindCount.this.finish();
								Intent intent = new Intent();
								intent.setAction("bindthirdcount");
								intent.putExtra("action", "binded");
								mContext.sendBroadcast(intent);
								RequestService.clearCacher(mContext);
							} else if(result.code == 2){
								Utils.ShowToast(mContext,
										"验证码无效!");
							}else if(result.code == 4006){
								Utils.ShowToast(mContext,
										"验证码错误!");
							}else if(result.code == 4008){
								Utils.ShowToast(mContext,
										"第三方登录账号已做过绑定");
							}else{
								Utils.ShowToast(mContext,
										"绑定失败，请重试！");
							}
						}
						
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Cancels every request on this client that is tied to mContext, including
						// any code request still pending, once the bind call completes either way.
						asyncHttpClient.cancelRequests(mContext, true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Utils.LogLock("绑定账号" + responseString);
						Utils.ShowToast(mContext,
								mContext.getString(R.string.data_fail));
						
					}

				});
	}
}

/*
 * Binds a third-party sign-in to a phone account. The user types a phone number and a verification
 * code. The get-code button checks the number, then calls RequestService.checkUser with this
 * activity's handler. Handler messages 100 and 200 start a 60-second countdown that locks the
 * button, request a code through getcode, and set isregister. The finish button then takes the
 * register path or the login path depending on isregister. The countdown in time is shared by the
 * handler, getcode's failure callbacks and onDestroy.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BindThird_Activity extends Activity{
	private TextView CenterTitle;
	private ImageView TileLeftBtn;
	private EditText ForgetAccount;	//手机号码
	private EditText ForgetIdentifyCode; // 验证码
	private TextView GetCodeBtn;//发送验证码btn
	/**
	 * Each handler message 100 or 200 cancels the old instance and creates a new one. getcode's
	 * failure paths call time.cancel() without a null check, so time must be assigned before
	 * getcode runs.
	 */
	private TimeCount time;
	private TextView FinishBtn;//完成btn
	/**
	 * Both static fields are overwritten by every onCreate, so they hold the most recently created
	 * instance's context and preferences.
	 */
	private static SharedPreferences mPrefs;
	private static Context mContext;
	/**
	 * Only handler message 200 sets this to true, and message 100 clears it. While false, the
	 * finish button takes the login path.
	 */
	private boolean isregister;//true 是新用户
	private AsyncHttpClient asyncHttpClient;
	public static final int CLICK_TYPE_LEFT_BACK = 0;//返回按钮
	public static final int CLICK_TYPE_GETCODE = 1;//获取验证码
	public static final int CLICK_TYPE_FINISHBTN = 3;//完成请求
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_bindthird);
		asyncHttpClient = new AsyncHttpClient();
		mContext = BindThird_Activity.this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
	}
	/** 
     * 初始化控件 
     */  
	public void initView(){
		CenterTitle = (TextView) findViewById(R.id.center_title_text);
		TileLeftBtn = (ImageView)findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		CenterTitle.setText("绑定竹豆账户");
		ForgetAccount = (EditText)findViewById(R.id.forget_acount);
		ForgetIdentifyCode = (EditText)findViewById(R.id.forget_identify_code);
		GetCodeBtn = (TextView)findViewById(R.id.forget_getidentifycode_btn);
		FinishBtn = (TextView)findViewById(R.id.forget_finish_btn);
		TileLeftBtn.setOnClickListener(new MyOnClickListener(CLICK_TYPE_LEFT_BACK));
		GetCodeBtn.setOnClickListener(new MyOnClickListener(CLICK_TYPE_GETCODE));
		FinishBtn.setOnClickListener(new MyOnClickListener(CLICK_TYPE_FINISHBTN));
	}
    /** 
     * 管理事件 
     */  
	public class MyOnClickListener implements View.OnClickListener{
		private int mtype;
		public MyOnClickListener(int type){
			mtype = type;
		} 
		@Override
		public void onClick(View v) {
			ManageClick(mtype);
		}	
	}
    /** 
     * 管理点击事件 
     */  
	private void ManageClick(int type) {
		switch(type){
		case CLICK_TYPE_LEFT_BACK:
			this.finish();
			break;
			
		case CLICK_TYPE_GETCODE:// 获取验证码
			String phone = ForgetAccount.getText().toString().trim();
			// Input is trimmed first, so blank input counts as empty. The literal text "null" is
			// rejected as well.
			if(phone == null||phone.equals("") || phone.equals("null")){
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			}
			// A badly formatted number only shows a toast and falls through to break; no request
			// is sent.
			if(!Utils.IsCorrectNumPhone(phone)){
				Utils.ShowToast(mContext, "请填写正确格式手机号!");
			}else{
				// The result arrives later as messages on handler, not as a return value.
				RequestService.checkUser(mContext, phone,handler,1);
			}
			break;
		case CLICK_TYPE_FINISHBTN://完成
			String code = ForgetIdentifyCode.getText().toString().trim();
			String ph = ForgetAccount.getText().toString().trim();
			// The checks run in order (phone empty, phone format, code empty), and each returns
			// early, so only the first failure is shown.
			if(ph == null||ph.equals("") || ph.equals("null")){
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			}
			if(!Utils.IsCorrectNumPhone(ph)){
				Utils.ShowToast(mContext, "手机号不正确，请重新输入");
				return;
				}
			if(code == null || code.equals("") || code.equals("null")){
				Utils.ShowToast(mContext, "验证码不能为空！");
				return;
			}
			// The register call receives handler so its reply can come back here. The login call
			// gets no handler and is made only after a connectivity check.
			if(isregister){//注册
				RequestService.identify_phonecode(mContext, ph, code, handler);
				
			}else{
				if(!Utils.isNetworkAvailable(mContext)){
					Utils.ShowToast(mContext, "没有可用网络！");
				}else{
					RequestService.loginthird_identify(mContext, ph, code);
				}
			}
		}
	}

	/** 
	 * Activity内部类 定义时间 
	 */
	class TimeCount extends CountDownTimer 
	{  
		public TimeCount(long millisInFuture, long countDownInterval) {  
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}  

		public void onFinish() {//计时完毕时触发  
			GetCodeBtn.setText("重新验证");  
			GetCodeBtn.setClickable(true); 
		}  
		/**
		 * The label shows whole seconds, truncated: 59999 ms left shows "59秒".
		 */
		public void onTick(long millisUntilFinished){//计时过程显示  
			GetCodeBtn.setClickable(false);
			GetCodeBtn.setText(millisUntilFinished /1000+"秒");  
		} 
	}; 
	
	  /**
	   * Message 100 means an existing user and 200 a new one; both send a code. Message 1000
	   * registers the number. Message 300 toasts the text in msg.obj.
	   */
	  Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					if (time != null) time.cancel();
					// 60000 ms total with 1000 ms ticks gives about a minute of one-second updates
					// before onFinish unlocks the button.
					time = new TimeCount(60000, 1000);
					time.start();
					isregister = false;
					getcode(mContext, ForgetAccount.getText().toString().trim());
					break;
				case 1000:
					RequestService.register_third(mContext,
								ForgetAccount.getEditableText().toString());
					break;
				case 200:
					if (time != null) time.cancel();
					time = new TimeCount(60000, 1000);
					time.start();
					getcode(mContext, ForgetAccount.getText().toString().trim());
					isregister = true;
					break;
				case 300:
					// msg.obj must be a String; any other type makes this cast throw.
					String content = (String) msg.obj;
					Utils.ShowToast(mContext, content);
				}

			}
		};
	//获取验证码
	public void getcode(final Context mContext, String mobiles) {
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("mobile", mobiles);
		String url = SvrInfo.GETVERIFYCODE_API;
		asyncHttpClient.post(mContext, url, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure logs, stops the countdown and unlocks the button.
						Utils.LogLock(responseString);
						Utils.ShowToast(mContext, "获取验证码失败，请重试！");
						time.cancel();
						GetCodeBtn.setText("重新验证");
						GetCodeBtn.setClickable(true);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (statusCode == 200) {
							SvrInfo.SvrResultStruct svrResult = null;
							try {
								// If parsing fails, svrResult stays null and the request is
								// treated as failed below.
								svrResult = SvrInfo
										.ProcessResultJsons(new JSONObject(
												responseString));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (svrResult != null && svrResult.code == 1) {
								return;
							} else {
								Utils.ShowToast(mContext, "获取验证码失败，请重试！");
								time.cancel();
								GetCodeBtn.setText("重新验证");
								GetCodeBtn.setClickable(true);
							}

						} else {
							Utils.ShowToast(mContext,getString(R.string.data_fail));
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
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
		// Cancelling stops later ticks from writing to the button after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}

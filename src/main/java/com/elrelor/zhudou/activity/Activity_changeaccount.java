/*
 * Lets a logged-in user replace the account's phone number in two steps, with every result routed
 * as a message to the shared handler. The get-code button checks the number through
 * RequestService; message 100 then starts a 60-second TimeCount while getcode posts the number to
 * the verification-code API. The finish button sends number and code through
 * RequestService.identify_phonecode, and message 1000 passes the integer in msg.obj to
 * changephone. changephone uses AsyncHttpClient when SvrInfo.istest is set, otherwise a signed
 * form request on a worker thread. On success, updatedata moves the push binding, stored user,
 * preferences and per-account records to the new number.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_changeaccount extends Activity implements
		View.OnClickListener {
	private TextView GetCodeBtn, FinishBtn;
	private EditText ForgetIdentifyCode;
	private EditText ForgetAccount;
	/**
	 * One client is shared by getcode and changephone; each response handler's onFinish cancels
	 * every request bound to mContext.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(); 
	/**
	 * Only message 100 creates it; getcode's failure paths and onDestroy cancel it.
	 */
	private TimeCount time;
	/**
	 * Holds the number last read from the input by either button; changephone and updatedata both
	 * read this field, so the number stored is the one typed when finish was pressed.
	 */
	private String Faccount;
	private Context mContext;
	/**
	 * Created with the activity on the main thread, so UI work from the worker thread in
	 * changephone goes through messages 400 and 300 instead of touching views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:  //获取验证码并开始倒计时
				// 60*1000 ms in total with one tick every 1000 ms, so the button counts down for
				// about a minute.
				time = new TimeCount(60*1000, 1000);
				time.start(); 
				getcode(Faccount);
				break;
			case 200:  //该手机已注册
				Utils.ShowToast(mContext, "手机号码已注册，请输入其它未注册的手机号进行更改");
				break;
			case 1000:  //提交更换手机号码
				// msg.obj must be an Integer; it is unboxed here into the vc value posted together
				// with the new number.
				changephone((int) msg.obj);
				break;
			case 400: //更换成功
				Utils.ShowToast(mContext, "手机号码更改成功");
				finish();
				break;
			case 300:
				String message = (String) msg.obj;
				Utils.ShowToast(mContext, message);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = Activity_changeaccount.this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_changeaccount);
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		TextView centerTitle = (TextView) findViewById(R.id.center_title_text);
		ImageView back = (ImageView) findViewById(R.id.left_back_btn);
		back.setVisibility(ImageView.VISIBLE);
		centerTitle.setText("更换手机号码");

		ForgetAccount = (EditText) findViewById(R.id.forget_acount);
		ForgetIdentifyCode = (EditText) findViewById(R.id.forget_identify_code);
		GetCodeBtn = (TextView) findViewById(R.id.forget_getidentifycode_btn);
		FinishBtn = (TextView) findViewById(R.id.forget_finish_btn);

		back.setOnClickListener(this);
		GetCodeBtn.setOnClickListener(this);
		FinishBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops later onTick and onFinish calls from writing to GetCodeBtn after the activity is
		// gone; time is still null if no code was ever requested.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.forget_getidentifycode_btn:
			Faccount = ForgetAccount.getText().toString().trim();
			// The literal text "null" is rejected as well as an empty field.
			if (Faccount == null || Faccount.equals("") || Faccount.equals("null")) {
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			}
			if (Utils.IsCorrectNumPhone(Faccount)) {
				// The number is handed over with this handler and the value 2; the code request
				// itself starts only when message 100 arrives.
				RequestService.checkUser(mContext, Faccount, handler, 2);
				
			} else {
				Utils.ShowToast(mContext, "请填写正确格式手机号!");
			}
			break;
		case R.id.forget_finish_btn:
			String code = ForgetIdentifyCode.getText().toString().trim();
			Faccount = ForgetAccount.getText().toString().trim();
			
			if (Faccount == null || Faccount.equals("") || Faccount.equals("null")) {
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			}
			if (Utils.IsCorrectNumPhone(Faccount) == false) {
				Utils.ShowToast(mContext, "手机号不正确，请重新输入");
				return;
			}
			
			if (code == null || code.equals("") || code.equals("null")) {
				Utils.ShowToast(mContext, "验证码不能为空！");
				return;
			}
			// The network is checked only on this path; the get-code path goes straight to
			// RequestService.
			if (Utils.isNetworkAvailable(mContext)) {
				
				RequestService.identify_phonecode(mContext, Faccount, code, handler);
				
			} else {
				Utils.ShowToast(mContext, "没有可用网络！");
			}
			break;
		}
	}
	
	/**
	 * Sends the number plus the common parameters from ProcessHttpPostParams. On result code 1
	 * nothing changes and the countdown keeps running. Any failure stops the timer and re-enables
	 * the button at once so the user can retry. time must already be set, which message 100 does
	 * before calling this.
	 */
	public void getcode(final String faccount){

		
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("mobile", faccount);
		asyncHttpClient.post(mContext, SvrInfo.GETVERIFYCODE_API, params,
				new TextHttpResponseHandler() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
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
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						
						SvrInfo.SvrResultStruct result = null;
						// A non-200 status that still reaches onSuccess is treated as a data
						// failure.
						if (statusCode == 200) {
							try {
								JSONObject json = new JSONObject(responseString);
								result = SvrInfo.ProcessResultJsons(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// An unparseable body, which leaves result null, and a server code
							// other than 1 both count as failure.
							if (result == null || result.code != 1) {
								Utils.ShowToast(mContext, "获取验证码失败，请重试！");
								time.cancel();
								GetCodeBtn.setText("重新验证");
								GetCodeBtn.setClickable(true);
							}
						}else {
							Utils.ShowToast(mContext, mContext.getString(R.string.data_fail));
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}
						
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
					}
				});
	
	}

	
	//更换手机号码
	public void changephone(final int vc) {
		//测试环境
		if (SvrInfo.istest) {
			// In test mode the logged-in user's token, the new number and vc go through the async
			// client. Code 1 toasts, runs updatedata and finishes here; any other code shows the
			// server's message.
			RequestParams params=ProcessHttpPostParams.ProcessParams(mContext);
			params.put("token", LoginStatus.getLoginStatus(mContext).getToken());  		
			params.put("mobile", Faccount);
			params.put("vc", vc+"");
			asyncHttpClient.post(mContext, SvrInfo.CHANGEPHONE, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.e("test", "更换手机号"+responseString);
					if (statusCode==200) {
						SvrInfo.SvrResultStruct result = null;
						try {
							JSONObject json = new JSONObject(responseString);
							result = SvrInfo.ProcessResultJsons(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparseable body ends here after a failure toast.
						if (result == null) {
							Utils.ShowToast(mContext, mContext.getString(R.string.data_fail));
							return;
						}
						if (result.code == 1) {
							Utils.ShowToast(mContext, "手机号码更改成功");
							updatedata();
							Activity_changeaccount.this.finish();
						}else {
							Utils.ShowToast(mContext, result.message);
						}
					}
				}
				
				@Override
				public void onStart() {
					Log.e("test", "更换手机号"+SvrInfo.CHANGEPHONE);
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					asyncHttpClient.cancelRequests(mContext, true);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					Utils.ShowToast(mContext, mContext.getString(R.string.data_fail));
					
					
				}
			});
			// Returning keeps the worker-thread path below from also running in test mode.
			return;
		}
		//上线环境
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The form is built by hand here: app version, os fixed at "1", token, new number
				// and vc.
				Map<String,String> params = new HashMap<>();
				params.put("ver",Utils.getVersionName(mContext));
				params.put("os", "1");
				params.put("token", LoginStatus.getLoginStatus(mContext).getToken());  		
				params.put("mobile", Faccount);
				params.put("vc", vc+"");
				Map<String,String> head = new HashMap<>();
				head.put("Accept", "application/json");
				head.put("Host", "api.example");
				// Key, secret and the header prefix list are carried on the request and passed to
				// HttpUtil.httpPost below.
				Request request = new Request(Method.POST_FORM, Constant.CHANGEBINDPHONE, Constant.APP_KEY, Constant.APP_SECRET, 1000);
				request.setHeaders(head);
				request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
				request.setFormBody(params);
				Log.e("test", "修改手机号绑定"+Constant.CHANGEBINDPHONE);
				try {
					HttpResponse httpResponse=HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
					// The whole body is read and parsed as JSON. Any failure from here on,
					// including a null result, is logged and reported by the catch below.
					JSONObject responseJson=new JSONObject(readStreamAsStr(httpResponse.getEntity().getContent()));
					Log.e("test", "修改手机号绑定"+responseJson);
					SvrInfo.SvrResultStruct result = SvrInfo.ProcessResultJsons(responseJson);
					// Success goes to the main thread as message 400, which toasts and finishes;
					// updatedata then runs on this worker thread.
					if (result.code == 1) {
						handler.sendEmptyMessage(400);
						updatedata();
					}else {
						Utils.ShowToast(mContext, result.message);
					}
				} catch (Exception e) {
					Log.e("test", e.toString());
					// The failure text reaches the main thread as message 300, whose case toasts
					// whatever String msg.obj carries.
					handler.obtainMessage(300, mContext.getString(R.string.data_fail)).sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * Copies the stream through a 4096-byte buffer: each read fills it, flip exposes those bytes
	 * for the write, and clear readies it for the next read. UTF-8 decoding happens only after
	 * every byte is collected, so a character split across two reads still decodes whole. Both
	 * channels close even if a read fails, which also closes the given stream.
	 */
	public String readStreamAsStr(InputStream is) throws IOException {
		ByteArrayOutputStream csr = new ByteArrayOutputStream();
		WritableByteChannel destChannel = Channels.newChannel(csr);
		ReadableByteChannel srcChannel = Channels.newChannel(is);
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		try {
			while (srcChannel.read(buffer) != -1) {
				buffer.flip();
				destChannel.write(buffer);
				buffer.clear();
			}
		} finally {
			srcChannel.close();
			destChannel.close();
		}
		return new String(csr.toByteArray(), "UTF-8");
	}
	/**
	 * 更换的手机号重新绑定阿里云推送和更新上一个手机号用户所有的消息推送以及下载数据
	 * 
	 */
	private void updatedata() {
		// Binds this device's push registration to the new number; both callbacks only log.
		CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
		Log.e("test", "deviceid------" + cloudPushService.getDeviceId());
		cloudPushService.bindAccount(Faccount, new CommonCallback() {
		    @Override
		    public void onSuccess(String s) {
		    	Log.e("test", Faccount+"阿里云账号绑定成功"+s);
		    }

		    @Override
		    public void onFailed(String s, String s1) {
		    	Log.e("test", "阿里云账号绑定失败"+s+s1);
				
		    }
		});
		
		ZhuDouDB mzhudouDb = new ZhuDouDB(mContext);
		//数据库更换
		ZDStruct.UserInfoStruct userinfo = mzhudouDb.GetPersonalInfo(mContext);
		// The old account must be read before the struct is overwritten, because the download and
		// history updates below need both the old and the new value to move records.
		String oldaccount = userinfo.account;
		userinfo.account = Faccount;
		userinfo.mobile =  Faccount;
		mzhudouDb.UpdateUserInfoData(userinfo);
		
		//首选项中手机号码更改
		SharedPreferences sharepf = mContext.getSharedPreferences("login_account_pwd", MODE_PRIVATE);
		// commit writes synchronously, so the saved login account already holds the new number
		// when this returns.
		sharepf.edit().putString("account",Faccount).commit();
		
		//该用户下载的数据
		mzhudouDb.DownloadStructList_update(mContext, oldaccount, Faccount, mzhudouDb, true);
		
		//播放历史的更新
		mzhudouDb.historyplay_update(mContext, oldaccount, Faccount, mzhudouDb, true);
		
		//消息推送的更新
		mzhudouDb.message_update(mContext, Faccount, mzhudouDb);
	}
	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// After the full minute the button reads 重新验证 and accepts taps again.
			GetCodeBtn.setText("重新验证");
			GetCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			GetCodeBtn.setClickable(false);
			// For example, 42800 ms left shows "42秒" because integer division drops the fraction;
			// the button is kept unclickable on every tick.
			GetCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}


}

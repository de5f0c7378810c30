/*
 * Redeems a top-up code. On a tap, networkTask runs on a new thread and posts a signed form
 * request through HttpUtil, and the JSON reply is turned into a message. Results reach the UI
 * thread only through handler: message 100 carries toast text and hides the spinner, and a delayed
 * message 200 reports a timeout if the spinner is still showing. A successful redemption also
 * sends a broadcast and closes the activity. MobclickAgent is told of each resume, each pause and
 * each redeem attempt.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;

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

public class Exchange_Activity extends Activity {

	private EditText edt_code;
	private ProgressBar progressBar;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		mContext = this;
		setContentView(R.layout.mall_activity);
		initView();
	}

	public void initView() {

		TextView title = (TextView) findViewById(R.id.center_title_text);
		ImageView backbtn = (ImageView) findViewById(R.id.left_back_btn);
		backbtn.setVisibility(View.VISIBLE);

		title.setText("竹笋充值");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_code = (EditText) findViewById(R.id.edt_code);
		findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only exactly empty text is refused here; a code of spaces still goes to the
				// server.
				if (edt_code.getEditableText().toString().equals("")) {
					Utils.ShowToast(mContext, "兑换码不能为空");
				} else {
					if (Utils.isNetworkAvailable(mContext)) {
						progressBar.setVisibility(View.VISIBLE);
						new Thread(networkTask).start();
						// Safety net after 100000 ms (100 s). Non-200 replies and some exceptions post
						// nothing, so only this message hides the spinner in those cases.
						handler.sendEmptyMessageDelayed(200, 100000);
						// The analytics event records the code as typed, under the key "code".
						HashMap<String, String> mmap = new HashMap<String, String>();
						mmap.put("code", edt_code.getEditableText().toString());
						MobclickAgent.onEvent(mContext, "redeemCode", mmap);
					} else {
						Utils.ShowToast(mContext, "请连接网络");
					}
				}
			}
		});

		findViewById(R.id.tv_getcode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the exchange_code string as "content", along with fixed "type" 2 and "dd"
				// 1 extras.
				Intent it =new Intent(mContext, DialogActivity.class);
				it.putExtra("content", mContext.getResources().getString(R.string.exchange_code));
				it.putExtra("type", 2);
				it.putExtra("dd", 1);
				mContext.startActivity(it);
			}
		});
	}
	

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				// If a 100 message has already hidden the spinner, this delayed message does
				// nothing, so "请求超时" appears only while the spinner is still shown.
				if(progressBar.getVisibility() == View.VISIBLE){
					progressBar.setVisibility(View.GONE);
					Utils.ShowToast(mContext, "请求超时");
				}
				break;
			case 100:
				progressBar.setVisibility(View.GONE);
				Utils.ShowToast(mContext,  (String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);// 友盟统计
	}
	
	
	/**
	 * Runs on the worker thread started by the exchange button, keeping the network call off the
	 * UI thread. An exception here is only printed and posts nothing, so the spinner waits for
	 * message 200.
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			try {
				// The string returned by getToken is sent as the token.
				String code = LoginStatus.getLoginStatus(mContext).getToken();
				postcode(code ,edt_code.getEditableText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The second parameter is the code field's text, sent as form field "code" next to ver, os "1"
	 * and token. The request is signed with APP_KEY, APP_SECRET and the header prefix list. A
	 * failure during the POST posts "请求失败" as message 100.
	 */
	public void postcode(String token, String phone) throws Exception
	{

		Map<String, String> querys = new HashMap<String, String>();
		querys.put("ver", Utils.getVersionName(mContext));
		querys.put("os", "1");
		querys.put("token", token);
		querys.put("code", phone);


		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Host", "api.app.example");
		Request request =new Request(Method.POST_FORM, Constant.EXCHANGECODE, Constant.APP_KEY, Constant.APP_SECRET, 1000);
		request.setHeaders(headers);
		request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		request.setFormBody(querys);
		try {
			HttpResponse response = HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
			print(response);
		} catch (Exception e) {
			Log.e("test", e.toString());
			handler.obtainMessage(100, "请求失败").sendToTarget();
		}
	}

	/**
	 * Only status 200 is read. "code" is taken with optInt, which yields 0 when the field is
	 * absent or not numeric, so such a reply shows "兑换码有误". Codes not listed fall to "激活失败".
	 */
	private void print(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == 200)
		{
			try {
				
				JSONObject object = new JSONObject(readStreamAsStr(response.getEntity().getContent()));
				Log.e("test", "兑换结果"+object);
				int code = object.optInt("code");
				String toast ="";
				// On success, sends a broadcast with action "com.example.corn" and extra
				// action=exchangecode, then finishes. Message 100 is still sent afterwards, so the
				// toast is shown through handler.
				if(code == 1){
					
					toast = "已激活，请查看您的余额！";
					Intent it =new Intent();
					it.setAction("com.example.corn");
					it.putExtra("action", "exchangecode");
					mContext.sendBroadcast(it);
					Exchange_Activity.this.finish();
				}else if(code == 4000){
					toast ="卡片不存在";
				}else if(code == 4002){
					toast ="激活失败";
				}else if(code == 4008){
					toast ="卡片已被其它账户使用";
				}else if(code == 4009){
					toast ="卡片已被本账户激活";
				}else if(code == 4003){
					toast ="账户余额+卡片面额大于单账户余额上限";
				}else if(code == 4004){
					toast ="卡片激活超过上限";
				}else if(code == 0){
					toast ="兑换码有误";
				}else{
					toast ="激活失败";
				}
				Message msg =new Message();
				msg.what = 100;
				msg.obj = toast;
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Copies the stream through one 4096-byte buffer. flip before each write exposes just the
	 * bytes read, and clear makes the buffer ready for the next read. Both channels are closed in
	 * finally even if a read throws, and the collected bytes are decoded as UTF-8.
	 */
	public String readStreamAsStr(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		WritableByteChannel dest = Channels.newChannel(bos);
		ReadableByteChannel src = Channels.newChannel(is);
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		try {
			while (src.read(buffer) != -1) {
				buffer.flip();
				dest.write(buffer);
				buffer.clear();
			}
		} finally {
			src.close();
			dest.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}

}

/*
 * Shows the user's earnings balance and lets them withdraw it. Each onResume starts two lookups:
 * an async list of bound accounts that sets isbindweixin, and RequestService.auhorData, whose
 * reply reaches handler as message 500 or 600. Tapping tv_recharge opens either a bind prompt or
 * the withdrawal dialog. A validated amount runs postcode on a worker thread, which posts a signed
 * form request and returns its result text to handler as message 100, where the shown balance is
 * reduced. auhor and the two dialog fields are shared between the main thread and that worker.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Earning extends Activity implements View.OnClickListener {

	private Context mContext;
	private TextView tv_amount, tv_noshouru, tv_recharge;
	private ImageView iv_net;
	private ImageView progressBar;
	/**
	 * Replaced by every message 500; codeDialog2, postcode and print read its name_check and
	 * balance, so they need a 500 message with a non-null record to have arrived first.
	 */
	private ZDStruct.Auhor auhor;
	/**
	 * Assigned only when codeDialog2 builds its dialog; the worker thread and the what 100 case
	 * read them later.
	 */
	private EditText edt_jine, edt_realname;
	/**
	 * Only ever set to true, by the bound-account reply in checkbindweixin; it starts false.
	 */
	private boolean isbindweixin;
	/**
	 * 主线程(UI线程)
	 * <p/>
	 * 对于显示控件的界面更新只是由UI线程负责，如果是在非UI线程更新控件的属性值，更新后的显示界面不会反映到直接屏幕上
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// UI界面的更新等相关操作
			switch (msg.what) {
				// A null record shows the retry icon and the empty-income text. Only the exact
				// string "0" counts as empty, so "0.00" is still shown as an amount.
				case 500:
					Utils.dismissDialog(mContext, progressBar);
					iv_net.setVisibility(View.GONE);
					auhor = (ZDStruct.Auhor) msg.obj;
					if (auhor == null) {
						iv_net.setVisibility(View.VISIBLE);
						tv_noshouru.setVisibility(View.VISIBLE);
					} else {
						if (auhor.balance.equals("0")) {
							tv_noshouru.setVisibility(View.VISIBLE);
						} else {
							tv_noshouru.setVisibility(View.GONE);
							tv_amount.setText("￥" + auhor.balance);
							tv_recharge.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 600:
					Utils.dismissDialog(mContext, progressBar);
					iv_net.setVisibility(View.VISIBLE);
					break;
				// Text posted by toast(). On the success text the entered amount is subtracted:
				// balance "50" minus entry "20" gives 30.0, shown as "￥30.0". An entry of 50
				// leaves 0, which is not above zero, so only the empty text is shown. The
				// analytics event is logged for every what 100 message, failures included.
				case 100:
					String msg0 = (String) msg.obj;
					Utils.ShowToast(mContext, msg0);
					if(msg0.contains("提现成功")){
						if (Double.valueOf(auhor.balance)
								- Double.valueOf(edt_jine.getEditableText().toString()) > 0) {
							auhor.balance = ""+(Double.valueOf(auhor.balance)
									- Double.valueOf(edt_jine.getEditableText().toString()));
							tv_amount.setText("￥" + auhor.balance);
						} else {
							tv_noshouru.setVisibility(View.VISIBLE);
						}
					}
					HashMap<String,String > map = new HashMap<String, String>();
					map.put("money",edt_jine.getEditableText().toString());
					MobclickAgent.onEvent(mContext, "withdraw",map);
					break;
				default:
					break;
			}
		}

		;
	};
	/**
	 * Shared by every checkbindweixin call; onFinish cancels the requests tied to mContext.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_earning);
		initUi();
		// When offline, the retry icon replaces the spinner that initUi showed, but onResume still
		// issues both requests.
		if (!Utils.isNetworkAvailable(mContext)) {
			iv_net.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, progressBar);
		}
		MobclickAgent.onEvent(mContext, "earningactivity");
	}

	private void initUi() {
		((TextView) findViewById(R.id.center_title_text)).setText("我的收入");
		ImageView image = (ImageView) findViewById(R.id.left_back_btn);
		image.setVisibility(View.VISIBLE);
		image.setOnClickListener(this);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		// Stays visible until handler receives message 500 or 600.
		Utils.showDialog(mContext, progressBar);
		iv_net = (ImageView) findViewById(R.id.iv_net);
		iv_net.setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_noshouru = (TextView) findViewById(R.id.tv_noshouru);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the binding state refreshes after the user comes
		// back from Activity_Bindcountlist.
		checkbindweixin();
		RequestService.auhorData(mContext, handler);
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
			case R.id.tv_recharge:
				// If the async binding check has not finished yet, isbindweixin is still false and
				// the bind prompt opens.
				if (isbindweixin) {
					codeDialog2();
				} else {
					codeDialog();
				}
				break;
			case R.id.iv_net:
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用网络");
				} else {
					Utils.showDialog(mContext, progressBar);
					// Retry runs the same two requests as onResume, with the spinner shown again.
					iv_net.setVisibility(View.GONE);
					checkbindweixin();
					RequestService.auhorData(mContext, handler);
				}
				break;
		}

	}

	private void codeDialog() {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_source, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("提现金额会转入您的微信零钱中，是否绑定微信账号?");
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.intent2Class(mContext, Activity_Bindcountlist.class);
				Code_dialog.dismiss();
			}
		});
	}

	/**
	 * 输入提现金额提现
	 */
	private void codeDialog2() {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tixian, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		edt_jine = (EditText) view.findViewById(R.id.edt_jine);
		edt_realname = (EditText) view.findViewById(R.id.edt_realname);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		// When name_check is 1 the real-name field is hidden, and postcode then leaves realName
		// out.
		if (auhor.name_check == 1) {
			edt_realname.setVisibility(View.GONE);
		}
		// This button submits the form. Checks run in order: empty, non-numeric, above balance,
		// missing real name when name_check is 0, then zero. For example, "0" passes the numeric
		// check and is stopped by the last one.
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isempty(edt_jine.getEditableText().toString())) {
					Utils.ShowToast(mContext, "提现金额不能为空");
				} else if (!Utils.isNumber(edt_jine.getEditableText().toString())) {
					Utils.ShowToast(mContext, "请输入正确的金额");
				} else if (Double.valueOf(auhor.balance) < Double.valueOf(edt_jine.getEditableText().toString())) {
					Utils.ShowToast(mContext, "提现金额不能大于您的收入");
				} else if (auhor.name_check == 0 && Utils.isempty(edt_realname.getEditableText().toString())) {
					Utils.ShowToast(mContext, "请输入微信认证真实姓名");
				} else if (Double.valueOf(edt_jine.getEditableText().toString()) == 0) {
					Utils.ShowToast(mContext, "提现金额不能为零");
				} else {
					new Thread(networkTask).start();
					Code_dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Runs postcode off the main thread because HttpUtil.httpPost returns its response
	 * synchronously; any exception is only printed.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			try {
				postcode(edt_jine.getEditableText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void checkbindweixin() {
		// Common parameters from ProcessParams, plus the login token.
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		LoginStatus status = LoginStatus.getLoginStatus(mContext);
		params.put("token", status.getToken());
		asyncHttpClient.post(null, SvrInfo.BINDACCOUNTLIST, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Utils.LogLock(responseString);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The "content" field is parsed as a JSON array string. Any entry with open_type 2
				// and a non-empty open_id sets the flag.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						JSONArray jArray = new JSONArray(jsonObject.optString("content"));
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = (JSONObject) jArray.opt(i);
							int open_type = jObject.optInt("open_type");
							String open_id = jObject.optString("open_id");
							if (open_type == 2) {
								if (!Utils.isempty(open_id)) {
									isbindweixin = true;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				asyncHttpClient.cancelRequests(mContext, true);
			}
		});
	}

	/**
	 * Builds the form (ver, os, token, price, and a URL-encoded realName when name_check is 0) and
	 * sends it through HttpUtil.httpPost. The response goes to print; exceptions are only logged.
	 */
	private void postcode(String price) throws Exception {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ver", Utils.getVersionName(mContext));
		paramMap.put("os", "1");
		paramMap.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		paramMap.put("price", price);
		if (auhor.name_check == 0) {
			paramMap.put("realName", Uri.encode(edt_realname.getEditableText().toString()));
		}
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Accept", "application/json");
		headerMap.put("Host", "api.example");
		// The app key, secret and sign-header prefixes are carried on the Request so HttpUtil can
		// sign the call; the timeout is 1000.
		Request request = new Request(Method.POST_FORM, Constant.EARING, Constant.APP_KEY, Constant.APP_SECRET, 1000);
		request.setHeaders(headerMap);
		request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		request.setFormBody(paramMap);
		Log.e("test", "提现" + Constant.EARING);
		try {
			HttpResponse response = HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
			print(response);
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
	}

	private void print(HttpResponse response) throws IOException {
		Log.e("test", "提现" + response.getStatusLine().getStatusCode() + response.getEntity());
		if (response.getStatusLine().getStatusCode() == 200) {
			try {
				InputStream is = response.getEntity().getContent();
				String re = readStreamAsStr(is);
				JSONObject json = new JSONObject(re);
				Log.e("test", "提现" + json.toString());
				// Code 1 maps to the success text that the what 100 case looks for; any other code
				// passes on the server's msg.
				String msg = json.optInt("code")!=1?json.optString("msg"):"提现成功";
				toast(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (auhor.name_check == 0) {
				toast("填写的微信认证姓名错误");
			} else {
				toast("提现成功");
			}
		}
	}

	/**
	 * Handing the text to handler keeps the toast and view updates on the handler's thread rather
	 * than the worker.
	 */
	private void toast(String msg) {
		Message message = new Message();
		message.what = 100;
		message.obj = msg;
		handler.sendMessage(message);
	}

	/**
	 * Copies the stream through a reused 4096-byte buffer: flip makes the bytes read so far
	 * writable, and clear readies it for the next read. Both channels are closed even on failure,
	 * and the bytes are decoded as UTF-8.
	 */
	public static String readStreamAsStr(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		WritableByteChannel dest = Channels.newChannel(bos);
		ReadableByteChannel src = Channels.newChannel(is);
		ByteBuffer bb = ByteBuffer.allocate(4096);
		try {
			while (src.read(bb) != -1) {
				bb.flip();
				dest.write(bb);
				bb.clear();
			}
		} finally {
			src.close();
			dest.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}

/*
 * Runs a two-step password reset, or a password change, for a phone account. In step 1 the user
 * enters a phone number and asks for a code, which goes through RequestService.checkUser. The
 * handler reacts to message 100 by starting a 60-second countdown and requesting an SMS code
 * through getcode, and to message 200 by offering registration. The finish button then sends phone
 * and code to identify_phonecode, and message 1000 switches to step 2. In step 2 the new password
 * goes out through either resetpsw or ResetPwd, and both paths end in forget_result, which posts
 * message 300 to the handler with the text to show.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class ForgetPwd_Activity extends Activity {

	private Context mContext;

	private ImageView TileLeftBtn;

	private TextView CenterTitle;

	private EditText ForgetAccount, ForgetIdentifyCode, ForgetPwd;

	private Button GetCodeBtn, FinishBtn;

	/**
	 * Filled from the trimmed fields at click time; ResetPwd and resetpsw read Faccount and Fpwd
	 * later, so both must be set by the finish-button checks before either request runs.
	 */
	private String FCode, Faccount, Fpwd;

	private SharedPreferences mPrefs;
	/**
	 * Stays null until the handler gets message 100, which replaces it; onDestroy cancels it if
	 * present.
	 */
	private TimeCount time;
	private ImageView iv_eye;
	/**
	 * False means the password field is masked; each tap on iv_eye flips it.
	 */
	private boolean iseye;
	/**
	 * Starts at 1 and becomes 2 only when message 1000 arrives; it decides what the finish button
	 * does and is never set back to 1.
	 */
	private int step = 1;
	private ImageView iv_step;
	private LinearLayout ll_step1;
	private LinearLayout ll_step2;
	/**
	 * Holds the Integer carried by message 1000 and is sent as the "vc" form field with the new
	 * password.
	 */
	private int vc;
	/**
	 * Shared by getcode and resetpsw; each of their onFinish callbacks cancels every request tied
	 * to mContext on this client.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.forgetpwd_layout);
		mContext = this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		initView();

	}

	public void initView() {
		CenterTitle = (TextView) findViewById(R.id.center_title_text);

		TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		ForgetAccount = (EditText) findViewById(R.id.forget_acount);
		ForgetIdentifyCode = (EditText) findViewById(R.id.forget_identify_code);
		checkfeedlenght();
		ForgetPwd = (EditText) findViewById(R.id.forget_pwd);
		checkfeedlenght1();
		GetCodeBtn = (Button) findViewById(R.id.forget_getidentifycode_btn);
		FinishBtn = (Button) findViewById(R.id.forget_finish_btn);
		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		iv_step = (ImageView) findViewById(R.id.iv_step);

		iv_eye.setOnClickListener(new MyOnClickListener(R.id.iv_eye));
		TileLeftBtn.setOnClickListener(new MyOnClickListener(
				R.id.left_back_btn));

		GetCodeBtn.setOnClickListener(new MyOnClickListener(
				R.id.forget_getidentifycode_btn));
		FinishBtn.setOnClickListener(new MyOnClickListener(
				R.id.forget_finish_btn));
		// The starting Intent must carry extras, or getExtras() returns null. Type 1 is the
		// forgot-password title; type 2 is change-password and pre-fills the stored account and
		// locks the field. Any other value leaves the title unset and the account editable.
		int type = getIntent().getExtras().getInt("type");
		if (type == 1) {
			CenterTitle.setText("忘记密码");
		} else if (type == 2) {
			CenterTitle.setText("更换密码");
			ForgetAccount.setText(Utils.getUseraccount(mContext));
			ForgetAccount.setClickable(false);
			ForgetAccount.setFocusable(false);
		}

	}

	/**
	 * Stores the view's resource id so that every click is routed through the single switch in
	 * ManageClick.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int mtype;

		public MyOnClickListener(int type) {
			mtype = type;
		}

		@Override
		public void onClick(View v) {
			ManageClick(mtype);
		}
	}

	/**
	 * With (60000, 1000), each tick disables the button and shows the whole seconds left. For
	 * example, 59400 ms / 1000 truncates to "59秒". onFinish re-enables the button for another
	 * request.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			GetCodeBtn.setText("重新验证");
			GetCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			GetCodeBtn.setClickable(false);
			GetCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Caps the code field at 6 characters. Once the text grows past 6, it deletes the character
	 * just before the cursor, so a cursor at 7 gives delete(6, 7) and a new cursor at 6. It then
	 * hides the keyboard. The setText call fires this watcher again, but at length 6 it does
	 * nothing.
	 */
	private void checkfeedlenght() {
		ForgetIdentifyCode.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				editStart = ForgetIdentifyCode.getSelectionStart();
				editEnd = ForgetIdentifyCode.getSelectionEnd();
				if (temp.length() > 6) {
					Utils.ShowToast(mContext, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					ForgetIdentifyCode.setText(s);
					ForgetIdentifyCode.setSelection(tempSelection);
					InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							ForgetIdentifyCode.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Same cap as the code field, but at 16 characters. Together with the 6-character minimum in
	 * ManageClick, this keeps an accepted password between 6 and 16 characters.
	 */
	private void checkfeedlenght1() {
		ForgetPwd.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			private CharSequence temp;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				editStart = ForgetPwd.getSelectionStart();
				editEnd = ForgetPwd.getSelectionEnd();
				if (temp.length() > 16) {
					Utils.ShowToast(mContext, "你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					ForgetPwd.setText(s);
					ForgetPwd.setSelection(tempSelection);
					InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ForgetPwd.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * Receives the resource id stored by MyOnClickListener, not the clicked view.
	 */
	private void ManageClick(int id) {
		switch (id) {
		case R.id.left_back_btn:
			this.finish();
			break;
		case R.id.forget_getidentifycode_btn:
			Faccount = ForgetAccount.getText().toString().trim();
			// An empty field or the literal text "null" counts as missing; the phone-format check
			// runs only after that.
			if (Faccount == null || Faccount.equals("")
					|| Faccount.equals("null")) {
				Utils.ShowToast(mContext, "手机号不能为空！");
				return;
			}
			if (!Utils.IsCorrectNumPhone(Faccount)) {
				Utils.ShowToast(mContext, "请输入正确的手机号！");
				return;
			}
			// Sends request code 1 with the handler; the reply is expected to come back as handler
			// messages, which decide whether the code is sent or registration is offered.
			RequestService.checkUser(mContext,
					ForgetAccount.getText().toString(), handler, 1);
			break;
		case R.id.forget_finish_btn:
			// The checks run in order: phone present, phone valid, code present. The first failure
			// shows a toast and stops, so no request is made.
			if (step == 1) {
				FCode = ForgetIdentifyCode.getText().toString().trim();
				Faccount = ForgetAccount.getText().toString().trim();
				if (Faccount == null || Faccount.equals("")
						|| Faccount.equals("null")) {
					Utils.ShowToast(mContext, "手机号不能为空！");
					return;
				}
				if (!Utils.IsCorrectNumPhone(Faccount)) {
					Utils.ShowToast(mContext, "手机号不正确，请重新输入");
					return;
				}
				if (FCode == null || FCode.equals("") || FCode.equals("null")) {
					Utils.ShowToast(mContext, "验证码不能为空！");
					return;
				}
				RequestService.identify_phonecode(mContext, Faccount, FCode,
						handler);
			} else {
				Fpwd = ForgetPwd.getText().toString().trim();
				if (Fpwd == null || Fpwd.equals("") || Fpwd.equals("null")) {
					Utils.ShowToast(mContext, "密码不能为空！");
					return;
				}
				// Counts trimmed characters, so surrounding spaces don't help reach 6.
				if (Fpwd.length() < 6) {
					Utils.ShowToast(mContext, "密码至少6位");
					return;
				}

				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用网络！");
					return;
				}
				// The test flag picks the async client path; otherwise the signed request runs on
				// a new thread, because it blocks on the network.
				if (SvrInfo.istest) {
					resetpsw();
				} else {
					new Thread(networkTask).start();
				}

			}
			break;
		case R.id.iv_eye:
			if (iseye) {
				iseye = false;
				iv_eye.setImageResource(R.drawable.register_eyeg);
				// Masked and visible password types differ only in the variation flag; the icon
				// changes with them so both stay in step with iseye.
				ForgetPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				iseye = true;
				iv_eye.setImageResource(R.drawable.register_eyek);
				ForgetPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shown on message 200. Confirming opens Regist_Activity and closes the dialog; cancel only
	 * closes it.
	 */
	private void register() {

		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mView = inflater
				.inflate(R.layout.dialog_forgeregister, null);
		Button btn_sure = (Button) mView.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) mView.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(mView);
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

				Utils.intent2Class(mContext, Regist_Activity.class);
				Code_dialog.dismiss();
			}
		});
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity. That
	 * lets ResetPwd's worker thread hand results back for UI work.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				// Cancels any running countdown first, so two timers never write to the button at
				// once.
				if (time != null) time.cancel();
				time = new TimeCount(60000, 1000);
				time.start();
				getcode(mContext, ForgetAccount.getText().toString());
				break;
			case 200:
				register();
				break;
			case 300:
				String str = (String) msg.obj;
				// Success is detected by the substring "成功" ("success"), which only the code-1
				// text from forget_result contains. On success the saved "pwd" entry in
				// "login_account_pwd" is removed before closing.
				if (str.contains("成功")) {
					mContext.getSharedPreferences("login_account_pwd", 0)
							.edit().remove("pwd").commit();
					finish();
				} else {
					Utils.ShowToast(mContext, str);
				}
				break;
			case 1000:
				// The payload must be an Integer, or the cast throws.
				vc = (Integer) msg.obj;
				FinishBtn.setText("提交");
				iv_step.setImageResource(R.drawable.forgetpsd_step2);
				step = 2;
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// Any exception that escapes ResetPwd is only printed, and no message reaches the
			// handler.
			try {
				ResetPwd();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs on the worker thread. It sends the form fields through HttpUtil.httpPost, using the app
	 * key, app secret, custom signed-header prefixes and a timeout of 1000 from the Request.
	 */
	public void ResetPwd() {
		// 构建参数，key value都是String类型的
		Map<String, String> params = new HashMap<String, String>();

		params.put("ver", Utils.getVersionName(mContext));
		params.put("os", "1");
		params.put("mobile", Faccount);
		// The value sent is the MD5 string of the password followed by whatever getCharAndNumr(8)
		// returns.
		params.put("pwd", MD5StringUtil.md5StringFor(Fpwd)
				+ MD5StringUtil.getCharAndNumr(8));
		params.put("vc", vc + "");

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Host", "api.app.example");

		Request defaultRequest = new Request(Method.POST_FORM,
				Constant.RESETPSW, Constant.APP_KEY, Constant.APP_SECRET, 1000);

		defaultRequest.setHeaders(headers);
		defaultRequest
				.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);

		defaultRequest.setFormBody(params);

		try {
			HttpResponse httpResponse = HttpUtil.httpPost(
					defaultRequest.getUrl(), defaultRequest.getHeaders(),
					defaultRequest.getFormBody(), defaultRequest.getAppKey(),
					defaultRequest.getAppSecret(), defaultRequest.getTimeout(),
					defaultRequest.getSignHeaderPrefixList());
			// Only status 200 is parsed. Any other status, or any exception including a JSON
			// error, posts message 300 with data_fail text, which the handler shows as a toast.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String str = readStreamAsStr(httpResponse.getEntity()
						.getContent());
				JSONObject obj = new JSONObject(str);
				forget_result(obj);
			} else {
				handler.obtainMessage(300,
						mContext.getString(R.string.data_fail)).sendToTarget();
			}
		} catch (Exception e) {
			Log.e("test", e.toString());
			handler.obtainMessage(300, mContext.getString(R.string.data_fail))
					.sendToTarget();
		}
	}

	private void forget_result(JSONObject obj) {
		SvrInfo.SvrResultStruct result = SvrInfo.ProcessResultJsons(obj);
		String str = "";
		// Maps server codes to messages: 1 success, 4006 wrong code, 500 server error, 4005
		// account exists, 2 no code requested yet, and anything else a generic retry. For example,
		// code 4006 reaches the handler as "验证码错误！" and is toasted.
		str = result.code == 1 ? "重置密码成功!"
				: result.code == 4006 ? "验证码错误！"
						: result.code == 500 ? "服务器错误!" : result.code == 4005 ? "账号已经存在!"
								: result.code == 2 ? "尚未获取验证码" : "验证失败，请重试！";
		Message msg = new Message();
		msg.what = 300;
		msg.obj = str;
		// Goes through the handler, so the same method works from the worker thread and from the
		// async callback.
		handler.sendMessage(msg);
	}

	/**
	 * Starts from the shared base parameters that ProcessHttpPostParams builds, then adds mobile,
	 * pwd and vc exactly as ResetPwd does.
	 */
	private void resetpsw() {
		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		params.put("mobile", Faccount);
		params.put("pwd", MD5StringUtil.md5StringFor(Fpwd)
				+ MD5StringUtil.getCharAndNumr(8));
		params.put("vc", vc + "");

		asyncHttpClient.post(mContext, SvrInfo.RESETPSW, params,
				new TextHttpResponseHandler() {
					private int flag = -1; // 获取失败标志

					@Override
					public void onStart() {
						super.onStart();
						Log.e("test", "修改密码" + SvrInfo.RESETPSW);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						// A non-200 status or an unparseable body here is only logged, so the user
						// sees no message.
						if (statusCode == 200) {
							JSONObject obj;
							try {
								obj = new JSONObject(responseString);
								forget_result(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Utils.LogLock(responseString);
						Utils.ShowToast(mContext,
								mContext.getString(R.string.data_fail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
						if (flag == 0) {
							Utils.ShowToast(mContext, "获取验证码失败，请重试！");
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}

					}
				});

	}

	/**
	 * Copies the stream through a 4 KB buffer. flip() limits the write to the bytes just read, and
	 * clear() readies the buffer for the next read. Closing the channels also closes the input
	 * stream, and the collected bytes are decoded as UTF-8.
	 */
	public String readStreamAsStr(InputStream is) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		WritableByteChannel dest = Channels.newChannel(baos);
		ReadableByteChannel src = Channels.newChannel(is);
		ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);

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

		return new String(baos.toByteArray(), "UTF-8");

	}

	/**
	 * Posts the phone number to the code endpoint. flag ends as 1 on success, 0 on a server
	 * refusal or transport failure, and -24 when the body can't be parsed. onFinish resets the
	 * countdown and button only when flag is 0.
	 */
	public void getcode(Context mContext, String mobile) {

		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		params.put("mobile", mobile);

		asyncHttpClient.post(mContext, SvrInfo.GETVERIFYCODE_API, params,
				new TextHttpResponseHandler() {
					private int flag = -1; // 获取失败标志

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						if (statusCode == 200) {
							JSONObject obj = null;
							SvrInfo.SvrResultStruct stru = null;
							try {
								obj = new JSONObject(responseString);
								stru = SvrInfo.ProcessResultJsons(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// stru is still null only when JSON parsing failed.
							if (stru == null) {
								flag = -24;
							} else if (stru.code == 1) {
								// 成功
								flag = 1;
							} else {
								// 获取失败
								flag = 0;
								Utils.ShowToast(mContext, stru.message);
							}
						} else {
							// A non-200 success stops the countdown right away instead of waiting
							// in onFinish, because flag stays -1.
							Utils.ShowToast(mContext,
									mContext.getString(R.string.data_fail));
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						flag = 0;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
						if (flag == 0) {
							Utils.ShowToast(mContext, "获取验证码失败，请重试！");
							time.cancel();
							GetCodeBtn.setText("重新验证");
							GetCodeBtn.setClickable(true);
						}

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can track this screen's session.
		MobclickAgent.onResume(mContext);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	};

	@Override
	protected void onDestroy() {
		// Cancels the countdown so no later tick writes to the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}

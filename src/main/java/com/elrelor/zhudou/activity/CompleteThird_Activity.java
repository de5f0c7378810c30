/*
 * Collects a mobile number, nickname and optional birthday from a user who signed in through a
 * third-party login and is not yet bound to a phone. The number must be exactly 11 characters; the
 * code button first checks the user through RequestService with the shared handler. On message 100
 * the handler starts a 60-second countdown and requests a verification code. The countdown
 * disables the button until it ends or a failed request cancels it. The nickname field strips
 * emoji and caps the length as the user types, and the finish button submits the data.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.http.AsyncHttpClient;
import com.elrelor.zhudou.http.JsonHttpResponseHandler;
import com.elrelor.zhudou.http.RequestParams;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import org.json.JSONObject;

/**
 * 第三方登录没有绑定的用户需要输出手机号绑定
 */
public class CompleteThird_Activity extends Activity {
	// 获取验证码的接口层交互
	private static AsyncHttpClient asyncHttpClientcode = new AsyncHttpClient();

	// 点击类型定义
	public static final int CLICK_TYPE_LEFT_BACK = 0;
	/**
	 * These two values and the resource ids R.id.btn_code and R.id.age_block all go through the
	 * same listener and are told apart in ManageClick.
	 */
	public static final int CLICK_TYPE_REGIST_FINISH = 1;

	// 注册按钮
	private ImageView TileLeftBtn;
	private EditText RegistAcount;
	private EditText RegNick;
	private RadioGroup radioGroup;
	private Button RegistFinish;
	private Button Btn_code;
	private TextView RegistTips;
	private TextView CenterTitle;
	private TextView tv_birthday;
	private DatePicker PersonalAge;
	/**
	 * Created only when message 100 arrives, so it stays null until a code has been requested.
	 */
	private TimeCount time;

	// 等待提示对话框定义
	private RelativeLayout WaitingDlg;
	private TextView WaitingText;
	private Context mContext;

	private String birthday;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The timer is made before getcode runs, because the request callbacks cancel it
				// on failure.
				time = new TimeCount(60000, 1000);
				time.start();
				getcode(mContext, RegistAcount.getText().toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle(this);
		setContentView(R.layout.comolete_third_activity);
		mContext = this;
		initView();
	}

	// 初始化控件视图
	public void initView() {
		CenterTitle = (TextView) findViewById(R.id.center_title_text);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		CenterTitle.setText("用户信息");
		RegistAcount = (EditText) findViewById(R.id.register_phone_text);
		RegistAcount.setText(this.getIntent().getExtras().getString("account"));
		RegNick = (EditText) findViewById(R.id.register_confirmation_name);
		checkfeedlenght();
		radioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
		RegistFinish = (Button) findViewById(R.id.regist_finish_btn);
		Btn_code = (Button) findViewById(R.id.btn_code);
		RegistTips = (TextView) findViewById(R.id.regist_tips);
		TileLeftBtn.setOnClickListener(new MyOnClickListener(
				CLICK_TYPE_LEFT_BACK));
		RegistFinish.setOnClickListener(new MyOnClickListener(
				CLICK_TYPE_REGIST_FINISH));
		Btn_code.setOnClickListener(new MyOnClickListener(R.id.btn_code));
		findViewById(R.id.age_block).setOnClickListener(
				new MyOnClickListener(R.id.age_block));

		// 等待提示对话框
		WaitingText = (TextView) findViewById(R.id.Waiting_text);
		WaitingDlg = (RelativeLayout) findViewById(R.id.Waiting_dlg);
	}

	private void checkfeedlenght() {
		// 昵称过滤emjoy和字符长度
		RegNick.addTextChangedListener(new TextWatcher() {
			// Holds the text seen by beforeTextChanged, whose length decides whether the nickname
			// is over the limit.
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private boolean hasEmoji;
			private int insStart;
			private int insCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				insStart = start;
				insCount = count;
				// Only the newly inserted range is checked, so emoji already present are not
				// scanned again.
				hasEmoji = Utils.containsEmoji(s.subSequence(start, start + count).toString());

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = RegNick.getSelectionStart();
				editEnd = RegNick.getSelectionEnd();
				if (hasEmoji) {
					Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
					// 这里输入的时候，把新增加的表情给删除了。
					s.delete(insStart, insStart + insCount);
					hasEmoji = false;
				} else {
					if (temp.length() > 10) {
						Utils.ShowToast(mContext, "您输入的昵称已经超过了限制！");
						// Deletes the char just before the cursor, so with the cursor at 11 the
						// char at index 10 is removed.
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart - 1;
						// Setting the text calls this watcher again. The cursor then goes back to
						// where the character was removed.
						RegNick.setText(s);
						RegNick.setSelection(tempSelection);
					}
				}
			}
		});
	}

	// 总的消息处理
	private void ManageClick(int mtype) {
		switch (mtype) {
		case CLICK_TYPE_LEFT_BACK:
			finish();
			break;
		// 完成用户注册 接口连接
		case CLICK_TYPE_REGIST_FINISH:
			ProcessCommitData();
			break;
		case R.id.btn_code:
			// Empty text and the literal "null" are both treated as no number, while any other
			// 11-char text passes.
			String Faccount = RegistAcount.getText().toString().trim();
			if (Faccount != null && !Faccount.equals("")
					&& !Faccount.equals("null")) {
				if (Faccount.length() != 11) {
					Utils.ShowToast(mContext, "手机号不正确，请重新输入");
				} else {
					RequestService.checkUser(mContext, Faccount, handler, 2);
				}
			} else {
				Utils.ShowToast(mContext, "手机号不能为空！");
			}
			break;
		case R.id.age_block:
			showDatePIckerDialog();
			break;
		}
	}

	private void showDatePIckerDialog() {
		final Dialog dg = new Dialog(mContext);
		View outerView = LayoutInflater.from(mContext).inflate(
				R.layout.person_datepicker, null);
		Button btnQD = (Button) outerView.findViewById(R.id.btnQD);
		btnQD.setText("确定");
		Button btnQX = (Button) outerView.findViewById(R.id.btnQX);
		btnQX.setText("取消");

		PersonalAge = (DatePicker) outerView.findViewById(R.id.datepicker1);
		// Birthdays after the current moment cannot be picked.
		PersonalAge.setMaxDate(System.currentTimeMillis());
		PersonalAge.setCalendarViewShown(false);
		btnQD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gives months from 0, so one is added; parts are not zero-padded, so
				// March becomes "3" rather than "03".
				int month = PersonalAge.getMonth() + 1;
				birthday = PersonalAge.getYear() + "-" + month + "-"
						+ PersonalAge.getDayOfMonth();
				tv_birthday.setText(birthday);
				dg.dismiss();
			}
		});

		btnQX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		dg.setContentView(outerView);
		dg.show();
	}

	// 提交用户信息
	public void ProcessCommitData() {
		// 准备用户注册信息
		String mAcount = RegistAcount.getText().toString().trim();
		if (radioGroup.getCheckedRadioButtonId() == R.id.register_boy) {
		}
		if (mAcount != null && !mAcount.equals("") && !mAcount.equals("null")) {
			if (mAcount.length() != 11) {
				Utils.ShowToast(mContext, "手机号不正确！");

			} else {
				if (RegNick.getEditableText().toString().equals("")) {
					Utils.ShowToast(mContext, "宝宝昵称不能为空！");
				} else {
					if (Utils.isNetworkAvailable(mContext)) {
						RequestService.register_third(mContext, mAcount,
								RegNick.getEditableText().toString(), birthday);
					} else {
						Utils.ShowToast(mContext, "没有可用网络！");
					}
				}
			}
		} else {
			Utils.ShowToast(mContext, "手机号不能为空！");
		}
	}

	public void getcode(Context mContext, String mobile) {
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("mobile", mobile);
		asyncHttpClientcode.post(mContext, SvrInfo.GETVERIFYCODE_API, params,
				new JsonHttpResponseHandler() {
					// -1 means no result, 1 means sent, 0 means the server refused it and -24
					// means the reply could not be parsed; only 0 triggers the reset in onFinish.
					private int flag = -1;

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							SvrInfo.SvrResultStruct struct = SvrInfo
									.ProcessResultJsons(response);
							if (struct == null) {
								flag = -24;
								return;
							}
							if (struct.code == 1) {
								flag = 1;
							} else {
								flag = 0;
								Utils.ShowToast(mContext, struct.message);
							}
						} else {
							Utils.ShowToast(mContext,
									mContext.getString(R.string.data_fail));
							time.cancel();
							Btn_code.setText("重新验证");
							Btn_code.setClickable(true);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Cancels any request still held for this context before acting on the
						// flag.
						asyncHttpClientcode.cancelRequests(mContext, true);
						if (flag == 0) {
							Utils.ShowToast(mContext, "获取验证码失败，请重试！");
							time.cancel();
							Btn_code.setText("重新验证");
							Btn_code.setClickable(true);
						}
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
		// Stops the countdown so it does not touch the button after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	// 定时器类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			Btn_code.setText("重新验证");
			Btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			Btn_code.setClickable(false);
			// Whole seconds left are shown, so 59,400 ms remaining shows "59秒".
			Btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 设置界面单击响应事件
	public class MyOnClickListener implements Button.OnClickListener {
		/**
		 * Holds either a click-type constant or a view id, and ManageClick decides which by its
		 * value.
		 */
		private int mtype = -1;

		public MyOnClickListener(int type) {
			mtype = type;
		}

		@Override
		public void onClick(View v) {
			ManageClick(mtype);
		}
	}
}

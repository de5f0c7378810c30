/*
 * Decides where the app goes at launch and routes there after a short delay. On the first run it
 * stores the flag and opens the intro screen at once. On later runs it restores the saved token
 * into LoginStatus, then either schedules a jump based on the stored month value or asks
 * RequestService to check the token. The handler carries the delayed routing: codes 300 and 400
 * finish this screen into the main or login screen, while 100 and 200 refresh or wipe the user's
 * data and then also go on to the main screen.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

/**
 * 启动activity
 */
public class SplashActivity extends Activity {
	private Context mContext;

	private ZhuDouDB DB;
	/**
	 * Points at the first-run preferences only until onCreate switches it to the login
	 * preferences; that login file is where case 200 later writes the empty token.
	 */
	private SharedPreferences mPrefs;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only 300 and 400 are posted from this class; 100 and 200 are not, and the handler
			// itself is passed to RequestService.checkToken.
			switch (msg.what) {
			case 100:
				// Refreshes user info, sign-up and purchase data, then still waits 2 seconds
				// before leaving for the main screen.
				RequestService.getuserInfo(mContext);
				RequestService.activity_reverse(mContext);// 获取报名信息
				RequestService.buySource(mContext);// 购买的资源
				handler.sendEmptyMessageDelayed(300, 2000);
				break;
			case 200:
				// Wipes the saved token, the in-memory login and the cached user, purchase and
				// order tables, so the app continues as logged out.
				mPrefs.edit().putString("token", "").commit();
				LoginStatus.getLoginStatus(mContext).setLogin("");
				DB.ClearUserInfo(mContext);
				DB.Clearbuysource(mContext);
				DB.Clearorder(mContext);
				handler.sendEmptyMessageDelayed(300, 2000);
				break;
			case 300: // 2秒后跳转
				Utils.intent2Class(mContext, MainFragment.class);
				SplashActivity.this.finish();
				break;
			case 400: // 未付费用户跳转
				Utils.intent2Class(mContext, Login_Activity.class);
				SplashActivity.this.finish();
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
		setContentView(R.layout.activity_main);
		mContext = this;
		MobclickAgent.updateOnlineConfig(mContext); // 更新umeng在线参数
		AnalyticsConfig.enableEncrypt(true);
		DB = new ZhuDouDB(mContext);
		// 获取是否为第一次启动app
		mPrefs = getSharedPreferences("pref_key_first_run_flag", MODE_PRIVATE);
		boolean first_state = mPrefs.getBoolean("pref_key_first_run", true);
		if (first_state) { // 第一次启动就更新状态，跳转到引导页
			// The flag is committed before navigating, so later launches skip the intro screen.
			mPrefs.edit().putBoolean("pref_key_first_run", false).commit();
			Utils.intent2Class(mContext, IntroActivity.class);
			SplashActivity.this.finish();
		} else {
			mPrefs = getSharedPreferences("pref_login_flag", MODE_PRIVATE);
			LoginStatus.getLoginStatus(mContext).setLogin(
					mPrefs.getString("token", ""));
			// An empty download table triggers a city list request, made with a null second
			// argument.
			if (DB.GetDownloadStruct(mContext).size() <= 0) {
				RequestService.City_List(mContext, null);
			}
			// 判断是否已经登录
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				int month = mPrefs.getInt("month", 0);
				// A user without a token whose month is 0, which is also the default when the key
				// is absent, goes to the login screen after 2 s; any other month goes to the main
				// screen.
				if (month == 0) {
					handler.sendEmptyMessageDelayed(400, 2000);
				} else {
					handler.sendEmptyMessageDelayed(300, 2000);
				}
			} else {
				RequestService.checkToken(mContext, handler);// 验证token
			}
		}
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
}

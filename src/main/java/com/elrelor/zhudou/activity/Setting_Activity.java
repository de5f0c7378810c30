/*
 * Builds the settings screen: cache size and clearing, an update check, the service agreement and
 * privacy policy pages opened in Activity_X5Webview, a phone row that opens the dialer, and two
 * rows that require login. Two switches control whether a prompt appears before downloads or
 * playback on mobile networks. Their state lives in the "pref_key_first_run_flag" preferences as
 * show_vedio and show_music, where 0 means on and 1 means off. Turning a switch off goes through
 * showdialog for confirmation, coordinated by tag1 and tag2, and back() writes both states again
 * when the user leaves by the back arrow or back key.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.DataCleanManager;
import com.elrelor.zhudou.utils.Utils;

public class Setting_Activity extends Activity implements View.OnClickListener {
	private Context mcontext;
	private Switch tv_vedio;
	private Switch tv_music;
	private TextView tv_cacher;
	private TextView tv_update;
	private Context mContext;
	private static final int CALL_PERE = 1;
	private SharedPreferences mPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		mContext = this;
		setContentView(R.layout.setting_activity);
		mcontext = this;
		View layout = findViewById(R.id.setting_title);
		TextView center_title_text = (TextView) layout
				.findViewById(R.id.center_title_text);
		ImageView left_back_btn = (ImageView) layout
				.findViewById(R.id.left_back_btn);
		center_title_text.setText("设置");
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(this);
		tv_update = (TextView) findViewById(R.id.tv_update);
		// The update hint appears only when Constant.newapk_url holds a download URL.
		if (!Utils.isempty(Constant.newapk_url)) {
			tv_update.setVisibility(View.VISIBLE);
		}
		tv_cacher = (TextView) findViewById(R.id.tv_cacher);
		// If computing the cache size throws, the label keeps its layout text.
		try {
			tv_cacher.setText(DataCleanManager.getTotalCacheSize(mcontext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_vedio = (Switch) findViewById(R.id.tv_vedio);
		tv_music = (Switch) findViewById(R.id.tv_music);

		findViewById(R.id.rl_about_block).setOnClickListener(this);
		findViewById(R.id.rl_version).setOnClickListener(this);
		findViewById(R.id.rl_clear).setOnClickListener(this);
		findViewById(R.id.rl_phone_block).setOnClickListener(this);
		findViewById(R.id.rl_protocol).setOnClickListener(this);
		findViewById(R.id.rl_ys).setOnClickListener(this);
		View html5test = findViewById(R.id.rl_html5test);
		html5test.setOnClickListener(this);
		View tanxian = findViewById(R.id.rl_tanxian);
		tanxian.setOnClickListener(this);
		if(SvrInfo.islog)
		{
			html5test.setVisibility(View.VISIBLE);
			tanxian.setVisibility(View.VISIBLE);
		}
		else
		{
			html5test.setVisibility(View.GONE);
			tanxian.setVisibility(View.GONE);
		}
		html5test.setVisibility(View.GONE);
		tanxian.setVisibility(View.GONE);
		mPrefs = getSharedPreferences("pref_key_first_run_flag",
				Context.MODE_PRIVATE);
		// Both values default to 0, meaning the switch is on, when nothing has been stored; a
		// stored 1 unchecks the switch.
		int show_vedio = mPrefs.getInt("show_vedio", 0);
		int show_music = mPrefs.getInt("show_music", 0);
		// These calls run before the listeners are attached, so restoring a stored off state does
		// not open the confirmation dialog.
		if (show_vedio == 1) {
			tv_vedio.setChecked(false);
		}
		if (show_music == 1) {
			tv_music.setChecked(false);
		}
		tv_vedio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Unchecking while tag1 is 0 is a user action, so the switch is forced back on and
				// the dialog asks for confirmation. The setChecked(true) call re-enters this
				// listener with isChecked true, which takes the else branch and stores 0. After
				// confirmation, showdialog sets tag1 to 1 before unchecking, so that re-entry with
				// false also takes the else branch, resets tag1 and stores 1.
				if (!isChecked && tag1 == 0) {
					tv_vedio.setChecked(true);
					showdialog(true);
				} else {
					tag1 = 0;
					mPrefs.edit().putInt("show_vedio", isChecked ? 0 : 1).commit();
				}

			}
		});
		tv_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Same confirmation flow as the video switch, driven by tag2 and
				// showdialog(false).
				if (!isChecked && tag2 == 0) {
					tv_music.setChecked(true);
					showdialog(false);
				} else {
					tag2 = 0;
					mPrefs.edit().putInt("show_music", isChecked ? 0 : 1).commit();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.left_back_btn:
			back();
			Setting_Activity.this.finish();
			break;
		case R.id.rl_version:
			// Starts the update with the stored URL and log, then hides the update hint for the
			// rest of this screen's life.
			if (!Utils.isempty(Constant.newapk_url)) {
				Utils.checkupdate(mcontext, Constant.newapk_url,
						Constant.newlog);
				tv_update.setVisibility(View.GONE);
			} else {
				Utils.ShowToast(mcontext, "当前已经是最新版本");
			}
			break;
		case R.id.rl_about_block:
			Utils.intent2Class(mcontext, Activity_Contact.class);
			break;
		case R.id.rl_protocol: // 服务协议
			intent = new Intent();
			intent.setClass(Setting_Activity.this, Activity_X5Webview.class);
			intent.putExtra("link",
					"https://app-vendor.example/app/agreement/service_agreement.html");
			intent.putExtra("title", "服务协议");
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.rl_clear:
			DataCleanManager.clearAllCache(mcontext);
			// The label is set to a fixed no-cache text rather than recomputed after clearing.
			tv_cacher.setText("暂无缓存");
			break;
		case R.id.rl_phone_block:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent it = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			break;
		case R.id.rl_ys:
			intent = new Intent();
			intent.setClass(Setting_Activity.this, Activity_X5Webview.class);
			intent.putExtra("link",
					"https://app-vendor.example/app/agreement/privacy_policy.html");
			intent.putExtra("title", "隐私政策");
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.rl_html5test:
			// Both test rows send a user who has no login token to the login screen first.
			if(Utils.isempty(LoginStatus.getLoginStatus(mcontext).getToken()))
			{
				Utils.intent2Class(mcontext, Login_Activity.class);
			}else {
				Utils.intent2Class(mcontext, Activity_SingerHouse.class);
			}
			break;
		case R.id.rl_tanxian:
			if(Utils.isempty(LoginStatus.getLoginStatus(mcontext).getToken()))
			{
				Utils.intent2Class(mcontext, Login_Activity.class);
			}else {
				Utils.intent2Class(mcontext, Activity_ExplorerGame.class);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * showdialog sets this to 1 just before it unchecks a switch, so the listener stores the off
	 * state instead of asking again; the listener then resets it to 0.
	 */
	private int tag1 = 0;
	private int tag2 = 0;

	/**
	 * a selects the switch: true means video (show_vedio, tag1) and false means music (show_music,
	 * tag2). Cancel only dismisses the dialog, leaving the switch on as the listener already
	 * restored it.
	 */
	private void showdialog(final boolean a) {
		final Dialog Code_dialog = new Dialog(this, R.style.custom_dialog);
		View viewforgetpwd = LayoutInflater.from(this).inflate(
				R.layout.dialog_down, null);
		Button btn_sure = (Button) viewforgetpwd.findViewById(R.id.btn_sure);
		btn_sure.setText("继续关闭");
		Button btn_cancle = (Button) viewforgetpwd
				.findViewById(R.id.btn_cancle);
		btn_cancle.setText("取消");
		TextView content = (TextView) viewforgetpwd.findViewById(R.id.content);
		content.setText("关闭后2G/3G/4G网络下进行下载、播放等操作将不会收到提示");
		Code_dialog.setContentView(viewforgetpwd);
		Code_dialog.show();
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (a) {
					tag1 = 1;
					mPrefs.edit().putInt("show_vedio", 1).commit();
					tv_vedio.setChecked(false);
				} else {
					tag2 = 1;
					mPrefs.edit().putInt("show_music", 1).commit();
					tv_music.setChecked(false);
				}
				Code_dialog.dismiss();

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The default onBackPressed finishes the activity, but back() still runs afterwards in
		// this call and saves the switch states.
		super.onBackPressed();
		back();
	}

	/**
	 * Writes each switch's current state to preferences, 0 when checked and 1 when not, using the
	 * same encoding as the listeners.
	 */
	private void back() {
		if (tv_vedio.isChecked()) {
			mPrefs.edit().putInt("show_vedio", 0).commit();
		} else {
			mPrefs.edit().putInt("show_vedio", 1).commit();
		}
		if (tv_music.isChecked()) {
			mPrefs.edit().putInt("show_music", 0).commit();
		} else {
			mPrefs.edit().putInt("show_music", 1).commit();
		}
	}

}

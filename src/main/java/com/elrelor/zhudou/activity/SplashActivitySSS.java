/*
 * Runs the launch screen: it decides where the app goes after the splash, shows a consent dialog
 * before the first real entry, and records consent so later launches skip it. onCreate picks a
 * path from a first-run flag, network availability and the stored login token. Delayed or callback
 * messages on the shared handler then reach case 300 or 400. Each of those either opens the next
 * screen and starts the SDKs, or falls back to a signature check that shows the consent dialog
 * (ysDialog) or the download prompt (nsDialog). The "splash" entry in pref_login_flag is the
 * shared flag: it is empty until the user agrees in ysDialog.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.SignatureValidator;
import com.elrelor.zhudou.utils.Utils;

public class SplashActivitySSS extends Activity {
	private Context				mContext;
	private SharedPreferences	mPrefs;
	private ZhuDouDB DB;
	/**
	 * Kept as a field so ysDialog can tell whether a consent dialog is already on screen and avoid
	 * stacking a second one.
	 */
	Dialog ys_dialog;
	/**
	 * Screen opened after consent. It starts as MainFragment, and case 400 switches it to
	 * Login_Activity before ysDialog can show.
	 */
	private Class<?> ys_target = MainFragment.class;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that builds the activity.
	 * It is passed to RequestService.checkToken and getAddress, so those calls may post messages
	 * here besides the delayed ones sent below.
	 */
	Handler												handler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Token still accepted: loads user data, then waits 2000 ms before the routing in case
			// 300.
			case 100:
				Utils.LogLock("AILOVE：token是  检查-token有效token有效token有效"+false);
				RequestService.getuserInfo(mContext);
				RequestService.activity_reverse(mContext);
				RequestService.buySource(mContext);
				handler.sendEmptyMessageDelayed(300, 2000);
				break;
			case 200:
				// Token rejected: blanks the stored token and login state and clears the user,
				// purchase and order tables before routing. The user then lands on the consent or
				// main path as logged out.
				mPrefs.edit().putString("token", "").commit();
				LoginStatus.getLoginStatus(mContext).setLogin("");
				
				DB.ClearUserInfo(mContext);
				DB.Clearbuysource(mContext);
				DB.Clearorder(mContext);
				handler.sendEmptyMessageDelayed(300, 2000);
				break;
			case 300:
				mPrefs = getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
				// A non-empty "splash" value means consent was given earlier, so the dialogs are
				// skipped.
				if(!Utils.isempty(mPrefs.getString("splash", ""))){
					Utils.intent2Class(mContext,MainFragment.class);
					// The SDK init calls and finish() come only after consent. The same three
					// calls appear in the agree handler of ysDialog.
					UMConfigure.init(ZhudouApplication.getInstance()
									.getApplicationContext(),1,"");
                    ZhudouApplication.getInstance().initCloudChannel(getApplicationContext());
                    ZhudouApplication.getInstance().initPolyvCilent();
                    finish();
				}else{
					// Without consent, the signing certificate's SHA-1 is compared with the value
					// in resources. A match shows the consent dialog, and a mismatch shows the
					// download prompt instead.
					SignatureValidator  sgv = new SignatureValidator();
					boolean  a = sgv.checkSHA1(getString(R.string.zhudou_sha1),mContext);
					if(a){
						ysDialog();
					}else{
						nsDialog();
					}
				}
				break;
			case 400:
				// Same routing as case 300, except that the target after consent is the login
				// screen, both directly and through ys_target.
				ys_target = Login_Activity.class;
				mPrefs = getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
				if(!Utils.isempty(mPrefs.getString("splash", ""))){
					Utils.intent2Class(mContext,Login_Activity.class);
					UMConfigure.init(ZhudouApplication.getInstance()
									.getApplicationContext(),1,"");
                    ZhudouApplication.getInstance().initCloudChannel(getApplicationContext());
                    ZhudouApplication.getInstance().initPolyvCilent();
                    finish();
				}else{
					SignatureValidator  sgv = new SignatureValidator();
					boolean  a = sgv.checkSHA1(getString(R.string.zhudou_sha1),mContext);
					if(a){
						ysDialog();
					}else{
						nsDialog();
					}
				}
			break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_main);
		mContext = this;
		DB = new ZhuDouDB(mContext);
		SharedPreferences prefs = getSharedPreferences("pref_key_first_run_flag",MODE_PRIVATE);
		if (prefs.getBoolean("pref_key_first_run",true)) {
		   // The flag is written false before leaving, so only the very first launch goes to
		   // IntroActivity. Later launches take the else branch.
		   prefs.edit().putBoolean("pref_key_first_run",false).commit();
		   Utils.intent2Class(mContext, IntroActivity.class);
		   finish();
		} else {
			if(Utils.isNetworkAvailable(mContext)){
				// Requests the city list only when the local download table is empty.
				if(DB.GetDownloadStruct(mContext).size()<=0){
					RequestService.City_List(mContext, null);
				}
				mPrefs = getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()))
				{
					// With no token, a stored "month" of 0 (also the default when it is absent)
					// routes to login via 400. Any other value routes via 300. Both fire after
					// 2000 ms.
					if(mPrefs.getInt("month", 0)==0){
						handler.sendEmptyMessageDelayed(400, 2000);
					}else{
						handler.sendEmptyMessageDelayed(300, 2000);
					}
				}
				else
				{
					Utils.LogLock("AILOVE：token是  检查-"+false);
					// With a token, routing waits for checkToken to post a result to the handler.
					RequestService.checkToken(mContext, handler);
				}
				// Runs on both token branches and shares the same handler.
				RequestService.getAddress(mContext, handler);
			}else{
				// Offline: the token is not checked, and the case-300 routing runs at once with no
				// delay.
				mPrefs = getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
				if(!Utils.isempty(mPrefs.getString("splash", ""))){
					Utils.intent2Class(mContext,MainFragment.class);
					UMConfigure.init(ZhudouApplication.getInstance()
									.getApplicationContext(),1,"");
                    ZhudouApplication.getInstance().initCloudChannel(getApplicationContext());
                    ZhudouApplication.getInstance().initPolyvCilent();
                    finish();
				}else{
					SignatureValidator  sgv = new SignatureValidator();
					boolean  a = sgv.checkSHA1(getString(R.string.zhudou_sha1),mContext);
					if(a){
						ysDialog();
					}else{
						nsDialog();
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * 提示前往官方渠道下载正版的弹框
	 */
	private void nsDialog()
	{
		final Dialog codeDialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exitaccount, null);
		Button sure = (Button) view.findViewById(R.id.btn_sure);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("请前往官方渠道下载正版竹兜育儿：https://kidsapp.example （安装前请先卸载当前版本）");
		codeDialog.setContentView(view);
		codeDialog.show();
		sure.setText("去下载");
		// Consumes the back key so the dialog can only be left through its buttons.
		codeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
		cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				codeDialog.dismiss(); 
				// Declining ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		// Opens the download page in a browser through an ACTION_VIEW intent. The dialog stays
		// open, so the user returns to the same prompt.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://kidsapp.example");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}
	private void ysDialog() {
		// If a consent dialog is already showing, the call does nothing. For example, a second
		// routing message arriving while the dialog is up adds nothing.
		if (ys_dialog == null || !ys_dialog.isShowing()) {
			ys_dialog = new Dialog(mContext,
					R.style.custom_dialog_auth);
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_source_ys_auth, null);

			TextView textView = view
					.findViewById(R.id.dialogAuthBottomTv);
			SpannableString spanable = new SpannableString("《竹兜育儿服务使用协议》 ");
			SpannableString writeTime = new SpannableString("和");
			SpannableString footerSpanable = new SpannableString("《竹兜育儿用户隐私政策》 ");
			// Each span covers its whole string (0 to length), so tapping anywhere on the title
			// opens the web page. The updateDrawState overrides only call super and keep the
			// default link look.
			spanable.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					intent.setClass(SplashActivitySSS.this,
							Activity_Webview.class);
					intent.putExtra("title", "服务协议");
					intent.putExtra("link",
							"https://kidsapp.example/app/agreement/service_agreement.html");
					intent.putExtra("type", 5);
					startActivity(intent);

				}
			}, 0, spanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			footerSpanable.setSpan(new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					intent.setClass(SplashActivitySSS.this,
							Activity_Webview.class);
					intent.putExtra("title", "隐私政策");
					intent.putExtra("link",
							"https://kidsapp.example/app/agreement/privacy_policy.html");
					intent.putExtra("type", 5);
					startActivity(intent);
				}
			}, 0, footerSpanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append("您可阅读完整版");
			textView.append(spanable);
			textView.append(writeTime);
			textView.append(footerSpanable);
			textView.append("了解全部的条款内容。");
			// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
	
			TextView dialogAuthAgree = view
					.findViewById(R.id.dialogAuthAgree);
			TextView dialogAuthNoAgree = view
					.findViewById(R.id.dialogAuthNoAgree);
			// setCancelable(true) is in effect overridden for the back key by the key listener
			// below, and outside touches are disabled. Only the two buttons close the dialog.
			ys_dialog.setCancelable(true);
			ys_dialog.setCanceledOnTouchOutside(false);
			Window window = ys_dialog.getWindow();
			// Pads the decor view by 58 on each side. Combined with the MATCH_PARENT width, the
			// dialog spans the screen width minus that margin.
			window.getDecorView().setPadding(58, 0,
					58, 0);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			ys_dialog.setContentView(view);
			ys_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                switch (keyCode) {
	                    case KeyEvent.KEYCODE_BACK:
	                        return true;
	                    default:
	                        return false;
	                }
	            }
	        });
			ys_dialog.show();
			dialogAuthNoAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ys_dialog.dismiss();
					// Refusing consent exits the process, so nothing is written and the dialog
					// returns on the next launch.
					System.exit(0);
				}
			});
			dialogAuthAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ys_dialog.dismiss();
					// Writes the consent flag synchronously before navigating, so the next launch
					// sees a non-empty "splash" and skips this dialog. mPrefs has already been
					// loaded by the routing code on every path that reaches here.
					mPrefs.edit().putString("splash", "splash").commit();
					Utils.intent2Class(mContext,ys_target);
					UMConfigure.init(ZhudouApplication.getInstance()
									.getApplicationContext(),1,"");
                    ZhudouApplication.getInstance().initCloudChannel(getApplicationContext());
                    ZhudouApplication.getInstance().initPolyvCilent();
                    finish();
				}
			});
		}
	}
}

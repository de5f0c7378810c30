/*
 * Shows the user's bamboo-shoot balance and a five-task daily checklist, and routes each task tile
 * to the screen or share action that completes it. After the layout is bound, onCreate shows a
 * progress dialog and asks RequestService for the task list, which comes back through handler with
 * code 100 and drives initData. The balance label is always read from the local ZhuDouDB record.
 * MyBroadcastReceiver listens on the "com.example.corn" action from registration in initUi until
 * onDestroy, and either redraws the balance or re-requests tasks and user info.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParseBambootaskData;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.text.DecimalFormat;

public class Activity_Bamboo extends Activity implements View.OnClickListener{

	private Context mContext;
	private ImageView progressBar;
	private RelativeLayout rl_pr;
	
	private MyBroadcastReceiver broadcastReceiver;
	private TextView tv_tast;
	private TextView tv_amount;
	/**
	 * Personal record read from ZhuDouDB; re-read in onResume and in several receiver branches,
	 * and its invCode and amount are used by the click and display code.
	 */
	private ZDStruct.UserInfoStruct info;
	private ZhuDouDB DB;
	private RelativeLayout rl_complete1,rl_complete2,rl_complete3,rl_complete4,rl_complete5;
	private RelativeLayout rl_task1,rl_task2,rl_task3,rl_task4,rl_task5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = Activity_Bamboo.this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_Bamboo.this);
		setContentView(R.layout.activity_bamboo);
		initUi();
		// Must follow initUi, because progressBar is only assigned there.
		Utils.showDialog(mContext, progressBar);
		// The handler passed here is the only path by which task data reaches initData;
		// getuserInfo takes no callback here.
		RequestService.getbambootask(mContext, handler);
		RequestService.getuserInfo(mContext);
		MobclickAgent.onEvent(mContext,"bambooactivity");
	}
	
	private void initUi(){
		((TextView)findViewById(R.id.center_title_text)).setText("我的竹笋");
		ImageView back_img = ((ImageView)findViewById(R.id.left_back_btn));
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		
		rl_pr = (RelativeLayout)findViewById(R.id.rl_pr);
		progressBar = (ImageView)findViewById(R.id.progressBar);
		
		CircleImageView iv_logo = (CircleImageView)findViewById(R.id.iv_logo);
		tv_tast = ((TextView)findViewById(R.id.tv_tast));
		rl_complete1 = ((RelativeLayout)findViewById(R.id.rl_complete1));
		rl_complete2 = ((RelativeLayout)findViewById(R.id.rl_complete2));
		rl_complete3 = ((RelativeLayout)findViewById(R.id.rl_complete3));
		rl_complete4 = ((RelativeLayout)findViewById(R.id.rl_complete4));
		rl_complete5 = ((RelativeLayout)findViewById(R.id.rl_complete5));
		rl_task1 = (RelativeLayout)findViewById(R.id.rl_task1);
		rl_task2 = (RelativeLayout)findViewById(R.id.rl_task2);
		rl_task3 = (RelativeLayout)findViewById(R.id.rl_task3);
		rl_task4 = (RelativeLayout)findViewById(R.id.rl_task4);
		rl_task5 = (RelativeLayout)findViewById(R.id.rl_task5);
		rl_task1.setOnClickListener(this);
		rl_task2.setOnClickListener(this);
		rl_task3.setOnClickListener(this);
		rl_task4.setOnClickListener(this);
		rl_task5.setOnClickListener(this);
		tv_amount = (TextView)findViewById(R.id.tv_amount);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		TextView tv_recharge_guide = (TextView) findViewById(R.id.tv_exchange);
		tv_recharge_guide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_recharge_guide.setOnClickListener(this);
		
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.corn");
		// Registered on the activity context and paired with unregisterReceiver in onDestroy;
		// without that call the receiver would outlive the activity.
		mContext.registerReceiver(broadcastReceiver, intentFilter);
		DB = new ZhuDouDB(mContext);
		info = DB.GetPersonalInfo(mContext);
		// Any exception while loading the avatar is swallowed, so the view keeps its layout
		// default.
		try {
			ImageLoader.getInstance().displayImage(info.headPhoto, iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume lets the balance reflect changes made while recharge or
		// profile screens were in front.
		info = DB.GetPersonalInfo(mContext);
		try {
			// The stored amount is scaled by 100 and truncated, e.g. "1.5" becomes 150; a null or
			// non-numeric amount throws, is caught, and leaves the label as it was.
			tv_amount.setText("竹笋: "+(int)(100*Double.valueOf(info.amount))+"");
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			Activity_Bamboo.this.finish();
			break;
		case R.id.rl_task1:    //invite
			// The invite link is SERVER_API_PATH with "api/" removed, then weChat/regist plus this
			// user's invitation code as the code query value.
			Utils.share(mContext, "竹兜育儿", SvrInfo.SERVER_API_PATH.replace("api/", "")+"weChat/regist?code="+info.invCode, "竹兜小哥邀请您来使用竹兜育儿啦!", SvrInfo.sharepicurl);
			MobclickAgent.onEvent(mContext,"invitefriend");
			break;
		case R.id.rl_task2:     //record
			Intent intent_story = new Intent(mContext,Activity_Taleteling.class);
			intent_story.putExtra("judgeAuthor", false);
			mContext.startActivity(intent_story);
			MobclickAgent.onEvent(mContext,"bamboorecode");
			break;
		case R.id.rl_task3:     //share
			Utils.share(mContext, "竹兜育儿", "http://api.kidsapp.example/html/appShare", "竹兜育儿立体早教实践者，赶紧来下载呀", SvrInfo.sharepicurl);
			break;
		case R.id.rl_task5:		//complete personal info
			Intent intentTo = new Intent(mContext,Personal_Info_Activity.class);
			mContext.startActivity(intentTo);
			MobclickAgent.onEvent(mContext,"bamboocompleteuserinfo");
			break;
		case R.id.tv_exchange:
			Intent intent = new Intent();
			intent.setClass(mContext, Activity_Webview_eggs.class);
			intent.putExtra("link",
					SvrInfo.istest?"http://test.api.kidsapp.example/html/guize":"http://api.kidsapp.example/html/guize");
			intent.putExtra("type", 6);
			mContext.startActivity(intent);
			break;
		case R.id.tv_recharge:
			Utils.intent2Class(mContext, Activity_recharge_c.class);
			break;
			
		default:
			break;
		}
	}
	
	ParseBambootaskData parseBambootaskData;
	/**
	 * Only messages with what == 100 are handled: they dismiss the dialog, hide rl_pr and hand the
	 * ParseBambootaskData in obj to initData; any other code leaves the dialog showing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Utils.dismissDialog(mContext, progressBar);
				rl_pr.setVisibility(View.GONE);
				parseBambootaskData = (ParseBambootaskData)msg.obj;
				initData();
			}
		};
	};
	
	private void initData(){
		// bamboonum is scaled by 100 and truncated, so 0.35 shows "每日任务(35/100)".
		tv_tast.setText("每日任务(" + (int)(100*parseBambootaskData.bamboonum.doubleValue()) + "/100)");
		for (int i = 0; i < parseBambootaskData.bamboolist.size(); i++) {
			ZDStruct.BambooStruct bamboo = parseBambootaskData.bamboolist.get(i);
			// Each task is matched by the first keyword found in its awardType, and only when
			// times > 0. The method only makes completion badges visible and never hides them, so
			// a refresh cannot clear a badge already shown.
			if (bamboo.awardType.contains("分享") && bamboo.times > 0) {
				rl_complete3.setVisibility(View.VISIBLE);
			}else if (bamboo.awardType.contains("点赞") && bamboo.times > 0) {
				rl_complete4.setVisibility(View.VISIBLE);
			}else if (bamboo.awardType.contains("完善") && bamboo.times > 0) {
				rl_complete5.setVisibility(View.VISIBLE);
			}else if (bamboo.awardType.contains("邀请") && bamboo.times > 0) {
				rl_complete1.setVisibility(View.VISIBLE);
			}else if (bamboo.awardType.contains("故事") && bamboo.times > 0) {
				rl_complete2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra "action" selects the branch; an action matching none of the five strings
			// does nothing.
			String action = intent.getStringExtra("action");
			if (action.equals("paysuccess")) {
				info = DB.GetPersonalInfo(mContext);
				try {
					tv_amount.setText("竹笋: "+(int)(100*Double.valueOf(info.amount))+"");
				} catch (Exception e) {
				}
				Utils.ShowToast(mContext, "充值成功!");
			}else if (action.equals("exchangecode")) {
				DecimalFormat df = new DecimalFormat("######0.00");
				// Adds 100 to the stored amount for display only, e.g. "0.5" becomes 100.5 and
				// shows 10050; the database is not updated and the DecimalFormat result is not
				// used.
				Double amout_d = Double.parseDouble(info.amount)+100;
				df.format(amout_d);
				tv_amount.setText("竹笋: "+(int)(100*Double.valueOf(amout_d))+"");
			}else if (action.equals("sharesucces")) {
				// Shows the share badge at once, before the re-requested task list arrives through
				// handler.
				rl_complete3.setVisibility(View.VISIBLE);
				RequestService.getbambootask(mContext, handler);
				RequestService.getuserInfo(mContext);
			}else if (action.equals("updateinfo")) {
				info = DB.GetPersonalInfo(mContext);
				try {
					tv_amount.setText("竹笋: "+(int)(100*Double.valueOf(info.amount))+"");
				} catch (Exception e) {
				}
			}else if (action.equals("updatemsgcenternum")) {
				RequestService.getbambootask(mContext, handler);
				RequestService.getuserInfo(mContext);
			}
			
		}
		
	}

}

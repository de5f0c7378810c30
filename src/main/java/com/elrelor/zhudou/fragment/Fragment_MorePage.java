/*
 * Shows the home screen's "more" page: avatar, nickname, unread-message count, the three newest
 * play-history items and entries that open other screens. onCreateView builds the views, loads
 * local data and registers a receiver for the "com.example.corn" broadcast, whose "action" extra
 * selects what to refresh; onDestroyView unregisters it. Every click goes through ManageClick, and
 * most entries send a user with an empty token to the login screen instead. A dialog picks a 20 to
 * 60 minute time that is saved under the "time" preference and passed to a restarted
 * RegisterCodeTimerService, which is also given this fragment's handler.
 */
package com.elrelor.zhudou.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Anchorcenter1;
import com.elrelor.zhudou.activity.Activity_Authoridentify;
import com.elrelor.zhudou.activity.Activity_Bamboo;
import com.elrelor.zhudou.activity.Activity_BoxArea;
import com.elrelor.zhudou.activity.Activity_BuyedVedio;
import com.elrelor.zhudou.activity.Activity_CollectiionVedio;
import com.elrelor.zhudou.activity.Activity_DownPlay;
import com.elrelor.zhudou.activity.Activity_MessageCenter;
import com.elrelor.zhudou.activity.Activity_Subscription;
import com.elrelor.zhudou.activity.Activity_Taleteling;
import com.elrelor.zhudou.activity.Activity_history;
import com.elrelor.zhudou.activity.CaptureActivity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.MyOrderActivity;
import com.elrelor.zhudou.activity.Personal_Info_Activity;
import com.elrelor.zhudou.activity.Setting_Activity;
import com.elrelor.zhudou.activity.Setting_Feedback;
import com.elrelor.zhudou.activity.Setting_Report;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RegisterCodeTimerService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.ClubsHorizonScrollView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页子fragment,更多界面
 */
public class Fragment_MorePage extends Fragment {
	private Context mContext ;
	/**
	 * Stores the given context right away so it is set before attachment; onAttach later replaces
	 * it with the host activity, which every later call then uses.
	 */
	static Fragment_MorePage newInstance(Context context) {
		Fragment_MorePage f = new Fragment_MorePage();
		f.mContext = context ;
        return f;
    }
	
	/**
	 * Used as a case label in the same switch as the view ids, so it has to differ from every one
	 * of them.
	 */
	private final int CLICK_TYPE_HEAD_IMAGE = 9 ;

	private CircleImageView mMask_Image ;
	private TextView mPersonalNick ;
	private ImageView mTopHeadBack ;
	
	/**
	 * Cached profile read from ZhuDouDB; it stays null until a local record exists, and the anchor
	 * check and the "exchangecode" branch read it.
	 */
	private ZDStruct.UserInfoStruct userinfoStruct = null ;
	private Bitmap mBitmap=null;
	
	private LinearLayout timeShow;
	private TextView setting_time30;
	private SharedPreferences sharedPreferences;
	private Dialog dg;
	/**
	 * btn_check is the button currently drawn as selected in the time dialog; inittime uses it to
	 * undo the old highlight before moving it.
	 */
	private Button btn0,btn1,btn2,btn3,btn4,btn_check;

	private ImageView iv_message ; //消息中心
	private ClubsHorizonScrollView horizontalScrollView;
	private TextView tv_msgnums;
	
	private List<ZDStruct.ParentCCStruct> listdata;

	private ZhuDouDB DB ;
	/**
	 * Minutes chosen in the time dialog, one of 20, 25, 30, 45 or 60, and the value sent to the
	 * timer service as "times".
	 */
	private int rest_time;

	private MyBroadcastReceiver broadcast;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_morepage, container,false);
		// The database must be set before initViews and the login branch below, because
		// ProcessUserInfoData, update and history all read it.
		DB = ZhuDouDB.getInstance(mContext) ;
		initViews(view);
		//更新背景头像和昵称数据
		if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
			mPersonalNick.setText("未登录");
		} else {
			ProcessUserInfoData();
			update();
		}
		// The history strip has to be found before history() runs, since that method sets its
		// visibility and data.
		horizontalScrollView= (ClubsHorizonScrollView) view.findViewById(R.id.id_horizontalScrollView);

		//获取历史记录数据
		history();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.corn");
		broadcast = new MyBroadcastReceiver();
		mContext.registerReceiver(broadcast, intentFilter);
		// Replaces the preferences that initViews opened, so the "time" key is read here and
		// written in inittime in the default preferences.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Hands this fragment's handler to the timer service, so code-1001 messages it receives
		// update the time label.
		RegisterCodeTimerService.setHandler(handler);
		// Falls back to 20 minutes when nothing is saved, which matches the first dialog button
		// and so gives showWheelDialog a button to highlight.
		rest_time = sharedPreferences.getInt("time", 20);
		return view ;
	}
	

	/**
	 * 读取本地个人信息,没有时向服务器请求
	 */
	private void ProcessUserInfoData() {
		// With no local profile it only asks the server; the labels are filled later when an
		// "updateinfo" broadcast reruns this method.
		userinfoStruct = DB.GetPersonalInfo(mContext) ;
		if( userinfoStruct == null )
			RequestService.getuserInfo(mContext);
		else{
			mPersonalNick.setText(userinfoStruct.niceName);
			ImageLoader.getInstance().displayImage(userinfoStruct.headPhoto,mMask_Image, ZhudouApplication.optionsSmallImagePhoto,null);
		}
	}
	/**
	 * Gives each clickable view a listener that carries its own view id as the click type, so
	 * ManageClick can switch on it; the avatar alone uses CLICK_TYPE_HEAD_IMAGE.
	 */
	private void initViews(View view) {
		mTopHeadBack=(ImageView)view.findViewById(R.id.more_head_background_image);
		mMask_Image = (CircleImageView) view.findViewById(R.id.more_mask_image);
		mPersonalNick = (TextView) view.findViewById(R.id.more_nickname);
		mMask_Image.setOnClickListener(new MyOnClickListener(CLICK_TYPE_HEAD_IMAGE));
		timeShow=(LinearLayout) view.findViewById(R.id.setting_time_show);
		timeShow.setOnClickListener(new MyOnClickListener(R.id.setting_time_show));
		view.findViewById(R.id.rl_saoyisao).setOnClickListener(new MyOnClickListener(R.id.rl_saoyisao));
		view.findViewById(R.id.setting_feedback_block).setOnClickListener(new MyOnClickListener(R.id.setting_feedback_block));
		view.findViewById(R.id.setting_report_block).setOnClickListener(new MyOnClickListener(R.id.setting_report_block));
		view.findViewById(R.id.rl_taleteling).setOnClickListener(new MyOnClickListener(R.id.rl_taleteling));
		view.findViewById(R.id.rl_anchorcenter).setOnClickListener(new MyOnClickListener(R.id.rl_anchorcenter));
		view.findViewById(R.id.rl_setting).setOnClickListener(new MyOnClickListener(R.id.rl_setting));
		view.findViewById(R.id.rl_down).setOnClickListener(new MyOnClickListener(R.id.rl_down));
		view.findViewById(R.id.rl_early_education).setOnClickListener(new MyOnClickListener(R.id.rl_early_education));
		view.findViewById(R.id.rl_playhistory).setOnClickListener(new MyOnClickListener(R.id.rl_playhistory));
		view.findViewById(R.id.llheander1).setOnClickListener(new MyOnClickListener(R.id.llheander1));
		view.findViewById(R.id.llheander2).setOnClickListener(new MyOnClickListener(R.id.llheander2));
		view.findViewById(R.id.llheander3).setOnClickListener(new MyOnClickListener(R.id.llheander3));
		view.findViewById(R.id.llheander4).setOnClickListener(new MyOnClickListener(R.id.llheander4));
		iv_message=(ImageView) view.findViewById(R.id.iv_message);
		iv_message.setOnClickListener(new MyOnClickListener(R.id.iv_message));
		view.findViewById(R.id.rl_order).setOnClickListener(new MyOnClickListener(R.id.rl_order));


		setting_time30= (TextView) view.findViewById(R.id.setting_time30);
		tv_msgnums= (TextView) view.findViewById(R.id.tv_msgnums);
		sharedPreferences = mContext.getSharedPreferences("itcast",Context.MODE_PRIVATE);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Maps a click type to its action; the token is read again on each click, so logging in or out
	 * takes effect without rebuilding the view.
	 */
	private void ManageClick(int mtype) {
		Intent intent ;
		switch(mtype) {
			case CLICK_TYPE_HEAD_IMAGE : //头像
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Personal_Info_Activity.class);
				}
				break ;
			case R.id.rl_saoyisao:
			       //点击查看扫一扫页面,登陆了才进入条形码页面
                if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
                    Utils.intent2Class(mContext, Login_Activity.class);
                } else {
                    Utils.intent2Class(mContext, CaptureActivity.class);
                }
				break;
			// Opens the time dialog; the five btn cases below are clicks on that dialog's buttons,
			// sent here by listeners made in showWheelDialog.
			case R.id.setting_time_show:
				showWheelDialog();
				break;
			case R.id.btn0:
				inittime(20,btn0);
				break;
			case R.id.btn1:
				inittime(25,btn1);
				break;
			case R.id.btn2:
				inittime(30,btn2);
				break;
			case R.id.btn3:
				inittime(45,btn3);
				break;
			case R.id.btn4:
				inittime(60,btn4);
				break;
			case R.id.setting_feedback_block: //意见反馈
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Setting_Feedback.class);
				}
				break ;
			case R.id.setting_report_block: //举报
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Setting_Report.class);
				}
				break ;
			case R.id.rl_taleteling://有声读物
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					intent=new Intent(mContext, Activity_Taleteling.class);
					// Tells the audiobook screen the caller is not acting as an author.
					intent.putExtra("judgeAuthor",false);
					mContext.startActivity(intent);
				}
				break;
			case R.id.rl_anchorcenter://主播中心
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else if(userinfoStruct!=null&&userinfoStruct.anchor==0){
					Utils.intent2Class(mContext, Activity_Authoridentify.class);
				}else{
					Utils.intent2Class(mContext, Activity_Anchorcenter1.class);
				}
				break;
			case R.id.rl_setting://设置
				Utils.intent2Class(mContext, Setting_Activity.class);
				break;
			case R.id.rl_down://缓存中心
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_DownPlay.class);
				}
				break;
			case R.id.rl_early_education://早教
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_BoxArea.class);
				}
				break;
			case R.id.rl_playhistory://播放历史记录
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_history.class);
				}
				break;
			case R.id.llheander1://我的竹子
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_Bamboo.class);
				}
				break;
			case R.id.llheander2://我的订阅
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_Subscription.class);
				}
				break;
			case R.id.llheander3://我的收藏
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_CollectiionVedio.class);
				}
				break;
			case R.id.llheander4://已购视频
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_BuyedVedio.class);
				}
				break;
			case R.id.iv_message:
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, Activity_MessageCenter.class);
				}
				break;
			case R.id.rl_order:
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){//未登录去登陆
					Utils.intent2Class(mContext, Login_Activity.class);
				}else{
					Utils.intent2Class(mContext, MyOrderActivity.class);
				}
				break;
			default:
				break ;
		}
	}
	/**
	 * Example: tapping the 30 button sets rest_time to 30, greys the old selection, highlights
	 * btn2, restarts the timer service with "times"=30, saves 30 under "time", closes the dialog
	 * and logs an "eyeProtection" event with rest_time "30".
	 */
	private void inittime(int rest_time, Button btn) {
		this.rest_time=rest_time;
		// btn_check was set by showWheelDialog when the dialog opened, so the old selection can be
		// reset before the new one is stored.
		btn_check.setBackgroundResource(R.drawable.sharpgray);
		btn_check.setTextColor(mContext.getResources().getColor(R.color.light_gray));
		btn_check=btn;
		btn_check.setBackgroundResource(R.drawable.sharp_green);
		btn_check.setTextColor(Color.WHITE);
		// A running service is stopped first, so the fresh start below brings up a new run with
		// the new time.
		if(Utils.isServiceRunning(mContext,"com.elrelor.zhudou.service.RegisterCodeTimerService")){
			Intent intent1 = new Intent(mContext, RegisterCodeTimerService.class);
			mContext.stopService(intent1);
		}
		Intent intent1 = new Intent(mContext, RegisterCodeTimerService.class);
		intent1.putExtra("times", this.rest_time);
		mContext.startService(intent1);
		sharedPreferences.edit().putInt("time",this.rest_time).commit();
		dg.dismiss();
		Map<String,String> map = new HashMap<String, String>();
		map.put("rest_time",rest_time+"");
		MobclickAgent.onEvent(mContext,"eyeProtection",map);
	}


	/**
	 * One instance per view; the stored type is the view id or CLICK_TYPE_HEAD_IMAGE, and it is
	 * passed on unchanged to ManageClick.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int mtype ;

		public MyOnClickListener(int type) {
			mtype = type;
		}

		@Override
		public void onClick(View v) {
			ManageClick(mtype);
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so each new view registers the receiver
		// once and removes it when the view goes.
		mContext.unregisterReceiver(broadcast);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast on this action is expected to carry an "action" extra naming the
			// refresh to perform; a name with no branch here is ignored.
			String action = intent.getStringExtra("action");
			if (action.equals("updateinfo")) {
				ProcessUserInfoData();
			}else if(action.equals("exchangecode")){
				DecimalFormat decimalFormat=new DecimalFormat("######0.00");
				// Adds 100 to the balance stored as text and writes it back; for example an amount
				// of "12.5" becomes "112.5" in the cache and the database.
				Double anpha=100.00;
				Double endall;
				Double     ainpha =Double.parseDouble(userinfoStruct.amount);
				endall=ainpha+anpha;
				String END=decimalFormat.format(endall);
				userinfoStruct.amount=""+endall;
				DB.UpdateUserInfoData(userinfoStruct);
			}else if(action.equals("updatetime")){
				// Hands the handler over again before restarting the service with the current
				// rest_time, so the new run updates this fragment's label.
				RegisterCodeTimerService.setHandler(handler);
				if(Utils.isServiceRunning(mContext,"com.elrelor.zhudou.service.RegisterCodeTimerService")){
					Intent intent1 = new Intent(mContext, RegisterCodeTimerService.class);
					mContext.stopService(intent1);
				}
				Intent intent1 = new Intent(mContext, RegisterCodeTimerService.class);
				intent1.putExtra("times", rest_time);
				mContext.startService(intent1);
			}else if(action.equals("buymoney")){
				// Reloads only the cached profile, so later anchor checks and balance changes use
				// the updated record.
				userinfoStruct=DB.GetPersonalInfo(mContext);
			}else if(action.equals("updatemsgcenternum")){
				update();
			}else if(action.equals("updatehistory")){
				history();
			}
		}
	}
	/**
	 * 选择更改时间
	 */
	private void showWheelDialog() {
		dg = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_timecontrol, null);
		btn0= (Button) view.findViewById(R.id.btn0);
		btn1= (Button) view.findViewById(R.id.btn1);
		btn2= (Button) view.findViewById(R.id.btn2);
		btn3= (Button) view.findViewById(R.id.btn3);
		btn4= (Button) view.findViewById(R.id.btn4);
		btn0.setOnClickListener(new MyOnClickListener(R.id.btn0));
		btn1.setOnClickListener(new MyOnClickListener(R.id.btn1));
		btn2.setOnClickListener(new MyOnClickListener(R.id.btn2));
		btn3.setOnClickListener(new MyOnClickListener(R.id.btn3));
		btn4.setOnClickListener(new MyOnClickListener(R.id.btn4));
		if(rest_time==20){
			btn_check=btn0;
		}else if(rest_time==25){
			btn_check=btn1;
		}else if(rest_time==30){
			btn_check=btn2;
		}else if(rest_time==45){
			btn_check=btn3;
		}else if(rest_time==60){
			btn_check=btn4;
		}
		btn_check.setBackgroundResource(R.drawable.sharp_green);
		btn_check.setTextColor(Color.WHITE);
		dg.setContentView(view);
		dg.show();
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 200 opens the profile screen, 100 opens login, and 1001 writes the message
			// object's text into the time label; other codes do nothing.
			switch (msg.what) {
				case 200:
					Utils.intent2Class(mContext, Personal_Info_Activity.class);
					break ;
				case 100:
					Utils.intent2Class(mContext, Login_Activity.class);
					break;
				case 1001:
					setting_time30.setText(msg.obj.toString());
					break;
			}
		}

	};
	/**
	 * Shows the count of unread messages on the badge; with none it hides the badge and broadcasts
	 * "hideredcircle" on the same action, which this fragment's receiver has no branch for.
	 */
	private void update(){
		// Falls back to a new ZhuDouDB when the shared instance was not set.
		if(DB==null){
			DB=new ZhuDouDB(mContext);
		}
		List list=DB.Getunreadaliymsglist(mContext);
		if(list!=null&&list.size()>0){
			tv_msgnums.setText(list.size()+"");
			tv_msgnums.setVisibility(View.VISIBLE);
		}else{
			tv_msgnums.setVisibility(View.GONE);
			Intent hideCircle=new Intent();
			hideCircle.setAction("com.example.corn");
			hideCircle.putExtra("action","hideredcircle");
			mContext.sendBroadcast(hideCircle);
		}
		// Refreshes the cached profile each time the count is updated, so it tracks database
		// changes.
		userinfoStruct=DB.GetPersonalInfo(mContext);
	}
	/**
	 * Keeps the last three entries of the stored history and shows them newest first; with none
	 * the strip is hidden.
	 */
	private void history(){
		listdata=DB.GetHistoryplay(mContext);
		if(listdata.size()<=0){
			horizontalScrollView.setVisibility(View.GONE);
		}else{
			if(listdata.size()>3){
				// Clearing the leading sublist drops all but the last three; for example five
				// entries a to e leave c, d, e, and the reverse below gives e, d, c.
				listdata.subList(0,listdata.size()-3).clear(); // 去除前面的数据
			}
			horizontalScrollView.setVisibility(View.VISIBLE);
			Collections.reverse(listdata); // 颠倒数据
			horizontalScrollView.setListData(listdata);
		}
	}

}

/*
 * Plays back a finished singing recording described by the ParentCCStruct passed in the intent
 * extra "struct", loops it and drives a seek bar, then lets the user save it as a local download
 * record or go on to video recording. onCreate prepares the MediaPlayer from struct.filePath, and
 * a Timer posts message 1 to handler once a second to refresh the time label and seek bar on the
 * UI thread. save() cancels the timer and releases the player before writing the database row, and
 * every caller of save() finishes the activity right after it.
 */
package com.elrelor.zhudou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.PermissionUtil;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_SingerResult extends Activity implements OnClickListener,PermissionUtil.OnRequestPermissionsResultCallbacks {

	private Button btn_addmv,btn_shiting;
	private CircleImageView iv_title;
	private ImageView iv_start;
	private TextView tv_name,tv_alltime,tv_curtime;
	/**
	 * Created in onCreate and released in onDestroy and also in save(); onClick, the seek bar
	 * listener and handler all read it.
	 */
	private MediaPlayer mPlayer=null;
	private Context mContext;
	private ParentCCStruct struct;
	/**
	 * Created in initUi and cancelled in onDestroy and save(); a cancelled java.util.Timer cannot
	 * schedule tasks again.
	 */
	private Timer timer;
	private SeekBar skb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext=this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_SingerResult.this);
		setContentView(R.layout.activity_singerresult);
		initUi();
		// The caller must put a ParentCCStruct under the key "struct"; its title, media_pic,
		// filePath and create_time are read here and in save().
		struct=(ParentCCStruct) getIntent().getExtras().get("struct");
		tv_name.setText(struct.title);
		ImageLoader.getInstance().displayImage(struct.media_pic, iv_title, ZhudouApplication.optionsSmallImagePhoto, null);
		// prepare() is synchronous, so the source is ready when it returns; an IOException is only
		// printed and onCreate carries on.
		try {
			mPlayer=new MediaPlayer();
			mPlayer.setDataSource(struct.filePath);
			mPlayer.prepare();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Restarting on completion makes playback loop until the user pauses it or the activity
		// ends.
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayer.start();
			}
		});
		// Shows the total length with a leading slash so it reads after the current-time label,
		// and starts the one-second tick with no initial delay.
		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				tv_alltime.setText("/"+formatTime(mPlayer.getDuration()));
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		RequestService.singerprice(mContext);
	}

	/**
	 * Binds the views and listeners and creates the Timer; onCreate calls it before reading the
	 * extra, so timer exists before the prepared callback can use it.
	 */
	private void initUi(){
		TextView tv_title=(TextView) findViewById(R.id.center_title_text);
		tv_title.setText("完成");
		ImageView iv_back=(ImageView) findViewById(R.id.left_back_btn);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		btn_addmv=(Button) findViewById(R.id.btn_addmv);
		btn_shiting=(Button) findViewById(R.id.btn_shiting);
		iv_title=(CircleImageView) findViewById(R.id.iv_title);
		iv_start=(ImageView) findViewById(R.id.iv_start);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_alltime=(TextView) findViewById(R.id.tv_alltime);
		tv_curtime=(TextView) findViewById(R.id.tv_curtime);
		skb=(SeekBar) findViewById(R.id.skb);
		skb.setOnSeekBarChangeListener(mSeekBarChangeListener);
		btn_shiting.setOnClickListener(this);
		btn_addmv.setOnClickListener(this);
		iv_start.setOnClickListener(this);
		timer=new Timer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops new ticks, and queued tick messages are then removed before
		// the player is released.
		timer.cancel();
		handler.removeMessages(1);
		mPlayer.release();
	}

	/**
	 * The system back key and the title bar back button (through onClick) both ask for
	 * confirmation instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
	    showDialog(mContext);
	}

	/**
	 * Reuses the dialog_exitaccount layout with new texts: btn_sure saves and then finishes, while
	 * btn_cancle finishes without saving. Both dismiss the dialog first so its window is not left
	 * on a finishing activity.
	 */
	private void showDialog(Context context){
		final Dialog dialog=new Dialog(context, R.style.custom_dialog);
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_exitaccount, null);
		TextView content=(TextView) mView.findViewById(R.id.content);
		content.setText("确定放弃保存本地");
		Button btn_sure=(Button) mView.findViewById(R.id.btn_sure);
		btn_sure.setText("保存");
		Button btn_cancle=(Button) mView.findViewById(R.id.btn_cancle);
		btn_cancle.setText("放弃");
		dialog.setContentView(mView);
		dialog.show();
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				save();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			onBackPressed();
			break;
		case R.id.btn_addmv:
			requestPermisson();
			break;
		case R.id.btn_shiting:
			save();
			finish();
			break;
		case R.id.iv_start:
			// Toggles between play and pause, and the icon is set to the action the next tap will
			// take.
			if(mPlayer.isPlaying()){
				mPlayer.pause();
				iv_start.setImageResource(R.drawable.musicplay_start);
			}else{
				mPlayer.start();
				iv_start.setImageResource(R.drawable.musicplay_pause);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Writes one local download record for this recording: materialid takes the current time in
	 * milliseconds, and mLength is filled from struct.create_time.
	 */
	private void save(){
		Utils.ShowToast(mContext, "开心学唱已保存");
		// The timer and player are stopped here because each caller finishes the activity straight
		// after saving.
		timer.cancel();
		mPlayer.release();
		ZhuDouDB db =new ZhuDouDB(mContext);
		DownloadStruct downloadStruct=new DownloadStruct();
		downloadStruct.materialid = System.currentTimeMillis();
		downloadStruct.catalog = Constant.KAIXINXUECHANG;
		downloadStruct.flag = Constant.YINPIN;
		downloadStruct.filepath=struct.filePath;
		downloadStruct.picUrl=struct.media_pic;
		downloadStruct.name=struct.title;
		downloadStruct.mLength=struct.create_time;
		db.AddDownloadListData(downloadStruct);
	}
	
	/**
	 * Asks for camera, microphone and storage access under REQUEST_CODE. When the call returns
	 * true, gotoActivity runs at once; otherwise the flow resumes in onPermissionsGranted or
	 * onActivityResult.
	 */
	private void requestPermisson(){
		if(PermissionUtil.requestPerssions(Activity_SingerResult.this,REQUEST_CODE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)){
			gotoActivity();
		}
	}
	
	/**
	 * Saves the recording, opens ActivityRecordVideo with the same struct, and closes this screen
	 * so that leaving the recorder does not return here.
	 */
	private void gotoActivity(){
		save();
		Intent intent = new Intent(mContext, ActivityRecordVideo.class);
		intent.putExtra("struct", struct);
		mContext.startActivity(intent);
		finish();
	}

	private String formatTime(long time){
		return Utils.getfentime(time);
	}

	private OnSeekBarChangeListener mSeekBarChangeListener=new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser){
				// Maps the 0 to 100 progress to milliseconds; for example, progress 25 on a 200000
				// ms track seeks to 50000 ms. Progress set by handler arrives with fromUser false,
				// so it does not trigger a seek.
				int seekpos=progress*mPlayer.getDuration()/100;
				mPlayer.seekTo(seekpos);
			}
		}
	};

	/**
	 * Built as a field while the activity is constructed on the main thread, so ticks sent from
	 * the Timer thread are handled where views may be changed.
	 */
	Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				// At position 0 the label shows 00:00. Otherwise progress is the played share in
				// percent; for example, 30000 of 120000 ms gives 25.
				if(mPlayer.getCurrentPosition()>0){
					tv_curtime.setText(formatTime(mPlayer.getCurrentPosition()));
					int progress=mPlayer.getCurrentPosition()*100/mPlayer.getDuration();
					skb.setProgress(progress);
				}else{
					tv_curtime.setText("00:00");
					skb.setProgress(0);
				}
			}
		};
	};
	
	/**
	 * Tags both the runtime permission request and the onActivityResult check.
	 */
	private final int REQUEST_CODE = 101;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Umeng share SDK before the permission check below.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Any result under REQUEST_CODE checks the permissions again before recording.
		if(requestCode==REQUEST_CODE){
			if (PermissionUtil.hasPermissons(Activity_SingerResult.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				gotoActivity();
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the raw result to PermissionUtil with this activity as the callback target.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions,grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms, boolean hasAllGranted) {
		// The recorder opens only when every requested permission was granted; a partial grant
		// does nothing.
		if(requestCode==REQUEST_CODE&&hasAllGranted){
			gotoActivity();
		}
	}

	/**
	 * A denial leaves the user on this screen with nothing changed.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms, boolean neverAskAgain) {
		
	}
}

/*
 * Records a spoken story to an MP3 file, with optional looping background music, after checking
 * whether the user may record. onCreate builds the views and a first recorder, starts a thread
 * that polls the voice level, requests RECORD_AUDIO, and decides access from the judgeAuthor
 * extra, the local profile, or a server call. The record button moves one recorder through start,
 * pause and resume. Save stops it, passes the file's base name and the shown duration to the save
 * screen, and binds a fresh recorder to a new file. A Timer thread updates the second and minute
 * counters, the main-thread handler draws them and the level line, and a com.record broadcast
 * pauses recording when this activity is the top task.
 */
package com.elrelor.zhudou.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lamemp3.MP3Recorder;
import com.joker.api.Permissions4M;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.VoiceLineView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制
 */
public class Activity_Taleteling extends Activity implements View.OnClickListener,Runnable{
	private Context mContext;
	private LinearLayout ll_pg,ll_reset;
	private Button btn_delete,tv_state;
	private Button btn_save;
	private TextView center_title_text,tv_lu,tv_bg,tv_weitongguo,tv_shenhe,time;
	private ImageView btn_lu,iv_play_bg;
	private SeekBar sk_voice;
	private AudioManager audioMgr = null;

	/**
	 * Initial track order only; initUi replaces this array with a different order before any track
	 * is chosen.
	 */
	private int[]bg={R.raw.huanle,R.raw.anjing,R.raw.jiezou,R.raw.ningjing,R.raw.huoyue,R.raw.xushu};
	private ArrayList<Button>musiclist;
	/**
	 * Index into both bg and musiclist for the selected track; starts at 0 and changes only in
	 * updatemusic.
	 */
	private int checkindex=0;
	
	/**
	 * True while background music should play; it drives the play/pause toggle and whether
	 * updatemusic restarts playback.
	 */
	private boolean isPlaying;
	/**
	 * Full path the current recorder writes to: the recording directory plus the current
	 * milliseconds plus .mp3, regenerated after each save.
	 */
	private String fileName = null;
	private String path = "" ;
	private MediaPlayer mPlayer = null;
	private VoiceLineView voiceLineView;
	private Timer timer;
	/**
	 * Elapsed time shown as mm:ss; incremented on the Timer thread and reset to zero on delete and
	 * save.
	 */
	private int second=0,minute=0;
	/**
	 * Time of the last start from idle; pause requests within 1100 ms of it are refused. Resume
	 * does not update it.
	 */
	private long limitTime=0;
	private RecordReceiver recordReceiver;
	/**
	 * Loop flag for the polling thread started in initView; onDestroy clears it so run() exits
	 * after its current sleep.
	 */
	private boolean isAlive=true;
	private Context context;
	private Thread thread=null;
	/**
	 * Request code for the save screen; onActivityResult does not check it.
	 */
	private int requestCode=123;
	/**
	 * Must equal the case 1 branches in the permissions proxy, or the granted, denied and
	 * rationale callbacks never reach this activity.
	 */
	private static final int AUDIO_CODE = 1;  // 录音
	private String music_name;
	private String activity_id;
	/**
	 * True when launched with the judgeAuthor extra: skips the anchor check, forwards activity_id
	 * to the save screen, and closes this screen once that screen returns.
	 */
	boolean judgeAuthor=false;
	
	private AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
	/**
	 * Views and the first recorder are built before the extras are read, so the title and ll_pg
	 * visibility set below override initUi's defaults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_taleteling);
		initUi();
		initView();
		context =this;
		// getExtras() returns null for an intent with no extras, so this screen must be launched
		// with extras.
		judgeAuthor=getIntent().getExtras().getBoolean("judgeAuthor");
		if (judgeAuthor) {
			center_title_text.setText("讲故事");
			ll_pg.setVisibility(View.GONE);
			activity_id=getIntent().getExtras().getString("activity_id");
		} else {
			// A local anchor value of 1 unlocks recording at once; otherwise ll_pg stays visible
			// until the server reply from identify_state decides.
			if (new ZhuDouDB(mContext)
					.GetPersonalInfo(mContext).anchor == 1) {
				center_title_text.setText("讲故事");
				ll_pg.setVisibility(View.GONE);
			} else {
				identify_state();
			}
		}


		// Receiver for the com.record action, registered here and unregistered in onDestroy.
		recordReceiver=new RecordReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.record");
		registerReceiver(recordReceiver, intentFilter);

		// Requests RECORD_AUDIO under AUDIO_CODE; the result comes back through
		// onRequestPermissionsResult and the proxy to the callbacks below.
		Permissions4M.get(this)
					 // 设置权限
					 .requestPermissions(Manifest.permission.RECORD_AUDIO)

					 // 设置请求码
					 .requestCodes(AUDIO_CODE)


					 // 设置请求页面类型
					 .requestPageType(0)
					 // 执行请求方法
					 .request();
	}

	/**
	 * Permissions4M gets the result first so it can call the granted or denied method that matches
	 * the request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// To handle permissions4m callback
		Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 录音权限被拒绝
	 */
	public void smsAndAudioDenied() {
		Toast.makeText(mContext, "录音权限申请失败", Toast.LENGTH_SHORT).show();
		// Recording needs the microphone, so the screen closes when access is refused.
		finish();
	}

	/**
	 * 自定义权限说明弹框
	 */
	public void smsAndAudioCustomRationale() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("录音权限申请：\n我们需要您开启录音权限(in activity with annotation)");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// Confirming requests RECORD_AUDIO again under the same AUDIO_CODE, so the result
			// returns through the same callbacks; cancelling only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 自定义弹框 点击确定后 强制再次请求权限
				Permissions4M.get(Activity_Taleteling.this)
							 .requestOnRationale()
							 .requestPermissions(Manifest.permission.RECORD_AUDIO)
							 .requestCodes(AUDIO_CODE)
							 .request();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * 设置禁止后将回调方法
	 *
	 * @param intent
	 */
	public void nonRationale(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 再次提醒
	 *
	 * @param requestCode
	 * @param intent
	 */
	public void storageAndCallRationale(int requestCode, final Intent intent) {
		// Only the audio request code gets the dialog; confirming starts the intent the proxy
		// supplied.
		if (requestCode == AUDIO_CODE) {
			new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage("用户您好，我们需要您开启读取录音权限\n请点击前往设置页面\n(in activity with listener)")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.show();
		}
	}

	/**
	 * 同意
	 */
	public void smsAndAudioGranted() {
	}

	private void initUi() {
		center_title_text = (TextView) findViewById(R.id.center_title_text);
		// Default title; onCreate or the verification reply switches it to the storytelling title
		// when recording is allowed.
		center_title_text.setText("主播认证");
		
		ImageView btn_back=(ImageView) findViewById(R.id.left_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_lu = (ImageView) findViewById(R.id.btn_lu);
		
		tv_lu = (TextView) findViewById(R.id.tv_lu);
		iv_play_bg = (ImageView) findViewById(R.id.iv_play_bg);

		sk_voice = (SeekBar) findViewById(R.id.sk_voice);
		ll_pg = (LinearLayout) findViewById(R.id.ll_pg);
		
		tv_state = (Button) findViewById(R.id.btn_state);
		tv_weitongguo = (TextView) findViewById(R.id.tv_weitongguo);
		tv_shenhe = (TextView) findViewById(R.id.tv_shenhe);
		tv_bg = (TextView) findViewById(R.id.tv_bg);
		
		btn_delete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_lu.setOnClickListener(this);
		tv_lu.setOnClickListener(this);
		iv_play_bg.setOnClickListener(this);

		// This order replaces the field's initial one, so btn1 to btn6 map to bg[0] to bg[5] in
		// this order.
		bg=new int[]{R.raw.huanle,R.raw.jiezou,R.raw.xushu,R.raw.huoyue,R.raw.anjing,R.raw.ningjing};
		musiclist=new ArrayList<Button>();
		Button btn1=(Button) findViewById(R.id.btn1);
		musiclist.add(btn1);
		Button btn2=(Button) findViewById(R.id.btn2);
		musiclist.add(btn2);
		Button btn3=(Button) findViewById(R.id.btn3);
		musiclist.add(btn3);
		Button btn4=(Button) findViewById(R.id.btn4);
		musiclist.add(btn4);
		Button btn5=(Button) findViewById(R.id.btn5);
		musiclist.add(btn5);
		Button btn6=(Button) findViewById(R.id.btn6);
		musiclist.add(btn6);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		// The default track is created up front because startPlaying returns early while mPlayer
		// is null.
		mPlayer=MediaPlayer.create(mContext, bg[checkindex]);

		audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The seek bar uses the music stream's range and starts at half by integer division; a
		// maximum of 15 starts at 7.
		maxVolume = audioMgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = maxVolume/2;
		sk_voice.setMax(maxVolume);
		sk_voice.setProgress(curVolume);
		// setProgress calls made in code also fire onProgressChanged, so every programmatic change
		// below sets the system music volume immediately.
		sk_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				curVolume = seekBar.getProgress();
				adjustVolume();
			}
		});
		btn_delete.setVisibility(View.GONE);
		btn_save.setVisibility(View.GONE);
		isPlaying=false;
		// Each recorder gets a file named by the current milliseconds, so a new take does not
		// reuse an earlier saved name.
		path = FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL;
		fileName = path +System.currentTimeMillis()+ ".mp3";
		recorder =new MP3Recorder(fileName,44100);
		recorder.setHandle(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 录音器状态消息不做处理
			}
		});
	}
	
	private void initView(){
		voiceLineView=(VoiceLineView) findViewById(R.id.voicLine);
		time=(TextView) findViewById(R.id.time);
		// Starts the run() loop, which posts message 0 every 100 ms to redraw the voice-level
		// line.
		new Thread(this).start();


		// When the shared music service is playing, sends it control code 292 along with its
		// current position.
		if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {

			Intent intent = new Intent();
			intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
			intent.putExtra("position", MusicService.current);
			intent.putExtra("control", 292);
			mContext.sendBroadcast(intent);
		}
	}
	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Clearing isAlive first ends the polling loop; the recorder, receiver, player and timer
		// are then released.
		isAlive=false;
		if (recorder!=null&&recorder.isRecording()) {
			recorder.stop();
		}
		unregisterReceiver(recordReceiver);
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			onback();
			break;
		case R.id.btn_delete:
			// Acts only while a session exists: it stops the take, waits 100 ms, then starts a new
			// take on the same recorder with counters and display reset to 00:00.
			if (recorder.isRecording()) {
				timer.cancel();
				time.setText("00:00");
				second=0;
				minute=0;
				recorder.stop();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				recordTime();
				recorder.start();
				tv_lu.setText("录音中");
				btn_lu.setImageResource(R.drawable.luinged);
				btn_delete.setVisibility(View.GONE);
				btn_save.setVisibility(View.GONE);
				Toast.makeText(this, "开启麦克风,背景音乐音量已经调低",
						Toast.LENGTH_SHORT).show();
				// Music drops to a third while recording and returns to half on pause; with a
				// maximum of 15 that is 5 while recording and 7 while paused.
				curVolume = maxVolume/3;
				sk_voice.setProgress(curVolume);
			}
			break;
		case R.id.btn_lu:
			LogUtils.d("測試：：：：：："+recorder.isRecording()+"--"+recorder.isPaus());
			// isRecording stays true while paused, so the order is: a paused session resumes, a
			// running one pauses, and no session starts.
			if (recorder.isRecording()) {
				if (recorder.isPaus()) {
					recordTime();
					recorder.restore();
					tv_lu.setText("录音中");
					btn_lu.setImageResource(R.drawable.luinged);
					btn_delete.setVisibility(View.GONE);
					btn_save.setVisibility(View.GONE);
					curVolume = maxVolume/3;
					sk_voice.setProgress(curVolume);
					Toast.makeText(this, "开启麦克风,背景音乐音量已经调低",
							Toast.LENGTH_SHORT).show();
				}else {
					// Pausing within 1100 ms of a start from idle only shows a toast, so a take
					// runs at least about a second before it can pause.
					if (System.currentTimeMillis()-limitTime<1100) {
						Toast.makeText(this, "录音时间长度不得低于1秒钟！",
								Toast.LENGTH_SHORT).show();
					}else {
						// Cancelling freezes the counters; resume calls recordTime for a new
						// Timer, because a cancelled java.util.Timer cannot take new tasks.
						timer.cancel();
					recorder.pause();
					btn_delete.setVisibility(View.VISIBLE);
					btn_save.setVisibility(View.VISIBLE);
					if (isPlaying) {
						Toast.makeText(this, "关闭麦克风,背景音乐音量已恢复正常",
								Toast.LENGTH_SHORT).show();
					}
					tv_lu.setText("已暂停");
					btn_lu.setImageResource(R.drawable.luing);
					curVolume = maxVolume/2;
					sk_voice.setProgress(curVolume);
					}
				}
			} else {
				recorder.start();
				limitTime=System.currentTimeMillis();
				btn_delete.setVisibility(View.GONE);
				btn_save.setVisibility(View.GONE);
				tv_lu.setText("录音中");
				btn_lu.setImageResource(R.drawable.luinged);
				if (isPlaying) {
					Toast.makeText(this, "开启麦克风,背景音乐音量已经调低",
							Toast.LENGTH_SHORT).show();
				}
				curVolume = maxVolume/3;
				sk_voice.setProgress(curVolume);
				recordTime();
			}
			break;
		case R.id.btn_save:
			// Saving proceeds only while a session exists; with no session the else toast is
			// shown.
			if (recorder.isRecording()) {
				if (Utils.isempty(fileName)) {
					Utils.ShowToast(mContext, "您还没有讲故事呢!");
				} else {
					timer.cancel();
					second=0;
					minute=0;
					recorder.stop();
					// Strips the directory and extension for musicname; /dir/12345.mp3 gives
					// 12345. The displayed time text is sent as the length.
					String substring=fileName.substring(fileName.lastIndexOf("/")+1);
					substring=substring.substring(0,substring.indexOf("."));
					Intent intent=new Intent(mContext,Activity_SaveTaletling.class);
					intent.putExtra("musicname",substring);
					intent.putExtra("musiclengths",time.getText().toString());
					intent.putExtra("judgeAuthor",judgeAuthor);
					if (judgeAuthor) {
						intent.putExtra("activity_id", activity_id);
					}
					// After launching the save screen, this screen resets for the next take: music
					// paused, button reset, and a new recorder on a new file name. The time text
					// is cleared in onActivityResult.
					startActivityForResult(intent,requestCode);
					pauseMedia();
					btn_lu.setEnabled(true);
					tv_lu.setText("开始录制");
					btn_lu.setImageResource(R.drawable.luing);
					isPlaying=false;
					path = FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL;
					fileName = path +System.currentTimeMillis()+ ".mp3";
					recorder =new MP3Recorder(fileName,44100);
					recorder.setHandle(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 录音器状态消息不做处理
						}
					});
				}
			}else {
				Toast.makeText(this, "您还正在录音,无法保存",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_play_bg:
			// The first press starts the selected track from its beginning; later presses toggle
			// between pause and a fresh restart.
			if (!isPlaying) {
				startPlaying();
				isPlaying = true;
				iv_play_bg.setImageResource(R.drawable.record_pause_button);
			} else {
				if (mPlayer != null) {
					mPlayer.pause();
				}
				iv_play_bg.setImageResource(R.drawable.record_play_button);
				isPlaying = false;
			}
			break;

		case R.id.btn1:
			updatemusic(0);
			break;
		case R.id.btn2:
			updatemusic(1);
			break;
		case R.id.btn3:
			updatemusic(2);
			break;
		case R.id.btn4:
			updatemusic(3);
			break;
		case R.id.btn5:
			updatemusic(4);
			break;
		case R.id.btn6:
			updatemusic(5);
			break;

		default:
			break;
		}
	}
	/**
	 * The parameter shadows the field, so this.checkindex is stored; only the chosen button gets
	 * the green background, and playback restarts on the new track only if music is on.
	 */
	private void updatemusic(int checkindex) {
		this.checkindex=checkindex;
		for (int i = 0; i < musiclist.size(); i++) {
			if (i==checkindex) {
				musiclist.get(i).setBackgroundResource(R.drawable.sharp_green);
			}else {
				musiclist.get(i).setBackgroundResource(R.drawable.sharp_gray);
			}
		}
		if (isPlaying) {
			startPlaying();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any result code: hides delete and save, clears the time text, and closes the
		// screen in judgeAuthor mode.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("test", "resultCode---" + resultCode);
		btn_delete.setVisibility(View.GONE);
		btn_save.setVisibility(View.GONE);
		time.setText("00:00");
		if (judgeAuthor) {
			finish();
		}
	}

	/**
	 * Releases the current player and creates a new one for bg[checkindex], so each call plays the
	 * track from its beginning. The completion listener calls this method again, which loops the
	 * track.
	 */
	private void startPlaying() {
		if (mPlayer == null) {
			return;
		}
		try {
			mPlayer.release();
			mPlayer = MediaPlayer.create(mContext, bg[checkindex]);
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 播放结束后重新开始，实现循环播放
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				startPlaying();
			}
		});
	}

	/**
	 * Sets the system music stream, not just this player, to curVolume; FLAG_PLAY_SOUND plays the
	 * volume-change tone.
	 */
	private void adjustVolume() {
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 是否认证
	 */
	private void identify_state() {
		// Posts the login token to the verification-state endpoint. With result code 1, state 0
		// shows pending review, state 1 unlocks recording, and any other state shows a rejection
		// with a resubmit link. Any other result code shows the verification prompt. A failure or
		// a non-200 status changes nothing on screen.
		RequestParams params = ProcessHttpPostParams
				.ProcessParams(Activity_Taleteling.this);
		params.put(
				"token",
				LoginStatus.getLoginStatus(Activity_Taleteling.this)
						.getToken());
		asyncHttpClient.post(null, SvrInfo.IDENTIFYSTATE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Utils.LogLock("主播信息" + content);
						if (statusCode == 200) {
							try {
								JSONObject jb = new JSONObject(content);
								if (SvrInfo.ProcessResultJsons(jb).code == 1) {
									JSONObject jsonObject = new JSONObject(
											jb.optString("content"));
									int state=jsonObject.optInt("state");
									if (state==0) {
										tv_shenhe.setVisibility(View.VISIBLE);
										tv_state.setText("审核中");
									}else if (state==1) {
										ll_pg.setVisibility(View.GONE);
										center_title_text.setText("讲故事");
									}
									else {
										tv_weitongguo.setVisibility(View.VISIBLE);
										tv_state.setText("未通过(重新提交)");
										tv_state.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Utils.intent2Class(Activity_Taleteling.this, Activity_Identify.class);
												finish();
											}
										});
									}
								}else {
									findViewById(R.id.tv_renzheng).setVisibility(View.VISIBLE);
									tv_state.setText("主播认证");
									tv_state.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Utils.intent2Class(Activity_Taleteling.this, Activity_Identify.class);
											finish();
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content, Throwable error) {

					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(Activity_Taleteling.this,
								true);
					}
				});
	}
	
	private MP3Recorder recorder;
	private int curVolume;
	private int maxVolume;
	/**
	 * Runs on the main thread: message 0 redraws the level line from the recorder, and message 1
	 * redraws the timer text from minute and second.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				double db = 0;// 分贝
				// Converts mVolume to decibels as 20·log10(mVolume/100), and ratios at or below 1
				// show 0; mVolume 1000 gives a ratio of 10 and 20 dB.
				double ratio = (double) recorder.mVolume / 100.0;
				if (ratio > 1)
					db = 20 * Math.log10(ratio);
				voiceLineView.setVolume((int) (db));
				break;
			case 1:
				// Both fields are padded to two digits, so minute 1 and second 5 show 01:05.
				time.setText(String.format("%1$02d:%2$02d", minute,second));
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	/**
	 * Each call schedules a new Timer that ticks every second after a one-second delay. Callers
	 * cancel the previous timer first so only one timer advances the counters.
	 */
	private void recordTime() {
		TimerTask timerTask=new TimerTask() {
			@Override
			public void run() {
				second++;
				// Second 59 ticks to 60, which resets to 0 and adds one to minute.
				if (second>=60) {
					second=0;
					minute++;
				}
				handler.sendEmptyMessage(1);
				
			}
		};
		timer=new Timer();
		timer.schedule(timerTask, 1000,1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Pauses music and shows the play icon but leaves isPlaying unchanged; the save path sets it
	 * to false itself.
	 */
	private void pauseMedia() {
		if (mPlayer != null) {
			mPlayer.pause();
			iv_play_bg.setImageResource(R.drawable.record_play_button);
		}
	}


	/**
	 * Compares the ComponentName text of the top task's top activity, in the form
	 * ComponentInfo{package/class}, with cmdName. getRunningTasks(1) returns at most one task.
	 */
	public boolean isTopActivy(String cmdName){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = null;
		if(null != runningTaskInfos){
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
			Log.e("cmpname","cmpname:------"+cmpNameTemp.toString());
		}
		if(null == cmpNameTemp) return false;
		return cmpNameTemp.equals(cmdName);
	}

	@Override
	public void run() {
		// Runs on the thread started in initView and posts a level redraw every 100 ms until
		// onDestroy clears isAlive.
		while(isAlive){
			handler.sendEmptyMessage(0);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void onback() {

		// Leaves at once only when no session is running and fileName is empty; otherwise
		// exitAccoutn asks first.
		if (!recorder.isRecording()&&Utils.isempty(fileName)) {
			finish();
		}else {
			exitAccoutn(mContext);
		}
	
	}
	/**
	 * Confirming dismisses the dialog and finishes, and onDestroy then stops any active recording;
	 * cancelling only dismisses.
	 */
	private void exitAccoutn(final Context context){
		final Dialog Code_dialog = new Dialog(context,
	            R.style.custom_dialog);
	    View views = LayoutInflater.from(context).inflate(
	            R.layout.dialog_exitaccount, null);

	    Button btn_sure=(Button) views.findViewById(R.id.btn_sure);
	    Button btn_cancle=(Button) views.findViewById(R.id.btn_cancle);
	    TextView content=(TextView) views.findViewById(R.id.content);
	    content.setText("是否放弃录音");
	    
	    Code_dialog.setContentView(views);
	    Code_dialog.show();
	
	    btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Code_dialog.dismiss();
			}
		});
	    
	    btn_sure.setOnClickListener(new View.OnClickListener()
	    {

	        @Override
	        public void onClick(View v)
	        {
	            Code_dialog.dismiss();
	            finish();
	        }
	    });

	}
	@Override
	public void onBackPressed() {
	onback();
	}

	/**
	 * Acts only while this activity is the top task: it pauses an unpaused recording and pauses
	 * the background music.
	 */
	class RecordReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			//判断该activity是否处于活动状态
			if(isTopActivy("ComponentInfo{com.elrelor.zhudou/com.elrelor.zhudou.activity.Activity_Taleteling}")){
				if (!recorder.isPaus()) {
					// Within 1100 ms of a start the whole broadcast is ignored, including the
					// music pause below.
					if (System.currentTimeMillis()-limitTime<1100) {
						return;
					}
					btn_delete.setVisibility(View.VISIBLE);
					btn_save.setVisibility(View.VISIBLE);
					tv_lu.setText("暂停");
					btn_lu.setImageResource(R.drawable.luing);

					if (timer!=null) {
						timer.cancel();
					}
					recorder.pause();
					if (thread != null) {
						thread.interrupt();
					}
					thread=null;
					curVolume = maxVolume/2;
					sk_voice.setProgress(curVolume);
				}
				// Reached whether or not recording was already paused, so music pauses on every
				// broadcast that passes the top-task check and the early return.
				if (mPlayer!=null) {
					mPlayer.pause();
					iv_play_bg.setImageResource(R.drawable.play_button);
				}

			}

		}

	}
}

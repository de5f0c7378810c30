/*
 * Plays one video inside a full-screen-styled dialog with a title bar, a play/pause button, time
 * labels and a progress bar. startplay() sets the video and title, starts playback and shows the
 * control bars. Once the video is prepared, a Timer posts message 200 about once a second to a
 * main-thread handler, which refreshes the time and progress and hides the bars after five ticks.
 * Touching the video toggles the bars. On completion the dialog sends 300 to the handler given to
 * startplay() and dismisses itself, and dismissing cancels the Timer.
 */
package com.elrelor.zhudou.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.WylVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VedioPlayDialog extends Dialog{
	private Timer timer;
	private SeekBar skb;
	private TextView tv_curtime,tv_alltime;
	private ImageButton btn_start;
	private RelativeLayout pb,topbar;
	private LinearLayout bot;
	private TextView tv_title;
	private WylVideoView wyvideoview;
	private ImageView btn_back;
	/**
	 * Bound to the main looper so the Timer thread can post UI updates here; each message 200 is
	 * one tick.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 200){
				if(wyvideoview.getCurrentPosition()>0){
					tv_curtime.setText(formatTime(wyvideoview.getCurrentPosition()));
					// Integer percentage of the duration, e.g. position 30000 ms of 120000 ms
					// gives 30000 * 100 / 120000 = 25.
					int progress = wyvideoview.getCurrentPosition() * 100 / wyvideoview.getDuration();
					skb.setProgress(progress);
					skb.setSecondaryProgress(wyvideoview.getBufferPercentage());
				}else{
					tv_curtime.setText("00:00");
					skb.setProgress(0);
				}
				if(promptVisibility){
					// Counts ticks since the bars were last shown; a touch or startplay() resets
					// it to 0.
					promptTime ++ ;
					if(promptTime>=5){//控件入场之后，5秒钟控件消失
						setPromptVisibility();
					}
				}
			}
		};
	};
	private boolean promptVisibility;//提示布局显示状态标记
	private int promptTime;
	/**
	 * Set by startplay(); receives message 300 when playback completes.
	 */
	private Handler handler_con;
	public VedioPlayDialog(Context context) {
		super(context,R.style.custom_dialog);
		init();
	}
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gamevideoview, null);
		wyvideoview = (WylVideoView)view.findViewById(R.id.video_view);
		pb = (RelativeLayout)view.findViewById(R.id.pb);
		btn_start = (ImageButton)view.findViewById(R.id.btn_start);
		btn_back=(ImageView)view.findViewById(R.id.btn_back);
		tv_curtime = (TextView) view.findViewById(R.id.tv_curtime);
		tv_alltime = (TextView) view.findViewById(R.id.tv_alltime);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		skb = (SeekBar) view.findViewById(R.id.skb);
		skb.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Consuming every touch keeps the seek bar display-only, so the user cannot drag
				// it to seek.
				return true;
			}
		});
		bot = (LinearLayout) view.findViewById(R.id.bot);
		topbar = (RelativeLayout) view.findViewById(R.id.topbar);
		setContentView(view);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wyvideoview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch flips both bars together; showing them restarts the five-tick hide
				// countdown.
				if (bot.getVisibility() == View.VISIBLE) {
					bot.setVisibility(View.GONE);
					topbar.setVisibility(View.GONE);
				} else {
					bot.setVisibility(View.VISIBLE);
					topbar.setVisibility(View.VISIBLE);
					promptTime=0;
					promptVisibility = true;
				}
				// Returns false so the video view still gets the event for its own handling.
				return false;
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wyvideoview.isPlaying()) {
					wyvideoview.pause();
					btn_start.setImageResource(R.drawable.media_play);
				} else {
					wyvideoview.start();
					btn_start.setImageResource(R.drawable.media_pause);
				}
			}
		});
		wyvideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Created only when null, so later prepare callbacks do not start a second ticker;
				// dismissing sets it back to null.
				if(timer==null){
					timer = new Timer();
					// First tick runs at once, then one every 1000 ms.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(200);
						}
					}, 0, 1000);
				}
				tv_alltime.setText(formatTime(wyvideoview.getDuration()));
				// Hides the loading view that startplay() made visible.
				pb.setVisibility(View.GONE);
			}
		});
		wyvideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Tells the caller playback finished before the dialog closes.
				handler_con.sendEmptyMessage(300);
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//释放定时器
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
			}
		});
	}
	/**
	 * Formats milliseconds as minutes and seconds, e.g. 75000 gives "01:15". Only values under
	 * an hour fit the minute field.
	 */
	private String formatTime(long time){
		return Utils.getfentime(time);
	}
	public void startplay(ZDStruct.GameStruct gs, Handler handler){
		// Shows the loading view until the prepared listener hides it.
		pb.setVisibility(View.VISIBLE);
		wyvideoview.setVideoPath(gs.video_path);
		tv_title.setText(gs.title);
		wyvideoview.start();
		this.handler_con = handler;
		// Forces the bars visible for the new video even if a touch had hidden them.
		if (bot.getVisibility() != View.VISIBLE) {
			bot.setVisibility(View.VISIBLE);
			topbar.setVisibility(View.VISIBLE);
		}
		promptTime=0;
		promptVisibility = true;
	}
	//设置提示控件的可见性
	private void setPromptVisibility()
	{
		if(bot==null)
			return;
		// Hides the bars only if they are showing, and clears the flag so ticks stop counting.
		if(bot.getVisibility() == View.VISIBLE) {
			bot.setVisibility(View.GONE);
			topbar.setVisibility(View.GONE);
			promptVisibility=false;
		}
	}
}

/*
 * Plays downloaded .mp4 files one after another in a VideoView, starting at the list entry named
 * by the launching intent. The entries come from the static mList, which must be filled before the
 * activity starts. initView builds a file path from the current entry; if the file is absent it
 * shows a toast and closes the screen, otherwise it hands the path to play. When a clip ends,
 * onCompletion moves the index forward, wrapping to the start, and calls initView again, so
 * playback cycles through the list until it meets a missing file.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class MVideoView extends Activity implements
		MediaPlayer.OnCompletionListener {
	private VideoView mVideoView;
	/**
	 * Filled by whoever starts this activity; initView indexes it directly, so it must be non-null
	 * and contain the position passed in the extras.
	 */
	public static ArrayList<ZDStruct.DownloadStruct> mList;
	private int index;
	private RelativeLayout pb_veido;//用于显示等待画面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle(this);
		Log.e("MVideoView", "onCreate()");
		setContentView(R.layout.activity_videoview);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras, index keeps its default of 0, so playback starts at the first entry.
			index = bundle.getInt("position");
		}
		initView();
	}

	// 初始化布局
	private void initView() {
		pb_veido = (RelativeLayout) this.findViewById(R.id.rl_loading);
		mVideoView = (VideoView) this.findViewById(R.id.videoview);
		String path = Environment.getExternalStorageDirectory()+Constant.ZHUDOU_VIDEO+mList.get(index).materialid+".mp4";
		// A file that is not on disk ends the activity after a toast instead of leaving an empty
		// player on screen.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			Toast.makeText(this, "\u65e0\u6548\u7684\u64ad\u653e\u94fe\u63a5", Toast.LENGTH_LONG).show();
			finish();
		} else {
			play(path);
		}
	}

	/**
	 * 播放视频
	 */
	private void play(String path) {
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The loading overlay stays visible until the media is prepared; only then is it
				// hidden and playback started.
				pb_veido.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		// Both listeners are registered before the URI is set, so they are in place when
		// preparation begins.
		mVideoView.setVideoURI(Uri.parse(path));
		mVideoView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("MVideoView", "onPause()");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing here and calling start again in onRestart lets playback continue from the paused
		// point when the user comes back.
		mVideoView.pause();
		Log.e("MVideoView", "onStop()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mVideoView.start();
		Log.e("MVideoView", "onRestart()");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("MVideoView", "onCompletion");
		// Wraps around: with 3 entries, finishing index 2 gives 3, which resets to 0, so the first
		// clip plays next.
		index++;
		if (index >= mList.size()) {
			index = 0;
		}
		initView();
	}
}

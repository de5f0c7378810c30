/*
 * Pauses music and video whenever a call broadcast arrives, and resumes them once the phone is
 * idle again. Each onReceive first sends the pause and record broadcasts, then checks the call
 * state; when idle, start resumes music only if pause had stopped it, tracked in isPause across
 * broadcasts. For example, a ringing broadcast sets isPause and skips start; the hang-up broadcast
 * finds nothing playing, sees idle, and resumes.
 */
package com.elrelor.zhudou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elrelor.zhudou.service.MusicService;

/**
 * 
 * 监听手机通话状态，然后做出相应的播放处理
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Static, so a flag set while handling one broadcast is still seen by a later one, even on a
	 * different receiver instance.
	 */
	private static boolean isPause;// 记录音乐是否因通话而被暂停
	/**
	 * True when a non-outgoing broadcast found the phone off-hook; forwarded to video listeners
	 * with com.play.
	 */
	private boolean isJing;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// 去电:说明正在打电话，那么就得暂停音乐
			pause(context);
			record(context);

		} else {
			// 来电.来电状态由电话管理器来获取.此时可能有三种情况:响铃，通话(摘机)，无任何电话(挂机)
			pause(context);
			record(context);
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				// 通话(摘机):说明正在打电话，那么就得暂停音乐
				isJing = true;
			} else {
				isJing = false;
			}
		}

		// 无电话(挂机),那么就恢复播放
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This check also runs after an outgoing call broadcast, so start fires whenever the state
		// is already idle.
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			start(context);
		}
	}

	/**
	 * 暂停播放音乐
	 * 
	 * @param context
	 */
	private void pause(Context context) {
		if (MusicService.mediaPlayer != null) {
			if (MusicService.mediaPlayer.isPlaying()) {
				// 正在播放
				Intent intentpause = new Intent();
				intentpause
						.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intentpause.putExtra("position", MusicService.current);
				intentpause.putExtra("control", 0x124);
				context.sendBroadcast(intentpause);
				isPause = true;
			} 
		}
		Intent pause = new Intent();
		pause.setAction("com.vedio.broad");
		pause.putExtra(
				"action",
				"com.pause");
		context.sendBroadcast(pause);
	}

	/**
	 * 播放背景音乐
	 * 
	 * @param context
	 */
	private void start(Context context) {
		// isPause is cleared before resuming, so a second idle broadcast sends no further play
		// control.
		if (isPause) {
			// 音乐因通话被暂停，通话结束后恢复播放
			isPause = false;
			Intent intentplay = new Intent();
			intentplay
					.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
			intentplay.putExtra("control", 0x123);
			intentplay.putExtra("position", MusicService.current);
			context.sendBroadcast(intentplay);
		} 
		Intent pause = new Intent();
		pause.setAction("com.vedio.broad");
		pause.putExtra(
				"action",
				"com.play");
		pause.putExtra("isJing", isJing);
		context.sendBroadcast(pause);
	}

	/**
	 * 录制中
	 * 
	 * @param context
	 */
	private void record(Context context) {
		Intent pause = new Intent();
		pause.setAction("com.record");
		context.sendBroadcast(pause);
	}
}

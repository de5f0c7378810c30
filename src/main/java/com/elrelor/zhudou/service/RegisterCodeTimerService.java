/*
 * Counts down a rest period given by the "times" extra in minutes. Every second it pushes mm:ss
 * text to a static Handler as message 1001, and at the end it shows DialogActivity with type 1 and
 * stops itself. A new start command replaces the running countdown.
 */
package com.elrelor.zhudou.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elrelor.zhudou.activity.DialogActivity;

/**
 * 护眼休息计时：启动时带 "times"（分钟），每秒把剩余时间（mm:ss）以消息1001发给设置页，
 * 时间到后打开休息提示（DialogActivity type 1）并停止自己
 */
public class RegisterCodeTimerService extends Service {

	/**
	 * Static, so setHandler can be called before the service exists. While it is null, every tick
	 * is dropped.
	 */
	private static Handler mHandler;
	private CountDownTimer timer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer != null) {
			timer.cancel();
		}
		// A null intent or a missing extra gives 20 minutes, which is 1,200,000 ms. The 1000L
		// keeps the product in long arithmetic.
		int minutes = intent == null ? 20 : intent.getIntExtra("times", 20);
		timer = new CountDownTimer(minutes * 60 * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 65,432 ms left gives 65 s, shown as "01:05".
				long seconds = millisUntilFinished / 1000;
				send(String.format("%02d:%02d", seconds / 60, seconds % 60));
			}

			@Override
			public void onFinish() {
				// Sends zero explicitly so the display ends at 00:00 whatever the last tick
				// showed.
				send("00:00");
				Intent rest = new Intent(RegisterCodeTimerService.this, DialogActivity.class);
				rest.putExtra("type", 1);
				// Needed because the activity is started from a Service context rather than from
				// an activity.
				rest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(rest);
				stopSelf();
			}
		};
		timer.start();
		return START_NOT_STICKY;
	}

	private void send(String text) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1001, text);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

/*
 * Turns a broadcast whose action is "repeating" into a type 1 DialogActivity prompt saying the
 * network is down and downloads have stopped; other actions are ignored.
 */
package com.elrelor.zhudou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrelor.zhudou.activity.DialogActivity;

/*
 * 
 * 广播接收类，收到定时广播后弹出网络断开提示
 * 
 * */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String receInt = intent.getAction(); 
		if(receInt.equals("repeating"))
		{   
			Intent oonetimeIntent =  new Intent(context,DialogActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an activity
			// and cannot start one otherwise.
			oonetimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			oonetimeIntent.putExtra("type", 1);
			oonetimeIntent.putExtra("content", "您的网络已经断开,下载任务已经停止,如要继续,请连接网络");
			context.startActivity(oonetimeIntent);  
		}
	}  
}

/*
 * Shows one of five small dialogs, chosen by the int extra "type": a rest prompt (1), a confirm
 * message (2), a music prompt (3), a no-network music notice (4) and an award notice (5). Each
 * init method sets its own layout and button actions. The rest dialog broadcasts "updatetime" on
 * its cancel button and on back. The music and confirm dialogs can record "never show" flags in
 * the "pref_key_first_run_flag" preferences. The award dialog closes itself after two seconds
 * through handler.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

public class DialogActivity extends Activity {
	private Context mContext;
	private int type;
	/**
	 * Only message 100 is acted on; it closes the dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int tpye = msg.what;
			if(tpye == 100){
				DialogActivity.this.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle(this);
		mContext = this;
		// The intent must carry extras, or getExtras() returns null here. A type outside 1–5 sets
		// no layout at all.
		type = getIntent().getExtras().getInt("type");
		if(type == 1){
			initrest();
		}else if(type == 2){
			inittishi(getIntent().getExtras().getString("content"));
		}else if(type == 3){
			initplaymusic();
		}else if(type == 4){
			initnonetplaymusic();
		}else if(type == 5){
			initaward(getIntent().getExtras().getString("content"));
			// Posts message 100 with a 2000 ms delay, so the award dialog finishes itself after
			// about two seconds.
			handler.sendEmptyMessageDelayed(100, 2000);
		}
	}
	
	private void initplaymusic() {
		setContentView(R.layout.dialog_musictishi);
		findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The play button and the never-show button send the same broadcast, with control
				// value 512.
				it.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				it.putExtra("control", 512);
				mContext.sendBroadcast(it);
				DialogActivity.this.finish();
			}
		});
		findViewById(R.id.tv_nevertishi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 0 opens the file privately. commit() writes synchronously, so the flag is
				// stored before the broadcast is sent.
				SharedPreferences s = mContext.getSharedPreferences(
						"pref_key_first_run_flag", 0);
				SharedPreferences.Editor e = s.edit();
				e.putInt("show_music", 1);
				e.commit();
				Intent it = new Intent();
				it.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				it.putExtra("control", 512);
				mContext.sendBroadcast(it);
				DialogActivity.this.finish();
			}
		});
		findViewById(R.id.tv_pause).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});
	}
	
	private void initnonetplaymusic() {
		setContentView(R.layout.dialog_nonetmusic);
		findViewById(R.id.btnQD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});
		
	}

	private void initrest() {
		setContentView(R.layout.activity_rest);
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setAction("com.example.corn");
				it.putExtra("action", "updatetime");
				DialogActivity.this.sendBroadcast(it);
				DialogActivity.this.finish();
			}
		});
	}
	
	private void inittishi(String string) {
		setContentView(R.layout.dialog_sure);
		TextView t = (TextView) findViewById(R.id.content);
		t.setText(string);
		Button btnQD = (Button) findViewById(R.id.btnQD);
		btnQD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});
		Button btnQX = (Button) findViewById(R.id.btnQX);
		btnQX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
				// finish() only schedules closing, so the preference write below still runs.
				SharedPreferences s = getSharedPreferences(
						"pref_key_first_run_flag", 0);
				SharedPreferences.Editor e = s.edit();
				e.putInt("showdown", 1);
				e.commit();
			}
		});
		// Only the presence of the "dd" key matters, not its value. It leaves the confirm button
		// as the single choice.
		if(getIntent().getExtras().containsKey("dd")){
			btnQX.setVisibility(View.GONE);
			findViewById(R.id.tv_xian).setVisibility(View.GONE);
		}
	}
	private void initaward(String string) {
		setContentView(R.layout.awarddialog);
		TextView t = (TextView) findViewById(R.id.tv_content);
		t.setText(string);
	}
	
	@Override
	public void onBackPressed() {
		// Back on the rest dialog sends the same broadcast as its cancel button, so closing it
		// either way reports "updatetime".
		if(type == 1){
			Intent it = new Intent();
			it.setAction("com.example.corn");
			it.putExtra("action", "updatetime");
			sendBroadcast(it);
			finish();
		}else{
			super.onBackPressed();
		}
	}
}

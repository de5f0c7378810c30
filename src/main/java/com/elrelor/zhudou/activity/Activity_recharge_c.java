/*
 * Shows the user's balance, read from the local database and displayed as the stored amount times
 * 100, truncated to an int. It refreshes the balance on every resume and updates it when a
 * "com.example.corn" broadcast arrives. The receiver is registered in initUi and unregistered in
 * onDestroy, so the two stay paired for each activity instance. The recharge and exchange buttons
 * open the matching activities.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.text.DecimalFormat;

public class Activity_recharge_c extends Activity implements View.OnClickListener {

	private Context mContext;
	private MyBroadcastReceiver broadcastReceiver;
	private TextView tv_amount;
	private ZhuDouDB DB;
	/**
	 * Loaded in onResume; the exchangecode branch of the receiver reads it without reloading.
	 */
	private ZDStruct.UserInfoStruct info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = Activity_recharge_c.this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_recharge_c.this);
		setContentView(R.layout.activity_recharge_c);
		initUi();

	}

	private void initUi() {
		TextView title = (TextView) findViewById(R.id.center_title_text);
		title.setText("充值中心");
		ImageView btn_back = (ImageView) findViewById(R.id.left_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		tv_amount = (TextView) findViewById(R.id.tv_amount);

		findViewById(R.id.tv_recharge).setOnClickListener(this);

		findViewById(R.id.tv_exchange).setOnClickListener(this);

		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.corn");
		mContext.registerReceiver(broadcastReceiver, intentFilter);
		
		MobclickAgent.onEvent(mContext, "mybamboo");
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's "action" extra, not the intent action, selects the branch; unknown
			// values are ignored.
			String action = intent.getStringExtra("action");
			if ("paysuccess".equals(action)) {
				info = DB.GetPersonalInfo(mContext);
				// The amount is re-read from the database; for example, "1.5" is shown as 150.
				tv_amount.setText((int) (Double.valueOf(info.amount) * 100)
						+ "");
				Utils.ShowToast(mContext, "充值成功!");
			} else if ("exchangecode".equals(action)) {
				DecimalFormat df = new DecimalFormat("######0.00");
				// Adds 100 to the last loaded amount rather than re-reading the database; for
				// example, "1.5" becomes 101.5 and is shown as 10150.
				Double amount = Double.parseDouble(info.amount);
				Double d = amount + 100;
				df.format(d);
				tv_amount.setText((int) (Double.valueOf(d) * 100) + "");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new ZhuDouDB is built on each resume, so info reflects the latest stored amount
		// whenever the screen returns to the front.
		DB = new ZhuDouDB(mContext);
		info = DB.GetPersonalInfo(mContext);

		tv_amount.setText((int) (Double.valueOf(info.amount) * 100) + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initUi.
		mContext.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			Activity_recharge_c.this.finish();
			break;
		case R.id.tv_recharge:
			Utils.intent2Class(mContext, Activity_recharge.class);
			break;
		case R.id.tv_exchange:
			Utils.intent2Class(mContext, Exchange_Activity.class);
			break;
		}
	}
}

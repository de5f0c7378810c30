/*
 * Menu screen with a back arrow and four buttons, each of which opens another screen through
 * Utils.intent2Class.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

public class Activity_SingerHouse extends Activity implements OnClickListener {

	private Context mContext;
	private Button btn_singer, btn_mv, btn_myworks, btn_square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before super.onCreate, and it is only read later by the click handlers.
		this.mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		this.setContentView(R.layout.activity_singerhouse);
		initUi();
	}

	private void initUi() {
		TextView tv = (TextView) findViewById(R.id.center_title_text);
		tv.setText("竹兜唱游屋");
		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(this);
		
		btn_singer = (Button) findViewById(R.id.btn_singer);
		btn_mv = (Button) findViewById(R.id.btn_mv);
		btn_myworks = (Button) findViewById(R.id.btn_myworks);
		btn_square = (Button) findViewById(R.id.btn_square);
		
		btn_myworks.setOnClickListener(this);
		btn_mv.setOnClickListener(this);
		btn_singer.setOnClickListener(this);
		btn_square.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One handler serves all five views by switching on the view id: back closes this screen, and
	 * each button starts its own target screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.btn_singer:
			Utils.intent2Class(mContext, Activity_SingerLearn.class);
			break;
		case R.id.btn_mv:
			Utils.intent2Class(mContext, Activity_DongganMV.class);
			break;
		case R.id.btn_myworks:
			Utils.intent2Class(mContext, Activity_Myworks.class);
			break;
		case R.id.btn_square:
			Utils.intent2Class(mContext, Activity_MVSquare.class);
			break;
		default:
			break;
		}
	}
}

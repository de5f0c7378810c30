/*
 * Menu screen for the anchor center: it sets the title, shows the back button and routes two rows,
 * rl_shouru opening Activity_Earning and rl_guanlil opening Activity_Anchorcenter, through
 * `Utils.intent2Class`; back finishes the screen.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

public class Activity_Anchorcenter1 extends Activity implements View.OnClickListener {

    private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_anchorcenter1);
        initUi();

	}
    private void initUi() {
        TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
        center_title_text.setText("主播中心");
        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        findViewById(R.id.rl_shouru).setOnClickListener(this);
        findViewById(R.id.rl_guanlil).setOnClickListener(this);

    }


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back_btn:
                finish();
                break;
            case R.id.rl_shouru:
                Utils.intent2Class(mContext, Activity_Earning.class);
                break;
            case R.id.rl_guanlil:
                Utils.intent2Class(mContext, Activity_Anchorcenter.class);
                break;
        }
    }
}

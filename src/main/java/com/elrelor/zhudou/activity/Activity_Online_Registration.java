/*
 * Shows the online registration screen. onCreate fills the included title bar with its heading and
 * a visible back arrow that closes the activity. onResume and onPause report the screen to Umeng
 * analytics.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

/**
 * 文件描述:在线报名
 */
public class Activity_Online_Registration extends Activity {
    private TextView center_title_text;
    private ImageView left_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_online_registration);
        // The title and back arrow are looked up inside the included registration_title view
        // rather than in the whole layout.
        View view = findViewById(R.id.registration_title);
        center_title_text = (TextView) view.findViewById(R.id.center_title_text);
        center_title_text.setText("在线报名");
        left_back_btn = (ImageView) view.findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Online_Registration.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called together with MobclickAgent.onPause below, so analytics sees when this screen
        // starts and stops being shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows one message in detail. onCreate styles the title bar and inflates the layout. initUi then
 * binds the views, and initInfo fills them from the starting intent's title, time and content
 * extras, so initUi must run first.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

public class Activity_MessageDetail extends Activity implements View.OnClickListener {
    private TextView tv_title, tv_time, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_messagecenter_detail);
        initUi();
        initInfo();
    }

    private void initUi() {
        TextView textView = (TextView) findViewById(R.id.center_title_text);
        textView.setText("消息详情");
        ImageView imageView = (ImageView) findViewById(R.id.left_back_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void initInfo() {
        Intent intent = getIntent();
        // An empty or absent title hides the title view with GONE, so it takes no space and no
        // blank line is shown. Time and content are set without such a check.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(intent.getStringExtra("title"));
        } else {
            tv_title.setVisibility(View.GONE);
        }
        tv_time.setText(intent.getStringExtra("time"));
        tv_content.setText((intent.getStringExtra("content")));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so clicks from any other view id
        // do nothing.
        if (v.getId() == R.id.left_back_btn) {
            finish();
        }
    }
}

/*
 * Reuses the Setting_Report form unchanged and only retitles it as feedback, after the parent's
 * onCreate has run.
 */
package com.elrelor.zhudou.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elrelor.zhudou.R;

/**
 * 意见反馈：与举报共用同一个表单（Setting_Report），只是标题不同
 */
public class Setting_Feedback extends Setting_Report {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.feedback_title).findViewById(R.id.center_title_text);
		title.setText("意见反馈");
	}
}

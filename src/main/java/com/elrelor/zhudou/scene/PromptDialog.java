/*
 * Reusable message dialog: the caller sets text with setContent and then calls show. The sure
 * button only dismisses, so the same instance can be shown again later with new text.
 */
package com.elrelor.zhudou.scene;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelor.zhudou.R;

public class PromptDialog extends Dialog {
	Context context;
	TextView tv_content;
	public PromptDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.context=context;
		initPriceDialog();
	}
	
	/**
	 * tv_content is bound by the constructor, so this can be called right after construction and
	 * before show.
	 */
	public void setContent(String string){
		tv_content.setText(string);
	}

	private void initPriceDialog() {
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
		setContentView(view);
		tv_content=(TextView) view.findViewById(R.id.tv_content);
		Button btn_sure=(Button) view.findViewById(R.id.btn_sure);
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
	
}

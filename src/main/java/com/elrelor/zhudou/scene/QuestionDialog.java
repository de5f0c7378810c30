/*
 * Shows the entry's question_text with two buttons and reports the result through the given
 * handler: 400 when the pressed button matches struct.answer, 500 otherwise. It dismisses after
 * either button.
 */
package com.elrelor.zhudou.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;

public class QuestionDialog extends Dialog {
	Context context;
	Handler handler;
	public QuestionDialog(Context context,ZDStruct.GameStruct struct,Handler handler) {
		super(context, R.style.custom_dialog);
		this.context=context;
		this.handler=handler;
		initPriceDialog(struct);
	}

	private void initPriceDialog(final ZDStruct.GameStruct struct) {
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_question, null);
		setContentView(view);
		TextView tv_QuestionContent=(TextView) view.findViewById(R.id.tv_content);
		tv_QuestionContent.setText(struct.question_text);
		
		Button btn_sure=(Button) view.findViewById(R.id.btn_sure);
		Button btn_nosure=(Button) view.findViewById(R.id.btn_nosure);
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answer is compared exactly and case-sensitively with "true" or "false"; any
				// other value, such as "True", makes both buttons send 500.
				if (struct.answer.equals("true")) {
					handler.sendEmptyMessage(400);
				}else {
					handler.sendEmptyMessage(500);
				}
				// The message is only queued, so the handler runs its case after this dismiss, on
				// its own looper.
				dismiss();
			}
		});
		btn_nosure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (struct.answer.equals("false")) {
					handler.sendEmptyMessage(400);
				}else {
					handler.sendEmptyMessage(500);
				}
				dismiss();
			}
		});
		
		
	}
	
}

/*
 * Reward dialog shown after a correct answer. Closing it dismisses it and, for entries whose id is
 * a multiple of five, opens OverComeDialog. The handler passed in is stored but never used by this
 * class.
 */
package com.elrelor.zhudou.scene;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;

public class PriceDialog extends Dialog {
	Context context;
	Handler handler;
	ZDStruct.GameStruct struct;
	public PriceDialog(Context context,ZDStruct.GameStruct struct,Handler handler) {
		super(context, R.style.custom_dialog);
		this.context=context;
		this.struct=struct;
		this.handler=handler;
		initPriceDialog();
	}

	private void initPriceDialog() {
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_price, null);
		setContentView(view);
		Button btn_close=(Button) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// id 15 gives 15%5==0 and opens the completion dialog; id 14 gives 4 and just
				// closes.
				if (struct.id%5 ==0) {
					new OverComeDialog(getContext(), struct).show();
				}
				
			}
		});
		
	}
	
}

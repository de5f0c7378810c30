/*
 * Shows the level-complete dialog from the dialog_overcomegame layout. The close button only
 * dismisses it. The share button passes the entry's title and video_path to Utils.share, using
 * Activity_ExplorerGame.mContext and not this dialog's context.
 */
package com.elrelor.zhudou.scene;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_ExplorerGame;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

public class OverComeDialog extends Dialog {
	Context context;
	BaseLayer bg;
	int childTag=1000;
	ZDStruct.GameStruct struct;
	public OverComeDialog(Context context,ZDStruct.GameStruct struct) {
		super(context, R.style.custom_dialog);
		this.context=context;
		this.struct=struct;
		initovercomeDialog();
	}

	private void initovercomeDialog() {
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_overcomegame, null);
		setContentView(view);
		Button btn_share=(Button) view.findViewById(R.id.btn_share);
		Button btn_close=(Button) view.findViewById(R.id.btn_close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sharing leaves the dialog open; only the close button dismisses it.
				Utils.share(Activity_ExplorerGame.mContext, struct.title, struct.video_path, struct.title, "");
			}
		});
	
	}
	
	
	
}

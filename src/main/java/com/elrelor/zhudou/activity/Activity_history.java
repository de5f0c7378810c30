/*
 * Shows the play history read from ZhuDouDB, newest first, and lets the user pick entries to
 * delete. The top-right icon turns on selection mode, where the bottom bar offers select-all and
 * delete; the right text cancels selection mode and clears every check. Each entry's ischeck flag
 * holds its selection, and the adapter's deletenum holds the count shown on the delete button.
 * Deleting removes checked entries from the database and the list, then broadcasts an update.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_playhistory;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_history extends Activity implements View.OnClickListener{

	private Context mContext;
	private ImageView right_iv,iv_empty;
	private TextView right_text;
	/**
	 * This is the list instance the adapter was built with, so it is cleared and refilled in
	 * place, never replaced, and notifyDataSetChanged shows each change.
	 */
	private List<ZDStruct.ParentCCStruct> listdata;
	public Adapter_playhistory adapter;
	private RelativeLayout rl_bottom;
	public Button btn_delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 mContext = Activity_history.this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_history);
		initUi();
	}

	
	
	private void initUi() {
		TextView Title = (TextView)findViewById(R.id.center_title_text);
		Title.setText("历史播放");
		ImageView back = (ImageView)findViewById(R.id.left_back_btn);
		back.setVisibility(ImageView.VISIBLE);
		back.setOnClickListener(this);
		
		right_text = (TextView)findViewById(R.id.right_text);
		right_iv = (ImageView)findViewById(R.id.iv_musicplay);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		iv_empty = (ImageView)findViewById(R.id.iv_empty);
		right_iv.setImageResource(R.drawable.history_head_icon_delete);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setOnClickListener(this);
		right_text.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		findViewById(R.id.btn_checkall).setOnClickListener(this);
		ListView listview = (ListView)findViewById(R.id.listview);
		listdata = new ArrayList<>();
		adapter = new Adapter_playhistory(mContext, listdata);
		listview.setAdapter(adapter);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so entries added elsewhere appear; reversing puts the last
		// stored entry at the top.
		ZhuDouDB zhudouDb = new ZhuDouDB(mContext);
		listdata.clear();
		listdata.addAll(zhudouDb.GetHistoryplay(mContext));
		Collections.reverse(listdata);
		adapter.notifyDataSetChanged();
		//如果没有播放历史，那么就显示为空
		if (listdata.size()<=0) {
			// An empty list shows the empty image and hides the delete icon, so selection mode
			// can't be entered.
			iv_empty.setVisibility(View.VISIBLE);
			right_iv.setVisibility(View.GONE);
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:  //返回
			finish();
			break;
		case R.id.iv_musicplay:
			adapter.notiry(true);
			right_iv.setVisibility(View.GONE);
			right_text.setText("取消");
			rl_bottom.setVisibility(View.VISIBLE);
			break;
		case R.id.right_text:
			adapter.notiry(false);
			right_iv.setVisibility(View.VISIBLE);
			right_text.setText("");
			rl_bottom.setVisibility(View.GONE);
			// Unchecking every entry and zeroing deletenum makes the next selection start from
			// nothing.
			for (int i = 0; i < listdata.size(); i++) {
				listdata.get(i).ischeck = false;
			}
			adapter.notifyDataSetChanged();
			adapter.deletenum = 0;
			btn_delete.setText("删除(0)");
			break;
		case R.id.btn_delete:
			// The adapter's deletenum, not the list, decides whether anything is selected.
			if (adapter.deletenum<=0) {
				Utils.ShowToast(mContext, "请选择删除项");
				return;
			}
			ZhuDouDB zhudoudb = new ZhuDouDB(mContext);
			// Walking from the end means remove(i) only shifts entries already visited; with
			// entries 1 and 2 of three checked, index 2 goes first, then 1, leaving entry 0.
			for (int i = listdata.size()-1; i >= 0; i--) {
				if (listdata.get(i).ischeck) {
					
					// Each checked entry is cleared from the database by its materialId before it
					// leaves the list.
					zhudoudb.clearParentColumnsListInfoData(this, listdata.get(i).materialId);
					listdata.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			adapter.deletenum = 0;
			btn_delete.setText("删除(0)");
			if (listdata.size()<=0) {
				iv_empty.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.GONE);
				right_text.setText("");
			}
			Intent action = new Intent();
			// Other receivers listening for com.example.corn get the extra action=updatehistory
			// and can refresh their own history views.
			action.setAction("com.example.corn");
			action.putExtra("action",
					"updatehistory");
			mContext.sendBroadcast(action);
			break;
		case R.id.btn_checkall:
			for (int i = 0; i < listdata.size(); i++) {
				listdata.get(i).ischeck = true;
			}
			// Select-all sets the count to the list size, so five entries give 删除(5).
			adapter.deletenum = listdata.size();
			adapter.notifyDataSetChanged();
			btn_delete.setText("删除("+adapter.deletenum+")");
			break;
		default:
			break;
		}
	}

	

}

/*
 * Lists downloaded audio entries as numbered rows with length and size, and handles either
 * selection or playback when a row is tapped. In edit mode a tap flips the entry's ischeck flag
 * and adjusts checknum. Outside edit mode, showPopwindou rebuilds the static Constant.musiclist
 * from ZhuDouDB, points MusicService.current at the tapped entry, broadcasts a play request, opens
 * MusicPlayActivity and records an analytics event. The checked state lives on each
 * DownloadStruct, so it survives row recycling and getView redraws it from the data.
 */
package com.elrelor.zhudou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadAdapter extends BaseAdapter {
	/**
	 * Set through isediter and read when a row is tapped, so a change takes effect on the next tap
	 * without rebinding.
	 */
	public boolean isEditer;
	private ArrayList<ZDStruct.DownloadStruct> mList;
	private Context mContext;
	/**
	 * Running count of checked entries, moved up or down by one on each edit-mode tap; nothing in
	 * this class recomputes it from the list.
	 */
	public int checknum;

	public void isediter(boolean flag) {
		isEditer = flag;

	}

	private ZhuDouDB DB;

	public MyDownloadAdapter(Context context, ArrayList<ZDStruct.DownloadStruct> cclist) {
		this.mContext = context;
		this.mList = cclist;
		DB = new ZhuDouDB(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownloadZhudouListItem item;
		if (convertView == null) {
			item = new DownloadZhudouListItem();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.more_my_downloadlistview_item, null);
			item.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item);
			item.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freemusic_name);
			item.MFreeMusicTimeLength = (TextView) convertView
					.findViewById(R.id.material_freemusic_timelength);
			item.MFreeFilesize = (TextView) convertView
					.findViewById(R.id.tv_filesize);
			item.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check);
			convertView.setTag(item);
		} else {
			item = (DownloadZhudouListItem) convertView.getTag();
		}
		final ZDStruct.DownloadStruct struct = mList.get(position);
		// Numbers rows from 1; for example, position 0 with name "A" shows "1. A".
		item.MFreeMusicName.setText((position + 1) + ". " + struct.name);
		item.MFreeMusicTimeLength.setText(struct.mLength);
		item.MFreeFilesize.setText("\u5927\u5c0f:" + struct.mSize);
		// Visibility is set in both branches because a recycled row may still show the previous
		// entry's check state.
		if (!struct.ischeck) {
			item.ll_check.setVisibility(View.GONE);
		} else {
			item.ll_check.setVisibility(View.VISIBLE);
		}
		// A new listener on each bind captures this row's struct and holder, so taps act on the
		// entry currently shown.
		item.material_freemusic_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isEditer) {
					if (struct.ischeck) {
						checknum--;
						item.ll_check.setVisibility(View.GONE);
						struct.ischeck = false;
					} else {
						checknum++;
						item.ll_check.setVisibility(View.VISIBLE);
						struct.ischeck = true;
					}
				} else {
					showPopwindou(position);
				}
			}
		});
		return convertView;
	}

	public static class DownloadZhudouListItem {
		private RelativeLayout material_freemusic_item;
		private TextView MFreeMusicName;
		private TextView MFreeMusicTimeLength;
		private TextView MFreeFilesize;
		private LinearLayout ll_check;
	}

	public void showPopwindou(final int position) {
		Constant.musiclist.clear();// 先清空，再重新加载下载列表
		Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1, true));

		for (int i = 0; i < Constant.musiclist.size(); i++) {
			// If no entry matches, MusicService.current keeps its earlier value, and that index is
			// the one broadcast below.
			if (Constant.musiclist.get(i).materialid == mList.get(position).materialid) {
				MusicService.current = i;
				break;
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		// The broadcast carries control code 512 and the list index found above.
		intent.putExtra("control", 512);
		intent.putExtra("position", MusicService.current);
		mContext.sendBroadcast(intent);
		Utils.intent2Class(mContext, MusicPlayActivity.class);

		MusicService.isDownplaying = true; // 从本地文件中播放
		/** 统计听音乐 */
		HashMap<String, String> map = new HashMap<String, String>();
		// The analytics event "downmusic" records the entry's name and its catalog as text.
		map.put("musicname", mList.get(position).name);
		map.put("catalog", mList.get(position).catalog + "");
		MobclickAgent.onEvent(mContext, "downmusic", map);
	}
}

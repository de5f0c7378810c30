/*
 * Shows downloaded videos as grid cells with a name and thumbnail, using the same edit-mode
 * selection as the audio list: in edit mode a tap flips the entry's ischeck flag and checknum.
 * Outside edit mode, showPopwindou first sends a control broadcast if MusicService's player is
 * playing. It then picks a playback path by catalog, with 2 going to selectP and anything else to
 * selectZ, and logs an analytics event. selectP and selectZ are static and only forward to
 * MyDownloadAdapter_vedio, so the playback launch itself happens there.
 */
package com.elrelor.zhudou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadAdapter1 extends BaseAdapter {
	/**
	 * Set through isediter and checked at tap time, not at bind time.
	 */
	public boolean isEditer;
	private ArrayList<ZDStruct.DownloadStruct> mList;
	private Context mContext;
	/**
	 * Count of checked entries, changed by one on each edit-mode tap and never rebuilt from the
	 * list.
	 */
	public int checknum;
	public void isediter(boolean flag) {
		isEditer = flag;
	}

	private ZhuDouDB DB;

	public MyDownloadAdapter1(Context context,
			ArrayList<ZDStruct.DownloadStruct> cclist) {
		mContext = context;
		mList = cclist;
		DB = new ZhuDouDB(this.mContext);
	}

	@Override
	public int getCount() {
		return this.mList == null ? 0 : this.mList.size();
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
			item =  new DownloadZhudouListItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vediogrid_item, null);
			item.material_freemusic_item = (RelativeLayout) convertView.findViewById(R.id.material_freemusic_item);
			item.MFreeMusicName = (TextView) convertView.findViewById(R.id.material_freevideo_name);
			item.material_freevideo_item_image = ((ImageView) convertView.findViewById(R.id.material_freevideo_item_image));
			item.ll_check = ((LinearLayout) convertView.findViewById(R.id.ll_check));
			convertView.setTag(item);
		} else {
			item =  (DownloadZhudouListItem) convertView.getTag();
		}
		final ZDStruct.DownloadStruct struct = this.mList.get(position);
		item.MFreeMusicName.setText(struct.name);
		// The thumbnail comes from the entry's picUrl with the shared small-image display options.
		ImageLoader.getInstance().displayImage(struct.picUrl,
				item.material_freevideo_item_image,
				ZhudouApplication.optionsSmallImagePhoto, null);
		// Both branches set visibility so that a reused cell does not keep the previous entry's
		// check mark.
		if (!struct.ischeck) {
			item.ll_check.setVisibility(View.GONE);
		} else {
			item.ll_check.setVisibility(View.VISIBLE);
		}
		// Each bind attaches a new listener that captures this cell's struct and holder.
		item.material_freemusic_item
		.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * 用于显示的主要的Item
	 */
	public static class DownloadZhudouListItem {
		private RelativeLayout material_freemusic_item;
		private TextView MFreeMusicName;
		private ImageView material_freevideo_item_image;
		private LinearLayout ll_check;
	}

	public void showPopwindou(int position) {
		ZDStruct.DownloadStruct struct = mList.get(position);
		
		// 正在播放音乐时先通知音乐服务
		if (MusicService.mediaPlayer != null
				&& MusicService.mediaPlayer.isPlaying()) {
			// Sent only while the player reports playing, and skipped when the player is null; it
			// carries control code 292 and the current track index.
			Intent intentstop = new Intent();
			intentstop.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
			intentstop.putExtra("position", MusicService.current);
			intentstop.putExtra("control", 292);
			mContext.sendBroadcast(intentstop);
		}

		// Catalog 2 takes the selectP path; every other value, including unexpected ones, goes
		// through selectZ.
		if (struct.catalog == 2) {
			selectP(mContext, mList, position);
		} else {
			selectZ(mContext, mList, position);
		}

		/** 统计看视频 */
		HashMap<String, String> map = new HashMap<String, String>();
		// Logged as "downvedio", with the entry's name under the "musicname" key and its catalog
		// as text.
		map.put("musicname", mList.get(position).name);
		map.put("catalog", mList.get(position).catalog + "");
		MobclickAgent.onEvent(mContext, "downvedio", map);
	}
	
	/**
	 * Static, so callers can start playback of a download list without an adapter instance; index
	 * is the entry to start from.
	 */
	public static void selectP(Context mContext,
			ArrayList<ZDStruct.DownloadStruct> mList, int index) {
		// the players take ParentCCStruct lists: converted as the download grid does
		MyDownloadAdapter_vedio.selectP(mContext, mList, index);
	}

	/**
	 * Counterpart of selectP for catalogs other than 2, and likewise a plain forward.
	 */
	public static void selectZ(Context mContext,
			ArrayList<ZDStruct.DownloadStruct> mList, int index) {
		MyDownloadAdapter_vedio.selectZ(mContext, mList, index);
	}

}

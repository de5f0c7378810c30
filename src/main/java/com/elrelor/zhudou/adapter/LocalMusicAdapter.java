/*
 * Lists the playback queue as single-line text rows built in code, and colors green the row whose
 * name equals the playing track. The player calls notifyData with the new track name, which
 * replaces mPlayingName and redraws the visible rows so the highlight moves.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;

import java.util.List;

/**
 * 音乐播放页的播放列表：每行一首的名字，名字与正在播放的曲目相同的行高亮。
 * 切歌时调用 notifyData(新曲目名)。
 */
public class LocalMusicAdapter extends BaseAdapter {

	private Context mContext;
	private List<DownloadStruct> mList;
	/** 正在播放的曲目名 */
	private String mPlayingName;

	public LocalMusicAdapter(Context context, List<DownloadStruct> list, String playingName) {
		mContext = context;
		mList = list;
		mPlayingName = playingName;
	}

	/**
	 * 换成正在播放 name 并刷新
	 */
	public void notifyData(String name) {
		mPlayingName = name;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// Recycled rows are reused only when they are TextViews. Every row this adapter creates is
		// one.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			// Padding is 12dp converted to pixels, so at density 2.0 it is 24 px on each side.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			tv = new TextView(mContext);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		DownloadStruct struct = mList.get(position);
		tv.setText(struct.name);
		// Matches by name, so tracks that share a name are all highlighted, and a row with a null
		// name never is.
		boolean playing = struct.name != null && struct.name.equals(mPlayingName);
		tv.setTextColor(playing ? 0xff4da85c : 0xff333333);
		return tv;
	}
}

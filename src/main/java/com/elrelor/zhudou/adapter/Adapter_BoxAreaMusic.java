/*
 * Lists boxes of music items. Each row shows a box name, a tab icon and a nested
 * MyLinearlayoutlistview filled with at most the first four items of the box. Tapping the title
 * bar opens ActivityBoxarea_music with the box's name and id as extras. Row views are recycled
 * through a holder kept in the view tag.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.ActivityBoxarea_music;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.RYBoxStruct;
import com.elrelor.zhudou.views.MyLinearlayoutlistview;

import java.util.ArrayList;

public class Adapter_BoxAreaMusic extends BaseAdapter {

	public static final String TAG = "Adapter_BoxAreaMusic";

	private ArrayList<RYBoxStruct> mList;
	private Context mContext;

	/**
	 * Icons are cycled by row position in getView; the index rule is explained there.
	 */
	private int[] tabIcons = { R.drawable.music_tab1, R.drawable.music_tab2, R.drawable.music_tab3 };

	public Adapter_BoxAreaMusic(Context mContext, ArrayList<RYBoxStruct> mList) {
		this.mContext = mContext;
		this.mList = mList;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is only used for a freshly inflated row; a recycled row replaces it with
		// the one in its tag.
		MaterialZhudouListItem mri = new MaterialZhudouListItem();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_boxareamusic, null);

			mri.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mri.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			mri.mygidview = (MyLinearlayoutlistview) convertView.findViewById(R.id.boxareamusic);
			mri.iv_tab = (ImageView) convertView.findViewById(R.id.iv_tab);
			convertView.setTag(mri);
		} else {
			mri = (MaterialZhudouListItem) convertView.getTag();
		}

		mri.tv_title.setText(mList.get(position).boxname);

		// A new list is built on each bind, so the nested view never holds more than four items
		// and the box's own list is left unchanged.
		ArrayList<ParentCCStruct> data = new ArrayList<ZDStruct.ParentCCStruct>();
		int size = mList.get(position).list.size();
		if (size >= 4) {
			data.addAll(mList.get(position).list.subList(0, 4));
		} else {
			data.addAll(mList.get(position).list);
		}
		mri.mygidview.setData(data,this);
		// position % 4 gives 0 to 3, but only three icons exist, so 3 falls back to index 0:
		// position 3 gets icon 0, position 4 gets icon 0 and position 5 gets icon 1.
		mri.iv_tab.setImageResource(tabIcons[position % 4 < tabIcons.length ? position % 4 : 0]);
		mri.rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ActivityBoxarea_music.class);
				i.putExtra("title", mList.get(position).boxname);
				i.putExtra("boxid", mList.get(position).boxid);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	public static class MaterialZhudouListItem {
		private TextView tv_title;
		private MyLinearlayoutlistview mygidview;
		private RelativeLayout rl_title;
		private ImageView iv_tab;
	}
}

/*
 * Lists boxes of video items. Each row shows a box name and a MyLinearlayoutvip filled with the
 * box's full item list. Tapping a row's title bar starts ActivityBoxarea_vedio with the box name
 * and box id as the title and boxid extras. Row views are reused through a holder set as the view
 * tag.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.ActivityBoxarea_vedio;
import com.elrelor.zhudou.struct.ZDStruct.RYBoxStruct;
import com.elrelor.zhudou.views.MyLinearlayoutvip;

import java.util.ArrayList;

public class Adapter_BoxAreaVidio extends BaseAdapter {

	public static final String TAG = "Adapter_BoxAreaVidio";

	private ArrayList<RYBoxStruct> mList;
	private Context mContext;

	public Adapter_BoxAreaVidio(Context mContext, ArrayList<RYBoxStruct> mList) {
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
		// The new holder matters only when convertView is null; a recycled row takes the holder
		// from its tag instead.
		MaterialZhudouListItem mri = new MaterialZhudouListItem();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_boxareavedio, null);

			mri.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mri.mygidview = (MyLinearlayoutvip) convertView.findViewById(R.id.boxareavedio);
			mri.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			convertView.setTag(mri);
		} else {
			mri = (MaterialZhudouListItem) convertView.getTag();
		}

		mri.tv_title.setText(mList.get(position).boxname);
		// The whole item list of the box is passed, with no cap on its size.
		mri.mygidview.setData(mList.get(position).list);
		notifyDataSetChanged();
		// A new listener is set on each bind, so a recycled row opens the box at the position it
		// now shows, not the one it was first built for.
		mri.rl_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ActivityBoxarea_vedio.class);
				i.putExtra("title", mList.get(position).boxname);
				i.putExtra("boxid", mList.get(position).boxid);
			    mContext.startActivity(i);
			}
		});
		return convertView;
	}

	public static class MaterialZhudouListItem {
		private TextView tv_title;
		private MyLinearlayoutvip mygidview;
		private RelativeLayout rl_title;
	}
}

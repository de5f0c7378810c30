/*
 * Supplies count, item and view methods for a list of authors without extending any Android
 * adapter class. Each view shows the author's photo in a CircleImageView and the nick name,
 * reusing convertView through a ViewHolder tag.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.List;

public class HorizontalScrollViewAdapter {
	private List<ZDStruct.Auhor> mDatas;
	private LayoutInflater mInflater;
	public HorizontalScrollViewAdapter(Context context, List<ZDStruct.Auhor> presons) {
		mInflater = LayoutInflater.from(context);
		mDatas = presons;
	}
	public int getCount() {
		return mDatas.size();
	}
	public Object getItem(int position) {
		return mDatas.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Inflating against parent with attach false gives the row the parent's layout
			// parameters without adding it to the parent.
			convertView = mInflater.inflate(R.layout.music_humanauthor_item,
					parent, false);
			mHolder.mImg = (CircleImageView) convertView
					.findViewById(R.id.iv_logo);
			mHolder.mText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}


		// A position past the end skips binding, so the returned view keeps whatever a recycled
		// view showed before, or the blank layout.
		if(mDatas.size() > position){
			ZDStruct.Auhor auhor = mDatas.get(position);
			ImageLoader.getInstance().displayImage(auhor.photo,
					mHolder.mImg, ZhudouApplication.optionsSmallImagePhoto, null);
			mHolder.mText.setText(auhor.nick_name);


	}

		return convertView;
	}

	/**
	 * Caches the image and name views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CircleImageView mImg;
		TextView mText;
	}
}

/*
 * Produces one 100 by 100 image view per scene, loading its title_pic through ImageLoader; it does
 * not extend any Android adapter class. convertView is ignored and a new ImageView is built on
 * every call.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

public class HorizontalScrollViewAdapter_RecodeVedio {
	private ArrayList<ZDStruct.MVScene> mDatas;
	private Context mcontext;
	private LayoutInflater mInflater;
	public HorizontalScrollViewAdapter_RecodeVedio(Context context, ArrayList<ZDStruct.MVScene> listScene) {
		mInflater = LayoutInflater.from(context);
		mDatas = listScene;mcontext=context;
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
	 
		// An out-of-range position falls back to 0; for example, with three scenes, position 5
		// shows scene 0. An empty list has no index 0, so the get below fails.
		position=position<mDatas.size()?position:0;
		ZDStruct.MVScene bitmap=mDatas.get(position);
		ImageView iv=new ImageView(mcontext);
		// LinearLayout.LayoutParams takes sizes in pixels, so the image is 100 pixels square with
		// 20 pixels of margin on each side.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(100, 100);
		lp.leftMargin=20;lp.rightMargin=20;
		iv.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(bitmap.title_pic,
				iv, ZhudouApplication.optionsSmallImagePhoto, null);

		return iv;
	}

	}

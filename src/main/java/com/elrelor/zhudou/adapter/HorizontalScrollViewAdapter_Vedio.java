/*
 * Wraps a list of Bitmaps and builds a new 200 by 400 pixel ImageView for each view request,
 * ignoring convertView; it does not extend any Android adapter class.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class HorizontalScrollViewAdapter_Vedio {
	private List<Bitmap> mDatas;
	private Context mcontext;
	private LayoutInflater mInflater;
	public HorizontalScrollViewAdapter_Vedio(Context context, List<Bitmap> presons) {
		mInflater = LayoutInflater.from(context);
		mDatas = presons;mcontext=context;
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
	 
		ImageView iv=new ImageView(mcontext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(200, 400);
		lp.leftMargin=20;lp.rightMargin=20;
		iv.setLayoutParams(lp);
		// A null or empty list returns a blank ImageView. An out-of-range position shows the first
		// bitmap; for example, with two bitmaps, position 4 shows bitmap 0.
		if(mDatas!=null&&mDatas.size()!=0){
			Bitmap bitmap=mDatas.get(position<mDatas.size()?position:0);
			iv.setImageBitmap(bitmap);
		}
		return iv;
	}

	}

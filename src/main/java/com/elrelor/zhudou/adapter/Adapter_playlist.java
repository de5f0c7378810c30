/*
 * Shows ParentCCStruct entries as rows with a cover image, title, price and a purchased marker. It
 * is built with the list and an index_check value; notifyData replaces that value and redraws all
 * rows.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class Adapter_playlist extends BaseAdapter{

	private Context mContext;
	private ArrayList<ParentCCStruct> mList;
	private int index_check;
	public Adapter_playlist(Context mcontext,ArrayList<ParentCCStruct> list,int index_check){
		this.mContext = mcontext;
		this.mList = list;
		this.index_check = index_check;
	}
	public void notifyData(int index_check){
		this.index_check=index_check;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list throws here, so the constructor must get a non-null list.
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		// Every call inflates a fresh row, so nothing set for an earlier row carries over.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.adapterplaylist_item, null);
		TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
		TextView tv_time=(TextView)view.findViewById(R.id.tv_time);
		ImageView iv_logo=(ImageView)view.findViewById(R.id.iv_logo);
		ImageView iv_buyed=(ImageView)view.findViewById(R.id.iv_buyed);
		ParentCCStruct struct=mList.get(pos);
		ImageLoader.getInstance().displayImage(struct.media_pic,
				iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		tv_name.setText(struct.title);
		// An empty price leaves the label blank; otherwise ￥ is prefixed, so "12" shows as ￥12.
		tv_time.setText(Utils.isempty(struct.sale_price)?"":"￥"+struct.sale_price);
		// The purchased marker needs a non-empty price other than "0", buyed equal to 2 and a
		// non-empty login token; free items and logged-out users never show it.
		if(!Utils.isempty(struct.sale_price)&&!struct.sale_price.equals("0")&&struct.buyed==2&&!Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
			iv_buyed.setVisibility(View.VISIBLE);
		}
		return view;
	}


}

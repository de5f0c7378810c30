/*
 * Shows download names as a numbered popup list and colors the row at check_index; notify moves
 * that highlight and redraws the list.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;

import java.util.ArrayList;

public class PolyPopupWinAdapter extends BaseAdapter{
	private Context mContext;
	private  ArrayList<DownloadStruct> mList;
	private int check_index;

	public PolyPopupWinAdapter(Context context,ArrayList<DownloadStruct> list,int index) {
		this.mContext=context;
		this.mList=list;
		this.check_index=index;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Changes the highlighted row and redraws; notify(2) colors the third entry.
	 */
	public void notify(int index) {
		this.check_index=index;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated anew, so only the checked row needs a color set and the others keep
		// the layout's color.
		View ret=LayoutInflater.from(mContext).inflate(R.layout.popitem,null);
			 TextView name=(TextView)ret.findViewById(R.id.tv_name);
		// Numbering starts at 1: position 0 named A shows as "1.A".
		name.setText((position+1)+"."+mList.get(position).name);
		if(position==check_index)
			name.setTextColor(mContext.getResources().getColor(R.color.caption_blue));
		return ret;
	}
}

/*
 * Lists an author's own items with a cover, title, shortened creation time and a review-state
 * label. Rows are recycled through the BibleCCListItem holder kept in each view's tag. Every
 * visible field is therefore rewritten on each getView call so no earlier row's values remain.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;

public class AuthorcenterAdapter extends BaseAdapter{
	private ArrayList<ParentCCStruct> mList;
	private Context mContext;
	public AuthorcenterAdapter(Context mcontext,ArrayList<ParentCCStruct> list){
		this.mContext = mcontext;
		this.mList = list;
	}
	@Override
	public int getCount() {
		if(mList==null){
			return 0;
		}else{
			return mList.size();
		}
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
		BibleCCListItem item=null;
		// A row's first use inflates it and caches its views in a holder; recycled rows fetch the
		// holder back from the tag.
		if (view == null) {
			item = new BibleCCListItem();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.authorcenteradapter, null);
			item.tv_name=(TextView) view.findViewById(R.id.tv_name);
			item.tv_state=(TextView) view.findViewById(R.id.tv_state);
			item.tv_time=(TextView) view.findViewById(R.id.tv_time);
			item.iv_logo=(CircleImageView) view.findViewById(R.id.iv_logo);
			view.setTag(item);

		} else {
			item = (BibleCCListItem) view.getTag();
		}
		ParentCCStruct struct=mList.get(pos);
		item.tv_name.setText(struct.title);
		// Keeps characters 5 through 10 of create_time; a string shorter than 11 characters throws
		// StringIndexOutOfBoundsException.
		item.tv_time.setText(struct.create_time.substring(5, 11));
		// a recycled row may have the state label hidden
		item.tv_state.setVisibility(View.VISIBLE);
		// State 1 hides the label. State 0 shows 审核中 (under review), state 2 shows 已拒绝 (rejected),
		// and any other value shows 未提交 (not submitted), each in its own color. The cover loads
		// the same way in every branch.
		if(struct.state==1){
			item.tv_state.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(struct.media_pic,
					item.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		}else if(struct.state==0){
			item.tv_state.setText("审核中");
			item.tv_state.setTextColor(mContext.getResources().getColor(R.color.lightyellow));
			ImageLoader.getInstance().displayImage(struct.media_pic,
					item.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		}else if(struct.state==2){
			item.tv_state.setText("已拒绝");
			item.tv_state.setTextColor(mContext.getResources().getColor(R.color.light_gray));
			ImageLoader.getInstance().displayImage(struct.media_pic,
					item.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		}else{
			item.tv_state.setText("未提交");
			item.tv_state.setTextColor(mContext.getResources().getColor(R.color.red_D63232));
			ImageLoader.getInstance().displayImage(struct.media_pic,
					item.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		}
		return view;
	}
	/**
	 * Holder for one row's views; its private fields are still reachable from the enclosing
	 * adapter because it is a nested class.
	 */
	public static class BibleCCListItem { 
		 private TextView tv_name,tv_state,tv_time;
		 private CircleImageView iv_logo;
	}

}

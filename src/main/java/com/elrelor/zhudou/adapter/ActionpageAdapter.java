/*
 * Binds a list of activity records to list rows. Each row shows a title, the address as its
 * description, a start date after a fixed label, the count of applicants over the limit, and a
 * thumbnail loaded by ImageLoader. Rows are reused through a ViewHolder kept in the view's tag, so
 * child views are looked up only when a row is first inflated.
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
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

/**
 * 活动页面的适配器
 */
public class ActionpageAdapter extends BaseAdapter {
	private ArrayList<ZDStruct.ActivityCCStruct> ACClist; // 活动列表集合
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it holds whichever record was bound last rather than
	 * any fixed row.
	 */
	private ZDStruct.ActivityCCStruct struct = null;

	public ActionpageAdapter(Context context, ArrayList<ZDStruct.ActivityCCStruct> data) {
		mContext = context;
		ACClist = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return ACClist == null ? 0 : ACClist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers that need data must index the list
		// they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh inflate pays for the findViewById lookups; recycled views take their holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_activitylv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.huodongtitle = (TextView) convertView
					.findViewById(R.id.huodongtitle);
			viewHolder.huodongshuoming = (TextView) convertView
					.findViewById(R.id.huodongshuoming);
			viewHolder.huodongtime = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.huodongtupian = (ImageView) convertView
					.findViewById(R.id.huodongtupian);
			viewHolder.baoming = (TextView) convertView
					.findViewById(R.id.baoming);
			//报名状态图标
			viewHolder.activitystatus = (ImageView) convertView
					.findViewById(R.id.activity_status);
			//报名状态文字
			viewHolder.tv_signstate = (TextView) convertView
					.findViewById(R.id.tv_signstate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (ACClist != null) {
			struct = ACClist.get(position);
			String contentStr = struct.address;
			String imgStr = struct.titlePic;
			String timeStr = struct.startDate;
			String titleStr = struct.title;
			viewHolder.huodongshuoming.setText(contentStr);
			viewHolder.huodongtime.setText("\u6d3b\u52a8\u65e5\u671f\uff1a" + timeStr);
			viewHolder.huodongtitle.setText(titleStr);
			// Shows sign-ups over capacity; for example, applyCount 12 and personLimit 30 give
			// "12/30".
			viewHolder.baoming.setText(struct.applyCount + "/" + struct.personLimit);
			
			// Loads the thumbnail from titlePic using the app's shared small-image display
			// options.
			ImageLoader.getInstance().displayImage(imgStr,
					viewHolder.huodongtupian,
					ZhudouApplication.optionsSmallImagePhoto, null);
		}
		return convertView;
	}

	
	
	/**
	 * Caches one row's child views so getView can rebind without searching the layout again.
	 */
	static class ViewHolder {
		TextView huodongtitle;
		TextView huodongshuoming;
		TextView huodongtime;
		ImageView huodongtupian;
		TextView baoming;
		ImageView activitystatus;
		TextView tv_signstate;
	}
}

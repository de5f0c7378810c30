/*
 * Binds a list of ActivityOrderStruct records to rows that show a title, an address line, a phone
 * line and a reservation status. getView inflates a row once and keeps its four TextViews in a
 * holder stored as the view's tag, so recycled rows skip the lookups. An empty address or phone
 * falls back to a placeholder text. The status label and its color depend on the record's reversed
 * flag.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct.ActivityOrderStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class ActivityOrderAdapter extends BaseAdapter {

	private ArrayList<ActivityOrderStruct> mList;
	private Context mContext;

	public ActivityOrderAdapter(Context mContext, ArrayList<ActivityOrderStruct> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BibleCCListItem bibleCCListItem;
		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			bibleCCListItem = new BibleCCListItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activityorderadapter_item, null);

			bibleCCListItem.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			bibleCCListItem.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			bibleCCListItem.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			bibleCCListItem.tv_yuyue = (TextView) convertView.findViewById(R.id.tv_yuyue);

			convertView.setTag(bibleCCListItem);
		} else {
			bibleCCListItem = (BibleCCListItem) convertView.getTag();
		}
		ActivityOrderStruct item = mList.get(position);
		String address = item.schAddress;
		if (Utils.isempty(address)) {
			address = "暂无";
		}

		bibleCCListItem.tv_address.setText("详细地址:" + address);
		String phone = item.rvContactMobile;
		if (Utils.isempty(phone)) {
			phone = "暂无";
		}

		bibleCCListItem.tv_phone.setText("联系电话:" + phone);

		bibleCCListItem.tv_title.setText(item.schName);

		// Only the value 1 shows the reserved state in gray; every other value shows the available
		// state in red.
		if (item.reversed == 1) { //已预约
			bibleCCListItem.tv_yuyue.setTextColor(mContext.getResources().getColor(R.color.light_gray));
			bibleCCListItem.tv_yuyue.setText("已预约");
		} else {
			bibleCCListItem.tv_yuyue.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
			bibleCCListItem.tv_yuyue.setText("可预约");
		}

		return convertView;
	}

	private class BibleCCListItem {
		private TextView tv_title;
		private TextView tv_address;
		private TextView tv_phone;
		private TextView tv_yuyue;
	}
}

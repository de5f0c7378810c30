/*
 * Builds each row in code as a vertical pair: a grey letter header above the city name (pcdName).
 * The header is shown only on the first row of its letter group. getSectionForPosition gives the
 * first character of the row's sortLetters, and getPositionForSection scans from the top for the
 * first row whose upper-cased first character equals it. A null list from the constructor or from
 * updateListView becomes an empty list, so getCount never sees null.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音首字母分组的城市列表：每组第一项上方显示该组字母（sortLetters），其下是城市名。
 * 数据须已按首字母排好序（Activity_City 用 PinyinComparator 排序后 updateListView）。
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {

	private List<ZDStruct.CityInfoStruct> list;
	private Context mContext;

	public SortGroupMemberAdapter(Context mContext, List<ZDStruct.CityInfoStruct> list) {
		this.mContext = mContext;
		this.list = list == null ? new ArrayList<ZDStruct.CityInfoStruct>() : list;
	}

	/**
	 * 数据变化时调用：换成新列表并刷新
	 */
	public void updateListView(List<ZDStruct.CityInfoStruct> list) {
		this.list = list == null ? new ArrayList<ZDStruct.CityInfoStruct>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			// 10dp in pixels, with half of it as the header's vertical padding. At density 3.0,
			// pad is 30 px and the header's top and bottom padding is 15 px.
			int pad = (int) (10 * density);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = new TextView(mContext);
			viewHolder.tvLetter.setBackgroundColor(0xffeeeeee);
			viewHolder.tvLetter.setPadding(pad, pad / 2, pad, pad / 2);
			viewHolder.tvTitle = new TextView(mContext);
			viewHolder.tvTitle.setPadding(pad, pad, pad, pad);
			layout.addView(viewHolder.tvLetter, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(viewHolder.tvTitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view = layout;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ZDStruct.CityInfoStruct mContent = list.get(position);

		// 该项是其首字母分组的第一项时显示字母
		int section = getSectionForPosition(position);
		// Example: for sortLetters B, B, C at positions 0 to 2, position 1 has section 66, but
		// getPositionForSection(66) returns 0, so its header is hidden; position 2 is the first C
		// and shows it. Rows without letters get -1 from both methods and never show a header.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.sortLetters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.pcdName);
		return view;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 第 position 项的分组：其首字母的 char 值，例如 "B" 为 66；没有首字母为 -1
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).sortLetters;
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		// Returned as is, not upper-cased. A lowercase letter such as 'b' (98) finds no match in
		// getPositionForSection, which compares upper-cased letters, so that row's header stays
		// hidden.
		return letters.charAt(0);
	}

	/**
	 * 首字母为 section（如 'B'）的第一项的位置，没有则为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan on every call, so binding a row costs time in proportion to the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			if (sortStr != null && sortStr.length() > 0
					&& Character.toUpperCase(sortStr.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Provides no section array; only the two position and section mapping methods carry data.
		return null;
	}
}

/*
 * Each outer row is a non-scrolling inner view built in code: a two-column MyGridView or a
 * NoScrollListView, chosen by getItemViewType so a recycled row always has the right kind. A
 * ViewHolder tag on each row remembers which data list its inner adapter was built for. getView
 * builds a new inner adapter only when the row's list object changes, and otherwise just refreshes
 * the existing one.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.MyGridView;
import com.elrelor.zhudou.views.NoScrollListView;

import java.util.ArrayList;

/**
 * 搜索结果：每个 ItemBean 一行，行内再嵌一个展开的列表。
 * ITEM_TYPE_0 为视频，两列格子（MyGridViewAdapter）；ITEM_TYPE_1 为音频和达人，
 * 竖排列表（AuthorstoryAdapter，type 3 为搜索结果）。notifyDataSetChanged 时内层一并刷新。
 */
public class NestListAdapter extends BaseAdapter {

	/** AuthorstoryAdapter 中表示搜索结果的 type */
	private static final int AUTHOR_TYPE_SEARCH = 3;

	private Context mContext;
	private ArrayList<ItemBean> mItems;

	public NestListAdapter(Context context, ArrayList<ItemBean> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle grid rows only into grid rows and list rows only into
		// list rows. Any item type other than ITEM_TYPE_0 maps to ITEM_TYPE_1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position).getItemType() == ItemBean.ITEM_TYPE_0 ? ItemBean.ITEM_TYPE_0
				: ItemBean.ITEM_TYPE_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBean item = mItems.get(position);
		ArrayList<ZDStruct.ParentCCStruct> data = item.getData();
		// A null list is replaced by a new empty list on every call, so such a row gets a new
		// empty inner adapter each time it is drawn.
		if (data == null) {
			data = new ArrayList<ZDStruct.ParentCCStruct>();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == ItemBean.ITEM_TYPE_0) {
				MyGridView gridView = new MyGridView(mContext);
				// Columns stretch to share the row width equally.
				gridView.setNumColumns(2);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				convertView = gridView;
			} else {
				convertView = new NoScrollListView(mContext, null);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Compares references. The same list object means only its contents may have changed. A
		// different object, for example after the row is recycled for another item, is given its
		// own adapter.
		if (holder.adapter == null || holder.data != data) {
			// 换了数据才新建内层适配器，否则只刷新
			holder.data = data;
			if (getItemViewType(position) == ItemBean.ITEM_TYPE_0) {
				holder.adapter = new MyGridViewAdapter(mContext, data);
				((GridView) convertView).setAdapter(holder.adapter);
			} else {
				holder.adapter = new AuthorstoryAdapter(mContext, data, AUTHOR_TYPE_SEARCH);
				((NoScrollListView) convertView).setAdapter(holder.adapter);
			}
		} else {
			holder.adapter.notifyDataSetChanged();
		}
		return convertView;
	}

	/**
	 * Stored as the row's tag. data and adapter stay null until the first bind of that row.
	 */
	static class ViewHolder {
		ArrayList<ZDStruct.ParentCCStruct> data;
		BaseAdapter adapter;
	}
}

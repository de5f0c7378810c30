/*
 * Shows each Bean's getTitle() in rows inflated from the layout passed in. On first inflation,
 * findTextView searches the row depth-first for a TextView. If none is found and the root is a
 * ViewGroup, a new TextView is appended. The result is cached as the row's tag, and later binds
 * only set text on that cached view.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.zhudou.data.Bean;

import java.util.List;

/**
 * 搜索框下的匹配结果：每行用 resId 布局，在其中第一个 TextView（没有则补一个）显示 Bean 的标题。
 */
public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bean> mDatas;
	private int mLayoutId;

	public SearchAdapter(Context context, List<Bean> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			TextView title = findTextView(convertView);
			// If the root is neither a TextView nor a ViewGroup, title and the tag stay null, and
			// that row never shows text.
			if (title == null && convertView instanceof ViewGroup) {
				// 行布局里没有 TextView 时补一个
				title = new TextView(mContext);
				((ViewGroup) convertView).addView(title);
			}
			convertView.setTag(title);
		}
		TextView title = (TextView) convertView.getTag();
		if (title != null) {
			title.setText(mDatas.get(position).getTitle());
		}
		return convertView;
	}

	/**
	 * 行布局中的第一个 TextView（深度优先），没有为 null
	 */
	private static TextView findTextView(View view) {
		// The root itself counts, so a layout whose root is a TextView returns it directly. For a
		// LinearLayout holding an ImageView and then a TextView, the TextView is returned.
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = findTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}
}

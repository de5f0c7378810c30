/*
 * Backs a ViewPager with a fixed list of pre-built Views and uses each View itself as the page
 * key. instantiateItem adds the view to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view again.
 */
package com.elrelor.zhudou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页是 mListViews 中的一个 View（与各页面内嵌的 MyPagerAdapter 相同）。
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * Held by reference. If the list changes, notifyDataSetChanged must be called before the pager
	 * sees the new count.
	 */
	public List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// 同一个 View 不能有两个父布局
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page View itself as its key.
		return view == object;
	}
}

/*
 * Lets a GridView report the full height of all its rows instead of a scrollable window, so a
 * parent that scrolls can show every item.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部条目的高度展开，可放在 ListView 头部或 ScrollView 中。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 与 NoScrollListView 相同：AT_MOST 加一个足够大的高度，让每一行都被测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting Integer.MAX_VALUE right by two keeps the size inside the 30 bits a MeasureSpec
		// has for its size, because the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Adds no behavior: a ViewPagerIndicator subclass under its own class name, with both constructors
 * passing straight through.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ViewPagerIndicator 相同的标题栏，供视频播放页面的布局单独引用。
 */
public class ViewPagerIndicatorVedio extends ViewPagerIndicator {

	public ViewPagerIndicatorVedio(Context context) {
		super(context);
	}

	public ViewPagerIndicatorVedio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

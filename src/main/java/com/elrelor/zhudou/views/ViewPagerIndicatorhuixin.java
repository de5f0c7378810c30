/*
 * Adds no behavior: a ViewPagerIndicator subclass under its own class name, with both constructors
 * passing straight through.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ViewPagerIndicator 相同的标题栏，供盒子区、消息中心、慧心父母等列表页的布局引用。
 */
public class ViewPagerIndicatorhuixin extends ViewPagerIndicator {

	public ViewPagerIndicatorhuixin(Context context) {
		super(context);
	}

	public ViewPagerIndicatorhuixin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

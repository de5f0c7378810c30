/*
 * A ViewPager that leaves horizontal drags to a nested ViewPager instead of taking them itself.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ParentViewPager extends ViewPager{

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    /**
     * 通过重载canScroll，把内部的子viewpager始终视为可滚动，使父viewpager不拦截其滑动；其余view按默认方式判断
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The v != this check keeps this pager on the default test; a nested pager counts as
        // scrollable whatever dx is.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}

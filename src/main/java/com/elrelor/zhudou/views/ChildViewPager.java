/*
 * A ViewPager that decides, gesture by gesture, whether its parent may take over a horizontal
 * drag. A down event always blocks the parent. On the first page, a move toward smaller x keeps
 * the parent blocked and any other move releases it. On the last page the directions are reversed.
 * On middle pages moves change nothing, so the parent stays blocked until up or cancel releases it
 * and clears both latches.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {


    /**
     * X of the down event, or of the latest move that kept the parent blocked; comparing it with
     * the current x gives the drag direction.
     */
    private float lastX;

    /**
     * Latch for the last page: once x has grown in this gesture, the parent stays blocked even if
     * the finger turns back.
     */
    private boolean slidingLeft;
    /**
     * Latch for the first page: once x has shrunk in this gesture, the parent stays blocked even
     * if the finger turns back.
     */
    private boolean slidingRight;


    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Blocking at down keeps the parent from taking the gesture before any move has
                // been checked.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at x=300, then a move to 280. Since 300>280 the latch is set and
                // lastX becomes 280, and a later move to 290 still keeps the parent blocked. If
                // the first move went to 320 instead, the parent is released.
                if (getCurrentItem() == 0) { //第一页
                    if (lastX > event.getX() || slidingRight) {
                        //向左滑动或者slidingRight 为true时，不让父控件拦截
                        slidingRight = true;
                        lastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (getCurrentItem() == getAdapter().getCount() - 1) { //最后一页
                    if (lastX < event.getX() || slidingLeft) {
                        //向右滑动或者slidingLeft 为true时，不让父控件拦截
                        slidingLeft = true;
                        lastX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                lastX = event.getX();
                // ACTION_UP and ACTION_CANCEL are the only places the latches are cleared.
                slidingLeft = false;
                slidingRight = false;
                break;
        }
        // Super still gets every event so paging works, and returning true claims the gesture
        // whatever super returned.
        super.onTouchEvent(event);
        return true;
    }
}

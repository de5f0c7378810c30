/*
 * Draws a vertical picker of text rows from a WheelAdapter and changes the selected index from
 * touch. onDraw places each row relative to currentItem plus a pixel scrollingOffset. onTouchEvent
 * grows that offset while dragging, shifts currentItem by one each time the offset passes half a
 * row, and clears the offset on release, so the wheel rests on a whole row. Each change of
 * currentItem, whether from the setters or from touch, is reported to the listeners with the old
 * and new index.
 */
package com.elrelor.zhudou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示 VISIBLE_ITEMS 项，正中一项为当前项（上下两条线标出）。
 * 手指上下拖动逐项滚动，松手停在最近的一项；点正中以外的某项则滚到该项。
 * 当前项改变时回调 OnWheelChangedListener.onChanged(本控件, 旧序号, 新序号)。
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 拖动中的偏移（像素），向下拖为正 */
	private float scrollingOffset;
	private float lastY;
	private float downY;
	private boolean dragging;
	/**
	 * Distance in pixels a finger must move before the gesture counts as a drag rather than a tap.
	 */
	private final int touchSlop;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(0xffcccccc);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置数据。当前序号保留；超出新数据范围时移到最后一项（并回调）。
	 */
	public void setViewAdapter(WheelAdapter viewAdapter) {
		adapter = viewAdapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// With 3 items and currentItem 7, the index becomes 2. With an empty adapter it becomes 0.
		if (currentItem >= count) {
			int old = currentItem;
			currentItem = Math.max(0, count - 1);
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 设为当前项；超出范围的序号忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Row height follows the text size: 16 sp at scaledDensity 2 is 32 px, which gives rows of
		// 70 px.
		return (int) (textPaint.getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows plus padding, and resolveSize lets an exact or smaller limit from the
		// parent win.
		int desiredHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// drawText works from the baseline, so shifting by half of ascent plus descent centers the
		// glyphs on y.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
		int count = getItemsCount();
		// Draws three rows on each side of the current one, one more than fit, so a row sliding in
		// during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
			textPaint.setColor(i == currentItem ? 0xff333333 : 0xff999999);
			canvas.drawText(text, centerX, y + textOffset, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false refuses the down event, so the rest of that gesture never arrives here.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragging = false;
			if (getParent() != null) {
				// Stops scrolling parents from taking the vertical gesture until it ends.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				scrollingOffset += event.getY() - lastY;
				// 每拖过一项高度换一次当前项（向下拖序号变小），到两端为止
				while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
					// With 70 px rows, a 50 px drag downward passes 35, so the offset becomes -20
					// and the previous row is selected.
					scrollingOffset -= itemHeight;
					changeCurrent(currentItem - 1);
				}
				while (scrollingOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
					scrollingOffset += itemHeight;
					changeCurrent(currentItem + 1);
				}
				invalidate();
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging && event.getAction() == MotionEvent.ACTION_UP) {
				// 点击：正中上下第几项
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				// A tap 150 px below center with 70 px rows gives round(2.14) = 2 and moves two
				// rows down, clamped to the last item. A tap within half a row of center changes
				// nothing.
				if (rows != 0) {
					setCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows)));
				}
			}
			dragging = false;
			// Dropping the leftover offset snaps the wheel onto the current row.
			scrollingOffset = 0;
			invalidate();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return true;
	}

	private void changeCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, index);
	}
}

/*
 * Shows a percentage as a ring. setMainProgress clamps the value to 0..100 and redraws only when
 * it changes. onDraw fits a square inside the padded area, draws the full background ring, then
 * sweeps the completed arc over it.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度：灰色底环上从12点方向顺时针画出已完成的部分，进度范围 0~100（百分比）。
 */
public class CircleProgress extends View {

	/** 进度最大值，调用处传入的都是百分比 */
	public static final int MAX_PROGRESS = 100;

	private int mMainProgress;
	private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ring is 3dp wide; both paints use the same width so the arcs overlap exactly.
		mRingWidth = 3 * getResources().getDisplayMetrics().density;
		mBackPaint.setStyle(Paint.Style.STROKE);
		mBackPaint.setStrokeWidth(mRingWidth);
		mBackPaint.setColor(0xffdddddd);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mRingWidth);
		mProgressPaint.setColor(0xff4da85c);
	}

	/**
	 * 设置进度，超出 0~100 的值按边界处理
	 */
	public void setMainProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX_PROGRESS) {
			progress = MAX_PROGRESS;
		}
		if (progress != mMainProgress) {
			mMainProgress = progress;
			invalidate();
		}
	}

	public int getMainProgress() {
		return mMainProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The square is shrunk by one stroke width so the half-stroke outside the oval stays in
		// bounds. For 100x80 content with a 6 px ring, size is 74, left is paddingLeft + 13 and
		// top is paddingTop + 3.
		float size = Math.min(w, h) - mRingWidth;
		float left = getPaddingLeft() + (w - size) / 2f;
		float top = getPaddingTop() + (h - size) / 2f;
		mOval.set(left, top, left + size, top + size);
		canvas.drawArc(mOval, 0, 360, false, mBackPaint);
		// At 0 only the gray background ring is drawn.
		if (mMainProgress > 0) {
			// -90 degrees starts at 12 o'clock. A progress of 25 sweeps 360 * 25 / 100 = 90
			// degrees.
			canvas.drawArc(mOval, -90, 360f * mMainProgress / MAX_PROGRESS, false, mProgressPaint);
		}
	}
}

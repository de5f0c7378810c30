/*
 * Draws the ImageView's image clipped to the largest circle that fits the padded content area,
 * then strokes a border ring on top. The border is skipped when its color is fully transparent,
 * and setBorderColor redraws only when the color changes.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成内切圆，外圈画一道描边（默认 1dp 白色，setBorderColor 可改色，透明即不显示）。
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The border is 1dp rounded to whole pixels, with a minimum of 1 pixel.
		mBorderWidth = Math.max(1, (int) (getResources().getDisplayMetrics().density + 0.5f));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(Color.WHITE);
	}

	/**
	 * 描边颜色，例如 Color.argb(0, 0, 0, 0) 去掉描边
	 */
	public void setBorderColor(int color) {
		if (mBorderPaint.getColor() == color) {
			return;
		}
		mBorderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆心取内容区中心，半径为内容区短边的一半
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// When the content area has no size, the image is drawn without a clip and without a
		// border.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;

		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// Saving and restoring scopes the clip to the image, so the border drawn afterward is not
		// clipped.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);

		if (mBorderWidth > 0 && Color.alpha(mBorderPaint.getColor()) != 0) {
			// A stroke is centered on its path, so pulling the radius in by half the width keeps
			// the border inside the circle. For a 100 px circle with a 3 px border, the stroke
			// runs from 47 to 50 px.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}

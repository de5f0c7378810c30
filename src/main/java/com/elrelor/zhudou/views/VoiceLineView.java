/*
 * Draws a horizontal sine wave whose amplitude is proportional to the last value passed to
 * setVolume, clamped to 0..MAX_VOLUME. Each setVolume call also shifts the phase by 0.5 radians
 * and redraws, so regular calls animate the wave.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量线：一条水平正弦波，振幅随 setVolume 传入的分贝值变化（0 为直线，MAX_VOLUME 及以上占满半高），
 * 每次设置音量波形向前推进一点。
 */
public class VoiceLineView extends View {

	/** 录音页传入的是分贝，约 0~90 */
	public static final int MAX_VOLUME = 90;

	private int mVolume;
	private float mPhase;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public VoiceLineView(Context context) {
		this(context, null);
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(0xff4da85c);
	}

	public void setVolume(int volume) {
		if (volume < 0) {
			volume = 0;
		} else if (volume > MAX_VOLUME) {
			volume = MAX_VOLUME;
		}
		mVolume = volume;
		// The phase advances only on volume updates; without them the wave stays still.
		mPhase += 0.5f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		float centerY = h / 2f;
		// Subtracting the stroke width keeps the peaks inside the view. Example: height 100,
		// stroke 6 and volume 45 give (50 − 6) × 45 / 90 = 22 px.
		float amplitude = (h / 2f - mPaint.getStrokeWidth()) * mVolume / MAX_VOLUME;
		mPath.reset();
		mPath.moveTo(0, centerY);
		// 一屏两个波长
		for (int x = 0; x <= w; x += 4) {
			// 4π across the width draws two full periods; points are 4 px apart.
			double angle = 4 * Math.PI * x / w + mPhase;
			mPath.lineTo(x, (float) (centerY + amplitude * Math.sin(angle)));
		}
		canvas.drawPath(mPath, mPaint);
	}
}

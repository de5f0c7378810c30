/*
 * Measures the video surface to fit inside the area the parent allows while keeping the ratio set
 * through setVideoWidth and setVideoHeight. Until both values are positive it reports the full
 * area.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放器画面：在父布局给的区域内按视频原始宽高比尽量放大（居中留边），
 * 视频尺寸未知前铺满给定区域。onPrepared 里用 setVideoWidth/setVideoHeight 传入视频宽高。
 */
public class WylVideoView extends VideoView {

	private int mVideoWidth;
	private int mVideoHeight;

	public WylVideoView(Context context) {
		super(context);
	}

	public WylVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each setter requests a layout; the ratio applies only once both width and height are
	 * positive.
	 */
	public void setVideoWidth(int width) {
		mVideoWidth = width;
		requestLayout();
	}

	public void setVideoHeight(int height) {
		mVideoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED; the
		// ratio branch is then skipped.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
			// 例如区域 1080×608、视频 640×480：按高度缩放，宽为 608*640/480=810
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}

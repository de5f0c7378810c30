/*
 * Draws parsed lyric lines centered horizontally in a vertical list whose first line sits at
 * offsetY. The lyric map, offsetY, the current index and blLrc are static, so every LyricView
 * shows the same data. read refills the map. SelectIndex picks the highlighted line from the play
 * time, and SpeedLrc gives the step that moves offsetY toward centering that line.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrelor.zhudou.views.lrcview.LrcView;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/**
 * 音乐播放页的歌词：read 读入 .lrc 文件（静态，整个播放页共用一份歌词），blLrc 表示是否有歌词可画。
 * 每句占 SIZEWORD + INTERVAL 的高度，第 i 句画在 offsetY + i*(SIZEWORD + INTERVAL) 处。
 * 播放进度变化时调用方依次执行 setOffsetY(getOffsetY() - SpeedLrc())、SelectIndex(进度)、invalidate()：
 * 当前句高亮，并逐步滚到控件正中。
 */
public class LyricView extends View {

	/** 按开始时间排列的歌词，键为序号 */
	private static TreeMap<Integer, LyricObject> lrc_map = new TreeMap<Integer, LyricObject>();
	/** 是否有歌词可画；没有歌词时为 false */
	public static boolean blLrc = false;
	/** 第一句的纵坐标 */
	private static float offsetY;
	/** 当前句序号 */
	private static int lrcIndex = 0;

	/** 字号（像素） */
	private int SIZEWORD = 0;
	/** 行间距（像素） */
	private final int INTERVAL;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Line spacing uses dp density and text size uses sp scaledDensity, so only the text
		// follows the user's font scale.
		INTERVAL = (int) (12 * getResources().getDisplayMetrics().density);
		SIZEWORD = (int) (16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffffff);
		paint.setTextSize(SIZEWORD);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(0xff4da85c);
		paintHL.setTextSize(SIZEWORD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!blLrc || lrc_map.isEmpty()) {
			return;
		}
		float x = getWidth() / 2f;
		// Shifting by half of ascent plus descent centers each line's glyphs vertically on its y
		// rather than on the baseline.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < lrc_map.size(); i++) {
			float y = offsetY + (SIZEWORD + INTERVAL) * i;
			// Lines more than one text height beyond the top or bottom edge are skipped.
			if (y < -SIZEWORD || y > getHeight() + SIZEWORD) {
				continue;
			}
			// read stores lines under keys 0 to size-1 with no gaps, so every get(i) here finds a
			// line.
			LyricObject obj = lrc_map.get(i);
			canvas.drawText(obj.lrc, x, y + textOffset, i == lrcIndex ? paintHL : paint);
		}
	}

	/**
	 * 本次要向上滚动的距离：当前句距离控件正中的十分之一（播放进度约每 10 毫秒刷新一次，约 0.1 秒滚到位）。
	 * 当前句在正中以上时为负，即向下滚。
	 */
	public float SpeedLrc() {
		// Target offsetY centers the current line. For height 800, 40 px per line and index 5, the
		// target is 400 - 200 = 200; from offsetY 300 the step is 10, and the next offset is 290.
		float target = getHeight() / 2f - (SIZEWORD + INTERVAL) * lrcIndex;
		return (offsetY - target) / 10;
	}

	/**
	 * 按播放时间（毫秒）选出当前句：开始时间不晚于 time 的最后一句
	 *
	 * @return 当前句序号
	 */
	public int SelectIndex(int time) {
		if (!blLrc) {
			return 0;
		}
		int index = 0;
		// The scan stops at the first line starting after time, so it relies on lines being in
		// start-time order. With starts of 0, 5000 and 9000 and time 6000, it picks index 1.
		for (int i = 0; i < lrc_map.size(); i++) {
			LyricObject obj = lrc_map.get(i);
			if (obj.begintime <= time) {
				index = i;
			} else {
				break;
			}
		}
		// The stored index decides both the highlighted line in onDraw and the scroll target in
		// SpeedLrc.
		lrcIndex = index;
		return index;
	}

	/**
	 * 读入歌词文件；读不到歌词时 blLrc 为 false
	 */
	public static void read(String file) {
		lrc_map.clear();
		// The index is reset so a new song does not keep highlighting a line from the old one.
		lrcIndex = 0;
		List<LyricObject> lines = LrcView.parseLrc(file == null ? null : new File(file));
		for (int i = 0; i < lines.size(); i++) {
			lrc_map.put(i, lines.get(i));
		}
		blLrc = !lrc_map.isEmpty();
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		// The field is static, so setting it through any instance moves the lyrics in every
		// LyricView.
		LyricView.offsetY = offsetY;
	}

	/**
	 * 字号（像素）
	 */
	public void setSIZEWORD(int sizeword) {
		// SIZEWORD is also part of the line step, so this changes line positions and the SpeedLrc
		// target as well as the text size.
		SIZEWORD = sizeword;
		paint.setTextSize(sizeword);
		paintHL.setTextSize(sizeword);
	}
}

/*
 * Shows timed lyric lines around a centre position and lets the user drag through them. parseLrc
 * turns a UTF-8 .lrc file into LyricObject entries sorted by start time. loadLrc stores them and
 * resets all state, and updateTime maps a playback position to mCurrentLine through findLine.
 * mCenterLine, a fractional line index, sets which line sits at the vertical centre: it follows
 * mCurrentLine normally, follows the finger while dragging, and returns when mHideTimeline runs. A
 * tap on the timeline's play triangle passes the centred line's start time to OnPlayClickListener.
 */
package com.elrelor.zhudou.views.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrelor.zhudou.views.LyricObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词控件：loadLrc 读入 .lrc 文件，updateTime 随播放进度把当前句高亮并移到正中。
 * 手指上下拖动可浏览歌词，松手后正中显示一条时间线，左端是播放按钮、右端是该句的时间；
 * 点播放按钮回调 OnPlayClickListener.onPlayClick(该句时间)，返回 true 时当前句跳到该句。
 * 时间线在松手后 TIMELINE_KEEP_MS 内没有操作就消失。
 */
public class LrcView extends View {

	/**
	 * 点击时间线上的播放按钮
	 */
	public interface OnPlayClickListener {
		/**
		 * @param time 时间线所指那句歌词的开始时间（毫秒）
		 * @return 是否已跳到该时间播放，true 时歌词的当前句随之改变
		 */
		boolean onPlayClick(long time);
	}

	/**
	 * Each down cancels the pending hide, so the 4-second countdown restarts from the last
	 * release.
	 */
	private static final long TIMELINE_KEEP_MS = 4000;
	/** [mm:ss]、[mm:ss.xx]、[mm:ss.xxx] 时间标签 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

	/**
	 * Kept sorted by begintime; findLine's early break depends on this order.
	 */
	private final List<LyricObject> mLines = new ArrayList<LyricObject>();
	private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTimelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPlayPath = new Path();
	/**
	 * Gap between lines; lineHeight adds it to the text size.
	 */
	private final float mLineSpace;
	private final float mPlaySize;
	/**
	 * Minimum movement before a touch counts as a drag; smaller movements are handled as taps.
	 */
	private final int mTouchSlop;

	private int mCurrentLine;
	/** 正中位置对应第几句（可为小数），拖动时跟手变化 */
	private float mCenterLine;
	/**
	 * While mDragging or mShowTimeline is true, updateTime leaves mCenterLine alone, so the view
	 * does not jump under the finger.
	 */
	private boolean mDragging;
	private boolean mShowTimeline;
	private float mLastY;
	private float mDownY;
	private OnPlayClickListener mOnPlayClickListener;

	/**
	 * Ends browsing by hiding the timeline and re-centring on the playing line. It is posted after
	 * a release and cancelled on down, reload and detach.
	 */
	private final Runnable mHideTimeline = new Runnable() {
		@Override
		public void run() {
			mShowTimeline = false;
			mCenterLine = mCurrentLine;
			invalidate();
		}
	};

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// scaledDensity makes the lyric text follow the user's font size setting.
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		mNormalPaint.setTextSize(textSize);
		mNormalPaint.setTextAlign(Paint.Align.CENTER);
		mNormalPaint.setColor(0xffffffff);
		mCurrentPaint.setTextSize(textSize);
		mCurrentPaint.setTextAlign(Paint.Align.CENTER);
		mCurrentPaint.setColor(0xff4da85c);
		mTimelinePaint.setColor(0x80ffffff);
		mTimelinePaint.setStrokeWidth(density);
		mTimelinePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mLineSpace = 16 * density;
		mPlaySize = 20 * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPlayClickListener(OnPlayClickListener listener) {
		mOnPlayClickListener = listener;
	}

	/**
	 * 读入歌词文件（UTF-8）；文件不存在或读不出时清空歌词
	 */
	public void loadLrc(File lrcFile) {
		mLines.clear();
		mLines.addAll(parseLrc(lrcFile));
		// Both indexes reset because the old values may be out of range for the new list.
		mCurrentLine = 0;
		mCenterLine = 0;
		mShowTimeline = false;
		removeCallbacks(mHideTimeline);
		invalidate();
	}

	/**
	 * 播放进度（毫秒）变化时调用，高亮开始时间不晚于 time 的最后一句
	 */
	public void updateTime(long time) {
		if (mLines.isEmpty()) {
			return;
		}
		int line = findLine(time);
		if (line != mCurrentLine) {
			mCurrentLine = line;
			if (!mDragging && !mShowTimeline) {
				mCenterLine = line;
			}
			invalidate();
		}
	}

	/**
	 * Linear scan for the last line whose begintime is at most time. Times before the first line
	 * still give 0. Example: starts 0, 5000, 9000 and time 7000 give 1.
	 */
	private int findLine(long time) {
		int line = 0;
		for (int i = 0; i < mLines.size(); i++) {
			if (mLines.get(i).begintime <= time) {
				line = i;
			} else {
				break;
			}
		}
		return line;
	}

	private float lineHeight() {
		return mNormalPaint.getTextSize() + mLineSpace;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLines.isEmpty()) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Moving by half of ascent plus descent centres each line's text on its y.
		float textOffset = -(mNormalPaint.ascent() + mNormalPaint.descent()) / 2;
		for (int i = 0; i < mLines.size(); i++) {
			float y = centerY + (i - mCenterLine) * lineHeight();
			// Lines more than one line height outside the view are skipped.
			if (y < -lineHeight() || y > getHeight() + lineHeight()) {
				continue;
			}
			canvas.drawText(mLines.get(i).lrc, centerX, y + textOffset,
					i == mCurrentLine ? mCurrentPaint : mNormalPaint);
		}
		if (mShowTimeline) {
			// 左端播放按钮（三角形），中间横线，右端时间
			mPlayPath.reset();
			mPlayPath.moveTo(mPlaySize * 0.5f, centerY - mPlaySize / 2);
			mPlayPath.lineTo(mPlaySize * 1.3f, centerY);
			mPlayPath.lineTo(mPlaySize * 0.5f, centerY + mPlaySize / 2);
			mPlayPath.close();
			canvas.drawPath(mPlayPath, mTimelinePaint);
			// The time shown belongs to the line nearest the centre.
			String time = formatTime(mLines.get(centerIndex()).begintime);
			float timeWidth = mTimelinePaint.measureText(time);
			// The line runs from just right of the triangle to mPlaySize before the time text.
			canvas.drawLine(mPlaySize * 1.8f, centerY, getWidth() - timeWidth - mPlaySize, centerY, mTimelinePaint);
			canvas.drawText(time, getWidth() - timeWidth - mPlaySize / 2, centerY - (mTimelinePaint.ascent() + mTimelinePaint.descent()) / 2, mTimelinePaint);
		}
	}

	private int centerIndex() {
		// Rounding then clamping keeps the index valid for any mCenterLine value.
		int index = Math.round(mCenterLine);
		return Math.max(0, Math.min(mLines.size() - 1, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no lyrics, touches get the default View handling.
		if (mLines.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mHideTimeline);
			mDownY = event.getY();
			mLastY = mDownY;
			getParent().requestDisallowInterceptTouchEvent(true);
			// Returning true on down is what brings the later move and up events here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mShowTimeline = true;
			}
			if (mDragging) {
				// Moving the finger down lowers mCenterLine and shows earlier lines; 128 px with a
				// 64 px line height moves back two lines.
				mCenterLine -= (event.getY() - mLastY) / lineHeight();
				// Keeps the centre between the first and last line.
				mCenterLine = Math.max(0, Math.min(mLines.size() - 1, mCenterLine));
				invalidate();
			}
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mDragging) {
				mDragging = false;
				// Snaps to the nearest whole line so the timeline points at exactly one line.
				mCenterLine = centerIndex();
				invalidate();
			} else if (mShowTimeline && event.getAction() == MotionEvent.ACTION_UP
					&& isOnPlayButton(event.getX(), event.getY())) {
				// A tap counts only when no drag happened, the timeline is showing, and the action
				// is up rather than cancel.
				long time = mLines.get(centerIndex()).begintime;
				// With no listener, or a false result, the timeline stays and the hide countdown
				// restarts below.
				if (mOnPlayClickListener != null && mOnPlayClickListener.onPlayClick(time)) {
					mShowTimeline = false;
					mCurrentLine = centerIndex();
					invalidate();
					// Returning here skips posting the hide, because the timeline is already off.
					return true;
				}
			}
			if (mShowTimeline) {
				// The down handler removed any earlier post, so only one hide is ever pending.
				postDelayed(mHideTimeline, TIMELINE_KEEP_MS);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOnPlayButton(float x, float y) {
		float centerY = getHeight() / 2f;
		// The hit area is 2 × mPlaySize wide and ±mPlaySize around the centre, larger than the
		// drawn triangle.
		return x < mPlaySize * 2 && Math.abs(y - centerY) < mPlaySize;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending hide keeps it from running after the view leaves the window.
		removeCallbacks(mHideTimeline);
		super.onDetachedFromWindow();
	}

	/**
	 * 毫秒转 mm:ss，例如 83000 为 "01:23"
	 */
	private static String formatTime(long ms) {
		long seconds = ms / 1000;
		// Minutes are not capped, so 3723000 gives "62:03".
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 解析 .lrc 文件（UTF-8）为按开始时间排好的歌词句。一行可带多个时间标签（同一句出现多次）；
	 * 没有时间标签的行（如 [ti:] 等信息行）和空句忽略。每句的 endtime 为下一句的开始时间，
	 * 最后一句为 Integer.MAX_VALUE；timeline 为 endtime - begintime。
	 */
	public static List<LyricObject> parseLrc(File file) {
		List<LyricObject> lines = new ArrayList<LyricObject>();
		// A null file or one that is not a regular file gives an empty list, without opening
		// anything.
		if (file == null || !file.isFile()) {
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Strips a UTF-8 byte order mark, which the reader leaves at the start of the
				// first line.
				if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
					line = line.substring(1);
				}
				Matcher m = TIME_TAG.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int textStart = 0;
				// Every tag on the line is collected, and the text starts after the last one.
				// "[00:12.50][01:30]Hello" gives 12500 and 90000, both with "Hello".
				while (m.find()) {
					int min = Integer.parseInt(m.group(1));
					int sec = Integer.parseInt(m.group(2));
					int ms = 0;
					String frac = m.group(3);
					if (frac != null) {
						// ".5" 为 500 毫秒，".05" 为 50 毫秒，".005" 为 5 毫秒
						ms = Integer.parseInt(frac);
						// Three-digit fractions are already in milliseconds.
						if (frac.length() == 1) {
							ms *= 100;
						} else if (frac.length() == 2) {
							ms *= 10;
						}
					}
					times.add((min * 60 + sec) * 1000 + ms);
					textStart = m.end();
				}
				String text = line.substring(textStart).trim();
				// Information lines such as [ti:...] do not match the digit pattern and are
				// skipped, as are tagged lines with empty text.
				if (times.isEmpty() || text.length() == 0) {
					continue;
				}
				for (Integer t : times) {
					LyricObject obj = new LyricObject();
					obj.begintime = t;
					obj.lrc = text;
					lines.add(obj);
				}
			}
		} catch (IOException e) {
			// A read error only prints; lines parsed before it are still sorted and returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Collections.sort is stable, so lines with equal times keep their file order.
		Collections.sort(lines, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime < b.begintime ? -1 : (a.begintime == b.begintime ? 0 : 1);
			}
		});
		for (int i = 0; i < lines.size(); i++) {
			LyricObject obj = lines.get(i);
			obj.endtime = i + 1 < lines.size() ? lines.get(i + 1).begintime : Integer.MAX_VALUE;
			obj.timeline = obj.endtime - obj.begintime;
		}
		return lines;
	}
}

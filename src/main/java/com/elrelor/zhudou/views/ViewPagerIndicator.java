/*
 * Lays out one TextView per title, each mTabWidth wide, and draws an underline in dispatchDraw at
 * mLineOffset. Page-scroll events from the linked ViewPager call scroll, which moves the line and
 * the row's scroll position with the swipe fraction. Page selection calls highLight, which
 * recolors and resizes the titles. updateTabWidth recomputes widths whenever the view size,
 * visible count or title list changes. All style setters reapply the styling at mCurrent right
 * away.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的标题栏：一行标题，一屏显示 setItemCount 个，多出的随翻页横向滚动；
 * 当前页标题用选中颜色和字号，并在其下画一条同色的横线。点击标题切换到对应页。
 * 调用顺序：setViewPager、setItemTextSize、setItemTextColor、setItemCount、setTabItemTitles、setCurrentItem。
 */
public class ViewPagerIndicator extends LinearLayout {

	/** 一屏可见的标题数 */
	private int mVisibleCount = 4;
	/**
	 * Pixel width of each title, width / mVisibleCount; it is 0 until updateTabWidth runs.
	 */
	private int mTabWidth;
	private int mNormalColor = 0xff515151;
	private int mSelectedColor = 0xffd42323;
	/**
	 * Sizes are in sp: highLight applies them with COMPLEX_UNIT_SP.
	 */
	private int mNormalSize = 15;
	private int mSelectedSize = 17;
	/**
	 * Index of the highlighted title; onSizeChanged also scrolls back to it.
	 */
	private int mCurrent;
	/** 横线的左端，随翻页偏移连续移动 */
	private float mLineOffset;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 2dp truncated to whole pixels but never below 1 px; for example, density 0.4 would give 0
	 * without the max.
	 */
	private final int mLineHeight;
	private final List<String> mTitles = new ArrayList<String>();
	private ViewPager mViewPager;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mLineHeight = Math.max(1, (int) (2 * getResources().getDisplayMetrics().density));
		mLinePaint.setColor(mSelectedColor);
	}

	/**
	 * 关联 ViewPager：翻页时标题跟随，点击标题时翻页
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		// onPageScrolled moves the line continuously during a swipe, while onPageSelected only
		// recolors the titles.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				highLight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 标题字号（sp）：普通、选中
	 */
	public void setItemTextSize(int normalSize, int selectedSize) {
		mNormalSize = normalSize;
		mSelectedSize = selectedSize;
		highLight(mCurrent);
	}

	/**
	 * 标题颜色：普通、选中（横线也用选中颜色）
	 */
	public void setItemTextColor(int normalColor, int selectedColor) {
		mNormalColor = normalColor;
		mSelectedColor = selectedColor;
		mLinePaint.setColor(selectedColor);
		highLight(mCurrent);
	}

	/**
	 * 一屏可见的标题数，例如 4：每个标题占宽度的四分之一
	 */
	public void setItemCount(int count) {
		// Zero or negative counts become 1, which keeps updateTabWidth from dividing by zero.
		mVisibleCount = count > 0 ? count : 1;
		updateTabWidth(getWidth());
	}

	/**
	 * 设置标题并重建标题栏
	 */
	public void setTabItemTitles(List<String> titles) {
		mTitles.clear();
		if (titles != null) {
			mTitles.addAll(titles);
		}
		removeAllViews();
		for (int i = 0; i < mTitles.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setText(mTitles.get(i));
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// mTabWidth is 0 before any width is known, so titles wrap their content until
			// updateTabWidth below gives them fixed widths.
			addView(tv, new LayoutParams(mTabWidth > 0 ? mTabWidth : LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
		updateTabWidth(getWidth());
		// Keeps the selection in range when the new list is shorter; an empty list gives 0.
		if (mCurrent >= mTitles.size()) {
			mCurrent = 0;
		}
		highLight(mCurrent);
	}

	/**
	 * 选中第 position 页：ViewPager 翻过去，标题高亮
	 */
	public void setCurrentItem(int position) {
		// The pager moves only for a valid page of its adapter; the titles are highlighted and
		// scrolled either way.
		if (mViewPager != null && mViewPager.getAdapter() != null
				&& position >= 0 && position < mViewPager.getAdapter().getCount()) {
			mViewPager.setCurrentItem(position);
		}
		highLight(position);
		scroll(position, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateTabWidth(w);
		// Recomputes widths for the real width, then puts the line and row scroll back at the
		// current title.
		scroll(mCurrent, 0);
	}

	/**
	 * 每个标题宽 = 标题栏宽 / 可见数；还没有宽度时按屏幕宽算
	 */
	private void updateTabWidth(int width) {
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int tabWidth = width / mVisibleCount;
		// Skips the relayout when nothing would change; the first child's width shows whether the
		// children already have this width.
		if (tabWidth == mTabWidth && getChildCount() > 0
				&& getChildAt(0).getLayoutParams().width == tabWidth) {
			return;
		}
		mTabWidth = tabWidth;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.width = tabWidth;
			// Weight 0 keeps leftover space from stretching the fixed widths.
			lp.weight = 0;
			child.setLayoutParams(lp);
		}
	}

	private void highLight(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				TextView tv = (TextView) child;
				boolean selected = i == position;
				tv.setTextColor(selected ? mSelectedColor : mNormalColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedSize : mNormalSize);
			}
		}
		invalidate();
	}

	/**
	 * 横线跟随翻页移动；标题多于可见数时，当前页走到倒数第二个可见位置后整行跟着滚动
	 */
	private void scroll(int position, float offset) {
		// Example: tab width 270, position 1, offset 0.5 gives a line start of 405.
		mLineOffset = (position + offset) * mTabWidth;
		int count = getChildCount();
		// When every title fits, or only one is visible, the row stays at scroll 0.
		if (count > mVisibleCount && mVisibleCount > 1) {
			// Keeps the current title in the second-to-last visible slot. With 4 visible, 7 titles
			// and width 270, position 4 gives x 540 (max 810), so titles 2 to 5 show.
			float x = (position + offset - (mVisibleCount - 2)) * mTabWidth;
			float maxX = (count - mVisibleCount) * mTabWidth;
			if (x < 0) {
				x = 0;
			} else if (x > maxX) {
				x = maxX;
			}
			scrollTo((int) x, 0);
		} else {
			scrollTo(0, 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0 || mTabWidth <= 0) {
			return;
		}
		// 横线宽为标题宽的一半，居中于标题下方
		float left = mLineOffset + mTabWidth / 4f;
		// The line is drawn in content coordinates, so scrollTo moves it with the titles. At width
		// 270 it is 135 px wide and starts 67.5 px into the tab.
		canvas.drawRect(left, getHeight() - mLineHeight, left + mTabWidth / 2f, getHeight(), mLinePaint);
	}
}

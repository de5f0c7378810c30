/*
 * Builds its own ViewPager and dot indicator as children; the pager's adapter reads mViews
 * directly, so replacing the list changes the pages. Auto-advance is a Handler chain: startPlay
 * posts mPlayNext once, and mPlayNext moves one page and posts itself again. mPlaying prevents a
 * second post, and stopPlay cancels the pending one. The chain is stopped on touch-down, on detach
 * and while a new image set is installed, and restarted by the matching events.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组图片左右翻页，底部圆点标出当前页，开启自动播放（默认开启）且多于一张时每 INTERVAL 毫秒翻到下一张，
 * 最后一张之后回到第一张；手指按住时暂停。网络图片由 setImageLoader 给的 ImageLoader 加载，
 * 本地图片用 setViewDrawables 传资源 id。点击图片回调 OnBannerItemClickListener.onItemClick(序号)。
 */
public class BannerLayout extends FrameLayout {

	/**
	 * 图片加载器，例如 imageloader.GlideImageLoader
	 */
	public interface ImageLoader {
		void displayImage(Context context, String path, ImageView imageView);
	}

	/**
	 * 点击第 position 张图片
	 */
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	/** 自动翻页间隔（毫秒） */
	public static final int INTERVAL = 3000;

	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private final List<ImageView> mViews = new ArrayList<ImageView>();
	/**
	 * Posting on the main looper lets mPlayNext touch the pager directly.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageLoader mImageLoader;
	private OnBannerItemClickListener mOnBannerItemClickListener;
	private boolean mAutoPlay = true;
	/**
	 * mPlaying is true exactly while an mPlayNext post is pending, which keeps repeated startPlay
	 * calls from stacking timers.
	 */
	private boolean mPlaying;

	private final Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			// The flag is cleared before startPlay below, so that call can post the next step.
			mPlaying = false;
			int count = mViews.size();
			if (count > 1) {
				// With 3 images on page 2, next is (2 + 1) % 3 = 0.
				int next = (mPager.getCurrentItem() + 1) % count;
				// 回到第一张时直接跳，不从最后一张倒滑回去
				mPager.setCurrentItem(next, next != 0);
			}
			// startPlay re-checks every condition, so turning auto-play off or detaching ends the
			// chain.
			startPlay();
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(new BannerAdapter());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setGravity(Gravity.CENTER);
		int pad = dp(8);
		mIndicator.setPadding(pad, pad, pad, pad);
		addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		// The dots follow both swipes and automatic moves, since both go through onPageSelected.
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		mOnBannerItemClickListener = listener;
	}

	/**
	 * 是否自动翻页
	 */
	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		if (autoPlay) {
			startPlay();
		} else {
			stopPlay();
		}
	}

	/**
	 * 网络图片地址（用 ImageLoader 加载）
	 */
	public void setViewUrls(List<String> urls) {
		List<ImageView> views = new ArrayList<ImageView>();
		if (urls != null) {
			for (String url : urls) {
				ImageView iv = newImageView();
				// The loader is used only while the views are built here. It must be set before
				// setViewUrls, or these images stay blank.
				if (mImageLoader != null) {
					mImageLoader.displayImage(getContext(), url, iv);
				}
				views.add(iv);
			}
		}
		setViews(views);
	}

	/**
	 * 首页轮播：每个 Binner 显示其 url 图片
	 */
	public void setViewUrlslist(List<ZDStruct.Binner> binners) {
		List<String> urls = new ArrayList<String>();
		if (binners != null) {
			for (ZDStruct.Binner binner : binners) {
				urls.add(binner.url);
			}
		}
		setViewUrls(urls);
	}

	/**
	 * 本地图片资源
	 */
	public void setViewDrawables(int[] drawables) {
		List<ImageView> views = new ArrayList<ImageView>();
		if (drawables != null) {
			for (int res : drawables) {
				ImageView iv = newImageView();
				iv.setImageResource(res);
				views.add(iv);
			}
		}
		setViews(views);
	}

	private ImageView newImageView() {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	private void setViews(List<ImageView> views) {
		// Cancelling first keeps a pending step from paging through a list that is being replaced.
		stopPlay();
		mViews.clear();
		mViews.addAll(views);
		for (int i = 0; i < mViews.size(); i++) {
			// Each listener captures its own index, so a click reports the image's position in the
			// list passed in.
			final int position = i;
			mViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnBannerItemClickListener != null) {
						mOnBannerItemClickListener.onItemClick(position);
					}
				}
			});
		}
		// Together with POSITION_NONE in the adapter, this makes the pager drop its old pages and
		// rebuild them from the new list.
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		// 圆点：只有一张图时不显示
		mIndicator.removeAllViews();
		if (mViews.size() > 1) {
			for (int i = 0; i < mViews.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(3);
				lp.rightMargin = dp(3);
				mIndicator.addView(dot, lp);
			}
		}
		// With no dots this loop does nothing, so the single-image and empty cases are safe.
		updateIndicator(0);
		// This restarts the timer from a full INTERVAL on the first image.
		startPlay();
	}

	private void updateIndicator(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The current page's dot is opaque white; the others use the 0x80 alpha prefix, about
			// half transparent.
			dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startPlay() {
		// Before the view is attached, the window token is null and nothing is posted;
		// onAttachedToWindow starts the chain later.
		if (mAutoPlay && !mPlaying && mViews.size() > 1 && getWindowToken() != null) {
			mPlaying = true;
			mHandler.postDelayed(mPlayNext, INTERVAL);
		}
	}

	private void stopPlay() {
		mPlaying = false;
		mHandler.removeCallbacks(mPlayNext);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按住时暂停，松开后重新计时
		switch (ev.getAction()) {
		// ev.getAction is compared without masking, so only the first finger's down and the final
		// up or cancel match these cases.
		case MotionEvent.ACTION_DOWN:
			stopPlay();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startPlay();
			break;
		}
		// The event is always passed on, so the pager still receives the swipe that paused the
		// timer.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the post here stops the main-thread Handler from running mPlayNext for a view
		// that has left the window.
		stopPlay();
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Adding 0.5 before truncating rounds to the nearest pixel; 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = mViews.get(position);
			// The same ImageView objects are reused for each rebuild, and ViewGroup.addView throws
			// if the child still has a parent, so it is detached first.
			if (iv.getParent() != null) {
				((ViewGroup) iv.getParent()).removeView(iv);
			}
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 图片换了一组时让 ViewPager 重建全部页面
			return POSITION_NONE;
		}
	}
}

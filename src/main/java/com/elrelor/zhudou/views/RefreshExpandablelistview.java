/*
 * Adds pull-to-refresh and load-more gestures to an ExpandableListView, using a zero-height header
 * inside a wrapper and a text footer, both built in code. onTouchEvent follows the finger's raw Y
 * position. At the top of the list, a downward drag grows the header by deltaY / OFFSET_RADIO. At
 * the bottom, an upward drag adds to mFooterPull. On release, a header taller than mTriggerHeight
 * enters the refreshing state and calls onRefresh, and a footer pull past the same height calls
 * startLoadMore. mPullRefreshing and mPullLoading stay true until the caller ends them with
 * stopRefresh or stopLoadMore, and this blocks repeat callbacks in the meantime.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新、上拉加载更多的 ExpandableListView（用法同 XListView）。
 * 列表在顶部时下拉，头部随手指拉开，超过 mTriggerHeight 松手即进入刷新并回调 onRefresh，直到 stopRefresh；
 * setPullLoadEnable(true) 时底部显示“查看更多”，点它或在底部上拉超过 mTriggerHeight 回调 onLoadMore，直到 stopLoadMore。
 */
public class RefreshExpandablelistview extends ExpandableListView {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指移动距离与头部拉开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final LinearLayout mFooterView;
	private final TextView mFooterHint;
	/**
	 * 60dp in pixels. It is the release threshold for both refresh and load-more, and the height
	 * the header keeps while refreshing.
	 */
	private final int mTriggerHeight;

	/**
	 * -1 means no previous Y is recorded. onTouchEvent then takes the current event's Y, so the
	 * first move gives a delta of 0.
	 */
	private float mLastY = -1;
	/**
	 * Copy of the header's layout height in pixels; setHeaderHeight clamps it so it is never
	 * negative.
	 */
	private int mHeaderHeight;
	/**
	 * Upward drag at the bottom, already divided by OFFSET_RADIO; it is reset on each down and
	 * each release.
	 */
	private float mFooterPull;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public RefreshExpandablelistview(Context context) {
		this(context, null);
	}

	public RefreshExpandablelistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, density 3 gives 180 px.
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// 列表把高度为 0 的头部按内容高度测量，所以头部放在一层包装里，由包装按设定的高度测量它
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Passing isSelectable false keeps the header wrapper from acting as a selectable list
		// item.
		addHeaderView(headerWrapper, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setGravity(Gravity.CENTER);
		// With density 3 this is 120 px, two thirds of the trigger height.
		mFooterHint.setMinHeight(mTriggerHeight * 2 / 3);
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否可以加载更多（显示底部“查看更多”）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning load-more off also drops any running load state, so a later enable starts
			// from the idle text without a stopLoadMore call.
			mPullLoading = false;
		}
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		mHeaderTime.setText("最后更新：" + format.format(new Date(time)));
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// A refresh only ends here, because a release during a refresh puts the header back to
			// mTriggerHeight.
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		// Pushing up past zero during a drag would give a negative height; the clamp keeps the
		// header collapsed instead.
		if (height < 0) {
			height = 0;
		}
		mHeaderHeight = height;
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// The hint is chosen in this order: refreshing, past the threshold (release to refresh),
		// otherwise the pull hint.
		if (mPullRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else if (height > mTriggerHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		// Both the footer click and the pull-up release come through here. The guard stops
		// onLoadMore while a load is running or when load-more is off.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs when the first row (the header wrapper) is visible and the
			// finger moves down, or when the header is already open, so pushing up shrinks it. A
			// 90 px drag adds 50 px.
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// 在顶部下拉（或头部已拉开时上推）
				setHeaderHeight((int) (mHeaderHeight + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉
				mFooterPull -= deltaY / OFFSET_RADIO;
			}
			break;
		default:
			// Any action other than down or move ends the gesture; resetting mLastY makes the next
			// gesture take a fresh start point.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderHeight > 0) {
				// A refresh starts only once. While one is running, a release just puts the header
				// back to mTriggerHeight.
				if (!mPullRefreshing && mHeaderHeight > mTriggerHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mTriggerHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(mPullRefreshing ? mTriggerHeight : 0);
				}
			} else if (mFooterPull > mTriggerHeight) {
				// The footer pull is checked only when the header branch did not apply. For
				// example, a 200 px upward drag adds about 111, which is below 180 at density 3.
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Every event still reaches the superclass, so normal scrolling and clicks keep working
		// while the header resizes.
		return super.onTouchEvent(ev);
	}
}

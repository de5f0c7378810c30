package com.elrelor.zhudou.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel view starts scrolling, and the onScrollingFinished() method is called as soon as the wheel view stopped.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when wheel view is being scrolled
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when wheel view have been scrolled
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}

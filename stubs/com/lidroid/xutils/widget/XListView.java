// Stand-in for the xUtils pull-to-refresh list (not served by any registry).
// A ListView with the real list's pull-to-refresh header row, added at construction (an empty
// view of no height here), so the rows of its adapter start at position 1 as callers expect; no
// load-more footer. It keeps the listener, the refresh and load-more switches and the last
// refresh time. Nothing calls the listener on its own, since there is no pull gesture to detect,
// so stopRefresh/stopLoadMore have nothing to stop.
package com.lidroid.xutils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onPullRefreshTime();
    }

    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean allLoaded;
    private String refreshTime;

    {
        addHeaderView(new View(getContext()));
    }

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    /** allLoaded: every page is already shown, so the footer would say there is no more. */
    public void setPullLoadEnable(boolean enable, boolean allLoaded) {
        pullLoadEnabled = enable;
        this.allLoaded = allLoaded;
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }
}

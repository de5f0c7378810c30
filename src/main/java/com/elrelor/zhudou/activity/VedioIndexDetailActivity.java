/*
 * Shows three paged video lists in a swipeable pager, one tab per category fetched from the
 * server. onCreate builds the three list pages and asks for the categories. The handler receives
 * every server answer: message 1000 stores the categories, starts one first-page request per tab
 * and wires the tab strip and pull listeners; 200 routes a page to its tab; 500 stops the list
 * spinners. The handler cases, check and the pull listeners share parse3 and lastPages. The first
 * three entries of the category list are read by index, so the server must return at least three.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MaterialFreeVideoAdapter;
import com.elrelor.zhudou.adapter.MyPagerAdapter;
import com.elrelor.zhudou.data.Parsezhudoushuoyuerlist;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VedioIndexDetailActivity extends Activity {
    private LinearLayout ll_vp;
    private ViewPager mViewPager;
    private ViewPagerIndicatorhuixin indicator;
    /**
     * These lists back the three adapters and are changed in place by check before
     * notifyDataSetChanged, so they must not be reassigned.
     */
    private ArrayList<ZDStruct.ParentCCStruct> mList1, mList2, mList3;
    private Context mContext;
    private ImageView progressBar, iv_worknet;
    private ImageView TileLeftBtn;
    /**
     * Neither value changes here, so first loads and refreshes always ask for page 1 with 15
     * items.
     */
    private int page = 1, pagesize = 15;
    /**
     * Holds the latest non-empty response; the failure case reads it to decide whether anything
     * has been shown yet.
     */
    private Parsezhudoushuoyuerlist parse3;// 视频列表
    /**
     * Maps each tab's list view to the last response routed to it; a tab has no entry until its
     * first non-empty page arrives.
     */
    private final Map<XListView, Parsezhudoushuoyuerlist> lastPages = new HashMap<>();
    /**
     * Set by message 1000; indices 0 to 2 are read throughout, so fewer than three categories
     * would throw.
     */
    private List<ZDStruct.CityInfoStruct> titleslist;// 有哪些标签
    private MaterialFreeVideoAdapter adapter1, adapter2, adapter3;
    private XListView xlistview1, xlistview2, xlistview3;
    /**
     * Created during activity construction on the main thread, so the handler is bound to the main
     * looper; RequestService replies through it with what codes 200, 500 and 1000.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // video list loaded
                case 200:
                    Utils.dismissDialog(mContext, progressBar);
                    ll_vp.setVisibility(View.VISIBLE);
                    iv_worknet.setVisibility(View.GONE);
                    Parsezhudoushuoyuerlist result = (Parsezhudoushuoyuerlist) msg.obj;
                    if (result != null && result.list.size() > 0) {
                        parse3 = result;
                        // Each response is routed to a tab by matching its first item's
                        // subcategory_id against the category ids. The three requests can answer
                        // in any order. An empty list matches no tab, so only the pull states of all
                        // lists are reset.
                        if (parse3.list.get(0).subcategory_id == titleslist.get(0).pcdId) {
                            check(xlistview1, mList1, adapter1);
                        } else if (parse3.list.get(0).subcategory_id == titleslist.get(1).pcdId) {
                            check(xlistview2, mList2, adapter2);
                        } else if (parse3.list.get(0).subcategory_id == titleslist.get(2).pcdId) {
                            check(xlistview3, mList3, adapter3);
                        }
                    } else {
                        stopLists();
                    }
                    break;
                // request failed
                case 500:
                    Utils.dismissDialog(mContext, progressBar);
                    stopLists();
                    // parse3 is only set on non-empty results, so the retry image appears only if
                    // nothing has loaded yet; after earlier data the lists stay visible on
                    // failure.
                    if (parse3 == null || parse3.list.size() <= 0) {
                        iv_worknet.setVisibility(View.VISIBLE);
                    }
                    break;
                // categories loaded
                case 1000:
                    titleslist = (List<ZDStruct.CityInfoStruct>) msg.obj;
                    // Each of these first-page requests answers separately as its own message 200.
                    RequestService.getzhudoushuoyuer(mContext, page, pagesize, titleslist.get(0).pcdId + "", handler);
                    RequestService.getzhudoushuoyuer(mContext, page, pagesize, titleslist.get(1).pcdId + "", handler);
                    RequestService.getzhudoushuoyuer(mContext, page, pagesize, titleslist.get(2).pcdId + "", handler);
                    // Pull listeners are installed only now because they need the category ids.
                    setdata();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_zhudoushuoyuer);
        mContext = VedioIndexDetailActivity.this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for session tracking.
        MobclickAgent.onResume(mContext);
    }

    private void initViews() {
        TextView tvTitelTxt = (TextView) findViewById(R.id.center_title_text);
        tvTitelTxt.setText("竹兜说育儿");
        TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
        TileLeftBtn.setVisibility(View.VISIBLE);
        iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        ll_vp = (LinearLayout) findViewById(R.id.ll_vp);
        indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);

        // The list views must exist before any request, since stopLists and check use them when
        // answers come back.
        init();
        TileLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Without a network the pager is hidden. The image is a retry button. Tapping it
        // repeats only the category request. The video lists follow once categories arrive in
        // message 1000.
        if (Utils.isNetworkAvailable(mContext)) {
            Utils.showDialog(mContext, progressBar);
            RequestService.getzhusoushuoyuercategory(mContext, handler);
        } else {
            ll_vp.setVisibility(View.GONE);
            iv_worknet.setVisibility(View.VISIBLE);
            Utils.dismissDialog(mContext, progressBar);
        }
        iv_worknet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.showDialog(mContext, progressBar);
                RequestService.getzhusoushuoyuercategory(mContext, handler);
            }
        });

        MobclickAgent.onEvent(mContext, "zhudoushuoyuer");
    }

    /**
     * Inflates the same layout three times, giving each page its own list view, data list and
     * adapter; pager positions 0, 1 and 2 match category indices 0, 1 and 2.
     */
    private void init() {
        ArrayList<View> views = new ArrayList<>();

        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_xlistview, null);
        xlistview1 = (XListView) v.findViewById(R.id.xlistview);
        mList1 = new ArrayList<>();
        adapter1 = new MaterialFreeVideoAdapter(mContext, mList1, 0);
        xlistview1.setAdapter(adapter1);
        views.add(v);

        View v2 = LayoutInflater.from(mContext).inflate(R.layout.activity_xlistview, null);
        xlistview2 = (XListView) v2.findViewById(R.id.xlistview);
        mList2 = new ArrayList<>();
        adapter2 = new MaterialFreeVideoAdapter(mContext, mList2, 0);
        xlistview2.setAdapter(adapter2);
        views.add(v2);

        View v3 = LayoutInflater.from(mContext).inflate(R.layout.activity_xlistview, null);
        xlistview3 = (XListView) v3.findViewById(R.id.xlistview);
        mList3 = new ArrayList<>();
        adapter3 = new MaterialFreeVideoAdapter(mContext, mList3, 0);
        xlistview3.setAdapter(adapter3);
        views.add(v3);


        MyPagerAdapter adapter = new MyPagerAdapter(views);
        mViewPager.setAdapter(adapter);
        // A limit of 4 exceeds the three pages, so no page is destroyed while swiping and each
        // list keeps its rows and scroll position.
        mViewPager.setOffscreenPageLimit(4);


    }

    /**
     * Enables pulling at both ends of one tab's list; the listener captures that list and its
     * category id string, so every request it makes targets that category.
     */
    private void loadmore(final XListView xlistview, final String titleid) {
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true, false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Asks for page 1 again; if the response is marked firstPage, check clears the tab
                // before adding rows, so a refresh replaces the content rather than appending.
                RequestService.getzhudoushuoyuer(mContext, page, pagesize, titleid, handler);
            }

            @Override
            public void onLoadMore() {
                if (Utils.isNetworkAvailable(mContext)) {
                    Parsezhudoushuoyuerlist last = lastPages.get(xlistview);
                    // No page has reached this tab yet (first answer empty, failed or still
                    // pending), so this retries page 1.
                    if (last == null) {
                        RequestService.getzhudoushuoyuer(mContext, page, pagesize, titleid, handler);
                    } else {
                        // last holds this tab's most recent response. The
                        // next page follows from its pageNumber: 2 requests page 3.
                        if (!last.lastPage && last.pageNumber > 0) {
                            RequestService.getzhudoushuoyuer(mContext, last.pageNumber + 1, pagesize, titleid, handler);
                        } else {
                            // On the last page, or with a non-positive page number, only the
                            // footer is closed and no request is sent.
                            xlistview.stopLoadMore();
                        }
                    }
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                    xlistview.stopLoadMore();
                }
            }

            @Override
            public void onPullRefreshTime() {
            }
        });
    }

    /**
     * Merges parse3 into one tab: a first page replaces the rows, any later page appends them.
     * Example: page 1 with 15 items, then page 2 with 15, leaves 30 rows.
     */
    private void check(XListView xlistview, ArrayList<ZDStruct.ParentCCStruct> mList, MaterialFreeVideoAdapter mAdapter) {

        if (parse3.firstPage) {
            mList.clear();
        }
        mList.addAll(parse3.list);
        // Stored so the next onLoadMore for this tab computes its page from this response.
        lastPages.put(xlistview, parse3);
        mAdapter.notifyDataSetChanged();
        xlistview.stopLoadMore();
        xlistview.stopRefresh();
        // On the last page, load-more is switched off so further pulls send nothing.
        if (parse3.lastPage) {
            xlistview.setPullLoadEnable(false, true);
        } else {
            xlistview.setPullLoadEnable(true, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the refresh and load-more indicators on all three lists, because an empty or failed
     * answer carries nothing that ties it to one tab.
     */
    private void stopLists() {
        xlistview1.stopRefresh();
        xlistview1.stopLoadMore();
        xlistview2.stopRefresh();
        xlistview2.stopLoadMore();
        xlistview3.stopRefresh();
        xlistview3.stopLoadMore();
    }

    /**
     * Binds the tab strip to the pager and titles it from every category name, then attaches pull
     * listeners to the three lists only.
     */
    private void setdata() {
        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
        indicator.setItemCount(titleslist.size());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < titleslist.size(); i++) {
            titles.add(titleslist.get(i).pcdName);
        }
        indicator.setTabItemTitles(titles);
        // Selects the first tab, matching pager page 0 and category index 0.
        indicator.setCurrentItem(0);

        loadmore(xlistview1, titleslist.get(0).pcdId + "");
        loadmore(xlistview2, titleslist.get(1).pcdId + "");
        loadmore(xlistview3, titleslist.get(2).pcdId + "");

    }
}

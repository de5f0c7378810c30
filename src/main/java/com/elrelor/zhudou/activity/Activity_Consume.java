/*
 * Shows the signed-in user's reward records ("我的打赏记录") 15 rows per page from SvrInfo.MYAWARDS in
 * an XListView that has pull-up loading only. onCreate requests page 1, and each pull-up asks for
 * the page after the one last parsed into par. Every successful page is appended to the shared
 * list, which CusAdapter reads directly. The list is cleared when the server marks a page as
 * first. The iv_worknet placeholder replaces the list on a non-200 reply, and also when an empty
 * page or a failure arrives before any rows have loaded.
 */
package com.elrelor.zhudou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParsemyAwards;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Consume extends Activity implements View.OnClickListener{
    private ProgressBar progressBar;
    private ImageView iv_worknet;
    private XListView xlistview;
    private Context mContext;
    /**
     * Parse result of the most recent 200 response, replaced on each one; it stays null until the
     * first one arrives, and onLoadMore uses it to pick the next page.
     */
    private ParsemyAwards par;
    private CusAdapter adapter;
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Rows gathered across all loaded pages. It is created in initUi, so initUi must run before
     * any response handler or adapter call touches it.
     */
    private ArrayList<ZDStruct.UserInfoStruct> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_consume);
        // initUi must come first because the response handler for Free_List(1) uses list, adapter,
        // xlistview and progressBar.
        initUi();
        Free_List(1);
    }
    private void initUi() {
        TextView center_title_text=(TextView)findViewById(R.id.center_title_text);
        center_title_text.setText("我的打赏记录");
        ImageView left_back_btn=(ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
        xlistview = (XListView) findViewById(R.id.material_freemusic_listview);
        list = new ArrayList<>();
        adapter = new CusAdapter();
        xlistview.setAdapter(adapter);
        loadmore();
    }
    // 上拉加载更多
    private void loadmore() {
        // Pull-down refresh is switched off, so the empty onRefresh is never reached; only the
        // load-more footer triggers requests.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(true, false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (Utils.isNetworkAvailable(mContext)) {
                    // No response has been parsed yet, because the first request is still pending
                    // or failed, so loading starts again from page 1.
                    if (par == null) {
                        Free_List(1);
                    } else {
                        if (!par.lastPage) {
                            // Example: after page 2 is parsed with lastPage false, pageNumber is 2
                            // and page 3 is requested; a non-positive pageNumber turns loading off
                            // just as lastPage does.
                            if (par.pageNumber > 0) {// >0是 自然增页
                                Free_List(par.pageNumber + 1);
                            } else {
                                xlistview.setPullLoadEnable(false, true);
                            }
                        } else {
                            xlistview.setPullLoadEnable(false, true);
                        }
                    }
                } else {
                    Utils.ShowToast(mContext, "无可用网络");
                    // Resetting the footer lets the user pull again once the network is back.
                    xlistview.stopLoadMore();
                    return;
                }
            }
            @Override
            public void onPullRefreshTime() {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_btn:
            finish();
            break;
        }
    }

    private void Free_List(int pagenumber) {
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        // The request carries the login token, the page number as a string and a fixed page size
        // of 15, which must match what the server pages by.
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("page", pagenumber + "");
        params.put("size", "15");
        asyncHttpClient.post(null, SvrInfo.MYAWARDS, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String arg2) {
                // The footer and spinner are reset before the status check, so every success
                // callback ends the loading state whatever the body contains.
                xlistview.stopLoadMore();
                progressBar.setVisibility(View.GONE);
                if (statusCode == 200) {
                    // par is replaced before parsing, so if the JSON fails to parse, par keeps
                    // only what parseActivitylist set before the exception, and an empty or null
                    // list falls to the else branch.
                    par = new ParsemyAwards();
                    try {
                        par.parseActivitylist(mContext, new JSONObject(arg2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (par.list != null && par.list.size() > 0) {
                        xlistview.setVisibility(View.VISIBLE);
                        iv_worknet.setVisibility(View.GONE);
                        // On the last page, pull-up loading is turned off so onLoadMore is not
                        // asked for a page past the end.
                        if (par.lastPage) {
                            xlistview.setPullLoadEnable(false, true);
                        }
                        // When page 1 is fetched again, for example after par was null, clearing
                        // first keeps its rows from being added twice.
                        if (par.firstPage) {
                            list.clear();
                        }
                        list.addAll(par.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page hides the list only when no rows were loaded from
                        // earlier pages.
                        if (list.isEmpty()) {
                            xlistview.setVisibility(View.GONE);
                            iv_worknet.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Unlike the empty-page branch, a non-200 reply hides the list even when
                    // earlier pages are loaded.
                    xlistview.setVisibility(View.GONE);
                    iv_worknet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
                Log.e("test", "打赏记录" + arg2);
                xlistview.stopLoadMore();
                progressBar.setVisibility(View.GONE);
                // A failed request keeps rows that are already loaded on screen and shows the
                // placeholder only when nothing has loaded.
                if (list.isEmpty()) {
                    xlistview.setVisibility(View.GONE);
                    iv_worknet.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);
            }

        });
    }
    /**
     * Reads the activity's list field directly, so every change to list must be followed by
     * notifyDataSetChanged, as in onSuccess.
     */
    class CusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row object, so callers must index list
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.awardpeoples, null);
            CircleImageView iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            ZDStruct.UserInfoStruct s = list.get(position);
            ImageLoader.getInstance().displayImage(list.get(position).headPhoto, iv_head,
                    ZhudouApplication.optionsSmallImagePhoto, null);
            tv_name.setText(s.niceName);
            // The price is shown with a "￥" prefix added to the raw price value.
            tv_price.setText("￥"+s.price);
            return convertView;
        }

    }
}

/*
 * Shows the user's followed authors in a list that loads more pages as the user scrolls, filled
 * from RequestService.attentionauthorlist. Each reply reaches the handler as message 100 carrying
 * a ParseAttentionAuthor. onResume always asks for page 1, and the load-more listener asks for
 * pageNumber + 1 until the parser reports the last page. Message 800 on the same handler removes a
 * cancelled author from the list. It then clears the follow flag in ZhuDouDB and in the shared
 * Constant.musiclist, and sends a "com.example.corn" broadcast with action "updatedata"; message
 * 900 only shows a failure toast.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_AttentionAuthor;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseAttentionAuthor;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 我的订阅
 */
public class Activity_Subscription extends Activity implements View.OnClickListener {
    /**
     * Pull-to-refresh is switched off in loadmore, so only the load-more footer drives paging.
     */
    private XListView xlistview;
    /**
     * Backing list shared with the adapter: a first-page reply clears it and every reply appends
     * its page to it.
     */
    private ArrayList<ZDStruct.Auhor> mList;
    private ImageView progressBar;
    /**
     * imageView1 is shown when the list is empty, and imageView2 is the tap-to-retry image shown
     * when there is no network.
     */
    private ImageView imageView1, imageView2;
    private Context mContext;
    private Adapter_AttentionAuthor adapter;
    /**
     * Latest page reply; it stays null until the first reply arrives, and onLoadMore reads its
     * lastPage and pageNumber.
     */
    private ParseAttentionAuthor parse1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_scription);
        initUi();
        // Only the indicator and the retry image change here; onResume still sends the page-1
        // request whether or not there is a network.
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.dismissDialog(mContext, progressBar);
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setOnClickListener(this);
        }
        HashMap<String, String> umeng = new HashMap<>();
        MobclickAgent.onEvent(mContext, "Activity_Subscription", umeng);
    }

    private void initUi() {
        TextView title = (TextView) findViewById(R.id.center_title_text);
        title.setText("我的订阅");
        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        Utils.showDialog(mContext, progressBar);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        xlistview = (XListView) findViewById(R.id.xlistview);
        mList = new ArrayList<>();
        // The adapter is given this activity's handler, so the 800 and 900 messages handled below
        // share one queue with the page replies.
        adapter = new Adapter_AttentionAuthor(mContext, mList, handler);
        xlistview.setAdapter(adapter);

        loadmore();
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 Intent intent = new Intent(mContext, Activity_Authorspecial.class);
                                                 // Positions are taken one lower (position 1 maps to
                                                 // mList.get(0)) because XListView counts its header
                                                 // row as position 0. The flag is set to 1 before the
                                                 // author is passed on, since every entry on this
                                                 // screen is followed.
                                                 mList.get(position - 1).isFollow = 1;
                                                 intent.putExtra("story", (Serializable) mList.get(position - 1));
                                                 startActivity(intent);
                                             }
                                         }
        );
    }

    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    imageView2.setVisibility(View.GONE);
                    Utils.dismissDialog(mContext, progressBar);
                    parse1 = ((ParseAttentionAuthor) msg.obj);
                    // A first page restarts paging, so repeated page-1 loads from onResume replace
                    // the list instead of duplicating it.
                    if (parse1.firstPage) {
                        xlistview.setPullLoadEnable(true, false);
                        mList.clear();
                    }
                    mList.addAll(parse1.list);
                    adapter.notifyDataSetChanged();
                    // The last page turns the footer off, so onLoadMore stops asking for pages.
                    if (parse1.lastPage) {
                        xlistview.setPullLoadEnable(false, true);
                    }
                    xlistview.stopRefresh();
                    xlistview.stopLoadMore();
                    // An empty list after the reply shows imageView1, while the list view is only
                    // made visible when there are entries.
                    if (mList.size() <= 0) {
                        imageView1.setVisibility(View.VISIBLE);
                    } else {
                        imageView1.setVisibility(View.GONE);
                        xlistview.setVisibility(View.VISIBLE);
                    }
                    break;
                case 900:
                    Utils.ShowToast(mContext, "取消失败，请重试");
                    break;
                case 800:
                    // getauhor() is called three times in this case and must return the same
                    // author each time. The row is removed first so the list updates before the
                    // database writes in cancleguanzhu.
                    mList.remove(adapter.getauhor());
                    adapter.notifyDataSetChanged();
                    if (mList.size() <= 0) {
                        xlistview.setVisibility(View.GONE);
                        imageView1.setVisibility(View.VISIBLE);
                    }
                    cancleguanzhu(adapter.getauhor());
                    Intent intent = new Intent();
                    // Activity_VipVedio listens on this same action, but it only acts when the
                    // "action" extra is "payed".
                    intent.setAction("com.example.corn");
                    intent.putExtra("action", "updatedata");
                    mContext.sendBroadcast(intent);
                    updatemusicdata(adapter.getauhor());
                    break;
            }
        }
    };

    /**
     * onLoadMore chooses its request as follows: with no reply yet it asks for page 1, and after
     * the last page it turns loading off. For a positive pageNumber it asks for the next page, so
     * pageNumber 2 requests page 3. Any other pageNumber also turns loading off. Without a network
     * it shows a toast and closes the footer so it does not spin.
     */
    private void loadmore() {
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(true, false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (Utils.isNetworkAvailable(mContext)) {
                    if (parse1 == null) {
                        RequestService.attentionauthorlist(mContext, handler, 1);
                    } else if (parse1.lastPage) {
                        xlistview.setPullLoadEnable(false, true);
                    } else if (parse1.pageNumber > 0) {
                        RequestService.attentionauthorlist(mContext, handler, parse1.pageNumber + 1);
                    } else {
                        xlistview.setPullLoadEnable(false, true);
                    }
                } else {
                    Utils.ShowToast(mContext, "无可用网络");
                    xlistview.stopLoadMore();
                }
            }

            @Override
            public void onPullRefreshTime() {

            }
        });
    }

    /**
     * Clears isFollow on the first Constant.musiclist entry whose author_id matches the author.
     * Entries with author_id 0 are skipped, and the break stops the search after the first match.
     */
    private void updatemusicdata(ZDStruct.Auhor auhor) {
        if (Constant.musiclist.size() > 0) {
            for (int i = 0; i < Constant.musiclist.size(); i++) {
                if (Constant.musiclist.get(i).author_id != 0) {
                    if (Constant.musiclist.get(i).author_id == auhor.user_id) {
                        Constant.musiclist.get(i).isFollow = 0;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after Activity_Authorspecial closes, so
        // the list reflects follow changes made elsewhere.
        RequestService.attentionauthorlist(mContext, handler, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_btn:
                finish();
                break;
            // The retry image sends the page-1 request again, but only when a network is
            // available.
            case R.id.imageView2:
                if (Utils.isNetworkAvailable(mContext)) {
                    RequestService.attentionauthorlist(mContext, handler, 1);
                    Utils.showDialog(mContext, progressBar);
                    imageView2.setVisibility(View.GONE);
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
                break;
        }
    }


    /**
     * @Description: 取消订阅更新database
     */
    private void cancleguanzhu(ZDStruct.Auhor author) {
        // Each stored download row for the author gets isFollow 0 and is written back. Then every
        // matching Constant.musiclist entry gets author.isFollow; this loop has no break, so it
        // touches all matches, unlike updatemusicdata.
        ZhuDouDB mZhuDouDB = new ZhuDouDB(mContext);
        boolean flag = mZhuDouDB
                .DownloadguanzhuColumnsExist(mContext, author.user_id);
        if (flag) {
            List<ZDStruct.DownloadStruct> value = mZhuDouDB.GetguanzhuDownloadStruct(
                    mContext, author.user_id);
            for (int i = 0; i < value.size(); i++) {
                value.get(i).isFollow = 0;
                mZhuDouDB.UpdateDownloadColumnsListInfoData(value.get(i),
                        mContext);
            }
        }
        if (Constant.musiclist.size() > 0) {
            for (int i = 0; i < Constant.musiclist.size(); i++) {
                if (Constant.musiclist.get(i).author_id != 0) {
                    if (Constant.musiclist.get(i).author_id == author.user_id) {
                        Constant.musiclist.get(i).isFollow = author.isFollow;
                    }
                }
            }
        }
    }
}

/*
 * Shows the user's collected videos as a paged list loaded from the server. onResume requests page
 * 1 each time the screen comes back, load-more requests the page after the last reply, and the
 * handler merges each reply into mList, clearing it first when page 1 arrives. Without a network
 * the progress indicator is hidden and a retry image fetches page 1 once a connection exists.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.CollectionVedioAdapter;
import com.elrelor.zhudou.data.ParseCollectVediolist;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class Activity_CollectiionVedio extends Activity {
	/**
	 * Last reply received; its pageNumber and lastPage decide what load-more asks for, and null
	 * means no reply has arrived yet.
	 */
	private ParseCollectVediolist parse3;

	private Context mContext;
	private XListView xlv_pc;
	private CollectionVedioAdapter adapter;
	private ArrayList<ZDStruct.ParentCCStruct> mList;
	private ImageView progressBar;
	private LinearLayout ll_vp;
	private ImageView iv_worknet;
	private ImageView iv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_collectionvedio);
		initUi();
		Utils.showDialog(mContext, progressBar);
		// The progress indicator shown just above is hidden again when offline, since no request
		// will come back to dismiss it.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.dismissDialog(mContext, progressBar);
			iv_worknet.setVisibility(View.VISIBLE);
		}

		iv_worknet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.getcollectvediolist(mContext, 1, handler);
				}

			}
		});

		MobclickAgent.onEvent(mContext, "collectionvedio");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so this is the first load; later returns reload page 1,
		// which replaces the list.
		if (Utils.isNetworkAvailable(mContext)) {
			RequestService.getcollectvediolist(mContext, 1, handler);
		}
	}

	private void initUi() {
		TextView text_title = (TextView) findViewById(R.id.center_title_text);

		text_title.setText("已收藏");

		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		ll_vp = (LinearLayout) findViewById(R.id.ll_vp);
		xlv_pc = (XListView) findViewById(R.id.xlv_pc);
		mList = new ArrayList<ZDStruct.ParentCCStruct>();
		adapter = new CollectionVedioAdapter(mContext, mList);
		xlv_pc.setAdapter(adapter);
		loadmore();
		left_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Activity_CollectiionVedio.this.finish();
			}
		});

	}

	private void loadmore() {
		xlv_pc.setPullRefreshEnable(false);
		xlv_pc.setPullLoadEnable(true, false);
		xlv_pc.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					if (parse3 == null) {
						RequestService.getcollectvediolist(mContext, 1, handler);
					} else if (!parse3.lastPage && (parse3.pageNumber > 0)) {// 不是最后一页

						RequestService.getcollectvediolist(mContext, parse3.pageNumber + 1, handler);
					} else {
						xlv_pc.stopLoadMore();
						return;
					}
				} else {
					Utils.ShowToast(mContext, "没有可用网络");

					xlv_pc.stopLoadMore();
				}
			}

			@Override
			public void onPullRefreshTime() {

			}
		});

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				Utils.dismissDialog(mContext, progressBar);

				parse3 = (ParseCollectVediolist) msg.obj;

				if (parse3 != null) {
					// Page 1 replaces the list, so repeated page-1 loads from onResume or the
					// retry image do not duplicate entries; later pages are appended.
					if (parse3.pageNumber == 1) {
						mList.clear();
					}
					mList.addAll(parse3.list);

					adapter.notifyDataSetChanged();

				}

				// The empty image appears only when nothing is held; otherwise ll_vp is hidden.
				if (mList.size() <= 0) {
					iv_empty.setVisibility(View.VISIBLE);

				} else {
					ll_vp.setVisibility(View.GONE);
				}
				xlv_pc.stopLoadMore();
				// Load-more stays enabled only while at least 15 items are held in total; for
				// example, 12 items after page 1 turns it off even when lastPage is false.
				if (mList.size() < 15) {

					xlv_pc.setPullLoadEnable(false, true);

				} else {
					xlv_pc.setPullLoadEnable(true, false);
				}

			}
		}

	};
}

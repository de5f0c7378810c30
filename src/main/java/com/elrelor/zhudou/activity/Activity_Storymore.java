/*
 * Lists stories for one of three feeds chosen by the intent's "title": recomendStory for "推荐",
 * authorstorynews for "最近更新", and orderStory for any other title. Results come back to handler as
 * message 700 or 800 carrying a ParseAuthorstory, or as 1000 carrying a ParseAuthorstorynews.
 * handler clears storylist when a first page arrives and appends any later page, while onLoadMore
 * asks for the page after the last one received. onResume reloads page 1 each time the screen is
 * shown.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.lidroid.xutils.widget.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthorstorymoreAdapter;
import com.elrelor.zhudou.data.ParseAuthorstory;
import com.elrelor.zhudou.data.ParseAuthorstorynews;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class Activity_Storymore extends Activity implements OnClickListener {

	private Context mContext;
	private TextView center_title_text;
	private String title;
	private XListView xlistview;
	public AuthorstorymoreAdapter authorAdapter;
	/**
	 * Shared by all three feeds and held by the adapter, so it is cleared and refilled in place,
	 * never replaced.
	 */
	private ArrayList<ParentCCStruct> storylist;
	/**
	 * Last page result for both the "推荐" and subscription feeds; null means no page has arrived
	 * yet.
	 */
	private ParseAuthorstory parseStory;
	/**
	 * Last page result for the "最近更新" feed, kept apart because it is a different parse type.
	 */
	private ParseAuthorstorynews parsenewstory;
	private ImageView iv_worknet,progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_Storymore.this);
		setContentView(R.layout.activity_storymore);
		initUi();
	}

	private void initUi() {
		// Selects the feed for every request made from this screen.
		title = getIntent().getStringExtra("title");
		center_title_text = (TextView) findViewById(R.id.center_title_text);
		ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		// The loading indicator stays up until handler receives a page or the offline check below
		// hides it.
		Utils.showDialog(mContext, progressBar);
		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		xlistview = (XListView) findViewById(R.id.xlistview);
		storylist = new ArrayList<>();
		authorAdapter = new AuthorstorymoreAdapter(mContext, storylist);
		xlistview.setAdapter(authorAdapter);
		// A tap on the retry icon requests page 1 of the current feed again; it logs different
		// analytics event names from onResume.
		iv_worknet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (title.equals("推荐")) {
					RequestService.recomendStory(mContext, handler, 1);
					MobclickAgent.onEvent(mContext, "listen_recomend");
				} else if (title.equals("最近更新")) {
					RequestService.authorstorynews(mContext, 15, 1, handler);
					MobclickAgent.onEvent(mContext, "listen_updaterecent");
				} else {
					RequestService.orderStory(mContext, handler, 1);
					MobclickAgent.onEvent(mContext, "listen_subsricbe");
				}
			}
		});
		// When offline, the retry icon is shown instead of the spinner; onResume still issues its
		// request.
		if (!Utils.isNetworkAvailable(mContext)) {
			iv_worknet.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, progressBar);
		}
		loadmoreFreeMusic();
	}

	/**
	 * Pull-to-refresh is off and only bottom load-more is enabled; handler enables load-more again
	 * whenever a first page arrives.
	 */
	private void loadmoreFreeMusic() {
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true, false);
		xlistview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onPullRefreshTime() {
			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					if (title.equals("最近更新")) {
						if (parsenewstory == null) {
							RequestService.authorstorynews(mContext, 15, 1, handler);
						} else {
							// Requests the page after the last one received; for example,
							// pageNumber 2 with lastPage false requests page 3. On the last page,
							// or when pageNumber is 0 or below, load-more is switched off instead.
							if (!parsenewstory.lastPage && parsenewstory.pageNumber > 0) {
								RequestService.authorstorynews(mContext, 15, parsenewstory.pageNumber + 1,handler);
							} else {
								xlistview.setPullLoadEnable(false, true);
							}
						}
					} else if (title.equals("推荐")) {
						// With no page received yet, the first page is requested.
						if (parseStory == null) {
							RequestService.recomendStory(mContext, handler, 1);
						} else {
							if (!parseStory.lastPage && parseStory.pageNumber > 0) {
								RequestService.recomendStory(mContext, handler,parseStory.pageNumber + 1);
							} else {
								xlistview.setPullLoadEnable(false, true);
							}
						}
					} else {
						if (parseStory == null) {
							RequestService.orderStory(mContext, handler, 1);
						} else {
							if (!parseStory.lastPage && parseStory.pageNumber > 0) {
								RequestService.orderStory(mContext, handler,parseStory.pageNumber + 1);
							} else {
								xlistview.setPullLoadEnable(false, true);
							}
						}
					}
				} else {
					// When offline, the load-more spinner stops at once so the user can pull again
					// later.
					Utils.ShowToast(mContext, "无可用网络");
					xlistview.stopLoadMore();
				}
			}
		});
	}

	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 700 and 800 both carry a ParseAuthorstory and are handled the same way.
			case 800:
			case 700:
				Utils.dismissDialog(mContext, progressBar);
				iv_worknet.setVisibility(View.GONE);
				xlistview.setVisibility(View.VISIBLE);
				parseStory = (ParseAuthorstory) msg.obj;
				// A first page replaces the list, which keeps onResume's page 1 reload from adding
				// duplicates. It also switches load-more back on if an earlier last page had
				// turned it off.
				if (parseStory.firstPage) {
					storylist.clear();
					xlistview.setPullLoadEnable(true, false);
				}
				storylist.addAll(parseStory.list);
				authorAdapter.notifyDataSetChanged();
				// After the last page, load-more is disabled so onLoadMore is not asked for a page
				// beyond it.
				if (parseStory.lastPage) {
					xlistview.setPullLoadEnable(false, true);
				}
				xlistview.stopLoadMore();
				break;
			// Same handling as above, for the ParseAuthorstorynews result of the "最近更新" feed.
			case 1000:// 最近更新
				Utils.dismissDialog(mContext, progressBar);
				iv_worknet.setVisibility(View.GONE);
				xlistview.setVisibility(View.VISIBLE);
				parsenewstory = (ParseAuthorstorynews) msg.obj;
				if (parsenewstory.firstPage) {
					storylist.clear();
					xlistview.setPullLoadEnable(true, false);
				}
				storylist.addAll(parsenewstory.list);
				authorAdapter.notifyDataSetChanged();
				if (parsenewstory.lastPage) {
					xlistview.setPullLoadEnable(false, true);
				}
				xlistview.stopLoadMore();
				break;
			
			default:
				break;
			}
		};
	};
	/**
	 * Runs on every return to the screen, so each visit restarts at page 1 and the title bar shows
	 * the feed's title.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (title.equals("推荐")) {
			RequestService.recomendStory(mContext, handler, 1);
			MobclickAgent.onEvent(mContext, "recommend_all");
			center_title_text.setText("推荐");
		} else if(title.equals("最近更新")){
			RequestService.authorstorynews(mContext, 15, 1, handler);
			center_title_text.setText("最近更新");
		}else{
			RequestService.orderStory(mContext, handler, 1);
			MobclickAgent.onEvent(mContext, "subscription_all");
			center_title_text.setText(title);
		}
		// Redraws the rows from the current list straight away, before the new first page arrives.
		if(authorAdapter!=null)
			authorAdapter.notifyDataSetChanged();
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

		default:
			break;
		}
	}
}

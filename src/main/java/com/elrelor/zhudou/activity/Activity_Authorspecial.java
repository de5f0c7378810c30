/*
 * Shows one author's header (name, subscriber count, avatar, subscribe toggle) above that author's
 * item list. The author comes serialized in the intent extra "story". initUi asks for page 1, and
 * the handler appends each page and requests the next one until the last page arrives. The
 * subscribe toggle sends add or cancel requests through the same handler. Replies 600/700 and 800
 * flip author.isFollow and adjust follow_count. They also copy the flag into local download rows
 * and the shared Constant.musiclist, then broadcast refresh intents. parse1 holds the last
 * accepted page and drives both paging and duplicate-page filtering.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthorstorymoreAdapter;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseAuthorcenterlist;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主播信息
 */
public class Activity_Authorspecial extends Activity implements View.OnClickListener {
	private XListView xlistview;
	public AuthorstorymoreAdapter adapter;
	private ArrayList<ZDStruct.ParentCCStruct> mList;
	private Context mContext;
	/**
	 * Null until the first page reply is accepted; load-more and the duplicate-page check in the
	 * handler both read it.
	 */
	private ParseAuthorcenterlist parse1;
	/**
	 * Read from the intent in initUi. isFollow and follow_count are changed in place as
	 * subscription replies arrive, and user_id keys every request, DB row and broadcast.
	 */
	private ZDStruct.Auhor author;
	private TextView tv_name;
	TextView tv_ci;
	private ImageView tv_ding;
	private ImageView progressBar;
	private RelativeLayout rl_pg;
	private TextView tv_items;
	private TextView tv_time;
	private ImageView iv_worknet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_authorspecial);
		initUi();
		// initauthor and the analytics event below read author, so they must run after initUi has
		// taken it from the intent.
		initauthor();
		loadmore();
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("nick_name", author.nick_name);
		MobclickAgent.onEvent(mContext, "author_head", m);
	}

	private void initUi() {
		progressBar = (ImageView) findViewById(R.id.progressBar);
		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		xlistview = (XListView) findViewById(R.id.xlistview);
		rl_pg = (RelativeLayout) findViewById(R.id.rl_pg);
		mList = new ArrayList<ZDStruct.ParentCCStruct>();
		adapter = new AuthorstorymoreAdapter(mContext, mList);
		xlistview.setAdapter(adapter);
		// The caller must put a ZDStruct.Auhor under "story"; every later step uses its user_id.
		Bundle bundle = getIntent().getExtras();
		author = (ZDStruct.Auhor) bundle
				.getSerializable("story");
		// The page-1 request goes out before the network check. Without a network the dialog is
		// hidden and a retry image appears, and tapping it retries page 1 once a network is
		// available.
		RequestService.authorstorylist(mContext, handler, 1, author.user_id,
				author);
		Utils.showDialog(mContext, progressBar);

		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.dismissDialog(mContext, progressBar);
			iv_worknet.setVisibility(View.VISIBLE);

		}
		iv_worknet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用网络");

				} else {
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.authorstorylist(mContext, handler, 1, author.user_id,
							author);

				}

			}
		});
	}

	private void loadmore() {
		// Only pull-up loading is used, which is why onRefresh and onPullRefreshTime are empty.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true, false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// No page has arrived yet, so page 1 is requested again instead of a next
					// page.
					if (parse1 == null) {
						RequestService.authorstorylist(mContext, handler, 1,
								author.user_id, author);
					} else {
						// Example: parse1.pageNumber 3 and not the last page requests page 4. A
						// last page or a page number of 0 or less disables load-more instead.
						if (parse1.lastPage || parse1.pageNumber <= 0) {
							xlistview.setPullLoadEnable(false, true);
						} else {
							RequestService.authorstorylist(mContext, handler,
									parse1.pageNumber + 1, author.user_id,
									author);
						}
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

	private void initauthor() {
		View header = findViewById(R.id.header);
		header.findViewById(R.id.left_back_btn).setOnClickListener(this);
		tv_items = (TextView) header.findViewById(R.id.tv_items);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_ci = (TextView) header.findViewById(R.id.tv_ci);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		CircleImageView mask = (CircleImageView) header.findViewById(R.id.mask);
		tv_ding = (ImageView) header.findViewById(R.id.tv_ding);
		// isFollow 1 means subscribed, so the icon offers cancelling. Any other value offers
		// subscribing.
		if (author.isFollow == 1) {
			tv_ding.setImageResource(R.drawable.author_cancling);
		} else {
			tv_ding.setImageResource(R.drawable.subsrib_add);
		}
		tv_ding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用的网络");
				} else {
					// With no token, the login screen opens instead of sending a request, and
					// onStop then finishes this screen.
					if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
							.getToken())) {
						Utils.intent2Class(mContext, Login_Activity.class);
					} else {
						if (author.isFollow == 1) {
							RequestService.authorcancleattention(mContext,
									handler, author.user_id);
						} else {
							RequestService.authoraddattention(mContext,
									handler, author.user_id);
						}
					}
				}
			}
		});

		tv_name.setText("主播:" + author.nick_name);
		// A subscribed author is shown with at least one subscriber. For example, isFollow 1 with
		// follow_count 0 is raised to 1 before display.
		if (author.isFollow == 1 && author.follow_count <= 0) {
			author.follow_count = 1;
		}
		tv_ci.setText("订阅:"
				+ (author.follow_count < 0 ? 0 : author.follow_count));
		ImageLoader.getInstance().displayImage(author.photo, mask,
				ZhudouApplication.optionsSmallImagePhoto, null);
	}

	/**
	 * Every RequestService reply for this screen arrives here keyed by msg.what. It runs on the
	 * main thread because the Handler is bound to the activity's looper when the field is
	 * initialised.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// story list loaded
			case 1000:
				Utils.dismissDialog(mContext, progressBar);
				rl_pg.setVisibility(View.GONE);
				xlistview.setVisibility(View.VISIBLE);
				ParseAuthorcenterlist page = (ParseAuthorcenterlist) msg.obj;
				// A page already added (asked for twice) is dropped.
				if (!page.firstPage && parse1 != null && page.pageNumber <= parse1.pageNumber) {
					break;
				}
				parse1 = page;
				if (parse1.firstPage) {
					// A first page replaces the list rather than extending it, so a page-1 retry
					// does not duplicate rows.
					mList.clear();
				}
				mList.addAll(parse1.list);
				adapter.notifyDataSetChanged();
				// Until the last page arrives, each page immediately requests the next. The count
				// and update time are set only once all pages are in.
				if (parse1.lastPage) {
					xlistview.setPullLoadEnable(false, true);
					xlistview.stopLoadMore();
					if (mList.size() > 0) {
						tv_items.setText("节目列表(" + mList.size() + ")");
						// Uses the first row's create_time, which must be at least 11 characters
						// long; substring keeps characters 5 to 10.
						tv_time.setText("更新时间:"
								+ mList.get(0).create_time.substring(5, 11));
					}
					adapter.notifyDataSetChanged();
				} else {
					RequestService.authorstorylist(mContext, handler,
							parse1.pageNumber + 1, author.user_id, author);
				}
				break;
			// subscribed
			case 600:
			// Codes 600 and 700 are handled identically as a successful subscribe.
			case 700:
				Utils.ShowToast(mContext, "订阅成功");
				author.isFollow = 1;
				tv_ding.setImageResource(R.drawable.author_cancling);
				// Runs after isFollow is set to 1, because updatemusicfrgment copies
				// author.isFollow into the shared music list.
				addguanzhu();
				adapter.updatedata(1);
				updatemusicfrgment();
				author.follow_count++;
				tv_ci.setText("订阅:"
						+ (author.follow_count < 0 ? 0 : author.follow_count));
				Intent intent = new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "updateview");
				mContext.sendBroadcast(intent);
				Intent intent1 = new Intent();
				intent1.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
				// The main-activity broadcast carries false here and true on cancel, along with
				// the author id.
				intent1.putExtra("updatemusicactivity", false);
				intent1.putExtra("authorid", author.user_id);
				mContext.sendBroadcast(intent1);
				Intent intent2 = new Intent();
				intent2.setAction("com.example.corn");
				intent2.putExtra("action", "updatedata");
				mContext.sendBroadcast(intent2);
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("nick_name", author.nick_name);
				MobclickAgent.onEvent(mContext, "subscription", m);
				break;
			// subscription cancelled
			case 800:
				Utils.ShowToast(mContext, "成功取消");
				author.isFollow = 0;
				tv_ding.setImageResource(R.drawable.subsrib_add);
				cancleguanzhu();
				adapter.updatedata(0);
				updatemusicfrgment();
				// Example: a count of 1 becomes 0. A count that goes below zero stays negative in
				// the field but is displayed as 0.
				author.follow_count--;
				tv_ci.setText("订阅:"
						+ (author.follow_count >= 0 ? author.follow_count : 0));
				Intent intent3 = new Intent();
				intent3.setAction("com.example.corn");
				intent3.putExtra("action", "updateview");
				mContext.sendBroadcast(intent3);
				Intent intent31 = new Intent();
				intent31.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
				intent31.putExtra("updatemusicactivity", true);
				intent31.putExtra("authorid", author.user_id);
				mContext.sendBroadcast(intent31);
				Intent intent4 = new Intent();
				intent4.setAction("com.example.corn");
				intent4.putExtra("action", "updatedata");
				mContext.sendBroadcast(intent4);
				HashMap<String, String> m1 = new HashMap<String, String>();
				m1.put("nick_name", author.nick_name);
				MobclickAgent.onEvent(mContext, "subscription", m1);
				break;
			// cancelling failed
			case 900:
				Utils.ShowToast(mContext, "取消失败");
				addguanzhu();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-notifies the adapter so rows pick up follow changes made while the screen was paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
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

	/**
	 * Sets isFollow to 1 on every stored download row of this author and writes each one back;
	 * nothing happens when the author has no rows. A new ZhuDouDB is opened per call.
	 */
	private void addguanzhu() {
		ZhuDouDB db = new ZhuDouDB(mContext);
		if (db.DownloadguanzhuColumnsExist(mContext, author.user_id)) {
			List<ZDStruct.DownloadStruct> list = db.GetguanzhuDownloadStruct(mContext,
					author.user_id);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isFollow = 1;
				db.UpdateDownloadColumnsListInfoData(list.get(i), mContext);
			}
		}

	}

	/**
	 * Mirror of addguanzhu: writes isFollow 0 to every stored download row of this author.
	 */
	private void cancleguanzhu() {
		ZhuDouDB db = new ZhuDouDB(mContext);
		if (db.DownloadguanzhuColumnsExist(mContext, author.user_id)) {
			List<ZDStruct.DownloadStruct> list = db.GetguanzhuDownloadStruct(mContext,
					author.user_id);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isFollow = 0;
				db.UpdateDownloadColumnsListInfoData(list.get(i), mContext);
			}
		}
	}

	/**
	 * Broadcasts a data refresh, then syncs the shared music list from author.isFollow.
	 */
	private void updatemusicfrgment() {
		Intent intent = new Intent();
		intent.setAction("com.example.corn");
		intent.putExtra("action", "updatedata");
		sendBroadcast(intent);
		updatemusicdata();
	}

	private void updatemusicdata() {
		if (Constant.musiclist.size() > 0) {
			for (int i = 0; i < Constant.musiclist.size(); i++) {
				// Entries with author_id 0 are skipped; matching entries take the author's current
				// isFollow, so callers set that flag first.
				if (Constant.musiclist.get(i).author_id != 0) {
					if (Constant.musiclist.get(i).author_id == author.user_id) {
						Constant.musiclist.get(i).isFollow = author.isFollow;
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop ends this screen whenever it leaves view, so coming back requires
		// reopening it with the "story" extra.
		Activity_Authorspecial.this.finish();
	}
}

/*
 * Lists the users who gave a reward to a material, with the material id taken from the long extra
 * "materialid". Results are fetched from SvrInfo.AUTHORAWARDSLIST ten at a time. onCreate builds
 * the UI, then requests page 1. The XListView load-more listener picks the next page from par, the
 * parser of the most recent successful response. Each response appends its users to the shared
 * list behind CusAdapter, clearing the list on the first page, and switches between the list and
 * the empty/error image.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParseAwardspeoples;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.UserInfoStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_awardpeoples extends Activity implements OnClickListener {
	private Context mContext;
	private XListView xlistview;

	private ArrayList<UserInfoStruct> list;
	private CusAdapter adapter;
	private ParseAwardspeoples par;
	private ImageView progressBar;
	private ImageView iv_worknet;
	/**
	 * One client serves every page request, and each request's onFinish cancels the requests tied
	 * to mContext through it.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is assigned before super.onCreate and initUi, which use it for the progress
		// dialog and the adapter.
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_awardpeoples);
		initUi();
		Bundle extras = getIntent().getExtras();
		// A missing extra reads as 0, which is still sent to the server as the id "0".
		long materialid = extras.getLong("materialid");
		id = materialid + "";
		Free_List(id, 1);
		MobclickAgent.onEvent(mContext, "awardslist");

	}

	

	private void initUi() {
		TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
		center_title_text.setText("打赏列表");
		ImageView right_next_btn = (ImageView) findViewById(R.id.left_back_btn);
		right_next_btn.setVisibility(View.VISIBLE);
		right_next_btn.setOnClickListener(this);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		// The progress indicator shown here is dismissed by either response callback.
		Utils.showDialog(mContext, progressBar);

		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		xlistview = (XListView) findViewById(R.id.material_freemusic_listview);
		list = new ArrayList<UserInfoStruct>();
		adapter = new CusAdapter();
		xlistview.setAdapter(adapter);
		loadmore();
	}
	

	private void loadmore() {
		// Pull-to-refresh is off, so load-more is the only way to fetch pages after the first.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true, false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// While no response has been parsed, load-more asks for page 1 again.
					// Otherwise it asks for pageNumber + 1 (page 2 gives 3) unless the last page
					// was reached or pageNumber is not positive, in which case load-more is
					// switched off. Without a network, stopLoadMore resets the footer.
					if (null == par) {
						Free_List(id, 1);
					} else if (par.lastPage == false && par.pageNumber > 0) {
						int nextpage = par.pageNumber + 1;
						Free_List(id, nextpage);
					} else {
						xlistview.setPullLoadEnable(false, true);
					}
				} else {
					Utils.ShowToast(mContext, "无可用网络");
					xlistview.stopLoadMore();
				}
			}

			@Override
			public void onRefresh() {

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

		default:
			break;
		}

	}

	private void Free_List(String id, int page) {

		// Shared base params come from ProcessHttpPostParams, to which this adds the login token,
		// the page, a fixed size of 10 and the material id.
		RequestParams rp = ProcessHttpPostParams.ProcessParams(mContext);

		rp.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		rp.put("page", page + "");
		rp.put("size", "10");
		rp.put("id", id);

		asyncHttpClient.post(null, SvrInfo.AUTHORAWARDSLIST, rp,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Passing true lets requests still running for this context be
						// interrupted.
						asyncHttpClient.cancelRequests(mContext, true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Utils.LogLock("打赏列表" + responseString);
						xlistview.stopLoadMore();
						Utils.dismissDialog(mContext, progressBar);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Utils.LogLock("打赏列表" + responseString);
						xlistview.stopLoadMore();
						Utils.dismissDialog(mContext, progressBar);
						if (statusCode == 200) {
							// A new parser per response means load-more always uses the paging
							// fields of the latest successful page.
							par = new ParseAwardspeoples();
							try {
								par.parseActivitylist(mContext, new JSONObject(
										responseString));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A non-empty page is appended, except that a first page clears the
							// list first so a repeated page 1 does not duplicate rows. An empty
							// page shows the empty image only if nothing was loaded before.
							if (par.list != null && par.list.size() > 0) {
								xlistview.setVisibility(View.VISIBLE);
								iv_worknet.setVisibility(View.GONE);
								if (par.lastPage) {
									xlistview.setPullLoadEnable(false, true);
								}
								if (par.firstPage) {
									list.clear();
								}
								list.addAll(par.list);
								adapter.notifyDataSetChanged();
							} else if (list.isEmpty()) {
								xlistview.setVisibility(View.GONE);
								iv_worknet.setVisibility(View.VISIBLE);
							}
						} else {
							// A non-200 success hides the list and shows the image even when
							// earlier pages are loaded.
							xlistview.setVisibility(View.GONE);
							iv_worknet.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	/**
	 * Backed directly by the activity's list, so every change there must be followed by
	 * notifyDataSetChanged.
	 */
	class CusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the UserInfoStruct; rows read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.awardpeoples, null);
			CircleImageView iv_head = (CircleImageView) v
					.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
			UserInfoStruct uis = list.get(position);
			ImageLoader.getInstance().displayImage(
					list.get(position).headPhoto, iv_head,
					ZhudouApplication.optionsSmallImagePhoto, null);
			tv_name.setText(uis.niceName);
			// The price is shown as given, prefixed with the yuan sign "￥".
			tv_price.setText("￥"+uis.price);

			return v;
		}
	}
}

/*
 * Shows the home screen: a pull-to-refresh expandable list of video index groups under a header of
 * banner images and eight shortcut icons. onCreateView builds the views and the empty list, then
 * onResume fills it from a cached JSON string or a network request through RequestService. Every
 * result comes back as a message to the handler, which copies the data into vedioindex_list and
 * redraws it. A broadcast receiver and the error image also start new requests, and the shortcut
 * icons open other screens, some only after login.
 */
package com.elrelor.zhudou.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_BoxArea;
import com.elrelor.zhudou.activity.Activity_BuyedVedio;
import com.elrelor.zhudou.activity.Activity_CollectiionVedio;
import com.elrelor.zhudou.activity.Activity_DownPlay;
import com.elrelor.zhudou.activity.Activity_HuixinParent;
import com.elrelor.zhudou.activity.Activity_QinziClass;
import com.elrelor.zhudou.activity.Activity_ReadingSerieas;
import com.elrelor.zhudou.activity.Activity_VipVedio;
import com.elrelor.zhudou.activity.Activity_history;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.SearchActivity;
import com.elrelor.zhudou.activity.VedioIndexDetailActivity;
import com.elrelor.zhudou.adapter.ExpandbleAdapter;
import com.elrelor.zhudou.data.ParseVedioindex;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.imageloader.GlideImageLoader;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.BannerLayout;
import com.elrelor.zhudou.views.RefreshExpandablelistview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class Fragment_Vedio extends Fragment implements View.OnClickListener {

	/**
	 * Shared by the handler, the refresh listener and notifydata; created in onCreateView, so the
	 * handler can only run after that.
	 */
	private RefreshExpandablelistview FreeListVedio = null;

	private RelativeLayout tv_query;

	private ImageView progressBar;

	/**
	 * Backing list for the adapter; it is replaced in place with clear() and addAll() so the
	 * adapter keeps the same list object.
	 */
	public ArrayList<ZDStruct.Vedio_index> vedioindex_list;

	private ExpandbleAdapter vedioindexAdapter;

	/**
	 * Last parsed index result, replaced on each message 100.
	 */
	ParseVedioindex parseVedioindex;
	/**
	 * The search bar view that the first-run branch measures.
	 */
	RelativeLayout ll;
	private Context mContext;
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * Shown instead of the list when no index data is present; tapping it retries.
	 */
	private ImageView iv_worknet;


	private BannerLayout spiner_img;
	/**
	 * Banner entries, seeded from ZhuDouDB and replaced in place on message 300.
	 */
	private List<ZDStruct.Binner> binnerlist;

	/**
	 * Receives results as message codes, so every list and view update happens on the thread that
	 * created the handler.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Index data arrived, either from the cache in getvedio_kankan or from RequestService:
			// swap the list contents, redraw, and choose between the list and the error image.
			case 100:
				FreeListVedio.stopRefresh();
				Utils.dismissDialog(mContext, progressBar);
				parseVedioindex = (ParseVedioindex) msg.obj;
				vedioindex_list.clear();
				vedioindex_list.addAll(parseVedioindex.list);
				notifydata();
				if (vedioindex_list.size() <= 0) {
					iv_worknet.setVisibility(View.VISIBLE);
				} else {
					FreeListVedio.setVisibility(View.VISIBLE);
					iv_worknet.setVisibility(View.GONE);
				}
				// The same preference file also holds the cached index JSON read by
				// getvedio_kankan.
				SharedPreferences preferences = mContext.getSharedPreferences(
						"pref_key_first_run_flag", Context.MODE_PRIVATE);
				// Runs only while the "Mainfragment" flag is still true, which is only on the
				// first delivery ever, because the flag is written false just below on every
				// message 100.
				if (preferences.getBoolean("Mainfragment", true)) {

					// An UNSPECIFIED spec with size 0 lets ll report its natural height even
					// before it has been laid out.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					ll.measure(w, h);
					int height = ll.getMeasuredHeight();
					((MainFragment) mContext).checkfirstfragment(height);
				}
				preferences.edit().putBoolean("Mainfragment", false).commit();
				break;
			// Only hides the progress image and, if the list is still empty, shows the error
			// image; the existing data is left untouched.
			case 200:
				Utils.dismissDialog(mContext, progressBar);
				if (vedioindex_list.size() <= 0) {
					iv_worknet.setVisibility(View.VISIBLE);
				} else {
					FreeListVedio.setVisibility(View.VISIBLE);
					iv_worknet.setVisibility(View.GONE);
				}
				break;
			case 300:
				binnerlist.clear();
				// The banner list is reread from ZhuDouDB rather than taken from the message.
				binnerlist.addAll(new ZhuDouDB(mContext).Getbinnerlist(mContext));
				spiner_img.setViewUrlslist(binnerlist);
				break;
			}

		};
	};

	/**
	 * mContext belongs to this instance and is set again in onAttach. It must be set before
	 * onCreateView, which uses it throughout.
	 */
	static Fragment_Vedio newInstance(Context context) {
		Fragment_Vedio f = new Fragment_Vedio();
		f.mContext = context;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Does not call the superclass, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must already be set (by newInstance or onAttach), since everything below uses
		// it.
		View view = inflater.inflate(R.layout.fragment_vedio, container, false);
		ll = (RelativeLayout) view.findViewById(R.id.include_search);

		view.findViewById(R.id.iv_history).setOnClickListener(this);
		view.findViewById(R.id.iv_down).setOnClickListener(this);
		tv_query = (RelativeLayout) view.findViewById(R.id.tv_query);
		FreeListVedio = (RefreshExpandablelistview) view.findViewById(R.id.xlv_vedio);

		// Only pull-down refresh is used; load-more is off, and onLoadMore is empty.
		FreeListVedio.setPullLoadEnable(false);// 不允许加载更多
		FreeListVedio.setGroupIndicator(null);// 去掉小箭头
		FreeListVedio.setRefreshTime(System.currentTimeMillis());
		FreeListVedio
				.setXListViewListener(new RefreshExpandablelistview.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Page 1 of the index and the banners are requested again; the spinner is
						// stopped right away, and message 100 stops it again when data arrives.
						RequestService.Vedio_index(mContext, handler, 1);
						RequestService.getbinner(mContext, handler);
						FreeListVedio.stopRefresh();
					}

					@Override
					public void onLoadMore() {

					}
				});
		// The header is inflated with a null parent and added to the list with addHeaderView
		// further down.
		View vi = LayoutInflater.from(mContext).inflate(
				R.layout.biblepage_header, null);
		spiner_img = (BannerLayout) vi.findViewById(R.id.spiner_img);
		try {
			spiner_img.setImageLoader(new GlideImageLoader());
		}catch (Exception e){
			e.printStackTrace();
		}
		// Cached banners are shown at once if any exist, then getbinner is sent and its message
		// 300 replaces them.
		binnerlist = new ArrayList<ZDStruct.Binner>();
		ZhuDouDB zhudouDB = new ZhuDouDB(mContext);
		binnerlist.addAll(zhudouDB.Getbinnerlist(mContext));
		if (binnerlist.size() > 0) {
			spiner_img.setViewUrlslist(binnerlist);
		}

		RequestService.getbinner(mContext, handler);

		vi.findViewById(R.id.ll_icon1).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon2).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon3).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon4).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon5).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon6).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon7).setOnClickListener(this);
		vi.findViewById(R.id.ll_icon8).setOnClickListener(this);

		// Banner height is half the screen width, so a 1080 px wide screen gives a 540 px tall
		// banner at a 2:1 ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(mContext) / 2);
		spiner_img.setLayoutParams(params);
		FreeListVedio.addHeaderView(vi);
		FreeListVedio.setOnGroupClickListener(null);
		progressBar = (ImageView) view.findViewById(R.id.progressBar);
		// The progress image stays up until the handler gets message 100 or 200, or
		// getvedio_kankan finds no network.
		Utils.showDialog(mContext, progressBar);
		iv_worknet = (ImageView) view.findViewById(R.id.iv_worknet);
		iv_worknet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network it only shows a toast; with data already loaded it just hides
				// the progress image.
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "请连接网络");
				} else {
					if (vedioindex_list.size() <= 0) {
						RequestService.Vedio_index(mContext, handler, 1);
						Utils.showDialog(mContext, progressBar);
						iv_worknet.setVisibility(View.GONE);
					} else {
						Utils.dismissDialog(mContext, progressBar);
					}
				}

			}
		});
		tv_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		// Created only here; the handler and the error-image listener read it, so they must not
		// run before onCreateView.
		vedioindex_list = new ArrayList<ZDStruct.Vedio_index>();

		vedioindexAdapter = new ExpandbleAdapter(mContext, vedioindex_list);
		FreeListVedio.setAdapter(vedioindexAdapter);
		notifydata();
		// The null check keeps a second onCreateView on the same instance from registering a
		// second receiver.
		if (broadcastReceiver == null) {
			broadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.example.corn");
			Utils.registerAppReceiver(mContext, broadcastReceiver, intentFilter);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the index on every resume, from the cache when it can, so a return to this
		// screen can redraw the list.
		getvedio_kankan();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		// Icons 2, 4, 5, 7 and 8 send users with an empty login token to Login_Activity; icons 1,
		// 3 and 6 always open their screens.
		int i = v.getId();
		if (i == R.id.iv_history) {// 点击历史
			Utils.intent2Class(mContext, Activity_history.class);
			MobclickAgent.onEvent(mContext, "indexhistory");
		} else if (i == R.id.iv_down) {// 点击下载
			Utils.intent2Class(mContext, Activity_DownPlay.class);
			MobclickAgent.onEvent(mContext, "indexdown");
		} else if (i == R.id.ll_icon1) {
			Intent intent = new Intent(mContext, Activity_VipVedio.class);
			mContext.startActivity(intent);

		} else if (i == R.id.ll_icon2) {// 盒区
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				Utils.intent2Class(mContext, Login_Activity.class);
			} else {
				Utils.intent2Class(mContext, Activity_BoxArea.class);
			}
		} else if (i == R.id.ll_icon3) {
			Intent intent = new Intent(mContext, VedioIndexDetailActivity.class);
			mContext.startActivity(intent);

		} else if (i == R.id.ll_icon4) {// 朗读系列
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				Utils.intent2Class(mContext, Login_Activity.class);
			} else {
				Utils.intent2Class(mContext, Activity_ReadingSerieas.class);
			}
		} else if (i == R.id.ll_icon5) {// 亲子
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				Utils.intent2Class(mContext, Login_Activity.class);
			} else {
				Utils.intent2Class(mContext, Activity_QinziClass.class);
			}
		} else if (i == R.id.ll_icon6) {// 回信活动
			Utils.intent2Class(mContext, Activity_HuixinParent.class);
		} else if (i == R.id.ll_icon7) {// 已购
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				Utils.intent2Class(mContext, Login_Activity.class);
			} else {
				Utils.intent2Class(mContext, Activity_BuyedVedio.class);
			}
		} else if (i == R.id.ll_icon8) {// 收藏
			if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
				Utils.intent2Class(mContext, Login_Activity.class);
			} else {
				Utils.intent2Class(mContext, Activity_CollectiionVedio.class);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Notifies the adapter and then expands every group, so the list always shows fully opened and
	 * the group-collapse indicator is hidden.
	 */
	private void notifydata() {
		vedioindexAdapter.notifyDataSetChanged();
		for (int i = 0; i < vedioindexAdapter.getGroupCount(); i++) {
			FreeListVedio.expandGroup(i);
		}
	}

	/**
	 * Registered for the "com.example.corn" action; it reacts only when the "action" extra equals
	 * "updateindexview", and then asks for page 1 again.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if ("updateindexview".equals(action)) {
				RequestService.Vedio_index(mContext, handler, 1);
			}
		}

	}

	/**
	 * Prefers the cached JSON under "vedio_kankan_free". When it exists, the JSON is parsed here
	 * and posted as message 100, so it is applied on a later pass of the message loop. When it
	 * does not, an offline device gets the error image, and an online one gets a network request.
	 */
	private void getvedio_kankan() {
		SharedPreferences sharpreference=mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
		String vedio_kankan= sharpreference.getString("vedio_kankan_free","");
		if(!Utils.isempty(vedio_kankan)){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(vedio_kankan);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ParseVedioindex parseVedioindex = new ParseVedioindex();
			parseVedioindex.parseviplist(mContext, jsonObject);
			Message msg = new Message();
			msg.obj = parseVedioindex;
			msg.what = 100;
			handler.sendMessage(msg);
		}else{
			if(!Utils.isNetworkAvailable(mContext)){
				iv_worknet.setVisibility(View.VISIBLE);
				Utils.dismissDialog(mContext,progressBar);
			}else{
				RequestService.Vedio_index(mContext, handler, 1);
			}
		}
	}
}

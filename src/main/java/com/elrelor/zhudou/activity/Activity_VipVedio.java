/*
 * Shows VIP videos as swipeable pages, one page per category in ParseVedioindex.list, each page a
 * ListView with its own MaterialFreeVideoAdapter, and a tab indicator above the pager. On each
 * resume, getvedio_kankan builds the pages from JSON cached in SharedPreferences under
 * "vedio_kankan_vip" if it is there. Otherwise it requests the data through
 * RequestService.Vedio_index, and the reply comes back to the handler as message 100. A receiver
 * registered in onCreate and unregistered in onDestroy listens for "com.example.corn" broadcasts.
 * On a "payed" action it marks the matching video as bought, redraws every page and records the
 * payment in ZhuDouDB.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MaterialFreeVideoAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseVedioindex;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：VIP精品 类
 */
public class Activity_VipVedio extends Activity {
	/**
	 * Tap-to-retry image shown when there is no cache and no network.
	 */
	private ImageView iv_worknet;
	private ViewPagerIndicatorhuixin indicator;
	private MyBroadcastReceiver broadcastReceiver;
	private LinearLayout ll_vp;
	private List<View> listViews;
	private ViewPager mViewPager;
	/**
	 * One adapter per pager page, kept so a payment broadcast can redraw every page.
	 */
	List<MaterialFreeVideoAdapter> adapterlist;
	/**
	 * Current catalogue; the receiver ignores payments while it is null.
	 */
	ParseVedioindex parseVedioindex;
	private ImageView progressBar;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.vipvedio);
		initUi();
		// The retry path skips the cache and fetches directly, because the retry image is only
		// shown when the cache was empty.
		iv_worknet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.Vedio_index(mContext, handler, 0);
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}
		});
		// Registered once in onCreate to match the single unregisterReceiver in onDestroy.
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.example.corn");
		// 注册broadcastReceiver
		registerReceiver(broadcastReceiver, myIntentFilter);
		MobclickAgent.onEvent(mContext, "vipproduct");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getvedio_kankan();
	}

	private void initUi() {
		TextView title = (TextView) findViewById(R.id.center_title_text);
		title.setText("VIP精品");
		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		ll_vp = (LinearLayout) findViewById(R.id.ll_vp);
		indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				Utils.dismissDialog(mContext, progressBar);
				// The reply replaces the catalogue the receiver searches, then the pages are
				// rebuilt from it.
				parseVedioindex = (ParseVedioindex) msg.obj;
				initView(parseVedioindex);
				ll_vp.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Builds fresh page, adapter and title lists on every call, so each reload swaps in a new
	 * pager adapter. For example, six categories give six pages, the indicator is set to show four
	 * tabs at a time (the smaller of the size and 4), and up to four pages on each side of the
	 * current one stay alive.
	 */
	private void initView(ParseVedioindex parseVedioindex) {
		adapterlist = new ArrayList<MaterialFreeVideoAdapter>();
		listViews = new ArrayList<View>();
		List<String> pagelist = new ArrayList<String>();
		for (int i = 0; i < parseVedioindex.list.size(); i++) {
			View item = LayoutInflater.from(mContext).inflate(
					R.layout.readingserieas, null);
			ListView lv_readingserieas = (ListView) item
					.findViewById(R.id.lv_readingserieas);
			MaterialFreeVideoAdapter adapter = new MaterialFreeVideoAdapter(
					mContext, parseVedioindex.list.get(i).list, 0);
			adapterlist.add(adapter);
			lv_readingserieas.setAdapter(adapter);
			listViews.add(item);
			pagelist.add(parseVedioindex.list.get(i).vedio_index_title);
		}
		MyPagerAdapter mAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(15, 17);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		// The tab count is capped at 4, so with two categories the indicator shows exactly two
		// tabs.
		indicator.setItemCount(parseVedioindex.list.size() <= 4 ? parseVedioindex.list.size() : 4);
		indicator.setTabItemTitles(pagelist);
		indicator.setCurrentItem(0);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			// If "marid" is missing, the id defaults to 1000. Only the first video with a matching
			// materialId is updated, and then the method returns.
			if (action.equals("payed") && parseVedioindex != null) {
				long materialid = intent.getLongExtra("marid", 1000);
				for (int i = 0; i < parseVedioindex.list.size(); i++) {
					for (int n = 0; n < parseVedioindex.list.get(i).list.size(); n++) {
						if (parseVedioindex.list.get(i).list.get(n).materialId == materialid) {
							parseVedioindex.list.get(i).list.get(n).buyed = 2;// 已经支付
							// The paid item could sit on any page, so every adapter is notified
							// rather than only the one for that category.
							for (int j = 0; j < adapterlist.size(); j++) {
								adapterlist.get(j).notifyDataSetChanged();
							}
							ZDStruct.VedioPayment vedioPayment = new ZDStruct.VedioPayment();
							vedioPayment.materialid = materialid;
							ZhuDouDB mZhuDouDB = new ZhuDouDB(mContext);
							mZhuDouDB.AddVedioPayment(vedioPayment);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Serves views built ahead of time. instantiateItem adds the stored view to the container and
	 * returns that view as its key, which isViewFromObject matches by identity, and destroyItem
	 * removes it again. No state is saved.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 
	 * @Description: 获取视频库的内容
	 */
	private void getvedio_kankan() {
		// The cache takes priority, so the network is only used when the cached string is empty.
		// In that case a missing network shows the retry image and stops.
		String jsonStr = mContext.getSharedPreferences("pref_key_first_run_flag", 0).getString("vedio_kankan_vip", "");
		if (!Utils.isempty(jsonStr)) {
			// 然后释放进度条，loading等等
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Utils.dismissDialog(mContext, progressBar);
			parseVedioindex = new ParseVedioindex();
			// The catalog is set before parseviplist runs, so the parse uses the VIP category.
			parseVedioindex.setCatalog(Constant.VIPJINGPIN);
			parseVedioindex.parseviplist(mContext, jsonObj);
			ll_vp.setVisibility(View.VISIBLE);
			initView(parseVedioindex);
		} else {
			if (!Utils.isNetworkAvailable(mContext)) {
				iv_worknet.setVisibility(View.VISIBLE);
				Utils.dismissDialog(mContext, progressBar);
				return;
			}
			Utils.showDialog(mContext, progressBar);
			RequestService.Vedio_index(mContext, handler, 0);
		}
	}
}

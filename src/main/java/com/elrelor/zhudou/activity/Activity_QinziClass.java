/*
 * Builds a screen with two swipeable pages, a list page and a category page, inside an outer
 * ViewPager driven by a tab indicator. Each page starts a RequestService call when the network is
 * up and shows a retry icon when it is not. Results come back through the shared handler as
 * message codes: 1200 and 500 for the list page, 100 for the category page. The category page's
 * inner four-tab pager is built only when code 100 arrives, so mViewPager1 stays null until then.
 * A receiver registered in initUi and unregistered in onDestroy refreshes the list or repeats both
 * requests.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthormusicAdapter;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParseDonggangudong;
import com.elrelor.zhudou.data.ParseQinziyanshen;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.QinziyanshenStruct;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.List;

public class Activity_QinziClass extends Activity implements OnClickListener {

	private Context mContext;

	private final static int CAMERA_CODE = 4;
	private MyBroadcastReceiver broadcastReceiver;
	private TextView center_title_text;
	private ViewPagerIndicatorhuixin viewPagerIndicatorhuixin;
	private ViewPager viewPager;

	private View rl_donggangudong;
	private View rl_qinziyanshen;

	private XListView xlistview;
	private ImageView iv_worknet1, iv_worknet2;
	private ImageView progressBar1, progressBar2;
	private WebView wv_picbook;
	private ParseDonggangudong parseFreeVedio2;
	private AuthormusicAdapter authorAdapter;
	/**
	 * Backing list shared with authorAdapter; the handler refills this same instance, so the
	 * adapter keeps seeing its contents.
	 */
	private ArrayList<ZDStruct.ParentCCStruct> storylist;

	// 亲子延伸
	private TextView text1, text2, text3, text4; // 延伸顶部tab
	private LinearLayout linearLayout1;
	private LinearLayout ll_vp;

	private ViewPager mViewPager1;
	private ParseQinziyanshen parseQinziyanshen;
	/**
	 * Fallback page paths indexed by inner sub-page position; initqinziketang appends urls[i] to
	 * the server base when category i has no items.
	 */
	private String urls[] = { "html/qzts1", "html/qzts2", "html/qzts3", "html/qzts4" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else, because initUi and initdonggangudong both use mContext for
		// inflating, network checks and requests.
		this.mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_qinziclass);

		initUi();
		initdonggangudong();

		List<String> stitles = new ArrayList<String>();
		stitles.add("动感咕咚");
		stitles.add("亲子探索");

		List<View> listViews = new ArrayList<View>();
		listViews.add(rl_donggangudong);
		listViews.add(rl_qinziyanshen);

		MyPagerAdapter myAdapter = new MyPagerAdapter(listViews);
		viewPager.setAdapter(myAdapter);
		// With only two pages, a limit of 4 keeps both views attached, so switching tabs never
		// tears a page down.
		viewPager.setOffscreenPageLimit(4);

		viewPagerIndicatorhuixin.setViewPager(viewPager);
		viewPagerIndicatorhuixin.setItemTextSize(15, 17);
		viewPagerIndicatorhuixin.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		// Two items, matching the two views in listViews and the two titles in stitles.
		viewPagerIndicatorhuixin.setItemCount(2);
		viewPagerIndicatorhuixin.setTabItemTitles(stitles);
		viewPagerIndicatorhuixin.setCurrentItem(0);

	}

	private void initUi() {
		center_title_text = (TextView) findViewById(R.id.center_title_text);
		center_title_text.setText("家庭延伸");

		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		TextView right_text = (TextView) findViewById(R.id.right_text);
		right_text.setOnClickListener(this);
		right_text.setText("添加");

		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewPagerIndicatorhuixin = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pvr_user_pager);

		// Inflated with no parent; MyPagerAdapter.instantiateItem adds them to the pager later.
		rl_donggangudong = LayoutInflater.from(mContext).inflate(R.layout.activity_donggangudong, null);
		rl_qinziyanshen = LayoutInflater.from(mContext).inflate(R.layout.activity_jiatingyanshen, null);
		text1 = (TextView) rl_qinziyanshen.findViewById(R.id.text1);
		text2 = (TextView) rl_qinziyanshen.findViewById(R.id.text2);
		text3 = (TextView) rl_qinziyanshen.findViewById(R.id.text3);
		text4 = (TextView) rl_qinziyanshen.findViewById(R.id.text4);
		iv_worknet2 = (ImageView) rl_qinziyanshen.findViewById(R.id.iv_worknet);
		progressBar2 = (ImageView) rl_qinziyanshen.findViewById(R.id.progressBar);
		ll_vp = (LinearLayout) rl_qinziyanshen.findViewById(R.id.ll_vp);
		linearLayout1 = (LinearLayout) rl_qinziyanshen.findViewById(R.id.linearLayout1);

		// The retry icon reacts only when the network is up: it hides itself, shows the progress
		// indicator and repeats the category request. Offline taps do nothing.
		iv_worknet2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet2.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar2);
					RequestService.getqinziyanshenfenlei(mContext, handler);
				}
			}
		});

		// First load: offline shows the retry icon and stops the progress. Online starts the
		// request, whose answer arrives as code 100.
		if (!Utils.isNetworkAvailable(mContext)) {
			iv_worknet2.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, progressBar2);
		} else {
			Utils.showDialog(mContext, progressBar2);
			RequestService.getqinziyanshenfenlei(mContext, handler);
		}

		// Listens for the custom action "com.example.corn"; onDestroy unregisters this same
		// instance.
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.corn");
		registerReceiver(broadcastReceiver, filter);

		MobclickAgent.onEvent(mContext, "familyextand");
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Code 500 only stops the progress indicator, leaving the list and the retry icon as
			// they were.
			case 500:// 动感咕咚
				Utils.dismissDialog(mContext, progressBar1);
				break;

			case 1200:
				parseFreeVedio2 = (ParseDonggangudong) msg.obj;
				Utils.dismissDialog(mContext, progressBar1);

				xlistview.setVisibility(View.VISIBLE);
				iv_worknet1.setVisibility(View.GONE);
				// Clears and refills the list in place rather than replacing it, because
				// authorAdapter holds this exact list object.
				storylist.clear();
				storylist.addAll(parseFreeVedio2.list);
				authorAdapter.notifyDataSetChanged();
				// An empty result reveals the WebView loaded in initdonggangudong. Nothing in this
				// class hides it again.
				if (storylist.size() <= 0) {
					wv_picbook.setVisibility(View.VISIBLE);

				}
				break;

			case 100:
				parseQinziyanshen = (ParseQinziyanshen) msg.obj;
				Utils.dismissDialog(mContext, progressBar2);
				// A null result leaves ll_vp and the inner pager untouched, so the category page
				// shows no tabs content.
				if (parseQinziyanshen == null) {
					return;
				}
				ll_vp.setVisibility(View.VISIBLE);
				// Builds the sub-pages, then highlights tab 0 because a freshly set pager starts
				// on page 0.
				initqinziketang(parseQinziyanshen);
				setTextTitleSelectedColor(0);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initdonggangudong() {

		xlistview = (XListView) rl_donggangudong.findViewById(R.id.xlistview);
		// Both pull gestures are off; the whole list comes from one Free_Listgudong request.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false, true);
		// 动感咕咚
		storylist = new ArrayList<ZDStruct.ParentCCStruct>();
		authorAdapter = new AuthormusicAdapter(mContext, storylist, 4);
		xlistview.setAdapter(authorAdapter);

		iv_worknet1 = (ImageView) rl_donggangudong.findViewById(R.id.iv_worknet);
		progressBar1 = (ImageView) rl_donggangudong.findViewById(R.id.progressBar);
		wv_picbook = (WebView) rl_donggangudong.findViewById(R.id.wv_picbook);
		// The fallback page is loaded at once, whatever the request returns; the handler only
		// makes it visible when the list comes back empty.
		wv_picbook.getSettings().setJavaScriptEnabled(true);
		wv_picbook.getSettings().setSupportZoom(true); // 支持缩放
		wv_picbook.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
		wv_picbook.getSettings().setUseWideViewPort(true); // 构建一个可触摸的viewport
		wv_picbook.loadUrl("http://api.app.example/html/gudong");

		// Same retry pattern as the category page, but it repeats Free_Listgudong and answers with
		// code 1200 or 500.
		iv_worknet1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet1.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar1);
					RequestService.Free_Listgudong(mContext, handler);
				}
			}
		});

		if (!Utils.isNetworkAvailable(mContext)) {
			iv_worknet1.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, progressBar1);
		} else {
			Utils.showDialog(mContext, progressBar1);
			RequestService.Free_Listgudong(mContext, handler);
		}

	}

	/**
	 * Builds one inner page per title and reads list.get(i) for each, so list must have at least
	 * as many entries as titles. At most four titles fit urls and the four tab views text1 to
	 * text4.
	 */
	private void initqinziketang(ParseQinziyanshen parseQinziyanshen) {

		List<View> listViews = new ArrayList<View>();
		for (int i = 0; i < parseQinziyanshen.titles.length; i++) {
			View pagerView = LayoutInflater.from(mContext).inflate(R.layout.activity_yanshenzi, null);
			ListView xlistview = (ListView) pagerView.findViewById(R.id.xlistview);
			WebView wv_picbook = (WebView) pagerView.findViewById(R.id.wv_picbook);
			// A category with at least one item gets a list. Otherwise the page shows a web page
			// instead.
			if (parseQinziyanshen != null && parseQinziyanshen.list != null
					&& parseQinziyanshen.list.get(i).list.size() > 0) {
				xlistview.setAdapter(new YanshenAdapter(parseQinziyanshen.list.get(i).list));
			} else {// 没有内容，显示webview
				// Removes "api/" from the server base and appends the path, e.g. base "host/api/"
				// with i = 0 gives "host/html/qzts1".
				wv_picbook.loadUrl(SvrInfo.SERVER_API_PATH.replace("api/", "") + urls[i]);
				wv_picbook.setVisibility(View.VISIBLE);
			}
			listViews.add(pagerView);
		}

		// The inner pager lives inside the category layout, not in the activity layout.
		mViewPager1 = (ViewPager) rl_qinziyanshen.findViewById(R.id.pvr_user_pager);

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(listViews);
		mViewPager1.setAdapter(mPagerAdapter);

		mViewPager1.setOffscreenPageLimit(4);
		mViewPager1.setOnPageChangeListener(new MyOnPageChangeListener());

		// Tab clicks are wired only here, after mViewPager1 exists, so onClick never reaches cases
		// text1 to text4 while the pager is null.
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The "添加" text opens CaptureActivity.
		case R.id.right_text:
			Utils.intent2Class(mContext, CaptureActivity.class);
			break;
		case R.id.text1:
			mViewPager1.setCurrentItem(0);
			break;
		case R.id.text2:
			mViewPager1.setCurrentItem(1);
			break;
		case R.id.text3:
			mViewPager1.setCurrentItem(2);
			break;
		case R.id.text4:
			mViewPager1.setCurrentItem(3);
			break;

		}

	}

	/**
	 * Row adapter for one category's items. getItem returns the position, not the struct, so row
	 * data is read straight from list.
	 */
	class YanshenAdapter extends BaseAdapter {

		List<QinziyanshenStruct> list;

		YanshenAdapter(List<QinziyanshenStruct> l) {
			this.list = l;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final QinziyanshenStruct struct = list.get(position);

			// Inflates a fresh row on every call and ignores convertView, so rows are never
			// recycled.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_huixinexpand_yueduitem, null);
			ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_eyes = (TextView) convertView.findViewById(R.id.tv_eyes);
			TextView tv_lauds = (TextView) convertView.findViewById(R.id.tv_lauds);
			// Appending "" turns the counts into strings, so setText takes the text overload and
			// not the int overload that looks up a resource id.
			tv_eyes.setText(struct.play_count + "");
			tv_lauds.setText(struct.like_count + "");
			tv_title.setText(struct.title);

			ImageLoader.getInstance().displayImage(struct.title_pic, iv_logo,
					ZhudouApplication.optionsSmallImagePhoto, null);

			// Tapping a row opens Activity_Webview_eggs with the item's fields; "type" is always 2
			// from this screen.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Activity_Webview_eggs.class);
					intent.putExtra("materialId", struct.material_id);
					intent.putExtra("type", 2);
					intent.putExtra("content", struct.intro);
					intent.putExtra("title", struct.title);
					intent.putExtra("link", struct.url);
					intent.putExtra("picurl", struct.title_pic);
					intent.putExtra("is_liked", struct.is_liked);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	// 导航按钮绘制
	private void setTextTitleSelectedColor(int pos) {
		// Resets all four tabs to grey, then greens only tab pos. A pos outside 0 to 3 leaves
		// every tab grey.
		text1.setTextColor(getResources().getColor(R.color.grey_999999));
		text1.setBackgroundResource(R.drawable.grey_yuan_bg);
		text2.setTextColor(getResources().getColor(R.color.grey_999999));
		text2.setBackgroundResource(R.drawable.grey_yuan_bg);
		text3.setTextColor(getResources().getColor(R.color.grey_999999));
		text3.setBackgroundResource(R.drawable.grey_yuan_bg);
		text4.setTextColor(getResources().getColor(R.color.grey_999999));
		text4.setBackgroundResource(R.drawable.grey_yuan_bg);
		if (pos == 0) {
			text1.setTextColor(getResources().getColor(R.color.base_green));
			text1.setBackgroundResource(R.drawable.basegreen_yuan_bg); // 选中背景颜色
		} else if (pos == 1) {
			text2.setTextColor(getResources().getColor(R.color.base_green));
			text2.setBackgroundResource(R.drawable.basegreen_yuan_bg); // 选中背景颜色
		} else if (pos == 2) {
			text3.setTextColor(getResources().getColor(R.color.base_green));
			text3.setBackgroundResource(R.drawable.basegreen_yuan_bg); // 选中背景颜色
		} else if (pos == 3) {
			text4.setTextColor(getResources().getColor(R.color.base_green));
			text4.setBackgroundResource(R.drawable.basegreen_yuan_bg); // 选中背景颜色
		}

	}

	/**
	 * Keeps the tab highlight in step when the user swipes the inner pager instead of tapping a
	 * tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			setTextTitleSelectedColor(pos);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initUi.
		unregisterReceiver(broadcastReceiver);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The behaviour is chosen by the "action" string extra, not by the intent's action,
			// which is always the filtered "com.example.corn".
			String broadcastAction = intent.getStringExtra("action");
			if (broadcastAction.equals("updateindexview")) {
				authorAdapter.notifyDataSetChanged();
			} else if (broadcastAction.equals("jihuomajihuoupdaate")) {
				// Repeats both requests. Code 100 then rebuilds the inner pager with new page
				// views and a new adapter, and code 1200 refills storylist.
				RequestService.getqinziyanshenfenlei(mContext, handler);
				RequestService.Free_Listgudong(mContext, handler);
			}
		}
	}

	/**
	 * Serves a fixed list of views that already exist. Each view is its own key object, so
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page from the pager but keeps it in mListViews, so instantiateItem can add
		 * the same view back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Inserts the stored view and returns that view as the page key, which isViewFromObject
		 * matches with ==.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

}

/*
 * Shows a three-page swipeable screen in which each page is a grid of items loaded over the
 * network. onCreate finds the title bar, pager and indicator, then inflates three copies of one
 * grid layout and gives each its own list, adapter, retry image, progress image and loading
 * container. Each page sends its own request through RequestService with a different category
 * argument and the shared handler. The handler sends each reply to a page by its message code
 * (100, 200 or 300), appends the parsed items to that page's list and redraws that grid.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_MyworkMV;
import com.elrelor.zhudou.data.ParseDongganSquar;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.List;

public class Activity_MVSquare extends Activity implements OnClickListener {

	private Context mContext;
	private List<String> titles = new ArrayList<String>();
	private ViewPager mViewPager;
	private ViewPagerIndicatorhuixin indicator;
	private List<View> listViews;
	/**
	 * One inflated page per tab, in the order they are added to listViews; unsuffixed fields below
	 * belong to view1, suffix 1 to view2 and suffix 2 to view3.
	 */
	private View view1, view2, view3;
	private ImageView iv_empty, iv_empty1, iv_empty2;
	/**
	 * Retry images, shown when no network is available at start; clicking one reloads its page.
	 */
	private ImageView iv_worknet, iv_worknet1, iv_worknet2;
	/**
	 * Images used as loading indicators through Utils.showDialog and Utils.dismissDialog, one per
	 * page.
	 */
	private ImageView progressBar, progressBar1, progressBar2;
	private List<ParentCCStruct> downlist, downlist2, downlist3;
	private Adapter_MyworkMV adapter_MyworkMV, adapter_MyworkMV2, adapter_MyworkMV3;
	/**
	 * Holds the most recent parsed reply from any page; each handler case overwrites it.
	 */
	private ParseDongganSquar parese;
	/**
	 * Per-page loading containers, hidden when that page's reply arrives.
	 */
	private LinearLayout ll_vp, ll_vp1, ll_vp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUi must run before initViewPager, because initViewPager configures the mViewPager
		// and indicator that initUi looks up.
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_messagecenter);
		initUi();
		initViewPager();
	}

	private void initUi() {
		TextView tv_title = (TextView) findViewById(R.id.center_title_text);
		tv_title.setText("动感广场");
		ImageView iv_left_btn = (ImageView) findViewById(R.id.left_back_btn);
		iv_left_btn.setVisibility(View.VISIBLE);
		iv_left_btn.setOnClickListener(this);
		indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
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
		// text1 and text2 jump to pages 0 and 1; any other id does nothing here.
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.text1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.text2:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Pager adapter over prebuilt views: nothing is inflated on demand, and the same View objects
	 * are attached and detached as the pager asks.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the page but keeps it in mListViews, so instantiateItem can add the same view
		 * back later with its contents intact.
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
		 * Returns the page view itself as the key object, which is why isViewFromObject can
		 * compare by identity.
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

		/**
		 * No pager state is saved; the pages always come from listViews.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private void initViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		view1 = mInflater.inflate(R.layout.activity_myworkgridview, null);
		view2 = mInflater.inflate(R.layout.activity_myworkgridview, null);
		view3 = mInflater.inflate(R.layout.activity_myworkgridview, null);
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);

		// Tab titles, one per page, in the same order as listViews.
		titles.add("热门");
		titles.add("竹兜推荐");
		titles.add("最新");

		// The pages are not yet attached to the activity, so their children must be looked up on
		// each inflated view; all three share one layout and therefore the same ids.
		iv_worknet = (ImageView) view1.findViewById(R.id.iv_worknet);
		iv_empty = (ImageView) view1.findViewById(R.id.iv_empty);
		progressBar = (ImageView) view1.findViewById(R.id.progressBar);
		ll_vp = (LinearLayout) view1.findViewById(R.id.ll_vp);

		iv_worknet1 = (ImageView) view2.findViewById(R.id.iv_worknet);
		iv_empty1 = (ImageView) view2.findViewById(R.id.iv_empty);
		progressBar1 = (ImageView) view2.findViewById(R.id.progressBar);
		ll_vp1 = (LinearLayout) view2.findViewById(R.id.ll_vp);

		iv_worknet2 = (ImageView) view3.findViewById(R.id.iv_worknet);
		iv_empty2 = (ImageView) view3.findViewById(R.id.iv_empty);
		progressBar2 = (ImageView) view3.findViewById(R.id.progressBar);
		ll_vp2 = (LinearLayout) view3.findViewById(R.id.ll_vp);

		// These must run after the per-page views above are found, because they use them both
		// immediately and inside their click listeners.
		initList();
		initList2();
		initList3();

		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 4 is above the three pages, so the pager keeps all three attached once
		// created.
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(15, 17);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		indicator.setItemCount(3);
		indicator.setTabItemTitles(titles);
		indicator.setCurrentItem(0);

	}

	/**
	 * Binds the first grid to an empty list that handler case 100 later fills. It requests the
	 * data at once if the network is up, or shows the retry image if not.
	 */
	private void initList() {
		GridView lv_content = (GridView) view1.findViewById(R.id.lv_content);
		downlist = new ArrayList<ParentCCStruct>();
		adapter_MyworkMV = new Adapter_MyworkMV(mContext, downlist);
		lv_content.setAdapter(adapter_MyworkMV);
		// The retry image hides itself and shows the progress image before re-requesting; without
		// network it stays visible and only shows a toast.
		iv_worknet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "hot");
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}
		});
		if (Utils.isNetworkAvailable(mContext)) {
			Utils.showDialog(mContext, progressBar);
			RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "hot");
		} else {
			iv_worknet.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same flow as initList for the second page, with the "zhudou" argument; handler case 200
	 * fills this grid.
	 */
	private void initList2() {
		GridView lv_content = (GridView) view2.findViewById(R.id.lv_content);
		downlist2 = new ArrayList<ParentCCStruct>();
		adapter_MyworkMV2 = new Adapter_MyworkMV(mContext, downlist2);
		lv_content.setAdapter(adapter_MyworkMV2);
		iv_worknet1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet1.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar1);
					RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "zhudou");
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}
		});
		if (Utils.isNetworkAvailable(mContext)) {
			Utils.showDialog(mContext, progressBar1);
			RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "zhudou");
		} else {
			iv_worknet1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same flow as initList for the third page, with the "new" argument; handler case 300 fills
	 * this grid.
	 */
	private void initList3() {
		GridView lv_content = (GridView) view3.findViewById(R.id.lv_content);
		downlist3 = new ArrayList<ParentCCStruct>();
		adapter_MyworkMV3 = new Adapter_MyworkMV(mContext, downlist3);
		lv_content.setAdapter(adapter_MyworkMV3);
		iv_worknet2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet2.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar2);
					RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "new");
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}
		});
		if (Utils.isNetworkAvailable(mContext)) {
			Utils.showDialog(mContext, progressBar2);
			RequestService.dongganguagnchanglist(Activity_MVSquare.this, handler, "new");
		} else {
			iv_worknet2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created while the activity is constructed, so it exists before onCreate sends any request;
	 * it binds to the thread that creates it, where touching views is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stops the first page's progress image, hides its loading container and appends the
			// reply to downlist. downlist is never cleared, so a later reply, for example after a
			// retry, adds to the grid rather than replacing it.
			case 100:
				Utils.dismissDialog(mContext, progressBar);
				ll_vp.setVisibility(View.GONE);
				parese = (ParseDongganSquar) msg.obj;
				downlist.addAll(parese.list);
				adapter_MyworkMV.notifyDataSetChanged();
				break;
			case 200:
				Utils.dismissDialog(mContext, progressBar1);
				ll_vp1.setVisibility(View.GONE);
				parese = (ParseDongganSquar) msg.obj;
				downlist2.addAll(parese.list);
				adapter_MyworkMV2.notifyDataSetChanged();
				break;
			case 300:
				Utils.dismissDialog(mContext, progressBar2);
				ll_vp2.setVisibility(View.GONE);
				parese = (ParseDongganSquar) msg.obj;
				downlist3.addAll(parese.list);
				adapter_MyworkMV3.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

}

/*
 * Shows a two-page discovery screen: page 0 lists articles and page 1 lists activity orders that
 * can be booked, each in a pull-to-refresh XListView inside a ViewPager. A tab cursor slides under
 * the selected tab. A city label on page 1 sets the region filter for order requests. onCreateView
 * builds the views and registers a broadcast receiver, which onDestroyView unregisters.
 * RequestService replies arrive at viewhandler, keyed by msg.what, and its cases update the shared
 * lists, adapters and empty or progress views. Broadcasts and the optional geocoding in location()
 * change orderpcdId and reload the order list from page 1.
 */
package com.elrelor.zhudou.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_City;
import com.elrelor.zhudou.activity.Activity_ExplorerGame;
import com.elrelor.zhudou.activity.Activity_Order;
import com.elrelor.zhudou.activity.Activity_SingerHouse;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.adapter.ActivityOrderAdapter;
import com.elrelor.zhudou.adapter.BiblePageAdapter;
import com.elrelor.zhudou.data.ParseActivityOrder;
import com.elrelor.zhudou.data.ParseBible;
import com.elrelor.zhudou.data.ParseCity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.BannerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_discovery extends Fragment implements
		View.OnClickListener, SectionIndexer {
	private TextView changecity;
	private TextView tv_msg;

	private LinearLayout linearLayout1;
	private ViewPager mViewPager;
	/**
	 * Width of one tab in pixels; stays 0 until the first page change reads it, because a view's
	 * width is only known after layout.
	 */
	private int textViewW = 0;
	private TextView textView1;
	private TextView textView3;
	private ImageView imageView;
	/**
	 * Index of the page the cursor currently sits under; it is the start of the next cursor slide.
	 */
	private int currIndex = 0;
	private List<View> listViews;
	private View view1, view3;
	private XListView listview1;
	private XListView listview3;
	private ImageView fl_empty1, fl_empty3;
	private ImageView progressBar1, progressBar3;

	/**
	 * Page size for article requests; order requests pass only a page number.
	 */
	private int pagesize = 15;
	private BiblePageAdapter articleListAdapter = null;
	private ArrayList<ZDStruct.BibleArticleStruct> articleList;
	private ArrayList<ZDStruct.ActivityOrderStruct> list_activityorder;
	private ActivityOrderAdapter activityOrderAdapter;
	private ParseActivityOrder parseOrder;

	private Context mContext;
	private ParseBible parseBible;
	private ZhuDouDB DB;
	/**
	 * Region id sent with every order-list request; the empty default is replaced by the fixed
	 * value, a broadcast, or a geocoded city match.
	 */
	private String orderpcdId = "";

	/**
	 * Stores the given context, but onAttach replaces it with the hosting activity before any view
	 * is built.
	 */
	static Fragment_discovery newInstance(Context context) {
		Fragment_discovery f = new Fragment_discovery();
		f.mContext = context;
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, container,
				false);
		// The left title text is the city picker; it starts hidden because page 0 is shown first
		// and onPageSelected reveals it only on page 1.
		changecity = (TextView) view.findViewById(R.id.left_text);
		changecity.setText("全部");
		Drawable nav_up = mContext.getResources().getDrawable(
				R.drawable.discovery_down);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		changecity.setCompoundDrawables(null, null, nav_up, null);
		changecity.setVisibility(View.GONE);
		changecity.setOnClickListener(this);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		DB = ZhuDouDB.getInstance(mContext);
		// initControl must run first because it assigns mViewPager, which initViewPager needs.
		// initViewPager in turn loads both lists, so DB must already be set.
		initControl(view);
		/**
		 * 注意先初始化initviewpager();
		 */
		initViewPager();
		InitTextView(view);
		list_city = new ArrayList<ZDStruct.CityInfoStruct>();
		// With no cached cities it fetches the city list, which message 400 stores. Otherwise it
		// loads the cache and asks for page 1 of orders with the current orderpcdId, which is
		// still empty at this point.
		if (DB.GetDownloadStruct(mContext).size() <= 0) {
			RequestService.City_List(mContext, viewhandler);
		} else {
			list_city.addAll(DB.GetDownloadStruct(mContext));
			RequestService.Activityorderlist(mContext, viewhandler, orderpcdId,
					1);
		}
		// The receiver listens for one custom action and picks its behaviour from the "action"
		// extra; onDestroyView unregisters it.
		broadcast = new MyBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.corn");
		mContext.registerReceiver(broadcast, filter);
		return view;
	}

	/**
	 * Shows cached articles at once from the database, attaches the paging listener, requests page
	 * 1, and then applies any article JSON stored in shared preferences.
	 */
	private void baike() {
		articleList = new ArrayList<>();
		articleList.addAll(DB.GetBibleArticleList(mContext));
		articleListAdapter = new BiblePageAdapter(mContext, articleList, 1);
		listview1.setAdapter(articleListAdapter);
		loadmoreData();
		RequestService.Article_List(mContext, 1, pagesize, viewhandler);
		getvedio_kankan();
	}

	/**
	 * Shows cached orders from the database and attaches paging. The first network page comes from
	 * onCreateView, message 1000 or a tap on the empty image.
	 */
	private void order() {
		list_activityorder = new ArrayList<>();
		list_activityorder.addAll(DB.GetorderactivityList(mContext));
		activityOrderAdapter = new ActivityOrderAdapter(mContext,
				list_activityorder);
		listview3.setAdapter(activityOrderAdapter);
		loadmoreorder();

	}

	/**
	 * 加载更多数据
	 */
	private void loadmoreData() {
		// Paging state kept between responses: load-more is re-enabled when a first page arrives
		// and disabled when a last page arrives.
		listview1.setPullLoadEnable(true, false);
		listview1.setPullRefreshEnable(true);
		listview1.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (Utils.isNetworkAvailable(mContext)) {
					RequestService.Article_List(mContext, 1, pagesize,
							viewhandler);
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
					listview1.stopRefresh();
					listview1.setPullLoadEnable(false, true);
				}
			}

			@Override
			public void onPullRefreshTime() {
				String mRefreshTime = Utils.getcTime(System.currentTimeMillis());
				listview1.setRefreshTime(mRefreshTime);

			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// Until a response has set parseBible, load-more restarts from page 1. After
					// that it asks for pageNumber + 1, so pageNumber 2 requests page 3. A last
					// page or a non-positive page number only stops the spinner.
					if (parseBible == null) {
						RequestService.Article_List(mContext, 1, pagesize,
								viewhandler);
					} else {
						if (parseBible.lastPage == false
								&& parseBible.pageNumber > 0) {
							RequestService.Article_List(mContext,
									parseBible.pageNumber + 1, pagesize,
									viewhandler);
						} else {
							listview1.stopLoadMore();
						}
					}
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
					listview1.stopLoadMore();

				}
			}
		});
	}

	private void loadmoreorder() {
		listview3.setPullLoadEnable(true, false);
		listview3.setPullRefreshEnable(true);
		listview3.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (Utils.isNetworkAvailable(mContext)) {
					RequestService.Activityorderlist(mContext, viewhandler,
							orderpcdId, 1);
					// Re-enabling load-more here undoes an earlier disable from a last page,
					// because the refresh starts again at page 1.
					listview3.setPullLoadEnable(true, false);
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
					listview3.stopRefresh();
					listview3.setPullLoadEnable(false, true);
				}
			}

			@Override
			public void onPullRefreshTime() {
				String mRefreshTime = Utils.getcTime(System.currentTimeMillis());
				listview3.setRefreshTime(mRefreshTime);

			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// Same paging rule as the article list, except that parseOrder is set only by
					// message 200 and each request also carries orderpcdId.
					if (parseOrder == null) {
						RequestService.Activityorderlist(mContext, viewhandler,
								orderpcdId, 1);
					} else {
						if (parseOrder.lastPage == false
								&& parseOrder.pageNumber > 0) {
							RequestService.Activityorderlist(mContext,
									viewhandler, orderpcdId,
									parseOrder.pageNumber + 1);
						} else {
							listview3.stopLoadMore();
						}
					}
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
					listview3.stopLoadMore();

				}
			}
		});
	}

	private void InitTextView(View v) {
		textView1 = (TextView) v.findViewById(R.id.text1);
		textView3 = (TextView) v.findViewById(R.id.text3);
		// Tab indexes 0 and 1 match the order in which view1 and view3 are added to the pager.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView3.setOnClickListener(new MyOnClickListener(1));
	}

	private void initControl(View v) {
		imageView = (ImageView) v.findViewById(R.id.cursor);
		int screenWidth = Utils.getScreenWidth(mContext);
		// The cursor is one fifth of the screen wide; on a 1080-pixel screen that gives 216
		// pixels, with a left margin of 216 / 5 = 43.
		int imageViewWidth = screenWidth / 5;
		setImageViewWidth(imageViewWidth);
		linearLayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);
		mViewPager = (ViewPager) v.findViewById(R.id.pvr_user_pager);

		// A limit of 2 keeps both pages alive, so scrolling state and listeners survive switching
		// tabs.
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(mContext);
		// Both pages inflate the same layout, so the list, empty image and progress view share ids
		// and are looked up through view1 or view3.
		view1 = lf.inflate(R.layout.fragment_discovery_xlistview, null);
		view3 = lf.inflate(R.layout.fragment_discovery_xlistview, null);
		listViews.add(view1);
		listViews.add(view3);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initList();
	}

	/**
	 * 数组初始化数据 初始化include控件
	 * */
	private void initList() {
		listview1 = (XListView) view1
				.findViewById(R.id.material_freemusic_listview);
		listview1.setDividerHeight(0);
		LayoutInflater lf = LayoutInflater.from(mContext);
		View view_header = lf.inflate(R.layout.header_discovery_xlistview, null);
		BannerLayout bannerLayout = (BannerLayout) view_header
				.findViewById(R.id.spiner_img);
		// Each banner slot opens its screen only when a login token is present and otherwise opens
		// login. Slot 0 and slot 1 follow the order of the drawables set below.
		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
							.getToken())) {
						Utils.intent2Class(mContext, Login_Activity.class);
					} else {
						Utils.intent2Class(mContext, Activity_SingerHouse.class);
					}
					break;
				case 1:
					if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
							.getToken())) {
						Utils.intent2Class(mContext, Login_Activity.class);
					} else {
						Utils.intent2Class(mContext, Activity_ExplorerGame.class);
					}
					break;
				default:
					break;
				}
			}
		});
		bannerLayout.setViewDrawables(new int[] { R.drawable.mv_logo,
				R.drawable.happy_sing_game_cover });
		listview1.addHeaderView(view_header);
		listview3 = (XListView) view3
				.findViewById(R.id.material_freemusic_listview);
		fl_empty1 = (ImageView) view1.findViewById(R.id.iv_net);
		fl_empty3 = (ImageView) view3.findViewById(R.id.iv_net);
		progressBar1 = (ImageView) view1.findViewById(R.id.progressBar);
		progressBar3 = (ImageView) view3.findViewById(R.id.progressBar);
		// Both progress views start showing; messages 100, 200, 600 and 700 dismiss them.
		Utils.showDialog(mContext, progressBar1);
		Utils.showDialog(mContext, progressBar3);

		// Tapping an empty-state image retries page 1 of its own list.
		fl_empty3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestService.Activityorderlist(mContext, viewhandler,
						orderpcdId, 1);
			}
		});
		fl_empty1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RequestService.Article_List(mContext, 1, pagesize, viewhandler);

			}
		});
		// Must come after listview1 and listview3 are found, because both methods set adapters and
		// listeners on them.
		baike();
		order();
		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
						.getToken())) {
					Utils.intent2Class(mContext, Login_Activity.class);
				} else {
					// The clicked row maps to list_activityorder at position - 1. An item with
					// reversed == 1 only shows a notice, and any other item opens the order screen
					// with its activity and school ids.
					if (list_activityorder.get(position - 1).reversed == 1) {
						Utils.ShowToast(mContext, "已经预约该园所");

					} else {
						Intent intent = new Intent(mContext,
								Activity_Order.class);
						intent.putExtra("rvActivityId",
								list_activityorder.get(position - 1).rvActivityId);
						intent.putExtra("school_id",
								list_activityorder.get(position - 1).schId);
						mContext.startActivity(intent);
					}
				}
			}
		});

	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			// "updateorder" marks only the first order whose schId matches as reserved and records
			// that school id in the database. It refreshes the adapter even when nothing matched.
			if (action.equals("updateorder")) {
				String schoolid = intent.getStringExtra("schoolid");
				for (int i = 0; i < list_activityorder.size(); i++) {
					if (list_activityorder.get(i).schId.equals(schoolid)) {
						list_activityorder.get(i).reversed = 1;
						ZDStruct.ActivityOrder addstruct = new ZDStruct.ActivityOrder();
						addstruct.school_id = Long.parseLong(schoolid);

						DB.ActivityOrder(addstruct);
						break;
					}
				}
				activityOrderAdapter.notifyDataSetChanged();

			} else if (action.equals("updateindexview")) {
				activityOrderAdapter.notifyDataSetChanged();
			} else if (action.equals("locationcity")) {
				Bundle b = intent.getExtras();
				String cityname = b.getString("pcdName");
				orderpcdId = b.getLong("pcdId") + "";
				changecity.setText(cityname);
				RequestService.Activityorderlist(mContext, viewhandler,
						orderpcdId, 1);
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// Reads the tab width lazily. For example, with a width of 200, moving from page 0 to
			// page 1 slides the cursor from x 0 to x 200, and fillAfter keeps it there.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}
			Animation animation = new TranslateAnimation(currIndex * textViewW,
					arg0 * textViewW, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);

			setTextTitleSelectedColor(arg0);
			// The city picker applies only to the order page, so it is hidden on page 0.
			if( currIndex ==0 ){
				changecity.setVisibility(View.GONE);
			}else{
				changecity.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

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
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	private List<ZDStruct.CityInfoStruct> list_city;
	private MyBroadcastReceiver broadcast;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			Intent i = new Intent(mContext, Activity_City.class);
			i.putExtra("changcity", locatedcity);
			// loacaloid stays null until location() matches a city, and locatedcity keeps its
			// failure text until then.
			i.putExtra("orderpcdId", loacaloid);
			mContext.startActivity(i);
			break;

		default:
			break;
		}

	}

	@Override
	public int getPositionForSection(int position) {
		// Returns the character code of the first letter of the city's childname at that list
		// index, not a list position.
		int groupPosition = list_city.get(position).childname.charAt(0);
		return groupPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans every city for one whose upper-cased first sortLetters character has a code equal
		// to position. For example, 66 matches a city starting with b or B and returns 66 itself;
		// with no match it returns -1.
		for (int i = 0; i < list_city.size(); i++) {
			// 系统会调用这个方法为滚动条定位
			// 这里通过条目首字母来定位滚动条
			char s = list_city.get(i).sortLetters.toUpperCase().charAt(0);
			if (s == position) {
				return position;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver in onCreateView, so the receiver is released each time
		// the view is torn down.
		mContext.unregisterReceiver(broadcast);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After 1500 ms, message 1000 applies a fixed city and loads orders for it.
		viewhandler.sendEmptyMessageDelayed(1000, 1500);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 设置选中的tab的 字体颜色
	 * 
	 * @param selectedItemsIndex
	 *            选中tab的下标
	 */
	private void setTextTitleSelectedColor(int selectedItemsIndex) {

		// Loops over the pager's child count but recolours children of the tab row, highlighting
		// the selected index.
		int count = mViewPager.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) linearLayout1.getChildAt(i);
			if (selectedItemsIndex == i) {
				tv.setTextColor(getResources().getColor(R.color.base_green));
			} else {
				tv.setTextColor(getResources().getColor(R.color.topic_balck));
			}
		}
	}

	/**
	 * 设置游标的宽度
	 * 
	 * @param screW
	 *            单个tab所占的宽度
	 **/
	private void setImageViewWidth(int screW) {
		// Skips relayout when the width already matches. The left margin is one fifth of the given
		// width.
		if (screW != imageView.getWidth()) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			linearParams.width = screW;
			linearParams.leftMargin = screW / 5;
			imageView.setLayoutParams(linearParams);
		}
	}

	public Handler viewhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Shows a fixed success message and city, schedules message 500 to hide the
				// message after 1500 ms, then sets orderpcdId to "11" and loads page 1 of orders.
				tv_msg.setText("成功定位到北京");
				tv_msg.setVisibility(View.VISIBLE);
				changecity.setText("北京");
				viewhandler.sendEmptyMessageDelayed(500, 1500);
				orderpcdId = "11";
				RequestService.Activityorderlist(mContext, viewhandler,
						orderpcdId, 1);
				break;
			case 100:
				Utils.dismissDialog(mContext, progressBar1);
				listview1.setVisibility(View.VISIBLE);
				parseBible = (ParseBible) msg.obj;
				if (parseBible.list != null && parseBible.list.size() > 0) {
					// A first page replaces the rows, so a refresh does not duplicate them; later
					// pages append. An empty response leaves existing rows as they are.
					if (parseBible.firstPage) {
						articleList.clear();
						listview1.setPullLoadEnable(true, false);
					}
					articleList.addAll(parseBible.list);
					fl_empty1.setVisibility(View.GONE);
				}
				articleListAdapter.notifyDataSetChanged();
				listview1.stopLoadMore();
				listview1.stopRefresh();
				if (parseBible.lastPage) {
					listview1.setPullLoadEnable(false, true);
				}
				break;
			case 200:
				Utils.dismissDialog(mContext, progressBar3);
				listview3.setVisibility(View.VISIBLE);
				parseOrder = (ParseActivityOrder) msg.obj;
				if (parseOrder.list != null && parseOrder.list.size() > 0) {
					if (parseOrder.firstPage) {
						list_activityorder.clear();
					}
					list_activityorder.addAll(parseOrder.list);

					fl_empty3.setVisibility(View.GONE);
				} else if (parseOrder.firstPage) {
					list_activityorder.clear();
					listview3.setVisibility(View.GONE);
					fl_empty3.setImageResource(R.drawable.emptydata);
					fl_empty3.setVisibility(View.VISIBLE);
				}
				activityOrderAdapter.notifyDataSetChanged();
				listview3.stopLoadMore();
				listview3.stopRefresh();
				if (parseOrder.lastPage) {
					listview3.setPullLoadEnable(false, true);
				}
				break;
			case 400:
				// A null city result is ignored, and a non-empty list replaces list_city as a
				// whole.
				if (msg.obj == null)
					return;
				ParseCity parse = (ParseCity) msg.obj;
				if (parse.list != null && parse.list.size() > 0) {
					list_city.clear();
					list_city.addAll(parse.list);
				}

				break;
			case 500:
				if (tv_msg != null && tv_msg.getVisibility() == View.VISIBLE)
					tv_msg.setVisibility(View.GONE);
				break;
			case 600:
				// Messages 600 and 700 only settle the view state: a page shows its empty image
				// when its list is still empty, and otherwise shows the list.
				Utils.dismissDialog(mContext, progressBar1);
				if (articleList.size() <= 0) {
					fl_empty1.setVisibility(View.VISIBLE);
				} else {
					listview1.setVisibility(View.VISIBLE);
				}
				break;
			case 700:
				Utils.dismissDialog(mContext, progressBar3);
				if (list_activityorder.size() <= 0) {
					fl_empty3.setVisibility(View.VISIBLE);
				} else {
					listview3.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}


	};

	String loacaloid;
	String locatedcity = "定位失败";
	LocationManager locationManager;

	/**
	 * Runs location() whenever the observed content changes.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			location();
		}
	};


	private void location() {
		// 获取到LocationManager对象
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Takes the last known fix before registering updates, so it has a result to geocode
		// immediately.
		Location currentLocation = getBestLocation(locationManager);
		updateView(currentLocation);
		// 增加周期性更新位置的方法

		// 注册周期性更新位置的定时器 每3000毫秒更新一次
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				3000, 8, new LocationListener() {
					// 监听位置变化的事件
					@Override
					public void onLocationChanged(Location location) {
						location = getBestLocation(locationManager);
						updateView(location);
					}

					// 监听Provider状态变化的事件
					@Override
					public void onStatusChanged(String provider, int status,
												Bundle extras) {
					}

					// 监听Provider被enable的事件
					@Override
					public void onProviderEnabled(String provider) {
						updateView(locationManager
								.getLastKnownLocation(provider));
					}

					// 监听Provider被disable的事件
					@Override
					public void onProviderDisabled(String provider) {
						updateView(null);
					}
				});

		Geocoder gc = new Geocoder(mContext);
		List<Address> addresses = null;
		try {
			// Without a fix it shows a failure prompt for 3000 ms and loads orders for the
			// unchanged orderpcdId. A geocoder IOException leaves addresses null, so the city
			// stays as it was.
			if (currentLocation == null) {
				tv_msg.setText("定位失败\n请手动选择城市地址");
				tv_msg.setVisibility(View.VISIBLE);
				viewhandler.sendEmptyMessageDelayed(500, 3000);
				RequestService.Activityorderlist(mContext, viewhandler,
						orderpcdId, 1);
			} else
				addresses = gc.getFromLocation(currentLocation.getLatitude(),
						currentLocation.getLongitude(), 1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			// Picks the first cached city whose pcdName appears in the geocoded locality. It
			// stores that city's id as both the filter and loacaloid, reloads orders, and records
			// the name for the picker.
			for (int i = 0; i < list_city.size(); i++) {
				if (addresses.get(0).getLocality()
						.contains(list_city.get(i).pcdName)) {
					orderpcdId = list_city.get(i).pcdId + "";
					loacaloid = orderpcdId;
					String cityname = list_city.get(i).pcdName;
					RequestService.Activityorderlist(mContext, viewhandler,
							orderpcdId, 1);
					changecity.setText(cityname);
					tv_msg.setText("定位成功\n成功定位到" + cityname);
					tv_msg.setVisibility(View.VISIBLE);
					viewhandler.sendEmptyMessageDelayed(500, 3000);
					locatedcity = cityname;
					break;
				}
			}
		}
	}

	/**
	 * 获取最好的定位
	 * 
	 * @param locationManager
	 * @return
	 */
	private Location getBestLocation(LocationManager locationManager) {
		// Prefers the GPS provider's last fix, falls back to the network provider's, and returns
		// null without a manager or any fix.
		if (locationManager != null) {
			Location result = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (result != null) {
				return result;
			} else {
				result = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				return result;
			}
		}
		return null;
	}

	// 更新View
	private void updateView(Location location) {
		// Only writes the coordinates, or their absence, to the log.
		if (location != null) {
			// 经纬度
			StringBuffer sb = new StringBuffer();
			sb.append("位置信息：\n");
			sb.append("经度：");
			sb.append(location.getLongitude());
			sb.append(", 纬度：");
			sb.append(location.getLatitude());
			String str = sb.toString();
			Log.e("test", "经纬度---" + str);
		} else {
			Log.e("test", "经纬度空----------------");
		}
	}

	private void getvedio_kankan() {
		SharedPreferences settings = mContext.getSharedPreferences(
				"pref_key_first_run_flag", Context.MODE_PRIVATE);
		// Reads article JSON cached under the "zhutihuodong" key. An empty string means nothing is
		// cached and nothing changes.
		String vedio_list = settings.getString("zhutihuodong", "");
		if (!Utils.isempty(vedio_list)) {
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(vedio_list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Utils.dismissDialog(mContext, progressBar1);
			listview1.setVisibility(View.VISIBLE);
			// Applies the cached page with the same merge rules as message 100. It also sets
			// parseBible, so the next load-more continues from its pageNumber.
			parseBible = new ParseBible();
			parseBible.parseBiblelist(mContext, jObject);
			if (parseBible.list != null && parseBible.list.size() > 0) {
				if (parseBible.firstPage) {
					articleList.clear();
					listview1.setPullLoadEnable(true, false);
				}
				articleList.addAll(parseBible.list);
				fl_empty1.setVisibility(View.GONE);
			}
			articleListAdapter.notifyDataSetChanged();
			listview1.stopLoadMore();
			listview1.stopRefresh();
			if (parseBible.lastPage) {
				listview1.setPullLoadEnable(false, true);
			}

		}
	}
}

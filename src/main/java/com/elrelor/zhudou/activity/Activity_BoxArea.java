/*
 * Shows a four-page swipeable screen: a video list, a grouped music list, and two lists that are
 * both filled from one parent-book response, plus a picture-book web page shown when the video
 * list comes back empty. onCreate builds the pages and adapters, and onResume sends the three list
 * requests whenever a network is available. Every reply arrives on the shared handler, which fills
 * the backing lists, toggles the empty and network-error images and stops the pull-to-refresh
 * spinners. The music and parent-book pages page through results with their own counters, while
 * the video page only refreshes. The title-bar add button opens a dialog for typing or scanning an
 * activation code.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.lidroid.xutils.widget.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_BoxAreaMusic;
import com.elrelor.zhudou.adapter.MaterialParentAdapter;
import com.elrelor.zhudou.adapter.MaterialvipVideoAdapter;
import com.elrelor.zhudou.data.ParseBoxlist;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.data.Parseparentlist;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.RYBoxStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_BoxArea extends Activity implements OnClickListener
{
	private WebView wv_picbook;
	private ViewPagerIndicatorhuixin indicator;
	/**
	 * Holds the first-run flag; the flag is read and then cleared in onCreate.
	 */
	private SharedPreferences mPrefs;
	private ViewPager mViewPager;
	private XListView listview1, listview2, listview3, listview4;
	private View view1, view2, view3, view4;
	private Context mContext;
	private List<View> listViews;
	/**
	 * Backing lists for the adapters: list1 feeds the video page, list3 and list4 the last two
	 * pages, and list2 holds music items grouped by box.
	 */
	private ArrayList<ParentCCStruct> list1, list3, list4;
	private ArrayList<RYBoxStruct> list2;
	/**
	 * Most recent parsed replies. The load-more listeners read their pageNumber and lastPage to
	 * choose the next page to request.
	 */
	private ParseBoxlist parse1;
	private ParseViplist parse2;
	private Parseparentlist parse3;
	private MaterialvipVideoAdapter adapter1;
	public Adapter_BoxAreaMusic adapter2;
	private MaterialParentAdapter adapter3, adapter4;
	private ImageView fl_empty1, fl_empty2, fl_empty3, fl_empty4, iv_worknet1, iv_worknet2, iv_worknet3, iv_worknet4, prb1, prb2,
			prb3, prb4;
	private Dialog Code_dialog;
	private static final int CAMERA_CODE = 4;
	private EditText CodeEdit;
	private RelativeLayout iv_into;
	private Button btn_buy;
	/**
	 * Page size sent with every music list request.
	 */
	private int boxSize = 20;
	/**
	 * Page size sent with every parent-book request; the same reply fills both the third and
	 * fourth pages.
	 */
	private int parentBookSize = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		mContext = this;
		setContentView(R.layout.activityhelp);
		initview();
		List<String> tab_chinas = new ArrayList<String>();
		tab_chinas.add("动画");
		tab_chinas.add("儿歌");
		tab_chinas.add("父母书 ");
		tab_chinas.add("育儿攻略");
		// The adapter takes the page views that initview has just inflated, so initview must run
		// before this line.
		MyPagerAdapter adapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(adapter);
		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(15, 17);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		indicator.setItemCount(4);
		indicator.setTabItemTitles(tab_chinas);
		indicator.setCurrentItem(0);
		// 判断程序与第一次运行
		mPrefs = getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
		if (mPrefs.getBoolean("first", true))
		{
			iv_into.setVisibility(View.VISIBLE);
		}
		// Written on every launch, so the overlay never shows again even if the user leaves before
		// tapping it.
		mPrefs.edit().putBoolean("first", false).commit();
	}

	private void initview()
	{
		TextView center_title = (TextView) findViewById(R.id.center_title_text);
		center_title.setText("早教套装");
		ImageView left_back = (ImageView) findViewById(R.id.left_back_btn);
		left_back.setVisibility(View.VISIBLE);
		left_back.setOnClickListener(this);
		TextView right_code = (TextView) findViewById(R.id.right_text);
		right_code.setVisibility(View.VISIBLE);
		right_code.setText("添加");
		right_code.setOnClickListener(this);
		iv_into = (RelativeLayout) findViewById(R.id.iv_into);
		iv_into.setOnClickListener(this);
		wv_picbook = (WebView) findViewById(R.id.wv_picbook);
		// The web view is loaded once here but stays hidden until a video reply comes back with an
		// empty list.
		wv_picbook.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv_picbook.getSettings().setSupportZoom(true);
		wv_picbook.getSettings().setBuiltInZoomControls(true);
		wv_picbook.getSettings().setUseWideViewPort(true);
		wv_picbook.loadUrl("http://api.picbook.example/html/index");
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);
		/**
		 * 加载viewpager
		 */
		initControl();
		initViewPager();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Sends an analytics event with an empty parameter map each time the screen is built.
		MobclickAgent.onEvent(mContext, "Activity_BoxArea", hashMap);
	}

	private void initControl()
	{
		indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		// With four pages, a limit of 4 keeps every page attached, so the lists and their loaded
		// data survive swiping between tabs.
		mViewPager.setOffscreenPageLimit(4);
	}

	private void initViewPager()
	{
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// The video page uses a different layout from the other three, but all four must contain
		// the same child ids that initList looks up.
		view1 = mInflater.inflate(R.layout.more_my_downloadlistview, null);
		view2 = mInflater.inflate(R.layout.boxareaxlistview, null);
		view3 = mInflater.inflate(R.layout.boxareaxlistview, null);
		view4 = mInflater.inflate(R.layout.boxareaxlistview, null);
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);
		initList();
	}

	/**
	 * Binds the widgets of the four pages, shows a progress image on each and attaches an empty
	 * list and adapter to each page. The later replies fill these same list objects in place, so
	 * the adapters only need notifyDataSetChanged.
	 */
	private void initList()
	{
		// 列表
		listview1 = (XListView) view1.findViewById(R.id.my_gridview);
		listview2 = (XListView) view2.findViewById(R.id.my_gridview);
		listview3 = (XListView) view3.findViewById(R.id.my_gridview);
		listview4 = (XListView) view4.findViewById(R.id.my_gridview);
		// 网络异常
		iv_worknet1 = (ImageView) view1.findViewById(R.id.iv_worknet);
		iv_worknet2 = (ImageView) view2.findViewById(R.id.iv_worknet);
		iv_worknet3 = (ImageView) view3.findViewById(R.id.iv_worknet);
		iv_worknet4 = (ImageView) view4.findViewById(R.id.iv_worknet);
		// All four error images share one id, so the single iv_worknet case in onClick handles a
		// tap on any of them.
		iv_worknet1.setOnClickListener(this);
		iv_worknet2.setOnClickListener(this);
		iv_worknet3.setOnClickListener(this);
		iv_worknet4.setOnClickListener(this);
		// 空数据
		fl_empty1 = (ImageView) view1.findViewById(R.id.fl_empty);
		fl_empty2 = (ImageView) view2.findViewById(R.id.fl_empty);
		fl_empty3 = (ImageView) view3.findViewById(R.id.fl_empty);
		fl_empty4 = (ImageView) view4.findViewById(R.id.fl_empty);
		// 进度
		prb1 = (ImageView) view1.findViewById(R.id.progressBar);
		prb2 = (ImageView) view2.findViewById(R.id.progressBar);
		prb3 = (ImageView) view3.findViewById(R.id.progressBar);
		prb4 = (ImageView) view4.findViewById(R.id.progressBar);
		Utils.showDialog(mContext, prb1);
		Utils.showDialog(mContext, prb2);
		Utils.showDialog(mContext, prb3);
		Utils.showDialog(mContext, prb4);
		// Box Video
		list1 = new ArrayList<ParentCCStruct>();
		adapter1 = new MaterialvipVideoAdapter(mContext, list1, 1);
		listview1.setAdapter(adapter1);
		// Box Music
		list2 = new ArrayList<RYBoxStruct>();
		adapter2 = new Adapter_BoxAreaMusic(mContext, list2);
		listview2.setAdapter(adapter2);
		// Registers the music adapter with the download manager singleton so it can reach this
		// list; onDestroy removes the reference.
		DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic = adapter2;
		// Parent Book
		list3 = new ArrayList<ParentCCStruct>();
		adapter3 = new MaterialParentAdapter(mContext, list3);
		listview3.setAdapter(adapter3);
		DownLoaderManagerMy.getInstance().materialParentAdapter = adapter3;
		// 攻略列表
		list4 = new ArrayList<ParentCCStruct>();
		adapter4 = new MaterialParentAdapter(mContext, list4);
		listview4.setAdapter(adapter4);
		
		// Pages three and four get identical listeners; a refresh or load-more on either asks for
		// the same parent-book data and shares parse3 and parentpage.
		loadmoreParent(listview4);
		loadmoreParent(listview3);
		loadmoremusic(listview2);
		loadmorevedio(listview1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.material_get_code_btn:
				// CodeEdit is assigned only in codeDialog, and this button exists only inside that
				// dialog, so the field is set whenever this case runs.
				String Code = CodeEdit.getText().toString().trim();
				if (Code != null && !Code.equals(""))
				{
					// The reply comes back to the handler, where case 500 closes the dialog if it
					// is still showing.
					RequestService.cdkey(mContext, Code, handler);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("codenum", Code);
					MobclickAgent.onEvent(mContext, "boxcode", hashMap);
				}
				else
				{
					Utils.ShowToast(this, "输入为空，请输入激活码");
				}
				break;
			case R.id.tv_saoyisao:
				// The dialog is closed before the scanner opens so it is not left behind when the
				// user returns.
				Code_dialog.dismiss();
				Utils.intent2Class(mContext, CaptureActivity.class);
				break;
			case R.id.btn_buy:
				Intent mIntent = new Intent();
				mIntent.setAction("com.example.corn");
				mIntent.putExtra("action", "zaojiaotaozhuangbuy");
				// Broadcasts a purchase action with an extra, then closes this screen.
				mContext.sendBroadcast(mIntent);
				finish();
				break;
			case R.id.iv_into:
				iv_into.setVisibility(View.GONE);
				break;
			case R.id.iv_worknet:
				// Retries all three requests only when a network is present; otherwise the tap
				// does nothing and the error images stay visible.
				if (Utils.isNetworkAvailable(mContext))
				{
					iv_worknet1.setVisibility(View.GONE);
					iv_worknet2.setVisibility(View.GONE);
					iv_worknet3.setVisibility(View.GONE);
					iv_worknet4.setVisibility(View.GONE);
					Utils.showDialog(mContext, prb1);
					Utils.showDialog(mContext, prb2);
					Utils.showDialog(mContext, prb3);
					Utils.showDialog(mContext, prb4);
					RequestService.userbox_vedio(mContext,handler);
					RequestService.Boxlist(mContext, 1, boxSize, handler);
					RequestService.getParentBook(mContext, 1, parentBookSize, handler);
				}
				break;
			case R.id.left_back_btn:
				finish();
				break;
			case R.id.right_text:
				codeDialog();
				break;
		}
	}

	/**
	 * Builds a new dialog on each call and replaces Code_dialog and CodeEdit, so the code and scan
	 * buttons always act on the dialog most recently shown.
	 */
	private void codeDialog()
	{
		Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.material_code_dialog_layout, null);
		CodeEdit = (EditText) view.findViewById(R.id.material_code_edit);
		TextView get_Code = (TextView) view.findViewById(R.id.material_get_code_btn);
		get_Code.setOnClickListener(this);
		TextView tv_saoyisao = (TextView) view.findViewById(R.id.tv_saoyisao);
		tv_saoyisao.setOnClickListener(this);
		Code_dialog.setContentView(view);
		Code_dialog.show();
	}

	/**
	 * Receives every reply sent by RequestService and dispatches on the message code. Each case
	 * stops the related refresh or load-more spinner and hides that page's progress image.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message mes)
		{
			switch (mes.what)
			{
				case 100:
					listview2.stopRefresh();
					listview2.stopLoadMore();
					parse2 = (ParseViplist) mes.obj;
					if (parse2 != null)
					{
						// A first-page reply resets the music page counter and clears the groups,
						// so a pull-to-refresh replaces the list rather than appending to it.
						if (parse2.firstPage)
						{
							musicpage = 1;
							listview2.setPullLoadEnable(true, false);
							list2.clear();
						}
						// Later pages go through sortmusic, so items from one box that are split
						// across two pages end up in a single group.
						sortmusic(parse2.list);
						adapter2.notifyDataSetChanged();
						if (list2.size() <= 0)
						{
							fl_empty2.setVisibility(View.VISIBLE);
						}
						else
						{
							fl_empty2.setVisibility(View.GONE);
						}
						// On the last page load-more is turned off; a later first-page reply turns
						// it back on.
						if (parse2.lastPage)
						{
							listview2.setPullLoadEnable(false, true);
						}
					}
					listview2.setVisibility(View.VISIBLE);
					Utils.dismissDialog(mContext, prb2);
					break;
				case 200:
					iv_worknet1.setVisibility(View.GONE);
					iv_worknet2.setVisibility(View.GONE);
					iv_worknet3.setVisibility(View.GONE);
					listview1.stopRefresh();
					parse1 = (ParseBoxlist) mes.obj;
					if (parse1 != null)
					{
						// The video reply always replaces the whole list, since this page has no
						// paging.
						list1.clear();
						list1.addAll(parse1.list);
						adapter1.notifyDataSetChanged();
						if (list1.size() <= 0)
						{
							fl_empty1.setVisibility(View.VISIBLE);
							// When the user has no videos, the empty image and the picture-book
							// page appear in place of the list.
							wv_picbook.setVisibility(View.VISIBLE);
							btn_buy.setVisibility(View.GONE);
						}
						else
						{
							fl_empty1.setVisibility(View.GONE);
							wv_picbook.setVisibility(View.GONE);
							btn_buy.setVisibility(View.GONE);
						}
					}
					listview1.setVisibility(View.VISIBLE);
					Utils.dismissDialog(mContext, prb1);
					break;
				case 300:
					listview2.stopRefresh();
					listview2.stopLoadMore();
					Utils.dismissDialog(mContext, prb2);
					// Only the music page is marked empty here; its existing items are left in the
					// list.
					fl_empty2.setVisibility(View.VISIBLE);
					break;
				case 400:
					listview3.stopRefresh();
					listview4.stopRefresh();
					// One reply carries two lists: list_parent goes to page three and list_gonglue
					// to page four, each with the same first-page reset and last-page handling.
					parse3 = (Parseparentlist) mes.obj;
					if (parse3 != null)
					{
						if (parse3.firstPage)
						{
							parentpage = 1;
							listview3.setPullLoadEnable(true, false);
							list3.clear();
						}
						list3.addAll(parse3.list_parent);
						adapter3.notifyDataSetChanged();
						if (list3.size() <= 0)
						{
							fl_empty3.setVisibility(View.VISIBLE);
						}
						else
						{
							listview3.setVisibility(View.VISIBLE);
							fl_empty3.setVisibility(View.GONE);
						}
						if (parse3.lastPage)
						{
							listview3.setPullLoadEnable(false, true);
						}
						if (parse3.firstPage)
						{
							listview4.setPullLoadEnable(true, false);
							list4.clear();
						}
						list4.addAll(parse3.list_gonglue);
						adapter4.notifyDataSetChanged();
						if (list4.size() <= 0)
						{
							fl_empty4.setVisibility(View.VISIBLE);
						}
						else
						{
							listview4.setVisibility(View.VISIBLE);
							fl_empty4.setVisibility(View.GONE);
						}
						if (parse3.lastPage)
						{
							listview4.setPullLoadEnable(false, true);
						}
					}
					else
					{
						// A null reply marks both pages empty without clearing what they already
						// show.
						fl_empty3.setVisibility(View.VISIBLE);
						fl_empty4.setVisibility(View.VISIBLE);
					}
					listview3.stopLoadMore();
					listview4.stopLoadMore();
					Utils.dismissDialog(mContext, prb3);
					Utils.dismissDialog(mContext, prb4);
					break;
				case 500:
					// The dialog may be missing or already closed when the reply arrives, so it is
					// checked before dismissing.
					if (Code_dialog != null && Code_dialog.isShowing())
					{
						Code_dialog.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * Appends the parsed items to list2 as groups of consecutive items that share a goodName. The
	 * first item joins the last existing group when its goodId equals that group's boxid;
	 * otherwise it starts a new group. Example: last group boxid 7 named A, incoming items (7,A),
	 * (7,A), (9,B): the first two join group 7 and the third starts group 9. The input must hold
	 * at least one item, since item 0 is read unconditionally.
	 */
	private void sortmusic(ArrayList<ParentCCStruct> list)
	{
		RYBoxStruct rys;
		if (list2.size() > 0 && list2.get(list2.size() - 1).boxid == list.get(0).goodId)
		{
			rys = list2.get(list2.size() - 1);
			rys.list.add(list.get(0));
		}
		else
		{
			rys = new RYBoxStruct();
			rys.list = new ArrayList<ParentCCStruct>();
			rys.boxname = list.get(0).goodName;
			rys.boxid = list.get(0).goodId;
			rys.list.add(list.get(0));
			list2.add(rys);
		}
		// Either branch above has placed item 0 in list2, so list2 is non-empty here and the loop
		// starts at index 1.
		int i;
		if (list2.size() > 0)
		{
			i = 1;
		}
		else
		{
			i = 0;
		}
		for (; i < list.size(); i++)
		{
			// Items after the first are grouped by name, not by id, and only against the most
			// recent group.
			if (list.get(i).goodName.equals(rys.boxname))
			{
				rys.list.add(list.get(i));
			}
			else
			{
				rys = new RYBoxStruct();
				rys.list = new ArrayList<ParentCCStruct>();
				rys.boxname = list.get(i).goodName;
				rys.boxid = list.get(i).goodId;
				rys.list.add(list.get(i));
				list2.add(rys);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Requests all three lists on every resume, so returning to the screen refreshes the data.
		if (Utils.isNetworkAvailable(mContext))
		{
			RequestService.userbox_vedio(mContext,handler);
			RequestService.Boxlist(mContext, 1, boxSize, handler);
			RequestService.getParentBook(mContext, 1, parentBookSize, handler);
		}
		else
		{
			// Offline with music already loaded, the screen keeps its current content and shows no
			// error images.
			if (list2.size() > 0)
			{
				return;
			}
			iv_worknet1.setVisibility(View.VISIBLE);
			iv_worknet2.setVisibility(View.VISIBLE);
			iv_worknet3.setVisibility(View.VISIBLE);
			iv_worknet4.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, prb1);
			Utils.dismissDialog(mContext, prb2);
			Utils.dismissDialog(mContext, prb3);
			Utils.dismissDialog(mContext, prb4);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Clears the singleton references only if they still point at this screen's adapters, so a
		// newer instance that has registered its own adapters keeps them.
		if (DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic == adapter2)
		{
			DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic = null;
		}
		if (DownLoaderManagerMy.getInstance().materialParentAdapter == adapter3)
		{
			DownLoaderManagerMy.getInstance().materialParentAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * Serves the four prebuilt page views; each page view is also the key object returned from
	 * instantiateItem.
	 */
	public class MyPagerAdapter extends PagerAdapter
	{
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// A page matches its key only when they are the same object, which holds because
			// instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// Returns no saved state, so the pages are rebuilt from the view list, not restored by
			// the pager.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

	/**
	 * The page most recently requested by load-more; replies with firstPage reset it to 1. The
	 * load-more listeners check it to avoid asking for the same page twice.
	 */
	int parentpage = 1;
	int musicpage = 1;

	/**
	 * Turns on load-more for the given list and attaches listeners that call the parent-book
	 * request. Pull-to-refresh always asks for page 1.
	 */
	private void loadmoreParent(final XListView xlistview)
	{
		xlistview.setPullLoadEnable(true, false);
		xlistview.setXListViewListener(new IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				RequestService.getParentBook(mContext, 1, parentBookSize, handler);
			}

			@Override
			public void onPullRefreshTime()
			{
				xlistview.setRefreshTime(Utils.getcTime(System.currentTimeMillis()));
			}

			@Override
			public void onLoadMore()
			{
				if (Utils.isNetworkAvailable(mContext))
				{
					// Before any reply has arrived there is no page number to continue from, so
					// page 1 is requested.
					if (parse3 == null)
					{
						RequestService.getParentBook(mContext, 1, parentBookSize, handler);
					}
					else if (!parse3.lastPage && parse3.pageNumber > 0 && parentpage != parse3.pageNumber + 1)
					{
						parentpage = parse3.pageNumber + 1;
						RequestService.getParentBook(mContext, parse3.pageNumber + 1, parentBookSize, handler);
					}
				}
				else
				{
					// Without a network the spinner is stopped at once, since no reply will come
					// to stop it.
					xlistview.stopLoadMore();
					Utils.ShowToast(mContext, "无可用网络");
				}
			}
		});
	}

	/**
	 * Same paging scheme as loadmoreParent, but for the music list, with musicpage as its counter
	 * and boxSize as its page size.
	 */
	private void loadmoremusic(final XListView xlistview)
	{
		xlistview.setPullLoadEnable(true, false);
		xlistview.setXListViewListener(new IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				RequestService.Boxlist(mContext, 1, boxSize, handler);
			}

			@Override
			public void onPullRefreshTime()
			{
				xlistview.setRefreshTime(Utils.getcTime(System.currentTimeMillis()));
			}

			@Override
			public void onLoadMore()
			{
				if (Utils.isNetworkAvailable(mContext))
				{
					if (parse2 == null)
					{
						RequestService.Boxlist(mContext, 1, boxSize, handler);
					}
					else if (!parse2.lastPage && parse2.pageNumber > 0 && musicpage != parse2.pageNumber + 1)
					{
						musicpage = parse2.pageNumber + 1;
						RequestService.Boxlist(mContext, parse2.pageNumber + 1, boxSize, handler);
					}
				}
				else
				{
					xlistview.stopLoadMore();
					Utils.ShowToast(mContext, "无可用网络");
				}
			}
		});
	}

	/**
	 * The video list only refreshes; load-more is disabled here and its callback does nothing.
	 */
	private void loadmorevedio(final XListView xlistview)
	{
		xlistview.setPullLoadEnable(false, true);
		xlistview.setXListViewListener(new IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh asks for the full video list again; the reply replaces list1 in handler
				// case 200.
				RequestService.userbox_vedio(mContext,handler);
			}

			@Override
			public void onPullRefreshTime()
			{
				xlistview.setRefreshTime(Utils.getcTime(System.currentTimeMillis()));
			}

			@Override
			public void onLoadMore()
			{
				
			}
		});
	}

}

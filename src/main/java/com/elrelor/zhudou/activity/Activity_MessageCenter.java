/*
 * Shows locally stored messages in two swipeable lists, with each tab titled by its count of
 * unread entries. initUi sets up the database helper and the clear button. initList then reads
 * both lists from the database (argument 1 for the first page, 2 for the second), binds them to
 * row adapters and builds the tab titles; initViewPager hands those titles to the indicator
 * afterwards. Opening an unread entry marks it read in the database and in memory, sends a
 * broadcast and rewrites that tab's count. The clear button wipes the stored messages after a
 * confirmation dialog and resets both tabs to zero.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct.MessageCenter;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.List;

public class Activity_MessageCenter extends Activity implements OnClickListener {

	/**
	 * Database helper, created in initUi; initList and the clear action depend on it.
	 */
	private ZhuDouDB DB;
	private List<String> titles = new ArrayList<String>();
	private Context mContext;
	private XListView listview1;
	private XListView listview2;
	private ImageView fl_empty1;
	private ImageView fl_empty2;
	private ViewPager mViewPager;
	private ViewPagerIndicatorhuixin indicator;
	private List<View> listViews;
	private View view1, view2;
	/**
	 * Unread counts shown in the two tab titles; the item click and clear handlers keep them in
	 * step with titles.
	 */
	private int numtongzhi;
	private int numxiaoxi;
	private TextView right_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_messagecenter);
		initUi();
		initViewPager();
		// Records a named analytics event each time this screen is created.
		MobclickAgent.onEvent(mContext, "messagecenter");
	}

	private void initUi() {
		TextView tv_title = (TextView) findViewById(R.id.center_title_text);
		tv_title.setText("消息中心");
		ImageView iv_left_btn = (ImageView) findViewById(R.id.left_back_btn);
		iv_left_btn.setVisibility(View.VISIBLE);
		iv_left_btn.setOnClickListener(this);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText("清空");
		right_text.setOnClickListener(this);
		indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		DB = new ZhuDouDB(mContext);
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
		// The right-hand text is the clear button set up in initUi; it opens the confirmation
		// dialog.
		case R.id.right_text:
			exitAccoutn();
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
	 * Pager adapter over the two prebuilt pages. instantiateItem returns the page view itself as
	 * the key, so isViewFromObject compares by identity. destroyItem only detaches the view, which
	 * stays in mListViews for reuse.
	 */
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

	private void initViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		view1 = mInflater.inflate(R.layout.fragment_messagecenter, null);
		view2 = mInflater.inflate(R.layout.fragment_messagecenter, null);
		listViews.add(view1);
		listViews.add(view2);

		// initList fills titles, so it must run before setTabItemTitles below, or the indicator
		// would get an empty title list.
		initList();
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 4 exceeds the two pages, so both stay attached.
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(15, 17);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		indicator.setItemCount(2);
		indicator.setTabItemTitles(titles);
		indicator.setCurrentItem(0);
	}

	private void initList() {
		listview1 = (XListView) view1.findViewById(R.id.material_freemusic_listview);
		listview2 = (XListView) view2.findViewById(R.id.material_freemusic_listview);
		// Pull-to-refresh and pull-to-load are off on both lists; their contents come only from
		// the database.
		listview1.setPullLoadEnable(false, true);
		listview1.setPullRefreshEnable(false);
		listview2.setPullLoadEnable(false, true);
		listview2.setPullRefreshEnable(false);
		ArrayList<MessageCenter> list = DB.Getaliymsglist(mContext, 1);
		ArrayList<MessageCenter> list2 = DB.Getaliymsglist(mContext, 2);
		final CusAdapter adapter1 = new CusAdapter(list);
		final CusAdapter adapter2 = new CusAdapter(list2);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		fl_empty1 = (ImageView) view1.findViewById(R.id.iv_net);
		fl_empty1.setImageResource(R.drawable.emptydata);
		fl_empty2 = (ImageView) view2.findViewById(R.id.iv_net);
		fl_empty2.setImageResource(R.drawable.emptydata);

		// For each page, only one of the list or the empty image is made visible, depending on
		// whether its list has entries.
		setlistview(list, fl_empty1, listview1, adapter1);
		setlistview(list2, fl_empty2, listview2, adapter2);
		// The counts come from the same lists the adapters hold, so each title's number matches
		// the unread rows shown.
		numtongzhi = readedmsg(list);
		numxiaoxi = readedmsg(list2);
		titles.add("通知(" + numtongzhi + ")");
		titles.add("消息(" + numxiaoxi + ")");
	}

	/**
	 * Counts entries whose readed flag is 0, meaning unread ones: flags [0, 1, 0] give 2, and an
	 * empty list gives 0.
	 */
	private int readedmsg(List<MessageCenter> list) {
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).readed == 0) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Wires one page: it shows either the empty image or the list, and on item click opens the
	 * detail screen; for unread entries it also updates the database, the row and the tab count.
	 */
	private void setlistview(final List<MessageCenter> list, ImageView imageView, ListView listView,
			final CusAdapter adapter) {

		if (list.size() <= 0) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int postion, long id) {
				// the list view has a header row, so positions are shifted by one
				final MessageCenter messageCenter = list.get(postion - 1);
				// The detail screen receives the title, the content and the time string that
				// Utils.getcTime formats from the stored time value.
				Intent intent = new Intent(mContext, Activity_MessageDetail.class);
				intent.putExtra("title", messageCenter.msgtitle);
				intent.putExtra("content", messageCenter.msgcontent);
				intent.putExtra("time", Utils.getcTime(Long.valueOf(messageCenter.time)));
				startActivity(intent);
				// Only the first open of an unread entry changes anything. Setting readed to 1 in
				// memory stops a later click from counting the entry again and makes the adapter
				// redraw the row as read.
				if (messageCenter.readed == 0) {
					DB.UpdateMessageCenter(messageCenter);
					messageCenter.readed = 1;
					adapter.notifyDataSetChanged();
					// The broadcast carries the action "updatemsgcenternum", so receivers of
					// "com.example.corn" can refresh their own unread count.
					Intent intent1 = new Intent();
					intent1.setAction("com.example.corn");
					intent1.putExtra("action", "updatemsgcenternum");
					mContext.sendBroadcast(intent1);
					// msgtype 1 updates the first tab and any other value updates the second.
					// Remove-then-add at the same index replaces only that title, so a count of 3
					// becomes 2, and setCurrentItem keeps the tab the click came from.
					if (messageCenter.msgtype == 1) {
						numtongzhi = numtongzhi - 1;
						titles.remove(0);
						titles.add(0, "通知(" + numtongzhi + ")");
						indicator.setTabItemTitles(titles);
						indicator.setCurrentItem(0);
					} else {
						numxiaoxi = numxiaoxi - 1;
						titles.remove(1);
						titles.add(1, "消息(" + numxiaoxi + ")");
						indicator.setTabItemTitles(titles);
						indicator.setCurrentItem(1);
					}

				}
			}
		});
	}

	/**
	 * Row adapter whose getItem returns the position rather than the entry, so callers read
	 * entries from the list directly, as the click handler does.
	 */
	class CusAdapter extends BaseAdapter {
		List<MessageCenter> list1;

		CusAdapter(List<MessageCenter> list) {
			list1 = list;
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int postion) {
			return postion;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View view, ViewGroup arg2) {
			// A new row is inflated on every call and convertView is never reused, so unread rows
			// keep the layout's default marker and text color without being reset.
			View v = LayoutInflater.from(mContext).inflate(R.layout.activity_msgcenter, null);
			TextView tv_msg = (TextView) v.findViewById(R.id.tvmsg);
			TextView tv_time = (TextView) v.findViewById(R.id.tvtime);
			ImageView iv_new = (ImageView) v.findViewById(R.id.iv_new);
			ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);

			MessageCenter messageCenter = list1.get(postion);
			tv_msg.setText(messageCenter.msgcontent);
			tv_time.setText(Utils.getcTime(Long.valueOf(messageCenter.time)));

			if (messageCenter.readed != 0) {
				iv_new.setVisibility(View.GONE);
				tv_msg.setTextColor(mContext.getResources().getColor(R.color.lightgray));
			}
			// msgcategory values 0 to 4 each pick an icon; any other value falls back to the order
			// icon.
			if (messageCenter.msgcategory == 0) {
				iv_logo.setImageResource(R.drawable.news_notice_icon_system);
			} else if (messageCenter.msgcategory == 1) {
				iv_logo.setImageResource(R.drawable.news_icon_reward);
			} else if (messageCenter.msgcategory == 2) {
				iv_logo.setImageResource(R.drawable.news_icon_mall);
			} else if (messageCenter.msgcategory == 3) {
				iv_logo.setImageResource(R.drawable.news_notice_icon_tip);
			} else if (messageCenter.msgcategory == 4) {
				iv_logo.setImageResource(R.drawable.news_icon_article);
			} else {
				iv_logo.setImageResource(R.drawable.news_notice_icon_order);
			}
			return v;
		}
	}

	/**
	 * Asks in a dialog whether to clear all stored messages; cancel only closes the dialog.
	 */
	private void exitAccoutn() {
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exitaccount, null);
		TextView tv_dialog = (TextView) view.findViewById(R.id.content);
		tv_dialog.setText("清空所有通知和消息内容?");
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setText("清空");
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		dialog.setContentView(view);
		dialog.show();
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are hidden and the empty images shown instead; the adapters still
				// hold their old entries, which are simply no longer visible.
				listview1.setVisibility(View.GONE);
				fl_empty1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				fl_empty2.setVisibility(View.VISIBLE);
				Utils.ShowToast(mContext, "已清空");
				// The clear button is hidden because nothing is left to clear.
				right_text.setVisibility(View.GONE);
				// Clears the stored messages and sends the same broadcast as a single read does.
				DB.clearaliy(mContext);
				Intent intent = new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "updatemsgcenternum");
				mContext.sendBroadcast(intent);
				// Both counts drop to 0 and titles is rebuilt from scratch, so each tab shows zero
				// and the indicator returns to the first tab.
				numxiaoxi = 0;
				numtongzhi = 0;
				titles.clear();
				titles.add("通知(" + numtongzhi + ")");
				titles.add("消息(" + numxiaoxi + ")");
				indicator.setTabItemTitles(titles);
				indicator.setCurrentItem(0);
				dialog.dismiss();
			}
		});
	}
}

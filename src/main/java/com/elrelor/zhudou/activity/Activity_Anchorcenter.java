/*
 * Shows an author's content in two swipeable pages, each holding an XListView with its own
 * spinner, empty view and offline retry image. The first list merges stories from the local
 * ZhuDouDB with remote list types 0 and 2. The second list shows remote type 1, which is requested
 * only after author data arrives. Every RequestService result comes back through handler, keyed by
 * msg.what, which stores the parsed page in parse1, parse2 or parse3. The onLoadMore callbacks
 * read those same fields to choose the next page. Tapping a row in the first list either opens a
 * popup (delete, edit, listen) or starts playback through shiting, which rewrites the shared
 * Constant.musiclist and MusicService.current.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthorcenterAdapter;
import com.elrelor.zhudou.adapter.AuthorstorymoreAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseAuthorcenterlist;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the back button and for both retry images, which share one id, so onClick
 * switches on view id.
 */
public class Activity_Anchorcenter extends Activity implements
		View.OnClickListener {
	private Context								mContext				= null;

	private TextView							textView1, textView2;

	private ImageView							imageView;

	/**
	 * Tab label width in pixels, read lazily on the first page change because a view reports width
	 * 0 before layout; it is the unit for cursor offsets.
	 */
	private int									textViewW				= 0;

	/**
	 * Page the cursor image currently sits under; it is the start point of the next slide
	 * animation.
	 */
	private int									currIndex				= 0;

	private ViewPager							mViewPager;

	private List<View>							listViews;

	private View								view1, view2;

	private XListView							listview1, listview2;

	/**
	 * Last parsed page for list types 1, 0 and 2 respectively; each stays null until its first
	 * response and drives paging in onLoadMore and the end-of-list checks in handler.
	 */
	private ParseAuthorcenterlist 				parse1, parse2, parse3;

	// 发布的数据
	public AuthorstorymoreAdapter				adapter_fabu;


	/**
	 * Backing list of adapter_fabu; it is created once and mutated in place, so the adapter sees
	 * changes after notifyDataSetChanged.
	 */
	private ArrayList<ZDStruct.ParentCCStruct>					mList_fabu;

	// 审核中的数据
	private AuthorcenterAdapter					adapter_shenhe;

	/**
	 * Replaced on every onResume: local DB stories come first, then type 0 and type 2 pages are
	 * appended in whatever order their responses arrive.
	 */
	private ArrayList<ZDStruct.ParentCCStruct>					mlist_shenhe;

	private ImageView							progressBar1, progressBar2;

	// 空页面
	private FrameLayout							fl_empty1, fl_empty2;

	// 无网络时显示
	private ImageView							iv_net1, iv_net2;

	// 作者的信息
	private ZDStruct.Auhor 						auhor;

	/**
	 * Row position minus one; the click handler treats position 0 as a non-data row, so tapping
	 * the first story gives index 0.
	 */
	private int 								index;

	private LinearLayout						linearLayout1;

	// 为编辑添加返回接收标示
	private int									requestCodes			= 123;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else runs, since every helper and request below uses mContext.
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_anchorcenter);
		initUi();

	}

	private void initUi() {
		TextView title = (TextView) findViewById(R.id.center_title_text);
		title.setText("内容管理");
		
		ImageView backImage = (ImageView) findViewById(R.id.left_back_btn);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		// Order matters: initControl finds mViewPager, and initViewPager then sets its adapter and
		// fills the list views. The author request answers with msg.what 500.
		initControl();
		initViewPager();
		InitTextView();
		RequestService.auhorData(mContext,handler);
		//友盟统计
		HashMap<String,String> map = new HashMap<String,String>();
		MobclickAgent.onEvent(mContext, "Activity_Anchorcenter", map);
	}

	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
	}

	private void initControl() {
		imageView = (ImageView) findViewById(R.id.cursor);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		// With only two pages, a limit of 2 keeps both pages attached, so neither list is
		// destroyed when the user swipes away.
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Both pages come from the same layout and so share ids; every later lookup goes through
		// view1 or view2 rather than the activity.
		view1 = mInflater.inflate(R.layout.fragment_discovery_xlistview, null);
		view2 = mInflater.inflate(R.layout.fragment_discovery_xlistview, null);

		listViews.add(view1);
		listViews.add(view2);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(pagerAdapter);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initList();
	}

	private void initList() {
		fl_empty1 = (FrameLayout) view1.findViewById(R.id.fl_empty);
		fl_empty2 = (FrameLayout) view2.findViewById(R.id.fl_empty);
		// 没网络时候显示
		iv_net1 = (ImageView) view1.findViewById(R.id.iv_net);
		iv_net2 = (ImageView) view2.findViewById(R.id.iv_net);

		iv_net1.setOnClickListener(this);
		iv_net2.setOnClickListener(this);

		progressBar1 = (ImageView) view1.findViewById(R.id.progressBar);
		progressBar2 = (ImageView) view2.findViewById(R.id.progressBar);
		// The spinners stay visible until handler receives a list result for that page, or until
		// the offline branch below hides them.
		Utils.showDialog(mContext, progressBar1);
		Utils.showDialog(mContext, progressBar2);

		listview1 = (XListView) view1
				.findViewById(R.id.material_freemusic_listview);
		listview2 = (XListView) view2
				.findViewById(R.id.material_freemusic_listview);

		mList_fabu = new ArrayList<ZDStruct.ParentCCStruct>();
		// Only the second list gets its adapter here; the first list's adapter is rebuilt in
		// onResume together with its data.
		adapter_fabu = new AuthorstorymoreAdapter(mContext, mList_fabu);
		listview2.setAdapter(adapter_fabu);
		
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				index = position - 1;
				ZDStruct.ParentCCStruct story = mlist_shenhe.get(index);
				// Chooses by story state: 2 opens the popup without an edit button and with a
				// server delete; 0 plays at once; 1 does nothing; any other value, for example 3,
				// opens the popup with edit and local delete.
				if(story.state==2){
					showpop(1, story);
				}else if(story.state==0){
					shiting(story);
				}else if(story.state!=0&&story.state!=1){
					showpop(2,story);
				}
			}
		});

		loadmore();

		// 无网络时显示网络提示
		if (!Utils.isNetworkAvailable(mContext)) {
			iv_net1.setVisibility(View.VISIBLE);
			iv_net2.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext, progressBar1);
			Utils.dismissDialog(mContext, progressBar2);
		}

	}
	
	/**
	 * Pull-to-refresh is turned off and only load-more is used. Once a list has no further pages,
	 * setPullLoadEnable(false, true) is called.
	 */
	private void loadmore(){
		listview1.setPullRefreshEnable(false);
		listview2.setPullRefreshEnable(false);
		listview1.setPullLoadEnable(true, false);
		listview2.setPullLoadEnable(true, false);
		listview1.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onPullRefreshTime() {

			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// Types 0 and 2 share one list, so they page together. Until both first pages
					// have arrived, page 1 of each type still missing is requested again.
					if(parse2==null||parse3==null){
						if (parse2 == null) {
							RequestService.authorlist(mContext, handler, 0, 1, null);
						}
						if (parse3 == null) {
							RequestService.authorlist(mContext, handler, 2, 1, null);
						}
					}else {
						// Both types advance together whenever either still has pages. For
						// example, type 0 at page 2 (not last) and type 2 at page 1 (last)
						// requests type 0 page 3 and type 2 page 2.
						if ((!parse2.lastPage && parse2.pageNumber > 0) || (!parse3.lastPage && parse3.pageNumber > 0)) {
							RequestService.authorlist(mContext, handler, 0, parse2.pageNumber + 1, null);
							RequestService.authorlist(mContext, handler, 2, parse3.pageNumber + 1, null);
						} else {
							listview1.setPullLoadEnable(false, true);
						}
					}
				} else {
					Utils.ShowToast(mContext, "无可用网络");
					// stopLoadMore resets the footer, because no response will arrive to reset it.
					listview1.stopLoadMore();
				}
			}
		});

		listview2.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onPullRefreshTime() {

			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// If the first type 1 page has not arrived, page 1 is asked for again. The
					// auhor passed here is still null if the 500 response has not arrived yet.
					if (parse1 == null) {
						RequestService.authorlist(mContext, handler, 1, 1, auhor);
					} else {

						if (!parse1.lastPage && parse1.pageNumber > 0) {
							RequestService.authorlist(mContext, handler, 1, parse1.pageNumber + 1, auhor);
						} else {
							listview2.setPullLoadEnable(false, true);
						}
					}
				} else {
					Utils.ShowToast(mContext, "无可用网络");
					listview2.stopLoadMore();
				}

			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list and adapter are rebuilt from the database on each resume, and page 1 of types 0
		// and 2 is requested again; parse2 and parse3 keep their old values until those responses
		// replace them.
		mlist_shenhe =new ArrayList<ZDStruct.ParentCCStruct>();
		ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
		mlist_shenhe.addAll(zhuDouDB.GetStorylist(mContext));
		adapter_shenhe = new AuthorcenterAdapter(mContext, mlist_shenhe);
		listview1.setAdapter(adapter_shenhe);
		RequestService.authorlist(mContext, handler, 0, 1, null);
		RequestService.authorlist(mContext, handler, 2, 1, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 更新数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A Handler built with no Looper binds to the thread that creates the activity, so
			// these cases run on the UI thread and may touch views.
			switch (msg.what) {
			// Author data arriving is taken as proof the network works, so the retry images are
			// hidden. It also starts the type 1 list, which needs the author.
			case 500://获取作者信息成功
				iv_net1.setVisibility(View.GONE);
				iv_net2.setVisibility(View.GONE);
				auhor = (ZDStruct.Auhor)msg.obj;
				RequestService.authorlist(mContext, handler, 1, 1, auhor);
				break;
			// Only the first list's load-more is turned off for this code.
			case 600:
				listview1.setPullLoadEnable(false, true);
				break;
			case 100:
				//发布的成功
				Utils.dismissDialog(mContext, progressBar2);
				parse1 = (ParseAuthorcenterlist) msg.obj;
				// A first page replaces the list instead of appending to it, so a page 1 that is
				// fetched again does not duplicate rows.
				if (parse1.firstPage) {//刷新
					mList_fabu.clear();
				}
				mList_fabu.addAll(parse1.list);
				adapter_fabu.notifyDataSetChanged();
				// 判断分页数据是是否有下一页
				if (parse1 == null || parse1.lastPage) {// 是否是最后一页
					listview2.setPullLoadEnable(false, true);
				}
				// An empty result also disables load-more, so the footer cannot keep asking for
				// pages.
				if (mList_fabu.size() > 0) {
					listview2.setVisibility(View.VISIBLE);
				} else {
					listview2.setPullLoadEnable(false, true);
					fl_empty2.setVisibility(View.VISIBLE);
				}
				listview2.stopRefresh();
				listview2.stopLoadMore();
				break;
			case 200://已审核
				Utils.dismissDialog(mContext, progressBar1);
				parse2 = (ParseAuthorcenterlist) msg.obj;
				// Pages are appended without a first-page clear; the list is reset only in
				// onResume.
				mlist_shenhe.addAll(parse2.list);
				adapter_shenhe.notifyDataSetChanged();
				// Load-more ends only when both types have reported their last page. If this
				// arrives with lastPage true while parse3 is still null, loading stays enabled.
				if ((parse2 == null || parse2.lastPage) && parse3 != null && parse3.lastPage) {// 是否是最后一页
					listview1.setPullLoadEnable(false, true);
				}
				if (mlist_shenhe.size() > 0) {
					fl_empty1.setVisibility(View.GONE);
					listview1.setVisibility(View.VISIBLE);
				} else {
					listview1.setPullLoadEnable(false, true);
					fl_empty1.setVisibility(View.VISIBLE);
				}

				listview1.stopLoadMore();
				break;
			case 300://审核中
				Utils.dismissDialog(mContext, progressBar1);
				parse3 = (ParseAuthorcenterlist) msg.obj;
				mlist_shenhe.addAll(parse3.list);
				adapter_shenhe.notifyDataSetChanged();
				// Mirror of the type 0 check: the other type must also have a non-null, last page.
				if ((parse3 == null || parse3.lastPage) && parse2 != null && parse2.lastPage) {// 是否是最后一页
					listview1.setPullLoadEnable(false, true);
				}
				if (mlist_shenhe.size() > 0) {
					fl_empty1.setVisibility(View.GONE);
					listview1.setVisibility(View.VISIBLE);
				} else {
					listview1.setPullLoadEnable(false, true);
					fl_empty1.setVisibility(View.VISIBLE);
				}

				listview1.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			this.finish();
			break;
		// Both pages' retry images share this id. A retry shows both spinners and asks again for
		// the author data and for page 1 of types 0 and 2.
		case R.id.iv_net:
			if (Utils.isNetworkAvailable(mContext)) {
				Utils.showDialog(mContext, progressBar1);
				Utils.showDialog(mContext, progressBar2);
				iv_net1.setVisibility(View.GONE);
				iv_net2.setVisibility(View.GONE);
				RequestService.auhorData(mContext, handler);
				RequestService.authorlist(mContext, handler, 0, 1, null);
				RequestService.authorlist(mContext, handler, 2, 1, null);
			} else {
				Utils.ShowToast(mContext, "没有可用网络！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Serves a fixed list of views: instantiateItem attaches the stored view and returns it as its
	 * own key, so isViewFromObject needs only an identity check.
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
			return view == object;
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

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The width is read once the tab has been laid out; if it is still 0, the animation
			// below moves by 0 pixels.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}
			// The animation slides horizontally from the old page's slot to the new one. With a
			// 360 px tab, going from page 0 to page 1 moves from 0 to 360 px; setFillAfter keeps
			// the cursor at the end point.
			Animation animation = new TranslateAnimation(textViewW * currIndex,
					textViewW * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);

			setTextTitleSelectedColor(position);

			// Makes the cursor as wide as one tab, so its offsets line up with the labels.
			setImageViewWidth(textViewW);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * This index shadows the activity's index field and holds the page this tab selects.
		 */
		private int	index	= 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	private void setTextTitleSelectedColor(int position) {
		// The count of attached pager pages is used to index the tab labels in linearLayout1, so
		// the loop depends on both counts matching.
		int count = mViewPager.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView childView = (TextView) linearLayout1.getChildAt(i);
			if (position == i) {
				childView.setTextColor(getResources().getColor(R.color.base_green));
			} else {
				childView.setTextColor(R.drawable.abc_cab_background_top_mtrl_alpha);
			}
		}
	}

	private void setImageViewWidth(int w) {
		// The layout params are replaced only when the width differs, which avoids a relayout on
		// every page change.
		if (w != imageView.getWidth()) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			linearParams.width = w;
			imageView.setLayoutParams(linearParams);
		}
	}

	/**
	 * 点击列表弹出的对话框
	 * 
	 */
	private void showpop(int flag, final ZDStruct.ParentCCStruct story) {

		// flag 1 hides the edit button and its divider, and its delete removes the story from the
		// list and asks the server to delete it. Any other flag deletes the local record and file
		// and offers edit. Every variant shows the listen button.
		View popview = LayoutInflater.from(mContext).inflate(R.layout.book_pop, null,true);
		final PopupWindow pw = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(popview);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new ColorDrawable());

		View parent = LayoutInflater.from(mContext).inflate(R.layout.book_pop, null);
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pw.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.showAsDropDown(popview);
		// 设置pop显示和消失的动画效果
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();

		Button edite = (Button) popview.findViewById(R.id.btn_play);
		edite.setText("提交审核");
		Button delete = (Button) popview.findViewById(R.id.btn_delete);
		Button cancel = (Button) popview.findViewById(R.id.cancel);
		Button btn_shiting = (Button)popview.findViewById(R.id.btn_shiting);
		btn_shiting.setVisibility(View.VISIBLE);
		popview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		if (flag == 1) {
			edite.setVisibility(View.GONE);
			popview.findViewById(R.id.line).setVisibility(View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mlist_shenhe.remove(story);
					adapter_shenhe.notifyDataSetChanged();
					RequestService.deletestory(mContext, story.materialId);
					pw.dismiss();
					// Playback is stopped only if a player exists and is playing, the current
					// index is inside musiclist, and that entry's id matches the deleted story;
					// the bounds check keeps get from throwing.
					if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying() && MusicService.current < Constant.musiclist.size() && Constant.musiclist.get(MusicService.current).materialid == story.materialId) {
						Intent intent_stop_archor = new Intent();
						intent_stop_archor.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
						intent_stop_archor.putExtra("position", MusicService.current);
						intent_stop_archor.putExtra("control", 292);
						mContext.sendBroadcast(intent_stop_archor);
					}
				}
			});
		} else {
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Local delete: the database row is removed, then the audio file named after
					// the materialId with .mp3 under the SD path and Constant.ZHUDOU_POL_TALLEL.
					new ZhuDouDB(mContext).clearStory(mContext, story.materialId);
					Utils.deleteFileFromSDcard(FileUtils.getSDPATH()
							+ Constant.ZHUDOU_POL_TALLEL + story.materialId + ".mp3");
					mlist_shenhe.remove(story);
					adapter_shenhe.notifyDataSetChanged();
					pw.dismiss();
					if (MusicService.mediaPlayer != null&&MusicService.mediaPlayer.isPlaying()&& MusicService.current < Constant.musiclist.size() && Constant.musiclist.get(MusicService.current).materialid == story.materialId) {
						Intent intent_stop_archor = new Intent();
						intent_stop_archor.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
						intent_stop_archor.putExtra("position", MusicService.current);
						intent_stop_archor.putExtra("control", 292);
						mContext.sendBroadcast(intent_stop_archor);
					}
				}
			});
			edite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_edit = new Intent(mContext, Activity_SaveTaletling.class);
					// The materialId is sent as a string, through concatenation with an empty
					// string.
					intent_edit.putExtra("musicname", "" + story.materialId);
					intent_edit.putExtra("musiclengths", story.mLength);
					intent_edit.putExtra("media_pic", story.media_pic);
					intent_edit.putExtra("media_info", story.intro);
					intent_edit.putExtra("title",story.title);
					startActivityForResult(intent_edit, requestCodes);
					pw.dismiss();
				}
			});

		}
		btn_shiting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shiting(story);
				pw.dismiss();
			}
		});

	}
	
	/**
	 * Plays one story. It builds a DownloadStruct from the story's fields, makes it the only entry
	 * of the shared playlist at index 0, broadcasts the play control to the music service and
	 * opens the player screen.
	 */
	private void shiting(ZDStruct.ParentCCStruct data) {
		ZDStruct.DownloadStruct downloadStruct = new ZDStruct.DownloadStruct();
		downloadStruct.materialid = data.materialId;
		downloadStruct.name = data.title;
		downloadStruct.flag = data.materialType;
		downloadStruct.mLength = data.mLength;
		downloadStruct.picUrl = data.media_pic;
		downloadStruct.mSize = data.mSize;
		downloadStruct.boxid = data.goodId;
		downloadStruct.boxname = data.goodName;
		downloadStruct.tv_tag = data.tag;
		downloadStruct.code = data.code;
		downloadStruct.catalog = Constant.GUSHISHITING;
		downloadStruct.filepath = data.filePath;
		// The shared static playlist is cleared, so whatever was queued before is dropped. The
		// delete handlers read this same list to decide whether to stop playback.
		Constant.musiclist.clear();
		Constant.musiclist.add(downloadStruct);
		MusicService.current = 0;
		Intent mintent = new Intent();
		mintent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		mintent.putExtra("control", 512);
		mintent.putExtra("position", MusicService.current);
		mContext.sendBroadcast(mintent);
		Utils.intent2Class(mContext, MusicPlayActivity.class);
	}
}

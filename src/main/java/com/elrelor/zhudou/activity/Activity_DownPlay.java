/*
 * Shows the app's downloaded items in up to ten category pages of a ViewPager and lets the user
 * select and delete them. onCreate wires the title bar and a broadcast receiver, then
 * initViewPager inflates one page view per category. initList loads each category's list from
 * ZhuDouDB through getlist, binds an adapter to each list, and calls checknull, which builds the
 * pages and tabs from only the non-empty categories and then runs initView and showpop. The edit
 * button switches isEditer on all ten adapters, and the delete button asks for confirmation before
 * removing checked items from storage, the database and the shared play queue. Every reload runs
 * the same cleardata, getlist, notifydata, checknull sequence, whether it comes from a deletion or
 * from a broadcast.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.DownExpandableAdapter;
import com.elrelor.zhudou.adapter.MyDownloadAdapter_music;
import com.elrelor.zhudou.adapter.MyDownloadAdapter_vedio;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ReadingResult;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.MyGridView;
import com.elrelor.zhudou.views.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class Activity_DownPlay extends Activity implements OnClickListener {
	private Context mContext;
	private ViewPager mViewPager;
	private Button btn_delete;
	/**
	 * Lists filled by getlist. The vList and mList fields hold the DownloadStruct rows of one
	 * category each, while the yList fields hold ReadingResult groups built by getylist.
	 */
	private ArrayList<DownloadStruct> vList1; // 看看
	private ArrayList<DownloadStruct> vList2; // VIP精品
	private ArrayList<DownloadStruct> vList3; // 竹兜说育儿
	private ArrayList<ReadingResult> yList4; // 悦读系列
	private ArrayList<DownloadStruct> mList5;// 家庭延伸
	private ArrayList<ReadingResult> yList6; // 早教动画
	private ArrayList<DownloadStruct> mList7; // 故事
	private ArrayList<DownloadStruct> mList8; // 儿歌
	private ArrayList<ReadingResult> yList9; // 慧心父母课堂
	private ArrayList<DownloadStruct> vList10; // 收藏
	/**
	 * Page views inflated once in initViewPager; checknull chooses which of them enter listViews.
	 */
	private View view1,view2,view3,view4,view5,view6,view7,view8,view9,view10;
	/**
	 * Each adapter is handed its list object once in initList, and later reloads clear and refill
	 * those same objects rather than replacing them.
	 */
	private MyDownloadAdapter_vedio gridadapter1,gridadapter2,gridadapter3,gridadapter10;
	private DownExpandableAdapter expandadapter4,expandadapter6,expandadapter9;
	private MyDownloadAdapter_music listadapter5,listadapter7,listadapter8;
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * True while edit mode is on. The delete button is visible only then, and every adapter
	 * receives this value through isediter.
	 */
	public boolean isEditer;
	private AnimationDrawable animationDrawable;
	private MyPagerAdapter adapter;
	private ImageView right_text,iv_music;
	private TextView center_title_text;
	private LinearLayout fl_empty,ll_title;
	private PopupWindow pw;
	private ZhuDouDB DB;
	private ViewPagerIndicator indicator;
	/**
	 * Built side by side in checknull, so title index i names page i of listViews; the indicator
	 * tabs and the popup grid both read title.
	 */
	private List<String> title;
	private List<View> listViews;
	/**
	 * Tab labels by category position, matching lists 1 to 10 in order; checknull uses
	 * checktitle[k-1] for list k.
	 */
	private String[] checktitle = { "首页", "VIP精品", "竹兜说育儿", "悦读系列", "家庭延伸",
			"早教套装", "故事", "儿歌", "慧心父母","收藏" };
	/**
	 * Page layouts: index 0 for the grid categories, 1 for the plain list categories, 2 for the
	 * expandable categories.
	 */
	private int[] view = {R.layout.activitydownplay_vedio,R.layout.activitydownplay_music,R.layout.activitydownplay_vediomusic };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.more_my_download);
		mContext = this;
		View vtitle =findViewById(R.id.download_title);
		center_title_text = (TextView) vtitle.findViewById(R.id.center_title_text);
		center_title_text.setText("我的下载");
		iv_music = (ImageView) findViewById(R.id.iv_music);
		iv_music.setImageResource(R.drawable.music_live_green);
		// The cast lets the animation be started here and started or stopped later by the
		// receiver; it requires music_live_green to resolve to an AnimationDrawable.
		animationDrawable = (AnimationDrawable) iv_music.getDrawable();
		iv_music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.intent2Class(mContext, MusicPlayActivity.class);
			}
		});
		right_text = (ImageView)vtitle.findViewById(R.id.iv_musicplay);
		right_text.setOnClickListener(this);
		findViewById(R.id.left_back_btn).setOnClickListener(this);
		// Opens the category popup built by showpop, anchored below the title text.
		findViewById(R.id.iv_arrow).setOnClickListener(new OnClickListener() {//显示下拉的popupwindow
			@Override
			public void onClick(View v) {
				pw.showAsDropDown(center_title_text);
			}
		});
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		fl_empty=(LinearLayout) findViewById(R.id.fl_empty);
		ll_title=(LinearLayout) findViewById(R.id.ll_vp);
		DB = ZhuDouDB.getInstance(mContext);
		indicator = (ViewPagerIndicator)findViewById( R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		// Listens for broadcasts with this action. The receiver reads the action extra to pick a
		// reload, a page rebuild, an adapter refresh or an animation change, and showdeleteDialog
		// sends on the same action.
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.corn");
		Utils.registerAppReceiver(mContext, broadcastReceiver, filter);
		// Starts the icon animation only if the shared player is already playing when the screen
		// opens; later changes arrive through the receiver.
		if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
			animationDrawable.start();
			iv_music.setVisibility(View.VISIBLE);
		}
		// Runs last because it loads data, and checknull toggles fl_empty, ll_title, right_text
		// and the pager, which are all assigned above.
		initViewPager();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver set up in onCreate so broadcasts no longer reach this destroyed
		// screen.
		mContext.unregisterReceiver(broadcastReceiver);
	}	
	public void initViewPager(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Each category gets its own inflated instance even where layouts repeat, because one View
		// can have only one parent. Categories 1, 2, 3 and 10 use the grid layout, 5, 7 and 8 the
		// list layout, and 4, 6 and 9 the expandable layout.
		view1 =inflater.inflate(view[0], null);
		view2 =inflater.inflate(view[0], null);
		view3  =inflater.inflate(view[0], null);
		view4 =inflater.inflate(view[2], null);
		view5 =inflater.inflate(view[1], null);
		view6 =inflater.inflate(view[2], null);
		view7 =inflater.inflate(view[1], null);
		view8 =inflater.inflate(view[1], null);
		view9 =inflater.inflate(view[2], null);
		view10 =inflater.inflate(view[0], null);
		// initList looks up widgets inside these views, so it must run after all ten are inflated.
		initList();
	 }
	private void initList() {
		GridView gridview1 = (GridView) view1.findViewById(R.id.my_gridview);
		GridView gridview2 = (GridView) view2.findViewById(R.id.my_gridview);
		GridView gridview3 = (GridView) view3.findViewById(R.id.my_gridview);
		ExpandableListView xlv4=(ExpandableListView) view4.findViewById(R.id.xlv_vedio);
		// The list layout reuses the id my_gridview, and this cast requires that id to name a
		// ListView in activitydownplay_music.
		ListView listview5=(ListView) view5.findViewById(R.id.my_gridview);
		ExpandableListView xlv6=(ExpandableListView) view6.findViewById(R.id.xlv_vedio);
		ListView listview7=(ListView) view7.findViewById(R.id.my_gridview);
		ListView listview8=(ListView) view8.findViewById(R.id.my_gridview);
		ExpandableListView xlv9=(ExpandableListView) view9.findViewById(R.id.xlv_vedio);
		GridView gridview10 = (GridView) view10.findViewById(R.id.my_gridview);
		// Removes the default expand arrow from the three expandable lists.
		xlv4.setGroupIndicator(null);
		xlv6.setGroupIndicator(null);
		xlv9.setGroupIndicator(null);
		// initlist must come first because getlist appends into the lists it creates. Both must
		// finish before showchild counts the groups.
		initlist();// 初始化数据
		getlist(); // 设置数据
		gridadapter1=new MyDownloadAdapter_vedio(mContext, vList1, Constant.KANKAN);
		gridadapter2=new MyDownloadAdapter_vedio(mContext, vList2, Constant.VIPJINGPIN);
		gridadapter3=new MyDownloadAdapter_vedio(mContext, vList3, Constant.ZHUDOUSHUOYUER);
		expandadapter4=new DownExpandableAdapter(mContext, yList4, Constant.YUEDUXILIE);
		listadapter5=new MyDownloadAdapter_music(mContext, mList5);
		expandadapter6=new DownExpandableAdapter(mContext, yList6, Constant.ZAOJIAODONGHUA);
		listadapter7=new MyDownloadAdapter_music(mContext, mList7);
		listadapter8=new MyDownloadAdapter_music(mContext, mList8);
		expandadapter9=new DownExpandableAdapter(mContext, yList9, Constant.HUIXINFUMUEKETANG);
		gridadapter10=new MyDownloadAdapter_vedio(mContext, vList10, Constant.SHOUCANG);
		gridview1.setAdapter(gridadapter1);
		gridview2.setAdapter(gridadapter2);
		gridview3.setAdapter(gridadapter3);
		xlv4.setAdapter(expandadapter4);
		listview5.setAdapter(listadapter5);
		xlv6.setAdapter(expandadapter6);
		listview7.setAdapter(listadapter7);
		listview8.setAdapter(listadapter8);
		xlv9.setAdapter(expandadapter9);
		gridview10.setAdapter(gridadapter10);
		// Expands every group present now, so the items show without tapping.
		showchild(xlv4, expandadapter4);
		showchild(xlv6, expandadapter6);
		showchild(xlv9, expandadapter9);
		// Builds pages and tabs only from the categories that now have items.
		checknull();
	}
	private void showchild(ExpandableListView epv,DownExpandableAdapter expandAdapter){
		for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
			epv.expandGroup(i);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// Sums the ten checknum values. A sum of zero or less means nothing is selected, so a
			// toast replaces the dialog.
			if((gridadapter1.checknum+gridadapter2.checknum+gridadapter3.checknum+expandadapter4.checknum
			+listadapter5.checknum+expandadapter6.checknum+listadapter7.checknum+listadapter8.checknum
			+expandadapter9.checknum+gridadapter10.checknum)<=0){
				Utils.ShowToast(mContext, "请选择删除项！");
			}else{
				showdeleteDialog();
			}
			break;
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.iv_musicplay:
			// Leaving edit mode: if anything was selected, the lists are reloaded from the
			// database and the adapters refreshed, which drops the selection along with the data.
			if(isEditer){
				isEditer=false;
				btn_delete.setVisibility(View.GONE);
				right_text.setImageResource(R.drawable.down_edited);
				if((gridadapter1.checknum+gridadapter2.checknum+gridadapter3.checknum+expandadapter4.checknum
				+listadapter5.checknum+expandadapter6.checknum+listadapter7.checknum+listadapter8.checknum
				+expandadapter9.checknum+gridadapter10.checknum)>0){
					cleardata();
					getlist();
					notifydata();
				}
			}else{
				// Entering edit mode zeroes every checknum when any was nonzero, so the selection
				// count starts from 0.
				isEditer=true;
				btn_delete.setVisibility(View.VISIBLE);
				right_text.setImageResource(R.drawable.down_edit);
				if((gridadapter1.checknum+gridadapter2.checknum+gridadapter3.checknum+expandadapter4.checknum
				+listadapter5.checknum+expandadapter6.checknum+listadapter7.checknum+listadapter8.checknum
				+expandadapter9.checknum+gridadapter10.checknum)>0){
					gridadapter1.checknum=0;
					gridadapter2.checknum=0;
					gridadapter3.checknum=0;
					expandadapter4.checknum=0;
					listadapter5.checknum=0;
					expandadapter6.checknum=0;
					listadapter7.checknum=0;
					listadapter8.checknum=0;
					expandadapter9.checknum=0;
					gridadapter10.checknum=0;
				}
			}
			// In both branches all ten adapters receive the new mode.
			gridadapter1.isediter(isEditer);
			gridadapter2.isediter(isEditer);
			gridadapter3.isediter(isEditer);
			expandadapter4.isediter(isEditer);
			listadapter5.isediter(isEditer);
			expandadapter6.isediter(isEditer);
			listadapter7.isediter(isEditer);
			listadapter8.isediter(isEditer);
			expandadapter9.isediter(isEditer);
			gridadapter10.isediter(isEditer);
			break;
		default:
			break;
		}
	}
	public void showdeleteDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder((Activity)mContext);
		builder.setMessage("将要删除多项已经下载的资源");
		builder.setTitle("提示");
		// On confirmation, checked items are deleted from every category, including the nested
		// groups of lists 4, 6 and 9, and then everything is reloaded.
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除音频或视频
				deleteallVedio(vList1);
				deleteallVedio(vList2);
				deleteallVedio(vList3);
				deletevediomusic(yList4);
				deleteallMusic(mList5);
				deletevediomusic(yList6);
				deleteallMusic(mList7);
				deleteallMusic(mList8);
				deletevediomusic(yList9);
				deleteallVedio(vList10);
				//更新数据
				cleardata();
				// With the lists just cleared, they are refilled from the database and the
				// adapters are notified; checknull then rebuilds the pages without any category
				// the deletion emptied.
				getlist();
				notifydata();
				// Leaves edit mode after deleting and pushes that mode to all adapters through
				// isEditer(), matching the toggle in onClick.
				isEditer=false;
				btn_delete.setVisibility(View.GONE);
				right_text.setImageResource(R.drawable.down_edited);
				checknull();
				isEditer();
				// Sends updateindexview on the shared action. This activity's own receiver also
				// gets it but has no branch for that value.
				Intent intent = new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "updateindexview");
				mContext.sendBroadcast(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	/**
	 * Routes each group by the title getylist gave it. 看看 and 读读 groups go through video deletion,
	 * and 听听 groups go through music deletion, which also adjusts the play queue.
	 */
	private void deletevediomusic(List<ReadingResult> list){
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).title.contains("看看")){
				deleteallVedio(list.get(i).videoList);
			}else if(list.get(i).title.contains("听听")){
				deleteallMusic(list.get(i).videoList);
			}else if(list.get(i).title.contains("读读")){
				deleteallVedio(list.get(i).videoList);
			}
		}
	}
	/**
	 * Walks backwards so that list.remove(i) does not shift items still to be visited. For
	 * example, with checked items at 0, 1 and 2, index 2 is removed first and 0 and 1 stay in
	 * place.
	 */
	private void deleteallVedio(ArrayList<DownloadStruct> list) {
		for (int i = list.size()-1; i >=0; i--) {
			DownloadStruct mDownloadStruct = list.get(i);
			if (mDownloadStruct.ischeck) {
				// A code that is non-null, non-empty and not the text null means the video is
				// deleted through PolyvDownloader. Otherwise a local mp4 file named by materialid
				// is deleted.
				if(mDownloadStruct.code!=null && !mDownloadStruct.code.equals("") && !mDownloadStruct.code.equals("null")){
					PolyvDownloader.deleteVideo(mDownloadStruct.code);
				}else{
					Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + mDownloadStruct.materialid + ".mp4");
				}
				// The database row is cleared in either case before the item leaves the list.
				DB.clearDownload(mContext, mDownloadStruct.materialid);
				list.remove(i);
			}
		}
	}
	private void deleteallMusic(ArrayList<DownloadStruct> list) {
		if (list.size()<=0){
			return;
		}
		// Captures the materialid and catalog of the item at the service's current index before
		// any removal, using item 0 when that index is out of range. Both stay 0 when the queue is
		// empty.
		long oldmaterialid=0;
		int oldtype=0;
		if(Constant.musiclist.size()>0){
			oldmaterialid = Constant.musiclist.get(MusicService.current>=Constant.musiclist.size()?0:MusicService.current).materialid;
			oldtype = Constant.musiclist.get(MusicService.current>=Constant.musiclist.size()?0:MusicService.current).catalog;
		}
		boolean isplayering = false;
		for (int i =list.size()-1; i>=0; i--) {
			DownloadStruct mDownloadStruct = list.get(i);
			if (mDownloadStruct.ischeck) {
				// The suffix follows the stored filepath. Any path containing wav gives .wav, and
				// every other path gives .mp3.
				String suffix=mDownloadStruct.filepath.contains("wav")?".wav":".mp3";
				Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC+ mDownloadStruct.materialid +suffix);
				DB.clearDownload(mContext, mDownloadStruct.materialid);
				list.remove(i);
				Log.e("test",Constant.musiclist.size()+"Constant.musiclist.size()");
				Log.e("test",list.size()+"mList.size()");
				// This branch runs only while something is playing, the service's current index is
				// inside the play queue, and the queue is exactly one longer than this list after
				// the removal, that is, as long as the list was before it.
				if(MusicService.mediaPlayer!=null&&MusicService.mediaPlayer.isPlaying()&&MusicService.current<Constant.musiclist.size()&&Constant.musiclist.size()==list.size()+1){
					// Marks a rebuild for after the loop when the removed item has the same
					// catalog as the item at current.
					if(mDownloadStruct.catalog==Constant.musiclist.get(MusicService.current).catalog){
						isplayering=true;
					}
					// When the removed item is the one captured as playing, it is dropped from the
					// queue and current is reset to 0. The service then gets control 512 with
					// position 0, or control 293 if the queue is now empty.
					if(oldmaterialid==mDownloadStruct.materialid){
						Constant.musiclist.remove(MusicService.current);
						MusicService.current = 0;
						if (Constant.musiclist.size()>0){
							Intent intent = new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 512);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
						}else{
							Intent intent = new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 293);
							mContext.sendBroadcast(intent);
						}
					}
				}
			}
		}
		// Rebuilds the queue from the database rows of the captured catalog. If the old item is
		// found there, current moves to its new index; for example, if it now sits at 2, current
		// becomes 2. If it is not found, current is left unchanged.
		if(isplayering){
			Constant.musiclist.clear();
			Constant.musiclist.addAll(DB.GetDownloadStructType(mContext,oldtype));
			if(Constant.musiclist.size()>0){
				for (int j = 0; j < Constant.musiclist.size(); j++) {
					if(Constant.musiclist.get(j).materialid==oldmaterialid){
						MusicService.current = j;
						break;
					}
				}
			}else if (mList5.size()>0) {
				// With no rows left in that catalog, the queue falls back to the first non-empty
				// of lists 5, 7 and 8, which already reflect removals made in this call, and
				// starts at position 0.
				Constant.musiclist.addAll(mList5);
				MusicService.current = 0;
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control", 512);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
			} else if (mList7.size()>0) {
				Constant.musiclist.addAll(mList7);
				MusicService.current = 0;
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control", 512);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
			} else if (mList8.size()>0) {
				Constant.musiclist.addAll(mList8);
				MusicService.current = 0;
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control", 512);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
			}else{
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control", 293);
				mContext.sendBroadcast(intent);
			}
		}
	}
	/**
	 * When all ten lists are empty, only the empty placeholder shows. Otherwise the placeholder is
	 * hidden and the pages are rebuilt.
	 */
	public void checknull(){
		if (vList1.size() <= 0 && vList2.size() <= 0 && vList3.size() <= 0
				&& yList4.size() <= 0 && mList5.size() <= 0 && yList6.size() <= 0
				&& mList7.size() <= 0&& mList8.size() <= 0 && yList9.size() <= 0
				&& vList10.size() <= 0) {
			fl_empty.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			ll_title.setVisibility(View.GONE);
			right_text.setVisibility(View.GONE);
		}else{
			fl_empty.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			ll_title.setVisibility(View.VISIBLE);
			right_text.setVisibility(View.VISIBLE);
			// Fresh lists each call, filled in category order, so categories emptied since the
			// last call drop out; initView then builds a new pager adapter over them.
			title=new ArrayList<String>();
			listViews=new ArrayList<View>();
			if(vList1.size()>0){
				title.add(checktitle[0]);
				listViews.add(view1);
			}
			if(vList2.size()>0){
				title.add(checktitle[1]);
				listViews.add(view2);
			}
			if(vList3.size()>0){
				title.add(checktitle[2]);
				listViews.add(view3);
			}
			if(yList4.size()>0){
				title.add(checktitle[3]);
				listViews.add(view4);
			}
			if(mList5.size()>0){
				title.add(checktitle[4]);
				listViews.add(view5);
			}
			if(yList6.size()>0){
				title.add(checktitle[5]);
				listViews.add(view6);
			}
			if(mList7.size()>0){
				title.add(checktitle[6]);
				listViews.add(view7);
			}
			if(mList8.size()>0){
				title.add(checktitle[7]);
				listViews.add(view8);
			}
			if(yList9.size()>0){
				title.add(checktitle[8]);
				listViews.add(view9);
			}
			if(vList10.size()>0){
				title.add(checktitle[9]);
				listViews.add(view10);
			}
			initView();
		}
	}
	/**
	 * Keeps up to four pages on each side alive, and gives the indicator the tab count capped at
	 * 4: six titles give 4, three titles give 3. The popup is rebuilt too, so it lists the same
	 * titles.
	 */
	private void initView() {
		adapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(adapter);
		mViewPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(13, 15);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		indicator.setItemCount(title.size()<=4?title.size():4);
		indicator.setTabItemTitles(title);
		indicator.setCurrentItem(0);
		showpop();
	}
	/**
	 * Pushes the current mode to all ten adapters; used after a deletion resets isEditer.
	 */
	private void isEditer(){
		gridadapter1.isediter(isEditer);
		gridadapter2.isediter(isEditer);
		gridadapter3.isediter(isEditer);
		expandadapter4.isediter(isEditer);
		listadapter5.isediter(isEditer);
		expandadapter6.isediter(isEditer);
		listadapter7.isediter(isEditer);
		listadapter8.isediter(isEditer);
		expandadapter9.isediter(isEditer);
		gridadapter10.isediter(isEditer);
	}
	/**
	 * Appends rather than replaces, so every reload path calls cleardata first to avoid duplicate
	 * rows. Lists 4, 6 and 9 receive grouped ReadingResult entries through getylist.
	 */
	private void getlist() {
		vList1.addAll(DB.GetDownloadStructType(mContext,Constant.KANKAN));	
		vList2.addAll(DB.GetDownloadStructType(mContext,Constant.VIPJINGPIN));	
		vList3.addAll(DB.GetDownloadStructType(mContext,Constant.ZHUDOUSHUOYUER));	
		getylist(DB.GetDownloadStructType(mContext,Constant.YUEDUXILIE),yList4);	
		mList5.addAll(DB.GetDownloadStructType(mContext,Constant.DONGGANGUDONG));	
		getylist(DB.GetDownloadStructType(mContext, Constant.ZAOJIAODONGHUA),yList6);	
		mList7.addAll(DB.GetDownloadStructType(mContext,Constant.GUSHI));	
		mList8.addAll(DB.GetDownloadStructType(mContext,Constant.ERGE));	
		getylist(DB.GetDownloadStructType(mContext,Constant.HUIXINFUMUEKETANG),yList9);	
		vList10.addAll(DB.GetDownloadStructType(mContext,Constant.SHOUCANG));	
	}

	/**
	 * Creates the ten list objects once; every later step clears and refills these same instances.
	 */
	private void initlist() {
		vList1 = new ArrayList<DownloadStruct>();
		vList2 = new ArrayList<DownloadStruct>();
		vList3 = new ArrayList<DownloadStruct>();
		yList4 = new ArrayList<ReadingResult>();
		mList5 = new ArrayList<DownloadStruct>();
		yList6 = new ArrayList<ReadingResult>();
		mList7 = new ArrayList<DownloadStruct>();
		mList8 = new ArrayList<DownloadStruct>();
		yList9 = new ArrayList<ReadingResult>();
		vList10 = new ArrayList<DownloadStruct>();
	}
	/**
	 * Splits one category's rows by flag into three buckets and appends one ReadingResult per
	 * non-empty bucket. SHIPIN rows go to 看看, YINPIN rows to 听听 and DIANZISHU rows to 读读, in that
	 * order, and rows with any other flag are dropped. For example, two SHIPIN rows and one
	 * DIANZISHU row give 看看 with 2 items, then 读读 with 1.
	 */
	private void getylist(List<DownloadStruct> temp,ArrayList<ReadingResult> list) { //阅读
		// An empty input adds no groups, so the category stays empty and checknull leaves its page
		// out.
		if(temp.size()<=0){
			return;
		}
		ArrayList<DownloadStruct> y = new ArrayList<DownloadStruct>();
		ArrayList<DownloadStruct> s = new ArrayList<DownloadStruct>();
		ArrayList<DownloadStruct> d = new ArrayList<DownloadStruct>();
		for (int i = 0; i < temp.size(); i++) {
			if(temp.get(i).flag==Constant.YINPIN){
				y.add(temp.get(i));
			}else if(temp.get(i).flag==Constant.SHIPIN){
				s.add(temp.get(i));
			}else if(temp.get(i).flag==Constant.DIANZISHU){
				d.add(temp.get(i));
			}
		}
		if(s.size()>0){
			ReadingResult book = new ReadingResult();
			book.title="看看";
			book.videoList=s;
			list.add(book);
		}
		if(y.size()>0){
			ReadingResult ting = new ReadingResult();
			ting.title="听听";
			ting.videoList=y;
			list.add(ting);
		}
		if(d.size()>0){
			ReadingResult book = new ReadingResult();
			book.title="读读";
			book.videoList=d;
			list.add(book);
		}
	}
	
	/**
	 * Asks all ten adapters to redraw after their lists changed in place.
	 */
	private void notifydata(){
		gridadapter1.notifyDataSetChanged();
		gridadapter2.notifyDataSetChanged();
		gridadapter3.notifyDataSetChanged();
		expandadapter4.notifyDataSetChanged();
		listadapter5.notifyDataSetChanged();
		expandadapter6.notifyDataSetChanged();
		listadapter7.notifyDataSetChanged();
		listadapter8.notifyDataSetChanged();
		expandadapter9.notifyDataSetChanged();
		gridadapter10.notifyDataSetChanged();
	}
	private void cleardata(){
		vList1.clear();
		vList2.clear();
		vList3.clear();
		yList4.clear();
		mList5.clear();
		yList6.clear();
		mList7.clear();
		mList8.clear();
		yList9.clear();
		vList10.clear();
	}
	
	
	/**
	 * Creates a new popup each time the pages are rebuilt. Its height is reset to MATCH_PARENT
	 * after construction, so it covers the screen below the anchor, and tapping its background
	 * dismisses it.
	 */
	private void showpop(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_buyedvediopopup, null,true);
		MyGridView mGridView=(MyGridView) view.findViewById(R.id.xfl_type);
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(view);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.update();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		mGridView.setAdapter(new GridAdapter());
	}
	/**
	 * One cell per entry of title. Because title and listViews share indices, tapping a cell moves
	 * the pager to that page, and the cell for the pager's current page is drawn in red.
	 */
	class GridAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return title.size();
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
			View view = LayoutInflater.from(mContext).inflate(R.layout.cityhot_item, null);
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(title.get(position));
			// The position is stored in the tag so the click handler can read it back as an
			// Integer.
			tv_name.setTag(position);
			if(position==mViewPager.getCurrentItem()){
				tv_name.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
			}else{
				tv_name.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
			}
			tv_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem((Integer)tv_name.getTag());
					pw.dismiss();
				}
			});
			return view;
		}
	}
	
	
	
	/**
	 * Chooses work by the action extra. updateview reloads all lists, checknull only rebuilds the
	 * pages, playmusicupudate only refreshes the adapters, and the two animation constants start
	 * or stop the music icon; any other value does nothing.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getStringExtra("action");
			 if(action.equals("updateview")){
				 cleardata();
				 getlist();
				 notifydata();
				 checknull();
			 }else if(action.equals("checknull")){
				 checknull();
			 }else if(action.equals("playmusicupudate")){
				 notifydata();
			 }else if(action.equals(Constant.start_animation)){
				 animationDrawable.start();
				 iv_music.setVisibility(View.VISIBLE);
			 }else if(action.equals(Constant.stop_animation)){
				 if(animationDrawable==null){
					 return;
				 }
				 animationDrawable.stop();
				 iv_music.setVisibility(View.GONE);
			 }
		}
	}
	/**
	 * Serves the views in listViews as pages. instantiateItem adds the view at a position to the
	 * pager and returns that view as the page key, so isViewFromObject is an identity check and
	 * destroyItem removes the same view; no state is saved or restored.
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
}

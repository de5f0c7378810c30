/*
 * Shows a horizontal row of item views built by a ClubsItemAdapter and turns a tap on an item into
 * playback. setListData rebuilds every row inside the inflated LinearLayout, and all rows share
 * one click listener. The listener reads the item from the view's tag. For audio it either sends a
 * control broadcast to the music service or replaces the shared queue and starts it. Whether it
 * plays at once or asks first depends on the local download record, the network type and a stored
 * reminder flag. Video items launch one of two player activities, passing the list through a
 * static field on the activity.
 */
package com.elrelor.zhudou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.adapter.ClubsItemAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义HorizontalScrollView，主要自定义listView效果
 */
public class ClubsHorizonScrollView extends HorizontalScrollView {
	public static final String TAG = "ClubsHorizonScrollView";
	private Context mContext;
	/**
	 * Filled only by addViews, and found in the layout inflated by initView.
	 */
	private LinearLayout mClubContainerLayout;
	private ClubsItemAdapter mClubsItemAdapter;
	private List<ZDStruct.ParentCCStruct> mClubsItemModelList;
	public ClubsHorizonScrollView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public ClubsHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	/**
	 * Used to look up download records by material id for both the audio and the video checks.
	 */
	ZhuDouDB DB;
	private void initView() {
		// Passing this as the root attaches the inflated layout as a child, and the lookup on the
		// next line depends on it.
		LayoutInflater.from(mContext).inflate(R.layout.clubs_horizon_scrollview, this);
		mClubContainerLayout = (LinearLayout) findViewById(R.id.horizonscrollview_linearlayout);
		DB=new ZhuDouDB(mContext);
	}

	public void setAdapter() {

	}

	/**
	 * Each call drops all existing rows and builds new ones from the given list.
	 */
	public void setListData(List<ZDStruct.ParentCCStruct> data) {
		mClubsItemModelList = data;
		mClubsItemAdapter = new ClubsItemAdapter(mContext, mClubsItemModelList);
		addViews();
	}

	/**
	 * 添加view
	 */
	private void addViews() {
		// Clearing first makes repeated setListData calls replace the rows rather than append to
		// them.
		mClubContainerLayout.removeAllViews();
		for (int i = 0; i < mClubsItemAdapter.getCount(); i++) {
			// Null convertView and parent mean each row is built fresh, with no recycling, because
			// all rows stay in the layout.
			View view = mClubsItemAdapter.getView(i, null, null);
			// One listener serves every row and tells rows apart only by the R.id.tag_clubsitem
			// tag.
			view.setOnClickListener(onClickListener);
			mClubContainerLayout.addView(view);
		}
	}
	
	//播放事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold a ParentCCStruct. Without one, struct is null and the log line
			// throws.
			ZDStruct.ParentCCStruct struct=(ZDStruct.ParentCCStruct) v.getTag(R.id.tag_clubsitem);
			Log.e("test",struct.title+struct.materialType);
			// Every materialType other than Constant.SHIPIN takes the audio path.
			if (struct.materialType!= Constant.SHIPIN) {
				ZDStruct.DownloadStruct downloadItem=checkdownstruc(struct);
				//判断这首歌是不是再播放
				if (Constant.musiclist.size()>0&& downloadItem.materialid==Constant.musiclist.get(MusicService.current).materialid&& MusicService.isplay){
					// The tapped item matches the queue entry at MusicService.current and the
					// service reports playing, so only control 0x124 is sent with the current
					// position and the queue is not rebuilt. The size check comes first so that
					// get() is never called on an empty list.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					broadcastIntent.putExtra("position", MusicService.current);
					broadcastIntent.putExtra("control", 0x124);
					mContext.sendBroadcast(broadcastIntent);
				}else {
					//判断这首歌有没下载
					if (DB.GetDownloadStruct(mContext,downloadItem.materialid)!=null){
						// A download record exists, so the queue becomes this single item. Setting
						// current to 0 keeps the position inside the one-item list before control
						// 0x200 is sent.
						Constant.musiclist.clear();
						Constant.musiclist.add(downloadItem);
						MusicService.current= 0;
						MusicService.search=true;
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
						broadcastIntent.putExtra("control", 0x200);
						broadcastIntent.putExtra("position", MusicService.current);
						mContext.sendBroadcast(broadcastIntent);
					}else{//播放这首歌，判断不在wifi提示是否已经提示了
						// show_music reads 0 until the user picks the never-remind option in
						// showdialog, which stores 1.
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
						int showtishi_play = sharedPreferences.getInt("show_music", 0);
						int netWorkType= Utils.GetNetworkType(mContext);
						// 200: 无网络；202/203/204: 移动网络
						if(netWorkType==200){
							Utils.ShowToast(mContext, "没有可用网络！");
						}else if(netWorkType==202||netWorkType==203||netWorkType==204){
							// On mobile data the user is asked first unless they opted out. The
							// dialog's play buttons then run the same queue-and-broadcast steps.
							if (showtishi_play==0){
								showdialog(downloadItem);
							}else {
								Constant.musiclist.clear();
								Constant.musiclist.add(downloadItem);
								MusicService.current= 0;
								MusicService.search=true;
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
								broadcastIntent.putExtra("control", 0x200);
								broadcastIntent.putExtra("position", MusicService.current);
								mContext.sendBroadcast(broadcastIntent);
							}
						}else {
							// Network types other than 200 and 202 to 204 play without a prompt.
							Constant.musiclist.clear();
							Constant.musiclist.add(downloadItem);
							MusicService.current= 0;
							MusicService.search=true;
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							broadcastIntent.putExtra("control", 0x200);
							broadcastIntent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(broadcastIntent);
						}

					}
				}

			}else {//视频
				int netWorkType= Utils.GetNetworkType(mContext);
				// Unlike the audio path, the record is looked up directly by the item's
				// materialId, with no converted struct.
				ZDStruct.DownloadStruct downloadItem=DB.GetDownloadStruct(mContext,struct.materialId);
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
				int showtishi_play = sharedPreferences.getInt("show_vedio", 0);
				// No network blocks playback unless the download record is finished. A finished
				// record goes on to play.
				if(netWorkType==200&&(downloadItem==null||downloadItem.downloadstate!=2)){
					Utils.ShowToast(mContext, "没有可用网络！");
				}else if((netWorkType==202||netWorkType==203||netWorkType==204)&&(downloadItem==null||downloadItem.downloadstate!=2)){
					// Same prompt rule as audio but keyed on show_vedio. showdialogvedio has no
					// never-remind button, so nothing in this class writes that key.
					if (showtishi_play==0){
						showdialogvedio(struct);
					}else {
						// A one-item list is handed over through the activity's static mList
						// before the start, with position 0 and tag 1 as extras. Catalog
						// ZAOJIAODONGHUA selects IjkVideoActicity, and any other catalog selects
						// VideoViewPlayingActivity.
						ArrayList<ZDStruct.ParentCCStruct> mList = new ArrayList<ZDStruct.ParentCCStruct>();
						mList.add(struct);
						if (struct.catalog== Constant.ZAOJIAODONGHUA) {
							IjkVideoActicity.mList = mList;
							Intent intent = new Intent(mContext, IjkVideoActicity.class);
							Bundle b = new Bundle();
							b.putInt("position", 0);
							b.putInt("tag", 1);
							intent.putExtras(b);
							mContext.startActivity(intent);
						}else {
							VideoViewPlayingActivity.mList = mList;
							Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
							Bundle b = new Bundle();
							b.putInt("position", 0);
							b.putInt("tag", 1);
							intent.putExtras(b);
							mContext.startActivity(intent);
						}
					}
				}else {
					// Reached on any other network type, or whenever a download record with state
					// 2 exists. It uses the same launch steps as above.
					ArrayList<ZDStruct.ParentCCStruct> mList = new ArrayList<ZDStruct.ParentCCStruct>();
					mList.add(struct);
					if (struct.catalog== Constant.ZAOJIAODONGHUA) {
						IjkVideoActicity.mList = mList;
						Intent intent = new Intent(mContext, IjkVideoActicity.class);
						Bundle b = new Bundle();
						b.putInt("position", 0);
						b.putInt("tag", 1);
						intent.putExtras(b);
						mContext.startActivity(intent);
					}else {
						VideoViewPlayingActivity.mList = mList;
						Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
						Bundle b = new Bundle();
						b.putInt("position", 0);
						b.putInt("tag", 1);
						intent.putExtras(b);
						mContext.startActivity(intent);
					}
				}
			}
		}
	};


	/**
	 * Offers play once, cancel, or play and never remind again. Only the first and last buttons
	 * start playback.
	 */
	private void showdialog(final ZDStruct.DownloadStruct downloadStruct){
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		TextView tv_play  = (TextView)view.findViewById(R.id.tv_play);
		TextView tv_pause = (TextView)view.findViewById(R.id.tv_pause);
		TextView tv_nevertishi = (TextView)view.findViewById(R.id.tv_nevertishi);
		dialog.setContentView(view);
		dialog.show();

		tv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.musiclist.clear();
				Constant.musiclist.add(downloadStruct);
				MusicService.current= 0;
				MusicService.search=true;
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				broadcastIntent.putExtra("control", 0x200);
				broadcastIntent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(broadcastIntent);
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog, so the queue and the service are left unchanged.
		tv_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_nevertishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the next tap on mobile data already sees
				// show_music=1 and skips the dialog.
				mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE).edit().putInt("show_music", 1).commit();
				Constant.musiclist.clear();
				Constant.musiclist.add(downloadStruct);
				MusicService.current= 0;
				MusicService.search=true;
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				broadcastIntent.putExtra("control", 0x200);
				broadcastIntent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(broadcastIntent);
				dialog.dismiss();
			}
		});
	}

	//parentstruct转成downstrcut
	private ZDStruct.DownloadStruct checkdownstruc(ZDStruct.ParentCCStruct mData){
		// Copies the display and author fields into a new record. flag is fixed at 1, and mSize
		// becomes a string by concatenation, so 1024 becomes "1024". Some names change on the way:
		// media_pic goes to picUrl, lrc_path to lrcpath, and like_count to author_likenums.
		ZDStruct.DownloadStruct downloadItem= new ZDStruct.DownloadStruct();
		downloadItem.name= mData.title;
		downloadItem.flag=1;
		downloadItem.mLength=mData.mLength;
		downloadItem.mSize=mData.mSize+"";
		downloadItem.filepath=mData.filePath;
		downloadItem.materialid=mData.materialId;
		downloadItem.picUrl=mData.media_pic;
		downloadItem.catalog=mData.catalog;
		downloadItem.author_id=mData.author_id;
		downloadItem.author_follow=mData.author_follow;
		downloadItem.author_pic=mData.author_pic;
		downloadItem.author_name=mData.author_name;
		downloadItem.isFollow=mData.isFollow;
		downloadItem.isLike=mData.isLike;
		downloadItem.intro=mData.intro;
		downloadItem.lrcpath=mData.lrc_path;
		downloadItem.author_likenums=mData.like_count;
		return downloadItem;
	}

	/**
	 * Reuses the dialog_down layout and swaps in a mobile-data warning as its text.
	 */
	private void showdialogvedio(final ZDStruct.ParentCCStruct struct){
		final Dialog dialog = new Dialog(mContext,R.style.custom_dialog);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button)view.findViewById(R.id.btn_cancle);
		TextView content= (TextView) view.findViewById(R.id.content);
		content.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
		dialog.setContentView(view);
		dialog.show();

		// Launches with the same single-item hand-off as the direct video path, then closes the
		// dialog.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ZDStruct.ParentCCStruct> mList = new ArrayList<ZDStruct.ParentCCStruct>();
				mList.add(struct);
				if (struct.catalog== Constant.ZAOJIAODONGHUA) {
					IjkVideoActicity.mList = mList;
					Intent intent = new Intent(mContext, IjkVideoActicity.class);
					Bundle b = new Bundle();
					b.putInt("position", 0);
					b.putInt("tag", 1);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}else {
					VideoViewPlayingActivity.mList = mList;
					Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
					Bundle b = new Bundle();
					b.putInt("position", 0);
					b.putInt("tag", 1);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}

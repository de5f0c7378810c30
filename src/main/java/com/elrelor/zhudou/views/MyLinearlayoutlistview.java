/*
 * Shows a vertical stack of music rows, one per ParentCCStruct, inflated directly into this
 * LinearLayout rather than through an adapter, and handles every row click itself. setData
 * rebuilds the rows; addview fills a BibleCCListItem holder for each one, tags it onto the row's
 * clickable views, and sets the play icon and download controls. The play icon comes from the
 * shared Constant.musiclist and MusicService state, and the download controls come from the
 * ZhuDouDB record. onClick reads the holder back from the tag and then either drives
 * DownLoaderManagerMy downloads or refills Constant.musiclist from mList and broadcasts a control
 * code to the music service. setData must run before any click, since mList and show_music are
 * only set there.
 */
package com.elrelor.zhudou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.ActivityBoxarea_music;
import com.elrelor.zhudou.activity.Activity_BoxArea;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.BibleCCListItem;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyLinearlayoutlistview extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private ArrayList<ParentCCStruct> mList;
	/**
	 * Holder of the most recently clicked row, overwritten on every click; showdialog's confirm
	 * handler reads it later, so it plays whichever row was clicked last.
	 */
	BibleCCListItem item;
	private ZhuDouDB DB;
	DownRequestCallBackStory callBack;
	BaseAdapter adapter;
	/**
	 * Read from preferences in setData only; 0 makes mobile network types 202-204 ask for
	 * confirmation before playing or resuming, and any other value skips the prompt.
	 */
	int show_music;
	public MyLinearlayoutlistview(Context context) {
		super(context);
		this.mContext =context;
		DB = new ZhuDouDB(mContext);
	}
	
	public MyLinearlayoutlistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext =context;
		DB = new ZhuDouDB(mContext);
	}
	public MyLinearlayoutlistview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext =context;
		DB = new ZhuDouDB(mContext);
	}
   /**
    * Clears and rebuilds all rows, so calling it again with a new list fully replaces the old rows
    * and their holders.
    */
   public  void setData(ArrayList<ParentCCStruct> list,BaseAdapter adapterMusic){
	   this.setOrientation(LinearLayout.VERTICAL);
	   this.mList = list;
	   this.adapter =adapterMusic;
	   SharedPreferences prefs = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
		show_music = prefs.getInt("show_music", 0);
	   removeAllViews();
	   // Each holder keeps its index; for a 3-item list, rows read "1. ", "2. ", "3. ", and index
	   // 1 later selects mList.get(1) and becomes MusicService.current.
	   for(int i=0;i< list.size();i++){
		   View view = LayoutInflater.from(mContext).inflate(R.layout.material_freesource_musiclist_item, null);
		   BibleCCListItem ccitem = new BibleCCListItem(list.get(i),i);
		   addview(view, list.get(i), ccitem,i);
		   addView(view);
	   }
   }
   /**
    * Binds one inflated row to holder ci and sets its initial state from playback and download
    * data; position is used only for the displayed number.
    */
   private void addview(View v,ParentCCStruct c,BibleCCListItem ci,int position){
	   ci.rl_container= (RelativeLayout) v.findViewById(R.id.material_freemusic_item);
	   ci.iv_downed = (ImageView) v.findViewById(R.id.iv_downed);
	   ci.tv_name = (TextView) v.findViewById(R.id.material_freemusic_name);
	   ci.tv_time = (TextView) v.findViewById(R.id.material_freemusic_timelength);
	   ci.tv_type = (TextView) v.findViewById(R.id.tv_filesize);
	   ci.tv_pr = (CircleProgress)v.findViewById(R.id.tv_pr);
	   ci.btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
	   ci.btn_pause = (Button) v.findViewById(R.id.btn_pause);
	   ci.btn_continue = (Button) v.findViewById(R.id.btn_continue);
	   ci.btn_down = (Button) v.findViewById(R.id.btn_down);
	   ci.iv_logo = (CircleImageView) v.findViewById(R.id.iv_logo);
	   ci.iv_playbtn = (ImageView) v.findViewById(R.id.iv_playbtn);
	   ci.btn_down.setOnClickListener(this);
	   ci.btn_cancle.setOnClickListener(this);
	   ci.btn_pause.setOnClickListener(this);
	   ci.btn_continue.setOnClickListener(this);
	   ci.iv_logo.setOnClickListener(this);
	   // Every clickable view carries the same holder, so onClick can find the row and its
	   // ccStruct whichever view was tapped.
	   ci.iv_logo.setTag(ci);
		ci.btn_down.setTag(ci);
		ci.btn_cancle.setTag(ci);
		ci.btn_pause.setTag(ci);
		ci.btn_continue.setTag(ci);
		ci.rl_container.setOnClickListener(this);
		ci.rl_container.setTag(ci);
		
		// The size check runs first and guards get(current); the pause icon appears only when this
		// material is the current queue entry and the service reports playing.
		if (Constant.musiclist.size()>0&& c.materialId == Constant.musiclist.get(MusicService.current).materialid
				&&MusicService.isplay){
			ci.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
		}else{
			ci.iv_playbtn.setImageResource(R.drawable.musicplay_start);
		}		
		ci.tv_name.setText((position+ 1) + ". " + c.title);
		ci.tv_time.setText(c.like_count+"");
		ci.tv_type.setText(c.play_count+"");
		ImageLoader.getInstance().displayImage(c.media_pic, ci.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		// The download record decides the controls: state 2 shows the downloaded icon only if the
		// mp3 exists on disk, 1 shows progress, pause and cancel, and 3 shows continue and cancel;
		// a null record or any other state keeps the layout defaults.
		DownloadStruct down = DB.GetDownloadStruct(mContext,c.materialId);
		if(down!=null){
			ci.tv_pr.setMainProgress(down.downProgress);
			if (down.downloadstate == 2) {//已下载
				if((Utils.getFilesExist(FileUtils.getSDPATH()+Constant.ZHUDOU_MUSIC,c.materialId+".mp3"))){
					ci.iv_downed.setVisibility(View.VISIBLE);
					ci.btn_down.setVisibility(View.GONE);
				}
			}else if(down.downloadstate==1){
				ci.tv_pr.setVisibility(View.VISIBLE);
				ci.btn_pause.setVisibility(View.VISIBLE);
				ci.btn_cancle.setVisibility(View.VISIBLE);
				ci.btn_down.setVisibility(View.GONE);
				// A running download already has a callback from an earlier row; pointing its weak
				// reference at this new holder lets progress reach the rebuilt row.
				if(DownLoaderManagerMy.getInstance().callBacklist_m.get(c.materialId)!=null){
					((DownRequestCallBackStory) DownLoaderManagerMy.getInstance().callBacklist_m.get(c.materialId)).setUserTag(new WeakReference<BibleCCListItem>(ci));
				}
			}else if(down.downloadstate==3){//中断任务
				ci.btn_continue.setVisibility(View.VISIBLE);
				ci.btn_pause.setVisibility(View.GONE);
				ci.tv_pr.setVisibility(View.VISIBLE);
				ci.btn_cancle.setVisibility(View.VISIBLE);
				ci.btn_down.setVisibility(View.GONE);
			}
		}
   }
	@Override
	public void onClick(View v) {
		// Network type 200 means no network; types 202-204 ask for confirmation before using data
		switch (v.getId()) {			
		// A fresh callback weakly holds the row so later progress can update it; the popup gets
		// the row's data, the callback and the host adapter.
		case R.id.btn_down:
			item = (BibleCCListItem) v.getTag();
			callBack =new DownRequestCallBackStory();
			callBack.setUserTag(new WeakReference<BibleCCListItem>(item));
			Utils.showAddPopMusic(mContext,mList.get(item.position) , callBack
					,adapter);
			break;
		case R.id.iv_logo:
			item = (BibleCCListItem) v.getTag();	
			// Tapping the logo of the track that is already playing resets its icon, broadcasts
			// control code 292 with the current position and stops there.
			if (Constant.musiclist.size() > 0
					&& mList.get(item.position).materialId == Constant.musiclist
							.get(MusicService.current).materialid
					&& MusicService.isplay) {
				this.item.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				Intent intent3 = new Intent();
				intent3.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent3.putExtra("position", MusicService.current);
				intent3.putExtra("control", 292);
				mContext.sendBroadcast(intent3);
				return;
			}
			// A stored record whose userAccount does not contain the current account is handed to
			// Utils.tongbu and nothing plays.
			DownloadStruct item2 = DB.GetDownloadStruct(mContext,item.ccStruct.materialId);
			if(item2!=null&&!item2.userAccount.contains(Utils.getUserAccount(mContext))){
				Utils.tongbu(mContext,DB,item2);
				return;
			}
			int type3 = Utils.GetNetworkType(mContext);
			// With no network, playback is blocked unless the stored record is finished; an
			// unfinished one needs the network too.
			if (type3== 200 && (item2 == null || item2.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
				return;
			} else if ((type3 == 202
					|| type3 == 203
					|| type3 == 204 )
					&& (item2 == null || item2.downloadstate != 2)
					&& show_music == 0) {
				showdialog();
				return;
			} else{
				boolean flag2=false;
				// flag2 is set when the tapped title matches the playing entry's name, so the
				// start broadcast is skipped and playback carries on; the match is by title, not
				// materialId.
				if(Constant.musiclist.size() > 0&& MusicService.mediaPlayer.isPlaying() && Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)) {
					flag2 = true;
				}				
				// The shared queue is rebuilt from mList in row order, so a row's position is also
				// its queue index for MusicService.current.
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ParentCCStruct ins = mList.get(i);
					DownloadStruct m = new DownloadStruct();
					m.name = ins.title;
					m.flag = 1;
					m.mLength = ins.mLength;
					m.mSize = "" + ins.mSize;
					m.filepath = ins.filePath;
					m.picUrl = ins.media_pic;
					m.materialid = ins.materialId;
					m.catalog = ins.catalog;
					m.author_id = ins.author_id;
					m.author_follow = ins.author_follow;
					m.author_pic = ins.author_pic;
					m.author_name = ins.author_name;
					m.isFollow = ins.isFollow;
					m.isLike = ins.isLike;
					m.intro = ins.intro;
					m.lrcpath = ins.lrc_path;
					m.author_likenums = ins.like_count;	
					Constant.musiclist.add(m);
				}					
				// Control 512 with the row's position is sent only when the tapped track is not
				// already playing.
				if(!flag2){
					MusicService.current = item.position;				
					Intent intent2 = new Intent();
					intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent2.putExtra("control", 512);
					intent2.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent2);
				}
				MusicService.current = item.position;
				MusicService.isplay = true;
				
				// The host activity's adapter is refreshed so other lists show the new play state;
				// any other host context gets no refresh.
				if(mContext instanceof Activity_BoxArea){
					((Activity_BoxArea)mContext).adapter2.notifyDataSetChanged();
				}else if(mContext instanceof ActivityBoxarea_music){
					((ActivityBoxarea_music)mContext).adapter.notifyDataSetChanged();
				}
			}
			break;	
		// Same checks and queue rebuild as the logo tap, without the already-playing early return,
		// and it always opens MusicPlayActivity afterwards.
		case R.id.material_freemusic_item:			
			item = (BibleCCListItem) v.getTag();	
			DownloadStruct item3 = DB.GetDownloadStruct(mContext,item.ccStruct.materialId);
			if(item3!=null&&!item3.userAccount.contains(Utils.getUserAccount(mContext))){
				Utils.tongbu(mContext,DB,item3);
				return;
			}
			int type = Utils.GetNetworkType(mContext);
			if (type== 200 && (item3 == null || item3.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
				return;
			} else if ((type == 202
					|| type == 203
					|| type == 204 )
					&& (item3 == null || item3.downloadstate != 2)
					&& show_music == 0) {
				showdialog();
				return;
			} else{				
				boolean flag=false;
				if(Constant.musiclist.size() > 0
						&& MusicService.mediaPlayer.isPlaying()
						&& Constant.musiclist.get(MusicService.current).name
								.equals(item.ccStruct.title)) {
					flag = true;
				}				
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ParentCCStruct ins = mList.get(i);
					DownloadStruct m = new DownloadStruct();
					m.name = ins.title;
					m.flag = 1;
					m.mLength = ins.mLength;
					m.mSize = "" + ins.mSize;
					m.filepath = ins.filePath;
					m.picUrl = ins.media_pic;
					m.materialid = ins.materialId;
					m.catalog = ins.catalog;
					m.author_id = ins.author_id;
					m.author_follow = ins.author_follow;
					m.author_pic = ins.author_pic;
					m.author_name = ins.author_name;
					m.isFollow = ins.isFollow;
					m.isLike = ins.isLike;
					m.intro = ins.intro;
					m.lrcpath = ins.lrc_path;
					m.author_likenums = ins.like_count;	
					Constant.musiclist.add(m);
				}					
				// current is set before the broadcast so the queue index and the extra agree.
				MusicService.current = item.position;
				if(!flag){
					Intent intent2 = new Intent();
					intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent2.putExtra("control", 512);
					intent2.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent2);
				}
				Utils.intent2Class(mContext, MusicPlayActivity.class);
			}
			
			break;
		// The network is checked before the tag is read; on mobile types with show_music 0 the
		// tapped view goes to showdialog2, which resumes only on confirmation.
		case R.id.btn_continue:
			int type2 = Utils.GetNetworkType(mContext);
			if (type2 == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
				return;
			} else if ((type2 == 203
					|| type2 == 204 || type2 == 202)
					&& show_music == 0) {
				showdialog2(v);
			} else {
			item = (BibleCCListItem) v.getTag();
			item.btn_pause.setVisibility(View.VISIBLE);
			item.btn_continue.setVisibility(View.GONE);
			// A new callback is created on each resume, because the download is restarted through
			// startdownnormal rather than continued from an old handler.
			callBack = new DownRequestCallBackStory();
			callBack.setUserTag(new WeakReference<BibleCCListItem>(item));
			DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct, callBack);
			}
			break;
		
		// Cancels and forgets any active handler, then puts the row back to its plain download
		// button.
		case R.id.btn_cancle:
			 item = (BibleCCListItem) v.getTag();
			if(DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId)!=null){
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
			}	
			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);
			item.btn_cancle.setVisibility(View.GONE);
			item.btn_down.setVisibility(View.VISIBLE);
			// The partial mp3 is deleted and the record is stored with state 0 and progress 0, so
			// a later setData shows the row as not downloaded.
			Utils.deleteFileFromSDcard(FileUtils.getSDPATH()+Constant.ZHUDOU_MUSIC + item.ccStruct.materialId+ ".mp3");
			DownloadStruct m = DB.GetDownloadStruct(mContext,item.ccStruct.materialId);
			m.downloadstate=0;
			m.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(m,mContext);
			break;
		// Pause changes the row through item.cancled() and stops the active handler; the record is
		// not written here.
		case R.id.btn_pause:
			 item = (BibleCCListItem) v.getTag();
			item.cancled();
			if(DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId)!=null){
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
			}			
			break;
		default:
			break;
		}
    
	}
	/**
	 * Asks before playing on mobile data; confirming does the queue rebuild and start as a row tap
	 * does, for the row in the item field, and opens MusicPlayActivity.
	 */
	private void showdialog(){
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
		Code_dialog.setContentView(view);
		Code_dialog.show();
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same already-playing test as in onClick: a title match skips the 512 broadcast.
				boolean flag2=false;
				if (Constant.musiclist.size() > 0&& MusicService.mediaPlayer.isPlaying()   
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)) {
					flag2 = true;
				}				
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ParentCCStruct ins = mList.get(i);
					DownloadStruct m = new DownloadStruct();
					m.name = ins.title;
					m.flag = 1;
					m.mLength = ins.mLength;
					m.mSize = "" + ins.mSize;
					m.filepath = ins.filePath;
					m.picUrl = ins.media_pic;
					m.materialid = ins.materialId;
					m.catalog = ins.catalog;
					m.author_id = ins.author_id;
					m.author_follow = ins.author_follow;
					m.author_pic = ins.author_pic;
					m.author_name = ins.author_name;
					m.isFollow = ins.isFollow;
					m.isLike = ins.isLike;
					m.intro = ins.intro;
					m.lrcpath = ins.lrc_path;
					m.author_likenums = ins.like_count;	
					Constant.musiclist.add(m);
				}					
				if(!flag2){
					MusicService.current = item.position;				
					Intent intent2 = new Intent();
					intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent2.putExtra("control", 512);
					intent2.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent2);
				}
				Utils.intent2Class(mContext, MusicPlayActivity.class);
				Code_dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
	}
	/**
	 * view is the tapped continue button; its tag is read only when the user confirms, and
	 * resuming then matches the non-prompt branch of btn_continue.
	 */
	private void showdialog2(final View view){
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		Button btn_sure = (Button) view2.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view2.findViewById(R.id.btn_cancle);
		TextView tv = (TextView) view2.findViewById(R.id.content);
		tv.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
		Code_dialog.setContentView(view2);
		Code_dialog.show();
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item = (BibleCCListItem) view.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownRequestCallBackStory();
				callBack.setUserTag(new WeakReference<BibleCCListItem>(item));
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct, callBack);
				Code_dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
	}

}

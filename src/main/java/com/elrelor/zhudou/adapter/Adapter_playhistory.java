/*
 * Lists play-history entries grouped by date and turns taps on them into music or video playback,
 * or into check marks while delete mode is on. getView builds each row from the ParentCCStruct at
 * that index. It adds a Today, Yesterday or Earlier header when the play date changes, a play or
 * pause icon for the entry MusicService holds, and a marker for finished downloads. onClick checks
 * the network type, the download record and a do-not-ask preference. It then shows a toast, asks
 * through a dialog, or replaces Constant.musiclist with one entry and broadcasts to the music
 * service. The last tapped row's holder is kept in a field so the dialog buttons can act on it
 * later.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_history;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.BibleCCListItem;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_playhistory extends BaseAdapter implements OnClickListener{
	private List<ParentCCStruct> mList;
	private Context mContext;
	/**
	 * Header icons indexed by date group: 0 for today, 1 for yesterday, 2 for earlier.
	 */
	private int[] imgs = new int[]{R.drawable.music_tab1,R.drawable.music_tab2,R.drawable.music_tab3};
	private ZhuDouDB DB;
	/**
	 * Set only through notiry; it decides whether rows show check boxes and whether a row tap
	 * toggles selection instead of playing.
	 */
	private boolean isdelete;
	/**
	 * Number of rows checked in delete mode, moved up or down with each ischeck toggle in onClick
	 * and shown on the host activity's delete button.
	 */
	public int deletenum;
	/**
	 * Holder of the most recently tapped row, written by onClick and read later by the showdialog
	 * buttons, so a dialog acts on the row that opened it.
	 */
	BibleCCListItem item;
	/**
	 * The list reference is stored as given, so changes made to it show after
	 * notifyDataSetChanged; the database helper is made once here and queried in every getView.
	 */
	public Adapter_playhistory(Context mcontext,List<ParentCCStruct> list){
		this.mContext = mcontext;
		this.mList = list;
		this.DB = new ZhuDouDB(mContext);
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		if(mList==null){
			return 0;
		}else{
			return mList.size();
		}
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position rather than the entry; onClick reaches entries through the holder's
		// position instead.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		// A new row view and holder are made on every call, so nothing set for an earlier row
		// carries over; this local holder shadows the field of the same name.
		final ParentCCStruct ccStruct = mList.get(pos);
		BibleCCListItem item = new BibleCCListItem(ccStruct,pos);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_playhistory, null);
		item.tv_name=(TextView) view.findViewById(R.id.tv_name);
		item.tv_time=(TextView) view.findViewById(R.id.tv_time);
		item.iv_logo=(CircleImageView) view.findViewById(R.id.iv_logo);
		item.tv_type=(TextView) view.findViewById(R.id.tv_type);
		item.rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
		item.iv_downed = (ImageView) view.findViewById(R.id.iv_downed);
		item.tv_play = (TextView) view.findViewById(R.id.tv_plays);
		item.iv_left = (ImageView) view.findViewById(R.id.iv_left);
		item.iv_check = (ImageView) view.findViewById(R.id.iv_check);
		item.rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		item.iv_logo1 = (ImageView) view.findViewById(R.id.iv_logof);
		item.iv_playbtn = (ImageView) view.findViewById(R.id.iv_playbtn);
		// The holder also goes into the tags of both clickable views, so onClick can recover the
		// row index and struct from whichever one was tapped.
		view.setTag(item);
		final BibleCCListItem item1 = (BibleCCListItem) view.getTag();

		item1.rl_container.setTag(item1);
		item1.rl_container.setOnClickListener(this);
		item1.iv_logo.setOnClickListener(this);
		item1. iv_logo.setTag(item1);
		item1.tv_name.setText(ccStruct.title);
		item1.tv_play.setText(ccStruct.mLength);
		// Non-video rows use the round logo with a play button; video rows hide the button and use
		// the square logo instead.
		if(ccStruct.materialType!=Constant.SHIPIN){
			ImageLoader.getInstance().displayImage(
					ccStruct.media_pic,
					item1.iv_logo,
					ZhudouApplication.optionsSmallImagePhoto, null);
			item1.iv_logo.setVisibility(View.VISIBLE);
			item1.iv_logo1.setVisibility(View.GONE);
			// Pause icon and tag 1 mark the row whose materialId matches the service's current
			// entry while MusicService.isplay is true; onClick reads that tag to choose between
			// stopping and starting.
			if(Constant.musiclist.size()>0){
				if(ccStruct.materialId==Constant.musiclist.get(MusicService.current).materialid&&MusicService.isplay){
					item1.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
					item1.iv_playbtn.setTag(1);
				}else{
					item1.iv_playbtn.setImageResource(R.drawable.musicplay_start);
					item1.iv_playbtn.setTag(0);
				}
			}else{
				item1.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				item1.iv_playbtn.setTag(0);
			}
		}else{
			item1.iv_playbtn.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					ccStruct.media_pic,
					item1.iv_logo1,
					ZhudouApplication.optionsSmallImagePhoto, null);
			item1.iv_logo.setVisibility(View.GONE);
			item1.iv_logo1.setVisibility(View.VISIBLE);
		}
		if(isdelete){
			item1.iv_check.setVisibility(View.VISIBLE);
			if(ccStruct.ischeck){
				item1.iv_check.setImageResource(R.drawable.checkbox_true);
			}else{
				item1.iv_check.setImageResource(R.drawable.checkbox_false);
			}
		}else{
			item1.iv_check.setVisibility(View.GONE);
		}
		// A header is shown on the first row and wherever the play date differs from the row
		// above; pos==0 is tested first so index -1 is never read.
		if(pos==0||!ccStruct.playdate.equals(mList.get(pos-1).playdate)){
			item1.rl_top.setVisibility(View.VISIBLE);
			// Today is found by formatting the current time with the same helper used for
			// playdate, so the test is plain string equality.
			if(ccStruct.playdate.equals(Utils.getcTimedate(System.currentTimeMillis()))){
				item1.tv_type.setText("今天");
				item1.iv_left.setImageResource(imgs[0]);
			}else{
				long today=System.currentTimeMillis();
				// 24*60*60*1000 = 86,400,000 ms, one day back; the product fits in an int before
				// it is widened to long.
				long yestoday=today-24*60*60*1000;
				if(ccStruct.playdate.equals(Utils.getcTimedate(yestoday))){
					item1.tv_type.setText("昨天");
					item1.iv_left.setImageResource(imgs[1]);
				}else{
					item1.tv_type.setText("更早");
					item1.iv_left.setImageResource(imgs[2]);
				}
			}
		}
		
		// A download record with state 2 counts as finished throughout this class; only then is
		// the marker shown, and the same test lets playback go on without a network in onClick.
		ZDStruct.DownloadStruct struct = DB.GetDownloadStruct(mContext, ccStruct.materialId);
		if(struct!=null){
			if(struct.downloadstate==2){
				item1.iv_downed.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	 /**
	  * Switches delete mode and redraws every row so the check boxes appear or vanish.
	  */
	 public void notiry(boolean isdelete){
		 this.isdelete=isdelete;
		 notifyDataSetChanged();
	 }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_logo:
				// Set before any dialog opens, because the dialog buttons read this field when
				// pressed.
				item = (BibleCCListItem) v.getTag();
				SharedPreferences settings = mContext.getSharedPreferences(
						"pref_key_first_run_flag", 0);
				// show_music stays 0 until the dialog's no-remind button stores 1; after that,
				// taps on these network states play without asking.
				int musicwaring = settings.getInt("show_music", 0);
				// Stop path: taken only when something is queued, this row is the service's
				// current entry and its button carries tag 1. The icon flips back to start and a
				// broadcast with the current index goes to the service action.
				if(Constant.musiclist.size()>0&&mList.get(item.position).materialId==Constant.musiclist.get(MusicService.current).materialid&&(Integer)item.iv_playbtn.getTag()==1){
					item.iv_playbtn.setImageResource(R.drawable.musicplay_start);
					item.iv_playbtn.setTag(0);
					Intent intent1 = new Intent();
					intent1.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent1.putExtra("position", MusicService.current);
					intent1.putExtra("control",0X125);
					mContext.sendBroadcast(intent1);
				}else{
					DownloadStruct struct = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
					int state = Utils.GetNetworkType(mContext);
					// Unless the download record is finished, network state 200 ends here with a
					// toast. A finished record lets playback go on.
					if (state == 200&&(struct==null||struct.downloadstate!=2)) {
						Utils.ShowToast(mContext, "没有可用网络！");
					} else {
						// States 202, 203 and 204 ask first through showdialog(false), which
						// starts playback without opening the player screen, unless the user opted
						// out or the file is downloaded.
						if((state == 202 || state == 203 || state == 204)&&musicwaring==0&&(struct==null||struct.downloadstate!=2)){
							showdialog(false);
						}else{
							// Start path: the queue becomes a single entry built from this row,
							// with index 0 and search set, then the service is told by broadcast.
							// Under Activity_history its adapter is redrawn so the pause icon
							// moves to this row.
							item.iv_playbtn.setTag(1);
							DownloadStruct downstruct =checkdownstruc(item.ccStruct);
							Constant.musiclist.clear();
							Constant.musiclist.add(downstruct);
							MusicService.current = 0;
							MusicService.search = true;
							Intent intent = new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control",0X200);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
							if(mContext instanceof Activity_history){
								MusicService.isplay=true;
								((Activity_history)mContext).adapter.notifyDataSetChanged();
							}
						}
					}
				}
			break;
			case R.id.rl_container:
				item = (BibleCCListItem) v.getTag();
				// A row tap in delete mode toggles its check and the counter. For example, with
				// two rows checked, unchecking one gives 1 and the button reads 删除(1). The cast
				// expects the context to be Activity_history.
				if(isdelete){
					if(mList.get(item.position).ischeck){
						mList.get(item.position).ischeck=false;
						this.notifyDataSetChanged();
						deletenum--;
						((Activity_history)mContext).btn_delete.setText("删除("+deletenum+")");
					}else{
						mList.get(item.position).ischeck=true;
						this.notifyDataSetChanged();
						deletenum++;
						((Activity_history)mContext).btn_delete.setText("删除("+deletenum+")");
					}
				}else{
					ParentCCStruct ccStruct = mList.get(item.position);
					// Non-video rows pass the same network, download and preference checks as the
					// logo tap, but showdialog(true) also opens the player screen.
					if(ccStruct.materialType!=Constant.SHIPIN){
						DownloadStruct struct = DB.GetDownloadStruct(mContext, ccStruct.materialId);
						
						settings = mContext.getSharedPreferences(
								"pref_key_first_run_flag", 0);
						
						int show_music = settings.getInt("show_music", 0);
						int state = Utils.GetNetworkType(mContext);
						if (state == 200&&(struct==null||struct.downloadstate!=2)) {
							Utils.ShowToast(mContext, "没有可用网络！");
						} else {
							if((state == 202 || state == 203 || state == 204)&&(struct==null||struct.downloadstate!=2)&&show_music==0){
								showdialog(true);
							}else{
								// ismuplay becomes true only when the media player is playing and
								// the current entry matches this row by both title and materialId.
								// Even then the queue is rebuilt and the player screen opened.
								boolean ismuplay = false;
								if(Constant.musiclist.size()>0){
									// The current entry is read only when the index lies inside
									// the list; otherwise the else branch rebuilds the queue the
									// same way.
									if(Constant.musiclist.size()>MusicService.current){
										if(MusicService.mediaPlayer.isPlaying()&&Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)&&Constant.musiclist.get(MusicService.current).materialid==item.ccStruct.materialId){
											ismuplay=true;
										}
										{
											DownloadStruct downstruct = checkdownstruc(item.ccStruct);
											Constant.musiclist.clear();
											Constant.musiclist.add(downstruct);
											MusicService.current=0;
											MusicService.search=true;
											// the track already playing keeps playing; otherwise start the new one
											if(!ismuplay){
												Intent intent = new Intent();
												intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
												intent.putExtra("control",0x200);
												intent.putExtra("position",MusicService.current);
												mContext.sendBroadcast(intent);
											}
											Utils.intent2Class(mContext,MusicPlayActivity.class);
											if(mContext instanceof Activity_history){
												MusicService.isplay=true;
												((Activity_history)mContext).adapter.notifyDataSetChanged();
											}
										}
									}else{
										// Here ismuplay is still false, so the start broadcast is
										// sent.
										DownloadStruct downstruct = checkdownstruc(item.ccStruct);
										Constant.musiclist.clear();
										Constant.musiclist.add(downstruct);
										MusicService.current=0;
										MusicService.search=true;
										if(!ismuplay){
											Intent intent = new Intent();
											intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
											intent.putExtra("control",0x200);
											intent.putExtra("position",MusicService.current);
											mContext.sendBroadcast(intent);
										}
										Utils.intent2Class(mContext,MusicPlayActivity.class);
										if(mContext instanceof Activity_history){
											MusicService.isplay=true;
											((Activity_history)mContext).adapter.notifyDataSetChanged();
										}
									}
								}else{
									// Empty queue: same rebuild, start broadcast and player screen
									// as above.
									DownloadStruct downstruct = checkdownstruc(item.ccStruct);
									Constant.musiclist.clear();
									Constant.musiclist.add(downstruct);
									MusicService.current=0;
									MusicService.search=true;
									if(!ismuplay){
										Intent intent = new Intent();
										intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
										intent.putExtra("control",0x200);
										intent.putExtra("position",MusicService.current);
										mContext.sendBroadcast(intent);
									}
									Utils.intent2Class(mContext,MusicPlayActivity.class);
									if(mContext instanceof Activity_history){
										MusicService.isplay=true;
										((Activity_history)mContext).adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}else{
						// Video rows use their own preference key, show_vedio, and their own
						// confirmation dialog.
						int state = Utils.GetNetworkType(mContext);
						DownloadStruct struct = DB.GetDownloadStruct(mContext, ccStruct.materialId);
						settings = mContext.getSharedPreferences(
								"pref_key_first_run_flag", 0);
						int show_vedio = settings.getInt("show_vedio", 0);
						if (state == 200&&(struct==null||struct.downloadstate!=2)) {
							Utils.ShowToast(mContext, "没有可用网络！");
						} else {
							if((state == 202 || state == 203 || state == 204)&&(struct==null||struct.downloadstate!=2)&&show_vedio==0){
								showdialogvedio(ccStruct);
							}else{
								// A one-element list is handed over through the player activity's
								// static field, with bundle position 0 pointing at it. Catalog
								// ZAOJIAODONGHUA picks IjkVideoActicity; any other catalog picks
								// VideoViewPlayingActivity.
								ArrayList<ParentCCStruct> mList=new ArrayList<>();
								mList.add(ccStruct);
								if(ccStruct.catalog!=Constant.ZAOJIAODONGHUA){
									VideoViewPlayingActivity.mList=mList;
									Intent videoPlay = new Intent(
											mContext,
											VideoViewPlayingActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("position", 0);
									bundle.putInt("tag", 1);
									videoPlay.putExtras(bundle);	
									mContext.startActivity(videoPlay);
								}else{
									IjkVideoActicity.mList=mList;
									Intent videoPlay = new Intent(
											mContext,
											IjkVideoActicity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("position", 0);
									bundle.putInt("tag", 1);
									videoPlay.putExtras(bundle);	
									mContext.startActivity(videoPlay);
								}
							}
						}			
					}
				}
				break;
			default:
				break;
		}
			
	}
	/**
	 * Copies the fields the music queue uses from a history entry into a new DownloadStruct. flag
	 * is fixed at 1, and mSize becomes a String by concatenation, so a size of 0 becomes "0".
	 */
	private DownloadStruct checkdownstruc(ParentCCStruct ccStruct){
		DownloadStruct downstruct=new DownloadStruct();
		downstruct.name=ccStruct.title;
		downstruct.flag=1;
		downstruct.mLength=ccStruct.mLength;
		downstruct.mSize=ccStruct.mSize+"";
		downstruct.filepath=ccStruct.filePath;
		downstruct.materialid=ccStruct.materialId;
		downstruct.picUrl = ccStruct.media_pic;
		downstruct.catalog = ccStruct.catalog;
		downstruct.author_id = ccStruct.author_id;
		downstruct.author_follow = ccStruct.author_follow;
		downstruct.author_pic=ccStruct.author_pic;
		downstruct.author_name=ccStruct.author_name;
		downstruct.isFollow=ccStruct.isFollow;
		downstruct.isLike=ccStruct.isLike;
		downstruct.intro=ccStruct.intro;
		downstruct.lrcpath=ccStruct.lrc_path;
		downstruct.author_likenums=ccStruct.like_count;
		return downstruct;
	}
	/**
	 * istiao true opens MusicPlayActivity after starting playback, as a row tap does; false only
	 * starts it, as a logo tap does. The buttons use the item field as it is when pressed.
	 */
	private void showdialog(final boolean istiao){
		final Dialog dialog = new Dialog(mContext,R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		TextView tv_play=(TextView) view.findViewById(R.id.tv_play);
		TextView tv_pause=(TextView) view.findViewById(R.id.tv_pause);
		TextView tv_nevertishi=(TextView) view.findViewById(R.id.tv_nevertishi);
		dialog.setContentView(view);
		dialog.show();
		tv_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				item.iv_playbtn.setTag(1);
				DownloadStruct downstruct =checkdownstruc(item.ccStruct);
				Constant.musiclist.clear();
				Constant.musiclist.add(downstruct);
				MusicService.current = 0;
				MusicService.search = true;
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control",0X200);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
				if(mContext instanceof Activity_history){
					MusicService.isplay=true;
					((Activity_history)mContext).adapter.notifyDataSetChanged();
				}
				if(istiao){
					Utils.intent2Class(mContext,MusicPlayActivity.class);
				}

				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog and changes no state.
		tv_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tv_nevertishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stores show_music=1 before starting, so later taps skip this dialog; unlike the
				// play button, this one never opens the player screen, whatever istiao is.
				SharedPreferences settings = mContext.getSharedPreferences(
						"pref_key_first_run_flag", 0);
				// 不再提示移动网络播放
				settings.edit().putInt("show_music", 1).commit();
				item.iv_playbtn.setTag(1);
				DownloadStruct downstruct =checkdownstruc(item.ccStruct);
				Constant.musiclist.clear();
				Constant.musiclist.add(downstruct);
				MusicService.current = 0;
				MusicService.search = true;
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control",0X200);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
				if(mContext instanceof Activity_history){
					MusicService.isplay=true;
					((Activity_history)mContext).adapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Asks before playing video on a mobile network. Confirm launches the same player choice as a
	 * direct row tap, and cancel just closes. Nothing is written to show_vedio here, so the dialog
	 * appears again on the next tap.
	 */
	private void showdialogvedio(final ParentCCStruct struct) {
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_down, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView tv_content = (TextView) view.findViewById(R.id.content);
		tv_content.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
		dialog.setContentView(view);
		dialog.show();
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<ParentCCStruct> mList=new ArrayList<>();
				mList.add(struct);
				if(struct.catalog!=Constant.ZAOJIAODONGHUA){
					VideoViewPlayingActivity.mList=mList;
					Intent videoPlay = new Intent(
							mContext,
							VideoViewPlayingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", 0);
					bundle.putInt("tag", 1);
					videoPlay.putExtras(bundle);	
					mContext.startActivity(videoPlay);
				}else{
					IjkVideoActicity.mList=mList;
					Intent videoPlay = new Intent(
							mContext,
							IjkVideoActicity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", 0);
					bundle.putInt("tag", 1);
					videoPlay.putExtras(bundle);	
					mContext.startActivity(videoPlay);
				}
				dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


}

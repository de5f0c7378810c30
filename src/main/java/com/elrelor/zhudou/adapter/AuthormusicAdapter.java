/*
 * Binds a list of audio entries to rows that show title, play and like counts, a cover and
 * download controls, and routes every row click through one onClick switch keyed by view ID.
 * getView reads each entry's saved download record from ZhuDouDB to choose which controls are
 * visible, and reattaches any running download callback to the new row holder. Clicks start,
 * pause, continue or cancel downloads through the DownLoaderManagerMy singleton, or rebuild the
 * shared static queue Constant.musiclist, set MusicService.current and broadcast a control value
 * to the music service. Play paths check the network type and the show_music preference first and
 * may open a confirmation dialog that reads the field item set by the click that opened it.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Storymore;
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
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.DownRequestCallBackStory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthormusicAdapter extends BaseAdapter implements OnClickListener{
	private Context mContext;
	private ArrayList<ParentCCStruct> mList;
	/**
	 * Replaced with a new callback each time a download is started or continued, so it only ever
	 * refers to the latest request made from this adapter.
	 */
	DownRequestCallBackStory callBack;
	/**
	 * Row holder of the most recent click, overwritten at the start of each onClick branch;
	 * showdialog reads it when its buttons are pressed, so another click in between changes which
	 * row the dialog plays.
	 */
	BibleCCListItem item;
	/**
	 * Value 3 marks a search list: play paths then set MusicService.search and log a MobclickAgent
	 * event, while other values trim the queue to the clicked track when its author_id is nonzero.
	 */
	private int type;
	private ZhuDouDB DB;
	
	public AuthormusicAdapter(Context context,ArrayList<ParentCCStruct> list,int type){
		mContext = context;
		mList = list;
		this.type = type;
		DB = new ZhuDouDB(context);
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of throwing.
		if (mList == null) {
			return 0;
		} else {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index, not the ParentCCStruct, so callers must look the entry up in
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions greater than the list size fall back to the first entry.
		ParentCCStruct ccStruct = mList.get(position>mList.size()?0:position);
		BibleCCListItem item = new BibleCCListItem(ccStruct, position);
		// A fresh row is inflated on every call and convertView is not reused, so each bind
		// creates a new holder and new listeners.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.authormusicadapter,null);
		item.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		item.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
		item.iv_logo = (CircleImageView)convertView.findViewById(R.id.iv_logo);
		item.btn_cancle = (Button)convertView.findViewById(R.id.btn_cancle);
		item.btn_continue = (Button)convertView.findViewById(R.id.btn_continue);
		item.btn_pause = (Button)convertView.findViewById(R.id.btn_pause);
		item.btn_down = (Button)convertView.findViewById(R.id.btn_down);
		item.rl_container = (RelativeLayout)convertView.findViewById(R.id.rl_container);
		item.iv_downed = (ImageView)convertView.findViewById(R.id.iv_downed);
		item.tv_pr = (com.elrelor.zhudou.views.CircleProgress)convertView.findViewById(R.id.tv_pr);
		item.tv_laud = (TextView)convertView.findViewById(R.id.tv_lauds);
		item.tv_play = (TextView)convertView.findViewById(R.id.tv_plays);
		item.iv_left = (ImageView)convertView.findViewById(R.id.iv_left);
		item.iv_playbtn = (ImageView)convertView.findViewById(R.id.iv_playbtn);
		convertView.setTag(item);
		// Reads back the holder just stored; temp is the same object as item and is final so it
		// can be tagged onto child views.
		final BibleCCListItem temp = (BibleCCListItem) convertView.getTag();
		// Each clickable child carries the holder as its tag, which is how onClick recovers the
		// row's struct, position and views from the clicked view alone.
		temp.rl_container.setTag(temp);
		temp.rl_container.setOnClickListener(this);
		// Shows the pause icon with tag 1 only when this entry's materialId equals the queue entry
		// at MusicService.current and the service reports playing; for example current 2 and a
		// matching musiclist[2] gives tag 1. The iv_logo click reads this tag to decide between
		// stopping and starting playback.
		if (Constant.musiclist.size()>0&&ccStruct.materialId==Constant.musiclist.get(MusicService.current).materialid&&MusicService.isplay) {
			temp.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
			temp.iv_playbtn.setTag(1);
		}else {
			temp.iv_playbtn.setImageResource(R.drawable.musicplay_start);
			temp.iv_playbtn.setTag(0);
		}
		temp.tv_name.setText(ccStruct.title);
		temp.tv_play.setText(ccStruct.play_count+"");
		temp.tv_laud.setText(ccStruct.like_count+"");
		ImageLoader.getInstance().displayImage(ccStruct.media_pic, temp.iv_logo,ZhudouApplication.optionsSmallImagePhoto, null);	
		temp.btn_cancle.setOnClickListener(this);
		temp.btn_pause.setOnClickListener(this);
		temp.btn_continue.setOnClickListener(this);
		temp.btn_down.setOnClickListener(this);
		temp.iv_logo.setOnClickListener(this);
		temp.iv_logo.setTag(temp);
		temp.btn_cancle.setTag(temp);
		temp.btn_pause.setTag(temp);
		temp.btn_continue.setTag(temp);
		temp.btn_down.setTag(temp);
		//数据库操作
		DownloadStruct downStruct = DB.GetDownloadStruct(mContext, ccStruct.materialId);
		if (null != downStruct) {
			// Progress is applied before the state branch so paused and running rows both show the
			// saved percentage.
			temp.tv_pr.setMainProgress(downStruct.downProgress);
			
			// State 2: shows the downloaded mark and hides the download button, then copies
			// isFollow from the list entry into the stored record, writing to the database on
			// every bind of a finished row.
			if (downStruct.downloadstate == 2) {//下载完成
				temp.iv_downed.setVisibility(View.VISIBLE);
				temp.btn_down.setVisibility(View.GONE);
				// 需要进行同步的
				downStruct.isFollow = ccStruct.isFollow;
				DB.UpdateDownloadColumnsListInfoData(downStruct, mContext);
			} else if (downStruct.downloadstate == 1) {// 下载中
				temp.tv_pr.setVisibility(View.VISIBLE);
				temp.btn_pause.setVisibility(View.VISIBLE);
				temp.btn_cancle.setVisibility(View.VISIBLE);
				temp.btn_down.setVisibility(View.GONE);
				if (DownLoaderManagerMy.getInstance().callBacklist_m.get(ccStruct.materialId) != null ) {
					((DownRequestCallBackStory) DownLoaderManagerMy.getInstance().callBacklist_m.get(ccStruct.materialId)).setUserTag(new WeakReference<Object>(temp));
				}				
			} else if (downStruct.downloadstate == 3) {// 暂停中
				temp.btn_continue.setVisibility(View.VISIBLE);
				temp.btn_pause.setVisibility(View.GONE);
				temp.tv_pr.setVisibility(View.VISIBLE);
				temp.btn_cancle.setVisibility(View.VISIBLE);
				temp.btn_down.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every branch reads the row holder from the clicked view's tag, set in getView or, for
		// showdialog2, on the view passed in.
		switch (v.getId()) {
		// Cancels the running request if one is registered and removes it from
		// callBacklist_handler so later lookups find none, resets the row to show only the
		// download button, deletes the file built as SD path + ZHUDOU_MUSIC + materialId + ".mp3"
		// (materialId 57 gives ".../57.mp3"), and stores state 0 with progress 0.
		case R.id.btn_cancle: {
			item = (BibleCCListItem) v.getTag();

			if (DownLoaderManagerMy.getInstance().callBacklist_handler
					.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler
						.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy
						.getInstance().callBacklist_handler
						.remove(item.ccStruct.materialId);
			}
			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);
			item.btn_cancle.setVisibility(View.GONE);
			item.btn_down.setVisibility(View.VISIBLE);
			// 删除本地文件
			String FILE_FOLDER = FileUtils.getSDPATH()
					+ Constant.ZHUDOU_MUSIC;
			String filePath = FILE_FOLDER + item.ccStruct.materialId	+ ".mp3";
			DownloadStruct temp = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			Utils.deleteFileFromSDcard(filePath);
			temp.downloadstate = 0;
			temp.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(temp, mContext);
			
			break;
		}
		case R.id.btn_continue: {
			// Type 200 only shows the no-network toast; types 202, 203 and 204 ask through
			// showdialog2 unless show_music is nonzero; any other type restarts the download
			// directly.
			int t = Utils.GetNetworkType(mContext);
			SharedPreferences preferences = mContext
					.getSharedPreferences(
							"pref_key_first_run_flag",
							Context.MODE_PRIVATE);
			// show_music is set to 1 only by the never-ask button in showdialog; once set, both
			// download and play prompts are skipped.
			int tag1 = preferences.getInt("show_music", 0);
			if (t == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if (t == 202 || t == 203 || t == 204) {
				if (tag1 == 0) {
					showdialog2(v);
				} else {
					item = (BibleCCListItem) v.getTag();
					item.btn_pause.setVisibility(View.VISIBLE);
					item.btn_continue.setVisibility(View.GONE);
					// The callback holds the holder only weakly, so it can update this row's views
					// without keeping the row alive.
					callBack = new DownRequestCallBackStory();
					callBack.setUserTag(new WeakReference<Object>(item));
					ParentCCStruct temp = mList.get((item.position <= mList
							.size() ? item.position : 0));
					DownLoaderManagerMy.getInstance().startdownnormal(mContext,
							temp, callBack);
				}
			} else {
				item = (BibleCCListItem) v.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownRequestCallBackStory();
				callBack.setUserTag(new WeakReference<Object>(item));
				ParentCCStruct temp = mList.get((item.position <= mList
						.size() ? item.position : 0));
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,
						temp, callBack);
			}

			break;
		}
		// Hands the entry and a new callback to Utils.showAddPopMusic together with this adapter
		// as click listener; the download itself starts from there.
		case R.id.btn_down: {
			item = (BibleCCListItem) v.getTag();
			
			callBack = new DownRequestCallBackStory();
			callBack.setUserTag(new WeakReference<Object>(item));
			
			ParentCCStruct temp = mList.get((item.position <= mList
					.size() ? item.position : 0));

			Utils.showAddPopMusic(mContext, temp, callBack, this);
			
			break;
		}
		// Updates the row through item.cancled(), then cancels and unregisters the running
		// request; the stored download record is not changed here.
		case R.id.btn_pause:
			item = (BibleCCListItem) v.getTag();
			item.cancled();

			if (DownLoaderManagerMy.getInstance().callBacklist_handler
					.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler
						.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy
						.getInstance().callBacklist_handler
						.remove(item.ccStruct.materialId);
			}
			break;
		
		case R.id.iv_logo: {
			item = (BibleCCListItem) v.getTag();
			// Stop path: the clicked row is the queued current track and its icon tag is 1, so it
			// flips the icon to start and broadcasts control 293 with the current position.
			if (Constant.musiclist.size() > 0
				&& mList.get(item.position<=mList.size()?item.position:0).materialId == Constant.musiclist.get(MusicService.current).materialid 
				&& (Integer)item.iv_playbtn.getTag() == 1) {
				item.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				item.iv_playbtn.setTag(0);
				Intent serIntent = new Intent();
				serIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				
				serIntent.putExtra("position", MusicService.current);
				serIntent.putExtra("control", 293);
				mContext.sendBroadcast(serIntent);
				// Returning here skips the search analytics event at the end of the branch.
				return;
			} else {
				// 正播放的歌曲和点击歌曲不同时 先把正在播放的所有的歌曲添加到播放列表再播放
				DownloadStruct temp = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
				
				// When a stored record exists but its userAccount does not contain the signed-in
				// account, Utils.tongbu handles the record and playback does not start.
				if (temp != null && !temp.userAccount.contains(Utils.getUserAccount(mContext))) {
					Utils.tongbu(mContext, DB, temp);
					return ;
				}
				
				int t1 = Utils.GetNetworkType(mContext);
				SharedPreferences preferences1 = mContext
						.getSharedPreferences(
								"pref_key_first_run_flag",
								Context.MODE_PRIVATE);
				int tag11 = preferences1.getInt("show_music", 0);
				// With network type 200 playback is still allowed for a record in state 2, since
				// the file is already local.
				if (t1 == 200 && (temp  == null || temp.downloadstate != 2)) {
					Utils.ShowToast(mContext, "没有可用网络！");
				} else if (t1 != 202 && t1 != 203 && t1 != 204
						|| temp != null && temp.downloadstate == 2 || tag11 != 0) {
					item.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
					item.iv_playbtn.setTag(1);
					// Compared against the queue before it is cleared below; checked afterwards,
					// the old current entry would be gone and the result would never be true.
					boolean isSame = false;
					if (Constant.musiclist.size() > 0 
							&& Constant.musiclist.size() > MusicService.current
							&& MusicService.mediaPlayer.isPlaying() 
							&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)
							&& (Constant.musiclist.get(MusicService.current).materialid
									== item.ccStruct.materialId)  ) {
						isSame = true;
					} else {
						isSame = false;
					}
					
					// The queue is rebuilt from the whole list in list order, so list positions
					// and queue indices match until any trimming below.
					Constant.musiclist.clear();
					
					for (int i=0; i<mList.size(); i++) {
						ParentCCStruct currentItem = mList.get(i);
						
						DownloadStruct music = new DownloadStruct();
						music.name = currentItem.title;
						music.flag = Constant.YINPIN;
						music.mLength = currentItem.mLength;
						music.mSize = currentItem.mSize+"";
						music.filepath = currentItem.filePath;
						music.picUrl = currentItem.media_pic;
						music.materialid = currentItem.materialId;
						music.catalog = currentItem.catalog;
						music.author_id = currentItem.author_id;
						music.author_follow = currentItem.author_follow;
						music.author_pic = currentItem.author_pic;
						music.author_name = currentItem.author_name;
						music.isFollow = currentItem.isFollow;
						music.isLike = currentItem.isLike;
						music.intro = currentItem.intro;
						music.lrcpath = currentItem.lrc_path;
						music.author_likenums = currentItem.like_count;
						Constant.musiclist.add(music);
					}
					MusicService.current = item.position;
					// 设置播放状态
					if (type == 3 ) {
						MusicService.search = true;
					} else {
						MusicService.search = false;
						
						if (item.ccStruct.author_id != 0) {
							DownloadStruct music = Constant.musiclist.get(MusicService.current);
							Constant.musiclist.clear();
							Constant.musiclist.add(music);
							MusicService.current = 0;
						}
					}
					
					// Control 512 is broadcast only when the clicked track differs from the one
					// already playing, so tapping the playing track does not restart it.
					if (!isSame) {
						Intent serIntent = new Intent();
						serIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
						serIntent.putExtra("control", 512);
						serIntent.putExtra("position", MusicService.current);
						mContext.sendBroadcast(serIntent);
					}
				} else {
					showdialog(false);
				}
			}

			// Logs the clicked entry's title as a MobclickAgent event for search lists.
			if (type == 3) {
				Map<String, String> map = new HashMap<String, String>();
				ParentCCStruct temp = mList.get((item.position <= mList
						.size() ? item.position : 0));
				map.put("title", temp.title);
				MobclickAgent.onEvent(mContext, "searchActivity_music", map);
			}
			
			break;
		}
			
		// Same checks and queue rebuild as the iv_logo branch but with no stop path; on success it
		// also opens MusicPlayActivity, and the dialog is shown with istiao true so its play
		// buttons open it too.
		case R.id.rl_container: {//跳去播放
			item = (BibleCCListItem) v.getTag();
			final DownloadStruct temp7 = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			
			if (temp7 != null && !temp7.userAccount.contains(Utils.getUserAccount(mContext))) {
				Utils.tongbu(mContext, DB, temp7);
				return ;
			}
			
			SharedPreferences preferences11 = mContext
					.getSharedPreferences(
							"pref_key_first_run_flag",
							Context.MODE_PRIVATE);
			int tag111 = preferences11.getInt("show_music", 0);
			int t2 = Utils.GetNetworkType(mContext);
			if (t2 == 200 && (temp7 == null || temp7.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if (t2 != 202 && t2 != 203 && t2 != 204
					|| temp7 != null && temp7.downloadstate == 2 || tag111 != 0) {
				boolean isSame7 = false;
				if (Constant.musiclist.size() > 0 
						&& Constant.musiclist.size() > MusicService.current
						&& MusicService.mediaPlayer.isPlaying() 
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)
						&& (Constant.musiclist.get(MusicService.current).materialid	== item.ccStruct.materialId)  ) {
					isSame7 = true;
				} else {
					isSame7 = false;
				}
				
				Constant.musiclist.clear();
				
				for (int i=0; i<mList.size(); i++) {
					ParentCCStruct currentItem = mList.get(i);
					
					DownloadStruct music = new DownloadStruct();
					music.name = currentItem.title;
					music.flag = Constant.YINPIN;
					music.mLength = currentItem.mLength;
					music.mSize = currentItem.mSize+"";
					music.filepath = currentItem.filePath;
					music.picUrl = currentItem.media_pic;
					music.materialid = currentItem.materialId;
					music.catalog = currentItem.catalog;
					music.author_id = currentItem.author_id;
					music.author_follow = currentItem.author_follow;
					music.author_pic = currentItem.author_pic;
					music.author_name = currentItem.author_name;
					music.isFollow = currentItem.isFollow;
					music.isLike = currentItem.isLike;
					music.intro = currentItem.intro;
					music.lrcpath = currentItem.lrc_path;
					music.author_likenums = currentItem.like_count;
					Constant.musiclist.add(music);
				}
				MusicService.current = item.position;
				
				// 设置播放状态
				if (type == 3 ) {
					MusicService.search = true;
				} else {
					MusicService.search = false;
					if (item.ccStruct.author_id != 0) {
						DownloadStruct music = Constant.musiclist.get(MusicService.current);
						Constant.musiclist.clear();
						Constant.musiclist.add(music);
						MusicService.current = 0;
					}
				}
				
				if (!isSame7) {
					Intent serIntent = new Intent();
					serIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					serIntent.putExtra("control", 512);
					serIntent.putExtra("position", MusicService.current);
					mContext.sendBroadcast(serIntent);
				}
				
				// Opens the player page even when isSame7 is true and nothing is broadcast.
				Utils.intent2Class(mContext, MusicPlayActivity.class);
			} else {
				showdialog(true);
			}
			
			if (type == 3) {
				Map<String, String> map = new HashMap<String, String>();
				ParentCCStruct temp = mList.get((item.position <= mList
						.size() ? item.position : 0));
				map.put("title", temp.title);
				MobclickAgent.onEvent(mContext, "searchActivity_music", map);
			}
			
			break;
		}

		// Opens Activity_Storymore with the entry's tag passed as the "title" extra.
		case R.id.rl_top: {
			// 查看更多
			item = (BibleCCListItem) v.getTag();
			Intent intent = new Intent(mContext, Activity_Storymore.class);
			ParentCCStruct temp6 = mList.get((item.position <= mList
					.size() ? item.position : 0));
			intent.putExtra("title", temp6.tag);
			mContext.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Prompt shown before playing when the network type is 202, 203 or 204. The choices are play,
	 * dismiss, and never ask again. It reads the field item, so the caller must set it first. Its
	 * queue uses flag 1 rather than Constant.YINPIN and never trims the queue to one item. It always
	 * sets current to the item's position in the rebuilt queue.
	 */
	private void showdialog(final boolean istiao ){
		   // tv_play plays, tv_pause only dismisses, and tv_nevertishi stores show_music 1 and
		   // then plays.
		   final Dialog Code_dialog=new Dialog(mContext,R.style.custom_dialog);
		   View view7=LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		   TextView tv_1 = (TextView)view7.findViewById(R.id.tv_play);
		   TextView tv_2 = (TextView)view7.findViewById(R.id.tv_pause);
		   TextView tv_never = (TextView)view7.findViewById(R.id.tv_nevertishi);
		Code_dialog.setContentView(view7);
		Code_dialog.show();
		tv_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Computed before the queue is cleared, for the same reason as in onClick.
				boolean isSame7 = false;
				if (Constant.musiclist.size() > 0 
						&& Constant.musiclist.size() > MusicService.current
						&& MusicService.mediaPlayer.isPlaying() 
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)
						&& (Constant.musiclist.get(MusicService.current).materialid
								== item.ccStruct.materialId) ) {
					isSame7 = true;
				} else {
					isSame7 = false;
				}
				Constant.musiclist.clear();
				
				for (int i=0; i<mList.size(); i++) {
					ParentCCStruct currentItem = mList.get(i);
					
					DownloadStruct music = new DownloadStruct();
					music.name = currentItem.title;
					music.flag = 1;
					music.mLength = currentItem.mLength;
					music.mSize = currentItem.mSize+"";
					music.filepath = currentItem.filePath;
					music.materialid = currentItem.materialId;
					music.picUrl = currentItem.media_pic;
					music.catalog = currentItem.catalog;
					music.author_id = currentItem.author_id;
					music.author_follow = currentItem.author_follow;
					music.author_pic = currentItem.author_pic;
					music.author_name = currentItem.author_name;
					music.isFollow = currentItem.isFollow;
					music.isLike = currentItem.isLike;
					music.intro = currentItem.intro;
					music.lrcpath = currentItem.lrc_path;
					music.author_likenums = currentItem.like_count;
					Constant.musiclist.add(music);
				}
				
				MusicService.current = item.position;
				// The broadcast is sent before MusicService.search is set, the reverse of the
				// order used in onClick.
				if (!isSame7) {
					Intent serIntent = new Intent();
					serIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					serIntent.putExtra("control", 512);
					serIntent.putExtra("position",MusicService.current);
					mContext.sendBroadcast(serIntent);
				}
				
				if (type == 3 ) {
					MusicService.search = true;
				} else {
					MusicService.search = false;
				}
				//当 第一次弹窗 是 播放页面进入播放的 提示是跳播放页面的 考虑用户也许点继续播放
				if (istiao) {
					Utils.intent2Class(mContext, MusicPlayActivity.class);
				}
				
				Code_dialog.dismiss();
			}
		});
		tv_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		tv_never.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit writes the preference synchronously, so the next click already skips the
				// prompt.
				SharedPreferences preferences12 = mContext
						.getSharedPreferences(
								"pref_key_first_run_flag",
								Context.MODE_PRIVATE);
				Editor editor = preferences12.edit();
				editor.putInt("show_music", 1);
				editor.commit();
				
				boolean isSame7 = false;
				if (Constant.musiclist.size() > 0 
						&& Constant.musiclist.size() > MusicService.current
						&& MusicService.mediaPlayer.isPlaying() 
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)
						&& (Constant.musiclist.get(MusicService.current).materialid
								== item.ccStruct.materialId) ) {
					isSame7 = true;
				} else {
					isSame7 = false;
				}
				Constant.musiclist.clear();
				for (int i=0; i<mList.size(); i++) {
					ParentCCStruct currentItem = mList.get(i);
					
					DownloadStruct music = new DownloadStruct();
					music.name = currentItem.title;
					music.flag = 1;
					music.mLength = currentItem.mLength;
					music.mSize = currentItem.mSize+"";
					music.filepath = currentItem.filePath;
					music.materialid = currentItem.materialId;
					music.picUrl = currentItem.media_pic;
					music.catalog = currentItem.catalog;
					music.author_id = currentItem.author_id;
					music.author_follow = currentItem.author_follow;
					music.author_pic = currentItem.author_pic;
					music.author_name = currentItem.author_name;
					music.isFollow = currentItem.isFollow;
					music.isLike = currentItem.isLike;
					music.intro = currentItem.intro;
					music.lrcpath = currentItem.lrc_path;
					music.author_likenums = currentItem.like_count;
					Constant.musiclist.add(music);
				}
				MusicService.current = item.position;
				if (!isSame7) {
					Intent serIntent = new Intent();
					serIntent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					serIntent.putExtra("control", 512);
					serIntent.putExtra("position", MusicService.current);
					mContext.sendBroadcast(serIntent);
				}
				if (type == 3 ) {
					MusicService.search = true;
				} else {
					MusicService.search = false;
				}
				// This opens the player page only when istiao is true.
				if (istiao) {
					Utils.intent2Class(mContext, MusicPlayActivity.class);
				}
				Code_dialog.dismiss();
			}
		});
		
	}
	
	
	/**
	 * Confirmation before continuing a download on network types 202, 203 or 204; view is the
	 * clicked continue button, whose tag supplies the row holder when the sure button is pressed.
	 * It does not set show_music, so the prompt appears again next time.
	 */
	private void showdialog2(final View view){
		   final Dialog Code_dialog=new Dialog(mContext,R.style.custom_dialog);
		   View view7=LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		    ((TextView) view7.findViewById(R.id.content)).setText("确定在非wifi状态下继续下载吗,将使用移动数据流量哦");
			Button btn_1 = (Button)view7.findViewById(R.id.btn_sure);
			Button btn_2 = (Button)view7.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view7);
		Code_dialog.show();
		btn_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the holder from the captured view rather than the field item, so clicks
				// made while the dialog is open do not change which row is downloaded.
				item = (BibleCCListItem) view.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownRequestCallBackStory();
				callBack.setUserTag(new WeakReference<Object>(item));
				
				ParentCCStruct temp = mList.get((item.position <= mList
						.size() ? item.position : 0));
				// Starts the download with a fresh callback that holds the holder weakly, as in
				// the direct path of the continue branch.
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,
						temp, callBack);
				Code_dialog.dismiss();
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		
	}
	
	
	
}

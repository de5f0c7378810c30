/*
 * Binds a list of story entries to rows that show the title, author, counts, date, cover image and
 * download state, and turns taps on those rows into playback or download actions. getView reads
 * each entry's download record from the local database to choose which download controls to show.
 * It tags every clickable view with one row holder, so onClick can recover the entry and its
 * widgets. Playback runs through shared static state: the adapter rebuilds Constant.musiclist,
 * sets MusicService.current and broadcasts to the music service. On mobile networks, until the
 * user opts out through the "show_music" preference, a confirmation dialog sits between the tap
 * and the action.
 */
package com.elrelor.zhudou.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Anchorcenter;
import com.elrelor.zhudou.activity.Activity_Authorspecial;
import com.elrelor.zhudou.activity.Activity_Storymore;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.BibleCCListItem;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;
import com.elrelor.zhudou.views.DownRequestCallBackStory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the click listener for every row widget, so onClick dispatches on the view id and relies
 * on each view carrying a BibleCCListItem tag.
 */
public class AuthorstorymoreAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;

	/**
	 * Row data; a holder's position indexes into this list, so the list must keep its order
	 * between binding a row and handling a click on it.
	 */
	private ArrayList<ZDStruct.ParentCCStruct> mList;
	private ZhuDouDB DB;
	/**
	 * Holder of the row most recently clicked; the listeners in showdialog read it later, so it
	 * must still hold the row that opened the dialog.
	 */
	BibleCCListItem item;
	/**
	 * Download callback most recently created; each download or resume replaces it with a new one
	 * that weakly references its row.
	 */
	DownRequestCallBackStory callBack;
	/**
	 * Holder of the row most recently built; every getView call overwrites it.
	 */
	private BibleCCListItem mBibleCCListItem;

	public AuthorstorymoreAdapter(Context context, ArrayList<ZDStruct.ParentCCStruct> list) {
		this.mContext = context;
		this.mList = list;
		// Database helper used to look up download records on every bind and on most clicks.
		DB = new ZhuDouDB(this.mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry; callers that need the entry must read mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZDStruct.ParentCCStruct mParentStruct = mList.get(position);
		// A new row is inflated on every call and convertView is not reused, so each bind also
		// builds a new holder.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.authorstoryadapter,null);
		// The holder keeps the entry and its position; onClick uses ccStruct for the materialId
		// and position to index mList.
		mBibleCCListItem = new BibleCCListItem(mParentStruct, position);
		mBibleCCListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		mBibleCCListItem.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		mBibleCCListItem.iv_logo = (CircleImageView) convertView.findViewById(R.id.iv_logo);
		mBibleCCListItem.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		mBibleCCListItem.btn_cancle = (Button) convertView.findViewById(R.id.btn_cancle);
		mBibleCCListItem.btn_continue = (Button) convertView.findViewById(R.id.btn_continue);
		mBibleCCListItem.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
		mBibleCCListItem.btn_down = (Button) convertView.findViewById(R.id.btn_down);
		mBibleCCListItem.rl_container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
		mBibleCCListItem.iv_downed = (ImageView) convertView.findViewById(R.id.iv_downed);
		mBibleCCListItem.tv_pr = (CircleProgress) convertView.findViewById(R.id.tv_pr);
		mBibleCCListItem.tv_laud = (TextView) convertView.findViewById(R.id.tv_lauds);
		mBibleCCListItem.tv_play = (TextView) convertView.findViewById(R.id.tv_plays);
		mBibleCCListItem.tv_anchor = (TextView) convertView.findViewById(R.id.tv_anchor);
		mBibleCCListItem.iv_playbtn = (ImageView) convertView.findViewById(R.id.iv_playbtn);
		mBibleCCListItem.tv_anchor.setText("by:" + mParentStruct.author_name);
		mBibleCCListItem.tv_play.setText(mParentStruct.play_count + "");
		mBibleCCListItem.tv_laud.setText(mParentStruct.like_count + "");
		mBibleCCListItem.tv_name.setText(mParentStruct.title);
		// The icon shows pause only when the list has entries, the entry at MusicService.current
		// has this row's materialId, and the service reports playing. For example, with musiclist
		// holding A and B and current 1, only B's row shows pause, and only while isplay is true.
		// Tag 1 or 0 mirrors the icon, so the logo click can tell which state was drawn.
		if (Constant.musiclist.size() > 0) {
			if ((mParentStruct.materialId == Constant.musiclist.get(MusicService.current).materialid)
					&& MusicService.isplay) {
				mBibleCCListItem.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
				mBibleCCListItem.iv_playbtn.setTag(1);
			} else {
				mBibleCCListItem.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				mBibleCCListItem.iv_playbtn.setTag(0);
			}
		} else {
			mBibleCCListItem.iv_playbtn.setImageResource(R.drawable.musicplay_start);
			mBibleCCListItem.iv_playbtn.setTag(0);
		}
		
		// substring(5, 11) takes the characters at indices 5 to 10. For a value shaped like
		// "YYYY-MM-DD hh:mm", that is "MM-DD " with a trailing space. A null or shorter value
		// leaves the layout's default text.
		if (mParentStruct.create_time != null && mParentStruct.create_time.length() >= 16) {
			String mTime = mParentStruct.create_time.substring(5, 11);
			mBibleCCListItem.tv_time.setText(mTime);
		}
		mBibleCCListItem.tv_type.setText(mParentStruct.tag);
		// Loads the cover asynchronously with the application-wide small-image options and no
		// loading listener.
		ImageLoader.getInstance().displayImage(mParentStruct.media_pic, mBibleCCListItem.iv_logo,
				ZhudouApplication.optionsSmallImagePhoto, null);

		// Every clickable view gets the same holder as its tag, so onClick can recover the row
		// from whichever view was tapped.
		mBibleCCListItem.rl_container.setTag(mBibleCCListItem);
		mBibleCCListItem.btn_cancle.setTag(mBibleCCListItem);
		mBibleCCListItem.btn_pause.setTag(mBibleCCListItem);
		mBibleCCListItem.btn_continue.setTag(mBibleCCListItem);
		mBibleCCListItem.btn_down.setTag(mBibleCCListItem);
		mBibleCCListItem.iv_logo.setTag(mBibleCCListItem);
		mBibleCCListItem.iv_logo.setOnClickListener(this);
		mBibleCCListItem.rl_container.setOnClickListener(this);
		mBibleCCListItem.btn_cancle.setOnClickListener(this);
		mBibleCCListItem.btn_pause.setOnClickListener(this);
		mBibleCCListItem.btn_continue.setOnClickListener(this);
		mBibleCCListItem.btn_down.setOnClickListener(this);

		// The stored record decides the controls. State 2 shows the downloaded mark only if an
		// .mp3, .wav or .m4a file named after the materialId exists. State 1 shows progress, pause
		// and cancel. State 3 shows progress, continue and cancel. With no record, the layout's
		// default visibility stays.
		ZDStruct.DownloadStruct mDInfo = DB.GetDownloadStruct(mContext, mParentStruct.materialId);
		if (mDInfo != null) {
			mBibleCCListItem.tv_pr.setMainProgress(mDInfo.downProgress);
			if (mDInfo.downloadstate == 2) {// 已下载
				if (Utils.getFilesExist(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC, mParentStruct.materialId+".mp3") || 
						Utils.getFilesExist(FileUtils.getSDPATH()+Constant.ZHUDOU_MUSIC,mParentStruct.materialId+".wav") || 
						Utils.getFilesExist(FileUtils.getSDPATH()+Constant.ZHUDOU_MUSIC,mParentStruct.materialId+".m4a")) {
					mBibleCCListItem.iv_downed.setVisibility(View.VISIBLE);
					mBibleCCListItem.btn_down.setVisibility(View.GONE);
				}

			} else if (mDInfo.downloadstate == 1) {// 下载中
				mBibleCCListItem.tv_pr.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_pause.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_cancle.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_down.setVisibility(View.GONE);

				// If a download for this entry is running, its callback is pointed at the new
				// holder through a weak reference. Progress updates then reach the freshly
				// inflated row, and the discarded row can still be collected.
				if (DownLoaderManagerMy.getInstance().callBacklist_m.get(mParentStruct.materialId) != null) {
					((DownRequestCallBackStory) DownLoaderManagerMy.getInstance().callBacklist_m.get(mParentStruct.materialId))
							.setUserTag(new WeakReference<>(mBibleCCListItem));
				}

			} else if (mDInfo.downloadstate == 3) {// 已暂停
				mBibleCCListItem.btn_continue.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_pause.setVisibility(View.GONE);
				mBibleCCListItem.tv_pr.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_cancle.setVisibility(View.VISIBLE);
				mBibleCCListItem.btn_down.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Each case first reads the holder from the clicked view's tag.
		switch (v.getId()) {
		case R.id.btn_cancle: {
			item = (BibleCCListItem) v.getTag();

			// Cancels the running request and removes it from the handler map, so later lookups
			// see no active download for this materialId.
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(item.ccStruct.materialId);
			}

			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);
			item.btn_cancle.setVisibility(View.GONE);
			item.btn_down.setVisibility(View.VISIBLE);

			// Deletes only the .mp3 file. It then resets the stored state and progress to 0, so
			// the next bind shows the download button again.
			Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + item.ccStruct.materialId + ".mp3");
			ZDStruct.DownloadStruct DFInfo = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			DFInfo.downloadstate = 0;
			DFInfo.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(DFInfo, mContext);

			break;
		}
		case R.id.btn_down: {
			item = (BibleCCListItem) v.getTag();
			// A fresh callback, weakly bound to this row, is passed with the entry and this
			// adapter to the add-to-playlist popup.
			callBack = new DownRequestCallBackStory();
			callBack.setUserTag(new WeakReference<>(item));

			ZDStruct.ParentCCStruct struParent = mList.get(item.position);
			Utils.showAddPopMusic(mContext, struParent, callBack,this);//弹出加入播放列表

			break;
		}
		case R.id.btn_pause:
			item = (BibleCCListItem) v.getTag();

			// Stops the running request and drops its handler; the stored download state is not
			// changed here.
			item.cancled();
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(item.ccStruct.materialId);
			}

			break;
		case R.id.btn_continue: {
			// 网络类型：200 无网络，202/203/204 移动网络
			int Nettype = Utils.GetNetworkType(mContext);
			// Mode 0 is private mode. "show_music" stays 0 until the user picks the never-remind
			// option in showdialog.
			SharedPreferences mRedPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", 0);
			int isClickSytle1 = mRedPreferences.getInt("show_music", 0);
			// With no network, a toast is shown. On mobile data with the flag still 0, showdialog2
			// asks first and gets the view, so it can read the tag itself. Otherwise the download
			// resumes at once: pause is shown, continue is hidden, and a new callback is handed to
			// startdownnormal.
			if (Nettype == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else {
				if ((Nettype == 202
						|| Nettype == 203 || Nettype == 204)&& isClickSytle1 ==0 ) {
					showdialog2(v);
				} else {
					item = (BibleCCListItem) v.getTag();

					item.btn_pause.setVisibility(View.VISIBLE);
					item.btn_continue.setVisibility(View.GONE);

					callBack = new DownRequestCallBackStory();
					callBack.setUserTag(new WeakReference<>(item));

					ZDStruct.ParentCCStruct ParentCCStruct = mList.get(item.position);
					DownLoaderManagerMy.getInstance().startdownnormal(mContext, ParentCCStruct, callBack);
				}
			}
			break;
		}
		case R.id.rl_top: {
			item = (BibleCCListItem) v.getTag();
			// Opens Activity_Storymore, passing the entry's tag as the "title" extra.
			Intent intent = new Intent(mContext,Activity_Storymore.class);
			intent.putExtra("title", mList.get(item.position).tag);
			mContext.startActivity(intent);
			break;
		}
		case R.id.iv_logo: {
			item = (BibleCCListItem) v.getTag();
			// Pauses only when this row's entry is the current one in the shared list and its icon
			// tag says playing. It resets the icon, then sends two broadcasts: one to the music
			// service with control 293 and the current position, and one to the main activity with
			// action "pausemusic".
			if (Constant.musiclist.size() > 0 && (mList.get(item.position).materialId == Constant.musiclist.get(MusicService.current).materialid)
					&& (Integer) item.iv_playbtn.getTag() == 1) {
				// 当前正在播放此条，暂停
				this.item.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				this.item.iv_playbtn.setTag(0);
				
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("position", MusicService.current);
				intent.putExtra("control", 293);
				mContext.sendBroadcast(intent);

				Intent intents = new Intent();
				intents.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
				intents.putExtra("action", "pausemusic");
				mContext.sendBroadcast(intents);
				}else{
				// Before playing, a stored record whose userAccount does not contain the current
				// account is passed to Utils.tongbu, and the click stops there.
				ZDStruct.DownloadStruct DFInfo = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
				if (DFInfo != null) {// 不为空判断数据是否同步
					if (!DFInfo.userAccount.contains(Utils.getUserAccount(mContext))) {
						Utils.tongbu(mContext, DB, DFInfo);
						return;
					}
				}

				SharedPreferences mRedPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", 0);
				int isClickSytle1 = mRedPreferences.getInt("show_music", 0);
				int Nettype = Utils.GetNetworkType(mContext);
				// With no network, playback goes on only when the local download is finished.
				if (Nettype == 200 && (DFInfo == null || DFInfo.downloadstate != 2)) {
					Utils.ShowToast(mContext, "没有可用网络！");
					return;
				}
				// On mobile data, with the flag at 0 and the file not fully downloaded, the dialog
				// is shown with false, so its play button will not open MusicPlayActivity. For
				// example, Nettype 203 with state 1 shows the dialog, while state 2 plays with no
				// prompt.
				if ((Nettype == 202
						|| Nettype == 203 || Nettype == 204)&& isClickSytle1 ==0 ) {
					if (DFInfo == null || DFInfo.downloadstate != 2) {
						showdialog(false);
						return;
					}
				}
				
				item.iv_playbtn.setTag(1);
				// The shared list is replaced by a single entry copied from this row, with flag 1.
				// That is why current is set to 0 before the broadcast with control 512.
				Constant.musiclist.clear();
				ZDStruct.ParentCCStruct mParentCCStruct = item.ccStruct;

				ZDStruct.DownloadStruct mStruct = new ZDStruct.DownloadStruct();
				mStruct.name = mParentCCStruct.title;
				mStruct.flag = 1;
				mStruct.mLength = mParentCCStruct.mLength;
				mStruct.mSize = mParentCCStruct.mSize + "";
				mStruct.filepath = mParentCCStruct.filePath;
				mStruct.picUrl = mParentCCStruct.media_pic;
				mStruct.materialid = mParentCCStruct.materialId;
				mStruct.catalog = mParentCCStruct.catalog;
				mStruct.author_id = mParentCCStruct.author_id;
				mStruct.author_follow = mParentCCStruct.author_follow;
				mStruct.author_pic = mParentCCStruct.author_pic;
				mStruct.author_name = mParentCCStruct.author_name;
				mStruct.isFollow = mParentCCStruct.isFollow;
				mStruct.isLike = mParentCCStruct.isLike;
				mStruct.intro = mParentCCStruct.intro;
				mStruct.lrcpath = mParentCCStruct.lrc_path;//歌词
				mStruct.author_likenums = mParentCCStruct.like_count;
				
				Constant.musiclist.add(mStruct);
				MusicService.search = false;
				
				MusicService.current = 0;
				Intent intent2 = new Intent();
				intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent2.putExtra("control", 512);
				intent2.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent2);
				
				// For the three known host activities, isplay is set true and their adapter is
				// refreshed so the play icons redraw. Any other host leaves isplay unchanged.
				if(mContext instanceof Activity_Authorspecial){//跳转做相对应的重置
					MusicService.isplay = true;
					((Activity_Authorspecial)mContext).adapter.notifyDataSetChanged();
				}
				if(mContext instanceof Activity_Storymore){//跳转做相对应的重置
					MusicService.isplay = true;
					((Activity_Storymore)mContext).authorAdapter.notifyDataSetChanged();
				}
				if(mContext instanceof Activity_Anchorcenter){//跳转做相对应的重置
					MusicService.isplay = true;
					((Activity_Anchorcenter)mContext).adapter_fabu.notifyDataSetChanged();
				}
			}
			break;
		}
		case R.id.rl_container: {
			item = (BibleCCListItem) v.getTag();

			// Applies the same account and network checks as the logo path, but the dialog is
			// opened with true, so confirming also opens the player.
			ZDStruct.DownloadStruct DFInfo = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			if (DFInfo != null) {// 不为空判断数据是否同步
				if (!DFInfo.userAccount.contains(Utils.getUserAccount(mContext))) {
					Utils.tongbu(mContext, DB, DFInfo);
					return;
				}
			}

			int Nettype = Utils.GetNetworkType(mContext);
			SharedPreferences mRedPreferences2 = mContext.getSharedPreferences("pref_key_first_run_flag", 0);
			int isClickSytle = mRedPreferences2.getInt("show_music", 0);
			if (Nettype == 200 && (DFInfo == null || DFInfo.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
				return;
			}
			if ((Nettype == 202
					|| Nettype == 203 || Nettype == 204)&& isClickSytle ==0 ) {
				if (DFInfo == null || DFInfo.downloadstate != 2) {
					showdialog(true);
					return;
				}
			}
			// The same song is matched by title, not by materialId, and only while the player is
			// actually playing. In that case no start broadcast is sent, so playback continues
			// without a restart. The list is still rebuilt with this row alone, and the player
			// screen opens either way.
			boolean isSameSong = false;
			if (0 < Constant.musiclist.size() && MusicService.mediaPlayer.isPlaying() 
					&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)) {
				isSameSong = true;
			}
			Constant.musiclist.clear();

			ZDStruct.ParentCCStruct itemParent = item.ccStruct;

			ZDStruct.DownloadStruct mStruct = new ZDStruct.DownloadStruct();
			mStruct.name = itemParent.title;
			mStruct.flag = 1;
			mStruct.mLength = itemParent.mLength;
			mStruct.mSize = itemParent.mSize + "";
			mStruct.filepath = itemParent.filePath;
			mStruct.picUrl = itemParent.media_pic;
			mStruct.materialid = itemParent.materialId;
			mStruct.catalog = itemParent.catalog;
			mStruct.author_id = itemParent.author_id;
			mStruct.author_follow = itemParent.author_follow;
			mStruct.author_pic = itemParent.author_pic;
			mStruct.author_name = itemParent.author_name;
			mStruct.isFollow = itemParent.isFollow;
			mStruct.isLike = itemParent.isLike;
			mStruct.intro = itemParent.intro;
			mStruct.lrcpath = itemParent.lrc_path;//歌词
			mStruct.author_likenums = itemParent.like_count;
			
			Constant.musiclist.add(mStruct);
			MusicService.current = 0;
			if (!isSameSong) {
				MusicService.current = 0;
				Intent intent2 = new Intent();
				intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent2.putExtra("control", 512);
				intent2.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent2);
			}
				
				MusicService.search =false;
				Utils.intent2Class(mContext,MusicPlayActivity.class);
			break;
		}
		}
	}

	/**
	 * Applies one follow value to every entry, then redraws all rows.
	 */
	public void updatedata(int follow) {
		for(int i =0;i<mList.size();i++){
			ZDStruct.ParentCCStruct struct = mList.get(i);
			struct.isFollow = follow;
		}
		notifyDataSetChanged();
	}
	/**
	 * Mobile-data prompt for playback. Both confirming choices queue the whole list and finish the
	 * host; the context must therefore be an Activity for the cast to succeed. tv_pause only
	 * closes the dialog.
	 */
	private void showdialog(final boolean istiao){
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
		View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		TextView btn_play = (TextView) dialogLayout.findViewById(R.id.tv_play);
		TextView tv_pause = (TextView) dialogLayout.findViewById(R.id.tv_pause);
		TextView tv_nevertishi = (TextView) dialogLayout.findViewById(R.id.tv_nevertishi);
		dialog.setContentView(dialogLayout);
		dialog.show();

		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares against the shared item field, which the click that opened this dialog
				// has set.
				boolean isSameSong = false;
				if (0 < Constant.musiclist.size() && MusicService.mediaPlayer.isPlaying() 
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)) {
					isSameSong = true;
				}
				Constant.musiclist.clear();
				// Unlike the direct click paths, this copies every entry in order, so
				// item.position is also the index into musiclist. For example, tapping position 2
				// in a five-row list queues five entries with current 2.
				for (int i = 0; i < mList.size(); i++) {
					ZDStruct.ParentCCStruct itemParent = mList.get(i);

					ZDStruct.DownloadStruct mStruct = new ZDStruct.DownloadStruct();
					mStruct.name = itemParent.title;
					mStruct.flag = 1;
					mStruct.mLength = itemParent.mLength;
					mStruct.mSize = itemParent.mSize + "";
					mStruct.filepath = itemParent.filePath;
					mStruct.picUrl = itemParent.media_pic;
					mStruct.materialid = itemParent.materialId;
					mStruct.catalog = itemParent.catalog;
					mStruct.author_id = itemParent.author_id;
					mStruct.author_follow = itemParent.author_follow;
					mStruct.author_pic = itemParent.author_pic;
					mStruct.author_name = itemParent.author_name;
					mStruct.isFollow = itemParent.isFollow;
					mStruct.isLike = itemParent.isLike;
					mStruct.intro = itemParent.intro;
					mStruct.lrcpath = itemParent.lrc_path;//歌词
					mStruct.author_likenums = itemParent.like_count;

					Constant.musiclist.add(mStruct);
				}
				MusicService.current = item.position;
				if (!isSameSong) {
					Intent intent2 = new Intent();
					intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent2.putExtra("control", 512);
					intent2.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent2);
				}
				MusicService.search =false;
				// The player screen opens only when the dialog came from a row tap; a logo tap
				// just starts playback.
				if(istiao){
					Utils.intent2Class(mContext,MusicPlayActivity.class);
				}
				((Activity)mContext).finish();
				dialog.dismiss();
			}
		});
		tv_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		tv_nevertishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//记录标记
				SharedPreferences mRedPreferences = mContext.getSharedPreferences("pref_key_first_run_flag", 0);
				// commit writes synchronously, so the flag is stored before playback starts, and
				// later taps skip both dialogs.
				mRedPreferences.edit().putInt("show_music", 1).commit();
				//播放
				boolean isSameSong = false;
				if (0 < Constant.musiclist.size() && MusicService.mediaPlayer.isPlaying() 
						&& Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)) {
					isSameSong = true;
				}
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ZDStruct.ParentCCStruct itemParent = mList.get(i);

					ZDStruct.DownloadStruct mStruct = new ZDStruct.DownloadStruct();
					mStruct.name = itemParent.title;
					mStruct.flag = 1;
					mStruct.mLength = itemParent.mLength;
					mStruct.mSize = itemParent.mSize + "";
					mStruct.filepath = itemParent.filePath;
					mStruct.picUrl = itemParent.media_pic;
					mStruct.materialid = itemParent.materialId;
					mStruct.catalog = itemParent.catalog;
					mStruct.author_id = itemParent.author_id;
					mStruct.author_follow = itemParent.author_follow;
					mStruct.author_pic = itemParent.author_pic;
					mStruct.author_name = itemParent.author_name;
					mStruct.isFollow = itemParent.isFollow;
					mStruct.isLike = itemParent.isLike;
					mStruct.intro = itemParent.intro;
					mStruct.lrcpath = itemParent.lrc_path;//歌词
					mStruct.author_likenums = itemParent.like_count;

					Constant.musiclist.add(mStruct);
				}
				// Same queueing as the play choice, except the player screen always opens here.
				MusicService.current = item.position;
				if (!isSameSong) {
					Intent intent2 = new Intent();
					intent2.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent2.putExtra("control", 512);
					intent2.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent2);
				}
					MusicService.search =false;
					Utils.intent2Class(mContext,MusicPlayActivity.class);
					((Activity)mContext).finish();
					dialog.dismiss();
			}
		});
	}
	
	/**
	 * Mobile-data confirmation before resuming a download. The view with id btn_sure is held in
	 * btn_cancle and resumes the download; the view with id btn_cancle only closes the dialog.
	 */
	private void showdialog2(final View view){
		 final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
	        View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
	        TextView content = (TextView) dialogLayout.findViewById(R.id.content);
	        content.setText("确定在非wifi状态下继续下载吗,将使用移动数据流量哦");
	        Button btn_cancle = (Button) dialogLayout.findViewById(R.id.btn_sure);
	        Button btn_sure = (Button) dialogLayout.findViewById(R.id.btn_cancle);
	        dialog.setContentView(dialogLayout);
	        dialog.show();

	        btn_cancle.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Reads the holder from the view passed in, because the resume path does not
	            	// set the item field before opening this dialog.
	            	item = (BibleCCListItem) view.getTag();

	    			item.btn_pause.setVisibility(View.VISIBLE);
	    			item.btn_continue.setVisibility(View.GONE);

	    			callBack = new DownRequestCallBackStory();
	    			callBack.setUserTag(new WeakReference<>(item));

	    			ZDStruct.ParentCCStruct ParentCCStruct = mList.get(item.position);
	    			// The resumed request gets a new callback weakly bound to this row, so
	    			// progress updates reach the current holder.
	    			DownLoaderManagerMy.getInstance().startdownnormal(mContext, ParentCCStruct, callBack);
	                dialog.dismiss();
	            }
	        });
	        btn_sure.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	    }
}

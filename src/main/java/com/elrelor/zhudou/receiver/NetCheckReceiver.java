/*
 * Reacts to connectivity changes by stopping downloads, music and video as the new network state
 * calls for. When connected with network type 202, 203 or 204, it tears down running downloads and
 * pauses playback according to the show_vedio and show_music preferences. When disconnected,
 * duanwang tears down downloads regardless of preferences, a playing track with no download record
 * is paused, and video listeners are told there is no network. Download state lives in both the
 * DownLoaderManagerMy singleton and the ZhuDouDB table; each teardown resets both, then refreshes
 * whichever adapters are registered. Playback is controlled through broadcasts to the music
 * service and video listeners, plus DialogActivity prompts.
 */
package com.elrelor.zhudou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.elrelor.zhudou.activity.DialogActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

/**
 * 
 * 检测网络状态变化的广播
 * 
 * */
public class NetCheckReceiver extends BroadcastReceiver {

	/**
	 * Action string of the system connectivity broadcast; intents with any other action are
	 * ignored entirely.
	 */
	private final static String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(netACTION)) {
			if (Utils.isNetworkAvailable(context)) {
				int netstate = Utils.GetNetworkType(context);
				// Only network types 202, 203 and 204 lead to any action here; any other connected
				// type is ignored.
				if (netstate == 202 || netstate == 203 || netstate == 204) {
					// One-shot skip: if isYidong is set, it is cleared and this single broadcast
					// does nothing, so the next matching change is handled normally.
					if (Constant.isYidong) {
						Constant.isYidong = false;
						return;
					}
					SharedPreferences preferences = context
							.getSharedPreferences("pref_key_first_run_flag",
									Context.MODE_PRIVATE);
					// Both flags default to 0 when never stored, and a value of 0 is what makes
					// the matching teardown below run.
					int isvedio = preferences.getInt("show_vedio", 0);
					int ismusic = preferences.getInt("show_music", 0);
					// Downloads are stopped if either flag is 0; for example, show_vedio 1 with
					// show_music 0 still stops them.
					if (isvedio == 0 || ismusic == 0) {

						// Nothing is torn down and no dialog appears unless a live handler or a
						// pending entry in downparlist exists.
						if ((DownLoaderManagerMy.getInstance().httputil.handlerlist
								.size() > 0 || DownLoaderManagerMy
								.getInstance().downparlist.size() > 0)) {

							ZhuDouDB zhuDouDB = new ZhuDouDB(
									context);
							List<ZDStruct.DownloadStruct> mListDownloadStrcts = zhuDouDB
									.GetDownloadStructList(context);
							// Every stored download row, whatever its current state, is rewritten
							// with downloadstate 3.
							for (int i = 0; i < mListDownloadStrcts.size(); i++) {
								ZDStruct.DownloadStruct mDownloadOld = mListDownloadStrcts.get(i);
								mDownloadOld.downloadstate = 3;
								zhuDouDB.UpdateDownloadColumnsListInfoData(
										mDownloadOld, context);
							}

							Log.e("test",
									mListDownloadStrcts.size()
											+ " ----- "
											+ DownLoaderManagerMy.getInstance().httputil.handlerlist
													.size());

							// Iterating from the last index down keeps each index valid even if
							// cancel() removes its own handler from the list.
							for (int i = DownLoaderManagerMy.getInstance().httputil.handlerlist
									.size() - 1; i >= 0; i--) {
								DownLoaderManagerMy.getInstance().httputil.handlerlist
										.get(i).cancel();
							}
							// After cancelling, every tracking list of the singleton is emptied
							// and the Polyv SDK downloads are stopped too, so no list still refers
							// to cancelled work.
							DownLoaderManagerMy.getInstance().httputil.handlerlist
									.clear();
							DownLoaderManagerMy.getInstance().callBacklist_m
									.clear();
							DownLoaderManagerMy.getInstance().callBacklist
							.clear();
							DownLoaderManagerMy.getInstance().downparlist
									.clear();
							PolyvDownloaderManager.stopAll();
							// Each adapter may be null when its screen has not registered one; the
							// non-null ones are redrawn to show the cleared state.
							if (DownLoaderManagerMy.getInstance().materialParentAdapter != null) {
								DownLoaderManagerMy.getInstance().materialParentAdapter
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic != null) {
								DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().BoxAreamore_adapter != null) {
								DownLoaderManagerMy.getInstance().BoxAreamore_adapter
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().adaptererge != null) {
								DownLoaderManagerMy.getInstance().adaptererge
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().adaptergushihui != null) {
								DownLoaderManagerMy.getInstance().adaptergushihui
										.notifyDataSetChanged();
							}

							if (DownLoaderManagerMy.getInstance().authorstoryAdapter != null) {
								DownLoaderManagerMy.getInstance().authorstoryAdapter
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().authormusicAdapter != null) {
								DownLoaderManagerMy.getInstance().authormusicAdapter
										.notifyDataSetChanged();
							}
							if (DownLoaderManagerMy.getInstance().authormusicAdapter1 != null) {
								DownLoaderManagerMy.getInstance().authormusicAdapter1
										.notifyDataSetChanged();
							}
							// Same teardown as duanwang, but this type 2 dialog asks the user to
							// tap the item again to continue downloading over mobile data.
							Intent oonetimeIntent = new Intent(context,
									DialogActivity.class);
							oonetimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							oonetimeIntent.putExtra("type", 2);
							oonetimeIntent
									.putExtra("content",
											"您的网络状态已经切换到移动数据流量，如要继续下载，请重新点击下载项目");
							context.startActivity(oonetimeIntent);
						}
					}
					// Music is paused here only when show_music is 0 and the player both exists
					// and is playing.
					if (ismusic == 0) {

						if (com.elrelor.zhudou.service.MusicService.mediaPlayer != null) {

							if (com.elrelor.zhudou.service.MusicService.mediaPlayer
									.isPlaying()) {
								ZhuDouDB zhuDouDB = new ZhuDouDB(
										context);
								// Looks up the download record of the current track, found by
								// indexing Constant.musiclist with MusicService.current.
								ZDStruct.DownloadStruct downloadStruct = zhuDouDB
										.GetDownloadStruct(
												context,
												Constant.musiclist
														.get(com.elrelor.zhudou.service.MusicService.current).materialid);
								// Without a download record, the main screen is told to update,
								// the service gets pause control 0x124 for the current position,
								// and a type 3 dialog opens; with a record, only the pause is
								// sent.
								if (downloadStruct == null) {
									Intent mainintent = new Intent();
									mainintent.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
									mainintent.putExtra("updateview", "");
									context.sendBroadcast(mainintent);

									Intent intentpause = new Intent();
									intentpause
											.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
									intentpause.putExtra("position",
											com.elrelor.zhudou.service.MusicService.current);
									intentpause.putExtra("control", 0x124);
									context.sendBroadcast(intentpause);
									Intent oonetimeIntent = new Intent(context,
											DialogActivity.class);
									oonetimeIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									oonetimeIntent.putExtra("type", 3);
									context.startActivity(oonetimeIntent);
								} else {
									Intent intentpause = new Intent();
									intentpause
											.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
									intentpause.putExtra("position",
											com.elrelor.zhudou.service.MusicService.current);
									intentpause.putExtra("control", 0x124);
									context.sendBroadcast(intentpause);
								}

							}

						}
					}

					// Video listeners on com.vedio.broad receive action nowifi only when
					// show_vedio is 0.
					if (isvedio == 0) {
						Intent netvedioresultintent = new Intent();
						netvedioresultintent.setAction("com.vedio.broad");
						netvedioresultintent.putExtra("action", "nowifi");
						context.sendBroadcast(netvedioresultintent);
					}
				}
			} else {
				// Offline, download teardown depends only on there being live or pending work, not
				// on the preferences.
				if ((DownLoaderManagerMy.getInstance().httputil.handlerlist
						.size() > 0 || DownLoaderManagerMy.getInstance().downparlist
						.size() > 0)) {
					duanwang(context);
				}
				if (com.elrelor.zhudou.service.MusicService.mediaPlayer != null) {
					if (com.elrelor.zhudou.service.MusicService.mediaPlayer
							.isPlaying()) {
						ZhuDouDB zhuDouDB = new ZhuDouDB(
								context);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(
										context,
										Constant.musiclist
												.get(com.elrelor.zhudou.service.MusicService.current).materialid);
						// Unlike the mobile branch, a track with a download record keeps playing
						// offline; only one without a record is paused, with a type 4 dialog.
						if (downloadStruct == null) {
							Intent mainintent = new Intent();
							mainintent.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
							mainintent.putExtra("updateview", "");
							context.sendBroadcast(mainintent);

							Intent intentpause = new Intent();
							intentpause
									.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intentpause.putExtra("position",
									com.elrelor.zhudou.service.MusicService.current);
							intentpause.putExtra("control", 0x124);
							context.sendBroadcast(intentpause);
							Intent oonetimeIntent = new Intent(context,
									DialogActivity.class);
							oonetimeIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							oonetimeIntent.putExtra("type", 4);
							context.startActivity(oonetimeIntent);
						}

					}
				}
				// Sent on every offline change, regardless of show_vedio.
				Intent netvedioresultintent = new Intent();
				netvedioresultintent.setAction("com.vedio.broad");
				netvedioresultintent.putExtra("action", "nonetwork");
				context.sendBroadcast(netvedioresultintent);

			}
		}
	}

	/**
	 * Marks every stored download as state 3, cancels and clears all live download tracking in
	 * DownLoaderManagerMy, stops Polyv downloads, refreshes any registered adapters, and opens a
	 * type 2 dialog saying downloads stopped because the network is gone.
	 */
	private void duanwang(Context context) {
		ZhuDouDB zhDouDB = new ZhuDouDB(
				context);
		List<ZDStruct.DownloadStruct> mListDownloadStrcts = zhDouDB
				.GetDownloadStructList(context);
		for (int i = 0; i < mListDownloadStrcts.size(); i++) {
			ZDStruct.DownloadStruct mDownloadOld = mListDownloadStrcts.get(i);
			mDownloadOld.downloadstate = 3;
			zhDouDB.UpdateDownloadColumnsListInfoData(mDownloadOld, context);
		}

		for (int i = DownLoaderManagerMy.getInstance().httputil.handlerlist
				.size() - 1; i >= 0; i--) {
			DownLoaderManagerMy.getInstance().httputil.handlerlist.get(i)
					.cancel();
		}
		DownLoaderManagerMy.getInstance().httputil.handlerlist.clear();
		DownLoaderManagerMy.getInstance().callBacklist_m.clear();
		DownLoaderManagerMy.getInstance().callBacklist.clear();
		DownLoaderManagerMy.getInstance().downparlist.clear();
		PolyvDownloaderManager.stopAll();
		if (DownLoaderManagerMy.getInstance().materialParentAdapter != null) {
			DownLoaderManagerMy.getInstance().materialParentAdapter
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic != null) {
			DownLoaderManagerMy.getInstance().Adapter_BoxAreaMusic
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().BoxAreamore_adapter != null) {
			DownLoaderManagerMy.getInstance().BoxAreamore_adapter
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().adaptererge != null) {
			DownLoaderManagerMy.getInstance().adaptererge
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().adaptergushihui != null) {
			DownLoaderManagerMy.getInstance().adaptergushihui
					.notifyDataSetChanged();
		}

		if (DownLoaderManagerMy.getInstance().authorstoryAdapter != null) {
			DownLoaderManagerMy.getInstance().authorstoryAdapter
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().authormusicAdapter != null) {
			DownLoaderManagerMy.getInstance().authormusicAdapter
					.notifyDataSetChanged();
		}
		if (DownLoaderManagerMy.getInstance().authormusicAdapter1 != null) {
			DownLoaderManagerMy.getInstance().authormusicAdapter1
					.notifyDataSetChanged();

		}
		Intent oonetimeIntent = new Intent(context,
				DialogActivity.class);
		oonetimeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		oonetimeIntent
				.putExtra("content", "您的网络已经断开，下载任务已经停止！");
		oonetimeIntent.putExtra("type", 2);
		context.startActivity(oonetimeIntent);
	}
}

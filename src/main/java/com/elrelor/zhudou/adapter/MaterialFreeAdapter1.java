/*
 * Shows downloadable music entries one per row and drives their download and playback from the row
 * buttons. getView reads each entry's stored download record from ZhuDouDB to decide which
 * controls are visible, and it reconnects a running download's callback to the new row. Clicks on
 * start, pause, cancel and continue go through DownLoaderManagerMy, whose maps are looked up by
 * materialId, and progress comes back through DownloadRequestCallBack to the row holder. A row tap
 * either plays a downloaded file or streams the whole adapter list: it fills Constant.musiclist,
 * sets MusicService.current and broadcasts to the music service before opening MusicPlayActivity.
 */
package com.elrelor.zhudou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaterialFreeAdapter1 extends BaseAdapter implements
		View.OnClickListener {

	private ArrayList<ZDStruct.ParentCCStruct> mList = null;
	private LayoutInflater layoutInflater = null;
	private Context mContext;
	private ZhuDouDB DB;
/**
 * Holds the row holder of the last click. It is shared with the dialog callbacks in onClick, which
 * set it again from the clicked view before using it.
 */
MaterialFreeListItem item;
	public MaterialFreeAdapter1(Context context,
			ArrayList<ZDStruct.ParentCCStruct> data) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mList = data;
		// One database helper per adapter, read on every bind and on several kinds of click.
		DB = new ZhuDouDB(context);
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		} else {
			// One row per entry, and a null list yields no rows.
			return mList.size();
		}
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
		// Each call builds a fresh holder and inflates a fresh row, so recycled views are never
		// reused and every holder's stored position matches its row exactly.
		ZDStruct.ParentCCStruct appRootInfo = mList.get(position);
		MaterialFreeListItem taskViewHolder = new MaterialFreeListItem(
				appRootInfo, position);
		convertView = layoutInflater.inflate(
				R.layout.material_freesource_musiclist_item, null);
		taskViewHolder.material_freemusic_item = (RelativeLayout) convertView
				.findViewById(R.id.material_freemusic_item);
		taskViewHolder.iv_downed = (ImageView) convertView
				.findViewById(R.id.iv_downed);
		taskViewHolder.MFreeMusicName = (TextView) convertView
				.findViewById(R.id.material_freemusic_name);
		taskViewHolder.MFreeMusicTimeLength = (TextView) convertView
				.findViewById(R.id.material_freemusic_timelength);
		taskViewHolder.MFreeFilesize = (TextView) convertView
				.findViewById(R.id.tv_filesize);
		taskViewHolder.tv_pr = (CircleProgress) convertView
				.findViewById(R.id.tv_pr);
		taskViewHolder.btn_cancle = (Button) convertView
				.findViewById(R.id.btn_cancle);
		taskViewHolder.btn_pause = (Button) convertView
				.findViewById(R.id.btn_pause);
		taskViewHolder.btn_continue = (Button) convertView
				.findViewById(R.id.btn_continue);
		taskViewHolder.btn_down = (Button) convertView.findViewById(R.id.btn_down);
		taskViewHolder.btn_cancle.setOnClickListener(this);
		taskViewHolder.btn_pause.setOnClickListener(this);
		taskViewHolder.btn_continue.setOnClickListener(this);
		taskViewHolder.btn_down.setOnClickListener(this);
		// All four buttons and the row itself carry the same holder, which onClick reads back to
		// learn which entry was clicked.
		taskViewHolder.btn_down.setTag(taskViewHolder);
		taskViewHolder.btn_cancle.setTag(taskViewHolder);
		taskViewHolder.btn_pause.setTag(taskViewHolder);
		taskViewHolder.btn_continue.setTag(taskViewHolder);
		taskViewHolder.material_freemusic_item.setOnClickListener(this);
		convertView.setTag(taskViewHolder);
		MaterialFreeListItem holder = (MaterialFreeListItem) convertView
				.getTag();
		holder.material_freemusic_item.setTag(holder);
		ZDStruct.ParentCCStruct ccStruct = appRootInfo;
		if (ccStruct != null) {
			holder.MFreeMusicName.setText((position + 1) + ". "
					+ ccStruct.title);
			holder.MFreeMusicTimeLength.setText(ccStruct.mLength);
			holder.MFreeFilesize.setText("大小:" + ccStruct.mSize);
			// With no stored record, the row keeps the layout's default controls.
			ZDStruct.DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,
					ccStruct.materialId);
			if (downloadStruct != null) {
				holder.tv_pr.setMainProgress(downloadStruct.downProgress);

				// State 2 shows the downloaded mark and hides the start button only if the mp3
				// named after materialId is present in the music folder; otherwise the layout
				// defaults stay.
				if (downloadStruct.downloadstate == 2) {
					if (Utils
							.getFilesExist(FileUtils.getSDPATH()
									+ Constant.ZHUDOU_MUSIC,
									ccStruct.materialId + ".mp3")) {
						holder.iv_downed.setVisibility(View.VISIBLE);
						holder.btn_down.setVisibility(View.GONE);
					}
				} else if (downloadStruct.downloadstate == 1) {
					// State 1 shows the progress ring with pause and cancel and hides the start
					// button.
					holder.tv_pr.setVisibility(View.VISIBLE);
					holder.btn_pause.setVisibility(View.VISIBLE);
					holder.btn_cancle.setVisibility(View.VISIBLE);
					holder.btn_down.setVisibility(View.GONE);
					// A download still running for this entry has its callback in callBacklist_m.
					// Pointing that callback's tag at the new holder makes progress reach the row
					// just built instead of a discarded one.
					if (DownLoaderManagerMy.getInstance().callBacklist_m.get(ccStruct.materialId) != null) {
						DownloadRequestCallBack callBack = (DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m
								.get(ccStruct.materialId);
						callBack
								.setUserTag(new WeakReference<MaterialFreeListItem>(
										holder));
					}
				} else if (downloadStruct.downloadstate == 3) {
					// State 3 shows the ring with continue and cancel, and hides pause.
					holder.btn_continue.setVisibility(View.VISIBLE);
					holder.btn_pause.setVisibility(View.GONE);
					holder.tv_pr.setVisibility(View.VISIBLE);
					holder.btn_cancle.setVisibility(View.VISIBLE);
					holder.btn_down.setVisibility(View.GONE);

				}

			}
		}
		return convertView;

	}

	/**
	 * Holds the callback for the most recent start or continue; each such click creates a new one.
	 */
	DownloadRequestCallBack callBack;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_pause:
			// Pause switches the row to show continue first. It then cancels the running handler
			// and drops it from callBacklist_handler, so continue later goes through
			// startdownnormal again.
			item = (MaterialFreeListItem) v
					.getTag();
			item.cancled();
			// callBacklist_handler and callBacklist_m are separate maps on the same manager, both
			// looked up by materialId.
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(
						item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler
						.remove(Long.valueOf(item.ccStruct.materialId));
			}
			break;
		case R.id.btn_cancle:
			item = (MaterialFreeListItem) v
					.getTag();
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(
						item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler
						.remove(Long.valueOf(item.ccStruct.materialId));
			}
			// Cancel resets the row to its not-downloaded look and deletes the partial mp3 file.
			// It then writes state 0 with progress 0 back to the stored record.
			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);
			item.btn_cancle.setVisibility(View.GONE);
			item.btn_down.setVisibility(View.VISIBLE);
			String smuisc = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC
					+ item.ccStruct.materialId + ".mp3";
			Utils.deleteFileFromSDcard(smuisc);
			// The stored record is read back by materialId and updated in place.
			ZDStruct.DownloadStruct struct = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			struct.downloadstate = 0;
			struct.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(struct, mContext);
			break;
		case R.id.btn_continue:
			int type = Utils.GetNetworkType(mContext);
			// 200: no network, 202-204: mobile network
			if (type == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if (type == 202 || type == 203 || type == 204) {
				// On a mobile network the download resumes only after the user confirms; declining
				// leaves the row unchanged.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("非WiFi状态下，确定要下载吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The holder is read again from the captured view because the
								// shared item field may have been reassigned while the dialog was
								// open.
								item = (MaterialFreeListItem) v
										.getTag();
								item.btn_pause
										.setVisibility(View.VISIBLE);
								item.btn_continue.setVisibility(View.GONE);
								callBack = new DownloadRequestCallBack();
								callBack
										.setUserTag(new WeakReference<MaterialFreeListItem>(
												item));
								DownLoaderManagerMy.getInstance()
										.startdownnormal(mContext,
												item.ccStruct, callBack);
								dialog.dismiss();
							}

						});
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			} else {
				// Any other network type resumes at once, with a new callback tied weakly to this
				// row.
				item = (MaterialFreeListItem) v
						.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownloadRequestCallBack();
				callBack.setUserTag(new WeakReference<MaterialFreeListItem>(
						item));
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,
						item.ccStruct, callBack);

			}
			break;
		case R.id.btn_down:
			// Start hands the entry, a fresh callback bound to this row, and this adapter to
			// Utils.showAddPopMusic; no download is started directly here.
			item = (MaterialFreeListItem) v
					.getTag();
			callBack = new DownloadRequestCallBack();
			callBack.setUserTag(new WeakReference<MaterialFreeListItem>(
					item));
			Utils.showAddPopMusic(mContext, mList.get(item.position), callBack,this);
			break;
		case R.id.material_freemusic_item:
			item = (MaterialFreeListItem) v
					.getTag();
			ZDStruct.DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,
					item.ccStruct.materialId);
			// A record in state 2 plays from the database's list. Anything else streams the
			// adapter's list, subject to the same network check that continue uses.
			if (downloadStruct != null && downloadStruct.downloadstate == 2) {
				// userAccount holds accounts joined by #. The current account is appended only
				// when it is absent, so a repeat tap writes nothing and sends no updateview
				// broadcast.
				if (!downloadStruct.userAccount.contains(Utils
						.getUserAccount(mContext))) {
					downloadStruct.userAccount = downloadStruct.userAccount
							+ "#" + Utils.getUserAccount(mContext);
					DB.UpdateDownloadColumnsListInfoData(downloadStruct,
							mContext);
					Utils.ShowToast(mContext, "已经添加到下载播");
					Intent intent = new Intent();
					intent.setAction("com.example.corn");
					intent.putExtra("action", "updateview");
					mContext.sendBroadcast(intent);
				}
				// The play queue is rebuilt from the database list, and current becomes the index
				// of the entry with this materialId. With no match, current keeps its previous
				// value.
				Constant.musiclist.clear();
				Constant.musiclist.addAll(DB.GetDownloadStructList(mContext,
						1, true));
				for (int i = 0; i < Constant.musiclist.size(); i++) {
					if (Constant.musiclist.get(i).materialid == item.ccStruct.materialId) {
						MusicService.current = i;
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				// The service receives control 512 and the queue position through the broadcast,
				// and then the player screen opens.
				intent.putExtra("control", 512);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
				Utils.intent2Class(mContext, MusicPlayActivity.class);
			} else {
				// No network shows a toast and nothing plays.
				int type1 = Utils.GetNetworkType(mContext);
				if (type1 == 200) {
					Utils.ShowToast(mContext, "没有可用网络！");
				} else if (type1 == 202 || type1 == 203 || type1 == 204) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("非WiFi状态下，确定要播放吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Builds the queue from every entry of mList in order, copying
									// fields into DownloadStruct, so item.position is also the
									// queue index. For example, tapping the third row sets current
									// to 2.
									Constant.musiclist.clear();
									for (int i = 0; i < mList.size(); i++) {
										ZDStruct.ParentCCStruct ccStruct = mList.get(i);
										ZDStruct.DownloadStruct struct = new ZDStruct.DownloadStruct();
										struct.materialid = ccStruct.materialId;
										struct.name = ccStruct.title;
										struct.flag = ccStruct.materialType;
										struct.mLength = ccStruct.mLength;
										struct.picUrl = ccStruct.media_pic;
										struct.mSize = ccStruct.mSize;
										struct.boxid = ccStruct.goodId;
										struct.boxname = ccStruct.goodName;
										struct.tv_tag = ccStruct.tag;
										struct.code = ccStruct.code;
										struct.catalog = ccStruct.catalog;
										struct.filepath = ccStruct.filePath;
										struct.lrcpath = ccStruct.lrc_path;
										Constant.musiclist.add(struct);
									}
									MusicService.current = item.position;
									Intent intent = new Intent();
									intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
									intent.putExtra(
											"control",
											512);
									intent.putExtra("position",
											MusicService.current);
									mContext.sendBroadcast(intent);
									Utils.intent2Class(mContext,
											MusicPlayActivity.class);
									dialog.dismiss();
								}

							});
					builder.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
					builder.create().show();
				} else {
					// Same queue build as in the dialog path, run without asking on non-mobile
					// networks.
					Constant.musiclist.clear();
					for (int i = 0; i < mList.size(); i++) {
						ZDStruct.ParentCCStruct ccStruct = mList.get(i);
						ZDStruct.DownloadStruct musicStruct = new ZDStruct.DownloadStruct();
						musicStruct.materialid = ccStruct.materialId;
						musicStruct.name = ccStruct.title;
						musicStruct.flag = ccStruct.materialType;
						musicStruct.mLength = ccStruct.mLength;
						musicStruct.picUrl = ccStruct.media_pic;
						musicStruct.mSize = ccStruct.mSize;
						musicStruct.boxid = ccStruct.goodId;
						musicStruct.boxname = ccStruct.goodName;
						musicStruct.tv_tag = ccStruct.tag;
						musicStruct.code = ccStruct.code;
						musicStruct.catalog = ccStruct.catalog;
						musicStruct.filepath = ccStruct.filePath;
						musicStruct.lrcpath = ccStruct.lrc_path;
						Constant.musiclist.add(musicStruct);
					}
					MusicService.current = item.position;
					Intent intent = new Intent();
					intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent.putExtra("control", 512);
					intent.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent);
					Utils.intent2Class(mContext, MusicPlayActivity.class);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * userTag holds a WeakReference to the row holder, so a running download does not keep a
	 * discarded row alive. Once the holder is collected, each callback skips its row update.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {
		public void onLoading(long total, long current, boolean isUploading) {
			// Computes the percent in long arithmetic. For example, current 512000 of total
			// 2048000 gives 51200000 / 2048000 = 25.
			int progress = (int) (current * 100 / total);
			Log.e("adapter", progress + "");
			MaterialFreeListItem tag = ((WeakReference<MaterialFreeListItem>) userTag)
					.get();
			if (tag != null) {
				tag.refresh(total, current);
			}
		}

		public void onSuccess(ResponseInfo<File> responseInfo) {
			MaterialFreeListItem tag = ((WeakReference<MaterialFreeListItem>) userTag)
					.get();
			if (tag != null) {
				tag.onsuccess();
			}
		}

		public void onFailure(HttpException error, String msg) {
			MaterialFreeListItem tag = ((WeakReference<MaterialFreeListItem>) userTag)
					.get();
			if (tag != null) {
				tag.failed();
			}
		}

		/**
		 * A cancellation, as from the pause button, shows continue on the row.
		 */
		public void onCancelled() {
			MaterialFreeListItem tag = ((WeakReference<MaterialFreeListItem>) userTag)
					.get();
			if (tag != null) {
				tag.cancled();
			}
		}
	}

	/**
	 * Row holder with the row's views plus its entry and position, both fixed at construction. Its
	 * methods set the controls for each download stage.
	 */
	public static class MaterialFreeListItem {
		private RelativeLayout material_freemusic_item;
		private TextView MFreeMusicName;
		private TextView MFreeFilesize;
		private Button btn_cancle;
		private Button btn_pause;
		private Button btn_continue;
		private Button btn_down;
		private ZDStruct.ParentCCStruct ccStruct;
		private ImageView iv_downed;
		private CircleProgress tv_pr;
		private int position;
		private TextView MFreeMusicTimeLength;

		MaterialFreeListItem(ZDStruct.ParentCCStruct ccStruct, int position) {
			this.ccStruct = ccStruct;
			this.position = position;
		}

		public void refresh(long total, long current) {

			tv_pr.setVisibility(View.VISIBLE);
			// Uses the same percent formula as the callback. The ring shows with pause and cancel,
			// and continue is hidden.
			int progress = (int) (current * 100 / total);
			tv_pr.setMainProgress(progress);
			btn_cancle.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.VISIBLE);
			btn_continue.setVisibility(View.GONE);

		}

		/**
		 * When finished, the downloaded mark is the only download control left visible.
		 */
		public void onsuccess() {
			tv_pr.setVisibility(View.GONE);
			btn_down.setVisibility(View.GONE);
			iv_downed.setVisibility(View.VISIBLE);
			btn_cancle.setVisibility(View.GONE);
			btn_pause.setVisibility(View.GONE);
			btn_continue.setVisibility(View.GONE);
		}

		/**
		 * Hides the progress ring and the other controls and shows the download button, resetting
		 * the ring to 0 first.
		 */
		public void failed() {
			tv_pr.setMainProgress(0);
			btn_down.setVisibility(View.VISIBLE);
			tv_pr.setVisibility(View.GONE);
			iv_downed.setVisibility(View.GONE);
			btn_cancle.setVisibility(View.GONE);
			btn_pause.setVisibility(View.GONE);
			btn_continue.setVisibility(View.GONE);
		}

		/**
		 * Used both for a user pause and for a cancelled download. The progress ring and the
		 * cancel button keep their current state.
		 */
		public void cancled() {
			btn_continue.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);

		}

	}

}

/*
 * Keeps one lazily created shared instance that runs downloads of materials and records each one
 * in the local ZhuDouDB table. download() queues SDK downloads by materialId in callBacklist and
 * downparlist. It starts the head only when the queue has one entry, and each success or failure
 * removes the head and starts the next, so SDK downloads run one at a time in the order they were
 * added. startdownnormal() picks a local file path from the URL's extension and starts an HTTP
 * download through the shared HttpUtils. The HTTP callback forwards events to the caller's
 * callback stored in callBacklist_m. Both paths write state 1 when starting, 2 on success, 0 on
 * failure and 3 on cancel or offline failure. They broadcast view updates and, once neither map
 * holds a download, call successdownall().
 */
package com.elrelor.zhudou.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elrelor.zhudou.activity.DialogActivity;
import com.elrelor.zhudou.adapter.Adapter_BoxAreaMusic;
import com.elrelor.zhudou.adapter.AuthormusicAdapter;
import com.elrelor.zhudou.adapter.AuthorstoryAdapter;
import com.elrelor.zhudou.adapter.MaterialFreeAdapter;
import com.elrelor.zhudou.adapter.MaterialFreeAdapter1;
import com.elrelor.zhudou.adapter.MaterialParentAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:下载单例管理类,目前同一时间只支持单文件下载，也就是说下载会按照添加顺序逐个下载，只有当前一个文件下载完毕后才会开始下一个文件。目前只支持每个文件一个下载callback。<br>
 */
public class DownLoaderManagerMy {
	/**
	 * SDK download callbacks by materialId; its size is the queue length that decides when a
	 * download starts.
	 */
	public Map<Long, RequestCallBack<File>> callBacklist = new HashMap<Long, RequestCallBack<File>>();
	/**
	 * SDK queue in arrival order; index 0 is the item being downloaded.
	 */
	public List<ZDStruct.ParentCCStruct> downparlist = new ArrayList<ZDStruct.ParentCCStruct>();
	/**
	 * Downloader for the current queue head, replaced each time startdownPoly() runs.
	 */
	public PolyvDownloader polyvDownloader;
	/**
	 * HTTP download callbacks by materialId; an entry is removed on success, on failure while
	 * online, or on cancel.
	 */
	public Map<Long, RequestCallBack<File>> callBacklist_m = new HashMap<Long, RequestCallBack<File>>();
	/**
	 * HttpHandler of each HTTP download started, keyed by materialId.
	 */
	public Map<Long, HttpHandler<File>> callBacklist_handler = new HashMap<Long, HttpHandler<File>>();
	/**
	 * When set, this adapter is refreshed after each HTTP download succeeds.
	 */
	public Adapter_BoxAreaMusic Adapter_BoxAreaMusic;
	public MaterialParentAdapter materialParentAdapter;
	public AuthormusicAdapter authormusicAdapter1;
	public AuthormusicAdapter authormusicAdapter;
	public AuthorstoryAdapter authorstoryAdapter;
	public MaterialFreeAdapter1 adaptererge;
	public MaterialFreeAdapter BoxAreamore_adapter;
	public MaterialFreeAdapter1 adaptergushihui;
	/**
	 * Shared target path, overwritten by every startdownnormal() call and read right after being
	 * set.
	 */
	static String path;
	public static DownLoaderManagerMy downLoaderManagerMy;
	public HttpUtils httputil = new HttpUtils();
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static DownLoaderManagerMy getInstance() {
		if (downLoaderManagerMy == null) {
			downLoaderManagerMy = new DownLoaderManagerMy();
		}
		return downLoaderManagerMy;
	}
	public void download(Context mContext, ZDStruct.ParentCCStruct ccStruct,
			RequestCallBack<File> callBack) {
		ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
		// A known material only has its state set back to 1; a new one gets a full row copied from
		// ccStruct.
		if (!zhuDouDB.DownloadColumnsExist(mContext, ccStruct.materialId)) {
			ZDStruct.DownloadStruct downloadStruct = new ZDStruct.DownloadStruct();
			downloadStruct.downloadstate = 1;
			downloadStruct.materialid = ccStruct.materialId;
			downloadStruct.name = ccStruct.title;
			downloadStruct.flag = ccStruct.materialType;
			downloadStruct.mLength = ccStruct.mLength;
			downloadStruct.picUrl = ccStruct.media_pic;
			downloadStruct.mSize = ccStruct.mSize;
			downloadStruct.boxid = ccStruct.goodId;
			downloadStruct.boxname = ccStruct.goodName;
			downloadStruct.tv_tag = ccStruct.tag;
			downloadStruct.code = ccStruct.code;
			downloadStruct.catalog=ccStruct.catalog;
			downloadStruct.intro=ccStruct.intro;
			String mPhone = Utils.getUserAccount(mContext);
			// A missing account is stored as "public".
			if (!Utils.isempty(mPhone)) {
				downloadStruct.userAccount = mPhone;
			} else {
				downloadStruct.userAccount = "public";
			}
			downloadStruct.author_follow = ccStruct.author_follow;
			downloadStruct.author_id = ccStruct.author_id;
			downloadStruct.author_name = ccStruct.author_name;
			downloadStruct.author_pic = ccStruct.author_pic;
			downloadStruct.isFollow = ccStruct.isFollow;
			downloadStruct.isLike = ccStruct.isLike;
			downloadStruct.author_likenums = ccStruct.like_count;
			downloadStruct.is_collection = ccStruct.is_collection;
			downloadStruct.collection_count = ccStruct.collection_count;
			downloadStruct.playcount = ccStruct.play_count;
			downloadStruct.sale_price = ccStruct.sale_price;
			downloadStruct.filepath = ccStruct.filePath;
			downloadStruct.subcategory_id=ccStruct.subcategory_id;
			downloadStruct.teacher_id=ccStruct.teacher_id;
			zhuDouDB.AddDownloadListData(downloadStruct);
		} else {
			ZDStruct.DownloadStruct downloadStruct = zhuDouDB.GetDownloadStruct(
					mContext, ccStruct.materialId);
			downloadStruct.downloadstate = 1;
			zhuDouDB.UpdateDownloadColumnsListInfoData(downloadStruct,
					mContext);
		}
		// Keyed by materialId, so queuing the same id twice replaces its callback while
		// downparlist keeps its single entry.
		boolean queued = callBacklist.containsKey(ccStruct.materialId);
		callBacklist.put(ccStruct.materialId, callBack);
		if (!queued)
			downparlist.add(ccStruct);
		// A size of 1 means nothing was queued before, so the head starts now; e.g. adding A then
		// B gives size 2 on B, and B waits for A. Re-adding the only queued id also leaves size at
		// 1, so startdownPoly() runs again for it.
		if (callBacklist.size() == 1)
			startdownPoly(mContext, downparlist.get(0), callBack);
	}
	public void startdownPoly(final Context mContext,
			final ZDStruct.ParentCCStruct ccStruct,
			final RequestCallBack<File> callBacks) {
		polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(
				ccStruct.code, 2);
		polyvDownloader
				.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
					@Override
					public void onDownload(long position, long total) {
						 // Logs percent done, treating a total of 0 as 0 %.
						 Log.e("poly",(total == 0 ? 0 : (int)(position*100/total))+"");
						callBacks.onLoading(total, position, false);
					}
					@Override
					public void onDownloadSuccess() {
						Log.e("poly", "onDownloadSuccess()");
						// The finished head is removed first so downparlist.get(0) is the next
						// item, whose callback is looked up by its own id.
						callBacklist.remove(ccStruct.materialId);
						downparlist.remove(ccStruct);
						if (callBacklist.size() > 0) {
							startdownPoly(mContext, downparlist.get(0),
									callBacklist
											.get(downparlist.get(0).materialId));
						}
						ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(mContext,
										ccStruct.materialId);
						// State 2 marks the row as downloaded.
						downloadStruct.downloadstate = 2;
						zhuDouDB.UpdateDownloadColumnsListInfoData(
								downloadStruct, mContext);
						callBacks.onSuccess(null);
						// The completion prompt is considered only when neither the HTTP nor the
						// SDK map holds a download.
						if (callBacklist_m.size() <= 0
								&& callBacklist.size() <= 0) {
							successdownall(mContext);
						}
						Intent initintent = new Intent();
						initintent.setAction("com.example.corn");
						initintent.putExtra("action", "updateview");
						mContext.sendBroadcast(initintent);

					}
					@Override
					public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
						Log.e("poly", "onDownloadFail()" + errorReason);
						// The caller gets a null exception and an empty message; the reason is
						// only logged and toasted.
						callBacks.onFailure(null, "");
						callBacklist.remove(ccStruct.materialId);
						downparlist.remove(ccStruct);
						if (callBacklist.size() > 0) {
							startdownPoly(mContext, downparlist.get(0),
									callBacklist
											.get(downparlist.get(0).materialId));
						}
						Utils.ShowToast(mContext, "下载失败：" + errorReason);
						ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(mContext,
										ccStruct.materialId);
						// State 0 puts the row back to not downloaded.
						downloadStruct.downloadstate = 0;
						zhuDouDB.UpdateDownloadColumnsListInfoData(
								downloadStruct, mContext);
					}
				});
		polyvDownloader.start();
	}
	/**
	 * Set by an HTTP success whose catalog is not 3; cleared once successdownall() shows its
	 * prompt.
	 */
	private boolean isxiazai;
	public void startdownnormal(final Context mContext,
			final ZDStruct.ParentCCStruct ccStruct,
			final RequestCallBack<File> callBack) {
		String url = ccStruct.filePath;
		Utils.LogLock("下载地址------" + url);
		// Checks run in this order on substrings of the whole URL, and the first match wins; e.g.
		// ".../a.mp4" for id 42 gives SDPATH + ZHUDOU_VIDEO + "42.mp4", and a URL containing both
		// "mp3" and "mp4" gets ".mp3".
		if (url.contains("mp3")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + ccStruct.materialId
					+ ".mp3";
		} else if (url.contains("mp4")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + ccStruct.materialId
					+ ".mp4";
		} else if (url.contains("pdf")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + ccStruct.materialId
					+ ".pdf";
		} else if (url.contains("wav")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + ccStruct.materialId
					+ ".wav";
		} else if (url.contains("m4a")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + ccStruct.materialId
					+ ".m4a";
		} else if (url.contains("amr")) {
			path = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + ccStruct.materialId
					+ ".amr";
		} else {
			Utils.LogLock("音频的地址------" + url);
			// An unsupported URL returns before any callback, DB row or request is created.
			Utils.ShowToast(mContext, "格式不正确");
			return;
		}
		// Registered before the request starts so onStart() already finds it.
		callBacklist_m.put(ccStruct.materialId, callBack);
		// Removes any earlier file at the target path before downloading again.
		if (Utils.getFilesExist(path)) {
			Utils.deleteFileFromSDcard(path);
		}
		ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
		if (!zhuDouDB.DownloadColumnsExist(mContext, ccStruct.materialId)) {
			ZDStruct.DownloadStruct downloadStruct = new ZDStruct.DownloadStruct();
			downloadStruct.downloadstate = 1;
			downloadStruct.materialid = ccStruct.materialId;
			downloadStruct.name = ccStruct.title;
			downloadStruct.flag = ccStruct.materialType;
			downloadStruct.mLength = ccStruct.mLength;
			downloadStruct.picUrl = ccStruct.media_pic;
			downloadStruct.mSize = ccStruct.mSize;
			downloadStruct.boxid = ccStruct.goodId;
			downloadStruct.boxname = ccStruct.goodName;
			downloadStruct.tv_tag = ccStruct.tag;
			downloadStruct.code = ccStruct.code;
			downloadStruct.catalog=ccStruct.catalog;
			downloadStruct.intro=ccStruct.intro;
			String mPhone = Utils.getUserAccount(mContext);
			if (!Utils.isempty(mPhone)) {
				downloadStruct.userAccount = mPhone;
			} else {
				downloadStruct.userAccount = "public";
			}
			downloadStruct.author_follow = ccStruct.author_follow;
			downloadStruct.author_id = ccStruct.author_id;
			downloadStruct.author_name = ccStruct.author_name;
			downloadStruct.author_pic = ccStruct.author_pic;
			downloadStruct.isFollow = ccStruct.isFollow;
			downloadStruct.isLike = ccStruct.isLike;
			downloadStruct.author_likenums = ccStruct.like_count;
			downloadStruct.is_collection = ccStruct.is_collection;
			downloadStruct.collection_count = ccStruct.collection_count;
			downloadStruct.playcount = ccStruct.play_count;
			downloadStruct.sale_price = ccStruct.sale_price;
			downloadStruct.filepath = ccStruct.filePath;
			downloadStruct.subcategory_id=ccStruct.subcategory_id;
			downloadStruct.teacher_id=ccStruct.teacher_id;
			zhuDouDB.AddDownloadListData(downloadStruct);// 插入下载信息
		} else {
			ZDStruct.DownloadStruct downloadStruct = zhuDouDB.GetDownloadStruct(
					mContext, ccStruct.materialId);
			downloadStruct.downloadstate = 1;
			// Unlike download(), this path also refreshes the stored account on an existing row.
			String mPhone = Utils.getUserAccount(mContext);
			if (!Utils.isempty(mPhone)) {
				downloadStruct.userAccount = mPhone;
			} else {
				downloadStruct.userAccount = "public";
			}
			zhuDouDB.UpdateDownloadColumnsListInfoData(downloadStruct,
					mContext);// 更新下载信息
		}
		// One request thread, so HTTP downloads run one after another.
		httputil.configRequestThreadPoolSize(1);
		HttpHandler<File> handler = httputil.download(url, path, true, false, new RequestCallBack<File>() {
			
					@Override
					public void onStart() {
						// Each event looks the callback up by id when it fires, so a replaced or
						// removed callback takes effect at once.
						if (callBacklist_m
								.get(ccStruct.materialId) != null) {
							callBacklist_m
									.get(ccStruct.materialId)
									.onStart();
						}
					}
					@Override
					public void onLoading(long downtotal,
							long range, boolean download) {
						if (callBacklist_m
								.get(ccStruct.materialId) != null) {
							callBacklist_m
									.get(ccStruct.materialId)
									.onLoading(downtotal, range, download);
						}
					}
					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(mContext,
										ccStruct.materialId);
						downloadStruct.downloadstate = 2;
						zhuDouDB.UpdateDownloadColumnsListInfoData(
								downloadStruct, mContext);
						if (callBacklist_m
								.get(ccStruct.materialId) != null) {
							callBacklist_m.get(
									ccStruct.materialId)
									.onSuccess(responseInfo);
							callBacklist_m
							.remove(ccStruct.materialId);
						}
						// Catalog 3 downloads do not arm the completion prompt.
						if(downloadStruct.catalog!=3){
							isxiazai=true;
						}
						if (callBacklist_m.size() <= 0
								&& callBacklist.size() <= 0) {
							successdownall(mContext);
						}
						Intent initintent = new Intent();
						initintent.setAction("com.example.corn");
						initintent.putExtra("action", "updateview");
						mContext.sendBroadcast(initintent);
						// 更新下载每个界面适配器
						if (Adapter_BoxAreaMusic != null) {
							Adapter_BoxAreaMusic.notifyDataSetChanged();
						}
						// A second broadcast on the same action asks for the index view update.
						Intent indexintent = new Intent();
						indexintent.setAction("com.example.corn");
						indexintent.putExtra("action", "updateindexview");
						mContext.sendBroadcast(indexintent);          
						// Tells the listener on this action which material finished downloading.
						Intent intent = new Intent();
						intent.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
						intent.putExtra("downed", "downed");
						intent.putExtra("materialid",downloadStruct.materialid);
						mContext.sendBroadcast(intent);
						httputil.gettask();
					}
					@Override
					public void onFailure(HttpException httpException,
							String arg1) {
						ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(mContext,
										ccStruct.materialId);
						// Online, the failure resets state and progress to 0 and notifies and
						// drops the callback. Offline, the row gets state 3 and the callback stays
						// registered without being told.
						if (Utils.isNetworkAvailable(mContext)) {
							downloadStruct.downloadstate = 0;
							downloadStruct.downProgress = 0;
							if (callBacklist_m
									.get(ccStruct.materialId) != null) {
								callBacklist_m
										.get(ccStruct.materialId)
										.onFailure(httpException, arg1);
								callBacklist_m
								.remove(ccStruct.materialId);
							}
							httputil.gettask();
						} else {
							downloadStruct.downloadstate = 3;
						}
						zhuDouDB.UpdateDownloadColumnsListInfoData(
								downloadStruct, mContext);
					}
					@Override
					public void onCancelled() {
						Log.e("Request", "onCancelled()");
						ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
						ZDStruct.DownloadStruct downloadStruct = zhuDouDB
								.GetDownloadStruct(mContext,
										ccStruct.materialId);
						// A cancel stores state 3, the same state as an offline failure.
						downloadStruct.downloadstate = 3;
						zhuDouDB.UpdateDownloadColumnsListInfoData(
								downloadStruct, mContext);
						if (callBacklist_m
								.get(ccStruct.materialId) != null) {
							callBacklist_m
									.get(ccStruct.materialId)
									.onCancelled();
							callBacklist_m
							.remove(ccStruct.materialId);
						}
						httputil.gettask();
					}
				});
		httputil.puttask(handler);
		callBacklist_handler.put(ccStruct.materialId, handler);
	}
	/**
	 * Opens DialogActivity with a "view it in my downloads" message (type 2) only when the
	 * "showdown" preference is 0, an HTTP success armed isxiazai, and the app is not in the
	 * background.
	 */
	private void successdownall(Context context){
		SharedPreferences sp = context.getSharedPreferences(
				"pref_key_first_run_flag", Context.MODE_PRIVATE);
		int flag = sp.getInt("showdown", 0);
		if (flag == 0 && isxiazai && !Utils.isBackground(context)) {
			Intent intent = new Intent(context,
					DialogActivity.class);
			intent.putExtra("content", "可以在我的下载里面查看了");
			intent.putExtra("type", 2);
			context.startActivity(intent);
			isxiazai=false;
		}
	}
}

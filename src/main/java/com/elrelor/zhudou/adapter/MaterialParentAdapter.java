/*
 * Shows a list of materials as rows of two cells, each with a cover image, a title and controls
 * for downloading that material's PDF. getView builds a fresh holder for each cell, sets its
 * controls from the stored download record, and attaches the holder to its buttons as a tag. A
 * click on a button or cell reads the holder back from the tag and starts, pauses or cancels a
 * download through DownLoaderManagerMy, or opens a popup for the material. Progress and result
 * callbacks reach the holder through a WeakReference stored as the callback's user tag, so a
 * discarded row is skipped rather than updated.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaterialParentAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * The list passed to the constructor is kept as is, not copied; the row count and cell indexes
	 * are always computed from its current size.
	 */
	private ArrayList<ParentCCStruct> mList;// 数据源

	private Context mContext;
	private LayoutInflater layoutInflater = null;
	private ZhuDouDB DB;
	// 每一行显示的素材个数
	private int NUM = 2;
	/**
	 * Holder of the most recently clicked cell, overwritten on each click and read by the dialog's
	 * confirm button.
	 */
	MaterialParentListItem item;

	// 构造函数
	public MaterialParentAdapter(Context context,
			ArrayList<ParentCCStruct> parentList) {

		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.DB = ZhuDouDB.getInstance(mContext);
		
		this.mList = parentList;
	}
	
	@Override
	public int getCount() {
		// Rounds up so a trailing single item still gets a row: 5 items gives 5/2 = 2 plus 1 for
		// the remainder, so 3 rows; 4 items gives exactly 2.
		return (mList.size() % NUM) == 0 ? (mList.size() / NUM)
				: (mList.size() / NUM + 1);
	}

	@Override
	public Object getItem(int position) {

		// Returns the row index boxed, not a data object; callers wanting the material must index
		// mList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 封装对象
	 */
	public static class MaterialParentListItem {

		private RelativeLayout MaterialParentItemBlock;
		private ImageView MaterialParentImage;
		private TextView MaterialParentTitle;

		private CircleProgress tv_pr;

		private ImageView iv_down;

		private Button btn_cancle;

		private Button btn_pause;

		private Button btn_continue;

		/**
		 * Index of this cell's material in mList, not the row index; the item click passes it to
		 * the popup.
		 */
		private int position;
		private ParentCCStruct ccStruct;
		
		MaterialParentListItem(ParentCCStruct ccStruct, int position) {
			this.ccStruct = ccStruct;
			this.position = position;
		}
		
		public void refresh(long total, long current) {
			tv_pr.setVisibility(View.VISIBLE);
			// The percentage is computed in long before the cast, so large byte counts do not
			// overflow; 512 of 2048 bytes gives 25. A total of zero shows 0.
			tv_pr.setMainProgress(total == 0 ? 0 : (int) (current * 100 / total));
			btn_cancle.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.VISIBLE);
			btn_continue.setVisibility(View.GONE);
		}
		
		public void onsuccess() {
			tv_pr.setVisibility(View.GONE);
			iv_down.setVisibility(View.GONE);
			btn_cancle.setVisibility(View.GONE);
			btn_pause.setVisibility(View.GONE);
			btn_continue.setVisibility(View.GONE);
		}
		
		/**
		 * Changes the controls only when no progress has been recorded, leaving cancel and
		 * continue visible; a failure after some progress leaves the view untouched.
		 */
		public void failed() {
			if (tv_pr.getMainProgress() <= 0) {
				tv_pr.setMainProgress(0);
				tv_pr.setVisibility(View.GONE);
				iv_down.setVisibility(View.GONE);
				btn_cancle.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);
				btn_continue.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Swaps pause for continue, and is used both for the pause button and for a cancelled
		 * download.
		 */
		public void cancled() {
			btn_continue.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Row position covers items position*2 and position*2+1; when the first index is past the
		// list end, the given view is returned unchanged.
		if (mList.size() <= position * NUM) {
			return convertView;
		}

		/**************
		 * 第1个
		 *********************/
		ParentCCStruct ccStruct = mList.get(position * NUM);

		MaterialParentListItem item1 = new MaterialParentListItem(ccStruct, position * NUM);
		// A new row layout is inflated on every call, so each cell gets its own holder and freshly
		// tagged buttons.
		convertView = layoutInflater.inflate(
				R.layout.material_panrent_grid_item_layout, null);
		item1.MaterialParentItemBlock = (RelativeLayout) convertView
				.findViewById(R.id.material_panrent_item1);
		item1.MaterialParentImage = (ImageView) convertView
				.findViewById(R.id.material_panrent_item_image1);
		item1.MaterialParentTitle = (TextView) convertView
				.findViewById(R.id.material_panrent_item_title1);

		item1.iv_down = (ImageView) convertView
		.findViewById(R.id.iv_down1);
		item1.tv_pr = (CircleProgress) convertView//找到圆环的进度条
		.findViewById(R.id.tv_pr1);

		item1.btn_cancle = (Button) convertView
		.findViewById(R.id.btn_cancle);
		item1.btn_pause = (Button) convertView
		.findViewById(R.id.btn_pause);
		item1.btn_continue = (Button) convertView
		.findViewById(R.id.btn_continue);

		item1.btn_cancle.setOnClickListener(this);
		item1.btn_pause.setOnClickListener(this);
		item1.btn_continue.setOnClickListener(this);

		// Each button carries its holder as a tag, which is how onClick finds the material and
		// views to act on.
		item1.btn_cancle.setTag(item1);
		item1.btn_pause.setTag(item1);
		item1.btn_continue.setTag(item1);

		item1.MaterialParentItemBlock.setOnClickListener(this);
		item1.MaterialParentItemBlock.setTag(item1);
		if (ccStruct != null) {

			// Removes every "-m" in the picture URL before loading, so "cover-m.jpg" becomes
			// "cover.jpg".
			String mTempUrl = ccStruct.media_pic;
			String picUrl = mTempUrl;
			if (mTempUrl.contains("-m")) {
				picUrl = mTempUrl.replace("-m", "");
			}

			ImageLoader.getInstance().displayImage(picUrl,
					item1.MaterialParentImage,
					ZhudouApplication.optionsSmallImagePhoto, null);
			item1.MaterialParentTitle.setText(ccStruct.title);

			/***********
			 * 检查这个素材Id是否在下载的信息库中
			 **********/
			DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,
					ccStruct.materialId);

			if (downloadStruct != null) {
				// Progress is copied from the stored record first, so each state branch below only
				// decides which controls show.
				item1.tv_pr.setMainProgress(downloadStruct.downProgress);

				if (downloadStruct.downloadstate == 2) {
					// Controls are hidden only if the PDF named by the material id is also present
					// on the SD card path.
					if (Utils.getFilesExist(FileUtils.getSDPATH()
							+ Constant.ZHUDOU_BOOK, ccStruct.materialId
							+ ".pdf")) {
						item1.tv_pr.setVisibility(View.GONE);
						item1.iv_down.setVisibility(View.GONE);
					}

				} else if (downloadStruct.downloadstate == 1) {

					item1.tv_pr.setVisibility(View.VISIBLE);
					item1.tv_pr.setVisibility(View.VISIBLE);
					item1.btn_pause.setVisibility(View.VISIBLE);
					// The map is keyed by material id; the cast expects the stored callback to be
					// this adapter's DownloadRequestCallBack, and retagging it sends further
					// progress to the new holder instead of an old one.
					item1.btn_cancle.setVisibility(View.VISIBLE);
					// 让正在进行的下载回调刷新当前这一项
					if (DownLoaderManagerMy.getInstance().callBacklist_m.get(ccStruct.materialId) != null) {
						((DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m
								.get(ccStruct.materialId))
								.setUserTag(new WeakReference<MaterialParentListItem>(item1));
					}

				} else if (downloadStruct.downloadstate == 3) {
					// This state shows continue with cancel and keeps the ring visible at its
					// saved progress.
					item1.btn_continue.setVisibility(View.VISIBLE);
					item1.btn_pause.setVisibility(View.GONE);
					item1.tv_pr.setVisibility(View.VISIBLE);
					item1.btn_cancle.setVisibility(View.VISIBLE);
				}
			}
		}

		/**************
		 * 第1个完
		 *********************/


		if (mList.size() <= position * NUM + 1)
			return convertView;
		/**************
		 * 第2个
		 *********************/
		ParentCCStruct ccStruct1 = mList.get(position * NUM + 1);
		// Second cell of the row, built the same way using the slot-two view ids; it is skipped
		// when the list ends on an odd count.
		MaterialParentListItem item2 = new MaterialParentListItem(ccStruct1, position * NUM + 1);
		item2.MaterialParentItemBlock = (RelativeLayout) convertView
				.findViewById(R.id.material_panrent_item2);
		item2.MaterialParentImage = (ImageView) convertView
				.findViewById(R.id.material_panrent_item_image2);
		item2.MaterialParentTitle = (TextView) convertView
				.findViewById(R.id.material_panrent_item_title2);

		item2.iv_down = (ImageView) convertView
		.findViewById(R.id.iv_down2);

		item2.tv_pr = (CircleProgress) convertView
		.findViewById(R.id.tv_pr2);

		item2.btn_cancle = (Button) convertView
		.findViewById(R.id.btn_cancle1);
		item2.btn_pause = (Button) convertView
		.findViewById(R.id.btn_pause1);
		item2.btn_continue = (Button) convertView
		.findViewById(R.id.btn_continue1);

		item2.btn_cancle.setOnClickListener(this);
		item2.btn_pause.setOnClickListener(this);
		item2.btn_continue.setOnClickListener(this);

		item2.btn_cancle.setTag(item2);
		item2.btn_pause.setTag(item2);
		item2.btn_continue.setTag(item2);
		item2.MaterialParentItemBlock.setOnClickListener(this);
		item2.MaterialParentItemBlock.setTag(item2);
		if (ccStruct1 != null) {

			String mTempUrl = ccStruct1.media_pic;
			String picUrl = mTempUrl;
			if (mTempUrl.contains("-m")) {
				picUrl = mTempUrl.replace("-m", "");
			}

			ImageLoader.getInstance().displayImage(picUrl,
					item2.MaterialParentImage,
					ZhudouApplication.optionsSmallImagePhoto, null);
			item2.MaterialParentTitle.setText(ccStruct1.title);

			DownloadStruct downloadStruct1 = DB.GetDownloadStruct(mContext,
					ccStruct1.materialId);
			if (downloadStruct1 != null) {
				// Progress is applied before the state branch, as for the first cell.
				item2.tv_pr.setMainProgress(downloadStruct1.downProgress);
				if (downloadStruct1.downloadstate == 2) {

					if (Utils.getFilesExist(FileUtils.getSDPATH()
							+ Constant.ZHUDOU_BOOK, ccStruct1.materialId
							+ ".pdf")) {

						item2.iv_down.setVisibility(View.GONE);

					}

				} else if (downloadStruct1.downloadstate == 1) {

					item2.tv_pr.setVisibility(View.VISIBLE);

					item2.tv_pr.setVisibility(View.VISIBLE);
					item2.btn_pause.setVisibility(View.VISIBLE);
					item2.btn_cancle.setVisibility(View.VISIBLE);
					// 让正在进行的下载回调刷新当前这一项
					if (DownLoaderManagerMy.getInstance().callBacklist_m.get(ccStruct1.materialId) != null) {
						((DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m
								.get(ccStruct1.materialId))
								.setUserTag(new WeakReference<MaterialParentListItem>(item2));
					}

				} else if (downloadStruct1.downloadstate == 3) {

					item2.btn_continue.setVisibility(View.VISIBLE);
					item2.btn_pause.setVisibility(View.GONE);
					item2.tv_pr.setVisibility(View.VISIBLE);
					item2.btn_cancle.setVisibility(View.VISIBLE);
				}

			}
		}
		/**************
		 * 第2个完
		 *********************/
		return convertView;
	}

	/**
	 * Shared with the dialog's confirm button; each start or item click replaces it with a new
	 * instance.
	 */
	DownloadRequestCallBack callBack;

	/**
	 * Every callback expects userTag to hold a WeakReference to a holder, which each place in this
	 * adapter that creates or retags a callback sets before the download starts.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

			Log.e("adapter", "" + (total == 0 ? 0 : (int) (current * 100 / total)));
			// The reference yields null once the holder has been collected, and then the update is
			// skipped.
			MaterialParentListItem itemTag = ((WeakReference<MaterialParentListItem>) userTag).get();
			if (itemTag != null) {
				itemTag.refresh(total, current);
			}

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

			MaterialParentListItem itemTag = ((WeakReference<MaterialParentListItem>) userTag).get();
			if (itemTag != null) {
				itemTag.onsuccess();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

			MaterialParentListItem itemTag = ((WeakReference<MaterialParentListItem>) userTag).get();
			if (itemTag != null) {
				itemTag.failed();
			}

		}

		@Override
		public void onCancelled() {

			MaterialParentListItem itemTag = ((WeakReference<MaterialParentListItem>) userTag).get();
			if (itemTag != null) {
				itemTag.cancled();
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_continue:
		case R.id.btn_continue1:
			// Type 200 shows a toast and stops; 202, 203 and 204 go through the confirmation
			// dialog; any other value starts the download at once.
			int networkType = Utils.GetNetworkType(mContext);
			if (networkType == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
				return;
			}


			if (networkType == 202
					|| networkType == 203
					|| networkType == 204) {

				showdialog(v);


			} else {

				item = (MaterialParentListItem) v.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				// A new callback tied to this holder is handed to the manager, which runs the
				// download for item.ccStruct.
				callBack = new DownloadRequestCallBack();
				callBack.setUserTag(new WeakReference<MaterialParentListItem>(item));
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct, callBack);
			}



			break;

		case R.id.btn_cancle:
		case R.id.btn_cancle1:
			item = (MaterialParentListItem) v.getTag();
			// Cancels the running handle if one is registered for the material and removes it from
			// the map under a Long key.
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
			}
			item.btn_cancle.setVisibility(View.GONE);

			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);

			// 删除
			Utils.deleteFileFromSDcard(FileUtils.getSDPATH()
					+ Constant.ZHUDOU_BOOK + item.ccStruct.materialId + ".pdf");
			DownloadStruct ds = DB
					.GetDownloadStruct(mContext, item.ccStruct.materialId);
			ds.downloadstate = 0;
			ds.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(ds, mContext);
			break;
		case R.id.btn_pause:
		case R.id.btn_pause1:
			item = (MaterialParentListItem) v.getTag();
			// The controls switch to continue before the handle is cancelled, so the view changes
			// even if no handle is registered.
			item.cancled();
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
			}
			break;
		case R.id.material_panrent_item1:
		case R.id.material_panrent_item2:
			item = (MaterialParentListItem) v.getTag();
			// The popup receives a fresh callback tied to this cell plus the whole list and the
			// cell's index, so a download started there updates this cell.
			callBack = new DownloadRequestCallBack();
			callBack.setUserTag(new WeakReference<MaterialParentListItem>(item));
			Utils.showbookPop(mContext, mList, item.position, callBack, this);
			break;

		default:
			break;
		}

	}

	/**
	 * Asks for confirmation before downloading; v is captured so its tag is read only when the
	 * user confirms.
	 */
	private void showdialog(final View v) {
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down,
				null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView content = (TextView) view.findViewById(R.id.content);

		content.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
		dialog.setContentView(view);
		dialog.show();

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Runs the same start steps as the direct branch in onClick, then closes the
				// dialog.
				item = (MaterialParentListItem) v.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownloadRequestCallBack();
				callBack.setUserTag(new WeakReference<MaterialParentListItem>(item));
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct, callBack);
				dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismissing without confirming leaves the cell's controls and the download state
				// unchanged.
				dialog.dismiss();
			}
		});
	}

}

/*
 * Lays out a vertical list of material videos, two per row, and drives their download controls.
 * setData inflates one vedio_item row per pair and fills the left and right halves through
 * addview1 and addview2. Each cell gets a MaterialZhudouListItem holder, and stored download state
 * from ZhuDouDB decides which progress, pause, continue and cancel widgets show. Download
 * callbacks reach a holder through a WeakReference tag and post messages to the handler, which
 * updates that holder. onClick dispatches cancel, pause, continue and cell taps by view id, and
 * shares the item and callBack fields with the dialog listener.
 */
package com.elrelor.zhudou.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyLinearlayoutvip extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	private ArrayList<ParentCCStruct> mList;
	private ZhuDouDB DB;
	/**
	 * Holder of the most recent click; onClick and the dialog's positive listener both reassign it
	 * from the clicked view's tag.
	 */
	MaterialZhudouListItem item;
	/**
	 * Turns xUtils download events into handler messages: 100 for progress with a bundle, 200 for
	 * failure or cancel, 300 for success; userTag must be a WeakReference to the holder, and a
	 * cleared reference drops the event.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {
        @Override
		public void onLoading(long total, long current, boolean isUploading) {
        	
        	MaterialZhudouListItem  item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
       	 	if(item!=null)
       	 	{
	       	 	Message msg = new Message();
	       	 	msg.what = 100;
	       	 	msg.obj=item;
	       	 	Bundle b = new Bundle();
	       	 	// These bundle keys must match the ones read in handleMessage case 100.
	       	 	b.putLong("downloaded", current);
	       	 	b.putLong("total", total);
	       	 	msg.setData(b);
	       	 	handler.sendMessage(msg);
       	 	}
        }

        @Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
        	MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
        	if(item!=null)
        	{
	        	 Message msg = new Message();
	        	 msg.obj=item;
	             msg.what = 300;
	             handler.sendMessage(msg);
        	}

        }


        @Override
        public void onFailure(HttpException error, String msg) {
        	MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
        	if(item!=null)
        	{
		       	Message msg1 = new Message();
		   	 	msg1.obj=item;
		   	 	msg1.what = 200;
		   	 	handler.sendMessage(msg1);
        	}
        }
        
      
        /**
         * Cancellation is posted as 200, the same as failure, so the holder shows continue and
         * cancel again.
         */
        @Override
        public void onCancelled() {
        	MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
        	if(item!=null)
        	{
		       	Message msg1 = new Message();
		   	 	msg1.obj=item;
		   	 	msg1.what = 200;
		   	 	handler.sendMessage(msg1);
        	}
           
        }
    }
	/**
	 * Callback created by the latest continue or cell tap; each such click replaces it.
	 */
	DownloadRequestCallBack callBack ;
	public MyLinearlayoutvip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Layout inflation uses this constructor, and it is the one that opens ZhuDouDB, which
	 * addview1, addview2 and onClick read.
	 */
	public MyLinearlayoutvip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		DB = new ZhuDouDB(context);
	}

	public MyLinearlayoutvip(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Row count is the item count divided by two, rounded up: 5 items give 5/2+5%2 = 3 rows, and
	 * the third row fills only its left half. removeAllViews first, so a repeated call replaces
	 * the rows, and an empty list leaves none.
	 */
	public void setData(ArrayList<ParentCCStruct> mList) {
		this.setOrientation(VERTICAL);
		this.mList = mList;
		this.removeAllViews();
		for(int i=0;i<(mList.size()/2+mList.size()%2);i++)
		{
			View view =(View) LayoutInflater.from(mContext).inflate(R.layout.vedio_item, null);
			// Left cell takes the even index, right cell the next one; row i=1 uses indexes 2 and
			// 3.
			int pisition=i*2;
			MaterialZhudouListItem item=new MaterialZhudouListItem(mList.get(pisition),pisition);
			addview1(view,mList.get(pisition),item);
			pisition++;
			if(pisition<mList.size())
			{
				 item=new MaterialZhudouListItem(mList.get(pisition),pisition);
				addview2(view,mList.get(pisition),item);
			}
			this.addView(view);
		}
	}
		/**
		 * Binds the left-half widgets of a row to the holder and tags each button and the cell
		 * with it, so onClick can recover the holder from whichever view was clicked.
		 */
		private void addview1(View view, ParentCCStruct vsi, MaterialZhudouListItem item) {
			item.MaterialZhudouImage = (ImageView)view.findViewById(R.id.material_freevideo_item_image);
			item.MaterialZhudouName = (TextView)view.findViewById(R.id.material_freevideo_name);
			item.MaterialZhudouTimeLength = (TextView)view.findViewById(R.id.material_freevideo_timelength);
			item.MaterialZhudouSourceTime = (TextView)view.findViewById(R.id.material_freevideo_source_time);
			item.material_freemusic_item = (RelativeLayout)view.findViewById(R.id.material_freemusic_item);
			item.Progress = (CircleProgress) view.findViewById(R.id.tv_pr);
			item.iv_downed = (ImageView) view.findViewById(R.id.iv_downed);
			item.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			item.btn_cancle = (Button)view. findViewById(R.id.btn_cancle);
		    item.btn_pause = (Button)view.findViewById(R.id.btn_pause);
		    item.btn_continue =(Button) view.findViewById(R.id.btn_continue);
		    item.btn_cancle.setOnClickListener(this);
		    item.btn_pause.setOnClickListener(this);
		    item.btn_continue.setOnClickListener(this);
		    item.btn_cancle.setTag(item);
		    item.btn_pause.setTag(item);
		    item.btn_continue.setTag(item);
		    item.material_freemusic_item.setTag(item);
			item.material_freemusic_item.setOnClickListener(this);
			if (vsi != null) {
				ImageLoader.getInstance().displayImage(vsi.media_pic, item.MaterialZhudouImage,
						ZhudouApplication.optionsSmallImagePhoto, null);
				item.tv_tag.setText(vsi.tag);
				item.tv_tag.setBackgroundResource(R.drawable.down_di);
				  // An empty tag hides the badge instead of showing a blank background.
				  if(Utils.isempty(vsi.tag))
				    {
					  item. tv_tag.setVisibility(View.GONE);
				    }
				item.MaterialZhudouName.setText(vsi.title);
				item.MaterialZhudouTimeLength.setText(vsi.mLength);
				item.MaterialZhudouTimeLength.setVisibility(View.VISIBLE);
				item.MaterialZhudouSourceTime.setText("大小:"+vsi.mSize);
			  // With no download record, or a state other than 1, 2 or 3, the layout's default
			  // visibility is left as is.
			  DownloadStruct dbs = DB.GetDownloadStruct(mContext, vsi.materialId);
				if (dbs!=null) {
					item.Progress.setMainProgress(dbs.downProgress);
					// State 2 shows the downloaded mark only if <materialId>.mp4 really exists
					// under the SD path plus ZHUDOU_VIDEO.
					if (dbs.downloadstate == 2) {
						String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO;
						if (Utils.getFilesExist(path, vsi.materialId + ".mp4")) {
							item.iv_downed.setVisibility(View.VISIBLE);
						}
						
					} else if (dbs.downloadstate == 1) {
						// State 1 shows the ring with pause and cancel.
						item.Progress.setVisibility(View.VISIBLE);
						item.btn_pause.setVisibility(View.VISIBLE);
						item.btn_cancle.setVisibility(View.VISIBLE);
						// If a callback for this material is registered in callBacklist_m, it is
						// re-pointed at the new holder so progress from a running download reaches
						// the rebuilt row.
						if(DownLoaderManagerMy.getInstance().callBacklist_m.get(vsi.materialId)!=null)
						{
							((DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m.get(vsi.materialId)).setUserTag(new WeakReference<MaterialZhudouListItem>(item));
						}

					} else if (dbs.downloadstate == 3) {
						// State 3 offers continue and cancel instead of pause, with the saved
						// progress on the ring.
						item.btn_continue.setVisibility(View.VISIBLE);
						item.btn_pause.setVisibility(View.GONE);
						item.Progress.setVisibility(View.VISIBLE);
						item.btn_cancle.setVisibility(View.VISIBLE);
					}
				}

			}
		}
		
		/**
		 * Same steps as addview1 but with the right-half ids ending in 1; a change to one must be
		 * mirrored in the other.
		 */
		private void addview2(View view, ParentCCStruct vsi, MaterialZhudouListItem item) {
			item.MaterialZhudouImage = (ImageView)view.findViewById(R.id.material_freevideo_item_image1);
			item.MaterialZhudouName = (TextView)view.findViewById(R.id.material_freevideo_name1);
			item.MaterialZhudouTimeLength = (TextView)view.findViewById(R.id.material_freevideo_timelength1);
			item.MaterialZhudouSourceTime = (TextView)view.findViewById(R.id.material_freevideo_source_time1);
			item.material_freemusic_item = (RelativeLayout)view.findViewById(R.id.material_freemusic_item1);
			item.Progress = (CircleProgress) view.findViewById(R.id.tv_pr1);
			item.iv_downed = (ImageView) view.findViewById(R.id.iv_downed1);
			item.tv_tag = (TextView) view.findViewById(R.id.tv_tag1);
			item.btn_cancle = (Button)view. findViewById(R.id.btn_cancle1);
		    item.btn_pause = (Button)view.findViewById(R.id.btn_pause1);
		    item.btn_continue =(Button) view.findViewById(R.id.btn_continue1);
		    item.btn_cancle.setOnClickListener(this);
		    item.btn_pause.setOnClickListener(this);
		    item.btn_continue.setOnClickListener(this);
		    item.btn_cancle.setTag(item);
		    item.btn_pause.setTag(item);
		    item.btn_continue.setTag(item);
		    item.material_freemusic_item.setTag(item);
			item.material_freemusic_item.setOnClickListener(this);
			if (vsi != null) {
				ImageLoader.getInstance().displayImage(vsi.media_pic, item.MaterialZhudouImage,
						ZhudouApplication.optionsSmallImagePhoto, null);
				item.tv_tag.setText(vsi.tag);
				item.tv_tag.setBackgroundResource(R.drawable.down_di);
				  if(Utils.isempty(vsi.tag))
				    {
					  item. tv_tag.setVisibility(View.GONE);
				    }
				item.MaterialZhudouName.setText(vsi.title);
				item.MaterialZhudouTimeLength.setText(vsi.mLength);
				item.MaterialZhudouTimeLength.setVisibility(View.VISIBLE);
				item.MaterialZhudouSourceTime.setText("大小:"+vsi.mSize);
			  DownloadStruct dbs = DB.GetDownloadStruct(mContext, vsi.materialId);
				if (dbs!=null) {
					item.Progress.setMainProgress(dbs.downProgress);
					if (dbs.downloadstate == 2) {
						String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO;
						if (Utils.getFilesExist(path, vsi.materialId + ".mp4")) {
							item.iv_downed.setVisibility(View.VISIBLE);
						}
						
					} else if (dbs.downloadstate == 1) {
						item.Progress.setVisibility(View.VISIBLE);
						item.btn_pause.setVisibility(View.VISIBLE);
						item.btn_cancle.setVisibility(View.VISIBLE);
						if(DownLoaderManagerMy.getInstance().callBacklist_m.get(vsi.materialId)!=null)
						{
							((DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m.get(vsi.materialId)).setUserTag(new WeakReference<MaterialZhudouListItem>(item));
						}

					} else if (dbs.downloadstate == 3) {
						item.btn_continue.setVisibility(View.VISIBLE);
						item.btn_pause.setVisibility(View.GONE);
						item.Progress.setVisibility(View.VISIBLE);
						item.btn_cancle.setVisibility(View.VISIBLE);
					}
				}

			}
		}
		
	/**
	 * Per-cell holder that ties a ParentCCStruct and its index in mList to the widgets of one half
	 * of a row.
	 */
	public static class MaterialZhudouListItem {
		private ParentCCStruct ccStruct;
		private ImageView iv_downed;
		private TextView tv_tag;
		private ImageView MaterialZhudouImage;
		private TextView MaterialZhudouName;
		private TextView MaterialZhudouTimeLength;
		private TextView MaterialZhudouSourceTime;
		private RelativeLayout material_freemusic_item;
		/**
		 * Index into mList, passed to Utils.showvipPop on a cell tap.
		 */
		private int position;
		 private Button btn_cancle;
		    private Button  btn_pause;
		    private Button  btn_continue;

		MaterialZhudouListItem(ParentCCStruct vsi,int position) {
			ccStruct= vsi;
			this.position=position;

		}

		private CircleProgress Progress;
		
		/**
		 * Percent is computed in long before the cast: 3,000,000 of 12,000,000 bytes gives
		 * 300,000,000/12,000,000 = 25.
		 */
		public void refresh(long total,long flag)
		{
			Progress.setVisibility(View.VISIBLE);
			int percent = ((int) (flag * 100 / total));
			Progress.setMainProgress(percent);
		}
		
		/**
		 * Hides the ring and all three buttons and shows the downloaded mark.
		 */
		public void onsuccess()
		{
			Progress.setVisibility(View.GONE);
			iv_downed.setVisibility(View.VISIBLE);
			btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
		}
		
		/**
		 * Pause is hidden and continue and cancel are offered; the ring keeps its last percentage.
		 */
		public void failed()
		{
			btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.VISIBLE);
            btn_cancle.setVisibility(View.VISIBLE);
		}

	}
	 
	 /**
	  * Created with no looper argument, so it runs messages on the looper of the thread that
	  * builds this view; the callbacks use it to touch widgets there.
	  */
	 Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	        	MaterialZhudouListItem   item=(MaterialZhudouListItem) msg.obj;
	            switch (msg.what) {
	            case 100:
	            	long flag = msg.getData().getLong("downloaded");
	            	long total = msg.getData().getLong("total");
	                item.refresh(total, flag);
	                break;
	            case 200:
	                item.failed();
	                break;
	            case 300:
	                item.onsuccess();
	                break;
	            }
	        };
	    };
	/**
	 * Left and right ids share each branch because the holder comes from the view's tag, not from
	 * the id.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		 case R.id.btn_cancle:
		 case R.id.btn_cancle1:
	            item = (MaterialZhudouListItem) v.getTag();
	            PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(item.ccStruct.code, 2);
	            if (downloader != null) {
	                downloader.stop();
	            }
	            // Drops this material from the callback map, keyed by boxed materialId, and from
	            // downparlist. If callbacks remain, the head of downparlist is started with its
	            // own callback so the queue moves on.
	            DownLoaderManagerMy.getInstance().callBacklist.remove(Long.valueOf(item.ccStruct.materialId));
                DownLoaderManagerMy.getInstance().downparlist.remove(item.ccStruct);
                if(DownLoaderManagerMy.getInstance().callBacklist.size()>0) {
                	DownLoaderManagerMy.getInstance().startdownPoly(mContext, DownLoaderManagerMy.getInstance().downparlist.get(0), DownLoaderManagerMy.getInstance().callBacklist.get(DownLoaderManagerMy.getInstance().downparlist.get(0).materialId));
                }
	            item.btn_cancle.setVisibility(View.GONE);
	            item.btn_pause.setVisibility(View.GONE);
	            item.btn_continue.setVisibility(View.GONE);
	            item.Progress.setVisibility(View.GONE);
                // Deletes the video, then resets the record to state 0 and progress 0 so the next
                // bind shows no controls.
                PolyvDownloader.deleteVideo(item.ccStruct.code);
	            DownloadStruct dbs = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
	    			dbs.downloadstate=0;
	    			dbs.downProgress=0;
	    			DB.UpdateDownloadColumnsListInfoData(dbs, mContext);
	            break;
	            
		 case R.id.btn_continue:
		 case R.id.btn_continue1:
			 // Type 200 only shows a no-network toast. Types 202, 203 and 204 ask for confirmation
			 // through a dialog before downloading, and any other type downloads at once.
			 int wvalue = Utils.GetNetworkType(mContext);
			 if (wvalue == 200) {
				 Utils.ShowToast(mContext, "没有可用网络！");
			 }else if (wvalue == 202||wvalue == 203||wvalue == 204)
			 {
			 	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("非WiFi状态下，确定要下载吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the holder again from v, because the item field may have been
						// reassigned by another click before the user answers.
						item = (MaterialZhudouListItem) v.getTag();
			            item.btn_pause.setVisibility(View.VISIBLE);
			            item.btn_continue.setVisibility(View.GONE);
			            callBack = new DownloadRequestCallBack();
			            callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
			            DownLoaderManagerMy.getInstance().download(
			            		mContext, item.ccStruct, callBack);
			            dialog.dismiss();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			 }else
			 {
				 // Shows pause, then starts the download with a new callback that holds this
				 // holder weakly.
				 item = (MaterialZhudouListItem) v.getTag();
		            item.btn_pause.setVisibility(View.VISIBLE);
		            item.btn_continue.setVisibility(View.GONE);
		            callBack = new DownloadRequestCallBack();
		            callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
		            DownLoaderManagerMy.getInstance().download(
		            		mContext, item.ccStruct, callBack);
			 }
	            break;
	            
		 case R.id.btn_pause:
		 case R.id.btn_pause1:
			 item = (MaterialZhudouListItem) v.getTag();
	            item.btn_pause.setVisibility(View.GONE);
	            item.btn_continue.setVisibility(View.VISIBLE);
	            // The state-3 record and the ring's current percentage are saved only when a
	            // downloader was found and stopped, so a later bind offers continue from there.
	            PolyvDownloader downloader1 = PolyvDownloaderManager.getPolyvDownloader(item.ccStruct.code, 2);
	            if (downloader1 != null) {
	                downloader1.stop();// 暂停
	        		dbs = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
	        			dbs.downloadstate=3;
	        			dbs.downProgress=item.Progress.getMainProgress();
	            		DB.UpdateDownloadColumnsListInfoData(dbs, mContext);
	            }
	            // Same queue step as cancel: the paused item leaves the queue and the next queued
	            // download starts, if any.
	            DownLoaderManagerMy.getInstance().callBacklist.remove(Long.valueOf(item.ccStruct.materialId));
                DownLoaderManagerMy.getInstance().downparlist.remove(item.ccStruct);
                if(DownLoaderManagerMy.getInstance().callBacklist.size()>0) {
                	DownLoaderManagerMy.getInstance().startdownPoly(mContext, DownLoaderManagerMy.getInstance().downparlist.get(0), DownLoaderManagerMy.getInstance().callBacklist.get(DownLoaderManagerMy.getInstance().downparlist.get(0).materialId));
                }
	            break;
		 // With no download record, or a record in a state other than 1 or 3, the tap opens
		 // showvipPop at this item's position; tapping while downloading or paused does nothing.
		 case R.id.material_freemusic_item:
		 case R.id.material_freemusic_item1:
				item = (MaterialZhudouListItem) v.getTag();
				callBack = new DownloadRequestCallBack();
				callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
				if (!DB
						.DownloadColumnsExist(mContext, item.ccStruct.materialId)) {
					Utils.showvipPop(mContext, mList, item.position);
					
					return;

				} else {
					if (DB.GetDownloadStruct(mContext, item.ccStruct.materialId).downloadstate == 1
							|| DB.GetDownloadStruct(mContext,
									item.ccStruct.materialId).downloadstate == 3) {
					} else
					Utils.showvipPop(mContext, mList, item.position);						
				}
				break;

			default:
				break;
			}
	}
	
	
	

}

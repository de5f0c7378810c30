/*
 * Backs a grid of video search results, each cell tied to a ParentCCStruct and to a download
 * record read from ZhuDouDB by materialId. getView inflates a new cell every time, builds a
 * MaterialZhudouListItem holder, tags it onto the buttons and the cell, and restores progress and
 * buttons from the record's downloadstate. The adapter itself handles every click. Cancel, pause
 * and continue drive DownLoaderManagerMy and write the new state back to the database, and a cell
 * click opens Utils.showAddPop. Download events reach the screen through DownRequestCallBack,
 * which holds the holder only through a WeakReference and forwards each event to the holder's
 * state methods.
 */
package com.elrelor.zhudou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<ParentCCStruct> myList;
    private Context mContext;
    private LayoutInflater mInflater;
    private View view;
    /**
     * Holder of the last pressed view, shared by all branches of onClick; each branch reassigns it
     * from the view's tag before use, and the continue dialog does so only when the user confirms.
     */
    MaterialZhudouListItem item;
    /**
     * Replaced by each continue or cell click; startdownnormal receives the instance created in
     * that same branch.
     */
    DownRequestCallBack callBack;
    /**
     * Database helper created once per adapter and used to read and update download records by
     * materialId.
     */
    private ZhuDouDB DB;

    public MyGridViewAdapter(Context context,
                             ArrayList<ParentCCStruct> list) {
        myList = list;
        mContext = context;
        DB = new ZhuDouDB(context);
    }

    @Override
    public int getCount() {

        // myList must be non-null here.
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated for every row with no convertView reuse, so each view starts from
        // its layout defaults and the code below only sets what differs from them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_vedio_items, null);

        final ParentCCStruct material = myList.get(position);
        // The holder keeps this row's struct and position; it is tagged on all three buttons and
        // on the cell, so onClick can find the row from whichever view was pressed.
        final MaterialZhudouListItem mMaterialListItem = new MaterialZhudouListItem(
                material, position);
        mMaterialListItem.MaterialZhudouImage = (ImageView) view.findViewById(R.id.material_freevideo_item_image);
        mMaterialListItem.MaterialZhudouName = (TextView) view.findViewById(R.id.material_freevideo_name);
        mMaterialListItem.MaterialZhudouTimeLength = (TextView) view
                .findViewById(R.id.material_freevideo_timelength);
        mMaterialListItem.material_freemusic_item = (RelativeLayout) view.findViewById(R.id.material_freemusic_item);
        mMaterialListItem.Progress = (CircleProgress) view.findViewById(R.id.tv_pr);
        mMaterialListItem.iv_downed = (ImageView) view.findViewById(R.id.iv_downed);
        mMaterialListItem.tv_price = (TextView) view.findViewById(R.id.tv_price);
        mMaterialListItem.btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        mMaterialListItem.btn_pause = (Button) view.findViewById(R.id.btn_pause);
        mMaterialListItem.btn_continue = (Button) view.findViewById(R.id.btn_continue);
        mMaterialListItem.btn_cancle.setOnClickListener(this);
        mMaterialListItem.btn_pause.setOnClickListener(this);
        mMaterialListItem.btn_continue.setOnClickListener(this);
        mMaterialListItem.btn_cancle.setTag(mMaterialListItem);
        mMaterialListItem.btn_pause.setTag(mMaterialListItem);
        mMaterialListItem.btn_continue.setTag(mMaterialListItem);

        mMaterialListItem.material_freemusic_item.setTag(mMaterialListItem);
        mMaterialListItem.material_freemusic_item.setOnClickListener(this);
        if (material != null) {
            // 异步加载图片
            ImageLoader.getInstance().displayImage(
                    material.media_pic,
                    mMaterialListItem.MaterialZhudouImage,
                    ZhudouApplication.optionsSmallImagePhoto, null);
            // A price shows only when non-empty and not "0": sale_price "9.9" with buyed 2 and a
            // non-empty login token shows the purchased label, while any other buyed value shows
            // "￥9.9".
            if (!Utils.isempty(material.sale_price) && !material.sale_price.equals("0")) {
                mMaterialListItem.tv_price.setVisibility(View.VISIBLE);
                if (material.buyed == 2 && !Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
                    mMaterialListItem.tv_price.setText("已购买");
                } else {
                    mMaterialListItem.tv_price.setText("￥" + material.sale_price);
                }
            }
            mMaterialListItem.MaterialZhudouName.setText(material.title);
            mMaterialListItem.MaterialZhudouTimeLength.setText(material.mLength);
            mMaterialListItem.MaterialZhudouTimeLength.setVisibility(View.VISIBLE);

            // A row with no download record keeps the layout defaults.
            DownloadStruct down = DB.GetDownloadStruct(mContext,
                    material.materialId);
            if (down != null) {
                // Progress is set before the state is checked, so it applies to every state,
                // including 0 after a cancel.
                mMaterialListItem.Progress.setMainProgress(down.downProgress);
                // State 2 shows the downloaded icon only if <materialId>.mp4 also exists in the
                // video folder, so a record whose file is gone looks not downloaded.
                if (down.downloadstate == 2) { //下载完成
                    String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO;
                    String name = material.materialId + ".mp4";
                    if (Utils.getFilesExist(path, name)) {
                        mMaterialListItem.iv_downed.setVisibility(View.VISIBLE);
                    }
                } else if (down.downloadstate == 1) {
                    mMaterialListItem.Progress.setVisibility(View.VISIBLE);
                    mMaterialListItem.btn_pause.setVisibility(View.VISIBLE);
                    mMaterialListItem.btn_cancle.setVisibility(View.VISIBLE);
                    if (DownLoaderManagerMy.getInstance().callBacklist_m
                            .get(material.materialId) != null) {
                        DownRequestCallBack call = (DownRequestCallBack) DownLoaderManagerMy
                                .getInstance().callBacklist_m
                                .get(material.materialId);
                        call.setUserTag(new WeakReference<MaterialZhudouListItem>(mMaterialListItem));
                    }
                } else if (down.downloadstate == 3) { //下载暂停
                    mMaterialListItem.btn_continue.setVisibility(View.VISIBLE);
                    mMaterialListItem.btn_pause.setVisibility(View.GONE);
                    mMaterialListItem.Progress.setVisibility(View.VISIBLE);
                    mMaterialListItem.btn_cancle.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each button id and its "1" twin share a branch; the holder always comes from the pressed
        // view's tag.
        switch (v.getId()) {
            case R.id.btn_cancle:
            case R.id.btn_cancle1:
                item = (MaterialZhudouListItem) v.getTag();
                // Cancels and removes the manager's running request for this item if there is one;
                // the UI, the file and the record are reset either way.
                if (DownLoaderManagerMy.getInstance().callBacklist_handler
                        .get(item.ccStruct.materialId) != null) {
                    DownLoaderManagerMy.getInstance().callBacklist_handler
                            .get(item.ccStruct.materialId).cancel();
                    DownLoaderManagerMy.getInstance().callBacklist_handler
                            .remove(Long.valueOf(item.ccStruct.materialId));
                }
                item.btn_cancle.setVisibility(View.GONE);
                item.Progress.setMainProgress(0);
                item.Progress.setVisibility(View.GONE);
                item.btn_pause.setVisibility(View.GONE);
                item.btn_continue.setVisibility(View.GONE);
                // The file <materialId>.mp4 is deleted and the record returns to state 0 with
                // progress 0.
                Utils.deleteFileFromSDcard(new File(FileUtils.getSDPATH()
                        + Constant.ZHUDOU_VIDEO, item.ccStruct.materialId + ".mp4").getPath());
                DownloadStruct d = DB.GetDownloadStruct(mContext,
                        item.ccStruct.materialId);
                d.downloadstate = 0;
                d.downProgress = 0;
                DB.UpdateDownloadColumnsListInfoData(d, mContext);
                break;

            case R.id.btn_continue:
            case R.id.btn_continue1:
                // Network type 200 only shows a no-network toast, 202, 203 and 204 ask first, and
                // any other value starts the download at once.
                int type = Utils.GetNetworkType(mContext);
                if (type == 200) {
                    Utils.ShowToast(mContext, "没有可用网络！");
                } else if (type == 202 || type == 203
                        || type == 204) {
                    // mobile network: ask before downloading
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setMessage("非WiFi状态下，确定要下载吗？");

                    builder.setTitle("提示");
                    builder.setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The holder is read again at confirm time because the shared
                                    // item field may have changed while the dialog was open.
                                    item = (MaterialZhudouListItem) v.getTag();
                                    item.btn_pause.setVisibility(View.VISIBLE);
                                    item.btn_continue.setVisibility(View.GONE);
                                    // A fresh callback bound to this holder goes to
                                    // startdownnormal together with the item's struct.
                                    callBack = new DownRequestCallBack();
                                    callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
                                    DownLoaderManagerMy.getInstance().startdownnormal(
                                            mContext, item.ccStruct,
                                            callBack);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // Same steps as the confirm path, without asking.
                    item = (MaterialZhudouListItem) v.getTag();
                    item.btn_pause.setVisibility(View.VISIBLE);
                    item.btn_continue.setVisibility(View.GONE);
                    callBack = new DownRequestCallBack();
                    callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
                    DownLoaderManagerMy.getInstance().startdownnormal(mContext,
                            item.ccStruct, callBack);
                }
                break;
            case R.id.btn_pause:
            case R.id.btn_pause1:
                item = (MaterialZhudouListItem) v.getTag();
                // State 3 and the progress currently on screen are saved before the request is
                // cancelled, so the record already says paused when onCancelled runs.
                DownloadStruct d1 = DB.GetDownloadStruct(
                        mContext, item.ccStruct.materialId);
                d1.downloadstate = 3;
                d1.downProgress = item.Progress.getMainProgress();
                DB.UpdateDownloadColumnsListInfoData(d1,
                        mContext);
                // The buttons switch to continue at once; onCancelled, if it fires, repeats the
                // same change.
                item.cancled();
                if (DownLoaderManagerMy.getInstance().callBacklist_handler
                        .get(item.ccStruct.materialId) != null) {
                    DownLoaderManagerMy.getInstance().callBacklist_handler
                            .get(item.ccStruct.materialId).cancel();
                    DownLoaderManagerMy.getInstance().callBacklist_handler
                            .remove(Long.valueOf(item.ccStruct.materialId));
                }
                break;
            case R.id.material_freemusic_item:
            case R.id.material_freemusic_item1:
                item = (MaterialZhudouListItem) v.getTag();
                callBack = new DownRequestCallBack();
                callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
                // Opens the add popup with the whole list and the holder's row position.
                Utils.showAddPop(mContext, myList, item.position);
                break;

            default:
                break;
        }
    }

    /**
     * Receives xUtils download events; userTag holds a WeakReference to a holder, so a discarded
     * cell can be collected, and events then change nothing.
     */
    class DownRequestCallBack extends RequestCallBack<File> {

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Logs the percentage: 500000 of 2000000 bytes gives 50.
            Log.e("adapter", (int) (current * 100 / total) + "");
            MaterialZhudouListItem m = ((WeakReference<MaterialZhudouListItem>) userTag)
                    .get();
            if (m != null) {
                m.refresh(total, current);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> arg0) {
            MaterialZhudouListItem m = ((WeakReference<MaterialZhudouListItem>) userTag)
                    .get();
            if (m != null) {
                m.onsuccess();
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            MaterialZhudouListItem m = ((WeakReference<MaterialZhudouListItem>) userTag)
                    .get();
            if (m != null) {
                m.failed();
            }
        }

        @Override
        public void onCancelled() {
            MaterialZhudouListItem m = ((WeakReference<MaterialZhudouListItem>) userTag)
                    .get();
            if (m != null) {
                m.cancled();
            }
        }

    }

    /**
     * Per-cell holder whose methods switch the progress bar and buttons between the downloading,
     * finished, failed and paused layouts.
     */
    public static class MaterialZhudouListItem {
        public ImageView MaterialZhudouImage;
        public TextView MaterialZhudouName;
        public TextView MaterialZhudouTimeLength;
        public CircleProgress Progress;
        public int position, groupindex;
        public ParentCCStruct ccStruct;
        public RelativeLayout material_freemusic_item;
        public Button btn_cancle;
        public Button btn_pause;
        public Button btn_continue;
        public ImageView iv_downed;
        public TextView tv_price;

        public MaterialZhudouListItem(ParentCCStruct ccStruct,
                                      int position) {
            this.ccStruct = ccStruct;
            this.position = position;
        }

        public void refresh(long total, long current) {
            Progress.setVisibility(View.VISIBLE);
            // Integer percentage in long arithmetic, so large byte counts do not overflow before
            // the division: current 750 of total 1000 gives 75.
            int progress = (int) ((current * 100) / total);
            Progress.setMainProgress(progress);
            btn_cancle.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.VISIBLE);
            btn_continue.setVisibility(View.GONE);
        }

        /**
         * A finished download hides progress and all three buttons and shows the downloaded icon.
         */
        public void onsuccess() {
            Progress.setVisibility(View.GONE);
            iv_downed.setVisibility(View.VISIBLE);
            btn_cancle.setVisibility(View.GONE);
            btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.GONE);
        }

        public void failed() {
            // Once any progress is shown, a failure changes nothing; only a failure at 0 resets
            // the cell to offer cancel and continue.
            if (Progress.getMainProgress() > 0) {
                return;
            }
            Progress.setMainProgress(0);
            Progress.setVisibility(View.GONE);
            iv_downed.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.VISIBLE);
        }

        /**
         * The progress bar and cancel button stay as they are; only pause gives way to continue.
         */
        public void cancled() {
            btn_continue.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.GONE);
        }

    }

}

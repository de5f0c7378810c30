/*
 * Backs a scrollable list of videos, building one row per ParentCCStruct and driving that row's
 * download controls. getView inflates a new row on every call and colors the title that equals
 * index_check. It reads the stored DownloadStruct from ZhuDouDB to decide which of price, done
 * marker, progress, pause, continue, cancel and download views appear. All four buttons share one
 * onClick, which recovers the row holder from the clicked view's tag and calls DownLoaderManagerMy
 * and the database to start, pause or cancel a download. A row that is mid-download is handed to
 * the running DownRequestCallBack through a weak reference, so the callback always holds the
 * newest row built for that material.
 */
package com.elrelor.zhudou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;
import com.elrelor.zhudou.views.DownRequestCallBack;
import com.elrelor.zhudou.views.MyLinearlayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PolyVedioAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Holder of the row clicked most recently. onClick overwrites it on every click, and the
     * non-WiFi dialog's confirm handler reads it only when pressed, so it acts on whichever row
     * was clicked last at that moment.
     */
    MyLinearlayout.MaterialZhudouListItem item;
    private ZhuDouDB DB;
    /**
     * Comes from the constructor's isNetworkImg argument; any nonzero value lets a download start
     * on a mobile network without the confirmation dialog.
     */
    private int show_vedio;

    private ArrayList<ZDStruct.ParentCCStruct> mList;
    /**
     * Title compared with each row's title in getView; the matching row is drawn in base_green and
     * all others in topic_balck.
     */
    private String index_check;

    public PolyVedioAdapter(Context context,
                            ArrayList<ZDStruct.ParentCCStruct> studyMaterialListInfo, String s, int isNetworkImg) {
        mContext = context;
        mList = studyMaterialListInfo;
        index_check = s;
        // One database helper per adapter, used for a lookup in every getView call and for reads
        // and writes in onClick.
        DB = new ZhuDouDB(mContext);
        show_vedio = isNetworkImg;
    }

    /**
     * Swaps the highlighted title and redraws every row; because getView re-reads the database,
     * stored download states are refreshed at the same time.
     */
    public void notifyData(String s) {
        index_check = s;
        this.notifyDataSetChanged();
    }


    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the boxed position, not the struct, so callers needing row data must index mList
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ZDStruct.ParentCCStruct bean = mList.get(position);

        MyLinearlayout.MaterialZhudouListItem item = new MyLinearlayout.MaterialZhudouListItem(bean, position, position);
        // convertView is ignored and a new row is inflated each time, so every row gets a fresh
        // holder and fresh listeners; with a null parent, the layout root's parameters are not
        // resolved against the list.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.polyvedio_item,
                null);
        item.MaterialZhudouName = (TextView) convertView
                .findViewById(R.id.material_freevideo_name);
        item.tv_time = (TextView) convertView
                .findViewById(R.id.material_freevideo_timelength);
        item.tv_laud = (TextView) convertView
                .findViewById(R.id.tv_laud);
        item.iv_logo = (CircleImageView) convertView.
                findViewById(R.id.iv_author);
        item.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

        item.Progress = (CircleProgress) convertView.findViewById(R.id.tv_pr);
        item.iv_downed = (ImageView) convertView
                .findViewById(R.id.iv_downed);
        item.btn_cancle = (Button) convertView
                .findViewById(R.id.btn_cancle);
        item.btn_pause = (Button) convertView
                .findViewById(R.id.btn_pause);
        item.btn_continue = (Button) convertView
                .findViewById(R.id.btn_continue);
        item.btn_down = (Button) convertView
                .findViewById(R.id.btn_down);

        item.btn_cancle.setOnClickListener(this);
        item.btn_pause.setOnClickListener(this);
        item.btn_continue.setOnClickListener(this);
        item.btn_down.setOnClickListener(this);

        // Tagging each button with the holder lets the shared onClick find the row's views and its
        // ccStruct from the clicked view alone.
        item.btn_cancle.setTag(item);
        item.btn_pause.setTag(item);
        item.btn_continue.setTag(item);
        item.btn_down.setTag(item);
        convertView.setTag(item);
        item.MaterialZhudouName.setText(mList.get(position).title);
        // Concatenating with an empty string turns the count into text before it is shown.
        item.tv_time.setText("" + mList.get(position).play_count);
        item.tv_laud.setText("" + mList.get(position).like_count);

        if (bean.title.equals(index_check)) {
            item.MaterialZhudouName.setTextColor(mContext.getResources().getColor(R.color.base_green));
        } else {
            item.MaterialZhudouName.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
        }
        // Loads media_pic into the round author image using the application's shared small-image
        // options, with no load listener.
        ImageLoader.getInstance().displayImage(mList.get(position).media_pic,
                item.iv_logo, ZhudouApplication.optionsSmallImagePhoto,
                null);

        // 每次刷新都会执行，所以判断之前是否下载过
        ZDStruct.DownloadStruct bean1 = DB.GetDownloadStruct(mContext,
                bean.materialId);
        // A row shows only its price, and no download controls, when sale_price is set, is not
        // "0", and the item is not bought (buyed != 2) or getToken is empty. For example, "9.9"
        // with buyed 2 while logged in falls through to the download state; "0" always does.
        if (!Utils.isempty(bean.sale_price) && !bean.sale_price.equals("0") && (bean.buyed != 2 || Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()))) {
            item.tv_price.setText("￥" + bean.sale_price);
            item.tv_price.setVisibility(View.VISIBLE);
        } else {
            // Only views that should appear are set VISIBLE below; every other view keeps the
            // visibility given by the freshly inflated layout. No stored record means the item was
            // never downloaded, so only the download button shows.
            if (bean1 != null) {
                // 是否下载完成
                if (bean1.downloadstate == 2) {
                    item.iv_downed
                            .setVisibility(View.VISIBLE);
                    //更新下catalog
                    if (bean.catalog != Constant.SHOUCANG && bean1.catalog == Constant.SHOUCANG) {
                        // The list item is outside the collection catalog but the stored record is
                        // inside it: the record takes the list item's catalog, is flagged
                        // isdownfrom_collection = 1, and is saved.
                        bean1.catalog = bean.catalog;
                        bean1.isdownfrom_collection = 1;
                        DB.UpdateDownloadColumnsListInfoData(bean1, mContext);
                    } else if (bean.catalog == Constant.SHOUCANG && bean1.catalog != Constant.SHOUCANG) {
                        // The list item is in the collection catalog but the record is not: only
                        // the flag is set and saved, and the record keeps its own catalog.
                        bean1.isdownfrom_collection = 1;
                        DB.UpdateDownloadColumnsListInfoData(bean1, mContext);
                    }
                } else if (bean1.downloadstate == 1) {
                    // State 1 is what a running download leaves, so progress, pause and cancel are
                    // shown.
                    item.Progress
                            .setVisibility(View.VISIBLE);
                    item.btn_pause
                            .setVisibility(View.VISIBLE);
                    item.btn_cancle
                            .setVisibility(View.VISIBLE);
                    // The old row view was discarded by re-inflation, so the running callback for
                    // this materialId is given a weak reference to the new holder; the weak
                    // reference does not keep the row alive after the list drops it.
                    if (DownLoaderManagerMy.getInstance().callBacklist_m.get(bean.materialId) != null) {
                        DownRequestCallBack part = (DownRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist_m.get(
                                bean.materialId);
                        part.setUserTag(new WeakReference<>(item));
                    }

                } else if (bean1.downloadstate == 3) {
                    // State 3 is written by btn_pause, so the progress saved there is restored
                    // before continue and cancel are shown.
                    item.Progress.setMainProgress(bean1.downProgress);
                    item.btn_continue
                            .setVisibility(View.VISIBLE);
                    item.Progress
                            .setVisibility(View.VISIBLE);
                    item.btn_continue
                            .setVisibility(View.VISIBLE);
                    item.btn_cancle
                            .setVisibility(View.VISIBLE);
                } else {
                    // Any other state, such as 0 written by cancel, falls back to the download
                    // button.
                    item.btn_down
                            .setVisibility(View.VISIBLE);
                }
            } else {
                item.btn_down.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    DownRequestCallBack callBack;

    @Override
    public void onClick(View v) {
        // Each case recovers its row from the tag set in getView; only the four download buttons
        // are registered here.
        switch (v.getId()) {
            case R.id.btn_cancle: {
                item = (MyLinearlayout.MaterialZhudouListItem) v.getTag();
                // A request handler is cancelled and removed only if one is registered for this
                // materialId; the row is then reset to show the download button alone.
                if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
                    DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
                    DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
                }
                item.btn_cancle
                        .setVisibility(View.GONE);
                item.Progress.setMainProgress(0);
                item.Progress
                        .setVisibility(View.GONE);
                item.btn_pause
                        .setVisibility(View.GONE);
                item.btn_continue
                        .setVisibility(View.GONE);
                item.btn_down
                        .setVisibility(View.VISIBLE);
                // 删除本地保存的视频文件
                Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + item.ccStruct.materialId + ".mp4");

                ZDStruct.DownloadStruct bean = DB
                        .GetDownloadStruct(mContext, item.ccStruct.materialId);
                // Resetting to state 0 with progress 0 makes later getView calls show the download
                // button for this item.
                bean.downloadstate = 0;
                bean.downProgress = 0;
                DB.UpdateDownloadColumnsListInfoData(bean,
                        mContext);
            }
            break;
            case R.id.btn_down:
            case R.id.btn_continue: {
                // Network type is checked first so nothing changes on the row when no network is
                // available.
                int i = Utils.GetNetworkType(mContext);
                item = (MyLinearlayout.MaterialZhudouListItem) v
                        .getTag();

                // 200 表示无网络，202-204 为非WiFi网络
                if (i == 200) {
                    // Returns early, leaving the row as it is.
                    Utils.ShowToast(mContext, "没有可用网络！");
                    return;
                } else if (!(i == 202 || i == 203 || i == 204)
                        || show_vedio != 0) {
                    // Reached on a network outside 202–204 or when show_vedio is nonzero: the row
                    // switches to the in-progress controls, then a new callback holding a weak
                    // reference to this row is passed to startdownnormal.
                    item.btn_pause
                            .setVisibility(View.VISIBLE);
                    item.Progress
                            .setVisibility(View.VISIBLE);
                    item.btn_cancle
                            .setVisibility(View.VISIBLE);
                    item.btn_down
                            .setVisibility(View.GONE);
                    item.btn_continue
                            .setVisibility(View.GONE);
                    // The field keeps only the most recently started callback; earlier ones stay
                    // reachable only through the manager.
                    callBack = new DownRequestCallBack();
                    callBack.setUserTag(new WeakReference<>(
                            item));
                  DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct,
                          callBack);


                } else {
                    // Mobile network with show_vedio 0: the download starts only if the user
                    // confirms, and the confirm handler repeats the same row changes and start
                    // call.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setMessage("非WiFi状态下，确定要下载吗？");
                    builder.setTitle("提示");

                    builder.setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    item.btn_pause
                                            .setVisibility(View.VISIBLE);
                                    item.Progress
                                            .setVisibility(View.VISIBLE);
                                    item.btn_cancle
                                            .setVisibility(View.VISIBLE);
                                    item.btn_down
                                            .setVisibility(View.GONE);
                                    item.btn_continue
                                            .setVisibility(View.GONE);
                                    callBack = new DownRequestCallBack();
                                    callBack.setUserTag(new WeakReference<>(
                                            item));
                                    DownLoaderManagerMy.getInstance().startdownnormal(mContext, item.ccStruct,
                                            callBack);
                                    dialog.dismiss();

                                }
                            });
                    // Declining just closes the dialog and leaves the row unchanged.
                    builder.setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
            break;

            case R.id.btn_pause: {
                item = (MyLinearlayout.MaterialZhudouListItem) v
                        .getTag();
                // The current progress and state 3 are saved before the handler is cancelled, so
                // getView can later show continue with the progress restored.
                ZDStruct.DownloadStruct bean = DB
                        .GetDownloadStruct(mContext, item.ccStruct.materialId);
                bean.downloadstate = 3;
                bean.downProgress = item.Progress.getMainProgress();
                DB.UpdateDownloadColumnsListInfoData(bean,
                        mContext);
                item.cancled();
                // Same handler lookup, cancel and removal as in cancel, applied after the state is
                // stored.
                if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId) != null) {
                    DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
                    DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item.ccStruct.materialId));
                }

            }

            break;
            default:
                break;
        }
    }

}

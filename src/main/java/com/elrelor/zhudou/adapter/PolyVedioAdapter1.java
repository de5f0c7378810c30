/*
 * Shows a list of videos, building one new row per ParentCCStruct on each getView call and
 * choosing its download controls from the DownloadStruct stored in ZhuDouDB. The title equal to
 * index_check is colored base_green. All four buttons share one onClick that recovers the row
 * holder from the button's tag. Downloads start through DownLoaderManagerMy.download and stop
 * through the Polyv SDK downloader looked up by the video's code. Pause and cancel both drop the
 * row from the manager's callBacklist and downparlist and, if callbacks remain, start the first
 * queued entry with startdownPoly, so this adapter keeps those two shared collections in step.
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

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PolyVedioAdapter1 extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Holder of the last clicked row; the non-WiFi confirm handler reads it only when pressed, so
     * it acts on whatever row was clicked most recently.
     */
    MaterialvipVideoAdapter.MaterialZhudouListItem item;
    private ZhuDouDB DB;
    /**
     * Copied from the constructor's isNetworkImg; nonzero skips the confirmation before
     * downloading on a mobile network.
     */
    private int show_vedio;

    private ArrayList<ZDStruct.ParentCCStruct> mList;
    /**
     * Title that getView highlights; replaced by notifyData.
     */
    private String index_check;

    public PolyVedioAdapter1(Context context,
                             ArrayList<ZDStruct.ParentCCStruct> studyMaterialListInfo, String s, int isNetworkImg) {
        mContext = context;
        mList = studyMaterialListInfo;
        index_check = s;
        DB = new ZhuDouDB(mContext);
        show_vedio = isNetworkImg;
    }

    /**
     * Changes the highlighted title and redraws all rows, which also re-reads every row's stored
     * download state.
     */
    public void notifyData(String s) {
        index_check=s;
        this.notifyDataSetChanged();
    }


    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the boxed position rather than the struct.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ZDStruct.ParentCCStruct bean = mList.get(position);

        MaterialvipVideoAdapter.MaterialZhudouListItem item = new MaterialvipVideoAdapter.MaterialZhudouListItem(
                bean, position);
        // convertView is never reused, so each call builds a new holder and registers new
        // listeners on new buttons.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.polyvedio_item,
                null);
        item.MaterialZhudouName = (TextView) convertView
                .findViewById(R.id.material_freevideo_name);
        item.tv_tag = (TextView) convertView
                .findViewById(R.id.material_freevideo_timelength);
        item.tv_laud = (TextView) convertView
                .findViewById(R.id.tv_laud);
        item.MaterialZhudouImage = (ImageView) convertView
                .findViewById(R.id.iv_check);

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
        item.iv_logo=(CircleImageView) convertView.
                findViewById(R.id.iv_author);

        item.btn_cancle.setOnClickListener(this);
        item.btn_pause.setOnClickListener(this);
        item.btn_continue.setOnClickListener(this);
        item.btn_down.setOnClickListener(this);

        // The holder on every button's tag is how onClick reaches this row's views and ccStruct.
        item.btn_cancle.setTag(item);
        item.btn_pause.setTag(item);
        item.btn_continue.setTag(item);
        item.btn_down.setTag(item);
        convertView.setTag(item);
        // The author image is loaded from media_pic with the application's small-image display
        // options.
        ImageLoader.getInstance().displayImage(mList.get(position).media_pic,
                item.iv_logo, ZhudouApplication.optionsSmallImagePhoto,
                null);
        item.MaterialZhudouName.setText(bean.title);
        // Play and like counts become text by concatenation with an empty string.
        item.tv_tag.setText(""+mList.get(position).play_count);
        item.tv_laud.setText(""+mList.get(position).like_count);

        if (bean.title.equals(index_check)) {
            item.MaterialZhudouName.setTextColor(mContext.getResources().getColor(R.color.base_green));
        } else {
            item.MaterialZhudouName.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
        }

        // 每次刷新都会执行，所以判断之前是否下载过
        ZDStruct.DownloadStruct bean1 = DB.GetDownloadStruct(mContext,
                bean.materialId);
        // Only the views that should appear are set VISIBLE; no stored record means only the
        // download button is shown.
        if (bean1 != null) {
            // 是否下载完成
            if (bean1.downloadstate == 2) {
                // State 2 shows only the downloaded marker, with no buttons.
                item.iv_downed
                        .setVisibility(View.VISIBLE);
            } else if (bean1.downloadstate == 1) {
                item.Progress
                        .setVisibility(View.VISIBLE);
                item.btn_pause
                        .setVisibility(View.VISIBLE);
                item.btn_cancle
                        .setVisibility(View.VISIBLE);
                // The rebuilt row replaces the one the running callback held, through a weak
                // reference, so progress updates reach the visible holder.
                if (DownLoaderManagerMy.getInstance().callBacklist.get(bean.materialId) != null) {
                    MaterialvipVideoAdapter.DownloadRequestCallBack part = (MaterialvipVideoAdapter.DownloadRequestCallBack) DownLoaderManagerMy.getInstance().callBacklist.get(
                            bean.materialId);
                    part.setUserTag(new WeakReference<>(item));
                }
            } else if (bean1.downloadstate == 3) {

                // State 3 is written by pause, so continue and cancel are offered alongside the
                // progress view.
                item.btn_continue
                        .setVisibility(View.VISIBLE);
                item.Progress
                        .setVisibility(View.VISIBLE);
                item.btn_cancle
                        .setVisibility(View.VISIBLE);
            } else {
                // Any other state, such as 0 written by cancel, shows the download button.
                item.btn_down
                        .setVisibility(View.VISIBLE);
            }

        } else {
            item.btn_down
                    .setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only the most recently started callback is kept in this field.
     */
    MaterialvipVideoAdapter.DownloadRequestCallBack callBack;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle: {
                item = (MaterialvipVideoAdapter.MaterialZhudouListItem) v
                        .getTag();
                // Stops the SDK downloader for this video code if one exists, then removes the row
                // from both manager collections.
                PolyvDownloader downloader = PolyvDownloaderManager.
                        getPolyvDownloader(
                                item.ccStruct.code, 2);
                if (downloader != null) {
                    downloader.stop();

                }
                DownLoaderManagerMy.getInstance().callBacklist.remove(Long.valueOf(item.ccStruct.materialId));
                DownLoaderManagerMy.getInstance().downparlist.remove(item.ccStruct);
                // If callbacks remain, the first entry of downparlist is started with its callback
                // looked up by materialId; this requires downparlist to be non-empty whenever
                // callBacklist is.
                if (DownLoaderManagerMy.getInstance().callBacklist.size() > 0) {
                    DownLoaderManagerMy.getInstance().startdownPoly(mContext, DownLoaderManagerMy.getInstance().downparlist.get(0), DownLoaderManagerMy.getInstance().callBacklist.get(DownLoaderManagerMy.getInstance().downparlist.get
                            (0).materialId));
                }
                item.btn_cancle
                        .setVisibility(View.GONE);
                item.btn_pause
                        .setVisibility(View.GONE);
                item.btn_continue
                        .setVisibility(View.GONE);
                item.Progress
                        .setVisibility(View.GONE);
                // The SDK deletes the downloaded files by the video code, not by a path built
                // here.
                PolyvDownloader.deleteVideo(item.ccStruct.code);

                ZDStruct.DownloadStruct bean = DB
                        .GetDownloadStruct(mContext, item.ccStruct.materialId);
                // Resetting to state 0 and progress 0 makes later getView calls show the download
                // button.
                bean.downloadstate = 0;
                bean.downProgress = 0;
                DB.UpdateDownloadColumnsListInfoData(bean,
                        mContext);
            }
            break;
            case R.id.btn_down:
            case R.id.btn_continue: {
                item = (MaterialvipVideoAdapter.MaterialZhudouListItem) v
                        .getTag();
                // With no network the method returns before touching the row.
                int i = Utils.GetNetworkType(mContext);
                // 200 表示无网络，202-204 为非WiFi网络
                if (i == 200) {
                    Utils.ShowToast(mContext, "没有可用网络！");
                    return;
                } else if (!(i == 202 || i == 203 || i == 204)
                        || show_vedio != 0) {
                    // Reached on a network outside 202–204 or when show_vedio is nonzero: the row
                    // swaps to pause, cancel and progress, and a new callback with a weak
                    // reference to it is passed to download.
                    item.btn_down
                            .setVisibility(View.GONE);
                    item.btn_continue
                            .setVisibility(View.GONE);
                    item.Progress
                            .setVisibility(View.VISIBLE);
                    item.btn_pause
                            .setVisibility(View.VISIBLE);
                    item.btn_cancle
                            .setVisibility(View.VISIBLE);
                    callBack = new MaterialvipVideoAdapter.DownloadRequestCallBack();
                    callBack.setUserTag(new WeakReference<>(
                            item));
                    DownLoaderManagerMy.getInstance().download(mContext, item.ccStruct,
                            callBack);


                } else {
                    // Mobile network with show_vedio 0: the same steps run only after the user
                    // confirms in this dialog.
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
                                    item.btn_down
                                            .setVisibility(View.GONE);
                                    item.btn_continue
                                            .setVisibility(View.GONE);
                                    item.Progress
                                            .setVisibility(View.VISIBLE);
                                    item.btn_pause
                                            .setVisibility(View.VISIBLE);
                                    item.btn_cancle
                                            .setVisibility(View.VISIBLE);
                                    callBack = new MaterialvipVideoAdapter.DownloadRequestCallBack();
                                    callBack.setUserTag(new WeakReference<>(
                                            item));
                                    DownLoaderManagerMy.getInstance().download(mContext, item.ccStruct,
                                            callBack);
                                    dialog.dismiss();

                                }
                            });
                    // Declining closes the dialog and leaves the row as it was.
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
                item = (MaterialvipVideoAdapter.MaterialZhudouListItem) v
                        .getTag();

                // The buttons swap to continue at once, whether or not a downloader is found
                // below.
                item.btn_pause
                        .setVisibility(View.GONE);
                item.btn_continue
                        .setVisibility(View.VISIBLE);

                PolyvDownloader downloader = PolyvDownloaderManager.
                        getPolyvDownloader(
                                item.ccStruct.code, 2);
                // State 3 and the current progress are saved only when an SDK downloader existed
                // and was stopped.
                if (downloader != null) {
                    downloader.stop();
                    ZDStruct.DownloadStruct bean = DB
                            .GetDownloadStruct(mContext, item.ccStruct.materialId);
                    bean.downloadstate = 3;
                    bean.downProgress = item.Progress.getMainProgress();
                    DB.UpdateDownloadColumnsListInfoData(bean,
                            mContext);
                }
                // As in cancel, the row leaves the queue and the first remaining queued download,
                // if any, is started.
                DownLoaderManagerMy.getInstance().callBacklist.remove(Long.valueOf(item.ccStruct.materialId));
                DownLoaderManagerMy.getInstance().downparlist.remove(item.ccStruct);
                if (DownLoaderManagerMy.getInstance().callBacklist.size() > 0) {
                    DownLoaderManagerMy.getInstance().startdownPoly(mContext, DownLoaderManagerMy.getInstance().downparlist.get(0), DownLoaderManagerMy.getInstance().callBacklist.get(DownLoaderManagerMy.getInstance().downparlist.get
                            (0).materialId));
                }
            }

            break;
            default:
                break;
        }
    }

}

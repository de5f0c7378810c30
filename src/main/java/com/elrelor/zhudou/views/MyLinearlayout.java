/*
 * Builds a vertical grid of two-column video tiles from a list of ParentCCStruct records, and
 * sends a tap on a tile either to a sync step or to a popup opened through Utils.showAddPop.
 * setData inflates one vedio_items row for each pair of records. It binds the left half through
 * addview1 and the right half through addview2, giving each half a MaterialZhudouListItem that
 * holds its views, its record and its list index, stored as the tile's tag. onClick reads that tag
 * back, checks the stored download record and the network type, and may ask for confirmation
 * through showdialog before opening the popup. The item and mList fields are shared between
 * onClick and the dialog's confirm handler.
 */
package com.elrelor.zhudou.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for every tile in both columns, so one onClick handles all taps.
 */
public class MyLinearlayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * The list last passed to setData, kept rather than copied; tile positions index into it,
     * onClick may write its code field, and it is handed whole to Utils.showAddPop.
     */
    private ArrayList<ZDStruct.ParentCCStruct> mList;
    private ZhuDouDB DB;
    /**
     * One set of options for all tiles: the R.drawable.video image stands for loading, empty URI
     * and failure, with RGB_565 bitmaps cached in memory and on disk.
     */
    private DisplayImageOptions optionsSmallImagePhoto;
    /**
     * Set on each tile click and read again when the confirm button in showdialog is pressed.
     */
    MaterialZhudouListItem item;
    /**
     * Recreated on each click that passes the sync check, and holds the tapped item only through a
     * WeakReference.
     */
    DownRequestCallBack callBack;
    /**
     * Mode given to setData; 1 tags the tapped record with "search" and turns on the analytics
     * event in onClick.
     */
    private int type;

    /**
     * All three constructors do the same setup: a ZhuDouDB on the given context and the tile image
     * options.
     */
    public MyLinearlayout(Context context) {
        super(context);
        mContext = context;
        DB = new ZhuDouDB(mContext);
        optionsSmallImagePhoto = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.video)
                .showImageForEmptyUri(R.drawable.video)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        showImageOnFail(R.drawable.video)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    public MyLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        DB = new ZhuDouDB(mContext);
        optionsSmallImagePhoto = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.video)
                .showImageForEmptyUri(R.drawable.video)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        showImageOnFail(R.drawable.video)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    public MyLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        DB = new ZhuDouDB(mContext);
        optionsSmallImagePhoto = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.video)
                .showImageForEmptyUri(R.drawable.video)
                .bitmapConfig(Bitmap.Config.RGB_565).
                        showImageOnFail(R.drawable.video)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    /**
     * Replaces all child rows with rows built from list. An empty list adds no rows, and a null
     * list is not accepted because size() is called on it.
     */
    public void setData(ArrayList<ZDStruct.ParentCCStruct> list, int type) {
        this.setOrientation(LinearLayout.VERTICAL);
        mList = list;
        this.type = type;
        // Clearing first lets setData be called again with a new list without stacking the old
        // rows under it.
        this.removeAllViews();
        // Two items per row; an odd last item gets a row of its own
        int count = mList.size() / 2 + mList.size() % 2;
        for (int i = 0; i < count; i++) {
            // Index of the left tile, for example row 2 holds items 4 and 5, and with 5 items row
            // 2 holds only item 4.
            int mPosition = i * 2;
            // Inflated with no parent, so the row joins this layout only through the addView call
            // below.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.vedio_items, null);
            MaterialZhudouListItem item = new MaterialZhudouListItem(mList.get(mPosition), mPosition, 0);
            addview1(view, mList.get(mPosition), item);
            mPosition++;
            // The right half is bound only when a partner record exists; otherwise it keeps the
            // state the layout declares.
            if (mPosition < mList.size()) {
                MaterialZhudouListItem item2 = new MaterialZhudouListItem(mList.get(mPosition), mPosition, 0);
                addview2(view, mList.get(mPosition), item2);
            }
            this.addView(view);
        }
    }

    /**
     * Binds the left half of a row. It finds the left-column views (ids without the trailing 1)
     * into item, tags the tile with item so onClick can recover it, then fills the views from
     * struct.
     */
    private void addview1(View views, ZDStruct.ParentCCStruct struct, MaterialZhudouListItem item) {
        item.MaterialZhudouImage = (ImageView) views
                .findViewById(R.id.material_freevideo_item_image);
        item.MaterialZhudouName = (TextView) views
                .findViewById(R.id.material_freevideo_name);
        item.MaterialZhudouTimeLength = (TextView) views
                .findViewById(R.id.material_freevideo_timelength);
        item.material_freemusic_item = (RelativeLayout) views.findViewById(R.id.material_freemusic_item);
        item.Progress = (CircleProgress) views.findViewById(R.id.tv_pr);
        item.iv_downed = (ImageView) views.findViewById(R.id.iv_downed);
        item.tv_plays = (TextView) views.findViewById(R.id.tv_plays);
        item.tv_price = (TextView) views.findViewById(R.id.tv_price);
        item.material_freemusic_item.setTag(item);
        item.material_freemusic_item.setOnClickListener(this);
        // A null struct leaves the image and texts as inflated.
        if (struct != null) {
            ImageLoader.getInstance().displayImage(struct.media_pic, item.MaterialZhudouImage, optionsSmallImagePhoto, null);
            // A sale_price that is non-empty and not "0" counts as priced, and then the downloaded
            // marker shows only when buyed is 2 and a login token is present. Any other price
            // hides the time-length view and shows tv_price unless catalog is 9.
            if (!Utils.isempty(struct.sale_price) && !struct.sale_price.equals("0")) {
                if (struct.buyed == 2) {
                    if (!Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()))
                        item.iv_downed.setVisibility(VISIBLE);
                }
            } else {
                item.MaterialZhudouTimeLength.setVisibility(GONE);
                if (struct.catalog != 9) {
                    item.tv_price.setVisibility(VISIBLE);
                }
            }
            item.tv_plays.setText("" + struct.play_count);
            item.MaterialZhudouName.setText(struct.title);
            // Set even when the view was hidden above, for example a price of "12" yields ￥12.
            item.MaterialZhudouTimeLength.setText("￥" + struct.sale_price);
        }
    }

    /**
     * Same binding as addview1 for the right half (ids ending in 1), and it also looks up tv_bg.
     */
    private void addview2(View views, ZDStruct.ParentCCStruct struct, MaterialZhudouListItem item) {
        item.MaterialZhudouImage = (ImageView) views
                .findViewById(R.id.material_freevideo_item_image1);
        item.MaterialZhudouName = (TextView) views
                .findViewById(R.id.material_freevideo_name1);
        item.MaterialZhudouTimeLength = (TextView) views
                .findViewById(R.id.material_freevideo_timelength1);
        item.material_freemusic_item = (RelativeLayout) views.findViewById(R.id.material_freemusic_item1);
        item.Progress = (CircleProgress) views.findViewById(R.id.tv_pr1);
        item.iv_downed = (ImageView) views.findViewById(R.id.iv_downed1);
        item.tv_plays = (TextView) views.findViewById(R.id.tv_plays1);
        item.tv_bg = (TextView) views.findViewById(R.id.tv_bg);
        item.tv_price = (TextView) views.findViewById(R.id.tv_price1);
        item.material_freemusic_item.setTag(item);
        item.material_freemusic_item.setOnClickListener(this);
        if (struct != null) {
            ImageLoader.getInstance().displayImage(struct.media_pic, item.MaterialZhudouImage, optionsSmallImagePhoto, null);
            if (!Utils.isempty(struct.sale_price) && !struct.sale_price.equals("0")) {
                if (struct.buyed == 2) {
                    if (!Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()))
                        item.iv_downed.setVisibility(VISIBLE);
                }
            } else {
                item.MaterialZhudouTimeLength.setVisibility(GONE);
                if (struct.catalog != 9) {
                    item.tv_price.setVisibility(VISIBLE);
                }
            }
            // Only the right half makes tv_bg and tv_plays visible here; on the left half they
            // keep the layout's own visibility.
            item.tv_bg.setVisibility(VISIBLE);
            item.tv_plays.setVisibility(VISIBLE);
            item.tv_plays.setText("" + struct.play_count);
            item.MaterialZhudouName.setText(struct.title);
            item.MaterialZhudouTimeLength.setText("￥" + struct.sale_price);
        }
    }

    @Override
    public void onClick(View v) {
        // Both column ids share one path, because the tag carries the tapped item.
        switch (v.getId()) {
            case R.id.material_freemusic_item:
            case R.id.material_freemusic_item1:
                item = (MaterialZhudouListItem) v.getTag();
                // Looks up a stored download record by materialId. If one exists but its
                // userAccount does not contain the current account, Utils.tongbu runs instead, and
                // the return also skips the analytics event.
                ZDStruct.DownloadStruct ds = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
                if (ds != null && !ds.userAccount.contains(Utils.getUserAccount(mContext))) {
                    //同步数据
                    Utils.tongbu(mContext, DB, ds);
                    return;
                } else { //否则走正常流程
                    callBack = new DownRequestCallBack();
                    callBack.setUserTag(new WeakReference<Object>(item));
                    if (type == 1) {
                        //加标记
                        mList.get(item.position).code = "search";
                    }
                    // show_vedio defaults to 0. While it is 0, network types 202 to 204 get the
                    // confirmation dialog, and any other value opens the popup directly.
                    SharedPreferences p = mContext.getSharedPreferences("pref_key_first_run_flag",
                            Context.MODE_PRIVATE);
                    int show = p.getInt("show_vedio", 0);
                    int networktype = Utils.GetNetworkType(mContext);
                    // Type 200 opens the popup only when a download record exists and otherwise
                    // shows a toast. Types 202, 203 and 204 go through the show_vedio check, and
                    // every other type opens the popup at once.
                    if (networktype == 200) {
                        if (ds != null) {
                            Utils.showAddPop(mContext, mList, item.position);
                        } else {
                            Utils.ShowToast(mContext, "没有可用网络！");
                        }
                    } else if (networktype == 202 || networktype == 203 || networktype == 204) {
                        if (show == 0) {
                            showdialog();
                        } else {
                            Utils.showAddPop(mContext, mList, item.position);
                        }
                    } else {
                        Utils.showAddPop(mContext, mList, item.position);
                    }
                }
                // Reached on every tap that is not sent to sync, including one that only showed a
                // toast or the dialog, and logs the tapped title under searchactivity_vedio.
                if (type == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", mList.get(item.position).title);
                    MobclickAgent.onEvent(mContext, "searchactivity_vedio", map);
                }
        }
    }

    /**
     * Shows a custom_dialog with the dialog_down layout. Confirming opens the popup for the item
     * field as it stands then, and cancelling only dismisses. No preference is written here, so
     * while show_vedio stays 0 the dialog returns on each such tap.
     */
    private void showdialog() {
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
        Button sure = (Button) view.findViewById(R.id.btn_sure);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        TextView contet = (TextView) view.findViewById(R.id.content);
        contet.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
        dialog.setContentView(view);
        dialog.show();
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showAddPop(mContext, mList, item.position);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Holder for one tile: its record, its index in the list given to setData, a group index and
     * the views found by the binders. btn_cancle, btn_pause and btn_continue must be assigned
     * before a state method below runs, since the binders here set only Progress and iv_downed
     * among the views those methods use.
     */
    public static class MaterialZhudouListItem {
        public ZDStruct.ParentCCStruct ccStruct;
        public ImageView MaterialZhudouImage;
        public TextView MaterialZhudouName, MaterialZhudouTimeLength, tv_plays, tv_bg, tv_price, tv_time, tv_laud;
        public CircleProgress Progress;
        public RelativeLayout material_freemusic_item;
        public Button btn_down, btn_pause, btn_cancle, btn_continue;
        public ImageView iv_downed;
        public int position;
        public CircleImageView iv_logo;
        public int groupindex;

        public MaterialZhudouListItem(ZDStruct.ParentCCStruct struct, int pos, int groupindex) {
            this.ccStruct = struct;
            this.position = pos;
            this.groupindex = groupindex;
        }

        /**
         * Shows a download in progress: the progress ring, cancel and pause are visible, and
         * continue is hidden.
         */
        public void refresh(long totalSize, long finishSize) {
            Progress.setVisibility(VISIBLE);
            // An unknown totalSize (0) shows 0. finishSize is multiplied by 100 before dividing
            // so integer division keeps the percentage: 300 of 1200 gives 30000 / 1200 = 25.
            Progress.setMainProgress(totalSize == 0 ? 0 : (int) (finishSize * 100 / totalSize));
            btn_cancle.setVisibility(VISIBLE);
            btn_pause.setVisibility(VISIBLE);
            btn_continue.setVisibility(GONE);
        }

        /**
         * Swaps the progress ring for the downloaded marker and hides all three control buttons.
         */
        public void onsuccess() {
            Progress.setVisibility(GONE);
            iv_downed.setVisibility(VISIBLE);
            btn_cancle.setVisibility(GONE);
            btn_pause.setVisibility(GONE);
            btn_continue.setVisibility(GONE);
        }

        public void failed() {
            // Resets the tile only when no progress has shown yet; a failure at 40, say, leaves
            // the ring and buttons as they were.
            if (Progress.getMainProgress() <= 0) {
                Progress.setMainProgress(0);
                Progress.setVisibility(GONE);
                iv_downed.setVisibility(GONE);
                btn_cancle.setVisibility(VISIBLE);
                btn_pause.setVisibility(GONE);
                btn_continue.setVisibility(VISIBLE);
            }
        }

        /**
         * Leaves Progress and cancel as they are, and only swaps pause for continue.
         */
        public void cancled() {
            btn_continue.setVisibility(VISIBLE);
            btn_pause.setVisibility(GONE);
        }
    }
}

/*
 * Shows the VIP video list two entries per row and handles taps on a video. A tap either syncs a
 * download record owned by another account through Utils.tongbu, warns about data use, or calls
 * Utils.showvipPop. getView pairs list entries 2n and 2n+1 into row n and builds a
 * MaterialZhudouListItem holder for each cell. It sets that holder as the tag of the tapped view,
 * so onClick can read the entry and its list index back. onClick stores the tapped holder in the
 * item field, which the confirm button in showdialog reads later. DownloadRequestCallBack reports
 * download events as messages to the static handler, which calls refresh, failed or onsuccess on
 * the holder each message carries.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.ActivityBoxarea_vedio;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * VIP会员专区视频
 */
public class MaterialvipVideoAdapter extends BaseAdapter implements View.OnClickListener{
    @SuppressWarnings("unused")
    public static final String TAG = "MaterialFreeVideoAdapter";
    private Context mContext;
    private DisplayImageOptions optionsSmallImagePhoto;
    private ArrayList<ZDStruct.ParentCCStruct> mList;
    /**
     * Set by the constructor; only the value 1 turns on group header rows in getView.
     */
    private int tag;
    /**
     * Entries per row: getCount divides by it, and getView reads entries position*NUM and
     * position*NUM+1.
     */
    private int NUM=2;
    /**
     * Header tab icons, picked by row index mod 3, so row 4 uses the second one.
     */
    private int[] imsg={R.drawable.music_tab1,R.drawable.music_tab2,R.drawable.music_tab3};
    /**
     * Used in onClick to look up the download record for the tapped material.
     */
    private ZhuDouDB DB;
    /**
     * Two list entries are shown per row. tag 1 turns on the group headers, which open
     * ActivityBoxarea_vedio. Images load with its own video options built here.
     */
    public MaterialvipVideoAdapter(Context context, ArrayList<ZDStruct.ParentCCStruct> mList,int tag) {
        mContext = context;
        this.mList = mList;
        DB=new ZhuDouDB(mContext);
        this.tag=tag;
        // Both cells of every row share these options. The same video drawable shows while
        // loading, for an empty URI and on failure. RGB_565 uses half the bitmap memory of
        // ARGB_8888.
        optionsSmallImagePhoto = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.video) // resource or drawable
                .showImageForEmptyUri(R.drawable.video) // resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.video) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        // Rounds up so an odd last entry still gets a row: 5 entries give 5/2+1 = 3 rows, and 4
        // entries give 2.
        return mList.size()%NUM==0?mList.size()/NUM:(mList.size()/NUM+1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not an entry; callers that want data must read mList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Guards a row past the end of the list and hands back convertView unchanged, which may be
        // null.
        if(mList.size()<=position*NUM){
            return convertView;
        }
        // The left cell of row n is entry 2n. The holder keeps that list index, not the row index,
        // and onClick later passes it to showvipPop.
        ZDStruct.ParentCCStruct mStruct = mList.get(position*NUM);
        MaterialZhudouListItem MaterialZhudouListItem = new MaterialZhudouListItem(mStruct,position*NUM);
        // A new row is inflated on every call, so nothing carries over from a recycled view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.vedio_item, null);
        MaterialZhudouListItem.rl_title=(RelativeLayout) convertView.findViewById(R.id.rl_title);
        MaterialZhudouListItem.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
        MaterialZhudouListItem.iv_tab=(ImageView) convertView.findViewById(R.id.iv_tab);

        MaterialZhudouListItem.MaterialZhudouImage = (ImageView) convertView.findViewById(R.id.material_freevideo_item_image);
        MaterialZhudouListItem.MaterialZhudouName = (TextView) convertView.findViewById(R.id.material_freevideo_name);
        MaterialZhudouListItem.MaterialZhudouTimeLength = (TextView) convertView.findViewById(R.id.material_freevideo_timelength);
        MaterialZhudouListItem.material_freemusic_item = (RelativeLayout) convertView.findViewById(R.id.material_freemusic_item);
        MaterialZhudouListItem.Progress=(CircleProgress) convertView.findViewById(R.id.tv_pr);
        MaterialZhudouListItem.iv_downed=(ImageView) convertView.findViewById(R.id.iv_downed);
        MaterialZhudouListItem.tv_tag=(TextView) convertView.findViewById(R.id.tv_tag);
        // The holder becomes the tag so that onClick can recover the entry from the tapped view.
        MaterialZhudouListItem.material_freemusic_item.setTag(MaterialZhudouListItem);
        MaterialZhudouListItem.material_freemusic_item.setOnClickListener(this);
        if (mStruct != null) {
            ImageLoader.getInstance().displayImage(mStruct.media_pic, MaterialZhudouListItem.MaterialZhudouImage,
                    optionsSmallImagePhoto, null);
            MaterialZhudouListItem.tv_tag.setText(mStruct.play_count+"");
            MaterialZhudouListItem.MaterialZhudouName.setText(mStruct.title);
        }
        if(tag==1){
            if(position==0){
                MaterialZhudouListItem.rl_title.setVisibility(View.VISIBLE);
            }else{
                // A header shows only where the group name changes. Entry 2n is compared with
                // entry 2n-1, the right cell of the previous row. With names A,A,B,B, row 1
                // compares B with A and shows a header.
                if(!mStruct.goodName.equals(mList.get(position*NUM-1).goodName)){
                    MaterialZhudouListItem.rl_title.setVisibility(View.VISIBLE);
                }
            }
            MaterialZhudouListItem.iv_tab.setImageResource(imsg[position%3]);
            MaterialZhudouListItem.tv_title.setText(mStruct.goodName);
            // A header tap opens the group screen using the left entry's goodName and goodId.
            MaterialZhudouListItem.rl_title.setTag(MaterialZhudouListItem);
            MaterialZhudouListItem.rl_title.setOnClickListener(this);
        }
        // An odd-sized list leaves the last row without a right entry, so that row returns here
        // with only the left cell filled.
        if(mList.size()<=position*NUM+1){
            return convertView;
        }
        ZDStruct.ParentCCStruct  mStruct1 = mList.get(position*NUM+1);
        MaterialZhudouListItem item1=new MaterialZhudouListItem(mStruct1,position*NUM+1);
        item1.MaterialZhudouImage = (ImageView) convertView.findViewById(R.id.material_freevideo_item_image1);
        item1.MaterialZhudouName = (TextView) convertView.findViewById(R.id.material_freevideo_name1);
        item1.MaterialZhudouTimeLength = (TextView) convertView.findViewById(R.id.material_freevideo_timelength1);
        item1.material_freemusic_item = (RelativeLayout) convertView.findViewById(R.id.material_freemusic_item1);
        item1.Progress=(CircleProgress) convertView.findViewById(R.id.tv_pr1);
        item1.iv_downed=(ImageView) convertView.findViewById(R.id.iv_downed1);
        item1.tv_bg=(TextView) convertView.findViewById(R.id.tv_bg);
        item1.tv_tag=(TextView) convertView.findViewById(R.id.tv_tag1);
        item1.material_freemusic_item.setTag(item1);
        item1.material_freemusic_item.setOnClickListener(this);
        if (mStruct1 != null) {
            ImageLoader.getInstance().displayImage(mStruct1.media_pic, item1.MaterialZhudouImage,
                    optionsSmallImagePhoto, null);
            item1.tv_tag.setText(mStruct1.play_count+"");
            // Unlike the left cell, the right cell makes its tag and background views visible
            // explicitly.
            item1.tv_tag.setVisibility(View.VISIBLE);
            item1.tv_bg.setVisibility(View.VISIBLE);
            item1.MaterialZhudouName.setText(mStruct1.title);
        }
        return convertView;
    }

    /**
     * Set by each video tap and read later by the confirm button in showdialog, so the dialog acts
     * on the most recently tapped entry.
     */
    MaterialZhudouListItem item;
    DownloadRequestCallBack callBack;
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.material_freemusic_item:
        case R.id.material_freemusic_item1:
            item = (MaterialZhudouListItem) arg0.getTag();
            callBack = new DownloadRequestCallBack();
            // The holder is wrapped in a WeakReference, which DownloadRequestCallBack unwraps;
            // once the holder is collected, its events are dropped.
            callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
            ZDStruct.DownloadStruct d=DB.GetDownloadStruct(mContext,item.ccStruct.materialId);
            // A record counts as another account's when its userAccount string does not contain
            // the current account. Such a record is passed with the database to Utils.tongbu
            // instead of being played.
            if(d!=null&&!d.userAccount.contains(Utils.getUserAccount(mContext))){//不属于当前账号的下载
                Utils.tongbu(mContext, DB, d);
            }else{
                // A stored show_vedio value other than 0 suppresses the data-usage dialog; a
                // missing key reads as 0.
                int flag=mContext.getSharedPreferences(
                        "pref_key_first_run_flag", 0).getInt("show_vedio", 0);
                int network=Utils.GetNetworkType(mContext);
                // Code 200 blocks playback only when no download record exists. With a record, the
                // tap falls through to the last branch and calls showvipPop.
                if(network==200&&d==null){
                    Utils.ShowToast(mContext, "没有可用网络！");
                }else if((network==202)||(network==203)||(network==204)){
                    // The dialog is skipped when the record's downloadstate is 2, so such an entry
                    // plays directly under codes 202 to 204.
                    if((d==null||d.downloadstate!=2)&&flag==0){//移动网络下提示流量
                        showdialog();
                    }else{
                        Utils.showvipPop(mContext,mList,item.position);
                    }
                }else{
                    Utils.showvipPop(mContext, mList, item.position);
                }
            }
            break;
        case R.id.rl_title:
            item = (MaterialZhudouListItem) arg0.getTag();
            Intent intent=new Intent(mContext,ActivityBoxarea_vedio.class);
            intent.putExtra("title", item.ccStruct.goodName);
            intent.putExtra("boxid", item.ccStruct.goodId);
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Per-cell holder with view references, the entry and its index in mList. The handler and the
     * download callbacks reach the same views through it.
     */
    public static class MaterialZhudouListItem {
        public RelativeLayout rl_title;
        public TextView tv_title;
        public ImageView iv_tab;
        public ImageView MaterialZhudouImage;
        public TextView MaterialZhudouName;
        public TextView MaterialZhudouTimeLength;
        public RelativeLayout material_freemusic_item;
        public ZDStruct.ParentCCStruct ccStruct;
        public int position;
        public CircleProgress Progress;
        public Button btn_down;
        public Button btn_pause;
        public Button btn_continue;
        public Button btn_cancle;
        public ImageView iv_downed;
        public TextView tv_bg;
        public TextView tv_tag;
        public CircleImageView iv_logo;
        public TextView tv_laud;
        MaterialZhudouListItem(ZDStruct.ParentCCStruct ccStruct,int positions) {
            this.ccStruct = ccStruct;
            this.position=positions;
        }

        /**
         * A total of zero shows 0. Example: 512 of 2048 bytes gives 512*100/2048 = 25.
         */
        public void refresh(long total, long loading) {
            Progress.setVisibility(View.VISIBLE);
            Progress.setMainProgress(total == 0 ? 0 : (int) (loading * 100 / total));
        }

        public void onsuccess() {
            
            Progress.setVisibility(View.GONE);
            iv_downed.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
        }

        /**
         * Leaves the progress ring untouched at its last value and swaps the pause button for
         * continue and cancel.
         */
        public void failed() {
            btn_pause.setVisibility(View.GONE);
            btn_continue.setVisibility(View.VISIBLE);
            btn_cancle.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * One static handler serves every adapter instance. Each message carries its holder in obj,
     * and what selects the update: 100 is progress with total and downloaded in the bundle, 200 is
     * failure or cancel, 300 is success.
     */
    static  Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            MaterialZhudouListItem item= (MaterialZhudouListItem) msg.obj;
            switch (msg.what) {
            case 100:
                long total = msg.getData().getLong("total");
                long loading = msg.getData().getLong("downloaded");
                item.refresh(total, loading);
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
     * userTag must be the WeakReference set in onClick. Each callback unwraps it and posts to
     * handler rather than touching the views directly.
     */
    public static class DownloadRequestCallBack extends RequestCallBack<File> {

        @SuppressWarnings("unchecked")
        @Override
        public void onLoading(long total, long downloaded, boolean loading) {
            MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
            if (item != null) {
                Message msg = new Message();
                msg.what = 100;
                msg.obj=item;
                Bundle b = new Bundle();
                b.putLong("downloaded", downloaded);
                b.putLong("total", total);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
            if (item != null) {
                Message msg = new Message();
                msg.obj=item;
                msg.what = 300;
                handler.sendMessage(msg);
            }
        }
        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(HttpException error, String msg) {
            MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
            if (item != null) {
                Message msgs = new Message();
                msgs.obj=item;
                msgs.what = 200;
                handler.sendMessage(msgs);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onCancelled() {
            // A cancel is reported with the failure code 200, so the cell shows the same continue
            // and cancel buttons as after an error.
            MaterialZhudouListItem item = ((WeakReference<MaterialZhudouListItem>) userTag).get();
            if (item != null) {
                Message msgs = new Message();
                msgs.obj=item;
                msgs.what = 200;
                handler.sendMessage(msgs);
            }
        }
    }
    /**
     * Confirm calls showvipPop for the entry in the shared item field and then dismisses the
     * dialog; cancel only dismisses it.
     */
    private void showdialog(){
        final Dialog Code_dialog = new Dialog(mContext,R.style.custom_dialog);
        View v= LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
        Button btn_sure=(Button) v.findViewById(R.id.btn_sure);
        Button btn_cancle=(Button) v.findViewById(R.id.btn_cancle);
        TextView tv_hint=(TextView) v.findViewById(R.id.content);
        tv_hint.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
        Code_dialog.setContentView(v);
        Code_dialog.show();
        btn_sure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Utils.showvipPop(mContext,mList,item.position);
                Code_dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Code_dialog.dismiss();
            }
        });
    }
}

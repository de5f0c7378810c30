/*
 * Lists downloaded music one record per row and ties each row to the shared playback state in
 * Constant.musiclist and MusicService. getView picks the play or pause icon by matching the row's
 * materialid against the track at MusicService.current and reading MusicService.isplay. In edit
 * mode, tapping a row toggles its check mark and checknum; otherwise it loads mList as the
 * playlist and opens the player through showPopwindou. Tapping the logo sends control 292 if the
 * row is already playing. Otherwise it loads mList, starts the row with control 512 and broadcasts
 * two view-update actions.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadAdapter_music extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private ArrayList<ZDStruct.DownloadStruct> mList;
    /**
     * Set through isediter; while true, row taps toggle checks instead of playing.
     */
    public boolean isEditer;//是否为编辑
    /**
     * Changed only by row taps in edit mode and never reset here. Records already checked before
     * the adapter was built are not counted.
     */
    public int checknum;//勾选个数
    public MyDownloadAdapter_music(Context mContext, ArrayList<ZDStruct.DownloadStruct> mAllList) {
        super();
        this.mContext = mContext;
        // The list is kept by reference, so showPopwindou and onClick copy this same data into the
        // shared playlist.
        this.mList = mAllList;

    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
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
        // A fresh row is inflated on each call, and the holder records the row index that the logo
        // tap uses.
        ZDStruct.DownloadStruct struct = mList.get(position);
        DownloadZhudouListItem mMaterialFreeListItem = new DownloadZhudouListItem(position);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.more_my_downloadlistview_item, null);
        mMaterialFreeListItem.material_freemusic_item = (RelativeLayout) convertView
                .findViewById(R.id.material_freemusic_item);
        mMaterialFreeListItem.MFreeMusicName = (TextView) convertView.findViewById(R.id.material_freemusic_name);
        mMaterialFreeListItem.MFreeMusicTimeLength = (TextView) convertView
                .findViewById(R.id.material_freemusic_timelength);
        mMaterialFreeListItem.MFreeFilesize = (TextView) convertView.findViewById(R.id.tv_filesize);
        mMaterialFreeListItem.ll_check=(LinearLayout) convertView.findViewById(R.id.ll_check);
        mMaterialFreeListItem.iv_logo=(CircleImageView) convertView.findViewById(R.id.iv_logo);
        mMaterialFreeListItem.iv_playbtn=(ImageView) convertView.findViewById(R.id.iv_playbtn);
        convertView.setTag(mMaterialFreeListItem);
        // An empty shared playlist leaves every row with the start icon. Otherwise only the row
        // whose materialid matches the current track can show pause, and only while isplay is
        // true.
        if(Constant.musiclist.size()>0){
        if(struct.materialid==Constant.musiclist.get(MusicService.current).materialid){
            if(MusicService.isplay){
                mMaterialFreeListItem.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
            }else{
                mMaterialFreeListItem.iv_playbtn.setImageResource(R.drawable.musicplay_start);
            }
        }else{
            mMaterialFreeListItem.iv_playbtn.setImageResource(R.drawable.musicplay_start);
        }
        }else{
            mMaterialFreeListItem.iv_playbtn.setImageResource(R.drawable.musicplay_start);
        }
        mMaterialFreeListItem.MFreeMusicName.setText(struct.name);
        // The time-length view shows author_likenums and the file-size view shows playcount.
        mMaterialFreeListItem.MFreeMusicTimeLength.setText(struct.author_likenums+"");
        mMaterialFreeListItem.MFreeFilesize.setText(struct.playcount+"");
        // ischeck lives on the record, so a row's check mark survives redraws; when it is true the
        // layout's own visibility is kept.
        if(!struct.ischeck){
            mMaterialFreeListItem.ll_check.setVisibility(View.GONE);
        }
        mMaterialFreeListItem.iv_logo.setOnClickListener(this);
        mMaterialFreeListItem.iv_logo.setTag(mMaterialFreeListItem);
        ImageLoader.getInstance().displayImage(struct.picUrl,
                mMaterialFreeListItem.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
        mMaterialFreeListItem.material_freemusic_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the record's ischeck and adjusts checknum together, so the count tracks
                // the checks made here.
                if(isEditer){
                    if(struct.ischeck){
                        checknum--;
                        mMaterialFreeListItem.ll_check.setVisibility(View.GONE);
                        struct.ischeck=false;
                    }else{
                        checknum++;
                        mMaterialFreeListItem.ll_check.setVisibility(View.VISIBLE);
                        struct.ischeck=true;
                    }
                }else{
                    // position is the row index captured for this row's listener.
                    showPopwindou(position);
                }
            }
        });
        return convertView;
    }
    public void isediter(boolean isediter){
        isEditer=isediter;
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.iv_logo:
            DownloadZhudouListItem tag=(DownloadZhudouListItem) arg0.getTag();
            // The size check keeps MusicService.current inside the shared playlist before it is
            // indexed. All three conditions must hold for control 292 to be sent.
            if(Constant.musiclist.size()>MusicService.current
                    &&mList.get(tag.position).materialid==Constant.musiclist.get(MusicService.current).materialid
                    &&MusicService.isplay){
                // Switches the icon to start directly, without calling notifyDataSetChanged.
                tag.iv_playbtn.setImageResource(R.drawable.musicplay_start);
                Intent intent = new Intent();
                intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                intent.putExtra("position", MusicService.current);
                intent.putExtra("control", 292);
                mContext.sendBroadcast(intent);
            }else{
                // Replaces the shared playlist with this adapter's list, so the row index can
                // serve as MusicService.current.
                Constant.musiclist.clear();
                Constant.musiclist.addAll(mList);
                MusicService.current = tag.position;
                MusicService.search = true;
                Intent intent = new Intent();
                intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                intent.putExtra("control", 512);
                intent.putExtra("position", MusicService.current);
                mContext.sendBroadcast(intent);
                // isplay is set before notifyDataSetChanged so the redraw shows the pause icon on
                // this row, because its materialid now matches the current track.
                MusicService.isplay=true;
                notifyDataSetChanged();
                Intent i=new Intent();
                i.setAction("com.example.corn");
                i.putExtra("action", "updateindexview");
                mContext.sendBroadcast(i);
                Intent in=new Intent();
                in.setAction("com.example.corn");
                in.putExtra("action", "playmusicupudate");
                mContext.sendBroadcast(in);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Loads the playlist and broadcasts control 512 in the same way as the logo tap, then opens
     * MusicPlayActivity and logs a downmusic event with the track name and catalog. Unlike the
     * logo tap, it neither sets isplay nor refreshes the list.
     */
    public void showPopwindou(int position) {
        Constant.musiclist.clear();
        Constant.musiclist.addAll(mList);
        MusicService.current = position;
        MusicService.search = true;
        Intent intent = new Intent();
        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
        intent.putExtra("control", 512);
        intent.putExtra("position", MusicService.current);
        mContext.sendBroadcast(intent);
        Utils.intent2Class(mContext, MusicPlayActivity.class);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("musicname", mList.get(position).name);
        hashMap.put("catalog", mList.get(position).catalog+"");
        MobclickAgent.onEvent(mContext, "downmusic", hashMap);
    }

    /**
     * Holder kept as the logo's tag; position is the row's index in mList.
     */
    public static class DownloadZhudouListItem {
        private RelativeLayout material_freemusic_item;
        private TextView MFreeMusicName;
        private TextView MFreeMusicTimeLength;
        private TextView MFreeFilesize;
        private LinearLayout ll_check;
        private CircleImageView iv_logo;
        private ImageView iv_playbtn;
        private int position;
        public DownloadZhudouListItem(int position) {
            this.position = position;
        }
    }
}

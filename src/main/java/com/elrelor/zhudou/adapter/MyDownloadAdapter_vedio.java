/*
 * Backs a grid of downloaded videos, turning each DownloadStruct into a cell with name, play
 * count, tag, thumbnail, price and a check overlay. A cell click depends on the public isEditer
 * flag. In edit mode it toggles the item's ischeck and keeps checknum in step. Otherwise
 * showPopwindou sends a broadcast to the music service if its player is playing, hands the whole
 * list to a player activity chosen by catalog, and logs an analytics event. The list reaches that
 * activity through the activity's static mList field, which selectP and selectZ fill before
 * starting it.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadAdapter_vedio extends BaseAdapter {
    /**
     * View holder kept in the cell's tag, so a recycled convertView skips the findViewById
     * lookups.
     */
    public static class DownloadZhudouListItem {
        private RelativeLayout material_freemusic_item;
        private TextView MFreeMusicName;
        private ImageView material_freevideo_item_image;

        private LinearLayout ll_check;
        private TextView tv_plays;
        private TextView tv_price;
        private TextView tv_tag;
        private ImageView iv_buyed;


    }

    private Context mContext;
    private ArrayList<DownloadStruct> mList;
    /**
     * Count of items toggled to checked by cell clicks in edit mode; only the click listener
     * raises or lowers it, and nothing here resets it.
     */
    public int checknum;
    /**
     * Each cell's click listener reads this at click time, so flipping it takes effect without
     * rebinding the views.
     */
    public boolean isEditer;
    private DisplayImageOptions optionsSmallImagePhoto;
    /**
     * Compared with Constant.ZAOJIAODONGHUA in showPopwindou to choose between selectP and
     * selectZ.
     */
    private int catalog;

    public MyDownloadAdapter_vedio(Context context, ArrayList<DownloadStruct> list, int catalog) {
        this.catalog = catalog;
        mContext = context;
        mList = list;
        // Thumbnail options: the video drawable is shown while loading, for an empty URL and on
        // failure; RGB_565 stores two bytes per pixel instead of four.
        optionsSmallImagePhoto = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video)
                // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.video) // resource
                // or
                // drawable
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.video)
                // resource
                // or
                // drawable
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build(); // 创建配置过得DisplayImageOption对象
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no rows and getView never reads the
        // null list.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the DownloadStruct at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        DownloadZhudouListItem mMaterialFreeListItem = null;
        // Only a fresh cell is inflated and given a holder; a recycled convertView brings its
        // holder back through getTag.
        if (convertView == null) {
            mMaterialFreeListItem = new DownloadZhudouListItem();
            view = LayoutInflater.from(mContext).inflate(R.layout.vediogrid_item, null);
            mMaterialFreeListItem.material_freemusic_item = (RelativeLayout) view
                    .findViewById(R.id.material_freemusic_item);
            mMaterialFreeListItem.MFreeMusicName = (TextView) view.findViewById(R.id.material_freevideo_name);
            mMaterialFreeListItem.material_freevideo_item_image = (ImageView) view
                    .findViewById(R.id.material_freevideo_item_image);
            mMaterialFreeListItem.ll_check = (LinearLayout) view
                    .findViewById(R.id.ll_check);
            mMaterialFreeListItem.tv_plays = (TextView) view
                    .findViewById(R.id.tv_plays);
            mMaterialFreeListItem.tv_price = (TextView) view
                    .findViewById(R.id.tv_price);
            mMaterialFreeListItem.iv_buyed = (ImageView) view
                    .findViewById(R.id.iv_buyed);
            mMaterialFreeListItem.tv_tag = (TextView) view
                    .findViewById(R.id.tv_tag);
            view.setTag(mMaterialFreeListItem);
        } else {
            view = convertView;
            mMaterialFreeListItem = (DownloadZhudouListItem) view.getTag();
        }
        // Everything below runs for both fresh and recycled cells, so each field is set on every
        // call to overwrite the previous row's values.
        final DownloadStruct download = mList.get(position);
        mMaterialFreeListItem.MFreeMusicName.setText(download.name);
        mMaterialFreeListItem.tv_plays.setText(download.playcount + "");
        String tag = download.tv_tag;
        // An empty tag is shown as a single space, so the tag view never gets empty text.
        if (Utils.isempty(tag)) {
            tag = " ";
        }
        mMaterialFreeListItem.tv_tag.setText(tag);
        // 异步加载图片
        ImageLoader.getInstance().displayImage(
                download.picUrl,
                mMaterialFreeListItem.material_freevideo_item_image,
                optionsSmallImagePhoto, null);

        // A price counts only when non-empty and not the string "0"; both branches set the icon
        // and the text because a recycled cell may still show another row's price.
        if (!Utils.isempty(download.sale_price) && !download.sale_price.equals("0")) {
            mMaterialFreeListItem.iv_buyed.setVisibility(View.VISIBLE);
            mMaterialFreeListItem.tv_price.setText(download.sale_price);
        } else {
            mMaterialFreeListItem.iv_buyed.setVisibility(View.GONE);
            mMaterialFreeListItem.tv_price.setText("");
        }

        // Overlay visibility is set from ischeck on every bind, for the same recycling reason.
        if (!download.ischeck)
            mMaterialFreeListItem.ll_check.setVisibility(View.GONE);
        else
            mMaterialFreeListItem.ll_check.setVisibility(View.VISIBLE);

        final DownloadZhudouListItem finalMMaterialFreeListItem = mMaterialFreeListItem;
        // The listener is replaced on each bind and captures this row's download and holder, so a
        // recycled cell never acts on the row it showed before.
        mMaterialFreeListItem.material_freemusic_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode a click toggles selection: with checknum at 2, clicking an
                // unchecked item shows the overlay, sets ischeck and makes checknum 3; clicking it
                // again brings it back to 2.
                if (isEditer) {
                    if (download.ischeck) {
                        checknum--;
                        finalMMaterialFreeListItem.ll_check.setVisibility(View.GONE);
                        download.ischeck = false;
                    } else {
                        checknum++;
                        finalMMaterialFreeListItem.ll_check.setVisibility(View.VISIBLE);
                        download.ischeck = true;
                    }
                } else {
                    showPopwindou(position);
                }
            }
        });
        return view;
    }

    /**
     * Only flips the flag; existing ischeck values and checknum stay as they are.
     */
    public void isediter(boolean b) {
        isEditer = b;
    }

    public void showPopwindou(int position) {

        // When the music service's player is playing, a broadcast with its current index and
        // control code 292 is sent on the music service action before the video activity starts.
        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            Intent broadcastint = new Intent();
            broadcastint.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
            broadcastint.putExtra("position", MusicService.current);
            broadcastint.putExtra("control", 292);
            mContext.sendBroadcast(broadcastint);
        }

        // ZAOJIAODONGHUA items open IjkVideoActicity through selectP; every other catalog opens
        // VideoViewPlayingActivity through selectZ.
        if (catalog == Constant.ZAOJIAODONGHUA)
            selectP(mContext, mList, position);
        else
            selectZ(mContext, mList, position);

        //友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        // The "downvedio" event records the clicked item's name and its catalog as a string.
        map.put("musicname",mList.get(position).name);
        map.put("catalog",mList.get(position).catalog+"");
        MobclickAgent.onEvent(mContext,"downvedio",map);
    }


    /**
     * Copies every DownloadStruct into a ParentCCStruct in the same order, so the passed position
     * still points at the clicked item, then starts IjkVideoActicity.
     */
    public static void selectP(Context mContext, ArrayList<DownloadStruct> list, int position) {

        ArrayList<ParentCCStruct> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DownloadStruct down = list.get(i);
            ParentCCStruct s1 = new ParentCCStruct();
            s1.materialId = down.materialid;
            s1.title = down.name;
            s1.mLength = down.mLength;
            s1.mSize = down.mSize;
            s1.code = down.code;
            s1.media_pic = down.filepath;
            s1.catalog = down.catalog;
            s1.media_pic = down.picUrl;
            s1.is_collection = down.is_collection;
            s1.collection_count = down.collection_count;
            s1.play_count = down.playcount;
            s1.tag = down.tv_tag;
            s1.sale_price = down.sale_price;
            s1.materialType = down.flag;
            // Every copy gets buyed = 2, the value MyGridViewAdapter shows as purchased when a
            // login token is present.
            s1.buyed = 2;
            s1.like_count = down.author_likenums;
            s1.isLike = down.isLike;
            list1.add(s1);
        }

        // The list travels in the activity's static field rather than the intent, so it must be
        // set before startActivity; the bundle carries only the start position and a tag of 1.
        IjkVideoActicity.mList = list1;
        Intent intent = new Intent(mContext, IjkVideoActicity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("tag", 1);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Same copy loop as selectP, except that filePath takes the local file path and the list goes
     * to VideoViewPlayingActivity.
     */
    public static void selectZ(Context ct, ArrayList<DownloadStruct> list, int position) {

        ArrayList<ParentCCStruct> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DownloadStruct down = list.get(i);
            ParentCCStruct s1 = new ParentCCStruct();
            s1.materialId = down.materialid;
            s1.title = down.name;
            s1.mLength = down.mLength;
            s1.mSize = down.mSize;
            s1.code = down.code;
            s1.filePath = down.filepath;
            s1.catalog = down.catalog;
            s1.media_pic = down.picUrl;
            s1.is_collection = down.is_collection;
            s1.collection_count = down.collection_count;
            s1.play_count = down.playcount;
            s1.tag = down.tv_tag;
            s1.sale_price = down.sale_price;
            s1.materialType = down.flag;
            s1.buyed = 2;
            s1.like_count = down.author_likenums;
            s1.isLike = down.isLike;
            list1.add(s1);
        }
        VideoViewPlayingActivity.mList = list1;
        Intent intent = new Intent(ct, VideoViewPlayingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("tag", 1);
        intent.putExtras(bundle);
        ct.startActivity(intent);
    }

}

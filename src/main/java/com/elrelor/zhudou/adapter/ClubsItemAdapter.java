/*
 * Binds ParentCCStruct items into list cells. Non-video materials show their picture in a circular
 * view with a play or pause button. Video materials, those equal to Constant.SHIPIN, show a square
 * picture with no button. The button icon is based on shared playback state in Constant.musiclist
 * and MusicService, so it changes only when the cell is bound again. Each cell also stores its
 * item under a keyed tag, so the item can be read back from the view alone.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.List;

public class ClubsItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<ZDStruct.ParentCCStruct> mDatas;

    public ClubsItemAdapter(Context context, List<ZDStruct.ParentCCStruct> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // The data list must not be null, since its size is read directly.
        return mDatas.size();
    }

    @Override
    public ZDStruct.ParentCCStruct getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attach false keeps the layout params from the XML root
            // without adding the view to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item, parent, false);
            holder.iv_circle = (CircleImageView) convertView.findViewById(R.id.iv_circle);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_fang = (ImageView) convertView.findViewById(R.id.iv_fang);
            holder.iv_playbtn = (ImageView) convertView.findViewById(R.id.iv_playbtn);
            holder.rl_logo = (RelativeLayout) convertView.findViewById(R.id.rl_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the list has shrunk below this position, the recycled view is returned unchanged.
        if (position > mDatas.size() - 1) {
            return convertView;
        }

        ZDStruct.ParentCCStruct data = mDatas.get(position);
        // The keyed tag is kept separate from the untagged holder set above, so both can live on
        // the same view.
        convertView.setTag(R.id.tag_clubsitem, data);    //用 tag 存放当前项的数据
        if (data.materialType != Constant.SHIPIN) {
            ImageLoader.getInstance().displayImage(data.media_pic, holder.iv_circle,
                    ZhudouApplication.optionsSmallImagePhoto, null);
            holder.rl_logo.setVisibility(View.VISIBLE);
            holder.iv_fang.setVisibility(View.GONE);
            holder.iv_playbtn.setVisibility(View.VISIBLE);

            // The pause icon shows only when the music list is non-empty, this item's materialId
            // matches the current track, and playback is on. For example, with track 7 playing,
            // item 7 shows pause and item 8 shows start. The size check keeps get from running on
            // an empty list.
            if (Constant.musiclist.size() > 0 && data.materialId == Constant.musiclist.get(MusicService.current).materialid && MusicService.isplay) {
                holder.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
            } else {
                holder.iv_playbtn.setImageResource(R.drawable.musicplay_start);
            }

        } else {
            ImageLoader.getInstance().displayImage(data.media_pic, holder.iv_fang,
                    ZhudouApplication.optionsSmallImagePhoto, null);
            holder.rl_logo.setVisibility(View.GONE);
            holder.iv_fang.setVisibility(View.VISIBLE);
            holder.iv_playbtn.setVisibility(View.GONE);
        }
        holder.tv_name.setText(data.title);
        return convertView;
    }

    /**
     * Caches the cell's views and is stored as the untagged view tag.
     */
    private class ViewHolder {
        CircleImageView iv_circle;
        ImageView iv_fang;
        TextView tv_name;
        ImageView iv_playbtn;
        RelativeLayout rl_logo;
    }
}

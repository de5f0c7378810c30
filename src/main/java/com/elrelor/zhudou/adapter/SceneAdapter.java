/*
 * Feeds an AdapterView one ImageView row per drawable resource id in the given int array, reusing
 * rows through a ViewHolder kept in the view's tag. The first position gets 6dp of padding on
 * every side, other positions get none, and the image resource is set last.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

public class SceneAdapter extends BaseAdapter {

    private int[] scenes;
    private LayoutInflater mInflater;
    private Context context;

    public SceneAdapter(Context context, int[] scenes) {
        this.context = context;
        this.scenes = scenes;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The array must be non-null, and its length is the row count.
        return scenes.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed drawable resource id, not a view.
        return scenes[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the root's layout params come from the AdapterView
            // when it adds the row.
            convertView = mInflater.inflate(R.layout.record_scene_item, null);

            holder.image = (ImageView) convertView.findViewById(R.id.imageview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Padding is set in both branches because a recycled view may have been the first row;
        // without the else branch, its 6dp padding would carry over to other positions.
        if(i==0){//第一张图片不放大,加边框
            int padding = Utils.dp2px(6.0F,context);
            holder.image.setPadding(padding,padding,padding,padding);
        }else{//其他图片放大显示
            holder.image.setPadding(0,0,0,0);
        }
        holder.image.setImageResource(scenes[i]);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView image;
    }
}

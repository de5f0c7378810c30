/*
 * Shows a list of CityInfoStruct as rows, each with its pcdName on a base_gray background. Each
 * row's views are cached in a holder stored as the row's tag.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.List;

/**
 * 二级适配器
 *
 */
public class CityAdapter_next extends BaseAdapter {

    /**
     * Shared across getView calls; it holds the holder of the row bound most recently.
     */
    BibleCCListItem mBibleCCListItem;
    private Context mContext;
    private List<ZDStruct.CityInfoStruct> mList;

    public CityAdapter_next(Context context, List<ZDStruct.CityInfoStruct> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows and its direct mList
        // access is not reached.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CityInfoStruct.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mBibleCCListItem = new BibleCCListItem();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cityadapter_item, null);
            mBibleCCListItem.BibleCCItemBlock = (RelativeLayout) convertView
                    .findViewById(R.id.rl_container);
            mBibleCCListItem.tv_title = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(mBibleCCListItem);
        } else {

            mBibleCCListItem = (BibleCCListItem) convertView.getTag();

        }
        // Applied on every bind, so recycled rows always end up with the same gray background.
        mBibleCCListItem.BibleCCItemBlock.setBackgroundColor(mContext.getResources().getColor(
                R.color.base_gray));
        mBibleCCListItem.tv_title.setText(mList.get(position).pcdName);

        return convertView;
    }

    /**
     * 城市二级 item
     *
     */
    public static class BibleCCListItem {
        private RelativeLayout BibleCCItemBlock;
        private TextView tv_title;
    }
}

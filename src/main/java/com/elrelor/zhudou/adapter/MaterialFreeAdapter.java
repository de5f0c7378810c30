/*
 * Wraps a whole list of ParentCCStruct entries in a single list row. That row holds a
 * MyLinearlayoutlistview that receives the full list together with this adapter. A recycled row is
 * reused through the holder kept in its tag, so the child view is looked up only when a row is
 * first inflated.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.MyLinearlayoutlistview;

import java.util.ArrayList;

public class MaterialFreeAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<ZDStruct.ParentCCStruct> mList;

    public MaterialFreeAdapter(Context context, ArrayList<ZDStruct.ParentCCStruct> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Gives one row for any non-null list, even an empty one, because the child view renders
        // all entries itself. A null list gives no rows.
        if (mList == null) {
            return 0;
        } else {
            return 1;
        }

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
       MaterialZhudouListItem item = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.boxareamusic_item, null);
            item = new MaterialZhudouListItem();
            item.mygidview1 = (MyLinearlayoutlistview) convertView
                    .findViewById(R.id.mygidview1);
            convertView.setTag(item);
        } else {
            item = (MaterialZhudouListItem) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so the child view always gets the current list
        // reference.
        item.mygidview1.setData(mList,this);

        return convertView;
    }

    public static class MaterialZhudouListItem {
        private MyLinearlayoutlistview mygidview1;
    }

}

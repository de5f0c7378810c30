/*
 * Shows a whole list of ParentCCStruct entries in a single row, whose MyLinearlayout child gets
 * the list and the constructor's type value. There is one row for any non-null list, including an
 * empty one, and none for null. A recycled row reuses the holder kept in its tag, so only a newly
 * inflated row looks up the child view, found under the id mygidview1.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.MyLinearlayout;

import java.util.ArrayList;

public class MaterialFreeVideoAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<ZDStruct.ParentCCStruct> mList;

    private int type;

    public MaterialFreeVideoAdapter(Context context, ArrayList<ZDStruct.ParentCCStruct> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            // A single row is enough because the child view lays out every entry itself.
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
                    R.layout.vediolayout, null);
            item = new MaterialZhudouListItem();
            item.mygidview = (MyLinearlayout) convertView
                    .findViewById(R.id.mygidview1);
            convertView.setTag(item);
        } else {
            item = (MaterialZhudouListItem) convertView.getTag();
        }
        // Rebinds on every call, so a recycled row still shows the current list and type.
        item.mygidview.setData(mList, type);
        return convertView;
    }

    public static class MaterialZhudouListItem {
        private MyLinearlayout mygidview;
    }

}

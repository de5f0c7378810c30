/*
 * Supplies a fragment view by inflating layout_myorder without attaching it to the container, then
 * finds the layout's list view and returns the inflated view unchanged.
 */
package com.elrelor.zhudou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrelor.zhudou.R;

public class NeedPayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myorder, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);

        return view;
    }
}

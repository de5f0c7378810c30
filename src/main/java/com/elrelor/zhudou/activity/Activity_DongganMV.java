/*
 * Shows a grid of MV entries that RequestService.singerHourselist fetches and delivers to the
 * handler as message 100 carrying a ParseSingerHourselist. The handler hides the loading indicator
 * and ll_vp, appends the parsed entries to singerlist, installs a new MyAdapter and keeps the
 * scene list. Tapping an entry's image opens Activity_MVLearncenter with that entry and the scene
 * list. When offline, iv_worknet is shown, and tapping it retries once a network is available.
 */
package com.elrelor.zhudou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParseSingerHourselist;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Activity_DongganMV extends Activity implements View.OnClickListener {

    private LinearLayout ll_vp;
    private GridView lv_content;
    private Context mContext;
    private List<ZDStruct.ParentCCStruct> singerlist;
    private ImageView iv_worknet, iv_empty;
    private ImageView progressBar;
    /**
     * Parse result from the most recent message 100.
     */
    ParseSingerHourselist parese;


    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can touch views. Only message 100 is handled, so any other message leaves the
     * indicator showing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Utils.dismissDialog(mContext, progressBar);
                ll_vp.setVisibility(View.GONE);
                parese = (ParseSingerHourselist) msg.obj;
                // The entries are appended rather than replacing what is there, so a second
                // delivered result adds its rows after the existing ones.
                singerlist.addAll(parese.list);
                // A fresh adapter is set on each result instead of notifying the old one.
                lv_content.setAdapter(new MyAdapter());
                // Assigned after the adapter is set, but the item click listeners read this field
                // only when tapped, so they see this value.
                scenelist = parese.scenelist;
            }
        }
    };
    /**
     * Null until the first message 100 arrives; it is passed as is to Activity_MVLearncenter.
     */
    public ArrayList<ZDStruct.MVScene> scenelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_dongganmv);
        // Must run before the listener below, because iv_worknet and progressBar are looked up in
        // initUi.
        initUi();
        iv_worknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    iv_worknet.setVisibility(View.GONE);
                    Utils.showDialog(mContext, progressBar);
                    RequestService.singerHourselist(Activity_DongganMV.this, handler);
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }

            }
        });
        // The first load runs only when a network is available; otherwise only the retry
        // placeholder is shown.
        if (Utils.isNetworkAvailable(mContext)) {
            Utils.showDialog(mContext, progressBar);
            RequestService.singerHourselist(this, handler);
        } else {
            iv_worknet.setVisibility(View.VISIBLE);
        }
    }

    private void initUi() {
        TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
        center_title_text.setText("动感MV");
        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);
        lv_content = (GridView) findViewById(R.id.lv_content);
        // Created here, before any request is sent, so the handler always has a list to append to.
        singerlist = new ArrayList<ZDStruct.ParentCCStruct>();
        iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        ll_vp = (LinearLayout) findViewById(R.id.ll_vp);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back_btn:
            finish();
            break;
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return singerlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry; entries are read from singerlist
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.singer_item, null);
            ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            final ZDStruct.ParentCCStruct struct = singerlist.get(position);
            // When Utils.isempty reports the title empty, a single space is shown instead.
            tv_title.setText(Utils.isempty(struct.title) ? " " : struct.title);
            ImageLoader.getInstance().displayImage(struct.media_pic, iv_logo,
                    ZhudouApplication.optionsSmallImagePhoto, null);
            iv_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(mContext, Activity_MVLearncenter.class);
                        // The entry and scene list travel as intent extras, so both must be
                        // serializable or parcelable for startActivity to deliver them.
                        intent.putExtra("struct", struct);
                        intent.putExtra("scenelist", scenelist);
                        mContext.startActivity(intent);
                }
            });
            return convertView;
        }

    }

}

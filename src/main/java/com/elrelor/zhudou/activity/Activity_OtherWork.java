/*
 * Shows a grid of works tied to the ParentCCStruct passed in the launching intent under "struct".
 * When the network is up, onCreate asks RequestService.otherworklist for the "hot" list keyed by
 * that struct's materialId. The reply comes back on handler, which appends the parsed list to
 * downlist and refreshes MyAdapter, or shows the empty image. Tapping a cell's image opens
 * DialogPlayVedio with that item's fields, and the retry image repeats the request after a failed
 * network check.
 */
package com.elrelor.zhudou.activity;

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
import com.elrelor.zhudou.data.ParseDongganSquar;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.widget.DialogPlayVedio;

import java.util.ArrayList;

public class Activity_OtherWork extends Activity{

    private Context mContext;
    private ImageView iv_worknet;
    private ImageView iv_empty;
    private ImageView progressBar;
    private LinearLayout ll_vp;

    private ParseDongganSquar parese;
    private GridView lv_content;
    private ArrayList<ZDStruct.ParentCCStruct> downlist;
    private MyAdapter myAdapter;
    private ZDStruct.ParentCCStruct struct;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the handler, the adapter and every listener share this
        // context.
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_otherdraft);
        Bundle bd = getIntent().getExtras();
        // The extras must hold "struct"; initUi reads its title and both request calls read its
        // materialId, so it is read before initUi runs.
        struct = (ZDStruct.ParentCCStruct) bd.get("struct");

        initUi();

        // The retry image is made visible only when the check below finds no network; a click
        // re-checks, hides the image again and sends the same request.
        iv_worknet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.isNetworkAvailable(mContext))
                {
                    iv_worknet.setVisibility(View.GONE);
                    Utils.showDialog(mContext, progressBar);
                    // materialId is turned into a string by concatenation with the empty literal.
                    RequestService.otherworklist(Activity_OtherWork.this, handler, "hot", "" + struct.materialId);
                }
                else
                {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
            }
        });
        // Initial load: without a network no request is made and only the retry image is shown.
        if (Utils.isNetworkAvailable(mContext))
        {
            Utils.showDialog(mContext, progressBar);
            RequestService.otherworklist(this, handler, "hot", "" + struct.materialId);
        }
        else
        {
            iv_worknet.setVisibility(View.VISIBLE);
        }
    }

    private void initUi()
    {
        ((TextView) findViewById(R.id.center_title_text)).setText(struct.title);
        ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);
        iv_back.setVisibility(View.VISIBLE);
        iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        progressBar = (ImageView) findViewById(R.id.progressBar);

        ll_vp = (LinearLayout) findViewById(R.id.ll_vp);

        // The list exists before the adapter is attached, because getCount reads its size as soon
        // as the grid lays out.
        downlist = new ArrayList<ZDStruct.ParentCCStruct>();
        lv_content = (GridView) findViewById(R.id.lv_content);
        myAdapter = new MyAdapter();
        lv_content.setAdapter(myAdapter);

        iv_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views; it is handed to RequestService, and the cases below react to what codes 100 and
     * 200.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Hides the progress indicator and ll_vp, then appends the parsed list. addAll
                // keeps earlier entries, so a second successful reply adds to the grid rather than
                // replacing it.
                case 100:
                    Utils.dismissDialog(mContext, progressBar);
                    ll_vp.setVisibility(View.GONE);
                    parese = (ParseDongganSquar) msg.obj;
                    downlist.addAll(parese.list);
                    myAdapter.notifyDataSetChanged();

                    break;

                // 没获取到数据
                case 200:
                    // The progress indicator is dismissed in both cases; here the grid stays empty
                    // and the empty image is shown instead.
                    Utils.dismissDialog(mContext, progressBar);
                    iv_empty.setVisibility(View.VISIBLE);

                    break;
            }

        }
    };

    /**
     * Backs the grid with downlist: the count is its size, and getItem returns the position rather
     * than the struct.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return downlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new row view from the item layout.
            View convert = LayoutInflater.from(mContext).inflate(R.layout.activity_draft_item, null);
            // This local shadows the activity's struct field, so the click listener below captures
            // the tapped item rather than the launching one.
            final ZDStruct.ParentCCStruct struct = downlist.get(position);
            TextView tv_title = (TextView) convert.findViewById(R.id.tv_title);
            ImageView iv_logo = (ImageView) convert.findViewById(R.id.iv_logo);
            ImageView iv_delete = (ImageView) convert.findViewById(R.id.iv_delete);
            ImageView iv_submit = (ImageView) convert.findViewById(R.id.iv_submit);

            ImageLoader.getInstance().displayImage(struct.media_pic, iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
            tv_title.setText(struct.title);
            // Only the image and title of the item layout are used here; the delete and submit
            // icons are hidden.
            iv_delete.setVisibility(View.GONE);
            iv_submit.setVisibility(View.GONE);

            iv_logo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The player receives the item's title, file path, share url and picture url,
                    // a fixed "type" of "haha", and materialId as a string.
                    Intent intent = new Intent(mContext, DialogPlayVedio.class);
                    intent.putExtra("title", struct.title);
                    intent.putExtra("filepath", struct.filePath);
                    intent.putExtra("shareurl", struct.url);
                    intent.putExtra("picurl", struct.media_pic);
                    intent.putExtra("type", "haha");
                    intent.putExtra("id", struct.materialId+"");
                    mContext.startActivity(intent);

                }
            });

            return convert;
        }

    }


}

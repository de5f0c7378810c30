/*
 * Shows the parent-course listing as swipeable category pages, each holding an expandable list.
 * onCreate checks connectivity, shows the loading image and calls RequestService.gethuixinParent
 * with the handler. The handler reads message 100 as a Parsehuixinfumu result and either builds
 * the pages through initView or shows the empty image. It reads message 200 as a failed request
 * and shows the retry image. A receiver on "com.example.corn" either refreshes the existing
 * adapters or repeats the request, so initView can run more than once and rebuilds every page each
 * time.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.ExpandbleHuixinAdapter;
import com.elrelor.zhudou.adapter.MyPagerAdapter;
import com.elrelor.zhudou.data.Parsehuixinfumu;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 页面功能:慧心父母课堂
 *
 */

public class Activity_HuixinParent extends Activity {
    private ViewPager mViewPager;				//内容页面容器
    private ViewPagerIndicatorhuixin indicator;//标题栏
    private Context mContext;
    private TextView center_title_text;
    private ImageView iv_worknet,iv_empty,progressBar;//网络请求异常图片网络加载等待图片
    private LinearLayout ll_vp;
    private MyBroadcastReceiver broadcastReceiver;
    private List<View> listViews;
    /**
     * One adapter per category page, kept so the receiver can redraw every page's list without
     * rebuilding; stays null until the first successful load.
     */
    List<ExpandbleHuixinAdapter> adapterlist_music;

    /**
     * Created on the UI thread, so replies are handled there and may touch views directly.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // On success the loading image is dismissed before choosing between the pages
                // container and the empty image.
                case 100:
                    Utils.dismissDialog(mContext,progressBar);
                    Parsehuixinfumu parse = (Parsehuixinfumu)msg.obj;
                    if(parse.list!=null&&parse.list.size()>0){
                        initView(parse.list);
                        ll_vp.setVisibility(View.VISIBLE);
                    }else {
                        iv_empty.setVisibility(View.VISIBLE);
                    }
                    break;

                // On failure, tapping the retry image (listener set in onCreate) repeats the
                // request.
                case 200:
                    Utils.dismissDialog(mContext,progressBar);
                    iv_worknet.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned first because initUi and the listeners use it.
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_huixinparent);
        initUi();

        // Retry only when a network is reported; otherwise the retry image stays visible and a
        // toast explains.
        iv_worknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(mContext)){
                    iv_worknet.setVisibility(View.GONE);
                    Utils.showDialog(mContext,progressBar);
                    RequestService.gethuixinParent(mContext,handler);
                }else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
            }
        });
        // Opening without a network requests nothing; the user must tap the retry image.
        if(Utils.isNetworkAvailable(mContext)){
            Utils.showDialog(mContext,progressBar);
            RequestService.gethuixinParent(mContext,handler);
        }else {
            iv_worknet.setVisibility(View.VISIBLE);
        }
        //消息通讯
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.corn");
        // The receiver is unregistered in onDestroy.
        Utils.registerAppReceiver(this, broadcastReceiver, intentFilter);
        MobclickAgent.onEvent(mContext,"huixinparent");
    }

    private void initUi(){
        center_title_text = (TextView)findViewById(R.id.center_title_text);
        center_title_text.setText("慧心父母e课堂");
        ImageView left_back_btn = (ImageView)findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_worknet = (ImageView)findViewById(R.id.iv_worknet);
        iv_empty = (ImageView)findViewById(R.id.iv_empty);
        progressBar = (ImageView)findViewById(R.id.progressBar);
        ll_vp = (LinearLayout)findViewById(R.id.ll_vp);

        indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
        mViewPager = (ViewPager)findViewById(R.id.pvr_user_pager);
    }


    /**
     * Builds one page and one tab title per category, in the order received. Each category's inner
     * list is reversed in place before it reaches its adapter, so the parsed data itself changes
     * order; for example, items [a, b, c] display as [c, b, a].
     */
    private void initView(ArrayList<ZDStruct.HuixinStruct> listviewdata) {
        adapterlist_music = new ArrayList<ExpandbleHuixinAdapter>();
        listViews = new ArrayList<View>();
        List<String> names = new ArrayList<String>();
        for(int num = 0 ;num < listviewdata.size();num++){
        	Collections.reverse(listviewdata.get(num).list);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.activity_huixin,
                    null);
            ExpandableListView lin_activity1 = (ExpandableListView) layout
                    .findViewById(R.id.xlv_vedio);
            // Hides the default group arrow indicator.
            lin_activity1.setGroupIndicator(null);
            ExpandbleHuixinAdapter adapter = new ExpandbleHuixinAdapter(mContext,listviewdata.get(num).list);
            adapterlist_music.add(adapter);
            lin_activity1.setAdapter(adapter);
	    	//默认展开
	    	for (int i = 0; i < adapter.getGroupCount(); i++) {
	    		lin_activity1.expandGroup(i);
			}
            listViews.add(layout);
            names.add(listviewdata.get(num).title);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(listViews);
        mViewPager.setAdapter(adapter);
        // Keeps up to 4 pages on each side of the current one alive, so with nine or fewer
        // categories no page is torn down while swiping.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
        // Caps the visible tabs at 4: six categories give 4 visible tabs, three categories give 3.
        indicator.setItemCount(listviewdata.size()>4 ? 4 : listviewdata.size());
		indicator.setTabItemTitles(names);
        indicator.setCurrentItem(0);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
    class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's "action" extra selects the work; other values do nothing.
			String action = intent.getStringExtra("action");
			if (action.equals("updateindexview")) {
				// Only redraws the lists from their current data; no request is made.
				if(adapterlist_music!=null&&adapterlist_music.size()>0){
					for(int i=0;i<adapterlist_music.size();i++){
						adapterlist_music.get(i).notifyDataSetChanged();
					}
				}
			}else if(action.equals("updatelaud")){
				// Refetches; a successful reply goes through the handler and initView again,
				// replacing all pages and adapters.
				RequestService.gethuixinParent(mContext,handler);
			}
		}
    }
    
}

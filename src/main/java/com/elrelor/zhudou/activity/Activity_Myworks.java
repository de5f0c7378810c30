/*
 * Shows the user's works on two swipeable pages under a tab indicator. Page 0 lists downloads of
 * type Constant.KAIXINXUECHANG read from ZhuDouDB, and page 1 is a grid of MV works fetched from
 * the server. onCreate builds the views, then the pager, then registers a receiver. The receiver,
 * the retry image and initgridview all start the same server request, whose result comes back
 * through handler as message 100 or 200. Tapping a list item hands that single track to the music
 * service by broadcast and opens the player.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_Mykaixinxuechang;
import com.elrelor.zhudou.adapter.Adapter_MyworkMV;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseDongganSquar;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorhuixin;

import java.util.ArrayList;
import java.util.List;

public class Activity_Myworks extends Activity implements View.OnClickListener {


    private List<String> titles = new ArrayList<String>();

    private ViewPagerIndicatorhuixin indicator;
    private ViewPager mViewPager;
    private List<View> listViews;
    private View view1, view2;
    private ZhuDouDB DB;
    private TextView right_text;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set first because initUi, both adapters, the database and every network call
        // use it.
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(Activity_Myworks.this);
        setContentView(R.layout.activity_messagecenter);
        initUi();
        initViewPager();

        // Registered only after initViewPager, so progressBar, iv_worknet and the grid already
        // exist when a broadcast with this action arrives and triggers a refetch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrelor.zhudou.activity.Activity_Myworks");
        registerReceiver(receiver, filter);
    }

    private void initUi() {
        TextView textView = (TextView) findViewById(R.id.center_title_text);
        textView.setText("我的作品");
        ImageView imageView = (ImageView) findViewById(R.id.left_back_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText("草稿箱");
        right_text.setOnClickListener(this);
        indicator = (ViewPagerIndicatorhuixin) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);


        // DB must exist before initViewPager runs, because initList reads the stored download list
        // from it.
        DB = new ZhuDouDB(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                Utils.intent2Class(mContext, Activity_MVDraft.class);
                break;

            case R.id.left_back_btn:
                finish();
                break;

            // The text1 and text2 ids jump straight to page 0, the list, or page 1, the grid.
            case R.id.text1:
                mViewPager.setCurrentItem(0);
                break;

            case R.id.text2:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Page order matters: view1 is index 0 and view2 index 1, matching the two titles added in
     * initList and the text1/text2 cases in onClick. Both init methods run before setTabItemTitles
     * because initList is what fills titles.
     */
    private void initViewPager() {
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view1 = mInflater.inflate(R.layout.fragment_myworkslistview, null);
        view2 = mInflater.inflate(R.layout.activity_myworkgridview, null);
        listViews.add(view1);
        listViews.add(view2);
        initList();
        initgridview();
        MyPagerAdapter mAdapter = new MyPagerAdapter(listViews);
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 4 keeps both pages attached, so swiping does not tear
        // down the grid and it keeps its loaded content.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
        indicator.setItemCount(2);
        indicator.setTabItemTitles(titles);
        indicator.setCurrentItem(0);
    }

    private void initList() {
        titles.add("开心学唱");
        titles.add("动感MV");
        final ListView listView = (ListView) view1.findViewById(R.id.xlv_myworks);
        // mList is read once here, and nothing in this activity reloads it afterwards.
        final List<ZDStruct.DownloadStruct> mList = DB.GetDownloadStructList(mContext, Constant.KAIXINXUECHANG);
        Adapter_Mykaixinxuechang adapter = new Adapter_Mykaixinxuechang(mContext, mList);
        listView.setAdapter(adapter);
        ll_vp1 = (LinearLayout) view1.findViewById(R.id.ll_vp);
        ImageView iv_empty1 = (ImageView) view1.findViewById(R.id.iv_empty);
        // An empty result reveals the empty placeholder on page 0. A non-empty result leaves
        // ll_vp1 and iv_empty1 at the visibility set by the layout.
        if (mList.size() <= 0) {
            ll_vp1.setVisibility(View.VISIBLE);
            iv_empty1.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //点击进入开心学唱播放界面
                Constant.musiclist.clear();
                // The shared Constant.musiclist is replaced with just the tapped item, so the
                // playlist has one entry and index 0 in MusicService.current points at it.
                Constant.musiclist.add(mList.get(position));
                MusicService.current = 0;
                Intent musicintent = new Intent();
                // The broadcast carries control 0x200 and position 0 to receivers of this action.
                // The player activity is started right after it.
                musicintent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                musicintent.putExtra("control", 0x200);
                musicintent.putExtra("position", MusicService.current);
                mContext.sendBroadcast(musicintent);
                Utils.intent2Class(mContext, MusicPlayActivity.class);
            }
        });
    }

    private ParseDongganSquar parese;

    /**
     * Receives the result of RequestService.myworksdongganmv. What 100 carries a ParseDongganSquar
     * in obj, and what 200 signals failure; both first hide the loading image.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://成功
                    Utils.dismissDialog(mContext, progressBar);
                    ll_vp.setVisibility(View.GONE);
                    parese = (ParseDongganSquar) msg.obj;
                    // downlist is emptied and refilled, and a fresh adapter is set, so a second
                    // fetch replaces the first result instead of appending to it.
                    downlist.clear();
                    downlist.addAll(parese.list);
                    adapter_MyworkMV = new Adapter_MyworkMV(mContext, downlist);
                    gridview.setAdapter(adapter_MyworkMV);
                    break;
                case 200://失败
                    Utils.dismissDialog(mContext, progressBar);
                    // On failure the empty image is shown, and ll_vp keeps whatever visibility it
                    // had.
                    iv_empty.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action refetches the grid when the device is
            // online; offline it only reveals the retry image.
            if (Utils.isNetworkAvailable(mContext)) {
                Utils.showDialog(mContext, progressBar);
                RequestService.myworksdongganmv(mContext, handler);

            } else {
                iv_worknet.setVisibility(View.VISIBLE);
            }
        }
    };


    private GridView gridview;
    private List<ZDStruct.ParentCCStruct> downlist;
    private Adapter_MyworkMV adapter_MyworkMV;
    private ImageView iv_worknet, iv_empty, progressBar;
    private LinearLayout ll_vp, ll_vp1;
    /**
     * Must run after view2 is inflated, since every lookup here is inside page 1. It also starts
     * the first fetch at once, or shows the retry image when there is no network.
     */
    private void initgridview() {
        gridview = (GridView) view2.findViewById(R.id.lv_content);
        downlist = new ArrayList<>();
        iv_worknet = (ImageView) view2.findViewById(R.id.iv_worknet);
        iv_empty = (ImageView) view2.findViewById(R.id.iv_empty);
        progressBar = (ImageView) view2.findViewById(R.id.progressBar);
        ll_vp = (LinearLayout) view2.findViewById(R.id.ll_vp);

        // The retry image hides itself and refetches only when a network is available. Otherwise
        // it stays visible and a toast reports that there is no network.
        iv_worknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(mContext)) {
                    iv_worknet.setVisibility(View.GONE);
                    Utils.showDialog(mContext, progressBar);
                    RequestService.myworksdongganmv(Activity_Myworks.this, handler);
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
            }
        });
        if (Utils.isNetworkAvailable(mContext)) {
            Utils.showDialog(mContext, progressBar);
            RequestService.myworksdongganmv(Activity_Myworks.this, handler);
        }else {
            iv_worknet.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Serves a fixed list of page views. Each view is itself the key returned from
     * instantiateItem, which is why isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。
        }

        /**
         * Removes the same view object that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();//返回页卡的数量
        }

        /**
         * Adds the page view to the pager and returns that view as the key that isViewFromObject
         * later matches.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, so restoreState has nothing to apply.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}

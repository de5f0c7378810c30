/*
 * Plays a list of videos held in the shared static mList with a PolyV IjkVideoView, starting at
 * the entry chosen by the launching intent's "position" extra. A custom MediaController and a
 * one-page ViewPager holding an XListView of the same list drive playback. List taps, playback
 * completion and the non-Wi-Fi confirm dialog all move the shared index and call setVid on the
 * view. When the "tag" extra is 0, pages of the box's list are fetched over HTTP and merged into
 * mList through the Handler, which also applies collect and uncollect results. A broadcast
 * receiver pauses, resumes or prompts on network changes, a CountDownTimer reports a play count
 * after a third of each video, and each prepared video is written to the local play history.
 */
package com.elrelor.zhudou.polyv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.lidroid.xutils.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.adapter.MaterialvipVideoAdapter;
import com.elrelor.zhudou.adapter.PolyVedioAdapter1;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicatorVedio;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放页面
 */
public class IjkVideoActicity extends Activity implements View.OnClickListener {
    /**
     * Play-count and collection-count labels, refreshed together in initvedio, onPrepared and the
     * Handler's 1000 case.
     */
    private TextView tv_playnums,tv_collectnum;
    /**
     * Screen width and height in pixels, read once in onCreate; the landscape layout reuses them
     * swapped as width h and height w.
     */
    int h;
    int w;
    /**
     * Portrait height of the player area, derived from w and ratio in onCreate and reapplied
     * whenever the configuration returns to portrait.
     */
    int adjusted_h;
    float ratio;
    private ZhuDouDB DB;
    private Play_Receiver play_Receiver;
    PolyVedioAdapter1 polyVedioAdapter;
    /**
     * The intent's "tag" extra, 0 when absent; any non-zero value means the list is shown as
     * given, with no box request and no paging.
     */
    private int type;
    /**
     * List row chosen by itemclic, kept in a field so the confirm button of showdialog can play it
     * after the user answers.
     */
    int cc;
    /**
     * Preference read once in onCreate; a non-zero value skips the non-Wi-Fi confirmations in
     * itemclic and downvedio, while the receiver's "nowifi" case rereads the stored value each
     * time.
     */
    private int show_vedio;
    private ImageButton igb_down;
    /**
     * Play-count timer for the current video, replaced on each onPrepared and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    private boolean isLandscape = false;
    /**
     * Lazily built prompt reused by liuliangdialog; showdialog declares its own local dialog of
     * the same name instead of using this one.
     */
    Dialog Code_dialog;
    private ImageView igb_collect;
    private WindowManager wm;
    private String vid;
    String firsttitle;
    /**
     * Shared static playlist that must be filled before the activity starts; the Handler clears it
     * when a first page arrives and appends every fetched page.
     */
    public static ArrayList<ZDStruct.ParentCCStruct> mList;
    /**
     * Position in mList of the video being played; every method reads mList.get(index), so it must
     * stay inside the list.
     */
    private int index;
    /**
     * Milliseconds to seek to when the next video is prepared; set from the current position on
     * each rotation and reset to 0 whenever a different video is loaded.
     */
    private int stopPosition = 0;
    private XListView lv_vedio;
    private List<String> titles;
    private ViewPagerIndicatorVedio indicator;
    private ViewPager mViewPager;
    /**
     * Last page result from Boxlist, null until the first page arrives; onLoadMore uses its
     * pageNumber and lastPage to pick the next request.
     */
    private ParseViplist parse3;
    /**
     * One client is shared by every Boxlist call; its onFinish cancels requests tied to the
     * calling context.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();// 请求管理
    /**
     * Preferences file "pref_key_first_run_flag", holding show_vedio, pausePosition, lastvedio and
     * showdown.
     */
    private SharedPreferences mPrefs;
    /**
     * Lazily built network-lost dialog shown by nonetwork and dismissed by liuliangdialog when
     * that prompt is first built.
     */
    Dialog Code_dialog_wifi;
    IjkVideoView videoview;
    RelativeLayout rl, botlayout;
    MediaController mediaController;
    ProgressBar progressBar;

    /**
     * Sets up the player, its controller, the list page and every listener for the entry at index,
     * then starts loading that entry's vid. Without extras, index and type stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_small2);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            index = data.getInt("position");
            type = data.getInt("tag", 0);
            vid = mList.get(index).code;
        }
        // The same preferences file is read again in onPrepared for the saved pause position.
        mPrefs = getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
        show_vedio = mPrefs.getInt("show_vedio", 0);
        wm = this.getWindowManager();
        w = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        ratio = 1.77f;
        // ratio is a float, so the division is not truncated: for w = 1080, 1080 / 1.77 ≈ 610.17,
        // which rounds up to 611 pixels.
        adjusted_h = (int) Math.ceil((double) (w / ratio));
        rl = (RelativeLayout) findViewById(R.id.rl);
        botlayout = (RelativeLayout) findViewById(R.id.botlayout);
        // Fixes the player area to full width and the derived height before the video view is
        // bound.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                w, adjusted_h);
        rl.setLayoutParams(layoutParams);
        videoview = (IjkVideoView) findViewById(R.id.videoview);
        progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
        videoview.setMediaBufferingIndicator(progressBar);
        // The controller starts with the current entry and the preferences; onPrepared and the
        // showdialog confirm button refresh it with update when the entry changes.
        mediaController = new MediaController(this, false, mList.get(index), mPrefs);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        DB = new ZhuDouDB(this);
        // Must run before the type check below, because it assigns lv_vedio and builds
        // polyVedioAdapter, which later listeners and the Handler use.
        initvedio();
        stopPosition = 0;
        // An empty code means there is nothing to play; the user only sees a toast and the view
        // stays idle.
        if (!vid.isEmpty()) {
            videoview.setVid(vid);
        } else {
            Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
        }

        // With tag 0, page 1 of size 15 and type 2 is requested for the current entry's goodId,
        // and firsttitle keeps the starting title so the adapter still marks it after pages are
        // merged.
        if (type != 0) {
            lv_vedio.setPullLoadEnable(false, true);
        } else {
            firsttitle = mList.get(index).title;
            Boxlist(IjkVideoActicity.this, 1, 15, 2, mList.get(index).goodId);
            lv_vedio.setPullLoadEnable(true, false);
        }

        // Runs each time a newly set vid becomes ready, so the counters, collect icon and
        // controller are refreshed per video here.
        videoview.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Restores the position saved by onConfigurationChanged; it is 0 after any switch
                // to another video.
                if (stopPosition > 0) {
                    videoview.seekTo(stopPosition);
                }
                // Only one timer runs at a time: the old one is cancelled, and the new one fires
                // after a third of the duration, so a 90,000 ms video reports its play after
                // 30,000 ms.
                if (time != null)
                    time.cancel();
                time = new TimeCount(videoview.getDuration() / 3, 1000);
                time.start();
                mediaController.update(mList.get(index));
                tv_playnums.setText("播放量: " + mList.get(index).play_count);
                tv_collectnum.setText(mList.get(index).collection_count + "");
                if (mList.get(index).is_collection == 2) {
                    igb_collect.setImageResource(R.drawable.vedio3);
                } else {
                    igb_collect.setImageResource(R.drawable.vedio33);
                }
                // Each prepared video is stamped into the local play history and announced by
                // broadcast.
                updatehistoryplay();
                SharedPreferences preference = getSharedPreferences("pref_key_first_run_flag", MODE_PRIVATE);
                int position = preference.getInt("pausePosition", 0);
                String lastvedio = preference.getString("lastvedio", "");
                // Resumes from the saved pausePosition only when the saved lastvedio title equals
                // the current title; for 125,000 ms it seeks there and the toast reads "02:05".
                if (position > 0 && lastvedio.equals(mList.get(index).title)) {
                    videoview.seekTo(preference.getInt("pausePosition", 0));
                    Utils.ShowToast(IjkVideoActicity.this, "即将为您跳转到" + formatTime(position));
                }
            }
        });
        videoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // In playmode 0 the next entry follows; in any other mode index is kept, so the
                // same entry plays again. Past the last entry, playback wraps to index 0.
                if (mediaController.playmode == 0) {
                    index = index + 1;
                }
                if (index >= mList.size()) {
                    index = 0;
                }
                // Online, the next entry always loads. Offline, only an entry whose download
                // record has state 2 loads; otherwise the view pauses and the network-lost dialog
                // appears.
                if (Utils.isNetworkAvailable(IjkVideoActicity.this)) {
                    // An open lock popup is dismissed before the next video loads.
                    if (mediaController.islock) {
                        mediaController.popupWindow_lock.dismiss();
                    }
                    vid = mList.get(index).code;
                    stopPosition = 0;
                    if (!vid.isEmpty()) {
                        videoview.setVid(vid);
                        polyVedioAdapter.notifyData(mList.get(index).title);
                    } else {
                        Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
                    }
                } else {
                    ZDStruct.DownloadStruct zdstruct = DB.GetDownloadStruct(IjkVideoActicity.this, mList.get(index).materialId);
                    if (zdstruct == null || zdstruct.downloadstate != 2) {
                        videoview.pause();
                        nonetwork();
                    } else {
                        vid = mList.get(index).code;
                        stopPosition = 0;
                        if (!vid.isEmpty()) {
                            videoview.setVid(vid);
                            polyVedioAdapter.notifyData(mList.get(index).title);
                        } else {
                            Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
                        }
                    }
                }
            }
        });
        // Status changes are received but ignored.
        videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
            }
        });
        // Errors are only logged; returning true reports them to the player as handled.
        videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Utils.LogLock("保利威视播放器出问题了，哎");
                return true;
            }
        });
        // onPortrait requests landscape and onLandscape requests portrait; the resulting layout
        // change is done in onConfigurationChanged.
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });
        // Listens for "com.vedio.broad" and branches on its "action" extra; the registration is
        // undone in onDestroy.
        play_Receiver = new Play_Receiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.vedio.broad");
        registerReceiver(play_Receiver, mFilter);
        // Sends the music service action with control code 293 and the service's current position
        // once the player is set up.
        Intent intent = new Intent();
        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
        intent.putExtra("position", MusicService.current);
        intent.putExtra("control", 293);
        sendBroadcast(intent);

    }

    public void changeToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void changeToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Resizes the player area on every orientation change. Both branches save the current position
     * into stopPosition for the next onPrepared and flip isLandscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies video layout 5 and hides the controller before the area is resized.
        videoview.setVideoLayout(5);
        mediaController.hide();
        // Portrait restores the w by adjusted_h area and shows the bottom list; any other
        // orientation uses the onCreate height and width swapped and hides the list.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    w, adjusted_h);
            rl.setLayoutParams(layoutParams);
            stopPosition = videoview.getCurrentPosition();
            botlayout.setVisibility(View.VISIBLE);
            isLandscape = !isLandscape;
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    h, w);
            rl.setLayoutParams(layoutParams);
            stopPosition = videoview.getCurrentPosition();
            botlayout.setVisibility(View.GONE);
            isLandscape = !isLandscape;
        }
    }

    /**
     * Back in a non-portrait orientation only returns to portrait and updates the lock state; back
     * in portrait finishes the activity and releases the player. getlastposition runs first in
     * both cases.
     */
    @Override
    public void onBackPressed() {
        mediaController.getlastposition();
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mediaController.lockupdate();
        } else {
            super.onBackPressed();
            // The player is released only when the view still has one.
            if (videoview.getMediaPlayer() != null)
                videoview.getMediaPlayer().release();
        }
    }

    /**
     * Keeps the analytics session paired with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One-page pager adapter over prebuilt views, using the View-based PagerAdapter overloads.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page view at the given position from the pager.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Nothing is saved, so the pager keeps no state of its own across restarts.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Builds the single "list" tab, binds the XListView to mList through PolyVedioAdapter1, and
     * wires the download button, the collect icon, item taps and load-more.
     */
    private void initvedio() {
        titles = new ArrayList<String>();
        List<View> mListViews = new ArrayList<View>();
        indicator = (ViewPagerIndicatorVedio) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
        // The tab title carries the list size, for example "列表(15)" for 15 entries; the Handler
        // rebuilds it after each page.
        titles.add("列表(" + mList.size() + ")");
        View item2 = LayoutInflater.from(this).inflate(R.layout.activity_xlistview, null);
        mListViews.add(item2);
        lv_vedio = (XListView) item2.findViewById(R.id.xlistview);
        MyPagerAdapter adapter = new MyPagerAdapter(mListViews);
        mViewPager.setAdapter(adapter);
        // Only one page exists, so the limit of 4 simply keeps it attached.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xff515151, (getResources().getColor(R.color.base_green)));
        indicator.setItemCount(mListViews.size());
        indicator.setTabItemTitles(titles);
        indicator.setCurrentItem(0);
        igb_down = (ImageButton) findViewById(R.id.igb_down);
        igb_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downvedio();
            }
        });
        tv_collectnum = (TextView) findViewById(R.id.tv_collectnum);
        tv_playnums = (TextView) findViewById(R.id.tv_playnums);

        // The adapter receives the current title so it can mark the playing entry; notifyData
        // later moves that mark.
        polyVedioAdapter = new PolyVedioAdapter1(this, mList, mList.get(index).title, show_vedio);
        lv_vedio.setAdapter(polyVedioAdapter);
        igb_collect = (ImageView) findViewById(R.id.igb_collect);
        igb_collect.setOnClickListener(this);
        tv_playnums.setText("播放量: " + mList.get(index).play_count);
        tv_collectnum.setText(mList.get(index).collection_count + "");
        if (mList.get(index).is_collection == 2) {
            igb_collect.setImageResource(R.drawable.vedio3);
        } else {
            igb_collect.setImageResource(R.drawable.vedio33);
        }
        lv_vedio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The raw list position is passed on; itemclic subtracts one to get the mList
                // position.
                itemclic(position);
            }
        });
        lv_vedio.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Without a page yet, page 1 is requested; otherwise the next page is requested
                // unless the last one was final or reported pageNumber 0 or less. After page 2 of
                // a longer list, page 3 is fetched.
                if (Utils.isNetworkAvailable(IjkVideoActicity.this)) {
                    if (parse3 == null) {
                        Boxlist(IjkVideoActicity.this, 1, 15, 2, mList.get(index).goodId);
                    } else {
                        if (!parse3.lastPage && parse3.pageNumber > 0) {
                            Boxlist(IjkVideoActicity.this, parse3.pageNumber + 1, 15, 2, mList.get(index).goodId);
                        } else
                            lv_vedio.stopLoadMore();
                    }
                } else {
                    // Offline, the footer is stopped so the list does not stay in its loading
                    // state.
                    Utils.ShowToast(IjkVideoActicity.this, "没有可用网络");
                    lv_vedio.stopLoadMore();
                }
            }

            @Override
            public void onPullRefreshTime() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Pauses only when the screen is off; a stop with the screen on leaves playback as it is.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("poly", "onStop()");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isScreenOn is the PowerManager call for whether the display is on.
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            videoview.pause();
        }
    }

    /**
     * Both the activity's collect icon and any view with the id btn_collection routed here toggle
     * collection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_collection:
            case R.id.igb_collect:
                collect();
                break;
        }
    }

    /**
     * Without a token the login screen opens instead; otherwise is_collection 2 sends a cancel
     * request and any other value sends a collect request. Results arrive on the Handler as codes
     * 100 to 700.
     */
    public void collect() {
        if (Utils.isempty(LoginStatus.getLoginStatus(this).getToken())) {
            Utils.intent2Class(this, Login_Activity.class);
        } else {
            if (mList.get(index).is_collection == 2) {
                RequestService.vediocollectcancle(IjkVideoActicity.this, handler, mList.get(index).materialId);
            } else {
                RequestService.vediocollect(IjkVideoActicity.this, handler, mList.get(index).materialId);
            }
        }
    }

    /**
     * Posts a page request for the box list; the parameter type shadows the field of that name.
     * Successful pages go to the Handler as message 1000, and every failure stops the list footer.
     */
    public void Boxlist(final Context mContext, int page, int size, int type, int box) {
        // Base parameters come from ProcessHttpPostParams; the token is then added, and may be
        // empty when logged out.
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("type", type + "");
        params.put("box", box + "");
        // 请求开始
        asyncHttpClient.post(null, SvrInfo.BOXLIST_API, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }// 失败，调用

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        lv_vedio.stopLoadMore();
                        Utils.ShowToast(IjkVideoActicity.this, "网络请求失败，请稍后重试");
                    }

                    // 返回数据success
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        // Only status 200 with a result code of 1 is parsed; other results just
                        // stop the footer.
                        if (statusCode == 200) {
                            JSONObject job = null;
                            try {
                                job = new JSONObject(responseString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (SvrInfo.ProcessResultJsons(job).code == 1) {
                                ParseViplist parse = new ParseViplist();
                                // The parser is set to animation-video content before it reads the
                                // JSON.
                                parse.setType(Constant.ZAOJIAODONGHUA, Constant.SHIPIN);
                                parse.parseviplist(mContext, job);
                                // The parsed page is handed to the Handler, so mList and the views
                                // change only in handleMessage.
                                Message message = new Message();
                                message.obj = parse;
                                message.what = 1000;
                                handler.sendMessage(message);
                            } else {
                                lv_vedio.stopLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        asyncHttpClient.cancelRequests(mContext, true);
                    }
                });
    }

    /**
     * Applies results from RequestService collection calls (100 to 700) and list pages from
     * Boxlist (1000) to mList, the views and the local tables.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Collect succeeded: both icons switch, the count rises by one, is_collection
                // becomes 2, and addcollect copies the new state into the local tables.
                case 100:
                    igb_collect.setImageResource(R.drawable.vedio3);
                    mediaController.btn_collection.setImageResource(R.drawable.vedio3);
                    mList.get(index).collection_count = mList.get(index).collection_count + 1;
                    mList.get(index).is_collection = 2;
                    tv_collectnum.setText(mList.get(index).collection_count + "");
                    Utils.ShowToast(IjkVideoActicity.this, "收藏成功");
                    addcollect(mList.get(index));
                    break;
                case 300:
                    Utils.ShowToast(IjkVideoActicity.this, "收藏失败");
                    break;
                case 400:
                    Utils.ShowToast(IjkVideoActicity.this, "该视频已经被收藏");
                    break;
                // Uncollect succeeded: the reverse of 100, with the count lowered by one and
                // is_collection set to 1; the controller button gets its own icon vedio333.
                case 500:
                    igb_collect.setImageResource(R.drawable.vedio33);
                    mediaController.btn_collection.setImageResource(R.drawable.vedio333);
                    mList.get(index).is_collection = 1;
                    mList.get(index).collection_count = mList.get(index).collection_count - 1;
                    tv_collectnum.setText(mList.get(index).collection_count + "");
                    Utils.ShowToast(IjkVideoActicity.this, "取消收藏视频成功");
                    canclecollect(mList.get(index));
                    break;
                case 600:
                    Utils.ShowToast(IjkVideoActicity.this, "取消收藏视频失败");
                    break;
                case 700:
                    Utils.ShowToast(IjkVideoActicity.this, "该视频已经被取消收藏");
                    break;
                case 1000:
                    lv_vedio.setVisibility(View.VISIBLE);
                    parse3 = (ParseViplist) msg.obj;
                    // The playing entry object is held before the list changes. A first page
                    // clears the list, each page is appended, and indexOfEntry finds the entry
                    // again by materialId, adding it if the page lacks it.
                    if (parse3 != null) {
                        ZDStruct.ParentCCStruct current = mList.get(index);
                        if (parse3.firstPage) {
                            mList.clear();
                        }
                        mList.addAll(parse3.list);
                        index = indexOfEntry(current);
                        polyVedioAdapter.notifyData(firsttitle);
                    }
                    lv_vedio.stopLoadMore();
                    // After the last page, pull-to-load is turned off so onLoadMore stops asking.
                    if (parse3.lastPage) {
                        lv_vedio.setPullLoadEnable(false, true);
                    }
                    // The tab title is rebuilt so its count matches the merged list.
                    titles.clear();
                    titles.add("列表(" + IjkVideoActicity.mList.size() + ")");
                    indicator.setTabItemTitles(titles);
                    indicator.setCurrentItem(0);
                    // The counters are refreshed from the entry at the recomputed index.
                    tv_playnums.setText("播放量: " + IjkVideoActicity.mList.get(index).play_count);
                    tv_collectnum.setText(IjkVideoActicity.mList.get(index).collection_count + "");
                    break;
            }
        }
    };

    /**
     * Releases the video view, the receiver and the timer; the cancel keeps the timer from
     * reporting a play count after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoview.destroy();
        unregisterReceiver(play_Receiver);
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * One-shot timer whose only job is the play-count report; ticks are ignored.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reports for whatever entry index points at when it fires; onPrepared restarts the timer
         * for each new video.
         */
        @Override
        public void onFinish() {
            RequestService.updatemediaplaycount(IjkVideoActicity.this, mList.get(index).materialId);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Handles "com.pause" and "com.play" directly. The "nonetwork" and "nowifi" cases do nothing
     * when the current entry's download record has state 2.
     */
    class Play_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            // The extra "action" is compared as a string; its value picks the branch.
            String action = mIntent.getStringExtra("action");
            if (action.equals("com.pause")) {
                videoview.pause();
            } else if (action.equals("com.play")) {
                videoview.start();
            } else if (action.equals("nonetwork")) {
                ZDStruct.DownloadStruct zdstruct = DB.GetDownloadStruct(IjkVideoActicity.this, mList.get(index).materialId);
                if (zdstruct == null || zdstruct.downloadstate != 2) {
                    // Code 200 pauses and shows the network-lost dialog; codes 202, 203 and 204
                    // pause and show the liuliangdialog prompt; any other code leaves playback
                    // alone.
                    int currentNetWorkState = Utils.GetNetworkType(context);
                    if (currentNetWorkState == 200) {
                        videoview.pause();
                        nonetwork();
                        polyVedioAdapter.notifyDataSetChanged();
                    } else if (currentNetWorkState == 202 || currentNetWorkState == 203 || currentNetWorkState == 204) {
                        videoview.pause();
                        liuliangdialog();
                        polyVedioAdapter.notifyDataSetChanged();
                    }
                }
            } else if (action.equals("nowifi")) {
                ZDStruct.DownloadStruct zdstruct = DB.GetDownloadStruct(IjkVideoActicity.this, mList.get(index).materialId);
                if (zdstruct == null || zdstruct.downloadstate != 2) {
                    // Rereads show_vedio from preferences instead of the onCreate copy, so a
                    // change stored elsewhere takes effect here; only 0 pauses and prompts.
                    int show_again = mPrefs.getInt("show_vedio", 0);
                    if (show_again == 0) {
                        videoview.pause();
                        liuliangdialog();
                        polyVedioAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * The dialog is built once and reshown on later calls. Neither button resumes playback; the
     * btnQX button also stores "showdown" as 1.
     */
    private void nonetwork() {
        if (Code_dialog_wifi != null) {
            if (!Code_dialog_wifi.isShowing()) {
                Code_dialog_wifi.show();
            }
        } else {
            Code_dialog_wifi = new Dialog(this, R.style.custom_dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_sure, null);
            Code_dialog_wifi.setContentView(view);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText("您的网络已经断开,如果要继续播放请打开网络!");
            Button btnQD = (Button) view.findViewById(R.id.btnQD);
            btnQD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Code_dialog_wifi.dismiss();
                }
            });
            Button btnQX = (Button) view.findViewById(R.id.btnQX);
            btnQX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes the preference synchronously before the dialog closes.
                    mPrefs.edit().putInt("showdown", 1).commit();
                    Code_dialog_wifi.dismiss();
                }
            });
            Code_dialog_wifi.show();
        }
    }


    /**
     * Built once and reshown later. btnQX resumes playback and btnQD only closes, leaving the
     * video paused.
     */
    private void liuliangdialog() {
        if (Code_dialog != null) {
            if (!Code_dialog.isShowing()) {
                Code_dialog.show();
            }
        } else {
            Code_dialog = new Dialog(this, R.style.custom_dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_vedioliuliang, null);
            Code_dialog.setContentView(view);
            Button btnQD = (Button) view.findViewById(R.id.btnQD);
            btnQD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Code_dialog.dismiss();
                }
            });
            Button btnQX = (Button) view.findViewById(R.id.btnQX);
            btnQX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoview.start();
                    Code_dialog.dismiss();
                }
            });
            // The network-lost dialog is dismissed only when this prompt is first built, not on
            // later reshows.
            if (Code_dialog_wifi != null && Code_dialog_wifi.isShowing()) {
                Code_dialog_wifi.dismiss();
            }
            Code_dialog.show();
        }
    }

    /**
     * Stamps the entry with the current play date, replaces any stored history row for its
     * materialId, and broadcasts "updatehistory" so other screens reload.
     */
    private void updatehistoryplay() {
        mList.get(index).playdate = Utils.getcTimedate(System.currentTimeMillis());
        if (DB.ParentColumnsExist(IjkVideoActicity.this, mList.get(index).materialId)) {
            ZDStruct.ParentCCStruct zdStruct = DB.GetParent(IjkVideoActicity.this, mList.get(index).materialId);
            DB.clearParentColumnsListInfoData(IjkVideoActicity.this, mList.get(index).materialId);
            String account = Utils.getUserAccount(IjkVideoActicity.this);
            // Accounts are kept as a "#"-joined list, and wrapping both sides in "#" matches whole
            // names only: stored "u1#u2" with account "u2" stays as is, while account "u3" gives
            // "u1#u2#u3". An empty stored value is replaced by the current account.
            mList.get(index).userAccount = Utils.isempty(zdStruct.userAccount) ? account : ("#" + zdStruct.userAccount + "#").contains("#" + account + "#") ? zdStruct.userAccount : zdStruct.userAccount + "#" + account;
        } else
            mList.get(index).userAccount = Utils.getUserAccount(IjkVideoActicity.this);
        // The row was deleted just above, so this insert writes the merged entry fresh.
        DB.AddParentListInfoData(mList.get(index));
        Intent intent = new Intent();
        intent.setAction("com.example.corn");
        intent.putExtra("action", "updatehistory");
        sendBroadcast(intent);
    }

    /**
     * Plays the tapped row after the account and network checks; the analytics event after the
     * branches is skipped by every early return.
     */
    public void itemclic(int position) {
        // The tapped position is one past the mList position; a result past the end wraps to 0.
        cc = position - 1;
        if (cc >= mList.size())
            cc = 0;
        ZDStruct.DownloadStruct zdstruct = DB.GetDownloadStruct(IjkVideoActicity.this, mList.get(cc).materialId);
        // A download record whose userAccount does not contain the current account is handed to
        // Utils.tongbu, and nothing plays.
        if (zdstruct != null && !zdstruct.userAccount.contains(Utils.getUserAccount(IjkVideoActicity.this))) {
            Utils.tongbu(IjkVideoActicity.this, DB, zdstruct);
            return;
        }
        int currentNetWorkState = Utils.GetNetworkType(this);
        // Code 200 gets the no-network toast unless the entry is fully downloaded. A finished
        // download falls through to the other branches.
        if (currentNetWorkState == 200 && (zdstruct == null || zdstruct.downloadstate != 2)) {
            Utils.ShowToast(this, "没有可用网络！");
            return;
        } else {
            if (currentNetWorkState == 202 || currentNetWorkState == 203 || currentNetWorkState == 204) {
                // For codes 202, 203 and 204, a finished download or a non-zero show_vedio plays
                // at once; otherwise showdialog asks first and plays cc only on confirm.
                if (((zdstruct != null && (zdstruct.downloadstate == 2)) || show_vedio != 0)) {
                    index = cc;
                    stopPosition = 0;
                    if (!mList.get(index).code.isEmpty()) {
                        videoview.setVid(mList.get(index).code);
                        polyVedioAdapter.notifyData(mList.get(index).title);
                    } else {
                        Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
                    }
                } else {
                    showdialog();
                    return;
                }
            } else {
                // Any other network code plays the row directly.
                index = cc;
                stopPosition = 0;
                if (!mList.get(index).code.isEmpty()) {
                    videoview.setVid(mList.get(index).code);
                    polyVedioAdapter.notifyData(mList.get(index).title);
                } else {
                    Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
                }
            }
        }


        //友盟统计
        HashMap<String, String> map = new HashMap<String, String>();
        // The event is logged with the entry at index, even when an empty code stopped it from
        // playing.
        map.put("materialid", "" + (mList.get(index).materialId));
        map.put("name", mList.get(index).title);
        MobclickAgent.onEvent(this, "playVideoFromPlayingList", map);
    }

    /**
     * Builds a new confirmation dialog on each call; the local Code_dialog shadows the field.
     * Confirm plays the stored cc and also refreshes the controller at once.
     */
    private void showdialog() {
        final Dialog Code_dialog = new Dialog(IjkVideoActicity.this, R.style.custom_dialog);
        View view = LayoutInflater.from(IjkVideoActicity.this).inflate(R.layout.dialog_down, null);
        Button sure = (Button) view.findViewById(R.id.btn_sure);
        Button cancle = (Button) view.findViewById(R.id.btn_cancle);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
        Code_dialog.setContentView(view);
        Code_dialog.show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = cc;
                stopPosition = 0;
                if (!mList.get(index).code.isEmpty()) {
                    videoview.setVid(mList.get(index).code);
                    mediaController.update(mList.get(index));
                    polyVedioAdapter.notifyData(mList.get(index).title);
                } else {
                    Utils.ShowToast(IjkVideoActicity.this, "播放资源异常，你关闭重试");
                }
                Code_dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Code_dialog.dismiss();
            }
        });
    }

    /**
     * Queues the current entry for download. State 2 reports it as already downloaded and state 1
     * as already queued; otherwise code 200 shows the no-network toast, codes 202 to 204 ask first
     * when show_vedio is 0, and all other cases queue directly.
     */
    public void downvedio() {
        // Held as final so the dialog's positive button can queue the same entry even if index
        // changes before the user answers.
        final ZDStruct.ParentCCStruct audio = mList.get(index);
        ZDStruct.DownloadStruct downloadstruct = DB.GetDownloadStruct(
                this, audio.materialId);
        if (downloadstruct != null && downloadstruct.downloadstate == 2) {
            Utils.ShowToast(this, "已经下载完成");
        } else if (downloadstruct != null && downloadstruct.downloadstate == 1) {
            Utils.ShowToast(this, "已经添加到下载队列当中");
        } else {
            int currentNetWorkState = Utils.GetNetworkType(this);
            if (currentNetWorkState == 200) {
                Utils.ShowToast(this, "没有可用网络！");
            } else if (currentNetWorkState == 202 || currentNetWorkState == 203 || currentNetWorkState == 204) {
                if (show_vedio == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("非WiFi状态下，确定要下载吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("是",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    polyVedioAdapter
                                            .notifyDataSetChanged();
                                    Utils.ShowToast(
                                            IjkVideoActicity.this,
                                            "已经添加到下载队列当中");
                                    // A new callback object is made for each queued download.
                                    MaterialvipVideoAdapter.DownloadRequestCallBack callBack = new MaterialvipVideoAdapter.DownloadRequestCallBack();
                                    DownLoaderManagerMy.getInstance().download(
                                            IjkVideoActicity.this, audio, callBack);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("否",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    polyVedioAdapter.notifyDataSetChanged();
                    Utils.ShowToast(IjkVideoActicity.this, "已经添加到下载队列当中");
                    MaterialvipVideoAdapter.DownloadRequestCallBack callBack = new MaterialvipVideoAdapter.DownloadRequestCallBack();
                    DownLoaderManagerMy.getInstance().download(
                            IjkVideoActicity.this, audio, callBack);
                }
            } else {
                polyVedioAdapter.notifyDataSetChanged();
                Utils.ShowToast(IjkVideoActicity.this, "已经添加到下载队列当中");
                MaterialvipVideoAdapter.DownloadRequestCallBack callBack = new MaterialvipVideoAdapter.DownloadRequestCallBack();
                DownLoaderManagerMy.getInstance().download(
                        IjkVideoActicity.this, audio, callBack);
            }
        }
    }

    /**
     * Mirrors a successful collect into the download and history tables, but only for rows that
     * already exist; the count comes from the in-memory entry, which the Handler has already
     * raised.
     */
    private void addcollect(ZDStruct.ParentCCStruct audio) {
        if (DB.DownloadColumnsExist(IjkVideoActicity.this, audio.materialId)) {
            ZDStruct.DownloadStruct downloadstruct = DB.GetDownloadStruct(IjkVideoActicity.this, audio.materialId);
            downloadstruct.is_collection = 2;
            downloadstruct.collection_count = audio.collection_count;
            DB.UpdateDownloadColumnsListInfoData(downloadstruct, IjkVideoActicity.this);
        }
        if (DB.ParentColumnsExist(IjkVideoActicity.this, audio.materialId)) {
            ZDStruct.ParentCCStruct parent = DB.GetParent(IjkVideoActicity.this, audio.materialId);
            parent.is_collection = 2;
            parent.collection_count = audio.collection_count;
            DB.UpdateParentColumnsListInfoData(IjkVideoActicity.this, parent);
        }
    }

    /**
     * Mirror of addcollect for a successful uncollect, writing is_collection 1 and the lowered
     * count.
     */
    private void canclecollect(ZDStruct.ParentCCStruct audio) {
        if (DB.DownloadColumnsExist(IjkVideoActicity.this, audio.materialId)) {
            ZDStruct.DownloadStruct downloadstruct = DB.GetDownloadStruct(IjkVideoActicity.this, audio.materialId);
            downloadstruct.is_collection = 1;
            downloadstruct.collection_count = audio.collection_count;
            DB.UpdateDownloadColumnsListInfoData(downloadstruct, IjkVideoActicity.this);
        }
        if (DB.ParentColumnsExist(IjkVideoActicity.this, audio.materialId)) {
            ZDStruct.ParentCCStruct parent = DB.GetParent(IjkVideoActicity.this, audio.materialId);
            parent.is_collection = 1;
            parent.collection_count = audio.collection_count;
            DB.UpdateParentColumnsListInfoData(IjkVideoActicity.this, parent);
        }
    }

    /**
     * The position is shown as "mm:ss", with hours in front from one hour on. 125,000 ms shows
     * "02:05" and 3,725,000 ms shows "1:02:05".
     */
    private String formatTime(long time) {
        // Integer division drops the milliseconds, so 125,999 ms still formats as "02:05".
        long seconds = time / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Returns the first position whose materialId matches the entry. If none matches, the entry is
     * appended and its new last position returned, so the caller's index always points at the
     * playing video.
     */
    private int indexOfEntry(ZDStruct.ParentCCStruct entry) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).materialId == entry.materialId) {
                return i;
            }
        }
        mList.add(entry);
        return mList.size() - 1;
    }
}

/*
 * Plays the videos in the static mList, starting from the "position" extra, and prefers a finished
 * local download over the streaming path. On mobile data it pauses behind a prompt unless the
 * saved show_vedio flag allows playback. Listeners installed by playVideo or playvedio1 drive
 * playback: preparation starts a one-second timer that feeds the handler's progress updates, and
 * completion picks the next playable item for playvedio. Like, collect and expert-list requests go
 * through RequestService and come back as numbered handler messages, which update mList, the local
 * database and other screens through broadcasts. onDestroy saves the position and title that
 * playvedio1 later uses to resume.
 */
package com.elrelor.zhudou.activity;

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
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_playlist;
import com.elrelor.zhudou.adapter.PolyVedioAdapter;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseExpertData;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ExpertStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.VedioPayment;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.DownRequestCallBack;
import com.elrelor.zhudou.views.ViewPagerIndicatorVedio;
import com.elrelor.zhudou.views.WylVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器
 */
public class VideoViewPlayingActivity extends Activity implements OnClickListener {

    private List<String> titles;
    private ImageButton btn_share, tv_list;
    private CircleImageView iv_author;
    private ImageView btn_collection, igb_collect, igb_laud;
    private RelativeLayout rl_intr, videoviewholder;
    private ImageButton btn_boardChange, igb_share;
    private ProgressBar pb;
    private ImageButton igb_down;
    private RelativeLayout mController = null;
    private WylVideoView mVV;
    private ImageButton mPlaybtn;
    private SeekBar mSeekBar = null;
    private TextView mDuration, tv_collectnum, tv_teachintro, tv_teachname, tv_vediointr;

    /**
     * Whether onResume should restart playback; cleared when the user pauses or when a mobile-data
     * prompt stops the video, and set again when the play button starts it.
     */
    private boolean isplay = true;
    public PopupWindow popupWindow_playlist;
    public PopupWindow popupWindow_lock;
    public PopupWindow popupWindow_sharevedio;

    private TextView mCurrPostion;
    private SharedPreferences mPrefs;
    private ViewPagerIndicatorVedio indicator;
    private ViewPager mViewPager;
    private ZhuDouDB DB;
    private MyBroadcastReceiver broadcastReceiver;
    PolyVedioAdapter polyVedioAdapter;
    /**
     * Filled by the screen that opens this one and shared with it, so it must hold more than index
     * items before onCreate runs. initvedio and handler messages 200 and 800 clear and refill it
     * in place, and both list adapters are built over this same object.
     */
    public static ArrayList<ParentCCStruct> mList;
    /**
     * Zero-based position in mList of the item shown and played; read from the "position" extra,
     * then moved by list clicks, completion, the expert-list lookup and wrap-around checks.
     */
    private int index;
    private ImageButton btn_unlock;
    private ImageButton btn_back;
    private ImageButton btn_lock;
    private TextView tv_title;
    private TextView tv_laudnum;
    Dialog Code_dialog;
    Dialog Code_dialog_wifi;

    MediaPlayer mediaPlayer;
    private ImageView tv_mode;
    /**
     * Read from and written to the "playmode" preference, so the chosen mode survives a restart of
     * the screen.
     */
    private int playmode;// 0 顺序播放1单片播放
    private TextView tv_playnums;
    private Play_Receiver play_Receiver;
    private Context context;
    /**
     * Playback position in milliseconds taken in onPause; onDestroy writes it to preferences with
     * the current title.
     */
    private int pausePosition;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a long press.
     */
    private long mTouchTime;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    /**
     * Preference flag: 0 means playback or download on mobile data asks the user first, and any
     * other value goes ahead directly. In this class only the offline dialog's second button sets
     * it, to 1.
     */
    private int show_vedio;
    private ParseViplist parse3;
    /**
     * Posts message 1 every second; replaced on each preparation and cancelled in onDestroy so
     * only one ticker feeds the handler.
     */
    private Timer progressTimer;
    /**
     * Limits the play-count request to one per prepared video, because progress can stay at 30
     * percent for several ticks.
     */
    private boolean playCountSent;
    /**
     * Limits playVideo's error listener to a single reload between preparations.
     */
    private boolean errorRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: preferences are read before initUI, initUI binds views and starts
        // the first video, and initAll then builds the adapters and popups that later handlers
        // use.
        Log.e("test", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controllerplaying);
        context = this;
        DB = new ZhuDouDB(context);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            index = extras.getInt("position");
        }
        // playmode must be loaded before initUI, which picks the mode icon from it; the current
        // field value serves as the default.
        mPrefs = context.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
        show_vedio = mPrefs.getInt("show_vedio", 0);
        playmode = mPrefs.getInt("playmode", playmode);

        // initUI starts playback through playvedio1, which needs no adapter; initAll afterwards
        // creates polyVedioAdapter, which playvedio, the handler and the receivers all call.
        initUI();
        initAll();
        // Both receivers are registered with the same IntentFilter object, the second one after
        // "com.example.corn" has been added to it.
        play_Receiver = new Play_Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vedio.broad");
        this.registerReceiver(play_Receiver, intentFilter);
        broadcastReceiver = new MyBroadcastReceiver();
        intentFilter.addAction("com.example.corn");// 动作
        context.registerReceiver(broadcastReceiver, intentFilter);
        mVV.setOnInfoListener(onInfoToPlayStateListener);
        // Catalogs 1 and 3 get the guide images meant for the landscape layout (iv3 and iv4) and
        // other catalogs the other pair; the in-page share button is hidden in both branches.
        if (mList.get(index).catalog == 1 || mList.get(index).catalog == 3) {
            igb_share.setVisibility(View.GONE);
            checkintro(true);
        } else {
            igb_share.setVisibility(View.GONE);
            checkintro(false);
        }

        // Broadcasts the music-service action with the service's current position and control code
        // 293 once the player screen is set up.
        Intent intent = new Intent();
        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
        intent.putExtra("position", MusicService.current);
        intent.putExtra("control", 293);
        sendBroadcast(intent);
    }

    // 缓冲时显示进度条，缓冲结束或开始渲染时隐藏
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returns true only for the three info codes handled; any other code returns false so
            // the player's default handling still applies.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    pb.setVisibility(View.VISIBLE);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    pb.setVisibility(View.GONE);
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    pb.setVisibility(View.GONE);
                    return true;
            }
            return false;
        }
    };

    /**
     * Binds the player views and controls, sizes the video area for portrait and starts the first
     * video with playvedio1, which also installs the resume-from-saved-position listener.
     */
    private void initUI() {
        btn_share = (ImageButton) this.findViewById(R.id.btn_share);
        tv_list = (ImageButton) this.findViewById(R.id.tv_list);
        btn_collection = (ImageView) this.findViewById(R.id.btn_collection);
        mPlaybtn = (ImageButton) this.findViewById(R.id.mediacontroller_play_pause);
        mController = (RelativeLayout) this.findViewById(R.id.control);
        videoviewholder = (RelativeLayout) this.findViewById(R.id.videoviewholder);

        mSeekBar = (SeekBar) this.findViewById(R.id.mediacontroller_seekbar);
        mDuration = (TextView) this.findViewById(R.id.mediacontroller_time_total);
        mCurrPostion = (TextView) this.findViewById(R.id.mediacontroller_time_current);
        tv_mode = (ImageView) this.findViewById(R.id.tv_mode);
        tv_collectnum = (TextView) this.findViewById(R.id.tv_collectnum);
        tv_laudnum = (TextView) this.findViewById(R.id.tv_laudnum);

        tv_playnums = (TextView) this.findViewById(R.id.tv_playnums);
        // The icon reflects the mode loaded in onCreate: mode 0 shows vedio5 and any other value
        // shows vedio4, matching the toggle in onClick.
        if (playmode == 0) {
            tv_mode.setImageResource(R.drawable.vedio5);
        } else {
            tv_mode.setImageResource(R.drawable.vedio4);
        }
        pb = (ProgressBar) this.findViewById(R.id.pb);

        mVV = (WylVideoView) this.findViewById(R.id.video_view);

        btn_share.setOnClickListener(this);
        tv_list.setOnClickListener(this);
        tv_mode.setOnClickListener(this);
        btn_collection.setOnClickListener(this);

        btn_boardChange = (ImageButton) this.findViewById(R.id.landscape);
        igb_collect = (ImageView) this.findViewById(R.id.igb_collect);
        igb_laud = (ImageView) this.findViewById(R.id.igb_laud);
        igb_down = (ImageButton) this.findViewById(R.id.igb_down);
        igb_share = (ImageButton) this.findViewById(R.id.igb_share);

        igb_down.setOnClickListener(this);
        igb_share.setOnClickListener(this);
        igb_collect.setOnClickListener(this);
        igb_laud.setOnClickListener(this);
        btn_boardChange.setOnClickListener(mBoardListener);

        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_lock = (ImageButton) this.findViewById(R.id.btn_lock);
        btn_lock.setOnClickListener(this);

        tv_title = (TextView) this.findViewById(R.id.tv_title);
        // index must already be valid in mList here, because the title is read before initvedio
        // can trim the list to one item.
        tv_title.setText(mList.get(index).title);

        btn_boardChange.setBackgroundResource(R.drawable.ad_btn_full_normal);
        // Width -1 is MATCH_PARENT and the height keeps a 480:856 ratio to the screen width: a
        // 1080-pixel-wide screen gives 1080*480/856 = 605 pixels after integer division.
        // onConfigurationChanged repeats this calculation on return to portrait.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1,Utils.getScreenWidth(this) * 480 / 856);
        videoviewholder.setLayoutParams(rllp);

        registerclicklisterner();
        playvedio1();

    }

    /**
     * Wires the play/pause button and the seek bar; the button keeps isplay in step with what the
     * user chose so onResume can restore it.
     */
    private void registerclicklisterner() {
        this.mPlaybtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mVV.isPlaying()) {
                    mPlaybtn.setImageResource(R.drawable.media_play);
                    mVV.pause();
                    isplay = false;
                } else {
                    // Network code 200 is the case shown elsewhere as no network; then playback
                    // resumes only if the current item's MP4 exists in the download folder,
                    // otherwise a toast appears and the button keeps its play icon.
                    if (Utils.GetNetworkType(VideoViewPlayingActivity.this) == 200) {
                        String play_disklocation = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO
                                + mList.get(index).materialId + ".mp4";
                        if (Utils.getFilesExist(play_disklocation)) {
                            mPlaybtn.setImageResource(R.drawable.media_pause);
                            mVV.start();
                            isplay = true;
                        } else {
                            Utils.ShowToast(VideoViewPlayingActivity.this, "没有可用网络");
                        }
                    } else {
                        // With any other network code the already loaded source is simply resumed,
                        // with no mobile-data check at this point.
                        mPlaybtn.setImageResource(R.drawable.media_pause);
                        mVV.start();
                        isplay = true;
                    }
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress is treated as a percentage of the duration: in a 200000 ms video,
                // dragging to 25 seeks to 25*200000/100 = 50000 ms. Only user drags seek; the
                // handler's own setProgress calls arrive with fromUser false.
                int pos = (progress * mVV.getDuration() / 100);
                mVV.seekTo(pos);
            }
        }
    };

    /**
     * Starts the current item through playvedio and installs the prepare, completion and error
     * listeners used when a free item is picked from a list. Unlike playvedio1 it does not jump to
     * a saved position, and it reloads once on error.
     */
    private void playVideo() {
        // Reset before loading, so every new selection gets its own single retry.
        errorRetried = false;
        playvedio();
        mVV.requestFocus();
        mVV.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Catalogs 1 and 3 hide only the in-page share button, and hide the landscape one
                // too when not in portrait; every other catalog hides both.
                if (mList.get(index).catalog == 1 || mList.get(index).catalog == 3) {
                    igb_share.setVisibility(View.GONE);
                    if (!isScreenPortrait())
                        btn_share.setVisibility(View.GONE);
                } else {
                    btn_share.setVisibility(View.GONE);
                    igb_share.setVisibility(View.GONE);
                }
                // Kept so the prepared MediaPlayer is reachable after preparation; the decoded
                // size is then handed to mVV before playback starts.
                mediaPlayer = mp;
                mVV.setVideoWidth(mp.getVideoWidth());
                mVV.setVideoHeight(mp.getVideoHeight());
                mVV.start();
                mPlaybtn.setImageResource(R.drawable.media_pause);
                // 视频总时长
                mDuration.setText(formatTime(mVV.getDuration()) + "");
                errorRetried = false;
                playCountSent = false;
                // Cancelling the previous timer keeps a single one-second ticker; each preparation
                // would otherwise add another stream of message 1.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
                // Every successful preparation writes a history entry, so a replay in single-video
                // mode is recorded again with a new date.
                updatehistoryplay();
            }
        });

        mVV.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Mode 0 moves to the next item; mode 1 leaves index alone so the same video plays
                // again, still subject to the paid check below.
                if (playmode == 0) {
                    index++;
                }
                if (index >= mList.size()) {
                    index = 0;
                }
                // Skips items with a positive sale_price that are not bought (buyed other than 2),
                // wrapping at the end; an empty price, a price of zero or less, or a bought item
                // ends the loop. With three items at index 2 in mode 0, index becomes 3 and wraps
                // to 0; if item 0 costs "9.9" with buyed 1, it moves on to 1.
                while (!Utils.isempty(mList.get(index).sale_price)) {
                    if (Double.valueOf(mList.get(index).sale_price) > 0) {
                        if (mList.get(index).buyed == 2) {
                            break;
                        } else {
                            index++;
                            if (index >= mList.size()) {
                                index = 0;
                            }
                        }
                    }else{
                        break;
                    }
                }

                // playvedio only swaps the source and labels, so these same listeners stay in
                // place for the next item.
                playvedio();
                // Analytics event carrying the id and title of the item that is about to play.
                Map<String, String> map = new HashMap<String, String>();
                map.put("materialid", mList.get(index).materialId + "");
                map.put("name", mList.get(index).title);
                MobclickAgent.onEvent(context, "playVideoFromPlayingList", map);

            }
        });

        mVV.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("test", "视频播放器出错了11111");
                // Reloads the current item once; a second error before the next preparation is
                // only consumed. Returning true marks the error as handled.
                if (!errorRetried) {
                    errorRetried = true;
                    playvedio();
                }
                return true;
            }
        });

    }

    /**
     * Converts milliseconds to a minutes:seconds string with no hour field: 125000 gives "02:05"
     * and 3725000 gives "62:05".
     */
    private String formatTime(long time) {
        long seconds = time / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        Utils.LogLock("onPause()");
        // Read before pausing, so the saved value is where the user left off; onDestroy writes it
        // to preferences.
        pausePosition = mVV.getCurrentPosition();
        mVV.pause();
        mPlaybtn.setImageResource(R.drawable.media_play);
        super.onPause();

    }

    @Override
    protected void onResume() {
        Log.e("test", "onResume()");
        super.onResume();
        // Restores the state the user chose rather than the player's state, keeping the button
        // icon in step with it.
        if (isplay) {
            mVV.start();
            mPlaybtn.setImageResource(R.drawable.media_pause);
        } else {
            mVV.pause();
            mPlaybtn.setImageResource(R.drawable.media_play);
        }

    }

    /**
     * 触屏事件处理
     *
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the playlist and share popups; both exist by now because onCreate
        // builds them in initAll.
        popupWindow_playlist.dismiss();
        popupWindow_sharevedio.dismiss();
        // 判断事件的类型
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指按下
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // 短按时切换控制栏的显示
            if (System.currentTimeMillis() - mTouchTime < 400L) {
                // Only taps shorter than 400 ms toggle the bar: a press at 0 ms released at 250 ms
                // toggles it, while a release at 600 ms does not.
                updateControlBar(!barShow);
            }
        }
        return true;

    }

    /**
     * INVISIBLE keeps the bar's layout space, so the video area does not move; the field stores
     * the state that the next tap inverts.
     */
    public void updateControlBar(boolean barShow) {
        if (barShow) {
            mController.setVisibility(View.VISIBLE);
        } else {
            mController.setVisibility(View.INVISIBLE);
        }
        this.barShow = barShow;
    }

    /**
     * Starts true because the control bar is visible when the layout loads.
     */
    private boolean barShow = true;

    private OnClickListener mBoardListener = new OnClickListener() {
        // Only requests the new orientation; resizing and button visibility are handled in
        // onConfigurationChanged.
        public void onClick(View v) {
            if (isScreenPortrait())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    };

    /**
     * Runs on the main thread and receives both the timer tick (1) and the result codes posted by
     * RequestService calls that are given this handler. Almost every branch reads
     * mList.get(index), so index must still be valid when a message arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Before playback reports a position, the time label and bar reset to zero
                    // instead of dividing into a duration that may not be known yet.
                    if (mVV.getCurrentPosition() > 0) {
                        mCurrPostion.setText(formatTime(mVV.getCurrentPosition()));
                        // Integer percentage of the duration: 180000 ms into a 600000 ms video
                        // gives 30, which also triggers the play-count request once for this
                        // preparation.
                        int p = mVV.getCurrentPosition() * 100 / mVV.getDuration();
                        mSeekBar.setProgress(p);
                        // The secondary track shows how much of the stream has buffered, as the
                        // player's own percentage.
                        mSeekBar.setSecondaryProgress(mVV.getBufferPercentage());
                        if (p == 30 && !playCountSent) {
                            playCountSent = true;
                            RequestService.updatemediaplaycount(VideoViewPlayingActivity.this,
                                    mList.get(index).materialId);
                        }

                    } else {
                        mCurrPostion.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 100:
                    // Collect succeeded: the in-memory flag (2 means collected) and count change
                    // first, because addcollect copies this item's collection_count into the local
                    // tables.
                    igb_collect.setImageResource(R.drawable.vedio3);
                    btn_collection.setImageResource(R.drawable.vedio3);
                    mList.get(index).collection_count++;
                    mList.get(index).is_collection = 2;
                    tv_collectnum.setText(mList.get(index).collection_count+"");
                    Utils.ShowToast(VideoViewPlayingActivity.this, "收藏成功");
                    addcollect(mList.get(index));
                    updatecolectionkankan();
                    // The extra "updatelaud" broadcast follows updatecolectionkankan's
                    // "updateindexview", so listeners get both refresh requests.
                    Intent intent6 = new Intent();
                    intent6.setAction("com.example.corn");// 动作
                    intent6.putExtra("action", "updatelaud");
                    VideoViewPlayingActivity.this.sendBroadcast(intent6);

                    break;
                case 300:
                    // Failure leaves the item uncollected (1); code 400 marks it collected without
                    // touching the count, since the server already had it.
                    mList.get(index).is_collection = 1;
                    Utils.ShowToast(VideoViewPlayingActivity.this, "收藏失败");
                    break;
                case 400:
                    mList.get(index).is_collection = 2;
                    Utils.ShowToast(VideoViewPlayingActivity.this, "该视频已经被收藏");
                    break;
                case 500:
                    // Cancel succeeded: the mirror of code 100, lowering the count before
                    // canclecollect copies it into storage.
                    btn_collection.setImageResource(R.drawable.vedio333);
                    igb_collect.setImageResource(R.drawable.vedio33);
                    mList.get(index).is_collection = 1;
                    mList.get(index).collection_count--;
                    tv_collectnum.setText(mList.get(index).collection_count+ "");
                    Utils.ShowToast(VideoViewPlayingActivity.this, "取消收藏视频成功");
                    canclecollect(mList.get(index));
                    updatecolectionkankan();
                    Intent intent7 = new Intent();
                    intent7.setAction("com.example.corn");// 动作
                    intent7.putExtra("action", "updatelaud");
                    VideoViewPlayingActivity.this.sendBroadcast(intent7);
                    break;
                case 600:
                    // Cancel failure leaves the item collected; code 700 marks it uncollected
                    // because the server already had it that way.
                    mList.get(index).is_collection = 2;
                    Utils.ShowToast(VideoViewPlayingActivity.this, "取消收藏视频失败");
                    break;
                case 700:
                    mList.get(index).is_collection = 1;
                    Utils.ShowToast(VideoViewPlayingActivity.this, "该视频已经被取消收藏");
                    break;
                case 1200:
                    // Already liked: shows the liked icon and sets isLike without changing the
                    // count.
                    igb_laud.setImageResource(R.drawable.video_icon_tnumbup);
                    mList.get(index).isLike = 1;
                    Utils.ShowToast(VideoViewPlayingActivity.this, "您已经赞过了！");
                    break;
                case 1100:
                    // Wraps index to 0 if the list has shrunk below it before the reply arrived.
                    if (index >= mList.size()) {
                        index = 0;
                    }
                    // Like succeeded: the count rises here, and addlaud raises the stored counts
                    // on its own instead of copying this value.
                    mList.get(index).like_count++;
                    tv_laudnum.setText(mList.get(index).like_count + "");
                    igb_laud.setImageResource(R.drawable.video_icon_tnumbup);
                    Utils.ShowToast(VideoViewPlayingActivity.this, "点赞成功");
                    addlaud();
                    Intent intent3 = new Intent();
                    intent3.setAction("com.example.corn");// 动作
                    intent3.putExtra("action", "updatelaud");
                    VideoViewPlayingActivity.this.sendBroadcast(intent3);
                    break;
                case 1300:
                    Utils.ShowToast(VideoViewPlayingActivity.this, "点赞失败");
                    break;
                case 200:
                    // A page of list data: the first page replaces the list and later pages
                    // append; notifyData then highlights the current title again.
                    parse3 = (ParseViplist) msg.obj;
                    if (parse3 != null) {
                        if (parse3.firstPage) {
                            mList.clear();
                        }
                        mList.addAll(parse3.list);
                        polyVedioAdapter.notifyData(mList.get(index).title);
                    }
                    break;
                case 800:
                    // Expert data fills the intro page and replaces the list with the teacher's
                    // videos. titles.remove(1) drops the old list-tab title, which relies on the
                    // intro title being at 0, as it is when initvedio took its expert branch.
                    ParseExpertData parse4 = (ParseExpertData) msg.obj;
                    ExpertStruct expertStruct = parse4.expertStruct;
                    tv_teachname.setText(Utils.isempty(expertStruct.teacher_name) ? "" : expertStruct.teacher_name);
                    tv_teachintro.setText(Utils.isempty(expertStruct.intro) ? "" : expertStruct.intro);
                    tv_vediointr.setText(Utils.isempty(mList.get(index).intro) ? "暂无介绍" : mList.get(index).intro);
                    ImageLoader.getInstance().displayImage(expertStruct.pic, iv_author,
                            ZhudouApplication.optionsSmallImagePhoto, null);
                    mList.clear();
                    mList.addAll(parse4.expertStruct.list);
                    polyVedioAdapter.notifyDataSetChanged();
                    titles.remove(1);
                    titles.add("列表(" + mList.size() + ")");
                    indicator.setTabItemTitles(titles);
                    indicator.setCurrentItem(0);

                    // After initvedio the list held just the current video at index 0, so the
                    // title match finds it in the new list and refreshes the like and collect
                    // icons; without a match index stays 0.
                    if (index == 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).title.equals(tv_title.getText().toString())) {
                                index = i;
                                ParentCCStruct parentCCStruct1 = mList.get(index);
                                tv_laudnum.setText(parentCCStruct1.like_count + "");
                                if (parentCCStruct1.isLike == 1) {
                                    igb_laud.setImageResource(R.drawable.video_icon_tnumbup);
                                }
                                if (parentCCStruct1.is_collection == 2) {
                                    btn_collection.setImageResource(R.drawable.vedio3);
                                    igb_collect.setImageResource(R.drawable.vedio3);
                                } else {
                                    btn_collection.setImageResource(R.drawable.vedio333);
                                    igb_collect.setImageResource(R.drawable.vedio33);
                                }
                                break;

                            }
                        }
                    }
                    break;

            }

        }
    };


    @Override
    protected void onStop() {
        Log.e("test", "onStop()");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.e("test", "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Utils.LogLock("onDestroy()");
        // Both receivers were registered in onCreate, so each is unregistered exactly once here.
        unregisterReceiver(play_Receiver);
        unregisterReceiver(broadcastReceiver);
        Utils.LogLock(mList.get(index).title + pausePosition);
        // The position and title are saved together; playvedio1 seeks only when the title of the
        // video it prepares equals lastvedio.
        SharedPreferences prefs = getSharedPreferences("pref_key_first_run_flag", MODE_PRIVATE);
        prefs.edit().putInt("pausePosition", pausePosition).commit();
        prefs.edit().putString("lastvedio", mList.get(index).title).commit();
        // The timer and any pending tick messages are cleared so no progress update reaches the
        // views after destruction.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        handler.removeMessages(1);
        super.onDestroy();
    }


    private boolean isScreenPortrait() {
        // Reads the current configuration each time, so it reflects a rotation that is still in
        // progress.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait restores the 480:856 video height and hides the buttons and popups that only
        // belong to landscape; landscape lets the video fill the screen.
        Log.e("onPrepared", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            btn_boardChange.setBackgroundResource(R.drawable.ad_btn_full_normal);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1,Utils.getScreenWidth(this) * 480 / 856);
            videoviewholder.setLayoutParams(rllp);
            btn_share.setVisibility(View.GONE);
            btn_lock.setVisibility(View.GONE);
            tv_list.setVisibility(View.GONE);
            btn_collection.setVisibility(View.GONE);
            popupWindow_playlist.dismiss();
            popupWindow_lock.dismiss();
            popupWindow_sharevedio.dismiss();
            // Catalogs other than 1 and 3 keep the in-page share button hidden on return to
            // portrait.
            if (mList.get(index).catalog != 1 && mList.get(index).catalog != 3)
                igb_share.setVisibility(View.GONE);

        } else {// 横屏
            btn_boardChange.setBackgroundResource(R.drawable.ad_btn_half_normal);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, -1);
            videoviewholder.setLayoutParams(rllp);

            // Lock, playlist and collect buttons appear only in landscape; the landscape share
            // button stays hidden for catalogs 1 and 3.
            btn_lock.setVisibility(View.VISIBLE);
            tv_list.setVisibility(View.VISIBLE);
            btn_collection.setVisibility(View.VISIBLE);
            if (mList.get(index).catalog == 1 || mList.get(index).catalog == 3) {
                btn_share.setVisibility(View.GONE);
                igb_share.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener for the buttons bound in initUI, the guide images, the lock popup and the
        // five share icons, dispatched by view id.
        switch (v.getId()) {
            case R.id.btn_back:// 返回，横屏时先切换为竖屏
                // onBackPressed turns landscape into portrait first and only leaves the screen
                // when already portrait.
                onBackPressed();
                break;
            case R.id.tv_mode:// 播放器更改播放模式顺序播放或者单片播放
                if (playmode == 0) {
                    playmode = 1;
                    Utils.ShowToast(this, "已切换为单片循环");
                    tv_mode.setImageResource(R.drawable.vedio4);
                } else {
                    playmode = 0;
                    Utils.ShowToast(this, "已切换为顺序播放");
                    tv_mode.setImageResource(R.drawable.vedio5);
                }
                // Saved at once, so the next onCreate starts in the same mode.
                mPrefs.edit().putInt("playmode", playmode).commit();
                break;
            case R.id.tv_list://播放列表显示
                if (popupWindow_playlist.isShowing()) {
                    popupWindow_playlist.dismiss();
                } else {
                    popupWindow_playlist.showAtLocation(tv_list, Gravity.RIGHT, 0, 0);
                }
                break;
            // The five share-popup icons each send the current item to one platform through
            // toshare.
            case R.id.iv_frient:
                toshare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_weixin:
                toshare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_weibo:
                toshare(SHARE_MEDIA.SINA);
                break;
            case R.id.iv_qqzong:
                toshare(SHARE_MEDIA.QZONE);
                break;
            case R.id.iv_qq:
                toshare(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_lock://锁定屏幕，隐藏控制栏并显示解锁按钮
                // The lock popup is created MATCH_PARENT in both directions and covers the screen;
                // the controller stays hidden until a later tap toggles it back.
                mController.setVisibility(View.GONE);
                popupWindow_playlist.dismiss();
                popupWindow_sharevedio.dismiss();
                popupWindow_lock.showAtLocation(tv_list, Gravity.RIGHT, 0, 0);
                break;
            case R.id.btn_unlock://播放器解锁
                popupWindow_lock.dismiss();
                btn_lock.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_share:
                popupWindow_sharevedio.showAtLocation(tv_list, Gravity.RIGHT, 0, 0);
                break;
            case R.id.igb_laud:
                // Without a login token the login screen opens; otherwise a like request is sent
                // unless the item is already liked (isLike 1), and the reply arrives as handler
                // code 1100, 1200 or 1300.
                if (Utils.isempty(LoginStatus.getLoginStatus(this).getToken())) {
                    Utils.intent2Class(this, Login_Activity.class);
                } else {
                    if (mList.get(index).isLike != 1) {
                        RequestService.lauderge(this, handler, "" + mList.get(index).materialId);
                    }
                }
                break;
            case R.id.btn_collection:
            case R.id.igb_collect:
                if (Utils.isempty(LoginStatus.getLoginStatus(this).getToken())) {
                    Utils.intent2Class(this, Login_Activity.class);
                } else {
                    // Collected items (is_collection 2) send a cancel request and all others a
                    // collect request; the handler's collect codes apply the results.
                    if (mList.get(index).is_collection == 2) {
                        RequestService.vediocollectcancle(this, handler, mList.get(index).materialId);
                    } else {
                        RequestService.vediocollect(this, handler, mList.get(index).materialId);
                    }
                }
                break;
            case R.id.iv1:
            case R.id.iv2:
            case R.id.iv3:
            case R.id.rl_intr:
                // Tapping any guide image or the overlay hides the whole first-run guide,
                // including iv4, which has no listener of its own.
                rl_intr.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                break;
            case R.id.igb_down:
                ParentCCStruct ParentCCStruct = mList.get(index);
                // A stored record with downloadstate 2 is finished and 1 is queued; break leaves
                // the switch so no second download starts.
                DownloadStruct struct = DB.GetDownloadStruct(VideoViewPlayingActivity.this, ParentCCStruct.materialId);
                if (struct != null) {
                    if (struct.downloadstate == 2) {
                        Utils.ShowToast(VideoViewPlayingActivity.this, "已经下载完成");
                        break;
                    } else if (struct.downloadstate == 1) {
                        Utils.ShowToast(VideoViewPlayingActivity.this, "已经添加到下载队列当中");
                        break;
                    }
                }
                // Code 200 blocks the download with a toast; codes 202, 203 and 204 need the
                // non-WiFi confirmation unless show_vedio is set; any other code downloads
                // directly.
                int networktype = Utils.GetNetworkType(this);
                if (networktype == 200) {
                    Utils.ShowToast(VideoViewPlayingActivity.this, "没有可用网络！");
                } else if (networktype == 202 || networktype == 203 || networktype == 204) {
                    if (show_vedio != 0) {
                        polyVedioAdapter.notifyDataSetChanged();
                        Utils.ShowToast(VideoViewPlayingActivity.this, "已经添加到下载队列当中");
                        DownRequestCallBack callBack = new DownRequestCallBack();
                        // The download manager receives the whole list item and a new callback
                        // object for each request.
                        DownLoaderManagerMy.getInstance().startdownnormal(VideoViewPlayingActivity.this, ParentCCStruct,
                                callBack);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("非WiFi状态下，确定要下载吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                polyVedioAdapter.notifyDataSetChanged();
                                Utils.ShowToast(VideoViewPlayingActivity.this, "已经添加到下载队列当中");
                                DownRequestCallBack callBack = new DownRequestCallBack();
                                DownLoaderManagerMy.getInstance().startdownnormal(VideoViewPlayingActivity.this,
                                        ParentCCStruct, callBack);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                } else {// wifi状态下
                    polyVedioAdapter.notifyDataSetChanged();
                    Utils.ShowToast(VideoViewPlayingActivity.this, "已经添加到下载队列当中");
                    DownRequestCallBack callBack = new DownRequestCallBack();
                    DownLoaderManagerMy.getInstance().startdownnormal(VideoViewPlayingActivity.this, ParentCCStruct,
                            callBack);
                }
                break;
            case R.id.igb_share:
                ParentCCStruct ParentCCStruct1 = mList.get(index);
                String url = "";
                // The shared link carries the material id, and SvrInfo.istest picks the test or
                // live host.
                if (SvrInfo.istest) {
                    url = "http://test.api.videoshare.example/video?id=" + mList.get(index).materialId;
                } else {
                    url = "https://api.videoshare.example/video?id=" + mList.get(index).materialId;
                }

                // Hands title, link, content text and picture to Utils.share; the popup-based
                // toshare path is separate.
                Utils.share(this, ParentCCStruct1.title, url, ParentCCStruct1.content, ParentCCStruct1.media_pic);
                break;
        }

    }

    /**
     * initvedio runs first because it may trim mList to one item and it creates polyVedioAdapter,
     * before initplaylist builds its adapter over the same list.
     */
    private void initAll() {
        initvedio();
        initlock();
        initplaylist();
        share();
    }

    /**
     * For the expert catalog it requests the teacher's list (answered as message 800), adds an
     * intro page and trims mList to the current item at index 0 until that reply arrives. The list
     * page is always added, so the pager has one or two pages.
     */
    private void initvedio() {
        titles = new ArrayList<String>();

        List<View> pageview = new ArrayList<View>();
        ParentCCStruct ParentCCStruct = mList.get(index);
        if (ParentCCStruct.catalog == Constant.HUIXINFUMUEKETANG) {
            RequestService.getexpertlist(this, handler, ParentCCStruct.subcategory_id, ParentCCStruct.teacher_id);
            titles.add("介绍");
            View view_intro = LayoutInflater.from(this).inflate(R.layout.vedioplay_intro, null);
            tv_vediointr = (TextView) view_intro.findViewById(R.id.tv_vediointr);
            tv_teachname = (TextView) view_intro.findViewById(R.id.tv_teachname);
            tv_teachintro = (TextView) view_intro.findViewById(R.id.tv_teachintro);
            iv_author = (CircleImageView) view_intro.findViewById(R.id.iv_author);
            LinearLayout ll_empty = (LinearLayout) view_intro.findViewById(R.id.ll_empty);
            pageview.add(view_intro);
            // The request has already been sent with the item's ids, so trimming the list here
            // does not affect it; the reply replaces the list again.
            mList.clear();
            mList.add(ParentCCStruct);
            index = 0;
            if (!Utils.isNetworkAvailable(this)) {
                // The intro page's empty view shows only when no network is available at creation
                // time.
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                ll_empty.setVisibility(View.GONE);

            }
        }
        indicator = (ViewPagerIndicatorVedio) this.findViewById(R.id.indicator);
        mViewPager = (ViewPager) this.findViewById(R.id.pvr_user_pager);

        // The list tab's title carries the current item count; handler message 800 rewrites it
        // after the list changes.
        titles.add("列表(" + mList.size() + ")");
        View view_list = LayoutInflater.from(this).inflate(R.layout.activity_videoviewplayinglistview, null);
        pageview.add(view_list);

        ListView XListView_listview = (ListView) view_list.findViewById(R.id.xlistview);

        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(pageview);

        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 exceeds the one or two pages present, so every page stays attached while
        // swiping.
        mViewPager.setOffscreenPageLimit(4);

        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xff515151, this.getResources().getColor(R.color.base_green));
        indicator.setItemCount(pageview.size());
        indicator.setTabItemTitles(titles);
        indicator.setCurrentItem(0);

        // This adapter is shared with playvedio, the handler and the receivers, which call
        // notifyData or notifyDataSetChanged on it.
        polyVedioAdapter = new PolyVedioAdapter(context, mList, ParentCCStruct.title, show_vedio);
        tv_playnums.setText("播放量: " + ParentCCStruct.play_count);
        tv_collectnum.setText(ParentCCStruct.collection_count + "");
        tv_laudnum.setText(ParentCCStruct.like_count + "");
        if (ParentCCStruct.is_collection == 2) {
            btn_collection.setImageResource(R.drawable.vedio3);
            igb_collect.setImageResource(R.drawable.vedio3);
        } else {
            btn_collection.setImageResource(R.drawable.vedio333);
            igb_collect.setImageResource(R.drawable.vedio33);
        }
        if (ParentCCStruct.isLike == 1) {
            igb_laud.setImageResource(R.drawable.video_icon_tnumbup);
        } else {
            igb_laud.setImageResource(R.drawable.video_icon_thumb);
        }
        XListView_listview.setAdapter(polyVedioAdapter);
        XListView_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemclick expects a one-based position, so the pager list adds one to its
                // zero-based row; the expert request then uses the row directly.
                itemclick(position + 1);
                if (mList.get(position).catalog == Constant.HUIXINFUMUEKETANG) {
                    RequestService.getexpertlist(VideoViewPlayingActivity.this, handler,
                            mList.get(position).subcategory_id, mList.get(position).teacher_id);
                }
            }
        });

    }

    /**
     * 点赞成功后更新本地数据库中的点赞状态和点赞数
     */
    private void addlaud() {
        // Each local table changes only where a row for the id exists, and the stored like count
        // is incremented rather than copied from the list item.
        if (DB.DownloadColumnsExist(this, mList.get(index).materialId)) {
            DownloadStruct struct = DB.GetDownloadStruct(this, mList.get(index).materialId);
            struct.isLike = 1;
            struct.author_likenums++;
            DB.UpdateDownloadColumnsListInfoData(struct, this);
        }
        if (DB.ParentColumnsExist(this, mList.get(index).materialId)) {
            ParentCCStruct struct = DB.GetParent(this, mList.get(index).materialId);
            struct.isLike = 1;
            struct.like_count++;
            DB.UpdateParentColumnsListInfoData(this, struct);
        }


    }

    /**
     * Builds the full-screen lock popup once; btn_unlock routes through onClick, which dismisses
     * it and shows the lock button again.
     */
    private void initlock() {
        View view = LayoutInflater.from(context).inflate(R.layout.lock_popupwindow, null);
        btn_unlock = (ImageButton) view.findViewById(R.id.btn_unlock);
        btn_unlock.setOnClickListener(this);
        popupWindow_lock = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    /**
     * Offline dialog: btnQD only closes it, while btnQX also stores show_vedio = 1, so later
     * mobile-data prompts are skipped.
     */
    private void nonetwork() {

        Code_dialog_wifi = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure, null);
        Code_dialog_wifi.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.content);
        tv_title.setText("您的网络已经断开,如果要继续播放请打开网络!");
        view.findViewById(R.id.btnQD).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Code_dialog_wifi.dismiss();
            }
        });
        view.findViewById(R.id.btnQX).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes both to preferences and to the field, so the change applies now
                // and on later launches.
                mPrefs = context.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
                mPrefs.edit().putInt("show_vedio", 1).commit();
                show_vedio = 1;
                Code_dialog_wifi.dismiss();
            }
        });
        Code_dialog_wifi.show();
    }

    /**
     * Mobile-data prompt; returns early if one is already showing, so repeated network broadcasts
     * do not stack dialogs.
     */
    private void liuliangdialog() {
        if (Code_dialog != null) {
            if (Code_dialog.isShowing()) {
                return;
            }
        }
        Code_dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vedioliuliang, null);
        Code_dialog.setContentView(view);

        view.findViewById(R.id.btnQD).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Code_dialog.dismiss();
            }
        });
        // btnQX resumes the video that was paused before the prompt; btnQD only closes the dialog
        // and leaves it paused.
        view.findViewById(R.id.btnQX).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVV.start();
                mPlaybtn.setImageResource(R.drawable.media_pause);
                Code_dialog.dismiss();
            }
        });
        // Closing an open offline dialog first leaves just one prompt visible.
        if (Code_dialog_wifi != null) {
            if (Code_dialog_wifi.isShowing()) {
                Code_dialog_wifi.dismiss();
            }
        }
        Code_dialog.show();
    }

    /**
     * Stamps the item with the current play date and rewrites its history row. userAccount is a
     * '#'-joined account list: a stored "a#b" with current account "c" becomes "c#a#b", while
     * current account "a" leaves it unchanged. The old row is deleted before the item is added
     * again.
     */
    private void updatehistoryplay() {
        mList.get(index).playdate = Utils.getcTimedate(System.currentTimeMillis());
        if (DB.ParentColumnsExist(this, mList.get(index).materialId)) {
            ParentCCStruct struct = DB.GetParent(this, mList.get(index).materialId);
            DB.clearParentColumnsListInfoData(this, mList.get(index).materialId);
            if (!Utils.isempty(struct.userAccount) && Arrays.asList(struct.userAccount.split("#")).contains(Utils.getUserAccount(this))) {
                mList.get(index).userAccount = struct.userAccount;
            } else {
                mList.get(index).userAccount = Utils.getUserAccount(this) + "#" + struct.userAccount;
            }
        } else {
            mList.get(index).userAccount = Utils.getUserAccount(this);
        }
        DB.AddParentListInfoData(mList.get(index));
        // Tells other screens that the play history changed.
        Intent newintent = new Intent();
        newintent.setAction("com.example.corn");// 动作
        newintent.putExtra("action", "updatehistory");
        this.sendBroadcast(newintent);
    }

    /**
     * Builds the landscape playlist popup over mList; pulling to refresh or load more is turned
     * off.
     */
    private void initplaylist() {
        View view = LayoutInflater.from(context).inflate(R.layout.vedioplaylist, null);
        XListView listview = (XListView) view.findViewById(R.id.listview);
        listview.setPullLoadEnable(false, true);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(new Adapter_playlist(this, mList, 0));
        popupWindow_playlist = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The XListView position goes to itemclick unchanged and the same position minus
                // one is read here, which is the index itemclick sets.
                itemclick(position);
                if (mList.get(position - 1).catalog == Constant.HUIXINFUMUEKETANG) {
                    RequestService.getexpertlist(VideoViewPlayingActivity.this, handler,
                            mList.get(position - 1).subcategory_id, mList.get(position - 1).teacher_id);
                }
                // The popup closes after each selection, whether the item plays, asks for payment
                // or shows a prompt.
                popupWindow_playlist.dismiss();
            }
        });
    }

    /**
     * Decides how a picked item is opened: payment or login for unbought paid items, a prompt on
     * mobile data, or playback. position is one-based.
     */
    private void itemclick(int position) {
        index = position - 1;
        DownloadStruct struct = DB.GetDownloadStruct(context, mList.get(index).materialId);
        // 本地有下载记录但不属于当前账号
        if (struct != null && !struct.userAccount.contains(Utils.getUserAccount(context))) {
            // For a local download recorded under other accounts: unbought paid items lead to
            // login or payment, and others go to Utils.tongbu with the record; either way nothing
            // plays.
            if (!Utils.isempty(mList.get(index).sale_price) && !mList.get(index).sale_price.equals("0")
                    && mList.get(index).buyed != 2) {
                if (Utils.isempty(LoginStatus.getLoginStatus(context).getToken())) {
                    Utils.intent2Class(context, Login_Activity.class);
                } else {
                    Intent intent = new Intent(context, Activity_Payment.class);
                    intent.putExtra("materialId", mList.get(index).materialId);
                    intent.putExtra("sale_price", mList.get(index).sale_price);
                    intent.putExtra("title", mList.get(index).title);
                    context.startActivity(intent);
                }
            } else {
                Utils.tongbu(context, DB, struct);
            }
            return;
        }
        Utils.LogLock("````````````````````itemclick");
        int networktype = Utils.GetNetworkType(context);
        // With no network only items whose download finished (state 2) continue.
        if (networktype == 200 && (struct == null || struct.downloadstate != 2)) {
            Utils.ShowToast(context, "没有可用网络！");
        } else if ((networktype != 202 && networktype != 203 && networktype != 204)
                || (struct != null && struct.downloadstate == 2) || show_vedio != 0) {
            // Reached when the network code is not 202 to 204, the item is downloaded, or
            // show_vedio is set. A price of "0" or an empty price counts as free; paid items need
            // buyed 2 and a login token, else the payment screen opens.
            if (!Utils.isempty(mList.get(index).sale_price) && !mList.get(index).sale_price.equals("0")) {
                if (mList.get(index).buyed == 2 && !Utils.isempty(LoginStatus.getLoginStatus(context).getToken())) {
                    // Bought paid items go through playvedio and keep the listeners already
                    // installed, while free items go through playVideo, which installs its own.
                    playvedio();
                } else {
                    Intent intent = new Intent(context, Activity_Payment.class);
                    intent.putExtra("materialId", mList.get(index).materialId);
                    intent.putExtra("sale_price", mList.get(index).sale_price);
                    intent.putExtra("title", mList.get(index).title);
                    context.startActivity(intent);
                }
            } else {
                playVideo();
            }
        } else {
            // Otherwise the mobile-data confirmation decides, keeping the same one-based position.
            showdialog(position);
        }
    }

    /**
     * Builds the share popup once; its icons are handled by onClick, which calls toshare with the
     * matching platform.
     */
    private void share() {
        View share_popupWindow = LayoutInflater.from(context).inflate(R.layout.sharevedio, null);
        share_popupWindow.findViewById(R.id.iv_qq).setOnClickListener(this);
        share_popupWindow.findViewById(R.id.iv_weixin).setOnClickListener(this);
        share_popupWindow.findViewById(R.id.iv_weibo).setOnClickListener(this);
        share_popupWindow.findViewById(R.id.iv_frient).setOnClickListener(this);
        share_popupWindow.findViewById(R.id.iv_qqzong).setOnClickListener(this);
        popupWindow_sharevedio = new PopupWindow(share_popupWindow, LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
    }

    private void toshare(SHARE_MEDIA platform) {
        ParentCCStruct ParentCCStruct = mList.get(index);
        String url = "";
        if (SvrInfo.istest) {
            url = "http://test.api.videoshare.example/video?id=" + mList.get(index).materialId;
        } else {
            url = "https://api.videoshare.example/video?id=" + mList.get(index).materialId;
        }

        // The share card uses the item's picture as thumbnail and the same id-based link as the
        // in-page share button.
        UMImage umImage = new UMImage(this, ParentCCStruct.media_pic);
        UMWeb web = new UMWeb(url);
        web.setTitle(ParentCCStruct.title);//标题
        web.setThumb(umImage);  //缩略图
        // Empty content falls back to a fixed description so the card is never blank.
        web.setDescription(Utils.isempty(ParentCCStruct.content) ? "竹兜育儿,早教实践者" : ParentCCStruct.content);//描述
        new ShareAction(this).setPlatform(platform)
                .withText(ParentCCStruct.title)
                .withMedia(web).
                setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only a successful share triggers RequestService.bamboo; starts, errors
                        // and cancels are ignored.
                        RequestService.bamboo(VideoViewPlayingActivity.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {


                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }

                }).share();
        // The popup closes right after the share is launched, not when it completes.
        popupWindow_sharevedio.dismiss();
    }

    /**
     * Mobile-data confirmation for a one-based position. The local dialog shadows the Code_dialog
     * field, so liuliangdialog's already-showing check does not see it.
     */
    private void showdialog(final int position) {
        final Dialog Code_dialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_down, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        TextView tv_title = (TextView) view.findViewById(R.id.content);
        tv_title.setText("确定在非wifi状态下播放吗,将使用移动数据流量哦");
        Code_dialog.setContentView(view);
        Code_dialog.show();
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // index changes only on confirm; cancelling leaves the current video selected.
                index = position - 1;
                if (!Utils.isempty(mList.get(index).sale_price) && !mList.get(index).sale_price.equals("0")) {
                    if (mList.get(index).buyed == 2 && !Utils.isempty(LoginStatus.getLoginStatus(context).getToken())) {
                        // playvedio1 reinstalls the listeners, including the jump to a saved
                        // position when the title matches lastvedio.
                        playvedio1();
                    } else {
                        Intent intent = new Intent(context, Activity_Payment.class);
                        intent.putExtra("materialId", mList.get(index).materialId);
                        intent.putExtra("sale_price", mList.get(index).sale_price);
                        intent.putExtra("title", mList.get(index).title);
                        context.startActivity(intent);
                    }
                } else {
                    playvedio1();
                }
                Code_dialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Code_dialog.dismiss();
            }
        });
    }

    /**
     * Loads the item at index without installing listeners; the prepare and completion listeners
     * set by playVideo or playvedio1 carry on.
     */
    private void playvedio() {
        ParentCCStruct struct = mList.get(index);
        // The spinner shows from here until the info listener sees buffering end or rendering
        // start.
        pb.setVisibility(View.VISIBLE);
        // Starts from the streaming path and switches to the local MP4 only if the download record
        // is in state 2 and the file exists.
        String play_disklocation = struct.filePath;
        if (DB.DownloadColumnsExist(this, struct.materialId)) {
            DownloadStruct downloadStruct = DB.GetDownloadStruct(this, struct.materialId);
            if (downloadStruct.downloadstate == 2) {
                String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
                if (Utils.getFilesExist(path)) {
                    play_disklocation = path;
                }
            }
        }
        // Network checks apply only when streaming. Code 200 toasts and returns, leaving the
        // player on its previous source; codes 202 to 204 with show_vedio 0 pause, clear isplay
        // and show the prompt.
        if (play_disklocation.equals(struct.filePath)) {
            int networktype = Utils.GetNetworkType(context);
            if (networktype == 200) {
                Utils.ShowToast(context, "没有可用网络！");
                return;
            } else if (networktype == 202 || networktype == 203 || networktype == 204) {
                if (show_vedio == 0) {
                    isplay = false;
                    polyVedioAdapter.notifyDataSetChanged();
                    mVV.pause();
                    mPlaybtn.setImageResource(R.drawable.media_play);
                    liuliangdialog();
                    return;
                }
            }
        }
        Utils.LogLock("播放视频的地址1" + play_disklocation);
        // Setting the path starts loading; the prepared listener already installed starts playback
        // once ready.
        mVV.setVideoPath(play_disklocation);
        mVV.requestFocus();
        tv_title.setText(struct.title);
        tv_playnums.setText("播放量: " + struct.play_count);
        tv_collectnum.setText(struct.collection_count + "");
        tv_laudnum.setText(struct.like_count + "");
        if (struct.is_collection == 2) {
            btn_collection.setImageResource(R.drawable.vedio3);
            igb_collect.setImageResource(R.drawable.vedio3);
        } else {
            btn_collection.setImageResource(R.drawable.vedio333);
            igb_collect.setImageResource(R.drawable.vedio33);
        }
        if (struct.isLike == 1) {
            igb_laud.setImageResource(R.drawable.video_icon_tnumbup);
        } else {
            igb_laud.setImageResource(R.drawable.video_icon_thumb);
        }
        // Marks the new current title in the list adapter.
        polyVedioAdapter.notifyData(mList.get(index).title);
    }

    /**
     * Loads the item at index with no network checks and installs its own listeners; preparation
     * also resumes at the position saved by onDestroy.
     */
    private void playvedio1() {
        pb.setVisibility(View.VISIBLE);
        String play_disklocation = mList.get(index).filePath;
        if (DB.DownloadColumnsExist(this, mList.get(index).materialId)) {
            DownloadStruct downloadStruct = DB.GetDownloadStruct(this, mList.get(index).materialId);
            if (downloadStruct.downloadstate == 2) {
                String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + mList.get(index).materialId + ".mp4";
                if (Utils.getFilesExist(path)) {
                    play_disklocation = path;
                }
            }
        }
        Utils.LogLock("播放视频的地址2" + play_disklocation);
        mVV.setVideoPath(play_disklocation);
        mVV.requestFocus();
        tv_title.setText(mList.get(index).title);
        mVV.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mVV.setVideoWidth(mp.getVideoWidth());
                mVV.setVideoHeight(mp.getVideoHeight());
                mVV.start();
                mPlaybtn.setImageResource(R.drawable.media_pause);
                // 视频总时长
                mDuration.setText(formatTime(mVV.getDuration()) + "");
                playCountSent = false;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
                updatehistoryplay();
                // Resumes only if a position above 0 was saved for the same title: a saved 95000
                // ms for this title seeks there and shows "01:35" in the toast.
                SharedPreferences prefs = getSharedPreferences("pref_key_first_run_flag", MODE_PRIVATE);
                int position = prefs.getInt("pausePosition", 0);
                String lastvedio = prefs.getString("lastvedio", "");
                if (position > 0 && lastvedio.equals(mList.get(index).title)) {
                    mVV.seekTo(prefs.getInt("pausePosition", 0));
                    Utils.ShowToast(VideoViewPlayingActivity.this, "即将为您跳转到" + formatTime(position));
                }

            }
        });

        // Same next-item rule as playVideo: mode 0 advances, mode 1 repeats, and unbought paid
        // items are skipped with wrap-around.
        mVV.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Utils.LogLock("播放视频开始completion");
                if (playmode == 0) {
                    index++;
                }
                if (index >= mList.size()) {
                    index = 0;
                }
                while (!Utils.isempty(mList.get(index).sale_price)) {
                    if (Double.valueOf(mList.get(index).sale_price) > 0) {
                        if (mList.get(index).buyed == 2) {
                            break;
                        } else {
                            index++;
                            if (index >= mList.size()) {
                                index = 0;
                            }
                        }
                    }else{
                        break;
                    }
                }
                playvedio();
                Map<String, String> map = new HashMap<String, String>();
                map.put("materialid", mList.get(index).materialId + "");
                map.put("name", mList.get(index).title);
                MobclickAgent.onEvent(context, "playVideoFromPlayingList", map);
            }
        });

        // Errors are logged and marked handled by returning true, without a reload.
        mVV.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.LogLock("播放视频报错了11111111111---" + what);
                Log.e("test", "视频播放器出错了");
                return true;
            }
        });

    }

    /**
     * Receives the "com.vedio.broad" and "com.example.corn" broadcasts and pauses, resumes or
     * prompts according to the "action" extra.
     */
    class Play_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the extra is missing, and equals on it would throw,
            // so senders must include an "action" string.
            String action = intent.getStringExtra("action");
            if (action.equals("com.pause")) {
                mVV.pause();
                mPlaybtn.setImageResource(R.drawable.media_play);
            } else if (action.equals("com.play")) {
                // An "isJing" value of true leaves the video paused.
                if (!intent.getBooleanExtra("isJing", false)) {
                    mVV.start();
                    mPlaybtn.setImageResource(R.drawable.media_pause);
                }
            } else if (action.equals("nonetwork")) {
                // Finished downloads play from local storage and ignore network changes.
                DownloadStruct struct = DB.GetDownloadStruct(context, mList.get(index).materialId);
                if (struct != null && struct.downloadstate == 2) {
                } else {// 进入4G状态 停止播放告诉用户网络断开
                    int networktype = Utils.GetNetworkType(VideoViewPlayingActivity.this);
                    // With no network the video pauses; the offline dialog appears while
                    // show_vedio is 0, and otherwise only a toast.
                    if (networktype == 200) {
                        mVV.pause();
                        mPlaybtn.setImageResource(R.drawable.media_play);
                        polyVedioAdapter.notifyDataSetChanged();
                        if (show_vedio == 0) {
                            nonetwork();
                        } else {
                            Utils.ShowToast(VideoViewPlayingActivity.this, "您的网络已经断开");
                        }
                    } else if (networktype == 202 || networktype == 203 || networktype == 204) {
                        // On codes 202 to 204 the mobile-data prompt appears only while show_vedio
                        // is 0; otherwise playback continues.
                        if (show_vedio == 0) {
                            isplay = false;
                            polyVedioAdapter.notifyDataSetChanged();
                            mVV.pause();
                            mPlaybtn.setImageResource(R.drawable.media_play);
                            liuliangdialog();
                        }
                    }
                }
            } else if (action.equals("nowifi")) {
                DownloadStruct struct = DB.GetDownloadStruct(context, mList.get(index).materialId);
                if (struct != null && struct.downloadstate == 2) {
                } else {// 进入4G状态 停止播放告诉用户网络断开
                    // "nowifi" prompts on the same condition but leaves the button icon unchanged.
                    if (show_vedio == 0) {
                        isplay = false;
                        polyVedioAdapter.notifyDataSetChanged();
                        mVV.pause();
                        liuliangdialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards results to UMShareAPI so the share library can complete the flows it started
        // from this screen.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // 页卡布局管理器
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages passed in by initvedio; the adapter shows them in list order.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }// 销毁item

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
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return mListViews.get(arg1);
        }// 实例化item

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, because the pages are rebuilt by initvedio in every onCreate.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the first back press only rotates to portrait; the screen closes on the
        // next one.
        if (!isScreenPortrait())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            super.onBackPressed();
    }

    // 支付成功后更新列表中对应视频的购买状态
    class MyBroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On "payed", the first item whose id equals "marid" is marked bought (buyed 2) and
            // recorded locally; a missing extra falls back to 1000.
            String action = intent.getStringExtra("action");
            if (action.equals("payed")) {
                long id = intent.getLongExtra("marid", 1000);
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).materialId == id) {
                        mList.get(i).buyed = 2;
                        VedioPayment vedioPayment = new VedioPayment();
                        vedioPayment.materialid = id;
                        DB.AddVedioPayment(vedioPayment);
                        polyVedioAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the first-run guide overlay; the parameter picks the iv3/iv4 pair or the iv1/iv2 pair.
     * The flag is written false on every call, so the guide appears only on the first run.
     */
    private void checkintro(boolean islandscape) {
        SharedPreferences pres = getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
        if (pres.getBoolean("firstvideoviewplaying", true)) {
            rl_intr = (RelativeLayout) this.findViewById(R.id.rl_intr);
            iv1 = (ImageView) this.findViewById(R.id.iv1);
            iv2 = (ImageView) this.findViewById(R.id.iv2);
            iv3 = (ImageView) this.findViewById(R.id.iv3);
            iv4 = (ImageView) this.findViewById(R.id.iv4);
            rl_intr.setVisibility(View.VISIBLE);

            if (islandscape) {
                iv4.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
            } else {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
            }
            rl_intr.setOnClickListener(this);
            iv1.setOnClickListener(this);
            iv2.setOnClickListener(this);
            iv3.setOnClickListener(this);

        }
        // Written even when the guide was already hidden, so the stored value stays false.
        pres.edit().putBoolean("firstvideoviewplaying", false).commit();

    }

    /**
     * Copies the in-memory count and collected flag (2) into whichever local tables hold a row for
     * the id; the handler has already changed the count.
     */
    private void addcollect(ParentCCStruct struct) {
        if (DB.DownloadColumnsExist(this, struct.materialId)) {
            DownloadStruct downloadStruct = DB.GetDownloadStruct(this, struct.materialId);
            downloadStruct.is_collection = 2;
            downloadStruct.collection_count = struct.collection_count;
            DB.UpdateDownloadColumnsListInfoData(downloadStruct, this);
        }
        if (DB.ParentColumnsExist(this, struct.materialId)) {
            ParentCCStruct struct2 = DB.GetParent(this, struct.materialId);
            struct2.is_collection = 2;
            struct2.collection_count = struct.collection_count;
            DB.UpdateParentColumnsListInfoData(this, struct2);
        }

    }

    /**
     * Same as addcollect with flag 1, copying the count the handler has already lowered.
     */
    private void canclecollect(ParentCCStruct struct) {
        if (DB.DownloadColumnsExist(this, struct.materialId)) {
            DownloadStruct downloadStruct = DB.GetDownloadStruct(this, struct.materialId);
            downloadStruct.is_collection = 1;
            downloadStruct.collection_count = struct.collection_count;
            DB.UpdateDownloadColumnsListInfoData(downloadStruct, this);
        }
        if (DB.ParentColumnsExist(this, struct.materialId)) {
            ParentCCStruct struct2 = DB.GetParent(this, struct.materialId);
            struct2.is_collection = 1;
            struct2.collection_count = struct.collection_count;
            DB.UpdateParentColumnsListInfoData(this, struct2);
        }

    }

    /**
     * Asks other screens to refresh their index views after a collect change.
     */
    private void updatecolectionkankan() {
        Intent intent = new Intent();
        intent.setAction("com.example.corn");// 动作
        intent.putExtra("action", "updateindexview");
        this.sendBroadcast(intent);
    }

}

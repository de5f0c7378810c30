/*
 * Full-screen video player. onCreate reads its settings from the launching intent, broadcasts a
 * control message to the music service, builds the views in init, and then starts playing the
 * given path. When the video is prepared, a Timer posts message 200 every second to a main-thread
 * handler, which refreshes the time label and seek bar and sends a one-time play report. The same
 * handler is passed to RequestService.laudmv, and its case 100 shows the liked icon. Playback
 * completion or the back button closes the activity, and onDestroy stops the ticks.
 */
package com.elrelor.zhudou.widget;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.WylVideoView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DialogPlayVedio extends Activity {

    private RelativeLayout topbar;
    private ImageButton btn_start;
    private boolean is_liked;
    private WylVideoView wyvideoview;
    private LinearLayout bot;
    private ProgressBar pb;
    private ImageView btn_back, iv_laud, iv_share;
    private TextView tv_curtime, tv_alltime, tv_title;
    private SeekBar skb;
    /**
     * These values come from intent extras. Title and content are also used as share text.
     */
    private String title, content, filepath, shareurl, picurl;
    private String type;
    private String id;
    /**
     * Created in onPrepared, replaced if the video is prepared again, and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Makes sure the play report is sent at most once per activity instance.
     */
    private boolean play_reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        stopMusic();//通知音乐播放器暂停播放音乐
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none.
        title = getIntent().getExtras().getString("title");
        content = getIntent().getExtras().getString("content");
        // A null or empty content falls back to the title, so sharing always has some text.
        if (TextUtils.isEmpty(content)) {
            content = title;
        }
        filepath = getIntent().getExtras().getString("filepath");
        shareurl = getIntent().getExtras().getString("shareurl");
        picurl = getIntent().getExtras().getString("picurl");
        type = getIntent().getExtras().getString("type");
        id = getIntent().getExtras().getString("id");
        is_liked = getIntent().getExtras().getBoolean("is_liked", false);
        // init must run before startplay, because startplay uses pb, wyvideoview and tv_title.
        init();
        startplay(filepath, title);

    }
    private void stopMusic() {
        Intent intent = new Intent();
        // The broadcast carries the current track position from MusicService.current and control
        // code 293.
        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
        intent.putExtra("position", MusicService.current);
        intent.putExtra("control", 293);
        sendBroadcast(intent);
    }
    private void init() {
        View root = LayoutInflater.from(this).inflate(R.layout.dialogplayvedio, null);
        setContentView(root);
        wyvideoview = (WylVideoView) root.findViewById(R.id.video_view);
        pb = (ProgressBar) root.findViewById(R.id.pb);
        btn_start = (ImageButton) root.findViewById(R.id.btn_start);
        btn_back = (ImageView) root.findViewById(R.id.btn_back);
        tv_curtime = (TextView) root.findViewById(R.id.tv_curtime);
        tv_alltime = (TextView) root.findViewById(R.id.tv_alltime);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        skb = (SeekBar) root.findViewById(R.id.skb);
        skb.setOnSeekBarChangeListener(mSeekBarChangeListener);
        bot = (LinearLayout) root.findViewById(R.id.bot);
        topbar = (RelativeLayout) root.findViewById(R.id.topbar);
        iv_laud = (ImageView) root.findViewById(R.id.iv_laud);
        iv_share = (ImageView) root.findViewById(R.id.iv_share);

        setContentView(root);
        // type must not be null. Any type containing "draft" hides both the like and share
        // buttons.
        if (type.contains("draft")) {
            iv_laud.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        }

        //点赞
        iv_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestService.laudmv(DialogPlayVedio.this, id, handler);
            }
        });
        //分享
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.share(DialogPlayVedio.this, title, shareurl, content,
                        picurl);
            }
        });
        //关闭
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPlayVedio.this.finish();
            }
        });

        //视频界面触摸事件
        wyvideoview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the top and bottom bars together. Returning false leaves the
                // event unconsumed.
                if (bot.getVisibility() == View.VISIBLE) {
                    bot.setVisibility(View.GONE);
                    topbar.setVisibility(View.GONE);
                } else {
                    bot.setVisibility(View.VISIBLE);
                    topbar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        //播放暂停按钮事件
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon always shows the action that the next tap will perform.
                if (wyvideoview.isPlaying()) {
                    wyvideoview.pause();
                    btn_start.setImageResource(R.drawable.media_play);
                } else {
                    wyvideoview.start();
                    btn_start.setImageResource(R.drawable.media_pause);
                }
            }
        });
        //视频播放事件与进度条的刷新
        wyvideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {//视频被准备好即可播放时
                // Cancelling the old timer stops a second prepare from leaving two timers posting
                // ticks.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The task runs on the timer's own thread, so it only posts a message. The
                // main-looper handler does the view updates.
                timer.schedule(new TimerTask() {//启动定时器每1秒发消息控制进度条的进度
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(200);
                    }
                }, 0, 1000);//间隔时间为1秒

                // Set once per prepare, because the duration does not change while playing.
                tv_alltime.setText(formatTime(wyvideoview.getDuration()));//给总时间文本框内容赋值
                // Hides the spinner that startplay showed.
                pb.setVisibility(View.GONE);
            }
        });
        //视频播放完毕事件
        wyvideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end closes the player instead of leaving it on the last frame.
                DialogPlayVedio.this.finish();
            }
        });

        //点赞状态判断
        if (is_liked) {
            iv_laud.setImageResource(R.drawable.laud_already);
        } else {
            iv_laud.setImageResource(R.drawable.laud);
        }
    }

    //播放时间的格式
    private String formatTime(long time) {
        // Positions are in milliseconds. For example, 125000 gives "02:05". Minutes are not
        // wrapped, so 3900000 gives "65:00".
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    //视频播放开始方法
    public void startplay(String filepath, String title1) {
        // The spinner stays visible until onPrepared hides it.
        pb.setVisibility(View.VISIBLE);
        wyvideoview.setVideoPath(filepath);//加载路径
        wyvideoview.start();
        tv_title.setText(title1);
    }

    //视频播放进度条的定时器事件
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    iv_laud.setImageResource(R.drawable.laud_already);
                    break;
                case 200:
                    if (wyvideoview.getCurrentPosition() > 0) {
                        tv_curtime.setText(formatTime(wyvideoview.getCurrentPosition()));//给当前播放时间文本赋值
                        // Integer percentage of the duration. For example, 45000 of 150000 gives
                        // 30, which also triggers the play report below.
                        int progress = wyvideoview.getCurrentPosition() * 100 / wyvideoview.getDuration();

                        skb.setProgress(progress);//设置进度条的主要进度，表示当前的播放进度
                        // The buffer percentage is already on the same 0–100 scale as the
                        // progress.
                        skb.setSecondaryProgress(wyvideoview.getBufferPercentage());//设置二级进度，表示视频的缓冲进度
                        // The play report is sent once, on the first tick at or past 30 percent.
                        if (!play_reported && progress >= 30) {
                            // The flag is set before the request, so later ticks skip it even
                            // while the request is still pending.
                            play_reported = true;
                            RequestService.adddongganmvplay(DialogPlayVedio.this, id);
                        }
                    } else {
                        // Covers the period before playback has advanced past zero.
                        tv_curtime.setText("00:00");//若是当前进度为0，将当前播放时间设置成00:00
                        skb.setProgress(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    //进度条的拖动事件监听器
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        //停止滑动
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        //开始滑动
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        //进度变化时
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from the handler also calls this with fromUser false. Ignoring those
            // calls avoids seeking on every tick.
            if (fromUser) {
                // Converts the percentage back to milliseconds. For example, 50 on a 200000 ms
                // video seeks to 100000.
                int newposition = progress * wyvideoview.getDuration() / 100;//根据拖动后的进度改变的百分比设置跳转的进度
                wyvideoview.seekTo(newposition);//video将要跳转到的播放进度
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Only the icon is reset here. The video view itself is not paused by this method.
        btn_start.setImageResource(R.drawable.media_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops new ticks from being scheduled.
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks that were already queued, so the handler does not touch the views after
        // destruction.
        handler.removeMessages(200);
    }

}

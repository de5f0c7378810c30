/*
 * Plays the shared track list Constant.musiclist through one static MediaPlayer, driven by
 * broadcasts that carry a "control" code and a "position" index, which the inner receiver applies
 * to the static current index. prepareAndPlay picks a finished local download over the stream
 * address, starts async preparation and records the track in play history. onPrepared then starts
 * playback, puts the service in the foreground and runs a timer that broadcasts progress every 10
 * ms. On completion, the play mode stored in preferences chooses the next index, and network
 * checks may stop playback and show a dialog instead. UI refreshes go out as "com.example.corn"
 * broadcasts.
 */
package com.elrelor.zhudou.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.elrelor.zhudou.activity.DialogActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {
    /**
     * Static so other components can reach the player; onDestroy sets it to null, so every reader
     * checks for null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set by the receiver and by prepareAndPlay; onPrepared reads it to drop a prepare that
     * finished after a stop.
     */
    public static int state = 290;
    /**
     * Index into Constant.musiclist of the track in play; every broadcast the receiver gets
     * overwrites it, with out-of-range values turned into 0.
     */
    public static int current = 0;
    /**
     * The timer task returns without broadcasting while this is true; nothing in this class sets
     * it.
     */
    public static boolean isChanging = false;// 互斥变量，防止进度条与定时器冲突。
    public static boolean isplay = false;// 是否在播放
    public static boolean search = false;
    public static boolean isDownplaying = false;// 是否从已下载的本地文件播放
    private ZhuDouDB DB;
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * Set by the timer task on its first tick and cleared by prepareAndPlay, which uses it to
     * cancel the old timer before the next track is prepared.
     */
    boolean isTimerRunning = false;
    /**
     * Milliseconds from getDuration, taken once per prepared track and used for the progress
     * percentages.
     */
    private int duration;
    private MusicSercieReceiver receiver;
    private SharedPreferences mPrefs;
    /**
     * Reread from preference "mode" before each use: 1 advances in order, 3 picks at random, and
     * any other value leaves current unchanged, so the same track plays again.
     */
    private int playmode = 1;
    /**
     * Lets the one-third play report go out once per pass: cleared when the report is sent, set
     * again at 35% and on each new preparation.
     */
    public boolean playsan = true;
    /**
     * Recreated on every prepareAndPlay and released in onDestroy.
     */
    WifiManager.WifiLock wifiLock = null;
    /**
     * Notification id passed to startForeground.
     */
    Integer notificationCancel = 10000;
    private Notification notify = null;
    String channelId = "service";
    String channelName = "竹兜播放器";
    private NotificationManager manager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same preference file holds the play "mode" and the "show_music" flag read on
        // completion.
        mPrefs = getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
        receiver = new MusicSercieReceiver();
        IntentFilter intentfileter = new IntentFilter();
        intentfileter.addAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION"); // 只有持有相同的action的接受者才能接收此广播
        this.registerReceiver(receiver, intentfileter);
        DB = new ZhuDouDB(this);
        mediaPlayer = new MediaPlayer();
        // Chooses the next index by play mode and wraps it past the end. For a track that is not
        // fully downloaded it may stop and show a dialog instead; otherwise it announces the new
        // position and plays it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 自动播放下一首音乐
                playmode = mPrefs.getInt("mode", playmode);
                if (playmode == 1) {
                    // 顺序播放
                    current++;
                } else if (playmode == 3) {
                    // 随机播放
                    if (Constant.musiclist.size() > 1) {
                        // With two or more tracks it draws again until the index differs from
                        // current, so random mode never repeats a track back to back; e.g. size 3
                        // and current 1: draws of 1 are rejected until 0 or 2 comes up. With one
                        // track current stays and that track repeats.
                        int next = new Random().nextInt(Constant.musiclist.size());
                        while (next == current) {
                            next = new Random().nextInt(Constant.musiclist.size());
                        }
                        current = next;
                    }

                }

                // Once sequential play passes the last track, current wraps to 0 here so the
                // network check below also covers the first track.
                if (current >= Constant.musiclist.size()) {
                    current = 0;
                }
                if (Constant.musiclist.size() > 0 && current < Constant.musiclist.size()) {
                    ZhuDouDB db = new ZhuDouDB(getApplicationContext());
                    ZDStruct.DownloadStruct struct = db.GetDownloadStruct(getApplicationContext(), Constant.musiclist.get(current).materialid);
                    // State 2 is what prepareAndPlay also counts as a finished download, so a
                    // local file needs no network check.
                    if (struct != null && struct.downloadstate == 2) {

                    } else {
                        int nettype = Utils.GetNetworkType(getApplicationContext());
                        // Codes 202, 203 and 204 take the mobile-data branch and 200 the
                        // no-network branch; any other code goes on to normal playback.
                        if (nettype == 202 || nettype == 203 || nettype == 204) {
                            // 4g
                            if (Constant.isYidong) {
                                // 4g不提醒
                                Constant.isYidong = false;
                            } else {
                                // 4g的用户没允许我就继续
                                SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
                                //判断是不是后台播放过
                                if (mPrefs.getInt("show_music", 0) == 0) {
                                    // The prompt appears only when show_music is 0; otherwise
                                    // playback simply moves to the next track.
                                    if (mediaPlayer != null) {
                                        // Refreshes the main screen, sends control 293 to this
                                        // service's own receiver and opens DialogActivity with
                                        // type 3; the return skips the play below.
                                        Intent intentupdate = new Intent();
                                        intentupdate.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
                                        intentupdate.putExtra("updateview", "");
                                        getApplicationContext().sendBroadcast(intentupdate);
                                        Intent intent = new Intent();
                                        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                                        intent.putExtra("control", 293);
                                        getApplicationContext().sendBroadcast(intent);
                                        Intent intentdialog = new Intent(getApplicationContext(), DialogActivity.class);
                                        intentdialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentdialog.putExtra("type", 3);
                                        getApplicationContext().startActivity(intentdialog);
                                        return;
                                    }
                                }
                            }

                        } else if (nettype == 200) {
                            //无网络
                            Intent intentupdate = new Intent();
                            intentupdate.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
                            intentupdate.putExtra("updateview", "");
                            getApplicationContext().sendBroadcast(intentupdate);
                            //无网络
                            Intent intent = new Intent();
                            intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                            // The position goes along with control 292, so the receiver keeps
                            // current on the track that could not be played.
                            intent.putExtra("position", current);
                            intent.putExtra("control", 292);
                            getApplicationContext().sendBroadcast(intent);
                            Intent intentdialog = new Intent(getApplicationContext(), DialogActivity.class);
                            intentdialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentdialog.putExtra("type", 4);
                            getApplicationContext().startActivity(intentdialog);
                            return;
                        }
                    }

                }
                // Sent after the wrap, so listeners see a valid index into the list.
                Intent intent = new Intent();
                intent.putExtra("position", current);
                intent.putExtra("UpDate", false);
                intent.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
                sendBroadcast(intent);
                // prepareAndPlay reads current, so the index must be final before this call.
                prepareAndPlay();
                updateview();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.LogLock("音乐播放器报错了，我该怎么办");
                if (mediaPlayer != null) {
                    // 播放器出错时复位
                    mediaPlayer.reset();
                }
                // Returning false lets MediaPlayer go on to call the completion listener, which
                // moves on to the next track.
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Utils.LogLock("setOnPreparedListener----------------musicservice");
                // A stop that arrives while async preparation is running leaves the prepared track
                // unstarted.
                if (state == Constant.STATE_STOP) {
                    isplay = false;
                    updateview();
                    return;
                }
                mediaPlayer.start();
                duration = mediaPlayer.getDuration();
                playsan = true;
                // Each prepared track gets a new Timer; prepareAndPlay cancels it before the next
                // one.
                mTimer = new Timer();
                mTimerTask = new TimerTask() {

                    @Override
                    public void run() {
                        isTimerRunning = true;
                        if (isChanging) {
                            return;
                        }
                        if (mediaPlayer == null) {
                            mTimer.cancel();
                            return;
                        }
                        int position;
                        try {
                            position = mediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                            mTimer.cancel();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("UpDate", true);
                        intent.putExtra("progress", position);
                        intent.putExtra("position", current);
                        intent.putExtra("duration", duration);
                        intent.setAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
                        // Integer percent of the track: with duration 180000 ms, positions 59400
                        // to 61199 give 33. Because the task runs every 10 ms it lands in that
                        // window many times, and playsan lets only the first tick send the count
                        // message.
                        if (duration!=0&&(position * 100 / duration) == 33 && playsan) {
                            // 统计播放的次数
                            playsan = false;
                            handler.sendEmptyMessage(100);
                        }
                        // Setting it again at 35% means that seeking back below one third and
                        // replaying counts again.
                        if (duration != 0 && position * 100 / duration == 35) {
                            playsan = true;
                        }

                        sendBroadcast(intent);
                    }
                };
                // Ticks every 10 ms on the Timer's own thread, so progress broadcasts come from
                // there, not from the main thread.
                mTimer.schedule(mTimerTask, 0, 10);
                // The service enters the foreground only once a track is prepared and started.
                createNotification();
            }
        });
    }

    /**
     * Created with the service, so it handles messages on the main thread; the one-third report
     * leaves the timer thread here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Log.e("test", "播放到了三分之一");
                playsan = false;
                // Catalog 1 and 4 go to their own request calls, 4 with materialid minus 100; any
                // other catalog goes to updateplay. The size check guards an index the list may no
                // longer hold.
                if (Constant.musiclist.size() > current && Constant.musiclist.get(current).catalog == 1) {
                    RequestService.updateerge(getApplicationContext(), Constant.musiclist.get(current).materialid);
                } else if (Constant.musiclist.size() > current && Constant.musiclist.get(current).catalog == 4) {
                    RequestService.updateyuer(getApplicationContext(), Constant.musiclist.get(current).materialid - 100);
                } else if (Constant.musiclist.size() > current) {
                    RequestService.updateplay(getApplicationContext(), Constant.musiclist.get(current).materialid);
                }
            }
        }

    };

    /**
     * Builds a minimal low-priority notification and calls startForeground; on Android 8.0 and
     * later the "service" channel is created first, and creating it again on later tracks does not
     * fail.
     */
    void createNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0新特性，设置通道
            builder = new Notification.Builder(this, channelId);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            if (nm != null) {
                channel.enableVibration(false);
                channel.getAudioAttributes();
                channel.getVibrationPattern();
                nm.createNotificationChannel(channel);  //创建通知渠道
            }
        } else {
            builder = new Notification.Builder(this);
        }
        // 不提示横条
        builder.setVibrate(null);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setTicker("竹兜育儿");
        builder.setSmallIcon(android.R.drawable.ic_media_play);
        notify = builder.build();
        // Assigning flags replaces all other flags with FLAG_FOREGROUND_SERVICE.
        notify.flags = Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(notificationCancel, notify);

    }

    class MusicSercieReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing control gives -1, which matches no case. A missing position gives 0, and a
            // list of 5 with position 7 also gives 0; either way current is overwritten, even for
            // a pause.
            int control = intent.getIntExtra("control", -1);
            int position = intent.getIntExtra("position", 0);
            if (position < 0 || position >= Constant.musiclist.size()) {
                position = 0;
            }
            current = position;
            switch (control) {

                case Constant.STATE_PLAY:
                    Log.e("test", "STATE_PLAY");
                    isplay = true;
                    // From pause the player resumes where it stopped; from any state other than
                    // play it prepares current from scratch; while already playing, only the
                    // animation and views refresh.
                    if (state == Constant.STATE_PAUSE) {
                        mediaPlayer.start();
                    } else if (state != Constant.STATE_PLAY) {
                        state = Constant.STATE_PLAY;
                        prepareAndPlay();
                    }
                    // 动画要加载
                    intent.setAction("com.example.corn");
                    intent.putExtra("action", Constant.start_animation);
                    sendBroadcast(intent);
                    updateview();
                    break;
                case Constant.STATE_PAUSE:
                    Log.e("test", "STATE_PAUSE");
                    isplay = false;
                    mediaPlayer.pause();
                    state = Constant.STATE_PAUSE;
                    Intent intentstopanimation = new Intent();
                    intentstopanimation.setAction("com.example.corn");
                    intentstopanimation.putExtra("action", Constant.stop_animation);
                    sendBroadcast(intentstopanimation);
                    updateview();
                    break;
                case Constant.STATE_STOP:
                    Log.e("test", "STATE_STOP");
                    isplay = false;
                    // stop is called only from play or pause; in any other state only the
                    // animation and views are updated.
                    if (state == Constant.STATE_PLAY || state == Constant.STATE_PAUSE) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.stop();
                        state = Constant.STATE_STOP;
                    }
                    // 加载结束动画
                    Intent intentstop = new Intent();
                    intentstop.setAction("com.example.corn");
                    intentstop.putExtra("action", Constant.stop_animation);
                    sendBroadcast(intentstop);
                    updateview();
                    Utils.LogLock("Musicservice-----Constant.STATE_STOP-------" + isplay);
                    break;
                // Codes 294 and 295 act the same way: they prepare and play whatever position was
                // set above.
                case 294:
                    isplay = true;
                    state = Constant.STATE_PLAY;
                    prepareAndPlay();
                    Intent intentprivous = new Intent();
                    intentprivous.setAction("com.example.corn");
                    intentprivous.putExtra("action", Constant.start_animation);
                    sendBroadcast(intentprivous);
                    updateview();
                    break;
                case 295:
                    isplay = true;
                    state = Constant.STATE_PLAY;
                    prepareAndPlay();
                    Intent intentnext = new Intent();
                    intentnext.setAction("com.example.corn");
                    intentnext.putExtra("action", Constant.start_animation);
                    sendBroadcast(intentnext);
                    updateview();
                    break;
                // Same as 294 and 295, but with a log line.
                case Constant.STATE_SECLECT:
                    Log.e("test", "STATE_SECLECT");
                    state = Constant.STATE_PLAY;
                    isplay = true;
                    prepareAndPlay();
                    Intent intentlocion = new Intent();
                    intentlocion.setAction("com.example.corn");
                    intentlocion.putExtra("action", Constant.start_animation);
                    sendBroadcast(intentlocion);
                    updateview();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Plays the entry at current. reset comes first so that setDataSource is valid whatever state
     * the player was in; an empty list returns right after it. Any exception marks the service
     * stopped and not playing.
     */
    protected void prepareAndPlay() {
        playmode = mPrefs.getInt("mode", playmode);
        if (isTimerRunning) {
            mTimer.cancel();
            isTimerRunning = false;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            if (Constant.musiclist.size() <= 0) {
                return;
            }
            ZDStruct.DownloadStruct struct = Constant.musiclist.get(current);
            ZDStruct.DownloadStruct downloadStruct = DB.GetDownloadStruct(this, struct.materialid);

            String postfix = "";
            // The extension depends only on whether the remote path contains "wav": a path ending
            // "a.wav" gives ".wav", anything else ".mp3".
            if (struct.filepath.contains("wav")) {
                postfix = ".wav";
            } else {
                postfix = ".mp3";
            }
            // Local copy path built from the storage root, the music folder and the materialid,
            // e.g. materialid 57 for an mp3 gives that folder plus "57.mp3".
            String filepath = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + struct.materialid + postfix;
            // 本地文件不存在或未下载完成时使用网络地址
            if (!Utils.getFilesExist(filepath) || downloadStruct == null || downloadStruct.downloadstate != 2) {
                filepath = struct.filepath;
            }
            Utils.LogLock("音频播放的地址：" + filepath);
            // The player holds a partial wake lock while playing, so the CPU keeps running with
            // the screen off.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The previous lock is released before a new one is created, so locks do not pile up
            // across tracks.
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
            //我需要一个wifi锁
            wifiLock.acquire();
            mediaPlayer.setDataSource(filepath);
            // prepareAsync returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
            // History is written when preparation starts, not when playback succeeds.
            updatehistoryplay(DB, struct);
        } catch (Exception e) {
            e.printStackTrace();
            isplay = false;
            state = Constant.STATE_STOP;
        }

    }

    /**
     * Sends three separate broadcasts on "com.example.corn", one for each action string, since
     * each intent carries a single "action" extra.
     */
    private void updateview() {
        Intent intentupdate = new Intent();
        intentupdate.setAction("com.example.corn");
        intentupdate.putExtra("action", "updateindexview");
        sendBroadcast(intentupdate);
        Intent intentupdates = new Intent();
        intentupdates.setAction("com.example.corn");
        intentupdates.putExtra("action", "playmusicupudate");
        sendBroadcast(intentupdates);
        Intent intentupdateh = new Intent();
        intentupdateh.setAction("com.example.corn");
        intentupdateh.putExtra("action", "updatehistory");
        sendBroadcast(intentupdateh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
        Log.i("ilove", "音乐播放service销毁");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Copies the track into a history row stamped with the current time. Any old row for the same
     * materialid is replaced, so each track is stored once with its latest play date, and the
     * account list is carried over.
     */
    private void updatehistoryplay(ZhuDouDB DB, ZDStruct.DownloadStruct struct) {
        ZDStruct.ParentCCStruct pstruct = new ZDStruct.ParentCCStruct();
        pstruct.mLength = struct.mLength;
        pstruct.mSize = struct.mSize + "";
        pstruct.filePath = struct.filepath;
        pstruct.materialId = struct.materialid;
        pstruct.media_pic = struct.picUrl;
        pstruct.catalog = struct.catalog;
        pstruct.author_id = struct.author_id;
        pstruct.author_follow = struct.author_follow;
        pstruct.author_pic = struct.author_pic;
        pstruct.author_name = struct.author_name;
        pstruct.isFollow = struct.isFollow;
        pstruct.isLike = struct.isLike;
        pstruct.intro = struct.intro;
        pstruct.lrc_path = struct.lrcpath;
        pstruct.like_count = struct.author_likenums;
        pstruct.title = struct.name;
        pstruct.playdate = Utils.getcTimedate(System.currentTimeMillis());

        if (DB.ParentColumnsExist(getApplicationContext(), pstruct.materialId)) {
            // 该内容已有播放记录，删除旧记录后重新添加
            ZDStruct.ParentCCStruct struct1 = DB.GetParent(this, pstruct.materialId);
            DB.clearParentColumnsListInfoData(getApplicationContext(), pstruct.materialId);
            // Accounts are joined with "#", newest first: "b#a" plus user c gives "c#b#a". The
            // check compares whole accounts.
            if (Arrays.asList(struct1.userAccount.split("#")).contains(Utils.getUserAccount(MusicService.this))) {
                // 当前用户已在记录中
                pstruct.userAccount = struct1.userAccount;
            } else {
                // 其它用户的记录,拼接当前用户账号
                pstruct.userAccount = Utils.getUserAccount(MusicService.this) + "#" + struct1.userAccount;
            }

        } else {
            // First play of this track: the list holds only the current account.
            pstruct.userAccount = Utils.getUserAccount(MusicService.this);
        }
        DB.AddParentListInfoData(pstruct);
        Intent intent = new Intent();
        intent.setAction("com.example.corn");
        intent.putExtra("action", "updatehistory");
        sendBroadcast(intent);
    }

}

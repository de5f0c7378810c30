/*
 * Previews a rendered video found in the directory named by the intent, loops it and tracks its
 * position, then publishes it with a chosen cover image. A Timer posts message 1 each second so
 * the handler updates the time label and seek bar on the main thread. Tapping release extracts
 * five frames into an img subfolder on a worker thread, and message 202 then shows them as
 * thumbnails. Tapping a thumbnail starts a chain driven by handler codes: cover upload (100),
 * upload token (800), Qiniu video upload, record submission (1000), with 400/500/600 going to
 * failed(). The isCancelled flag is shared by the back key and the upload's cancellation signal.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.WylVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
MV预览界面
 */

public class Activity_MVPreview extends Activity implements OnClickListener {

    /**
     * The activity itself, used for inflating views, building dialogs and passing to
     * RequestService calls.
     */
    private Context context;

    private WylVideoView video_view;
    private MediaPlayer mediaPlayer;
    private Button btn_start;
    private TextView tv_curtime;
    private TextView tv_alltime;
    private Timer timer;
    /**
     * Duration in milliseconds, set in onPrepared; until then it is 0, so savePic would take all
     * five frames at time 0.
     */
    private int timeTotal;
    private SeekBar skb;
    private RelativeLayout rl_pro;
    private TextView tv_pr;
    private ImageView iv_progress;
    private LinearLayout ll_container;
    private LinearLayout ll_pic;
    private Intent intent;
    private String title;
    private String dirPath;
    TextView change_tv;
    /**
     * Scaled bitmap of the last tapped cover, kept so the retry button of the failure dialog can
     * upload it again without reloading the file.
     */
    Bitmap mIcon_n;
    /**
     * Stays null until the delayed task in onCreate runs; subqiniu uploads this path.
     */
    String videoPath;
    /**
     * Frame folder under dirPath; savePic deletes and refills it and getPicFile reads it back.
     */
    private String dirPathPic;
    private String imgBackUrl;//图片七牛云链接
    LinearLayout release_button;
    LinearLayout drafts_button;
    /**
     * When true the drafts button is hidden and back leaves without asking for confirmation.
     */
    boolean isDraft;
    /**
     * Frame-position multiplier from 1 to 9, advanced after each savePic run so that regenerating
     * covers samples later parts of the video.
     */
    private int index = 1;
    /**
     * Only the first release tap generates covers automatically; later sets come from change_tv.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        setContentView(R.layout.activity_mvpreview);
        context = this;
        intent = getIntent();
        title = intent.getStringExtra("title");
        dirPath = intent.getStringExtra("dirPath");
        isDraft = intent.getBooleanExtra("isDraft", false);
        // Must be derived after dirPath is read, since every frame path hangs off it.
        dirPathPic = dirPath + "/img";

        initUi();
        // The mp4 lookup and playback run 1500 ms after creation on the main thread; until then
        // videoPath, timer and mediaPlayer are still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPath = getVidoeFile();
                playMv(videoPath);
            }
        }, 1500);
    }

    /**
     * Starts true, subqiniu sets it false for the length of an upload, and onBackPressed sets it
     * back to true, which the upload's cancellation signal then reports.
     */
    boolean isCancelled = true;

    /**
     * Rebuilds the thumbnail strip from the files in the img folder. Each tap locks both buttons
     * and shows the progress panel, then uploads a scaled copy of that image. The buttons are
     * unlocked again only by failed() or handler case 1000.
     */
    private void setPic() {
        final List<String> lists = getPicFile();
        ll_pic.removeAllViews();
        for (int i = 0; i <= lists.size() - 1; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.mv_pic_item, null);
            ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
            Glide.with(context).load(lists.get(i)).centerCrop().into(iv_head);
            ll_pic.addView(view);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final values.
            final int finalI = i;
            iv_head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    release_button.setEnabled(false);
                    drafts_button.setEnabled(false);
                    release_button.setBackground(getResources().getDrawable(R.drawable.bg_button_release_disabled));
                    drafts_button.setBackground(getResources().getDrawable(R.drawable.bg_button_release_disabled));
                    ll_container.setVisibility(View.GONE);
                    rl_pro.setVisibility(View.VISIBLE);
                    Utils.showDialog(context, iv_progress);
                    tv_pr.setText("正在上传图片...");
                    // The image is loaded at a bound of 1000 by 1000; a null result skips the
                    // network and goes straight to the failure dialog.
                    mIcon_n = Utils.getBitmap(lists.get(finalI), 1000, 1000);
                    if (mIcon_n != null) {
                        // The result returns through handler; its case 100 takes msg.obj as the
                        // uploaded image URL and moves on to the token request.
                        RequestService.upload(context, mIcon_n, handler);
                    } else {
                        failed();
                    }
                }
            });
        }
    }

    /**
     * Reverses the busy state set by a thumbnail tap: hides progress, unlocks and restyles both
     * buttons, and offers the retry dialog (type 0).
     */
    private void failed() {
        rl_pro.setVisibility(View.GONE);
        Utils.dismissDialog(context, iv_progress);
        showDialog(context, 0);
        release_button.setEnabled(true);
        drafts_button.setEnabled(true);
        release_button.setBackground(getResources().getDrawable(R.drawable.bg_button_release));
        drafts_button.setBackground(getResources().getDrawable(R.drawable.bg_button_drafts));
    }

    /**
     * Type 0 is failure with retry and cancel, 1 is upload success, 2 is saved as draft; for every
     * type except 0 the confirm button finishes the activity.
     */
    private void showDialog(Context context, final int type) {
        final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_exitaccount, null);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

        if (type == 0) {
            ((TextView) view.findViewById(R.id.content)).setText("上传失败");
            btn_sure.setText("重试");
            btn_cancle.setText("取消");
            btn_cancle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else if (type == 1) {
            ((TextView) view.findViewById(R.id.content)).setText("上传成功");
            btn_sure.setText("确定");
            btn_cancle.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
            // The whole work directory is deleted while the dialog is being built, before the user
            // confirms.
            deleteFile(new File(dirPath));
        } else if (type == 2) {
            ((TextView) view.findViewById(R.id.content)).setText("保存成功");
            btn_sure.setText("确定");
            btn_cancle.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
        Code_dialog.setContentView(view);

        // Skips showing when the activity is finishing, so the dialog is not attached to a closing
        // window.
        if (!isFinishing()) {
            Code_dialog.show();
        }


        btn_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                Code_dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Code_dialog.dismiss();
                // Retry reuses the cached bitmap, so the cover is not picked or decoded again.
                if (type == 0) {
                    if (mIcon_n != null) {
                        RequestService.upload(context, mIcon_n, handler);
                    } else {
                        failed();
                    }
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * Starts the video and registers the prepared, completion and error listeners. Prepared
     * records the duration and starts the one-second tick. Completion reloads the same path so the
     * preview loops.
     */
    private void playMv(final String vidoePath) {

        // The timer is created here, but its task is scheduled only once the player reports
        // prepared.
        timer = new Timer();
        try {
            video_view.setVideoPath(vidoePath);
            video_view.requestFocus();
            video_view.start();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.ShowToast(context, "播放失败，请重试");
        }

        //视频打开
        video_view.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fills the total-time label from the view's duration; timeTotal below takes the
                // same value from the player.
                tv_alltime.setText(formatTime(video_view.getDuration()));
                mediaPlayer = mp;
                timeTotal = mediaPlayer.getDuration();
                Utils.LogLock("视频时长02 " + timeTotal);
                // The task runs on the Timer thread, so it only posts message 1 and leaves all
                // view updates to the main-thread handler.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
                // Selects track index 1 before the track types are logged; a failed selection is
                // only logged.
                try {
                    mediaPlayer.selectTrack(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Track types are only logged; nothing else reads them.
                MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
                for (int i = 0; i < trackInfos.length; i++) {
                    Utils.LogLock("视频的音轨-----" + trackInfos[i].getTrackType());
                }
            }
        });

        // Setting the path again and starting makes the preview play in an endless loop.
        video_view.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    video_view.setVideoPath(vidoePath);
                    video_view.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.ShowToast(context, "播放失败，请重试");
                }
            }
        });

        // Returning true marks the error as handled, so the only reaction is the log line.
        video_view.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.LogLock("动感mv播放器出错啦");
                return true;
            }
        });
    }

    /**
     * Binds views and listeners; it reads title and isDraft, so it must run after the intent
     * extras are read.
     */
    private void initUi() {
        ((TextView) findViewById(R.id.center_title_text)).setText(title);
        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);

        btn_start = (Button) findViewById(R.id.btn_start);
        tv_curtime = (TextView) findViewById(R.id.tv_curtime);
        tv_alltime = (TextView) findViewById(R.id.tv_alltime);
        video_view = (WylVideoView) findViewById(R.id.video_view);
        skb = (SeekBar) findViewById(R.id.skb);
        skb.setOnSeekBarChangeListener(mSeekBarChangeListener);
        rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        tv_pr = (TextView) findViewById(R.id.tv_pr);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);

        ll_container.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        release_button = (LinearLayout) findViewById(R.id.release_button);
        release_button.setOnClickListener(this);
        release_button.setEnabled(true);
        release_button.setBackground(getResources().getDrawable(R.drawable.bg_button_release));
        drafts_button = (LinearLayout) findViewById(R.id.drafts_button);
        drafts_button.setOnClickListener(this);
        drafts_button.setEnabled(true);
        drafts_button.setBackground(getResources().getDrawable(R.drawable.bg_button_drafts));
        if (isDraft) {
            drafts_button.setVisibility(View.GONE);
        } else {
            drafts_button.setVisibility(View.VISIBLE);
        }
        change_tv = (TextView) findViewById(R.id.change_tv);
        change_tv.setOnClickListener(this);
    }

    /**
     * Only switches the button icon to the play state; the video view is not told to pause here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        btn_start.setBackgroundResource(R.drawable.musicplay_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the tick timer, drops queued tick messages and releases the player captured in
     * onPrepared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the timer only exists once playback has been started
        if (timer != null) {
            timer.cancel();
        }
        // Without this, a tick already queued could reach views after the activity is destroyed.
        handler.removeMessages(1);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // The icon shows the action the next tap will perform: play while paused, pause
                // while playing.
                if (video_view.isPlaying()) {
                    video_view.pause();
                    btn_start.setBackgroundResource(R.drawable.musicplay_start);
                } else {
                    video_view.start();
                    btn_start.setBackgroundResource(R.drawable.musicplay_pause);
                }
                break;
            case R.id.left_back_btn:
                onBackPressed();
                break;
            case R.id.ll_container:
                ll_container.setVisibility(View.GONE);
                break;
            // Pauses playback and reveals the cover picker; frames are extracted only on the first
            // tap.
            case R.id.release_button:
                if (video_view.isPlaying()) {
                    video_view.pause();
                    btn_start.setBackgroundResource(R.drawable.musicplay_start);
                }
                ll_container.setVisibility(View.VISIBLE);
                if (first) {
                    savePic();
                    first = false;
                }
                break;
            // The draft dialog leaves the work directory in place; its confirm button just
            // finishes.
            case R.id.drafts_button:
                showDialog(context, 2);
                break;
            case R.id.change_tv:
                savePic();
                break;
            default:
                break;
        }
    }

    /**
     * Disables regeneration and shows progress, wipes the old frames, then extracts five frames on
     * a worker thread and posts message 202 when the loop ends.
     */
    private void savePic() {
        change_tv.setEnabled(false);
        rl_pro.setVisibility(View.VISIBLE);
        Utils.showDialog(context, iv_progress);
        tv_pr.setText("正在获取图片...");
        if (new File(dirPathPic).exists()) {
            deleteFile(new File(dirPathPic));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 5; i++) {
                        // Equals timeTotal*(i+1)*index/50 ms. For a 60000 ms video with index 1
                        // the frames fall at 1200, 2400, 3600, 4800 and 6000 ms; with index 9 the
                        // last one is at 54000 ms.
                        int index2 = (int) (timeTotal / 5.0 * (i + 1) * index / 10.0);
                        Bitmap bitmap = getVideoThumb(getVidoeFile(), index2);
                        // A null frame is skipped, so fewer than five images can result.
                        if (bitmap != null) {
                            bitmap2File(bitmap, getPicFilePath());
                        }
                    }
                    // After 9 the counter becomes 10 and wraps to 1, so it cycles through 1..9.
                    index++;
                    if (index >= 10) {
                        index = 1;
                    }
                    // Sent even when no frame was written; an exception in the loop is only
                    // printed and leaves message 202 unsent.
                    handler.sendEmptyMessage(202);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * time is in milliseconds and is converted to microseconds; OPTION_CLOSEST_SYNC returns the
     * nearest sync frame, which may lie before or after that time.
     */
    public static Bitmap getVideoThumb(String path, long time) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * Replaces any existing file and writes a JPEG at quality 100; returns the absolute path, or
     * null on an IOException.
     */
    public static String bitmap2File(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Never reset, so after regenerating covers the names continue, for example img_5 to img_9 for
     * the second run.
     */
    private int picIndexSave = 0;

    /**
     * Recreates the folder that savePic deleted; the first call gives dirPath/img/img_0.jpg and
     * advances the counter.
     */
    private String getPicFilePath() {
        String savePath = dirPathPic;
        File savePathFile = new File(savePath);
        if (!savePathFile.exists()) {
            //若不存在，创建目录，可以在应用启动的时候创建
            savePathFile.mkdirs();
        }
        String fileName = savePathFile.getPath() + File.separator + "img_" + picIndexSave + ".jpg";
        picIndexSave++;
        return fileName;
    }

    /**
     * Depth-first removal: children go before their directory, because File.delete removes only
     * empty directories.
     */
    private void deleteFile(File file) {

        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                this.deleteFile(files[i]);
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Drafts and uploads in progress leave at once; otherwise a confirmation dialog asks first,
     * and confirming deletes the whole work directory.
     */
    @Override
    public void onBackPressed() {
        if (isDraft || !isCancelled) {
            // Setting this makes the running upload's cancellation signal return true, so its
            // completion handler shows the cancelled toast rather than failing.
            isCancelled = true;
            finish();
        } else {
            final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_exitaccount, null);

            ((TextView) view.findViewById(R.id.content)).setText("确认离开");
            Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
            Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
            Code_dialog.setContentView(view);

            Code_dialog.show();


            btn_cancle.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Code_dialog.dismiss();
                }
            });
            btn_sure.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    Code_dialog.dismiss();
                    finish();
                    File file = new File(dirPath);
                    deleteFile(file);
                }
            });
        }
    }


    /**
     * Maps the bar's 0 to 100 scale onto the duration; progress 50 on an 80000 ms video seeks to
     * 40000 ms.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the handler's own setProgress calls come with fromUser false
            // and do not feed back into playback.
            if (fromUser) {
                int position = progress * video_view.getDuration() / 100;
                video_view.seekTo(position);
            }
        }
    };


    /**
     * Created as a field, so it is bound to the main thread. It receives the timer ticks and every
     * result of the upload chain, keyed by msg.what.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int currentPosition = video_view.getCurrentPosition();// 当前播放位置

                    // A position of 0 resets the labels rather than dividing; for example 30000 ms
                    // of 120000 gives progress 25.
                    if (currentPosition > 0) {
                        tv_curtime.setText(formatTime(currentPosition));
                        int progress = currentPosition * 100
                                / video_view.getDuration();
                        skb.setProgress(progress);
                        skb.setSecondaryProgress(video_view
                                .getBufferPercentage());
                    } else {
                        tv_curtime.setText("00:00");
                        skb.setProgress(0);
                    }
                    break;
                // The cover is online; its URL is kept for submitmv and the token request follows,
                // its reply handled as case 800.
                case 100:
                    tv_pr.setText("正在上传视频...");
                    imgBackUrl = (String) msg.obj;
                    RequestService.getqiniutoken(context, handler);
                    break;
                case 800:
                    final String token = (String) msg.obj;
                    Utils.LogLock("七牛token");
                    subqiniu(token);
                    break;
                // These three codes all end in failed() and its retry dialog.
                case 400:
                case 500:
                case 600:
                    failed();
                    break;
                // Submission finished: success dialog (which deletes the work directory), buttons
                // unlocked, then an intent with this action is broadcast.
                case 1000:
                    rl_pro.setVisibility(View.GONE);
                    Utils.dismissDialog(context, iv_progress);
                    showDialog(context, 1);
                    release_button.setEnabled(true);
                    drafts_button.setEnabled(true);
                    release_button.setBackground(getResources().getDrawable(R.drawable.bg_button_release));
                    drafts_button.setBackground(getResources().getDrawable(R.drawable.bg_button_drafts));

                    Intent intent = new Intent();
                    intent.setAction("com.elrelor.zhudou.activity.Activity_Myworks");
                    sendBroadcast(intent);
                    break;
                // Frames are ready: re-enables regeneration, hides progress and rebuilds the
                // thumbnail strip.
                case 202:
                    change_tv.setEnabled(true);
                    rl_pro.setVisibility(View.GONE);
                    Utils.dismissDialog(context, iv_progress);
                    Utils.ShowToast(context, "获取图片成功");
                    setPic();
                    break;
                default:
                    break;
            }
        }

    };

    private String formatTime(long time) {
        return Utils.getfentime(time);
    }


    //请求七牛 上传视频
    private void subqiniu(final String token) {
        // Marks an upload as running, so the cancellation signal keeps it going and the back key
        // cancels instead of asking for confirmation.
        isCancelled = false;
        // The upload host is a setting (zhudou.qiniu); without it the SDK picks Qiniu's zone from the token.
        String upHost = System.getProperty("zhudou.qiniu");
        // With the property set, uploads go to that one host through a fixed zone.
        UploadManager uploadManager = upHost == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] {upHost})).build());
        //key是文件上传到七牛之后的文件名字
        String key = "app/mv/" + System.currentTimeMillis() + ".mp4";
        // The object key is made unique by the current time in milliseconds, for example
        // app/mv/<millis>.mp4.
        uploadManager.put(videoPath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // On success the key returned by the server is submitted as the video
                        // path, together with title and the cover URL from case 100.
                        if (info.isOK()) {
                            Utils.LogLock("response-------" + response.toString());  //返回你上传文件的七牛服务器的key
                            String filePath = response.optString("key");
                            RequestService.submitmv(context, handler, title, imgBackUrl, filePath, 0L);
                        } else {
                            // Distinguishes a user cancel, where isCancelled was set true by back,
                            // from an upload error, which also ends the chain in failed().
                            if (!isCancelled) {
                                Utils.ShowToast("提交失败,请重试");
                                failed();
                            } else {
                                Utils.ShowToast("已取消提交");
                            }
                        }

                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    // percent is a fraction, so 0.375 is shown as 37.
                    @Override
                    public void progress(String key, double percent) {
                        tv_pr.setText("正在上传视频（" + (int) (percent * 100) + "%）");
                    }
                }, new UpCancellationSignal() {
            // The SDK polls this to decide whether to abort; it reflects the shared flag that back
            // sets to true.
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }
        ));
    }

    /**
     * Returns the first entry whose name contains .mp4, in listFiles order, or an empty string
     * when there is none or dirPath is not a directory.
     */
    public String getVidoeFile() {
        File folderFile = new File(dirPath);
        if (folderFile.isDirectory()) {
            File files[] = folderFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().contains(".mp4")) {
                    return file.getPath();
                }
            }
        }
        return "";
    }

    /**
     * Collects every file whose name contains img_; the list keeps listFiles order, which sets the
     * thumbnail order.
     */
    public List<String> getPicFile() {
        List<String> picList = new ArrayList<>();
        File folderFile = new File(dirPathPic);
        if (folderFile.isDirectory()) {
            File files[] = folderFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().contains("img_")) {
                    picList.add(file.getPath());
                }
            }
        }
        return picList;
    }
}

/*
 * Runs a timed recording session in which a backing track plays from a MediaPlayer while
 * LuoGLCameraView records the camera into a per-user, per-session folder, with lyrics, a progress
 * bar, face stickers, snapshots and a countdown. The `recording` flag is the shared switch:
 * `mediaStart` and `mediaStop` flip it together with the player, the record button image and the
 * camera. `onResume`, the dialog, the snapshot callback and the countdown all read it to decide
 * whether to resume. A 300 ms Timer posts to `handler`, which drives the progress bar, the lyrics
 * and `timeTotal`. Playback completion hands the session folder to Activity_MVPreview.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaojigou.luo.camfilter.GPUCamImgOperator;
import com.xiaojigou.luo.camfilter.SavePictureTask;
import com.xiaojigou.luo.camfilter.widget.LuoGLCameraView;
import com.xiaojigou.luo.camfilter.xjgarsdk.ZIP;
import com.xiaojigou.luo.xjgarsdk.XJGArSdkApi;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.SceneAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.lrcview.LrcView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRecordVideo extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private LrcView lrcView;// 歌词控件
    private GridView scenes_gv;

    private TextView tv_timeshow, tv_lrc_show,tv_yuan;
	private Button record_button;
    private LinearLayout btn_close;
    private LuoGLCameraView luoGLCameraView;
    private GPUCamImgOperator gPUCamImgOperator;

    private CountDownTime mTime;
    private ZDStruct.ParentCCStruct struct;
    /**
     * Starts true, so the first `onResume` calls `mediaStart(true)`, which starts the player
     * without restarting the camera.
     */
    private boolean recording = true;// 是否正在录制
    /**
     * Set only when leaving on purpose (playback finished or exit confirmed), so `onPause` stops
     * reopening the exit dialog.
     */
    private boolean recordingCompletion;// 录制是否完成
    /**
     * Digit shown by the countdown; it is decremented on each tick and reset to 5 in `onFinish`.
     */
    private int countDown = 5;

	private Context context;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private Timer timer;
    private SceneAdapter adapter;
    private String[] paths;
    /**
     * True while audio track 1 is selected and false after switching to track 2; it only changes
     * when `selectTrack` succeeds.
     */
    private boolean isyuanchang = true;

    /**
     * Numbers the snapshots written through `getFilePath(0)`, so they become IMG_0.jpg, IMG_1.jpg
     * and so on within one session.
     */
    private int picIndex = 0;
    private int picIndexSave = 0;
    /**
     * Session folder name in yyyyMMdd_HHmmss form, fixed once in `initInfo`, so the video, the
     * snapshots, the preview and the delete-on-exit all use the same directory.
     */
    private String timeStamp;

    /**
     * Approximate elapsed time in milliseconds, grown by 300 on every timer tick whatever the
     * player position is, and passed to the preview screen.
     */
    private int timeTotal;
    /**
     * Mobile number from the personal info record, used as the per-user folder level under
     * ZHUDOU_MV.
     */
    private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        // Keeps the display awake for the whole session so the screen does not turn off
        // mid-recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activityrecorde);
        context = this;
        initUi();
        initInfo();


	}

	private void initUi(){
		tv_timeshow = (TextView) findViewById(R.id.tv_timeshow);
        tv_lrc_show = (TextView) findViewById(R.id.tv_lrc_show);
        tv_yuan = (TextView) findViewById(R.id.tv_yuan);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
		record_button = (Button) findViewById(R.id.record_button);
        scenes_gv = (GridView) findViewById(R.id.scenes_gv);
        // Grid position 0 is the extra scene_icon entry, so it only closes the grid; position n
        // selects sticker package paths[n-1]. For example, position 1 maps to "nanhai", and the 14
        // icons line up with the 13 names.
        scenes_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0){
                    scenes_gv.setVisibility(View.GONE);
                }else {
                    String path = paths[position - 1];
                    // Unpacks the chosen package from the SDK's private resource dir under
                    // StickerPapers, then turns sticker display on and switches to it by the same
                    // name.
                    ZIP.unzipAStickPaperPackages(XJGArSdkApi.getPrivateResDataDir(getApplicationContext()) + "/StickerPapers/" + path);
                    XJGArSdkApi.XJGARSDKSetShowStickerPapers(true);
                    XJGArSdkApi.XJGARSDKChangeStickpaper(path);
                }

            }
        });
        lrcView = (LrcView) findViewById(R.id.lrc_view);
        lrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
            @Override
            public boolean onPlayClick(long time) {
                return true;
            }
        });
		record_button.setOnClickListener(this);
        tv_lrc_show.setOnClickListener(this);
		findViewById(R.id.left_back_btn).setOnClickListener(this);
        findViewById(R.id.btn_10s).setOnClickListener(this);
        btn_close = (LinearLayout) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        findViewById(R.id.btn_camera_switch).setOnClickListener(this);
        findViewById(R.id.btn_yuanchang).setOnClickListener(this);
        findViewById(R.id.btn_changjing).setOnClickListener(this);

        gPUCamImgOperator = new GPUCamImgOperator();

        // The camera operator is wired through static fields, so the most recently created
        // instance of this activity sets which view and context those statics point at.
        luoGLCameraView = (LuoGLCameraView) findViewById(R.id.glsurfaceview_camera);
        GPUCamImgOperator.context = luoGLCameraView.getContext();
        GPUCamImgOperator.luoGLBaseView =luoGLCameraView;

        // Beauty settings are applied once at setup; sticker display stays off until a scene other
        // than position 0 is picked.
        XJGArSdkApi.XJGARSDKSetSkinSmoothParam(100);
        XJGArSdkApi.XJGARSDKSetWhiteSkinParam(20);
        XJGArSdkApi.XJGARSDKSetRedFaceParam(80);
        XJGArSdkApi.XJGARSDKSetOptimizationMode(0);
        XJGArSdkApi.XJGARSDKSetShowStickerPapers(false);

	}

	private void initInfo() {
        tel = ZhuDouDB.getInstance(context).GetPersonalInfo(context).mobile;
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        paths = new String[] { "nanhai" ,"senlin" ,"haidi" ,"huli" ,"huayuan" ,"nvhai",
                "qiuqiumao" ,"tatamao" ,"tatamaotwo" ,"hutoumao" ,"tutu" ,"tutufaqia" ,"youyou"};
        timer = new Timer();
        // The caller must put a ZDStruct.ParentCCStruct under the extra "struct"; its materialId
        // names the media and lyric files and its title names the recorded video.
        struct = (ZDStruct.ParentCCStruct) getIntent().getExtras().get("struct");
        // The first drawable is the scene icon at grid position 0, and the rest match `paths` in
        // order.
        adapter = new SceneAdapter(context, new int[]{R.drawable.scence_icon,R.drawable.boy_tn,R.drawable.forest_music_tn, R.drawable.scene_tn,R.drawable.fox_tn,R.drawable.garden_tn,
                R.drawable.girl_tn,R.drawable.qiuqiu_cap_tn,R.drawable.tata_cap1_tn, R.drawable.tata_cap2_tn,R.drawable.tiger_tn, R.drawable.tutu_face_tn,
                R.drawable.tutu_cap_tn, R.drawable.youyou_glasses_tn});
        scenes_gv.setAdapter(adapter);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
		// With no struct, no data source is set, so the player never prepares and the timer and
		// lyrics are never started.
		if (struct != null) {
			try {
				String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO+ struct.materialId + ".mp4";
				Utils.LogLock(path);
                mediaPlayer.setDataSource(path);
                // Prepares synchronously; an IOException toasts a failure, closes the screen and
                // returns early, so neither the snapshot listener nor the camera start is set up.
                mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				Utils.ShowToast(context, "播放失败，请重试");
				finish();
				return;
			}
		}

        // Runs on the UI thread once a snapshot is written. Unless `isFirstTackPic` is set, it
        // resumes recording that was paused (including a pause made before the capture) and toasts
        // the saved path. In every case it clears `tackingPic` so another capture can start.
        onPictureSaveListener = new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(final String path) {

                runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          if (isFirstTackPic) {
                              isFirstTackPic = false;
                          } else {
                              if (!recording){
                                  mediaStart(false);
                              }
                              Toast.makeText(context, path, Toast.LENGTH_LONG).show();
                          }
                          tackingPic = false;
                      }
                  }

                );
            }
        };

        // The camera begins recording one second later into `getFilePath(1)`, the title-named .mp4
        // in the session folder.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                luoGLCameraView.start(getFilePath(1));
            }
        }, 1000);


	}
    /**
     * 设置歌词
     */
    private void setlrc() {
        // The lyric file sits next to the media file and shares its materialId, differing only in
        // the .lrc extension.
        String lrcPath = FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+struct.materialId + ".lrc";
        File lrcFile = new File(lrcPath);
        lrcView.loadLrc(lrcFile);
    }

	@Override
    public void onPrepared(MediaPlayer player) {

        setlrc();

		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1); //更新消息
            }
        }, 0, 300);

        try {
            mediaPlayer.selectTrack(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	@Override
	public void onCompletion(MediaPlayer player) {
        luoGLCameraView.stop();
        recordingCompletion = true;
        String finalPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + tel + "/" + timeStamp;
        Intent intent = new Intent(context, Activity_MVPreview.class);
        intent.putExtra("dirPath", finalPath);
        intent.putExtra("title",struct.title);
        intent.putExtra("timeTotal",timeTotal);
        Utils.LogLock("视频时长01 " + timeTotal);
        startActivity(intent);
        finish();
    }

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Utils.ShowToast(context, "播放失败");
		return false;
	}

    @Override
    public void onBackPressed() {
        showDialog(context);
    }
	/**
	 * Pauses recording while the dialog is up. Cancel resumes whenever recording is paused, and
	 * confirm stops the camera, deletes the whole session folder and finishes.
	 */
	private void showDialog(Context mContext) {
        if (recording){
            mediaStop();
        }
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exitaccount, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("确认离开");
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
                if (!recording){
                    mediaStart(false);
                }
			}
		});
        btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();

                luoGLCameraView.stop();
                String finalPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + tel + "/" + timeStamp;

                File file = new File(finalPath);

                deleteFile(file);

                // Marking the session complete before `finish` keeps `onPause` from showing the
                // dialog again.
                recordingCompletion = true;
                finish();
			}
		});

	}

	/**
	 * Guards against a second capture while a save is still in progress; the save listener clears
	 * it.
	 */
	private boolean tackingPic = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.left_back_btn:
                onBackPressed();
                break;
            case R.id.btn_10s:
                // A countdown starts only while paused, and only if none is showing; the visible
                // digit marks one already running, so a second timer is not stacked.
                if (!recording){
                    if (tv_timeshow.getVisibility() == View.GONE){
                        mTime = new CountDownTime(6000,1000);
                        mTime.start();
                    }
                }

                break;
            case R.id.btn_close:
                // Recording is paused before the capture, and the save listener resumes it
                // afterwards.
                if (!tackingPic) {
                    tackingPic = true;
                    if (recording){
                        mediaStop();
                    }
                    gPUCamImgOperator.savePicture(getFilePath(0), onPictureSaveListener);
                }
                break;
            case R.id.btn_camera_switch:
                gPUCamImgOperator.switchCamera();
                break;
            case R.id.btn_yuanchang:
                // Toggles between audio tracks 1 and 2. If `selectTrack` throws, the flag and
                // label stay as they were.
                if (isyuanchang){
                    try {
                        mediaPlayer.selectTrack(2);
                        isyuanchang = false;
                        tv_yuan.setText("原唱");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        mediaPlayer.selectTrack(1);
                        isyuanchang = true;
                        tv_yuan.setText("伴唱");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_changjing:
                scenes_gv.setVisibility(View.VISIBLE);
                break;
            case R.id.record_button:
                if (recording) {
                    mediaStop();
                } else {
                    mediaStart(false);
                }

                break;
            case R.id.tv_lrc_show:
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                    tv_lrc_show.setText("点击显示歌词");
                } else {
                    lrcView.setVisibility(View.VISIBLE);
                    tv_lrc_show.setText("点击隐藏歌词");
                }

                break;
		}
	}
    private SavePictureTask.OnPictureSaveListener onPictureSaveListener;

    /**
     * `isOnResume` is true only from `onResume`, where the player is resumed but the camera is not
     * restarted; every other caller also restarts the camera.
     */
    private void mediaStart(boolean isOnResume) {
        recording = true;
        mediaPlayer.start();
        record_button.setBackgroundResource(R.drawable.happysing_recondmv_icon);
        if (!isOnResume) {
            luoGLCameraView.reStart();
        }
    }
    /**
     * Pauses the player and the camera together so the audio and the video stay aligned.
     */
    private void mediaStop() {
        recording = false;
        mediaPlayer.pause();
        record_button.setBackgroundResource(R.drawable.happysing_recondmv_icon_stop);
        luoGLCameraView.pause();
    }
    private boolean isFirstTackPic = false;


	@Override
	protected void onResume() {
		super.onResume();
		if (recording) {
            mediaStart(true);
		}
	}

	@Override
	protected void onPause() {
		// Any pause, such as leaving the app, stops recording. An unfinished session then shows
		// the exit dialog, and because `recording` is now false the dialog does not pause again.
		super.onPause();
        mediaStop();
		if (!recordingCompletion) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled and queued ticks are dropped before the player is released, so no
		// tick reads a released player.
		timer.cancel();
		handler.removeMessages(1);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

    /**
     * The Timer thread only posts message 1 every 300 ms, and the player and the views are read
     * here on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                if (currentPosition > 0){
                    int duration = mediaPlayer.getDuration(); //获取视频长度
                    // Percentage of playback done, for example 45000 ms into a 180000 ms track
                    // gives 45000*100/180000 = 25.
                    int progess = currentPosition * 100 / duration;
                    progressBar.setProgress(progess);
                    lrcView.updateTime(currentPosition);
                }else {
                    progressBar.setProgress(0);
                    lrcView.updateTime(0L);
                }
                timeTotal += 300;
            }
        }
    };

    /**
     * Creates the session folder on demand. Type 0 returns the next IMG_n.jpg and advances
     * `picIndex`, type 1 returns the title-named .mp4, and any other type returns an empty string.
     */
    private String getFilePath(int type) {
        String finalPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + tel + "/" + timeStamp;
        File file = new File(finalPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = "";
        switch (type){
            case 0:
                path = file.getPath() + File.separator + "IMG_" + picIndex +  ".jpg";
                picIndex++;
                break;
            case 1:
                path = file.getPath() + File.separator + struct.title + ".mp4";
                break;
        }
        return path;
    }


    private String getVideoFilePath() {
        String finalPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + tel + "/" + timeStamp;
        File file = new File(finalPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + File.separator + struct.title + ".mp4";
    }

    /**
     * Keeps its own counter, `picIndexSave`, and lowercase img_ names, so its numbering is
     * independent of `getFilePath(0)`.
     */
    private String getPicFilePath() {
        String finalPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + tel + "/" + timeStamp;
        File file = new File(finalPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String filePath = file.getPath() + File.separator + "img_" + picIndexSave +  ".jpg";
        picIndexSave++;
        return filePath;
    }


    /**
     * Deletes children first because File.delete fails on a directory that is not empty; a path
     * that does not exist is left alone.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }


    /**
     * 设置倒计时
     *
     */
    class CountDownTime extends CountDownTimer{
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_timeshow.setVisibility(View.GONE);
            countDown = 5;
            mediaStart(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_timeshow.setVisibility(View.VISIBLE);
            tv_timeshow.setText("" + countDown);
            countDown--;
        }

    }
}

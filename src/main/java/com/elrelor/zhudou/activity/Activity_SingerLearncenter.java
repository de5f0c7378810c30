/*
 * Plays a song's video while recording the user's voice to an MP3, then passes that recording to a
 * result screen. onCreate silences background music, reads the song data from the intent, and
 * checks on a worker thread whether the cached MP4 matches the server copy. The answer comes back
 * to the main-thread handler as message 2 (play the cached file) or message 3 (delete and
 * re-download). Both download paths end in checkmv. checkmv creates the timer and recorder, starts
 * playback and, on the first prepare, starts the once-per-second progress tick (message 1) and the
 * recording. When playback completes, the MP3 path is stored in struct.filePath and the result
 * activity opens.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.lamemp3.MP3Recorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.WylVideoView;
import com.elrelor.zhudou.views.lrcview.LrcView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开心学唱学歌页面
 *
 */
public class Activity_SingerLearncenter extends Activity implements View.OnClickListener {
	/**
	 * The download overlay: case 3 of the handler shows it and a successful video download hides
	 * it.
	 */
	private ImageView iv_progress;
	private TextView tv_pr;
	private RelativeLayout rl_pro;
	private TextView tv_curtime, tv_alltime, btn_start, tv_title,btn_yuanchang,btn_banchang;
	private WylVideoView video_view;
	/**
	 * Song data from the intent. materialId names the cached .mp4 and .lrc files, and filePath
	 * holds the video URL until completion overwrites it with the recording path.
	 */
	private ZDStruct.ParentCCStruct struct;
	/**
	 * True while audio track 1 is selected. The track button flips it together with selectTrack(2)
	 * or selectTrack(1).
	 */
	private boolean isyuanchang = true;
	private LrcView lrcView;
	private Context mContext;
	/**
	 * Stays null until the first onPrepared. Being null is how that callback knows it is the first
	 * prepare, so the timer and recorder start only once. onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * A new timer is made on each checkmv call. It posts message 1 every 1000 ms and is cancelled
	 * in onDestroy.
	 */
	private Timer timer;
	private SeekBar skb;
	/**
	 * Created by recode() inside checkmv and null before that, which is why onPause checks it.
	 */
	private MP3Recorder recorder;
	/**
	 * Timestamped path of the current MP3, handed to the result screen on completion.
	 */
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_singerlearncenter);
		stopMusic();
		// The launching intent must carry a ParentCCStruct under "singermode". It is stored before
		// initUi because initUi reads struct.title.
		ZDStruct.ParentCCStruct struct = (ZDStruct.ParentCCStruct) getIntent().getExtras().get("singermode");
		this.struct = struct;
		initUi();
		final String urls = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
		// The check runs off the main thread because getUrlSize opens a network connection. Its
		// result reaches the UI only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFilesExist(urls);
			}
		}).start();
	}

	private void getFilesExist(String furl) {
		// If no cached video exists, message 3 downloads it straight away.
		if (Utils.getFilesExist(furl)) {
			// A missing struct or URL, or a known server length that differs from the cached file's
			// size, sends message 3 to delete and re-download; otherwise message 2 plays the cached
			// copy. getUrlSize returns 0 on an exception and -1 when the server sends no length,
			// so an unknown length keeps the cached copy.
			if (struct == null || TextUtils.isEmpty(struct.filePath)) {
				handler.sendEmptyMessage(3);
				return;
			}
			long urlSize = getUrlSize(struct.filePath);
			if (urlSize > 0 && getFileSize(new File(furl)) != urlSize) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(2);
			}

		} else {
			handler.sendEmptyMessage(3);
		}



	}

	/**
	 * Requests identity encoding so that a compressed transfer cannot report a length different
	 * from the stored file. The connection is disconnected in finally on both success and failure.
	 */
	private long getUrlSize(String url){
		long size = 0;
		HttpURLConnection connection = null;
		try {
			URL ur = new URL(url);
			connection = (HttpURLConnection) ur.openConnection();
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();
			size = connection.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return size;
	}
	/**
	 * Reads the byte count available from a freshly opened stream. If the file cannot be opened it
	 * returns 0, which never equals a positive server length, so a re-download follows.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);

			size = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}


	/**
	 * Created during field initialisation on the main thread, so it runs there. This lets the
	 * timer thread and the worker thread update views through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int cur = video_view.getCurrentPosition();
				if (cur > 0) {
					tv_curtime.setText(formatTime(cur));
					// The progress bar holds a percentage. For example, 45,000 ms played of
					// 180,000 ms gives 25.
					int pro = cur * 100 / video_view.getDuration();
					skb.setProgress(pro);
					skb.setSecondaryProgress(video_view.getBufferPercentage());
					// Gives the lyric view the playback position in milliseconds.
					lrcView.updateTime(cur);

				} else {
					// At position 0 the clock, bar and lyrics are reset instead of being divided.
					tv_curtime.setText("00:00");
					skb.setProgress(0);
					lrcView.updateTime(0);
				}
				break;
			case 2:
				checkmv();
				break;
			case 3:
                // Removes the stale or partial video before downloading, so the download writes a
                // fresh file at the same path.
                String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
                if (new File(path).exists()) {
                    new File(path).delete();
                }
                rl_pro.setVisibility(View.VISIBLE);
                Utils.showDialog(mContext, iv_progress);
				downmv();
				break;
			}
		}
	};

	/**
	 * Sends the music service's broadcast action with MusicService.current as the position and
	 * control value 293, so background music stops before the video plays.
	 */
	private void stopMusic() {
		Intent intent = new Intent();
		intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		intent.putExtra("position", MusicService.current);
		intent.putExtra("control", 293);
		sendBroadcast(intent);
	}

	/**
	 * When there is a lyric URL, the old .lrc is deleted and the lyrics download first. The video
	 * download starts only inside that success callback. Otherwise only the video is fetched. If
	 * both URLs are empty, no download starts.
	 */
	private void downmv() {
		final HttpUtils httputil = new HttpUtils();
		if (!TextUtils.isEmpty(struct.lrc_path)) {
			String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".lrc";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			// In xUtils the two flags enable resume and disable renaming from the response. That
			// keeps the file at the exact path that searchLRc and checkmv read.
			httputil.download(struct.lrc_path, path, true, false, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Utils.LogLock("歌词下载完毕--------");
                    String path1 = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
					httputil.download(struct.filePath, path1, true, false, new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Whole-number percentage. For example, 3,000,000 of 12,000,000 bytes
							// displays "25%素材加载中".
							long pr = current * 100 / total;
							tv_pr.setText(pr + "%素材加载中");
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							rl_pro.setVisibility(View.GONE);
							Utils.dismissDialog(mContext, iv_progress);
							checkmv();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.LogLock("下载失败的原因--------" + arg1);
                            Utils.ShowToast(mContext, "素材加载失败，请重新获取");
                            // A failed download toasts and closes the screen, so playback never
                            // starts on a missing file.
                            finish();
                        }

					});

				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.LogLock("歌词下载失败--------" + arg1);
                    Utils.ShowToast(mContext, "歌词加载失败，请重新获取");
                    finish();
                }
			});
		} else if (!TextUtils.isEmpty(struct.filePath)) {
            String path1 = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
			httputil.download(struct.filePath, path1, true, false, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					long pr = current * 100 / total;
					tv_pr.setText(pr + "%素材加载中");
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					rl_pro.setVisibility(View.GONE);
					Utils.dismissDialog(mContext, iv_progress);
					checkmv();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.LogLock("下载失败的原因--------" + arg1);
                    Utils.ShowToast(mContext, "素材加载失败，请重新获取");
					finish();
				}

			});

		}


	}

	private void checkmv() {
		timer = new Timer();
		// The recorder must exist before playback prepares, because onPrepared and the completion
		// listener both call it.
		recode();
        String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
        try {
			video_view.setVideoPath(path);
			video_view.requestFocus();
			video_view.start();
		} catch (Exception e) {
			e.printStackTrace();
            Utils.ShowToast(mContext, "播放失败，请重试");
		}

		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				tv_alltime.setText(formatTime(video_view.getDuration()));
				// onPrepared fires again whenever the restart button reloads the path. Those later
				// prepares only reload lyrics and reselect the track. They do not add a second
				// timer task or start the recorder again.
				boolean firstPrepare = mediaPlayer == null;
				mediaPlayer = player;
				searchLRc();
				if (firstPrepare) {
				// The task runs on the timer's thread, so it only posts message 1 and the handler
				// touches the views.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}, 0, 1000);
				recorder.start();
				}
				try {
					// Selects track index 1 on every prepare. Any failure is printed and playback
					// continues on the current track.
					mediaPlayer.selectTrack(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Logs the type of each track the file contains.
				MediaPlayer.TrackInfo [] trackd = mediaPlayer.getTrackInfo();
				for (int i = 0; i < trackd.length; i++) {
					Utils.LogLock("视频的音轨-----"+trackd[i].getTrackType());
				}
			}
		});

		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Utils.LogLock("播放结束了");
				// The recorder is stopped before its file path is handed to the result screen.
				recorder.stop();
				Intent intent = new Intent(mContext, Activity_SingerResult.class);
				// struct is reused as the result. filePath now points to the MP3 and create_time
				// is stamped with the current time.
				struct.filePath = fileName;
				struct.create_time = Utils.getcTime(System.currentTimeMillis());
				intent.putExtra("struct", struct);
				startActivity(intent);
				finish();
			}
		});

		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Utils.LogLock("动感mv播放器出错啦");
				// Returning true tells VideoView the error is handled. It then shows no error
				// dialog and does not call the completion listener, so no result screen opens.
				return true;
			}
		});
	}

	private void initUi() {
		((TextView) findViewById(R.id.center_title_text)).setText("开心学唱");
		ImageView back = (ImageView) findViewById(R.id.left_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_curtime = (TextView) findViewById(R.id.tv_curtime);
		tv_alltime = (TextView) findViewById(R.id.tv_alltime);
		btn_start = (TextView) findViewById(R.id.btn_start);
		tv_title = (TextView) findViewById(R.id.tv_title);
		video_view = (WylVideoView) findViewById(R.id.video_view);
		lrcView = (LrcView) findViewById(R.id.lrc_view);
		// Taps on lyric lines are consumed and do not seek.
		lrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
			@Override
			public boolean onPlayClick(long time) {

				return true;

			}
		});
		btn_yuanchang = (TextView) findViewById(R.id.btn_yuanchang);
		btn_banchang = (TextView) findViewById(R.id.btn_banchang);
		skb = (SeekBar) findViewById(R.id.skb);
		rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		tv_pr = (TextView) findViewById(R.id.tv_pr);
		tv_title.setText("查看其他关于《" + struct.title + "》的作品?>>");

		findViewById(R.id.ll_banchang).setOnClickListener(this);
		findViewById(R.id.ll_chonglu).setOnClickListener(this);
		findViewById(R.id.ll_start).setOnClickListener(this);
		btn_start.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		btn_banchang.setOnClickListener(this);
		btn_yuanchang.setOnClickListener(this);
	}

	/**
	 * Only the recorder is stopped here and the button label reset. The video itself is not
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (recorder != null) {
			recorder.stop();
		}
		btn_start.setText("开始录制");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks that would otherwise keep updating views after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 1:
			if (video_view.getCurrentPosition() > 0) {
				tv_curtime.setText(formatTime(video_view.getCurrentPosition()));
				int pro = video_view.getCurrentPosition() * 100 / video_view.getDuration();
				skb.setProgress(pro);
				skb.setSecondaryProgress(video_view.getBufferPercentage());
			} else {
				tv_curtime.setText("00:00");
				skb.setProgress(0);
			}
			break;
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.ll_chonglu:
		case R.id.btn_banchang:
			// restart recording and playback from the beginning
			recorder.stop();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			recorder.start();
			video_view.stopPlayback();
            String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".mp4";
            try {
                video_view.setVideoPath(path);
                video_view.requestFocus();
                video_view.start();
            } catch (Exception e) {
                e.printStackTrace();
                Utils.ShowToast(mContext, "播放失败，请重试");
            }

            break;
        case R.id.ll_start:
        case R.id.btn_start:
				// The toggle follows the video's playing state and pauses or resumes the recorder
				// with it, keeping the voice aligned with the song.
				if (video_view.isPlaying()) {
					recorder.pause();
					video_view.pause();
					btn_start.setText("开始录制");
				} else {
					recorder.start();
					video_view.start();
					btn_start.setText("暂停录制");
				}
				break;
			case R.id.btn_yuanchang:
        case R.id.ll_banchang:
				// Before the first prepare there is no player whose tracks can be switched.
				if (mediaPlayer == null)
					return;
				if (isyuanchang) {
					try {
						// Track 2 is selected and the label offers "原唱" to switch back. The else
						// branch reverses both the track and the label.
						mediaPlayer.selectTrack(2);
						isyuanchang = false;
						btn_yuanchang.setText("原唱");
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						mediaPlayer.selectTrack(1);
						isyuanchang = true;
						btn_yuanchang.setText("伴唱");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.tv_title:
				// The screen closes and then opens the other-works activity with the same struct.
				finish();
				Intent intent = new Intent(mContext, Activity_OtherWork.class);
				intent.putExtra("struct", struct);
				mContext.startActivity(intent);
				break;
        default:
            break;
		}
	}

	private String formatTime(long t) {
		// Milliseconds as minutes and seconds, e.g. 95,000 gives "01:35". Hours are not shown.
		return Utils.getfentime(t);
	}

	/**
	 * Called on each prepare. It loads the .lrc saved under the same materialId as the video.
	 */
	private void searchLRc() {
        String path = FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + struct.materialId + ".lrc";
		lrcView.loadLrc(new File(path));
	}

	private void recode() {
		// Each call makes a new MP3 path from the current time, recorded at a 44,100 Hz sample
		// rate.
		fileName = FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL + System.currentTimeMillis() + ".mp3";
		recorder = new MP3Recorder(fileName, 44100);
		recorder.setHandle(new Handler() {
			public void handleMessage(android.os.Message msg) {
				// recorder status messages are ignored
			}
		});

	}
}

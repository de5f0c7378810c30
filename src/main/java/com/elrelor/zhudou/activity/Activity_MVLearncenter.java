/*
 * Plays a downloaded music-video lesson with synced lyrics, then hands off to a recording screen
 * once the permissions it needs are granted. onCreate reads the lesson struct and scene list from
 * the intent, silences the music service, and checks the cached .mp4 on a background thread. The
 * handler turns that check into either message 2 (play the cached file through checkmv) or message
 * 3 (delete it and run downmv, which downloads the lyrics, then the video, then calls checkmv).
 * Once the player is prepared, a Timer posts message 1 every second to move the clock, seek bar
 * and lyric line.
 */
package com.elrelor.zhudou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.UMShareAPI;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.PermissionUtil;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.WylVideoView;
import com.elrelor.zhudou.views.lrcview.LrcView;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class Activity_MVLearncenter extends Activity implements View.OnClickListener, PermissionUtil.OnRequestPermissionsResultCallbacks{

	private WylVideoView video_view;
	private Button btn_start,btn_mvcreate;
	private TextView tv_curtime,tv_alltime,tv_title,tv_pr;
	private Timer timer;
	private MediaPlayer mediaPlayer;
	private LrcView lrcView;
	private SeekBar skb;
	private Context mContext;
	/**
	 * Holds materialId, title, filePath and lrc_path; every local file path and download URL on
	 * this screen comes from it.
	 */
	private ZDStruct.ParentCCStruct struct;
	/**
	 * Not used for playback; it is only forwarded to the recording screen in gotoActivity.
	 */
	public ArrayList<ZDStruct.MVScene> scenelist;
	private RelativeLayout rl_pro;
	private ImageView iv_progress;
	/**
	 * The same code tags the runtime permission request and is matched again in onActivityResult
	 * and onPermissionsGranted.
	 */
	private final int REQUEST_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_mvlearncenter);
		stopMusic();
		// Both extras are required, because initUi and the path below dereference struct before
		// any null check runs.
		scenelist = (ArrayList<ZDStruct.MVScene>) getIntent().getExtras().get("scenelist");
		struct = (ZDStruct.ParentCCStruct) getIntent().getExtras().get("struct");
		initUi();
		// Cached video path is SD path + video folder + materialId + ".mp4", the same formula
		// rebuilt in downmv, checkmv, onCompletion and handler case 3.
		String path  =  FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+ struct.materialId+".mp4";
		// The size lookup opens an HTTP connection, which Android forbids on the main thread; the
		// result comes back only as handler message 2 or 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getFilesExist(path);
			}
		}).start();

    }

	//关闭正在播放的音乐
	private void stopMusic(){
		Intent intent = new Intent();
		intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		intent.putExtra("position", MusicService.current);
		intent.putExtra("control",0x125);
		sendBroadcast(intent);
	}

	/**
     * 检查视频文件是否存在
     * @param path 本地视频文件储存的路径
     */
	private void getFilesExist(String path) {
		// 本地文件不存在或与服务端大小不一致时重新下载，否则直接播放
		if (!Utils.getFilesExist(path) || struct==null || TextUtils.isEmpty(struct.filePath)) {
			handler.sendEmptyMessage(3);
			return;
		}
		// getUrlSize yields 0 on exception and -1 when the length is unknown, so only a positive
		// size is compared. For example, a local 10,485,760 bytes against a server 12,000,000
		// forces a re-download, while an unknown size keeps the local file.
		long urlSize = getUrlSize(struct.filePath);
		if (urlSize > 0 && getFileSize(new File(path)) != urlSize) {
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	//获取服务端视频大小
	private long getUrlSize(String url){
		long size=0;
		HttpURLConnection HttpConn_ = null;
		try {
			URL _url = new URL(url);
			HttpConn_ = (HttpURLConnection) _url.openConnection();
			// Requesting identity encoding keeps the server from compressing the body, so
			// Content-Length matches the byte count stored on disk.
			HttpConn_.setRequestProperty("Accept-Encoding", "identity");
			HttpConn_.connect();
			size = HttpConn_.getContentLength();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (HttpConn_ != null) {
				HttpConn_.disconnect();
			}
		}
		return size;
	}

	/**
	 * 获取本地文件大小
	 * @param f 本地文件
	 * @return 返回获取到的文件大小(long类型的值)
	 */
	public static long getFileSize(File f) //取得文件大小
	{
		long size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// available() on a freshly opened file stream is used as the file length; any failure
			// leaves the result at 0.
			size = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}



    	//去下载服务器的下来视频
	@SuppressWarnings("resource")
	private void downmv() {
		final HttpUtils httpUtils = new HttpUtils();
		//判断如果有歌词进行歌词下载，如果没有，就下载视频文件
		String path = null;
		// The lyric download runs first and the video download is chained inside its onSuccess, so
		// the video only starts after the .lrc file is saved; a failure at either step shows a
		// toast and closes the screen.
		if (!TextUtils.isEmpty(struct.lrc_path)) {
			path = FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+struct.materialId+".lrc";
			File file = new File(path);
			if(file.exists()){
				// Removes the old lyric file so the download writes a fresh copy.
				file.delete();
			}
			httpUtils.download(struct.lrc_path, path, true, false, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					Utils.LogLock("歌词下载完毕--------");
					String videoPath = FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+struct.materialId+".mp4";
					httpUtils.download(struct.filePath, videoPath, true, false, new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current,boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Multiplying by 100 before dividing keeps integer precision; for
							// example, current 512,000 of total 2,048,000 gives 51,200,000 /
							// 2,048,000 = 25, shown as "25%".
							long d = current *100;
							tv_pr.setText(d/total+"%素材加载中");
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							rl_pro.setVisibility(View.GONE);
							Utils.dismissDialog(mContext, iv_progress);
							// The overlay is hidden before playback starts so the video view is
							// visible.
							checkmv();
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.LogLock("下载失败的原因--------"+arg1);
							Utils.ShowToast(mContext, "素材加载失败，请重新获取");
							finish();
						}
					});
				}
				@Override
				public void onFailure(HttpException e, String errMsg) {
					Utils.LogLock("歌词下载失败--------" + errMsg);
					Utils.ShowToast(mContext, "歌词加载失败，请重新获取");
					finish();
				}
			});
		}else if (!TextUtils.isEmpty(struct.filePath)) {
			//如果歌词地址为空，就去下载视频文件
			path = FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+struct.materialId+".mp4";
			// Without lyrics only the video is fetched, with the same progress text and failure
			// handling as the chained branch.
			httpUtils.download(struct.filePath, path, true, false, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					super.onLoading(total, current, isUploading);
					long d = current *100;
					tv_pr.setText(d/total+"%素材加载中");
				}
				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					rl_pro.setVisibility(View.GONE);
					Utils.dismissDialog(mContext, iv_progress);
					checkmv();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.LogLock("下载失败的原因--------"+arg1);
					Utils.ShowToast(mContext, "素材加载失败，请重新获取");
					finish();
				}
			});
		}

	}

	private void checkmv() {
		// The timer is created here but scheduled only in onPrepared, and onDestroy cancels it.
		timer = new Timer();
		String path  =  FileUtils.getSDPATH()+ Constant.ZHUDOU_VIDEO+ struct.materialId+".mp4";
		try{
			video_view.setVideoPath(path);
			video_view.requestFocus();
			video_view.start();
		}catch (Exception e){
			e.printStackTrace();
			Utils.ShowToast(mContext,"播放失败，请重试");
		}

        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is read here because it is only known once the player has prepared the
                // file.
                tv_alltime.setText(formatTime(video_view.getDuration()));
				mediaPlayer = mp;
                // Loads the .lrc file saved by downmv, using the same materialId-based path.
                searchLRc(); //搜索歌词路径，并设置歌词
				// Starts at once and then repeats every 1000 ms; the timer thread only posts
				// message 1, so views are touched on the handler's thread.
				timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
				//开启视频的音频进行播放
				mediaPlayer.selectTrack(1);
				MediaPlayer.TrackInfo mTrackInfo[] = mediaPlayer.getTrackInfo();
				for (int i = 0; i <mTrackInfo.length ; i++) {
					Utils.LogLock("视频的音轨-----"+mTrackInfo[i].getTrackType());
				}
            }
        });


        // When playback finishes, the same file is loaded and started again, so the lesson loops.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String path  =  FileUtils.getSDPATH()+ Constant.ZHUDOU_VIDEO+ struct.materialId+".mp4";
				try {
					video_view.setVideoPath(path);
					video_view.start();
				}catch (Exception e){
					e.printStackTrace();
					Utils.ShowToast(mContext,"播放失败，请重试");
				}
            }
        });

        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.LogLock("动感mv播放器出错啦");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and restart playback.
                return true;
            }
        });
    }

    private void initUi() {
		TextView tv_center_title = (TextView) findViewById(R.id.center_title_text);
		tv_center_title.setText(struct.title);

		ImageView iv_back  = (ImageView) findViewById(R.id.left_back_btn);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_mvcreate = (Button) findViewById(R.id.btn_mvcreate);
		tv_curtime = (TextView) findViewById(R.id.tv_curtime);
		tv_alltime = (TextView) findViewById(R.id.tv_alltime);
		tv_title = (TextView) findViewById(R.id.tv_title);
        video_view = (WylVideoView) findViewById(R.id.video_view);
		lrcView = (LrcView) findViewById(R.id.lrc_view);
        // Returning true consumes lyric play-clicks without seeking the video.
        lrcView.setOnPlayClickListener(new LrcView.OnPlayClickListener() {
			@Override
			public boolean onPlayClick(long time) {
				return true;
			}
		});
		skb = (SeekBar) findViewById(R.id.skb);
		skb.setOnSeekBarChangeListener(mSeekBarChangeListener);
		rl_pro = (RelativeLayout) findViewById(R.id.rl_pro);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);
		tv_pr = (TextView) findViewById(R.id.tv_pr);
		// The title row is a link that opens the other-works screen with the same struct.
		tv_title.setText("查看其他关于《"+struct.title+"》的作品?>>");

		tv_title.setOnClickListener(this);
		btn_mvcreate.setOnClickListener(this);
		btn_start.setOnClickListener(this);
    }

    @SuppressWarnings("static-access")
	@Override
     protected void onPause() {
    	super.onPause();
		// Only the button image is reset to the play icon here.
		btn_start.setBackgroundResource(R.drawable.musicplay_start);
    }

    @Override
     protected void onResume() {
    	super.onResume();
     }

	 @Override
     protected void onDestroy() {
    	super.onDestroy();
	    // Cancelling the timer stops new ticks, and removeMessages(1) drops ticks already queued,
	    // so the handler stops reading the video view after the screen is gone.
	    if(timer!=null){
        timer.cancel();
        }
		handler.removeMessages(1);
		if(mediaPlayer!=null){
			// Releases the player captured in onPrepared; it stays null if preparation never
			// happened.
			mediaPlayer.release();
		}

     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
				finish();
                break;
			case R.id.tv_title:
				// This screen is closed before the other-works screen starts, so back navigation
				// does not return here.
				finish();
				Intent intent = new Intent(mContext,Activity_OtherWork.class);
				intent.putExtra("struct",struct);
				mContext.startActivity(intent);
                break;
			case R.id.btn_start:
				// A single button toggles pause and resume, swapping its icon to match the new
				// state.
				if (video_view.isPlaying()) {
					video_view.pause();
					btn_start.setBackgroundResource(R.drawable.musicplay_start);
				}else {
					video_view.start();
					btn_start.setBackgroundResource(R.drawable.musicplay_pause);
				}
				break;
			case R.id.btn_mvcreate:
				//进行动态权限的申请
				requestPermisson();
				break;
			case 1:
		    if(video_view.getCurrentPosition() >0) {
		    tv_curtime.setText(formatTime(video_view.getCurrentPosition()));
		    int p = video_view.getCurrentPosition() *100/video_view.getDuration();
		    skb.setProgress(p);
		    skb.setSecondaryProgress(video_view.getBufferPercentage());
		    }else{
		    tv_curtime.setText("00:00");
		    skb.setProgress(0);
		    	}
			    break;

        }
    }

	//权限动态申请
	private void requestPermisson() {
		// When this returns true, recording starts at once; otherwise continuing depends on
		// onPermissionsGranted or on the re-check in onActivityResult.
		boolean granted = PermissionUtil.requestPerssions(this, REQUEST_CODE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
		if (granted) {
			gotoActivity();
		}
	}

	private void gotoActivity(){
		// Disabling the button blocks a second launch while the recording screen starts; finish
		// removes this screen from the back stack.
		btn_mvcreate.setEnabled(false);
		Intent intent = new Intent(mContext,ActivityRecordVideo.class);
		intent.putExtra("struct",struct);
		intent.putExtra("scenelist",scenelist);
		startActivity(intent);
		finish();
	}

    private String formatTime(long time) {
		// Minutes are not wrapped into hours; for example, 125,000 ms gives "02:05" and 3,725,000
		// ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", time / 60000, (time / 1000) % 60);
	}

    /**
     * Created on the main thread during construction, so its messages run there. Message 1 is the
     * playback tick, 2 plays the cached file, and 3 downloads a fresh copy.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case 1:
				int position = video_view.getCurrentPosition();
				if(position >0) {
					tv_curtime.setText(formatTime(position));
					// Converts position to a percentage of duration; for example, 45,000 of
					// 180,000 ms gives 4,500,000 / 180,000 = 25.
					int p = position *100/video_view.getDuration();
					skb.setProgress(p);
					skb.setSecondaryProgress(video_view.getBufferPercentage());
					lrcView.updateTime(position);
				}else{
					tv_curtime.setText("00:00");
					skb.setProgress(0);
					lrcView.updateTime(0);
				}
				break;
			case 2:
				checkmv();
				break;
			case 3:
				rl_pro.setVisibility(View.VISIBLE);
				Utils.showDialog(mContext, iv_progress);
				// Deletes the possibly partial or stale video before downmv writes a new one.
				String path =  FileUtils.getSDPATH()+ Constant.ZHUDOU_VIDEO + struct.materialId+".mp4";
				File file = new File(path);
				if(file.exists()){
					file.delete();
				}
				downmv();
				break;
			}
        }
    };

	private void searchLRc() {
		String path = FileUtils.getSDPATH()+Constant.ZHUDOU_VIDEO+struct.materialId+".lrc";
    	lrcView.loadLrc(new File(path));
    }

	SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		//拖拽开始
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		//当拖拽时
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) {
			// Only user drags seek, so the timer's own setProgress calls do not loop back into
			// seekTo.
			if(fromUser){//判断是否 用户 拖拽的改变的
				//1.先算出对应的百分比
				int p = progress * video_view.getDuration() / 100;
				//2.更改播放器的时间
				video_view.seekTo(p);
			}
		}
		public void onStopTrackingTouch(SeekBar seekBar) {
			//拖拽停止
		}
	};

	/*
		 处理分享回调，以及从权限设置返回后的权限检查
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are always passed to the share SDK first, whatever the request code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE){
			// Re-checks all four permissions after the user comes back from the system settings
			// screen.
			boolean hasAllPermission = PermissionUtil.hasPermissons(Activity_MVLearncenter.this, Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE
					,Manifest.permission.READ_EXTERNAL_STORAGE);
			if (hasAllPermission) {
				gotoActivity();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionUtil sorts the results and calls back into onPermissionsGranted or
		// onPermissionsDenied on this activity.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
		// A partial grant does not start recording; every requested permission must be granted.
		if (requestCode==REQUEST_CODE && isAllGranted) {
			gotoActivity();
		}
	}

	/**
	 * Denial takes no action, so the user stays on this screen.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {

	}
}

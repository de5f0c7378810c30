/*
 * Screen for finishing a voice recording: it previews the recorded mp3, collects a title, an intro
 * and a cover picture, and then either saves the story to the local database or uploads it for
 * submission. onCreate and initUi read the Intent extras into the shared `story` record and set up
 * a looping MediaPlayer, whose position a self-rescheduling runnable mirrors on the seek bar once
 * a second. A picked cover goes to RequestService.upload, and `handler` receives the result; that
 * result also triggers the Qiniu upload-token request. Submitting needs that token: subqiniu
 * uploads the mp3, then submits the story, and a success message clears the local draft,
 * broadcasts the story and finishes, after which onDestroy deletes the recording.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.widget.GlideImageLoader;
import com.elrelor.zhudou.widget.SelectDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

 public class  Activity_SaveTaletling extends Activity implements View.OnClickListener{
	private Context mContext ;
	private EditText edt_title;//题目
	private EditText edt_content;//简介
	private TextView iv2;
	private TextView tv_starttime;//已经播放的时间
	private TextView tv_alltime;//总时间
	private SeekBar sk_voice;//播放进度条
	private Button btn_listen;//试听按钮
	private Button btn_save;//保存按钮
	private Button btn_shenhe;//提交审核
	private ImageView iv1;
	private LinearLayout iv_identify;
	private CircleImageView mask_addhead;
	/**
	 * Created in initUi and released in onDestroy; both the progress runnable and the seek
	 * listener read it, so they must stop before release.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Set true on the first pause and never cleared, so later taps resume with start() instead of
	 * setting the data source again, which MediaPlayer rejects once prepared.
	 */
	private boolean ispause;
	private ProgressDialog progressDialog;
	/**
	 * Stays true unless a submission succeeds; onDestroy deletes the local mp3 only when this is
	 * false.
	 */
	private boolean issave = true;
	/**
	 * Read from the extras; true means an activity submission, which hides the save button, needs
	 * activity_id and uses submitactivitystory and a different success toast.
	 */
	boolean judgeAuthor = false;
	private String activity_id;
	/**
	 * Receives the replies of RequestService calls given this handler: 100 cover uploaded, 800
	 * upload token, 400 submit failed, 500 cover upload failed, 1000 submit succeeded. It runs on
	 * the main thread, so it may touch views.
	 */
	Handler handler =new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is the stored picture's key; the key is appended to the zhudou.resource
			// system property or its default prefix, and a token is fetched so a later submit does
			// not stop for lack of one.
			case 100://图片上传
				progressDialog.dismiss();
				String mediaPic = (String)msg.obj;
				story.media_pic = System.getProperty("zhudou.resource", "http://resource.example/")+mediaPic;;
				if (Utils.isempty(qitoken)) {
					RequestService.getqiniutoken(mContext, handler);
				}
				break;
			// The token stored here is what btn_shenhe checks and subqiniu passes to the uploader.
			case 800:
				qitoken = (String)msg.obj;
				Log.e("test", "七牛token");
				break;
			case 400:
				progressDialog.dismiss();
				Utils.ShowToast(mContext, "提交失败请重试！");
				break;
			// story.media_pic keeps its earlier value, so a submit still fails validation if no
			// cover was ever uploaded.
			case 500:
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				mask_addhead.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
				Utils.ShowToast(mContext, "上传失败，请重新上传");

				break;
			// Order matters: the draft row for this materialId is removed, issave is cleared so
			// onDestroy deletes the mp3, and only then is the story broadcast and the screen
			// finished.
			case 1000:
				progressDialog.dismiss();
				ZhuDouDB zhuDouDB = new ZhuDouDB(mContext);
				zhuDouDB.clearStory(mContext, story.materialId);
				if (judgeAuthor) {
					Utils.ShowToast(mContext, "提交成功");
				}else {
					Utils.ShowToast(mContext, "提交成功,我们会尽快审核！");
				}

				setResult(200);
				issave = false;
				Intent intent=new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "recodestorycomplete");
				intent.putExtra("story", story);
				mContext.sendBroadcast(intent);

				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Built in initUi as SD root + recording directory + musicname + ".mp3".
	 */
	private String path;
	/**
	 * Filled step by step: size, id and length in initUi, text at save or submit, cover in handler
	 * case 100, and the remote key in subqiniu.
	 */
	private ZDStruct.ParentCCStruct story;
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;
	String qitoken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_savetaletling);
		initUi();
		// The Intent must carry extras; getExtras is not null-checked here or in initUi.
		Bundle bundle = getIntent().getExtras();
		judgeAuthor = bundle.getBoolean("judgeAuthor");
		if (judgeAuthor) {
			btn_save.setVisibility(View.GONE);
			activity_id  = bundle.getString("activity_id");
		}
		// Starts empty and is never filled here, so each picker launch allows maxImgCount
		// pictures.
		selImageList = new ArrayList<>();
		initImagePicker();
	}

	private void initUi() {
		TextView titletext = (TextView) findViewById(R.id.center_title_text);
		titletext.setText("保存录音");
		ImageView mTitleLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		mTitleLeftBtn.setVisibility(View.VISIBLE);
		mTitleLeftBtn.setOnClickListener(this);

		mask_addhead = (CircleImageView) findViewById(R.id.mask_addhead);
		iv_identify = (LinearLayout) findViewById(R.id.iv_identify);
		mask_addhead
				.setBorderColor(Color.argb(0, 0, 0, 0));

		edt_title = (EditText) findViewById(R.id.edt_title);
		edt_content = (EditText) findViewById(R.id.edt_content);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_alltime = (TextView) findViewById(R.id.tv_alltime);
		sk_voice = (SeekBar) findViewById(R.id.sk_voice);
		sk_voice.setOnSeekBarChangeListener(sChangeListener);
		btn_listen = (Button) findViewById(R.id.btn_listen);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_shenhe = (Button) findViewById(R.id.btn_shenhe);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (TextView) findViewById(R.id.iv2);

		btn_listen.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_shenhe.setOnClickListener(this);
		mask_addhead.setOnClickListener(this);
		iv_identify.setOnClickListener(this);

		// musicname must be a decimal number, because Long.valueOf below throws otherwise; for
		// example "1700" gives materialId 1700 and a file named 1700.mp3.
		String musicname = getIntent().getExtras().getString("musicname");
		story = new ZDStruct.ParentCCStruct();
		path = FileUtils.getSDPATH()+Constant.ZHUDOU_POL_TALLEL+musicname+".mp3";
		long fileSize = Utils.getFileSize(new File(path));
		// Integer division gives whole kilobytes, so 2,560,000 bytes is stored as "2500".
		long m = fileSize/1024;
		story.mSize = m+"";
		story.materialId = Long.valueOf(musicname);
		story.filePath = path;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion makes the preview loop, so the progress runnable keeps
				// updating until the user pauses.
				mPlayer.start();//添加循环播放
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 使其保持原有的状态
				Log.e("test", "试听报错");
				// Returning true marks the error as handled, so MediaPlayer does not then call the
				// completion listener, which would restart playback.
				return true;
			}
		});
		// The total time is shown as received rather than read from the player, which has no data
		// source yet.
		String musiclengths = getIntent().getExtras().getString("musiclengths");

		story.mLength = musiclengths;
		tv_alltime.setText(musiclengths);

		// Attaches the emoji and length guards to both text fields.
		checkfeedlenght();
		if (getIntent().getExtras().containsKey("title")) {
			story.title = getIntent().getExtras().getString("title");
			edt_title.setText(story.title);

		}
		if (getIntent().getExtras().containsKey("media_info")) {
			story.intro = getIntent().getExtras().getString("media_info");
			edt_content.setText(story.intro);

		}
		// A media_pic extra means the cover is already uploaded, so handler case 100 will not run;
		// the token is fetched here instead so a submit can proceed.
		if (getIntent().getExtras().containsKey("media_pic")) {
			story.media_pic = getIntent().getExtras().getString("media_pic");
			ImageLoader.getInstance().displayImage(
					story.media_pic, mask_addhead,
					ZhudouApplication.optionsSmallImagePhoto, null);
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			mask_addhead.setVisibility(View.VISIBLE);
			if (Utils.isempty(qitoken)) {
				RequestService.getqiniutoken(mContext, handler);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestService.clearCacher(mContext);
		// The runnable is removed before release, because it calls mPlayer.isPlaying(), which
		// throws IllegalStateException on a released player.
		mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
		mPlayer.release();
		//提交成功后删除本地录音
		if (!issave) {
			// This is the same file as `path`, because materialId was parsed from musicname.
			Utils.deleteFileFromSDcard(FileUtils.getSDPATH()+Constant.ZHUDOU_POL_TALLEL+story.materialId+".mp3");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_back_btn:
			setResult(200);
			finish();
			break;
		case R.id.btn_listen:
			//试听
			if (mPlayer!=null&&mPlayer.isPlaying()) {
				ispause = true;
				btn_listen.setText("试听");
				mPlayer.pause();
				// Stops the once-a-second progress loop while paused.
				mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
			}else {
				btn_listen.setText("暂停");
				//试听
				if (ispause) {
					//暂停状态
					mPlayer.start();
				}else {
					// First play: the player is idle, so it needs a data source and a synchronous
					// prepare before start.
					try {
						mPlayer.setDataSource(path);
						mPlayer.prepare();
						mPlayer.start();
					} catch (IOException e) {
					    e.printStackTrace();
					    // reset returns the player to idle, so the next tap can set the data
					    // source again.
					    mPlayer.reset();
					    btn_listen.setText("试听");
					    return;
					}
				}

				// Starts the progress loop; the runnable then reposts itself every second.
				mUpdateProgressHandler.post(mUpdateProgressRunnable);
			}
			break;
		case R.id.btn_save:
			//保存
			if (Utils.isempty(edt_title.getEditableText().toString())) {
				Utils.ShowToast(mContext, "请填写故事题目");
				return;
			}
			if (Utils.isempty(edt_content.getEditableText().toString())) {
				Utils.ShowToast(mContext, "请填写故事简介");
				return;
			}
			if (Utils.isempty(story.media_pic)) {
				Utils.ShowToast(mContext, "请上传故事图片");
				return;
			}

			if ((edt_title.getEditableText().toString()).length() > 16) {
				Utils.ShowToast(mContext, "您输入的题目过长");
				return;
			}
			if ((edt_title.getEditableText().toString()).length() < 3) {
				Utils.ShowToast(mContext, "您输入的题目过短");
				return;
			}
			if ((edt_content.getEditableText().toString()).length() > 100) {
				Utils.ShowToast(mContext, "您输入的简介太长啦！");
				return;
			}

			story.title = edt_title.getEditableText().toString();
			story.intro = edt_content.getEditableText().toString();
			// Local time in the pattern's 24-hour form becomes the record's creation time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = format.format(new Date());
			story.create_time = time;
			ZhuDouDB zhuDouDB = new  ZhuDouDB(mContext);
			// Removing any row with this materialId first keeps one local entry per recording.
			zhuDouDB.clearStory(mContext, story.materialId);
			//刪除之前录音
			story.state = 3;
			zhuDouDB.AddAuthorStory(story);
			Utils.ShowToast(mContext, "已保存到本地,请到主播中心查看");
			setResult(200);
			finish();
			break;
		case R.id.btn_shenhe:
			//审核
			if (Utils.isempty(edt_title.getEditableText().toString())) {
				Utils.ShowToast(mContext, "请填写故事题目");
				return;
			}
			if (Utils.isempty(edt_content.getEditableText().toString())) {
				Utils.ShowToast(mContext, "请填写故事简介");
				return;
			}
			if (Utils.isempty(story.media_pic)) {
				Utils.ShowToast(mContext, "添加故事图片");
				return;
			}
			// Without a token the upload cannot start, so one is requested and the user must tap
			// submit again.
			if (Utils.isempty(qitoken)) {
				RequestService.getqiniutoken(mContext, handler);
				Utils.ShowToast(mContext, "七牛token有错，请重新提交");
				return;
			}
			story.title = edt_title.getEditableText().toString();
			story.intro = edt_content.getEditableText().toString();
			// This dialog is dismissed by handler case 400 or 1000, or by the upload callback on
			// failure.
			progressDialog = ProgressDialog.show(mContext, "", "正在上传...", true,
					false);
			subqiniu();
			break;
		case R.id.iv_identify:
		case R.id.mask_addhead:
			//添加图片
			showcheckphoto();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void subqiniu() {
		// The upload host is a setting (zhudou.qiniu); without it the SDK picks Qiniu's zone from the token.
		String upHost = System.getProperty("zhudou.qiniu");
		UploadManager uploadManager = upHost == null ? new UploadManager()
				: new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] {upHost})).build());
		// The remote key is "app/story/" + materialId + ".mp3"; for materialId 1700 that is
		// "app/story/1700.mp3". The final null passes no upload options.
		uploadManager.put(FileUtils.getSDPATH()+Constant.ZHUDOU_POL_TALLEL+story.materialId+".mp3", "app/story/"+ story.materialId + ".mp3", qitoken,
				new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				// A null response means the upload failed. Otherwise the key it returns replaces
				// the local file path in story.filePath before the story is submitted, and the
				// submit result arrives in handler as 1000 or 400.
				if (response!=null) {
					String key2 = response.optString("key");
					story.filePath = key2;
					if (judgeAuthor) {//活动投稿
						RequestService.submitactivitystory(mContext, handler, story, activity_id);
					}else {
						//主播投稿
						RequestService.submitstory(mContext, handler, story);
					}
				}else {
					Utils.ShowToast(mContext, "提交失败,请重试");
					progressDialog.dismiss();
				}
			}
		}, null);
	}
	private void checkfeedlenght() {
		edt_content.addTextChangedListener(new TextWatcher() {
			private int editEnd;
			private int editStart;
			private boolean hasEmoji;
			private int insStart;
			private int insCount;
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remembers where this edit inserted text, so only those characters are checked
				// for emoji and removed.
				insStart = start;
				insCount = count;
				hasEmoji = Utils.containsEmoji(s.subSequence(start, start + count).toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = edt_content.getSelectionStart();
				editEnd = edt_content.getSelectionEnd();
				// An emoji in the inserted text removes that text, and the flag is reset for the
				// next edit.
				if (hasEmoji) {
					Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
					// Deleting the inserted range fires the watcher again; that pass inserts
					// nothing, so hasEmoji is false.
					s.delete(insStart, insStart + insCount);
					hasEmoji = false;
					return;
				}
				// Over 100 characters, one character before the cursor is deleted. For example,
				// with the cursor at 101 the range 100 to 101 goes, the text is reset, the cursor
				// moves back to 100 and the keyboard is hidden.
				if (temp.length() > 100) {//超过长度限制
					Utils.ShowToast(mContext
							,"你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					edt_content.setText(s);
					edt_content.setSelection(tempSelection);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
				}
			}
		});
		edt_title.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			private int editStart;//光标开始位置
			private int editEnd;//光标结束位置
			private boolean hasEmoji;
			private int insStart;
			private int insCount;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				insStart = start;
				insCount = count;
				hasEmoji = Utils.containsEmoji(s.subSequence(start, start + count).toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = edt_title.getSelectionStart();
				editEnd = edt_title.getSelectionEnd();
				if (hasEmoji) {
					Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
					s.delete(insStart, insStart + insCount);
					hasEmoji = false;
					return;
				}
				// The title watcher trims past 15 characters, while btn_save rejects titles over
				// 16.
				if (temp.length() > 15) {//超过长度限制
					Utils.ShowToast(mContext
							,"你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					edt_title.setText(s);
					edt_title.setSelection(tempSelection);
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_title.getWindowToken(), 0);
				}
			}
		});
	}
	SeekBar.OnSeekBarChangeListener sChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int value = seekBar.getProgress();
			// Progress is treated as a percentage of the duration: 50 on a 180000 ms track seeks
			// to 90000 ms.
			int time = value * mPlayer.getDuration() / 100;
			mPlayer.seekTo(time);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
		}
	};
	/**
	 * Created on the main thread, so the runnable runs there and may update views.
	 */
	Handler mUpdateProgressHandler =new  Handler();
	Runnable mUpdateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// Position and duration are in milliseconds; 45000 ms shows as "00:45", and with a max
			// of 100 on a 180000 ms track the bar gets 100*45000/180000 = 25.
			if( mPlayer != null && mPlayer.isPlaying() ){// 如果正在播放
				// 重新获取当前播放进度
				String mCurPlayerPos = DateFormat.format("mm:ss",
						mPlayer.getCurrentPosition() )
						.toString();
				tv_starttime.setText(mCurPlayerPos);
				sk_voice.setProgress(
						sk_voice.getMax()
								* mPlayer.getCurrentPosition()
								/ mPlayer.getDuration());
			}
			// Reposts itself whether or not playback is running; only removeCallbacks on pause or
			// in onDestroy stops it.
			mUpdateProgressHandler.postDelayed(
					mUpdateProgressRunnable, 1000);
		}
	};
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
		SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
		// The dialog is not shown while the activity is finishing, but it is still returned.
		if (!this.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
	ArrayList<ImageItem> images = null;
	private ArrayList<ImageItem> selImageList; //当前选择的所有图片
	/**
	 * Passed to the picker as the selection limit, minus what selImageList holds.
	 */
	private int maxImgCount = 8; 
	private void showcheckphoto() {
		List<String> names = new ArrayList<>();
		names.add("拍照");
		names.add("相册");
		showDialog(new SelectDialog.SelectDialogListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
					// Position 0 opens the camera directly through the "TAKE" extra; position 1
					// opens the gallery grid.
					case 0: // 直接调起相机
						//打开选择,本次允许选择的数量
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent1 = new Intent(mContext, ImageGridActivity.class);
						intent1.putExtra("TAKE", true); // 是否是直接打开相机
						startActivityForResult(intent1, REQUEST_CODE_SELECT);
						break;
					case 1:
						//打开选择,本次允许选择的数量
						ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
						Intent intent = new Intent(mContext, ImageGridActivity.class);
						startActivityForResult(intent, REQUEST_CODE_SELECT);
						break;
					default:
						break;
				}

			}
		}, names);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// 1004: 图片选择器返回的结果码
			if (resultCode == 1004) {
				if (data != null && requestCode == REQUEST_CODE_SELECT) {
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
					if (images!=null) {
						ImageItem imageItem = images.get(0);
				    	Utils.LogLock(imageItem.path);
				    	// The 1000 by 1000 arguments match the picker's output size set in
				    	// initImagePicker.
				    	Bitmap bitmap = Utils.getBitmap(imageItem.path, 1000, 1000);
				    	if (bitmap!=null) {
				    		mask_addhead.setImageBitmap(bitmap);
				    		iv1.setVisibility(View.GONE);
				    		iv2.setVisibility(View.GONE);
				    		mask_addhead.setVisibility(View.VISIBLE);
				    		// The cover is previewed at once; handler case 100 or 500 later
				    		// dismisses the dialog shown next.
				    		RequestService.upload(mContext, bitmap, handler);
				    		progressDialog = ProgressDialog.show(mContext, "", "正在上传...", true,
				    				false);
				    		
				    	}
					}
				}
			}
	}
	/**
	 * Configures the shared ImagePicker singleton for single selection with a circular 800-pixel
	 * crop frame, saved as a 1000 by 1000 image.
	 */
	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);                  //显示拍照按钮
		imagePicker.setMultiMode(false);
		imagePicker.setCrop(true);        //允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); //是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
		imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
		imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
	}
}

/*
 * Drives the full-screen player for the shared queue Constant.musiclist and keeps the screen in
 * step with MusicService, which owns the static MediaPlayer. Commands go out as broadcasts that
 * carry a control code, the queue index and the play mode. Progress ticks, track changes and pause
 * notices come back through MusicBoxReceiver. Results of the RequestService calls arrive as
 * numbered messages at handler, which updates likes, follows, tipper avatars, lyrics and the
 * author's paged story list; that list can replace the queue. The index position and the entry
 * audio are state shared across the class and must be kept in step, and onCreate builds the views
 * and registers the receiver before onResume calls play() to load the current track.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.LocalMusicAdapter;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseAuthorcenterlist;
import com.elrelor.zhudou.data.ParseAwardspeoples;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.DownRequestCallBackStory;
import com.elrelor.zhudou.views.LyricView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks registered with this activity go to onClick, which switches on the view id; the share,
 * like, popup and dialog buttons use their own anonymous listeners instead.
 */
public class MusicPlayActivity extends Activity implements View.OnClickListener {
	private TextView beging_tv, total_tv, tv_title, tv_huanchong;
	/**
	 * True while the screen shows the pause icon and the spinning disc. The play button, the
	 * dialogs and MusicBoxReceiver toggle it, and the buffering listener reads it.
	 */
	boolean isPlaying = false;
	private SeekBar skbProgress;
	private TextView author;
	private ImageView img2, img3, img4, iv_first, iv_second, iv_down, iv_laud;
	private ImageView iv_mode;
	private SharedPreferences mPrefs;
	private XListView musicListview;
	/**
	 * Index of the current track in Constant.musiclist. It is wrapped or clamped at each change
	 * because the list can be replaced or grow while the screen is open.
	 */
	private int position = 0;
	private CircleImageView iv_anima;

	private ViewPager viewpage;
	private List<View> viewlist;
	/** 歌词 */
	private LyricView lyricView;
	private LocalMusicAdapter localMusicAdapter;
	private ZhuDouDB DB;
	/**
	 * Track length from the last progress broadcast. The seek bar uses it to turn a position into
	 * a seek target, and it stays 0 until the first tick arrives.
	 */
	private int duration;
	private RelativeLayout.LayoutParams lytp;
	private RelativeLayout rl_author, rl_bg;
	private CircleImageView iv_author;
	private TextView tv_intro, tv_shang, tv_shanglist, tv_shangnum,
			tv_authorname;
	private CircleImageView iv_shang1, iv_shang2, iv_shang3, iv_shang4,
			iv_shang5;
	private List<CircleImageView> list_iv;
	private TextView tv_shang1, tv_shang2, tv_shang3, tv_shang4, tv_shang5;
	private List<TextView> list_tv;
	private LinearLayout ll_shang;
	private TextView tv_noshang;
	private ImageView iv_dingyue;
	/**
	 * Author snapshot built from the current track and handed to the author story-list request and
	 * to the author page.
	 */
	private ZDStruct.Auhor author_bo;
	private PopupWindow pw;
	/**
	 * Queue entry at position. Most buttons and handler cases act on this object, so any code that
	 * moves position must reassign it too.
	 */
	private ZDStruct.DownloadStruct audio;
	/**
	 * Play mode, cycled 1, 2, 3 by the mode button, persisted under the key held in playmode and
	 * sent with each command from sendBroadcastToService.
	 */
	private int MUDICE_MODE = 1;
	private String playmode = "mode";
	private MusicBoxReceiver mReceiver;
	private Context mContext;
	private Animation operatingAnim;
	/**
	 * Player backgrounds, picked by the current track's catalog value.
	 */
	private int[] mussibg = { R.drawable.music_bg1, R.drawable.music_bg2,
			R.drawable.music_bg3 };
	/**
	 * Last author story page received, null until the first 1000 message. onLoadMore checks its
	 * page flags to decide whether to request more.
	 */
	ParseAuthorcenterlist parse1;
	/**
	 * Set when the user pauses while the player is not running. While it is set, resuming does not
	 * send control code 291, and the buffering listener clears it once the buffer reaches the
	 * playhead.
	 */
	boolean iscaching;
	/**
	 * Index within its page and zero-based page of the current track. Both are recorded while
	 * author pages load and are combined into position when the last page arrives.
	 */
	int num = 0;
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle(this);
		DB = new ZhuDouDB(mContext);
		mContext = this;
		setContentView(R.layout.musicplayactivity);
		// Views are bound before the receiver is registered, because onReceive writes to them
		// directly.
		initview();
		initbroadcast();

		// The screen opens in the playing state, with the pause icon and the rotating disc.
		isPlaying = true;
		img4.setImageResource(R.drawable.pause_button);
		iv_anima.startAnimation(operatingAnim);
		// The listener is attached to the service's static player. The catch swallows any
		// exception raised while attaching it, for example when no player exists yet.
		try {
			MusicService.mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							// percent is the buffered share of the track and fills the secondary
							// bar. The comparison below treats the bar's progress as a percentage,
							// the same scale as percent.
							skbProgress.setSecondaryProgress(percent);
							int currentProgress = skbProgress.getProgress();

							// When the playhead is past the buffered part, for example progress 60
							// with percent 40, the buffering label is shown.
							if (currentProgress > percent) {
								tv_huanchong.setVisibility(View.VISIBLE);
							} else {
								iscaching = false;
								tv_huanchong.setVisibility(View.GONE);
								// Once enough is buffered, control code 293 is sent if this screen
								// shows paused while the player is still running and the service
								// flag reads not playing.
								if (MusicService.mediaPlayer != null
										&& !isPlaying
										&& MusicService.mediaPlayer
												.isPlaying() && !MusicService.isplay) {
									sendBroadcastToService(293);
								}
							}
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the track at MusicService.current into the disc cover, background, author panel, like
	 * state, playlist highlight and lyrics. An index past the end falls back to 0.
	 */
	private void play() {

		position = MusicService.current;
		if (position >= Constant.musiclist.size()) {
			position = 0;
		}
		audio = Constant.musiclist.get(position);
		ImageLoader.getInstance().displayImage(audio.picUrl, iv_anima,
				ZhudouApplication.optionsSmallImagePhoto, null);
		// Catalog 1 picks the second background; catalog 4 and any other value pick the third.
		if (Constant.musiclist.get(position).catalog == 1) {
			rl_bg.setBackgroundResource(mussibg[1]);
		} else if (Constant.musiclist.get(position).catalog == 4) {
			rl_bg.setBackgroundResource(mussibg[2]);
		} else {
			rl_bg.setBackgroundResource(mussibg[2]);
		}

		// A nonzero author_id shows the author and tip panels and shortens the pager. On a screen
		// 1920 pixels high, for example, the pager is 1920/3 + 1920/12 = 640 + 160 = 800 pixels.
		if (audio.author_id != 0) {
			ll_shang.setVisibility(View.VISIBLE);
			rl_author.setVisibility(View.VISIBLE);
			tv_authorname.setText(audio.author_name);
			ImageLoader.getInstance().displayImage(audio.author_pic,
					iv_author, ZhudouApplication.optionsSmallImagePhoto, null);
			tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
					: audio.intro);
			if (audio.isFollow == 1) {
				iv_dingyue.setImageResource(R.drawable.cancleding);
			} else {
				iv_dingyue.setImageResource(R.drawable.music_ding);
			}
			lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
			viewpage.setLayoutParams(lytp);
			// Unless the queue came from a search, the author's stories are requested from page 1
			// and load-more is enabled. The pages arrive as message 1000 and may replace the
			// queue.
			if (!MusicService.search) {
				author_bo = new ZDStruct.Auhor();
				author_bo.user_id = audio.author_id;
				author_bo.photo = audio.author_pic;
				author_bo.follow_count = audio.author_follow;
				author_bo.nick_name = audio.author_name;
				author_bo.isFollow = audio.isFollow;
				author_bo.isLike = audio.isLike;
				author_bo.story_id = audio.materialid;
				RequestService.authorstorylist(mContext, handler, 1,
						audio.author_id, author_bo);
				musicListview.setPullLoadEnable(true, false);
			} else {
				musicListview.setPullLoadEnable(false, true);
			}
		} else {
			// Without an author the pager gets the taller height, for example 1920/2 + 1920/10 =
			// 960 + 192 = 1152 pixels.
			ll_shang.setVisibility(View.GONE);
			rl_author.setVisibility(View.GONE);
			lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
			viewpage.setLayoutParams(lytp);
		}
		if (audio.isLike == 1) {
			iv_laud.setImageResource(R.drawable.lauded);
			tv_shangnum.setTextColor(mContext.getResources().getColor(
					R.color.yyelow));
		} else {
			iv_laud.setImageResource(R.drawable.laud);
		}
		// A count of 0 or less shows an empty label instead of 0.
		if (audio.author_likenums > 0) {
			tv_shangnum.setText("" + audio.author_likenums);
		} else {
			tv_shangnum.setText("");
		}
		if (localMusicAdapter != null) {
			localMusicAdapter.notifyData(audio.name);
		}
		author.setText(audio.name);

		// Lyrics and the download icon are refreshed last, after audio points at the new entry.
		searchLRc(audio);
	}

	/**
	 * Binds the controls and builds the pager and the playlist popup. Order matters: initshang
	 * binds the author and tip views, and viewpage is bound before initLRc, because pananimai
	 * fills those views and sets the pager height for the first track.
	 */
	private void initview() {
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_laud = (ImageView) findViewById(R.id.iv_laud);
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_author = (CircleImageView) findViewById(R.id.iv_author);
		iv_author.setOnClickListener(this);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		beging_tv = (TextView) findViewById(R.id.beging_tv);
		total_tv = (TextView) findViewById(R.id.total_tv);
		tv_huanchong = (TextView) findViewById(R.id.tv_huanchong);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(sChangeListener);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		iv_mode = (ImageView) findViewById(R.id.iv_mode);
		iv_mode.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		iv_down.setOnClickListener(this);
		author = (TextView) findViewById(R.id.tv_name);
		initshang();

		viewpage = (ViewPager) findViewById(R.id.viewpage);
		viewlist = new ArrayList<View>();

		// viewlist must hold both pages before the adapter is created on the next line.
		initLRc();
		viewpage.setAdapter(new MyPagerAdapter(viewlist));
		viewpage.setOnPageChangeListener(new MyviewpageListerner());
		iv_first = (ImageView) findViewById(R.id.iv_first);
		iv_second = (ImageView) findViewById(R.id.iv_second);
		findViewById(R.id.btn_back).setOnClickListener(this);
		initlocalmusic();

		// Play mode is restored from the prefs file pref_key_first_run_flag. A stored 1 or a
		// missing key leaves the icon set by the layout.
		mPrefs = getSharedPreferences("pref_key_first_run_flag", 0);
		MUDICE_MODE = mPrefs.getInt(playmode, 1);
		if (MUDICE_MODE == 2) {
			iv_mode.setImageResource(R.drawable.single);
		} else if (MUDICE_MODE == 3) {
			iv_mode.setImageResource(R.drawable.random);
		}
		// Builds the share link from the current entry. Tracks with an author use the story path,
		// catalog 4 uses the yuer path with materialid minus 100 (105 gives id=5), and any other
		// track uses the music path; an analytics event then records the track name.
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url;
				if (Constant.musiclist.get(position).author_id != 0) {
					url = "http://share.example/story?id="
							+ Constant.musiclist.get(position).materialid
							+ "&from=message&isappinstalled=1";
				} else if (Constant.musiclist.get(position).catalog == 4) {
					url = "http://share.example/yuer?id="
							+ (Constant.musiclist.get(position).materialid - 100)
							+ "&from=message&isappinstalled=1";
				} else {
					url = "http://share.example/music?id="
							+ Constant.musiclist.get(position).materialid
							+ "&from=message&isappinstalled=1";
				}

				Utils.share(MusicPlayActivity.this,
						Constant.musiclist.get(position).name, url,
						"我在“竹兜育儿”app中听到了这首歌曲，赶快来听一听吧！",
						Constant.musiclist.get(position).picUrl);
				// 友盟统计
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", Constant.musiclist.get(position).name);
				MobclickAgent.onEvent(mContext, "musicshare", map);
			}
		});
		// Without a login token the user is sent to the login screen. Otherwise catalog GUSHI is
		// liked through laudstory and any other catalog through lauderge with the id as a string.
		// The analytics event fires in both cases, including the login redirect.
		iv_laud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.LogLock(Constant.musiclist.get(position).name
						+ Constant.musiclist.get(position).catalog);
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
						.getToken())) {
					Utils.intent2Class(mContext, Login_Activity.class);
				} else {
					if (Constant.musiclist.get(position).catalog == Constant.GUSHI) {
						RequestService.laudstory(MusicPlayActivity.this,
								handler, Constant.musiclist.get(position).materialid);
					} else {
						RequestService.lauderge(MusicPlayActivity.this,
								handler, ""
										+ Constant.musiclist.get(position).materialid);
					}
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", Constant.musiclist.get(position).name);
				MobclickAgent.onEvent(MusicPlayActivity.this, "music_laud", map);
			}
		});
		// This checks the entry at index 0, since position still holds its initial 0 here.
		// GUSHISHITING and KAIXINXUECHANG tracks hide share, like and download and blank the like
		// count.
		if (Constant.musiclist.get(position).catalog == Constant.GUSHISHITING
				|| Constant.musiclist.get(position).catalog == Constant.KAIXINXUECHANG) {
			iv_share.setVisibility(View.GONE);
			iv_laud.setVisibility(View.GONE);
			iv_down.setVisibility(View.GONE);
			tv_shangnum.setText("");
		}
	}

	/**
	 * Broadcasts com.example.corn with action=updatedata so screens listening for it can reload.
	 * It is called after a follow change or a like succeeds.
	 */
	private void updatemusicfrgment() {
		Intent intent = new Intent();
		intent.setAction("com.example.corn");
		intent.putExtra("action", "updatedata");
		sendBroadcast(intent);
	}

	/**
	 * Mirrors a successful like into the local database. The download row and the parent-column
	 * row for the current materialid each get isLike 1 and one more like, but only where such a
	 * row already exists.
	 */
	private void addlaud() {
		if (DB.DownloadColumnsExist(mContext,
				Constant.musiclist.get(position).materialid)) {
			ZDStruct.DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,
					Constant.musiclist.get(position).materialid);
			downloadStruct.isLike = 1;
			downloadStruct.author_likenums += 1;
			DB.UpdateDownloadColumnsListInfoData(downloadStruct, mContext);
		}
		if (DB.ParentColumnsExist(mContext,
				Constant.musiclist.get(position).materialid)) {
			ZDStruct.ParentCCStruct pCCStruct = DB.GetParent(mContext,
					Constant.musiclist.get(position).materialid);
			pCCStruct.isLike = 1;
			pCCStruct.like_count += 1;
			DB.UpdateParentColumnsListInfoData(mContext, pCCStruct);
		}
	}

	/**
	 * Marks each downloaded row by the current track's author as followed, so offline lists agree
	 * with the new state.
	 */
	private void addguanzhu() {
		if (DB.DownloadguanzhuColumnsExist(mContext,
				Constant.musiclist.get(position).author_id)) {
			List<ZDStruct.DownloadStruct> downloadlist = DB.GetguanzhuDownloadStruct(
					mContext, Constant.musiclist.get(position).author_id);
			for (int i = 0; i < downloadlist.size(); i++) {
				downloadlist.get(i).isFollow = 1;
				DB.UpdateDownloadColumnsListInfoData(downloadlist.get(i),
						mContext);
			}
		}
	}

	/**
	 * Sets isFollow to 0 on each downloaded row by the current track's author after an unfollow
	 * succeeds.
	 */
	private void cancleguanzhu() {
		if (DB.DownloadguanzhuColumnsExist(mContext,
				Constant.musiclist.get(position).author_id)) {
			List<ZDStruct.DownloadStruct> downloadlist = DB.GetguanzhuDownloadStruct(
					mContext, Constant.musiclist.get(position).author_id);
			for (int i = 0; i < downloadlist.size(); i++) {
				downloadlist.get(i).isFollow = 0;
				DB.UpdateDownloadColumnsListInfoData(downloadlist.get(i),
						mContext);
			}
		}
	}

	/**
	 * Fills the five tipper slots from the awards list. Slot j shows a price and an avatar only
	 * when the list has an entry at j, so three tippers show slots 0 to 2 and hide 3 and 4. A null
	 * awards object hides all slots.
	 */
	private void shang(ParseAwardspeoples awards) {
		for (int j = 0; j < list_tv.size(); j++) {
			if (awards != null && awards.list != null
					&& j <= awards.list.size() - 1) {
				list_tv.get(j).setVisibility(View.VISIBLE);
				list_tv.get(j).setText("￥" + awards.list.get(j).price);
			} else {
				list_tv.get(j).setVisibility(View.GONE);
			}
		}
		for (int j = 0; j < list_iv.size(); j++) {
			if (awards != null && awards.list != null
					&& j <= awards.list.size() - 1) {
				list_iv.get(j).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						awards.list.get(j).headPhoto, list_iv.get(j),
						ZhudouApplication.optionsSmallImagePhoto, null);
			} else {
				list_iv.get(j).setVisibility(View.GONE);
			}
		}
		// The count label and the tip link appear only when at least one tipper exists; otherwise
		// the no-tips label replaces them.
		if (awards != null && awards.list.size() > 0) {
			tv_shanglist.setText("" + awards.list.size());
			tv_noshang.setVisibility(View.GONE);
			tv_shang.setVisibility(View.VISIBLE);
		} else {
			tv_shanglist.setText("");
			tv_noshang.setVisibility(View.VISIBLE);
			tv_shang.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the playlist popup once, and btn_list later shows or hides this same window. The
	 * window fills the screen, and tapping its root view closes it.
	 */
	private void initlocalmusic() {
		findViewById(R.id.btn_list).setOnClickListener(this);
		LayoutInflater inflater1 = LayoutInflater.from(this);
		View layout = inflater1.inflate(R.layout.musiclist, null, true);
		pw = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(layout);
		pw.setOutsideTouchable(false);
		pw.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		pw.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		// The count is taken now and is rewritten only when the last author page loads in message
		// 1000.
		tv_title.setText("播放列表(" + Constant.musiclist.size() + ")");

		musicListview = (XListView) layout.findViewById(R.id.lv_music);
		musicListview.setPullRefreshEnable(false);
		loadmore();
		// The adapter is given the live Constant.musiclist, and the name passed marks the playing
		// row.
		localMusicAdapter = new LocalMusicAdapter(this, Constant.musiclist,
				Constant.musiclist.get(MusicService.current).name);
		musicListview.setAdapter(localMusicAdapter);
		musicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// 头的位置不算
				int po = pos - 1;
				if (po < 0)
					po = 0;
				ZDStruct.DownloadStruct donloadstruct;
				donloadstruct = DB.GetDownloadStruct(mContext,
						Constant.musiclist.get(po).materialid);
				SharedPreferences mPrefs = mContext.getSharedPreferences(
						"pref_key_first_run_flag", Context.MODE_PRIVATE);
				// show_music becomes 1 once the user picks never-remind in a dialog, and after
				// that the warning dialog is skipped.
				int showmusic = mPrefs.getInt("show_music", 0);
				int type = Utils.GetNetworkType(mContext);
				// Network type 200 without a finished local record only shows a toast.
				if (type == 200 && (donloadstruct == null || donloadstruct.downloadstate != 2)) {
					Utils.ShowToast(mContext, "没有可用网络！");
				} else if (type != 202 && (type != 203 && type != 204)
						|| donloadstruct != null
						&& donloadstruct.downloadstate == 2
						|| showmusic != 0) {
					// Plays directly when the network type is none of 202, 203 or 204, when the
					// track is fully downloaded (state 2), or when the warning has been turned
					// off.
					itemclick(pos);
				} else {
					// Otherwise the warning dialog asks first. The raw row pos is passed on, and
					// itemclick subtracts the header row itself.
					showdialog(pos);
				}

			}
		});
	}

	/**
	 * Installs the popup's load-more handler. onResume calls this again for author tracks, which
	 * sets a fresh listener.
	 */
	private void loadmore() {
		musicListview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onPullRefreshTime() {

			}

			@Override
			public void onLoadMore() {
				// Rebuilds author_bo from the current entry. It then requests page 1 if nothing
				// has loaded, stops load-more when the last page loaded was final or had no page
				// number, or else requests the next page, so after page 2 it asks for page 3.
				if (Utils.isNetworkAvailable(mContext)) {
					author_bo = new ZDStruct.Auhor();
					author_bo.user_id = Constant.musiclist.get(position).author_id;
					author_bo.photo = Constant.musiclist.get(position).author_pic;
					author_bo.follow_count = Constant.musiclist.get(position).author_follow;
					author_bo.nick_name = Constant.musiclist.get(position).author_name;
					author_bo.isFollow = Constant.musiclist.get(position).isFollow;
					author_bo.isLike = Constant.musiclist.get(position).isLike;
					author_bo.story_id = Constant.musiclist.get(position).materialid;
					if (parse1 == null) {
						RequestService.authorstorylist(mContext, handler, 1,
								audio.author_id, author_bo);
					} else if (parse1.lastPage || parse1.pageNumber <= 0) {
						musicListview.setPullLoadEnable(false, true);
					} else {
						RequestService.authorstorylist(mContext, handler,
								parse1.pageNumber + 1, audio.author_id,
								author_bo);
					}
				} else {
					Utils.ShowToast(mContext, "无可用网络");
					// Without a network the footer is stopped so it does not keep spinning.
					musicListview.stopLoadMore();
				}
			}
		});
	}

	/**
	 * Inflates the lyrics page and the disc page and adds the disc first and the lyrics second,
	 * which is the order the two indicator dots assume.
	 */
	private void initLRc() {
		View lrcview = LayoutInflater.from(this).inflate(R.layout.lrc, null);
		lyricView = (LyricView) lrcview.findViewById(R.id.lrc);
		View animview = LayoutInflater.from(this).inflate(R.layout.music_anim,
				null);
		pananimai(animview);

		viewlist.add(animview);
		viewlist.add(lrcview);
	}

	/**
	 * Looks for the lyrics file named after materialid under the app's music folder. When a lyrics
	 * URL exists but no local file does, a download starts with position passed along, and the
	 * view is drawn with lyrics switched off until then.
	 */
	private void searchLRc(ZDStruct.DownloadStruct audio) {
		String lrcfilepath = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC
				+ audio.materialid + ".lrc";
		if (!Utils.isempty(audio.lrcpath)
				&& !Utils.getFilesExist(lrcfilepath)) {

			ZDStruct.ParentCCStruct pstruct = new ZDStruct.ParentCCStruct();
			pstruct.materialId = audio.materialid;
			pstruct.lrc_path = audio.lrcpath;
			RequestService.downloadLRC(mContext, pstruct, handler, position);
			LyricView.blLrc = false;
			lyricView.draw(new Canvas());
		} else {
			lyricView.invalidate();
			// The path is cut before its last four characters, trimmed, and given .lrc again, so
			// .../123.lrc is read as .../123.lrc.
			LyricView.read(lrcfilepath
					.substring(0, lrcfilepath.length() - 4).trim() + ".lrc");
			// Text size is 18dp converted to pixels, and the scroll starts 180 pixels down; each
			// progress tick in the receiver then moves it up by SpeedLrc.
			lyricView.setSIZEWORD(Utils.dp2px(18, this));
			lyricView.setOffsetY(180);
		}
		// The download icon follows the database row for the field audio, and state 2 shows the
		// downloaded icon.
		ZDStruct.DownloadStruct donloadstruct = DB.GetDownloadStruct(mContext,
				this.audio.materialid);
		if (donloadstruct != null
				&& donloadstruct.downloadstate == 2) {
			iv_down.setImageResource(R.drawable.downedw);
		} else {
			iv_down.setImageResource(R.drawable.downwhite);
		}
		localMusicAdapter.notifyData(audio.name);
	}

	/**
	 * Receives the player's broadcasts. onDestroy unregisters it, so the two calls must stay
	 * paired.
	 */
	private void initbroadcast() {
		mReceiver = new MusicBoxReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.playermusicdemo.MAINACTIVITY_ACTION");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Binds the disc view and its rotation, then fills the author, tip and like views for the
	 * track at position. When initview calls this, position is still 0, and nothing is filled when
	 * the queue is empty.
	 */
	private void pananimai(View v) {
		iv_anima = (CircleImageView) v.findViewById(R.id.iv_guangpan);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotating);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a constant speed instead of easing at each
		// turn.
		operatingAnim.setInterpolator(lin);
		if (Constant.musiclist.size() > 0) {
			if (position >= Constant.musiclist.size()) {
				position = 0;
			}
			audio = Constant.musiclist.get(position);
			if (audio.author_id != 0) {
				ll_shang.setVisibility(View.VISIBLE);
				rl_author.setVisibility(View.VISIBLE);
				tv_authorname.setText(audio.author_name);
				ImageLoader.getInstance().displayImage(audio.author_pic,
						iv_author, ZhudouApplication.optionsSmallImagePhoto,
						null);
				// Tip prices stay hidden until message 500 delivers the tippers for this
				// materialid.
				for (int j = 0; j < list_tv.size(); j++) {
					list_tv.get(j).setVisibility(View.GONE);
				}
				RequestService.awardspeople(mContext, "" + audio.materialid, 1,
						handler);
				tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
						: audio.intro);
				if (audio.isFollow == 1) {
					iv_dingyue.setImageResource(R.drawable.cancleding);
				} else {
					iv_dingyue.setImageResource(R.drawable.music_ding);
				}
				lytp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
				viewpage.setLayoutParams(lytp);
			} else {
				ll_shang.setVisibility(View.GONE);
				rl_author.setVisibility(View.GONE);
				lytp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
				viewpage.setLayoutParams(lytp);
			}
			ImageLoader.getInstance().displayImage(audio.picUrl, iv_anima,
					ZhudouApplication.optionsSmallImagePhoto, null);
			if (Constant.musiclist.get(position).catalog == 1) {
				rl_bg.setBackgroundResource(mussibg[1]);
			} else if (Constant.musiclist.get(position).catalog == 4) {
				rl_bg.setBackgroundResource(mussibg[2]);
			} else {
				rl_bg.setBackgroundResource(mussibg[2]);
			}
			if (audio.isLike == 1) {
				iv_laud.setImageResource(R.drawable.lauded);
				tv_shangnum.setTextColor(mContext.getResources().getColor(
						R.color.yyelow));
			} else {
				iv_laud.setImageResource(R.drawable.laud);
			}
			if (audio.author_likenums > 0) {
				tv_shangnum.setText("" + audio.author_likenums);
			} else {
				tv_shangnum.setText("");
			}
		}
	}

	/**
	 * Serves the fixed list of page views. Each view is also its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mPageListViews;

		public MyPagerAdapter(List<View> mPageViews) {// 构造方法，参数是我们的页卡,这样比较方便。
			this.mPageListViews = mPageViews;
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) { // 销毁Item
			((ViewPager) v).removeView(mPageListViews.get(position));
		}

		@Override
		public int getCount() { // 获得size
			return mPageListViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) { // 实例化Item
			((ViewPager) v).addView(mPageListViews.get(position), 0);
			// 可以解释为添加一个控件，根据当前页卡的位置
			return mPageListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {// 这个方法的用来决定这个页卡是否是这个对象相关联
			return arg0 == (arg1); // 和我们的预期object相同则显示我们的页面
		}
	}

	/**
	 * Updates the two indicator dots while scrolling. The position passed is the left-most visible
	 * page, so the first dot stays lit until the scroll settles on the lyrics page.
	 */
	class MyviewpageListerner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			if (position == 0) {
				iv_first.setImageResource(R.drawable.dot_focus);
				iv_second.setImageResource(R.drawable.dot_blur);
			} else {
				iv_first.setImageResource(R.drawable.dot_blur);
				iv_second.setImageResource(R.drawable.dot_focus);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.iv_shang1:
			case R.id.iv_shang2:
			case R.id.iv_shang3:
			case R.id.iv_shang4:
			case R.id.iv_shang5:
				intent2awardpeoples();
				break;
			case R.id.llshang:
			case R.id.tv_shanglist:
			case R.id.tv_shang:
				intent2shang();
				break;
			case R.id.btn_list:
				// The popup is shown at the bottom of the window, and a second tap while it is
				// showing dismisses it.
				if (pw != null && !pw.isShowing()) {
					LayoutInflater inflater1 = LayoutInflater.from(this);
					View layout = inflater1.inflate(R.layout.musicplayactivity,
							null);
					pw.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					pw.dismiss();
				}
				break;
			case R.id.img2:
				// Going to the previous track needs a network. The index wraps from 0 to the last
				// entry, so 0 in a 5-track queue becomes 4, and control code 294 carries the new
				// index.
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用网络！");
					return;
				}
				position--;
				if (position < 0)
					position = Constant.musiclist.size() - 1;
				audio = Constant.musiclist.get(position);
				img4.setImageResource(R.drawable.pause_button);
				sendBroadcastToService(294);
				isPlaying = true;
				ImageLoader.getInstance().displayImage(audio.picUrl, iv_anima,
						ZhudouApplication.optionsSmallImagePhoto, null);
				if (Constant.musiclist.get(position).catalog == 1) {
					rl_bg.setBackgroundResource(mussibg[1]);
				} else if (Constant.musiclist.get(position).catalog == 4) {
					rl_bg.setBackgroundResource(mussibg[2]);
				} else {
					rl_bg.setBackgroundResource(mussibg[2]);
				}

				// Same header refresh as play(), plus a tipper request for the new track; the
				// pager heights are worked in play().
				if (audio.author_id != 0) {
					ll_shang.setVisibility(View.VISIBLE);
					rl_author.setVisibility(View.VISIBLE);
					tv_authorname.setText(audio.author_name);
					ImageLoader.getInstance().displayImage(audio.author_pic,
							iv_author,
							ZhudouApplication.optionsSmallImagePhoto, null);
					for (int j = 0; j < list_tv.size(); j++) {
						list_tv.get(j).setVisibility(View.GONE);
					}
					RequestService.awardspeople(mContext, ""
							+ audio.materialid, 1, handler);
					tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
							: audio.intro);
					if (audio.isFollow == 1) {
						iv_dingyue.setImageResource(R.drawable.cancleding);
					} else {
						iv_dingyue.setImageResource(R.drawable.music_ding);
					}
					lytp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
					viewpage.setLayoutParams(lytp);

				} else {
					ll_shang.setVisibility(View.GONE);
					rl_author.setVisibility(View.GONE);
					lytp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
					viewpage.setLayoutParams(lytp);
				}
				if (audio.isLike == 1) {
					iv_laud.setImageResource(R.drawable.lauded);
					tv_shangnum.setTextColor(mContext.getResources().getColor(
							R.color.yyelow));
				} else {
					iv_laud.setImageResource(R.drawable.laud);
				}
				if (audio.author_likenums > 0) {
					tv_shangnum.setText("" + audio.author_likenums);
				} else {
					tv_shangnum.setText("");
				}
				iv_anima.startAnimation(operatingAnim);
				searchLRc(Constant.musiclist.get(position));
				break;

			case R.id.img3:

				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.ShowToast(mContext, "没有可用网络！");
					return;
				}
				// The next track wraps from the last index to 0, so 4 in a 5-track queue becomes
				// 0, and control code 295 is sent.
				position++;
				if (position >= Constant.musiclist.size()) {
					position = 0;
				}
				audio = Constant.musiclist.get(position);
				img4.setImageResource(R.drawable.pause_button);
				sendBroadcastToService(295);
				isPlaying = true;
				ImageLoader.getInstance().displayImage(audio.picUrl, iv_anima,
						ZhudouApplication.optionsSmallImagePhoto, null);
				if (Constant.musiclist.get(position).catalog == 1) {
					rl_bg.setBackgroundResource(mussibg[1]);
				} else if (Constant.musiclist.get(position).catalog == 4) {
					rl_bg.setBackgroundResource(mussibg[2]);
				} else {
					rl_bg.setBackgroundResource(mussibg[2]);
				}
				if (Constant.musiclist.get(position).author_id != 0) {
					ll_shang.setVisibility(View.VISIBLE);
					rl_author.setVisibility(View.VISIBLE);
					tv_authorname.setText(audio.author_name);
					ImageLoader.getInstance().displayImage(audio.author_pic,
							iv_author,
							ZhudouApplication.optionsSmallImagePhoto, null);
					for (int j = 0; j < list_tv.size(); j++) {
						list_tv.get(j).setVisibility(View.GONE);
					}
					RequestService.awardspeople(mContext, ""
							+ audio.materialid, 1, handler);
					tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
							: audio.intro);
					if (audio.isFollow == 1) {
						iv_dingyue.setImageResource(R.drawable.cancleding);
					} else {
						iv_dingyue.setImageResource(R.drawable.music_ding);
					}
					lytp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
					viewpage.setLayoutParams(lytp);

				} else {
					ll_shang.setVisibility(View.GONE);
					rl_author.setVisibility(View.GONE);
					lytp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
					viewpage.setLayoutParams(lytp);
				}
				if (audio.isLike == 1) {
					iv_laud.setImageResource(R.drawable.lauded);
					tv_shangnum.setTextColor(mContext.getResources().getColor(
							R.color.yyelow));
				} else {
					iv_laud.setImageResource(R.drawable.laud);
				}
				if (audio.author_likenums > 0) {
					tv_shangnum.setText("" + audio.author_likenums);
				} else {
					tv_shangnum.setText("");
				}
				iv_anima.startAnimation(operatingAnim);
				searchLRc(Constant.musiclist.get(position));
				break;
			case R.id.img4:
				// Resuming with network type 200 and no finished local record only shows a toast.
				// Otherwise it either plays directly or, when the play-directly checks fail, asks
				// first through showdialog1.
				if (!isPlaying) {
					ZDStruct.DownloadStruct donloadstruct;

					donloadstruct = DB.GetDownloadStruct(mContext,
							audio.materialid);
					SharedPreferences mPrefs = mContext.getSharedPreferences(
							"pref_key_first_run_flag", Context.MODE_PRIVATE);
					int showmusic = mPrefs.getInt("show_music", 0);
					int type = Utils.GetNetworkType(mContext);
					if (type == 200 && (donloadstruct == null || donloadstruct.downloadstate != 2)) {
						Utils.ShowToast(mContext, "没有可用网络！");
					} else if (type != 202 && (type != 203 && type != 204)
							|| donloadstruct != null
							&& donloadstruct.downloadstate == 2
							|| showmusic != 0) {
						img4.setImageResource(R.drawable.pause_button);
						isPlaying = true;
						MusicService.isplay = true;
						iv_anima.startAnimation(operatingAnim);
						// While iscaching is set, the start command is withheld.
						if (!iscaching) {
							sendBroadcastToService(291);
						}
					} else {
						showdialog1();
					}

				} else {
					// Pausing sends 292 only when the player is actually running. Otherwise it
					// sets iscaching, so that a later resume does not send 291.
					img4.setImageResource(R.drawable.playing_button);
					isPlaying = false;
					MusicService.isplay = false;
					iv_anima.clearAnimation();
					if (MusicService.mediaPlayer != null
							&& MusicService.mediaPlayer.isPlaying()) {
						sendBroadcastToService(292);
					} else {
						iscaching = true;
					}
					// Tells screens listening on com.example.corn to stop their animation as well.
					Intent intent = new Intent();
					intent.setAction("com.example.corn");
					intent.putExtra("action", Constant.stop_animation);
					sendBroadcast(intent);
				}
				break;
			case R.id.iv_author:
			case R.id.rl_author:
				// The author page receives a snapshot of the current entry's author under the
				// extra story.
				Intent intent = new Intent(mContext, Activity_Authorspecial.class);
				author_bo = new ZDStruct.Auhor();
				author_bo.user_id = audio.author_id;
				author_bo.photo = audio.author_pic;
				author_bo.follow_count = audio.author_follow;
				author_bo.nick_name = audio.author_name;
				author_bo.isFollow = audio.isFollow;
				author_bo.isLike = audio.isLike;
				author_bo.story_id = audio.materialid;
				intent.putExtra("story", author_bo);
				startActivity(intent);
				break;
			case R.id.iv_dingyue:
				// Follow and unfollow need a login and then a network, and the current isFollow
				// value picks which of the two requests is sent.
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
					Utils.intent2Class(mContext, Login_Activity.class);
				} else {
					if (!Utils.isNetworkAvailable(mContext)) {
						Utils.ShowToast(mContext, "没有可用网络！");
						return;
					}
					if (audio.isFollow == 1) {
						RequestService.authorcancleattention(mContext, handler,
								audio.author_id);
					} else {
						RequestService.authoraddattention(mContext, handler,
								audio.author_id);
					}

				}
				// The analytics event is also logged after a login redirect, but not after the
				// no-network return.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("searchname", audio.name);
				MobclickAgent.onEvent(mContext, "musicsubscribe", map);
				break;
			case R.id.iv_mode:
				// The mode cycles 1 to 2 to 3 and back to 1, with a toast naming each mode. The
				// new mode is committed to prefs and sent to the service with the current position
				// but no control extra.
				if (MUDICE_MODE == 1) {
					MUDICE_MODE = 2;
					iv_mode.setImageResource(R.drawable.single);
					Utils.ShowToast(MusicPlayActivity.this, "播放模式切换为单曲循环");
				} else if (MUDICE_MODE == 2) {
					MUDICE_MODE = 3;
					iv_mode.setImageResource(R.drawable.random);
					Utils.ShowToast(MusicPlayActivity.this, "播放模式切换为随机播放");
				} else {
					MUDICE_MODE = 1;
					iv_mode.setImageResource(R.drawable.repeat);
					Utils.ShowToast(MusicPlayActivity.this, "播放模式切换为顺序播放");
				}
				mPrefs.edit().putInt(playmode, MUDICE_MODE).commit();
				Intent intent_mode = new Intent();
				intent_mode
						.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent_mode.putExtra("position", position);
				sendBroadcast(intent_mode);
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("play_mode", "" + MUDICE_MODE);
				MobclickAgent.onEvent(mContext, "play_mode", map1);
				break;
			case R.id.iv_down:
				// A row with state 2 only refreshes the downloaded icon, and state 1 only says it
				// is already queued. Otherwise the entry is copied field by field into a
				// ParentCCStruct and handed to the add-download popup.
				ZDStruct.DownloadStruct donloadstruct;
				donloadstruct = DB.GetDownloadStruct(mContext,
						audio.materialid);
				if (donloadstruct != null
						&& donloadstruct.downloadstate == 2) {
					iv_down.setImageResource(R.drawable.downedw);
				} else if (donloadstruct != null
						&& donloadstruct.downloadstate == 1) {
					Utils.ShowToast(mContext, "已经添加到下载队列当中");
				} else if (donloadstruct != null
						&& donloadstruct.downloadstate == 2) {

				} else {
					ZDStruct.ParentCCStruct parent = new ZDStruct.ParentCCStruct();
					parent.mLength = audio.mLength;
					parent.mSize = "" + audio.mSize;
					parent.filePath = audio.filepath;
					parent.materialId = audio.materialid;
					parent.media_pic = audio.picUrl;
					parent.catalog = audio.catalog;
					parent.author_id = audio.author_id;
					parent.author_follow = audio.author_follow;
					parent.author_pic = audio.author_pic;
					parent.author_name = audio.author_name;
					parent.isFollow = audio.isFollow;
					parent.isLike = audio.isLike;
					parent.intro = audio.intro;
					parent.lrc_path = audio.lrcpath;
					parent.like_count = audio.author_likenums;
					parent.title = audio.name;
					parent.materialType = audio.flag;
					Utils.ShowToast(mContext, "开始下载");
					DownRequestCallBackStory rcb = new DownRequestCallBackStory();
					Utils.showAddPopMusic(mContext, parent, rcb, null);
				}
				break;
		}
	}

	/**
	 * Sends a control-coded command to the service. position is clamped to the last index (7 in a
	 * 5-track queue becomes 4), audio and the title are refreshed, and then the code, position and
	 * play mode are broadcast.
	 */
	protected void sendBroadcastToService(int i) {
		if (position >= Constant.musiclist.size()) {
			position = Constant.musiclist.size() - 1;
		}
		audio = Constant.musiclist.get(position);
		Intent intent = new Intent();
		intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		intent.putExtra("control", i);
		intent.putExtra("position", position);
		intent.putExtra("playmode", MUDICE_MODE);
		author.setText(audio.name);
		sendBroadcast(intent);
	}

	/** 将播放时间格式化为mm:ss显示 */
	private String timestr(int second) {
		// The number is read as milliseconds, so only minutes and seconds are shown, e.g. 125000
		// gives 02:05.
		return Utils.getfentime(second);
	}

	/**
	 * Seeking happens only on release, and MusicService.isChanging is true from touch until
	 * release.
	 */
	SeekBar.OnSeekBarChangeListener sChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// 停止拖动时动作
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int pro = seekBar.getProgress();
			// The bar position is taken as a percentage of duration, so 50 with a duration of
			// 200000 seeks to 100000. While duration is still 0 it seeks to 0.
			MusicService.mediaPlayer.seekTo(pro * duration / 100);
			MusicService.isChanging = false;
		}

		// 开始拖动时动作
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			MusicService.isChanging = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int iprogress,
				boolean fromuser) {
		}
	};

	/**
	 * Binds the author panel and the five tipper slots. list_tv and list_iv keep slot order 1 to
	 * 5, which shang relies on when it matches slot j to entry j.
	 */
	private void initshang() {
		ll_shang = (LinearLayout) findViewById(R.id.ll_shang);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_shanglist = (TextView) findViewById(R.id.tv_shanglist);
		tv_shangnum = (TextView) findViewById(R.id.tv_shangnum);
		tv_shang = (TextView) findViewById(R.id.tv_shang);
		tv_shang1 = (TextView) findViewById(R.id.tv_shang1);
		tv_shang2 = (TextView) findViewById(R.id.tv_shang2);
		tv_shang3 = (TextView) findViewById(R.id.tv_shang3);
		tv_shang4 = (TextView) findViewById(R.id.tv_shang4);
		tv_shang5 = (TextView) findViewById(R.id.tv_shang5);
		tv_authorname = (TextView) findViewById(R.id.tv_authorname);
		rl_author = (RelativeLayout) findViewById(R.id.rl_author);
		tv_noshang = (TextView) findViewById(R.id.tv_noshang);
		iv_shang1 = (CircleImageView) findViewById(R.id.iv_shang1);
		iv_shang2 = (CircleImageView) findViewById(R.id.iv_shang2);
		iv_shang3 = (CircleImageView) findViewById(R.id.iv_shang3);
		iv_shang4 = (CircleImageView) findViewById(R.id.iv_shang4);
		iv_shang5 = (CircleImageView) findViewById(R.id.iv_shang5);
		iv_dingyue = (ImageView) findViewById(R.id.iv_dingyue);
		list_tv = new ArrayList<TextView>();
		list_iv = new ArrayList<CircleImageView>();
		list_iv.add(iv_shang1);
		list_iv.add(iv_shang2);
		list_iv.add(iv_shang3);
		list_iv.add(iv_shang4);
		list_iv.add(iv_shang5);
		list_tv.add(tv_shang1);
		list_tv.add(tv_shang2);
		list_tv.add(tv_shang3);
		list_tv.add(tv_shang4);
		list_tv.add(tv_shang5);
		iv_dingyue.setOnClickListener(this);
		rl_author.setOnClickListener(this);
		findViewById(R.id.llshang).setOnClickListener(this);
		tv_shanglist.setOnClickListener(this);
		tv_shang.setOnClickListener(this);
		iv_shang1.setOnClickListener(this);
		iv_shang2.setOnClickListener(this);
		iv_shang3.setOnClickListener(this);
		iv_shang4.setOnClickListener(this);
		iv_shang5.setOnClickListener(this);
	}

	/**
	 * Tipping requires a login, and the tip screen gets the track id, name and author picture.
	 */
	private void intent2shang() {
		if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
			Utils.intent2Class(mContext, Login_Activity.class);
		} else {
			Intent intent0 = new Intent(mContext, Activity_awards.class);
			intent0.putExtra("materialid", audio.materialid);
			intent0.putExtra("name", audio.name);
			intent0.putExtra("author_pic", audio.author_pic);
			mContext.startActivity(intent0);
		}
	}

	/**
	 * The tipper list opens without a login check.
	 */
	private void intent2awardpeoples() {
		Intent intent = new Intent(mContext, Activity_awardpeoples.class);
		intent.putExtra("materialid", audio.materialid);
		mContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initbroadcast.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Dispatches on which extra is present, checked in this order: follow change, action, download
	 * finished, view reset, and otherwise a progress tick or a track change. Only the first
	 * matching key is handled.
	 */
	class MusicBoxReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().containsKey("updatemusicactivity")) {
				// For the current author a true flag lowers the follow count and any other value
				// raises it. Broadcasts for another author are ignored.
				if(intent.getExtras().getLong("authorid")==audio.author_id){
					if(intent.getExtras().getBoolean("updatemusicactivity")){
						audio.author_follow--;
					}else{
						audio.author_follow++;
					}
				}
			} else if (intent.getExtras().containsKey("action")) {
				String action = intent.getExtras().getString("action");
				// Any action other than pausemusic is ignored.
				if (action.equals("pausemusic")) {
					img4.setImageResource(R.drawable.playing_button);
					isPlaying = false;
					MusicService.isplay = false;
					iv_anima.clearAnimation();
				}
			} else if (intent.getExtras().containsKey("downed")) {
				// The icon is marked only when the finished download is the track on screen.
				if (audio.materialid == intent.getExtras().getLong(
						"materialid")) {
					iv_down.setImageResource(R.drawable.downedw);
				}
			} else if (intent.getExtras().containsKey("updateview")) {
				// Resets to the paused look, the same as the pausemusic action.
				img4.setImageResource(R.drawable.playing_button);
				isPlaying = false;
				MusicService.isplay = false;
				iv_anima.clearAnimation();
			} else {
				boolean update = intent.getBooleanExtra("UpDate", false);
				// position is overwritten from the extra on each tick, and it is -1 when the extra
				// is absent.
				position = intent.getIntExtra("position", -1);
				if (update) {
					int progress = intent.getIntExtra("progress", 0);
					duration = intent.getIntExtra("duration", 0);
					// A zero duration would divide by zero below, so the tick is dropped.
					if (duration == 0) {
						return;
					}
					// Converts playback time into bar units; a maximum of 100, progress 30000 and
					// duration 120000 give 25.
					int currentpro = skbProgress.getMax() * progress / duration;
					beging_tv.setText(timestr(progress));
					total_tv.setText(timestr(duration));
					skbProgress.setProgress(currentpro);

					// Lyrics scroll only when the local lyrics file exists: the offset moves up by
					// SpeedLrc and the line matching progress is selected.
					if (audio != null
							&& Utils.getFilesExist(FileUtils.getSDPATH()
									+ Constant.ZHUDOU_MUSIC + audio.materialid
									+ ".lrc")) {
						lyricView.setOffsetY(lyricView.getOffsetY()
								- lyricView.SpeedLrc());
						lyricView.SelectIndex(progress);
						lyricView.invalidate();
					}
				} else {
					// For a track change the index wraps to 0 past the end, then the whole screen
					// is refreshed for the new entry and shown as playing.
					if (position >= Constant.musiclist.size()) {
						position = 0;
					}
					audio = Constant.musiclist.get(position);
					localMusicAdapter.notifyData(audio.name);
					searchLRc(audio);
					author.setText(audio.name);
					ImageLoader.getInstance().displayImage(audio.picUrl,
							iv_anima,
							ZhudouApplication.optionsSmallImagePhoto, null);
					if (Constant.musiclist.get(position).catalog == 1) {
						rl_bg.setBackgroundResource(mussibg[1]);
					} else if (Constant.musiclist.get(position).catalog == 4) {
						rl_bg.setBackgroundResource(mussibg[2]);
					} else {
						rl_bg.setBackgroundResource(mussibg[2]);
					}
					if (audio.author_id != 0) {
						ll_shang.setVisibility(View.VISIBLE);
						rl_author.setVisibility(View.VISIBLE);
						tv_authorname.setText(audio.author_name);
						ImageLoader.getInstance().displayImage(
								audio.author_pic, iv_author,
								ZhudouApplication.optionsSmallImagePhoto, null);
						for (int j = 0; j < list_tv.size(); j++) {
							list_tv.get(j).setVisibility(View.GONE);
						}
						RequestService.awardspeople(mContext, ""
								+ audio.materialid, 1, handler);
						tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
								: audio.intro);
						if (audio.isFollow == 1) {
							iv_dingyue.setImageResource(R.drawable.cancleding);
						} else {
							iv_dingyue
									.setImageResource(R.drawable.music_ding);
						}
						lytp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
						viewpage.setLayoutParams(lytp);
					} else {
						ll_shang.setVisibility(View.GONE);
						rl_author.setVisibility(View.GONE);
						lytp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
						viewpage.setLayoutParams(lytp);
					}
					if (audio.isLike == 1) {
						iv_laud.setImageResource(R.drawable.lauded);
						tv_shangnum.setTextColor(mContext.getResources()
								.getColor(R.color.yyelow));
					} else {
						iv_laud.setImageResource(R.drawable.laud);
					}
					if (audio.author_likenums > 0) {
						tv_shangnum.setText("" + audio.author_likenums);
					} else {
						tv_shangnum.setText("");
					}
					img4.setImageResource(R.drawable.pause_button);
					iv_anima.startAnimation(operatingAnim);
				}
				// A tick or a track change hides the buffering label, unless the tick was dropped
				// for zero duration.
				tv_huanchong.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles the results posted to this handler on the main thread: msg.what selects the case and
	 * msg.obj carries the payload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 400:

					// obj is a queue index. It becomes position, and the lyrics for that entry are
					// reloaded.
					position = (Integer) msg.obj;
					audio = Constant.musiclist.get(position);
					searchLRc(audio);
					break;
				case 500:
					// The tipper list for the track fills the five slots.
					ParseAwardspeoples awards = (ParseAwardspeoples) msg.obj;
					shang(awards);
					break;
				case 600:
					Utils.ShowToast(mContext, "订阅成功");
					// On follow success the list entry, the icon and the local follow count change
					// together, and then the local rows and other screens are updated.
					Constant.musiclist.get(position).isFollow = 1;
					iv_dingyue.setImageResource(R.drawable.cancleding);
					audio.author_follow++;
					addguanzhu();
					updatemusicfrgment();
					Intent intent = new Intent();
					intent.setAction("com.example.corn");
					intent.putExtra("action", "updateview");
					mContext.sendBroadcast(intent);
					break;
				case 700:
					Utils.ShowToast(mContext, "订阅失败");
					break;
				case 800:
					Utils.ShowToast(mContext, "成功取消");
					Constant.musiclist.get(position).isFollow = 0;
					iv_dingyue.setImageResource(R.drawable.music_ding);
					audio.author_follow--;
					cancleguanzhu();
					updatemusicfrgment();
					Intent intent1 = new Intent();
					intent1.setAction("com.example.corn");
					intent1.putExtra("action", "updateview");
					mContext.sendBroadcast(intent1);
					break;
				case 900:
					Utils.ShowToast(mContext, "取消订阅失败");
					break;
				case 1100:
					// On like success the count rises by one, for example from 9 to 10. The
					// database copies are updated, the entry is marked liked, and two broadcasts
					// tell other screens to refresh.
					audio.author_likenums++;
					tv_shangnum.setText(audio.author_likenums + "");
					tv_shangnum.setTextColor(mContext.getResources().getColor(
							R.color.yyelow));
					iv_laud.setImageResource(R.drawable.lauded);
					Utils.ShowToast(mContext, "点赞成功");
					addlaud();
					updatemusicfrgment();
					Constant.musiclist.get(position).isLike = 1;
					Intent intentlaud = new Intent();
					intentlaud.setAction("com.example.corn");
					intentlaud.putExtra("action", "updatelaud");
					mContext.sendBroadcast(intentlaud);
					Intent intentlaud1 = new Intent();
					intentlaud1.setAction("com.example.corn");
					intentlaud1.putExtra("action", "jihuomajihuoupdaate");
					mContext.sendBroadcast(intentlaud1);
					break;
				case 1300:
					Utils.ShowToast(mContext, "点赞失败");
					break;
				case 1200:

					// Shows the liked look without changing the count.
					iv_laud.setImageResource(R.drawable.lauded);
					tv_shangnum.setTextColor(mContext.getResources().getColor(
							R.color.yyelow));
					Utils.ShowToast(mContext, "您已经赞过了！");
					Intent intentlauded = new Intent();
					intentlauded.setAction("com.example.corn");
					intentlauded.putExtra("action", "updatelaud");
					mContext.sendBroadcast(intentlauded);
					break;
				case 1000:
					// Each story on the page becomes a queue entry with catalog GUSHI and flag
					// YINPIN, and its follow state is taken from the current entry, or from index
					// 0 when position is out of range.
					musicListview.stopLoadMore();
					parse1 = (ParseAuthorcenterlist) msg.obj;
					List<ZDStruct.DownloadStruct> list = new ArrayList<ZDStruct.DownloadStruct>();
					for (int i = 0; i < parse1.list.size(); i++) {
						ZDStruct.DownloadStruct addmusic = new ZDStruct.DownloadStruct();
						addmusic.materialid = parse1.list.get(i).materialId;

						addmusic.name = parse1.list.get(i).title;
						addmusic.filepath = parse1.list.get(i).filePath;
						addmusic.mLength = parse1.list.get(i).mLength;
						addmusic.mSize = parse1.list.get(i).mSize + "";
						addmusic.picUrl = parse1.list.get(i).media_pic;
						addmusic.intro = parse1.list.get(i).intro;
						addmusic.author_id = parse1.list.get(i).author_id;
						addmusic.author_name = parse1.list.get(i).author_name;
						addmusic.author_likenums = parse1.list.get(i).like_count;
						addmusic.author_pic = parse1.list.get(i).author_pic;
						addmusic.catalog = Constant.GUSHI;
						addmusic.flag = Constant.YINPIN;
						addmusic.isFollow = (position >= Constant.musiclist.size()
								? Constant.musiclist.get(0)
								: Constant.musiclist.get(position)).isFollow;
						addmusic.isLike = parse1.list.get(i).isLike;
						addmusic.author_follow = position >= Constant.musiclist.size()
								? parse1.list.get(i).isFollow
								: Constant.musiclist.get(position).author_follow;
						// 记下当前播放曲目所在的页和页内序号
						if (addmusic.materialid == audio.materialid) {
							num = i;
							// pageNumber counts from 1, so page is stored zero-based.
							page = parse1.pageNumber - 1;
						}
						list.add(addmusic);
					}
					// The first page replaces the queue and later pages append to it.
					if (parse1.firstPage) {
						Constant.musiclist.clear();
					}
					if (list.size() > 0) {
						Constant.musiclist.addAll(list);
					}
					if (parse1.lastPage) {
						musicListview.setPullLoadEnable(false, true);
						// The playing track's new index is page*10+num, so page 2 and num 4 give
						// 24, and MusicService.current moves with it.
						position = (page * 10) + num;
						MusicService.current = (page * 10) + num;
						tv_title.setText("播放列表(" + Constant.musiclist.size() + ")");
						audio = Constant.musiclist.get(position);
						localMusicAdapter.notifyData(audio.name);
					} else {
						// When this is not the last page, the next page is requested at once, so
						// pages keep loading in a chain until lastPage.
						RequestService.authorstorylist(mContext, handler,
								parse1.pageNumber + 1, audio.author_id,
								author_bo);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reloads the track through play(). For an author track it also reloads the tippers and
	 * reinstalls the load-more listener; otherwise load-more is turned off. The playing look is
	 * applied when the player runs or the service flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		play();
		if (audio.author_id != 0) {
			for (int j = 0; j < list_tv.size(); j++) {
				list_tv.get(j).setVisibility(View.GONE);
			}
			RequestService.awardspeople(mContext, "" + audio.materialid, 1,
					handler);
			loadmore();
		} else {
			if (musicListview != null)
				musicListview.setPullLoadEnable(false, true);
		}
		if (MusicService.mediaPlayer.isPlaying() || MusicService.isplay) {
			img4.setImageResource(R.drawable.pause_button);
			isPlaying = true;
			iv_anima.startAnimation(operatingAnim);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so share callbacks can complete.
		UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Warning dialog for resuming. Play and never-remind both start playback the same way the play
	 * button does, and never-remind also commits show_music=1 so the warning is skipped later.
	 * Cancel only closes the dialog.
	 */
	private void showdialog1() {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_musictishi, null);
		TextView tv_play = (TextView) contentView.findViewById(R.id.tv_play);
		TextView tv_pause = (TextView) contentView.findViewById(R.id.tv_pause);
		TextView tv_nevertishi = (TextView) contentView
				.findViewById(R.id.tv_nevertishi);
		Code_dialog.setContentView(contentView);
		Code_dialog.show();
		tv_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {
				img4.setImageResource(R.drawable.pause_button);
				isPlaying = true;
				MusicService.isplay = true;
				iv_anima.startAnimation(operatingAnim);
				if (!iscaching) {
					sendBroadcastToService(291);
				}
				Code_dialog.dismiss();
			}
		});
		tv_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {
				Code_dialog.dismiss();
			}
		});
		tv_nevertishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {
				mContext.getSharedPreferences("pref_key_first_run_flag",
						Context.MODE_PRIVATE).edit()
						.putInt("show_music", 1).commit();

				img4.setImageResource(R.drawable.pause_button);
				isPlaying = true;
				MusicService.isplay = true;
				iv_anima.startAnimation(operatingAnim);
				if (!iscaching) {
					sendBroadcastToService(291);
				}
				Code_dialog.dismiss();
			}
		});
	}

	/**
	 * The same dialog for a playlist tap. pos is the raw list row and is passed unchanged to
	 * itemclick.
	 */
	private void showdialog(final int pos) {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_musictishi, null);
		TextView tv_play = (TextView) contentView.findViewById(R.id.tv_play);
		TextView tv_pause = (TextView) contentView.findViewById(R.id.tv_pause);
		TextView tv_nevertishi = (TextView) contentView
				.findViewById(R.id.tv_nevertishi);
		Code_dialog.setContentView(contentView);
		Code_dialog.show();
		tv_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {
				itemclick(pos);
				pw.dismiss();
				Code_dialog.dismiss();
			}
		});
		tv_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {
				Code_dialog.dismiss();
			}
		});
		tv_nevertishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View pView) {

				mContext.getSharedPreferences("pref_key_first_run_flag",
						Context.MODE_PRIVATE).edit()
						.putInt("show_music", 1).commit();
				itemclick(pos);
				pw.dismiss();
				Code_dialog.dismiss();
			}
		});
	}

	/**
	 * Plays a tapped playlist row. The header row is subtracted, so row 3 plays index 2 and rows 0
	 * and 1 both give index 0. The screen is then refreshed and control code 295, the code the
	 * next button sends, goes to the service.
	 */
	private void itemclick(int pos) {
		pw.dismiss();
		position = pos - 1;
		if (position < 0)
			position = 0;
		audio = Constant.musiclist.get(position);
		img4.setImageResource(R.drawable.pause_button);
		isPlaying = true;
		ImageLoader.getInstance().displayImage(audio.picUrl, iv_anima,
				ZhudouApplication.optionsSmallImagePhoto, null);
		if (Constant.musiclist.get(position).catalog == 1) {
			rl_bg.setBackgroundResource(mussibg[1]);
		} else if (Constant.musiclist.get(position).catalog == 4) {
			rl_bg.setBackgroundResource(mussibg[2]);
		} else {
			rl_bg.setBackgroundResource(mussibg[2]);
		}
		if (audio.author_id != 0) {
			ll_shang.setVisibility(View.VISIBLE);
			rl_author.setVisibility(View.VISIBLE);
			tv_authorname.setText(audio.author_name);
			ImageLoader.getInstance().displayImage(audio.author_pic,
					iv_author, ZhudouApplication.optionsSmallImagePhoto, null);
			for (int j = 0; j < list_tv.size(); j++) {
				list_tv.get(j).setVisibility(View.GONE);
			}
			RequestService.awardspeople(mContext, "" + audio.materialid, 1,
					handler);
			tv_intro.setText(Utils.isempty(audio.intro) ? "暂无简介"
					: audio.intro);
			// The follow icon is refreshed only for queues that came from a search.
			if (MusicService.search) {
				if (audio.isFollow == 1) {
					iv_dingyue.setImageResource(R.drawable.cancleding);
				} else {
					iv_dingyue.setImageResource(R.drawable.music_ding);
				}
			}
			lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Utils.getScreenHeight(mContext) / 3 + Utils.getScreenHeight(mContext) / 12);
			viewpage.setLayoutParams(lytp);
		} else {
			ll_shang.setVisibility(View.GONE);
			rl_author.setVisibility(View.GONE);
			lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Utils.getScreenHeight(mContext) / 2 + Utils.getScreenHeight(mContext) / 10);
			viewpage.setLayoutParams(lytp);
		}
		if (audio.isLike == 1) {
			iv_laud.setImageResource(R.drawable.lauded);
			tv_shangnum.setTextColor(mContext.getResources().getColor(
					R.color.yyelow));
		} else {
			iv_laud.setImageResource(R.drawable.laud);
		}
		if (audio.author_likenums > 0) {
			tv_shangnum.setText("" + audio.author_likenums);
		} else {
			tv_shangnum.setText("");
		}
		localMusicAdapter.notifyData(audio.name);
		sendBroadcastToService(295);
		iv_anima.startAnimation(operatingAnim);
		searchLRc(audio);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("materialid", audio.materialid + "");
		map.put("title", audio.name);
		// Records the tapped track's id and title.
		MobclickAgent.onEvent(MusicPlayActivity.this, "plyaMusicFromPlayingList", map);
	}
}

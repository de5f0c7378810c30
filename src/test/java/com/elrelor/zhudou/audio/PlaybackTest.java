/*
 * Tests background playback in MusicService and the screens that drive it. setUp pauses the
 * Choreographer and starts a fresh service through Play, with 2 s tracks on wifi; each test fills
 * Constant.musiclist, selects a position by broadcast, and checks the playing state, the server's
 * play, like and follow records, or the player's views. Play.quiet stops progress ticks while a
 * player screen is open, and Play.counted advances the main looper until the server records a new
 * play. tearDown settles pending work before it unpauses the Choreographer and destroys the
 * service.
 */
package com.elrelor.zhudou.audio;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Piano;
import com.elrelor.zhudou.activity.Activity_Storymore;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.DownRequestCallBackStory;
import com.elrelor.zhudou.views.LyricView;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Jobs 1-5: background playback and its counts, the full-screen player, the add/play/download pop-up, calls, the piano. */
@RunWith(ZhudouTestRunner.class)
public class PlaybackTest {

	/**
	 * Created in setUp and destroyed in tearDown, so each test starts from a new service.
	 */
	private ServiceController<MusicService> service;

	@Before
	public void setUp() {
		// the player's disc spins forever: frames run only as the clock moves, not on every idle
		ShadowChoreographer.setPaused(true);
		// Play.service also resets MusicService's static fields, which would otherwise carry over
		// from the previous test.
		service = Play.service();
	}

	@After
	public void tearDown() throws Exception {
		// the player loads the author's stories page after page: let the chain end while the player still runs
		settle();
		// The Choreographer is unpaused only after settle, then the service is destroyed so the
		// next test's setUp creates its own.
		ShadowChoreographer.setPaused(false);
		service.destroy();
	}

	@Test
	public void theMainScreenStartsThePlayerAndAStoryPickedFromTheListPlaysAndIsCounted() {
		// Creating MainFragment is enough for it to start the service.
		Robolectric.buildActivity(MainFragment.class).create();
		Intent started;
		// The empty loop skips other started services; started is null only if MusicService was
		// never started.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& !MusicService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull("MainFragment starts MusicService", started);

		Activity_Storymore list = Robolectric
				.buildActivity(Activity_Storymore.class, new Intent().putExtra("title", "推荐")).setup().get();
		// The recommended list holds two stories from the server.
		assertTrue(waitFor(() -> list.authorAdapter.getCount() == 2));
		// The count is read before playing, because earlier tests on the same server may already
		// have counted this story.
		int before = Play.plays(702);
		TextView top = list.authorAdapter.getView(0, null, null).findViewById(R.id.tv_name);
		assertEquals("月亮船", top.getText().toString()); // most played first
		// Tapping a row's container fills the queue, starts the player screen and plays that
		// story.
		list.authorAdapter.getView(0, null, null).findViewById(R.id.rl_container).performClick();

		assertEquals(MusicPlayActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(waitFor(Play::playing));
		// MusicService.current points at the tapped story in the shared queue.
		assertEquals("月亮船", Constant.musiclist.get(MusicService.current).name);
		// a third of the way in, the story's play is reported once
		assertTrue(Play.counted(702, before));
	}

	@Test
	public void thePlayerPausesResumesSkipsAndCountsEachTrackAtItsOwnEndpoint() {
		// A song and a story, each counted under its own id.
		Constant.musiclist.add(Play.track(104, "两只老虎", Constant.KANKAN, 0));
		Constant.musiclist.add(Play.track(701, "小熊找朋友", Constant.GUSHI, 0));
		int song = Play.plays(104), story = Play.plays(701);
		// Selecting position 0 plays the song, and its play is counted a third of the way in.
		Play.select(0);
		assertTrue(Play.counted(104, song));
		// Ticks are silenced before the player screen opens, as Play.quiet's doc explains.
		Play.quiet();
		ActivityController<MusicPlayActivity> screen = Robolectric.buildActivity(MusicPlayActivity.class).setup();
		MusicPlayActivity player = screen.get();

		// img4 toggles between pause and play; isplay is false while paused.
		player.findViewById(R.id.img4).performClick();
		assertTrue(waitFor(() -> !Play.playing()));
		assertFalse(MusicService.isplay);
		player.findViewById(R.id.img4).performClick();
		assertTrue(waitFor(Play::playing));

		// img3 skips to the next track, index 1, and the screen shows its name.
		player.findViewById(R.id.img3).performClick();
		assertTrue(waitFor(() -> MusicService.current == 1 && Play.playing()));
		assertEquals("小熊找朋友", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
		// The player is closed before ticks are switched on again, so the story's play can be
		// counted without an open screen.
		screen.pause().stop().destroy();
		MusicService.isChanging = false;
		assertTrue(Play.counted(701, story));
		// the last track ends and the queue starts over
		assertTrue(waitFor(() -> MusicService.current == 0 && Play.playing()));
	}

	@Test
	public void thePlayerShowsTheStorysTipsLikesItAndFollowsItsAuthor() {
		signedIn();
		// The track's author is 10001, and isFollow is seeded from the server so the screen starts
		// in the server's state.
		ZDStruct.DownloadStruct t = Play.track(701, "小熊找朋友", Constant.GUSHI, 10001);
		t.author_name = "竹子姐姐";
		t.author_likenums = 3;
		t.isFollow = Play.follows(10001) ? 1 : 0;
		Constant.musiclist.add(t);
		Play.select(0);
		Play.quiet();
		MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();

		// Story 701 has two tips, the same two tippers that AnchorCenterTest lists.
		assertTrue(waitFor(() -> "2".contentEquals(((TextView) player.findViewById(R.id.tv_shanglist)).getText())));
		assertTrue(texts(player).contains("竹子姐姐"));

		// The like may already exist from an earlier test; only a new like is checked, taking
		// author_likenums from 3 to 4.
		boolean liked = Play.likes(701);
		player.findViewById(R.id.iv_laud).performClick();
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		if (!liked) {
			assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
			assertEquals("4", ((TextView) player.findViewById(R.id.tv_shangnum)).getText().toString());
		}
		// Cleared so the next wait sees only the toast from the second tap.
		ShadowToast.reset();
		player.findViewById(R.id.iv_laud).performClick();
		assertTrue(waitFor(() -> "您已经赞过了！".equals(ShadowToast.getTextOfLatestToast())));

		// The follow state depends on earlier tests, so the expected toasts follow its starting
		// value; two taps leave the server as it was.
		boolean was = Play.follows(10001);
		player.findViewById(R.id.iv_dingyue).performClick();
		assertTrue(waitFor(() -> Play.follows(10001) != was));
		assertTrue(waitFor(() -> (was ? "成功取消" : "订阅成功").equals(ShadowToast.getTextOfLatestToast())));
		player.findViewById(R.id.iv_dingyue).performClick();
		assertTrue(waitFor(() -> Play.follows(10001) == was));
		assertTrue(waitFor(() -> (was ? "订阅成功" : "成功取消").equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theLyricsAreDownloadedOnceReadAndFollowThePlayTime() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(80000, 0)); // 01:20
		ZDStruct.DownloadStruct t = Play.track(104, "两只老虎", Constant.KANKAN, 0);
		t.lrcpath = Play.server().base() + "files/lrc/104.lrc";
		Constant.musiclist.add(t);
		Play.select(0);
		Play.quiet();
		// The local lyric file is deleted and blLrc reset, so the wait proves a fresh download and
		// read.
		File lrc = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + "104.lrc");
		lrc.delete();
		LyricView.blLrc = false;
		Robolectric.buildActivity(MusicPlayActivity.class).setup();
		assertTrue(waitFor(() -> LyricView.blLrc));
		// The file is read as UTF-8 and must contain the line that starts at 10 s.
		assertTrue(new String(Files.readAllBytes(lrc.toPath()), "UTF-8").contains("[00:10.00]跑得快"));

		// a progress tick of the service at 10.5 s selects the third line, which starts at 10 s
		app().sendBroadcast(new Intent("com.example.playermusicdemo.MAINACTIVITY_ACTION").putExtra("UpDate", true)
				.putExtra("position", 0).putExtra("progress", 10500).putExtra("duration", 80000));
		assertTrue(waitFor(() -> lyricLine() == 2));
	}

	/**
	 * lrcIndex is a private static field of LyricView, so it is read by reflection; getInt(null)
	 * works only because the field is static.
	 */
	private static int lyricLine() {
		try {
			Field index = LyricView.class.getDeclaredField("lrcIndex");
			index.setAccessible(true);
			return index.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void signedOutALikeGoesToTheLoginScreen() {
		// Not signed in, with a track of author 10002 in the queue.
		Constant.musiclist.add(Play.track(702, "月亮船", Constant.GUSHI, 10002));
		Play.quiet();
		MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		player.findViewById(R.id.iv_laud).performClick();
		Intent next;
		// Other activities may start first; the loop skips them until the login screen, and next
		// ends null if it never starts.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !Login_Activity.class.getName().equals(next.getComponent().getClassName())) {
		}
		assertNotNull(next);
	}

	@Test
	public void signedOutADownloadOfAnotherAccountIsOnlyAddedToTheSharedList() {
		// A finished download (downloadstate 2) that belongs to another account.
		ZhuDouDB db = ZhuDouDB.getInstance(app());
		ZDStruct.DownloadStruct row = Play.track(702, "月亮船", Constant.GUSHI, 10002);
		row.downloadstate = 2;
		row.userAccount = "13800000001";
		db.AddDownloadListData(row);
		ZDStruct.ParentCCStruct story = new ZDStruct.ParentCCStruct();
		story.materialId = 702;
		story.filePath = row.filepath;

		// The pop-up opens from the application context and starts no screen.
		Utils.showAddPopMusic(app(), story, new DownRequestCallBackStory(), null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_addlist)
				.performClick();
		// Adding to the list tags the row's account with "#public" rather than moving it to
		// another account.
		assertEquals("13800000001#public", db.GetDownloadStruct(app(), 702).userAccount);
	}

	@Test
	public void aCallPausesTheMusicAndHangingUpResumesIt() {
		Constant.musiclist.add(Play.track(701, "小熊找朋友", Constant.GUSHI, 0));
		Play.select(0);
		Play.quiet();
		assertTrue(waitFor(Play::playing));
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

		// The shadow sets the call state and the broadcast delivers the change; ringing pauses the
		// music.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(waitFor(() -> !Play.playing()));

		// Back to idle, the same broadcast resumes playback.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(waitFor(Play::playing));
	}

	@Test
	public void playAfterAStopPlaysAgain() {
		Constant.musiclist.add(Play.track(701, "小熊找朋友", Constant.GUSHI, 0));
		Play.select(0);
		Play.quiet();
		assertTrue(waitFor(Play::playing));
		// the MV learning centre stops the music, then the player's button plays it
		app().sendBroadcast(new Intent("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION").putExtra("control", Constant.STATE_STOP));
		assertTrue(waitFor(() -> !Play.playing()));
		// STATE_PLAY after STATE_STOP must start playback again.
		app().sendBroadcast(new Intent("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION").putExtra("control", Constant.STATE_PLAY));
		assertTrue(waitFor(Play::playing));
	}

	@Test
	public void thePianoPausesTheMusicAndAKeyPlaysItsNote() throws Exception {
		Constant.musiclist.add(Play.track(701, "小熊找朋友", Constant.GUSHI, 0));
		Play.select(0);
		Play.quiet();
		assertTrue(waitFor(Play::playing));

		Activity_Piano piano = Robolectric.buildActivity(Activity_Piano.class).setup().get();
		// Opening the piano pauses the music.
		assertTrue(waitFor(() -> !Play.playing()));
		// soundPool is private, so it is read by reflection to reach its shadow.
		Field f = Activity_Piano.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(piano);
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // the sounds are loaded
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN on key bt1 plays w16 and not b1.
		piano.findViewById(R.id.bt1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.w16));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.b1));
	}
}

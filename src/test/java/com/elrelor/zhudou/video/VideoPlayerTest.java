/*
 * Exercises the feed player, the box player and the plain file view against the test server's
 * feed. Each test opens a screen, then drives the shadowed VideoView by seeking, by calling its
 * completion or prepared listener, or by idling the main looper. It then checks the title, the
 * video path, toasts and counts read back from a fresh feed. Play counts, collections, likes and
 * points change asynchronously, so assertions on them poll with waitFor.
 */
package com.elrelor.zhudou.video;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.video.VideoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.VideoView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.MVideoView;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(ZhudouTestRunner.class)
public class VideoPlayerTest {

	@Test
	public void aFeedVideoPlaysCountsItsPlayAndIsCollectedLikedAndShared() throws Exception {
		newUserSignedIn();
		wifi();
		ArrayList<ZDStruct.ParentCCStruct> list = feed();
		// The count before playing; inFeed refetches later, so a rise shows the play was counted.
		int plays = list.get(0).play_count;
		VideoViewPlayingActivity player = playFeed(list);
		VideoView view = player.findViewById(R.id.video_view);
		assertEquals("数字歌", title(player));
		assertTrue(shadowOf(view).getVideoPath().endsWith("files/media/101.mp4"));

		// With the 60000 ms duration playFeed sets, 18000 ms is exactly 30 %.
		view.seekTo(18000); // 30 % of the way: the play is counted
		assertTrue(waitFor(() -> inFeed(101).play_count > plays));
		view.seekTo(40000);

		int collects = list.get(0).collection_count;
		player.findViewById(R.id.igb_collect).performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The on-screen counter must equal the feed's count plus one, so the screen updates after
		// the toast.
		assertEquals(String.valueOf(collects + 1), ((TextView) player.findViewById(R.id.tv_collectnum)).getText().toString());
		assertEquals(2, inFeed(101).is_collection);

		player.findViewById(R.id.igb_laud).performClick();
		assertTrue(waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, inFeed(101).isLike);

		// The static flag makes shares report success; resetting it in finally keeps later tests
		// from inheriting it.
		ShareAction.setSharesComplete(true);
		try {
			player.findViewById(R.id.btn_share).performClick();
			player.popupWindow_sharevedio.getContentView().findViewById(R.id.iv_weixin).performClick();
			// Sharing through the popup's weixin button credits the account, seen as 5 points in
			// the locally stored personal info.
			assertTrue(waitFor(() -> ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).points == 5));
		} finally {
			ShareAction.setSharesComplete(false);
		}
	}

	@Test
	public void theNextVideoSkipsUnboughtPaidOnesAndMobileDataAsksFirst() throws Exception {
		newUserSignedIn();
		wifi();
		VideoViewPlayingActivity player = playFeed(feed()); // 101, 102 (paid), 103
		VideoView view = player.findViewById(R.id.video_view);
		// Calling the completion listener directly makes the player advance as if the clip ended.
		// 102 is paid and not bought, so it jumps to 103.
		shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer());
		assertEquals("小星星", title(player));
		assertTrue(shadowOf(view).getVideoPath().endsWith("103.mp4"));

		// On mobile data the next completion opens a prompt and does not advance, so title and
		// path stay on 103.
		mobile();
		shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("小星星", title(player)); // waits for the answer
		assertTrue(shadowOf(view).getVideoPath().endsWith("103.mp4"));
	}

	@Test
	public void collectingAndLikingNeedALoginAndASecondCollectIsRefused() throws Exception {
		// No account is signed in, so collect and like each start the login screen instead of
		// acting.
		wifi();
		VideoViewPlayingActivity player = playFeed(feed());
		player.findViewById(R.id.igb_collect).performClick();
		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
		player.findViewById(R.id.igb_laud).performClick();
		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());

		newUserSignedIn();
		final boolean[] done = new boolean[1];
		RequestService.vediocollect(app(), new Handler(Looper.getMainLooper()) { // collected elsewhere meanwhile
			@Override
			public void handleMessage(Message msg) {
				done[0] = msg.what == 100;
			}
		}, 101);
		assertTrue(waitFor(() -> done[0]));
		// Collecting again after the direct request is refused, and the refusal arrives as a
		// toast.
		player.findViewById(R.id.igb_collect).performClick();
		assertTrue(waitFor(() -> "该视频已经被收藏".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aParentClassVideoShowsItsExpertAndTheExpertsVideos() throws Exception {
		wifi();
		// A feed entry becomes a parent-class lesson by setting its catalog, subcategory and
		// teacher; playing it alone makes the player load that teacher's details and videos.
		ZDStruct.ParentCCStruct lesson = inFeed(103);
		lesson.catalog = Constant.HUIXINFUMUEKETANG;
		lesson.subcategory_id = 61;
		lesson.teacher_id = 31;
		ArrayList<ZDStruct.ParentCCStruct> list = new ArrayList<>();
		list.add(lesson);
		VideoViewPlayingActivity player = playFeed(list);
		assertTrue(waitFor(() -> texts(player).contains("林老师")));
		assertTrue(texts(player).contains("儿童早期教育研究者"));
		// The list header counts the teacher's videos, two here, while the title stays on the
		// lesson played.
		assertTrue(texts(player).contains("列表(2)"));
		assertEquals("小星星", title(player));
	}

	@Test
	public void theBoxPlayerLoadsTheBoxCountsAThirdOfTheWayAndGoesOn() throws Exception {
		newUserSignedIn();
		wifi();
		ArrayList<ZDStruct.ParentCCStruct> list = new ArrayList<>();
		list.add(inFeed(101));
		int plays = list.get(0).play_count;
		// showvipPop starts the box player rather than the feed player; its started intent is
		// opened as IjkVideoActicity.
		Utils.showvipPop(host(), list, 0);
		IjkVideoActicity player = open(IjkVideoActicity.class, nextStarted());
		assertTrue(waitFor(() -> texts(player).contains("列表(2)"))); // the box: 数字歌, 颜色王国

		// Idling runs the player's timed callbacks; 21 s is just past 20 s, which is a third of 60
		// s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // a third of the 60 s clip
		assertTrue(waitFor(() -> inFeed(101).play_count > plays));
		// Another 40 s runs the clip to its end, so the player moves to entry 1 and stamps its
		// play date; both entries then have history rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertTrue(waitFor(() -> IjkVideoActicity.mList.get(1).playdate != null));
		ZhuDouDB db = ZhuDouDB.getInstance(app());
		assertNotNull(db.GetParent(app(), 102)); // both are in the history now
		assertNotNull(db.GetParent(app(), 101));
	}

	@Test
	public void thePlainViewPlaysTheDownloadedFile() throws Exception {
		// An empty file at the expected place is enough, since only the URI and the playback state
		// are checked.
		File file = new File(android.os.Environment.getExternalStorageDirectory() + Constant.ZHUDOU_VIDEO + "103.mp4");
		file.getParentFile().mkdirs();
		assertTrue(file.exists() || file.createNewFile());
		ZDStruct.DownloadStruct done = new ZDStruct.DownloadStruct();
		done.materialid = 103;
		// MVideoView reads its list from a static field, so it is filled before the activity
		// starts; the row needs only its material id, which the path ends with.
		MVideoView.mList = new ArrayList<>();
		MVideoView.mList.add(done);
		Intent start = new Intent(app(), MVideoView.class).putExtra("position", 0);
		MVideoView screen = open(MVideoView.class, start);
		VideoView view = screen.findViewById(R.id.videoview);
		ShadowVideoView video = shadowOf(view);
		assertTrue(video.getVideoURIString().endsWith("/zhudou/video/103.mp4"));
		// Calling the prepared listener starts playback and hides the loading overlay.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertNotEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_loading).getVisibility());
	}
}

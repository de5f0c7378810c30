/*
 * Covers an account's own lists of videos: play history, downloads shared across accounts,
 * collected videos and bought videos. Every test signs a fresh account in on wifi. It builds state
 * through the player, the database or a direct RequestService call whose Handler reply is polled
 * with waitFor. Then it opens the list screen to check its text or its empty view.
 */
package com.elrelor.zhudou.video;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.video.VideoSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_BuyedVedio;
import com.elrelor.zhudou.activity.Activity_CollectiionVedio;
import com.elrelor.zhudou.activity.Activity_history;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ZhudouTestRunner.class)
public class LibraryTest {

	/**
	 * Fetches the singleton database for the test application on every call.
	 */
	private static final ZhuDouDB DB() {
		return ZhuDouDB.getInstance(app());
	}

	@Test
	public void aPlayedVideoIsInThisAccountsHistoryUntilDeleted() throws Exception {
		newUserSignedIn();
		wifi();
		// Playing and closing the player is what writes the history row for material 101.
		playFeed(feed()).finish();
		Activity_history history = open(Activity_history.class, new Intent(app(), Activity_history.class));
		assertTrue(waitFor(() -> texts(history).contains("数字歌")));
		assertTrue(texts(history).contains("今天"));

		history.findViewById(R.id.iv_musicplay).performClick(); // delete mode
		history.findViewById(R.id.btn_delete).performClick(); // nothing chosen yet
		// Deleting with nothing checked only toasts and leaves the history untouched.
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		// Check-all marks every row, so the second delete clears the history and also the parent
		// entry for 101.
		history.findViewById(R.id.btn_checkall).performClick();
		history.findViewById(R.id.btn_delete).performClick();
		assertTrue(DB().GetHistoryplay(app()).isEmpty());
		assertFalse(DB().ParentColumnsExist(app(), 101));
		assertEquals(View.VISIBLE, history.findViewById(R.id.iv_empty).getVisibility());
	}

	@Test
	public void historyAndDownloadsStayWithTheirAccountUntilAddedToIt() throws Exception {
		// newUserSignedIn returns the account name, kept to check row ownership later.
		String first = newUserSignedIn();
		wifi();
		playFeed(feed()).finish();
		ZDStruct.DownloadStruct mine = new ZDStruct.DownloadStruct();
		mine.materialid = 103;
		mine.catalog = Constant.KANKAN;
		mine.downloadstate = 2;
		mine.userAccount = first;
		DB().AddDownloadListData(mine);

		// Signing a second account in hides the first account's history, so the screen opens
		// empty.
		String second = newUserSignedIn();
		Activity_history history = open(Activity_history.class, new Intent(app(), Activity_history.class));
		assertEquals(View.VISIBLE, history.findViewById(R.id.iv_empty).getVisibility());
		assertTrue(DB().GetHistoryplay(app()).isEmpty());

		VideoViewPlayingActivity player = playFeed(feed()); // 101, 102, 103
		ListView list = player.findViewById(R.id.xlistview);
		list.performItemClick(null, 2, 2); // 小星星, downloaded by the first account
		// The item click opens a popup rather than an activity. Its add button gives the existing
		// row of 103 to this account too.
		PopupWindow ask = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ask.getContentView().findViewById(R.id.btn_addlist).performClick();
		assertEquals("已经添加到下载播", ShadowToast.getTextOfLatestToast());
		String owners = DB().GetDownloadStruct(app(), 103).userAccount;
		// The owner field now names both accounts; passing it as the message shows its value if
		// the check fails.
		assertTrue(owners, owners.contains(first) && owners.contains(second));
	}

	@Test
	public void collectedVideosAreListedAndOpenThePlayer() throws Exception {
		newUserSignedIn();
		wifi();
		Activity_CollectiionVedio empty = open(Activity_CollectiionVedio.class, new Intent(app(), Activity_CollectiionVedio.class));
		// Before anything is collected, the collection screen shows its empty image once loading
		// ends.
		assertTrue(waitFor(() -> empty.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));

		// A one-element array lets the anonymous Handler set a flag that the lambda below can
		// read; a reply with what 100 counts as a successful collect.
		final boolean[] collected = new boolean[1];
		RequestService.vediocollect(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				collected[0] = msg.what == 100;
			}
		}, 103);
		assertTrue(waitFor(() -> collected[0]));
		Activity_CollectiionVedio screen = open(Activity_CollectiionVedio.class, new Intent(app(), Activity_CollectiionVedio.class));
		assertTrue(waitFor(() -> texts(screen).contains("小星星")));
		screen.findViewById(R.id.material_freemusic_item).performClick();
		Intent play = nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
		// The started intent's position indexes the static mList, which must hold the collected
		// video.
		assertEquals("小星星", VideoViewPlayingActivity.mList.get(play.getIntExtra("position", -1)).title);
	}

	@Test
	public void boughtVideosAreListedByCategory() throws Exception {
		newUserSignedIn();
		wifi();
		// The |= keeps the flag true once a 500 reply arrives, even if other messages follow.
		final boolean[] active = new boolean[1];
		RequestService.cdkey(app(), "ZD-2024-CERT", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				active[0] |= msg.what == 500;
			}
		});
		assertTrue(waitFor(() -> active[0]));
		// After the key is redeemed, the bought screen lists the redeemed category and titles, and
		// not 小星星.
		Activity_BuyedVedio screen = open(Activity_BuyedVedio.class, new Intent(app(), Activity_BuyedVedio.class));
		assertTrue(waitFor(() -> texts(screen).contains("颜色王国")));
		assertTrue(texts(screen).contains("早教动画"));
		assertTrue(texts(screen).contains("数字歌"));
		assertFalse(texts(screen).contains("小星星"));
	}

	@Test
	public void withNothingBoughtOrNoNetworkThePurchasesScreenSaysSo() throws Exception {
		newUserSignedIn();
		wifi();
		Activity_BuyedVedio screen = open(Activity_BuyedVedio.class, new Intent(app(), Activity_BuyedVedio.class));
		// A new account owns nothing, so once loading ends the empty image shows and no title
		// appears.
		assertTrue(waitFor(() -> screen.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));
		assertFalse(texts(screen).contains("数字歌"));

		offline();
		// Offline, the no-network image is already visible right after setup, with no waiting.
		Activity_BuyedVedio away = open(Activity_BuyedVedio.class, new Intent(app(), Activity_BuyedVedio.class));
		assertEquals(View.VISIBLE, away.findViewById(R.id.iv_worknet).getVisibility());
	}
}

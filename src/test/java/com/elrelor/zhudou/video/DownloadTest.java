/*
 * Drives the player's download button end to end against the test server. A download is queued and
 * written to external storage. It is recorded as a download row for material 101, then shown and
 * deleted in the downloads screen. Each test signs a new account in and sets a network kind
 * through VideoSteps. It then opens the player on the feed's first video, so the button always
 * acts on id 101. Rows are read back fresh from the database every time, because the transfer runs
 * asynchronously and the assertions poll with waitFor.
 */
package com.elrelor.zhudou.video;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.video.VideoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_DownPlay;
import com.elrelor.zhudou.activity.DialogActivity;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.ZhudouServer;

@RunWith(ZhudouTestRunner.class)
public class DownloadTest {

	/**
	 * Where the download of material 101 lands: the SD path from FileUtils, then the app's video
	 * folder, then the id-named mp4. The length checks read this file.
	 */
	private static File file101() {
		return new File(FileUtils.getSDPATH(), Constant.ZHUDOU_VIDEO + "101.mp4");
	}

	/**
	 * Looks the download row up by material id; the tests rely on it giving null when no row
	 * exists, to prove nothing was queued.
	 */
	private static ZDStruct.DownloadStruct row(long id) {
		return ZhuDouDB.getInstance(app()).GetDownloadStruct(app(), id);
	}

	@Test
	public void aVideoDownloadedFromThePlayerIsInTheCacheCentreAndCanBeDeleted() throws Exception {
		newUserSignedIn();
		wifi();
		VideoViewPlayingActivity player = playFeed(feed());
		player.findViewById(R.id.igb_down).performClick();
		assertEquals("已经添加到下载队列当中", ShadowToast.getTextOfLatestToast());
		// The row may still be null just after the click, so the null check comes first; state 2
		// is what the test waits for before checking the file.
		assertTrue(waitFor(() -> row(101) != null && row(101).downloadstate == 2));
		// 4096 bytes is the full clip, so this proves the file was written completely; the stalled
		// test below treats 2048 as half-way.
		assertEquals(4096, file101().length());
		// Finishing a download starts a DialogActivity, and its text is checked by opening that
		// intent as a real activity.
		Intent done = nextStarted();
		assertEquals(DialogActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(texts(open(DialogActivity.class, done)).contains("可以在我的下载里面查看了"));

		Activity_DownPlay centre = open(Activity_DownPlay.class, new Intent(app(), Activity_DownPlay.class));
		assertTrue(texts(centre).contains("首页"));
		GridView grid = find(centre.findViewById(R.id.pvr_user_pager), GridView.class);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(texts(cell).contains("数字歌"));
		// Edit mode must be on before a cell can be checked, and a cell must be checked before
		// delete has anything to remove, so these three clicks only work in this order.
		centre.findViewById(R.id.iv_musicplay).performClick(); // edit
		cell.findViewById(R.id.material_freemusic_item).performClick(); // check it
		centre.findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog removes the row asynchronously; once it is gone the grid has
		// nothing left and the empty placeholder is visible.
		assertTrue(waitFor(() -> row(101) == null));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.fl_empty).getVisibility());
	}

	@Test
	public void losingTheNetworkStopsTheDownloadAndSaysSo() throws Exception {
		newUserSignedIn();
		wifi();
		VideoViewPlayingActivity player = playFeed(feed());
		// Stalling the server's media holds the transfer part-way, so the network can be dropped
		// while the state is still 1. The finally block releases it so later tests download
		// normally.
		ZhudouServer.get().stallMedia(true);
		try {
			player.findViewById(R.id.igb_down).performClick();
			assertTrue(waitFor(() -> file101().length() >= 2048)); // half-way
			assertEquals(1, row(101).downloadstate);
			// Changing the shadow's network alone does not notify the app; the connectivity
			// broadcast is what makes it stop, write state 3 and start the dialog.
			offline();
			app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
			Intent said = nextStarted();
			assertEquals(DialogActivity.class.getName(), said.getComponent().getClassName());
			assertTrue(texts(open(DialogActivity.class, said)).contains("您的网络已经断开，下载任务已经停止！"));
			assertEquals(3, row(101).downloadstate);
		} finally {
			ZhudouServer.get().stallMedia(false);
		}

		// After the loss, the repeating alarm broadcast starts another DialogActivity, this time
		// carrying type 1.
		app().sendBroadcast(new Intent("repeating")); // AlarmReceiver
		Intent rest = nextStarted();
		assertEquals(DialogActivity.class.getName(), rest.getComponent().getClassName());
		assertEquals(1, rest.getIntExtra("type", 0));
	}

	@Test
	public void aDownloadStartsOnlyWhenItIsNewAndTheNetworkAllowsIt() throws Exception {
		newUserSignedIn();
		// With no network the click only toasts and writes no row.
		offline();
		VideoViewPlayingActivity player = playFeed(feed());
		player.findViewById(R.id.igb_down).performClick();
		assertEquals("没有可用网络！", ShadowToast.getTextOfLatestToast());
		assertNull(row(101));

		// On mobile data the click asks for confirmation first; the dialog is left unanswered, so
		// still no row exists.
		mobile();
		player.findViewById(R.id.igb_down).performClick();
		assertEquals("非WiFi状态下，确定要下载吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(row(101));

		// A finished row owned by the literal account "public" makes the button report completion
		// instead of downloading again.
		ZDStruct.DownloadStruct done = new ZDStruct.DownloadStruct();
		done.materialid = 101;
		done.catalog = Constant.KANKAN;
		done.downloadstate = 2;
		done.userAccount = "public";
		ZhuDouDB.getInstance(app()).AddDownloadListData(done);
		player.findViewById(R.id.igb_down).performClick();
		assertEquals("已经下载完成", ShadowToast.getTextOfLatestToast());

		Activity_DownPlay centre = open(Activity_DownPlay.class, new Intent(app(), Activity_DownPlay.class));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.fl_empty).getVisibility()); // not this account's
	}
}

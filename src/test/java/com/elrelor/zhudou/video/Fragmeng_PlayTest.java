/*
 * Checks that a finished download row appears as a cell in the downloads tab, and that clicking it
 * starts the video player with that row's title and file path. The row is written straight to the
 * database, then the fragment is added to a bare FragmentActivity. Its grid fills later, so the
 * test polls for the tab's heading before reading cell 0.
 */
package com.elrelor.zhudou.video;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.Fragmeng_Play;
import com.elrelor.zhudou.struct.ZDStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The downloads tab fragment: nothing in the app hosts it, so the test's own activity does. */
@RunWith(ZhudouTestRunner.class)
public class Fragmeng_PlayTest {

	@Test
	public void aDownloadedVideoInTheTabOpensThePlayer() {
		// The row is built by hand with every field the tab shows or passes on, and with no
		// account signed in.
		ZDStruct.DownloadStruct done = new ZDStruct.DownloadStruct();
		done.materialid = 101;
		done.name = "数字歌";
		done.catalog = 5;
		done.downloadstate = 2;
		done.userAccount = "public";
		done.filepath = "files/media/101.mp4";
		ZhuDouDB.getInstance(app()).AddDownloadListData(done);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragmeng_Play tab = Fragmeng_Play.newInstance(host);
		// commitNow attaches the fragment synchronously, so its view exists when getView is read
		// below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		assertTrue(waitFor(() -> texts(host).contains("下载播")));
		GridView grid = find(tab.getView(), GridView.class);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(texts(cell).contains("数字歌"));
		cell.findViewById(R.id.material_freemusic_item).performClick();
		Intent play = nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
		// The player reads its playlist from the static mList, so the clicked row's title and file
		// path must have been copied into entry 0.
		assertEquals("数字歌", VideoViewPlayingActivity.mList.get(0).title);
		assertEquals("files/media/101.mp4", VideoViewPlayingActivity.mList.get(0).filePath);
	}
}

/*
 * Walks the singing features under Robolectric: the menu, learning a song and its result screen,
 * MV learning and recording, publishing, drafts, the user's works, the square and the player.
 * setUp signs in before every test. The private steps at the end build screens and intents the way
 * earlier screens hand them on. mv and SingSteps.song tap a cover in a list, recorded writes a
 * session folder, publish drives the preview through an upload, and page, row and square read tab
 * pages, grid rows and server lists. Files go under FileUtils.getSDPATH(), and tests check the
 * local ZhuDouDB tables and server lists after each action.
 */
package com.elrelor.zhudou.sing;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.*;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseDongganSquar;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.views.WylVideoView;
import com.elrelor.zhudou.widget.DialogPlayVedio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(ZhudouTestRunner.class)
public class SingTest {

	@Before
	public void setUp() {
		signedIn();
	}

	// ---- 1, 2: menu and song list

	@Test
	public void theMenuOpensItsFourAreas() {
		Activity house = Robolectric.buildActivity(Activity_SingerHouse.class).setup().get();
		// buttons and screens are matched by position: tapping buttons[i] must start screens[i].
		int[] buttons = {R.id.btn_singer, R.id.btn_mv, R.id.btn_myworks, R.id.btn_square};
		Class<?>[] screens = {Activity_SingerLearn.class, Activity_DongganMV.class, Activity_Myworks.class, Activity_MVSquare.class};
		for (int i = 0; i < buttons.length; i++) {
			house.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void theSongListShowsTheServersSongsAndACoverOpensLearning() {
		// Cover index 1 opens the learning screen, with its song passed as the singermode extra.
		Intent learn = SingSteps.song(1);
		assertEquals(Activity_SingerLearncenter.class.getName(), learn.getComponent().getClassName());
		assertEquals("两只老虎", ((ZDStruct.ParentCCStruct) learn.getSerializableExtra("singermode")).title);
	}

	// ---- 3, 4: learn, record, result

	@Test
	public void singingAlongRecordsUntilTheVideoEndsThenOpensTheResult() throws Exception {
		Activity_SingerLearncenter learn = Robolectric.buildActivity(Activity_SingerLearncenter.class, SingSteps.song(0))
				.setup().get();
		WylVideoView video = learn.findViewById(R.id.video_view);
		// The wait ends once the learning screen has set the video path. The lyric file 501.lrc
		// must also be on disk and not empty.
		assertTrue(waitFor(() -> shadowOf(video).getVideoPath() != null));
		assertTrue(new File(FileUtils.getSDPATH() + Constant.ZHUDOU_VIDEO + "501.lrc").length() > 0);
		// Fires onPrepared with a player really prepared on that path, then fires completion.
		// Completion ends the recording and opens the result screen.
		shadowOf(video).getOnPreparedListener().onPrepared(prepared(shadowOf(video).getVideoPath()));
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		Intent result = nextStarted();
		assertEquals(Activity_SingerResult.class.getName(), result.getComponent().getClassName());
		ZDStruct.ParentCCStruct song = (ZDStruct.ParentCCStruct) result.getSerializableExtra("struct");
		assertEquals("小星星", song.title);
		// The recording file named in the struct must not be empty.
		assertTrue(new File(song.filePath).length() > 0);
	}

	@Test
	public void savingTheResultKeepsTheSongAndThePrizeAddsPoints() throws Exception {
		// Opening the result screen adds 5 points, compared with the count read just before.
		int before = points();
		Activity result = Robolectric.buildActivity(Activity_SingerResult.class, resultIntent("小星星")).setup().get();
		assertTrue(waitFor(() -> points() == before + 5));
		// btn_shiting saves the song under the KAIXINXUECHANG catalog and finishes the screen.
		result.findViewById(R.id.btn_shiting).performClick();
		assertEquals("开心学唱已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		List<ZDStruct.DownloadStruct> saved = ZhuDouDB.getInstance(app()).GetDownloadStructList(app(), Constant.KAIXINXUECHANG);
		assertEquals("小星星", saved.get(0).name);
	}

	@Test
	public void leavingTheResultAndGivingUpSavesNothing() throws Exception {
		Activity result = Robolectric.buildActivity(Activity_SingerResult.class, resultIntent("小星星")).setup().get();
		// Back asks whether to give up saving. btn_cancle there finishes the screen, and nothing
		// is written to the table.
		result.findViewById(R.id.left_back_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定放弃保存本地"));
		ask.findViewById(R.id.btn_cancle).performClick();
		assertTrue(result.isFinishing());
		assertTrue(ZhuDouDB.getInstance(app()).GetDownloadStructList(app(), Constant.KAIXINXUECHANG).isEmpty());
	}

	// ---- 5, 6, 7: MV list, learning, recording

	@Test
	public void theMvListOpensLearningWithTheScenes() {
		Intent learn = mv(2);
		assertEquals(Activity_MVLearncenter.class.getName(), learn.getComponent().getClassName());
		assertEquals("数鸭子", ((ZDStruct.ParentCCStruct) learn.getSerializableExtra("struct")).title);
		// For this MV, the scene list extra holds two entries.
		assertEquals(2, ((ArrayList<?>) learn.getSerializableExtra("scenelist")).size());
	}

	@Test
	public void mvLearningLoadsVideoAndLyricsAndRecordingNeedsTheCamera() {
		Activity_MVLearncenter learn = Robolectric.buildActivity(Activity_MVLearncenter.class, mv(0)).setup().get();
		WylVideoView video = learn.findViewById(R.id.video_view);
		assertTrue(waitFor(() -> shadowOf(video).getVideoPath() != null));
		assertTrue(new File(shadowOf(video).getVideoPath()).length() > 0);

		// Without the camera permission, the record button requests it instead of starting the
		// recorder. After grantDevices, the same tap opens ActivityRecordVideo.
		learn.findViewById(R.id.btn_mvcreate).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		assertEquals(Manifest.permission.CAMERA, shadowOf(learn).getLastRequestedPermission().requestedPermissions[0]);

		grantDevices();
		learn.findViewById(R.id.btn_mvcreate).performClick();
		assertEquals(ActivityRecordVideo.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void lyricsThatFailToLoadEndLearningWithAMessage() throws Exception {
		Intent intent = mv(0);
		ZDStruct.ParentCCStruct song = (ZDStruct.ParentCCStruct) intent.getSerializableExtra("struct");
		// Points the lyric path at 999.lrc instead of 501.lrc. The test expects that load to fail,
		// which ends the screen with a toast.
		song.lrc_path = song.lrc_path.replace("501.lrc", "999.lrc");
		intent.putExtra("struct", song);
		Activity learn = Robolectric.buildActivity(Activity_MVLearncenter.class, intent).setup().get();
		assertTrue(waitFor(learn::isFinishing));
		assertEquals("歌词加载失败，请重新获取", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingAnMvTakesPhotosAndEndsInThePreview() {
		ActivityRecordVideo record = Robolectric.buildActivity(ActivityRecordVideo.class, mv(1)).setup().get();
		// The recording screen creates exactly one session folder under the user's MV directory.
		File user = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + MOBILE);
		assertTrue(waitFor(() -> user.list() != null && user.list().length == 1));
		// Tapping btn_close leads to a toast naming IMG_0.jpg. The onCompletion call then opens
		// the preview with the session folder as dirPath.
		record.findViewById(R.id.btn_close).performClick();
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("IMG_0.jpg")));
		record.onCompletion(null);

		Intent preview = nextStarted();
		assertEquals(Activity_MVPreview.class.getName(), preview.getComponent().getClassName());
		File dir = new File(preview.getStringExtra("dirPath"));
		assertTrue(new File(dir, "两只老虎.mp4").length() > 0);
		assertTrue(new File(dir, "IMG_0.jpg").length() > 0);
	}

	// ---- 8, 9, 10: preview and upload, drafts, my works

	@Test
	public void publishingAnMvUploadsItAndListsItUnderReview() throws Exception {
		Activity preview = publish("小星星");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上传成功"));
		// A successful upload removes the session folder. The work then appears on page 1 of my
		// works, marked as under review.
		assertFalse(new File(preview.getIntent().getStringExtra("dirPath")).exists());

		GridView mine = page(myWorks(), 1).findViewById(R.id.lv_content);
		assertTrue(waitFor(() -> row(mine, "小星星") >= 0));
		assertTrue(texts(mine.getAdapter().getView(row(mine, "小星星"), null, mine)).contains("审核中"));
	}

	@Test
	public void anMvWithoutATitleFailsToPublishAndOffersARetry() throws Exception {
		// An empty title makes the upload fail with a retry offer, and no work with an empty title
		// reaches the server's my-works list.
		publish("");
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("上传失败") && shown.contains("重试"));
		for (ZDStruct.ParentCCStruct mv : square("mywork")) {
			assertFalse(mv.title.isEmpty());
		}
	}

	@Test
	public void aVideoThatFailsToUploadOffersARetry() throws Exception {
		Intent empty = recorded("拔萝卜");
		new FileOutputStream(new File(empty.getStringExtra("dirPath"), "拔萝卜.mp4")).close(); // nothing was recorded
		Activity preview = publish(empty);
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("上传失败") && shown.contains("重试"));
		// The release button stays enabled after the failure.
		assertTrue(preview.findViewById(R.id.release_button).isEnabled());
	}

	@Test
	public void aDraftIsKeptListedAndDeleted() throws Exception {
		Activity preview = Robolectric.buildActivity(Activity_MVPreview.class, recorded("数鸭子")).setup().get();
		// Saving as a draft keeps the folder. The drafts screen, reached from my works' right
		// button, lists it.
		preview.findViewById(R.id.drafts_button).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));

		myWorks().findViewById(R.id.right_text).performClick();
		Activity drafts = Robolectric.buildActivity(Activity_MVDraft.class, nextStarted()).setup().get();
		GridView grid = drafts.findViewById(R.id.lv_content);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(texts(cell).contains("数鸭子"));
		cell.findViewById(R.id.iv_logo).performClick();
		// Opening a draft passes isDraft as true.
		assertTrue(nextStarted().getBooleanExtra("isDraft", false));

		// Deleting after confirmation empties the grid and removes the folder from disk.
		cell.findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(new File(preview.getIntent().getStringExtra("dirPath")).exists());
	}

	@Test
	public void myWorksListsSavedSongsAndOwnMvsAndDeletesAnMv() throws Exception {
		ZDStruct.DownloadStruct song = new ZDStruct.DownloadStruct();
		song.materialid = 1;
		song.catalog = Constant.KAIXINXUECHANG;
		song.name = "两只老虎";
		// The saved song goes straight into the local table, while both MVs are published through
		// the preview.
		ZhuDouDB.getInstance(app()).AddDownloadListData(song);
		publish("数鸭子");
		publish("一起跳舞");

		Activity works = myWorks();
		ListView sung = page(works, 0).findViewById(R.id.xlv_myworks);
		assertTrue(texts(sung.getAdapter().getView(0, null, sung)).contains("两只老虎"));
		GridView mine = page(works, 1).findViewById(R.id.lv_content);
		assertTrue(waitFor(() -> row(mine, "数鸭子") >= 0 && row(mine, "一起跳舞") >= 0));
		mine.getAdapter().getView(row(mine, "数鸭子"), null, mine).findViewById(R.id.iv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// before the reply, delete is tapped on another work
		mine.getAdapter().getView(row(mine, "一起跳舞"), null, mine).findViewById(R.id.iv_delete).performClick();
		// Only the confirmed work goes. The second tap was never confirmed, so its work stays
		// listed, and the toast comes from the first delete.
		assertTrue(waitFor(() -> row(mine, "数鸭子") < 0));
		assertTrue(row(mine, "一起跳舞") >= 0);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		for (ZDStruct.ParentCCStruct mv : square("mywork")) {
			assertNotEquals("数鸭子", mv.title);
		}
	}

	// ---- 11, 12, 13: square, other works, playing a work

	@Test
	public void theSquareShowsApprovedWorksByPlaysRecommendationAndDate() {
		Activity sq = Robolectric.buildActivity(Activity_MVSquare.class).setup().get();
		List<GridView> tabs = new ArrayList<>();
		// Collects the grids of the square's three pages, in pager order.
		for (int i = 0; i < 3; i++) {
			tabs.add((GridView) page(sq, i).findViewById(R.id.lv_content));
		}
		// The expected counts are 3, 1 and 3 per page. The first page's top cell shows 85 and the
		// third page's top cell 两只老虎.
		assertTrue(waitFor(() -> tabs.get(0).getAdapter().getCount() == 3 && tabs.get(1).getAdapter().getCount() == 1
				&& tabs.get(2).getAdapter().getCount() == 3));
		assertTrue(texts(tabs.get(0).getAdapter().getView(0, null, tabs.get(0))).contains("85"));
		assertTrue(texts(tabs.get(2).getAdapter().getView(0, null, tabs.get(2))).contains("两只老虎"));
	}

	@Test
	public void otherWorksOfASongOpenInThePlayer() {
		ZDStruct.ParentCCStruct song = new ZDStruct.ParentCCStruct();
		// A struct with only materialId 501 and a title is enough for the other-works screen to
		// list its two works.
		song.materialId = 501;
		song.title = "小星星";
		Activity other = Robolectric.buildActivity(Activity_OtherWork.class, new Intent().putExtra("struct", song)).setup().get();
		GridView grid = other.findViewById(R.id.lv_content);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_logo).performClick();
		Intent play = nextStarted();
		assertEquals(DialogPlayVedio.class.getName(), play.getComponent().getClassName());
		// The player receives the work's id as a string extra.
		assertEquals("7002", play.getStringExtra("id"));
	}

	@Test
	public void playingAWorkCountsThePlayAndLikesIt() {
		// Counts are read from the server list first. Playing should add one play, and the like
		// button one like.
		ZDStruct.ParentCCStruct before = square("new").get(0);
		Activity play = Robolectric.buildActivity(DialogPlayVedio.class, playIntent("7003")).setup().get();
		play.findViewById(R.id.iv_laud).performClick();
		WylVideoView video = play.findViewById(R.id.video_view);
		// With a 10000 ms duration, seeking to 3000 shows 00:03 once the player is prepared.
		// Moving on to 6000 is what the test expects to count the play.
		shadowOf(video).setDuration(10000);
		video.seekTo(3000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		TextView now = play.findViewById(R.id.tv_curtime);
		assertTrue(waitFor(() -> "00:03".equals(now.getText().toString())));
		video.seekTo(6000);
		assertTrue(waitFor(() -> square("new").get(0).play_count == before.play_count + 1));
		assertEquals(before.like_count + 1, square("new").get(0).like_count);
	}

	@Test
	public void likingWithAnEndedSessionAsksToSignIn() {
		int likes = square("new").get(0).like_count;
		// Replaces the session with one the test expects the server to refuse. The like then
		// brings a sign-in toast, and the count does not change.
		LoginStatus.getLoginStatus(app()).setLogin("ended-session");
		Activity play = Robolectric.buildActivity(DialogPlayVedio.class, playIntent("7003")).setup().get();
		play.findViewById(R.id.iv_laud).performClick();
		assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(likes, square("new").get(0).like_count);
	}

	// ---- steps

	private static MediaPlayer prepared(String path) throws Exception {
		// A player built and prepared on the given path, handed to the onPrepared callback the way
		// a real preparation would.
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		return mp;
	}

	private static int points() {
		return ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).points;
	}

	private static void grantDevices() {
		// Grants the camera, audio and storage permissions the recording screens check for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The result screen's intent for a finished recording of a song. */
	private static Intent resultIntent(String title) throws Exception {
		// Writes an empty mp3, named after the title, under ZHUDOU_POL_TALLEL. The result screen
		// receives its path and title in the struct.
		File mp3 = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL + title + ".mp3");
		mp3.getParentFile().mkdirs();
		new FileOutputStream(mp3).close();
		ZDStruct.ParentCCStruct song = new ZDStruct.ParentCCStruct();
		song.title = title;
		song.filePath = mp3.getPath();
		song.create_time = "2024-06-01 10:00";
		return new Intent().putExtra("struct", song);
	}

	/** Opens the MV list and taps the n-th cover: the intent of the MV learning screen. */
	private static Intent mv(int n) {
		Activity list = Robolectric.buildActivity(Activity_DongganMV.class).setup().get();
		GridView grid = list.findViewById(R.id.lv_content);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > n);
		grid.getAdapter().getView(n, null, grid).findViewById(R.id.iv_logo).performClick();
		return nextStarted();
	}

	/** A recording session folder as the recording screen leaves it: the preview's intent. */
	private static Intent recorded(String title) throws Exception {
		// The folder is always the same session folder under the user's MV directory, holding a
		// 2048-byte mp4 named after the title. A second call with another title adds a second file
		// to that same folder.
		File dir = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + MOBILE + "/20240601_100000");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, title + ".mp4"))) {
			out.write(new byte[2048]);
		}
		return new Intent().putExtra("dirPath", dir.getPath()).putExtra("title", title);
	}

	/** From the preview: release, pick the first thumbnail, and wait for the upload's answer. */
	private static Activity publish(String title) throws Exception {
		return publish(recorded(title));
	}

	private static Activity publish(Intent recorded) throws Exception {
		// Waits for the preview to load its video, then registers an 8×8 frame at time 0 for that
		// path so thumbnails can be made from it.
		Activity preview = Robolectric.buildActivity(Activity_MVPreview.class, recorded).setup().get();
		WylVideoView video = preview.findViewById(R.id.video_view);
		assertTrue(waitFor(() -> shadowOf(video).getVideoPath() != null));
		ShadowMediaMetadataRetriever.addFrame(shadowOf(video).getVideoPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Release shows 5 thumbnails. Tapping the first one starts the upload, and the wait ends
		// when a dialog other than the one seen before appears.
		preview.findViewById(R.id.release_button).performClick();
		LinearLayout pics = preview.findViewById(R.id.ll_pic);
		assertTrue(waitFor(() -> pics.getChildCount() == 5));
		Dialog before = ShadowDialog.getLatestDialog();
		pics.getChildAt(0).findViewById(R.id.iv_head).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before));
		return preview;
	}

	/** The row of a works grid with this title, or -1. */
	private static int row(GridView grid, String title) {
		// A cell matches when its text starts with the title followed by a line break, so a longer
		// title that merely begins with it does not match.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (texts(grid.getAdapter().getView(i, null, grid)).startsWith(title + "\n")) {
				return i;
			}
		}
		return -1;
	}

	/** A page of a two- or three-tab screen (my works, square). */
	private static View page(Activity a, int i) {
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.pvr_user_pager);
		Object adapter = pager.getAdapter();
		// Both screens keep their page views in mListViews. The adapter's class decides which cast
		// applies.
		return adapter instanceof Activity_Myworks.MyPagerAdapter ? ((Activity_Myworks.MyPagerAdapter) adapter).mListViews.get(i)
				: ((Activity_MVSquare.MyPagerAdapter) adapter).mListViews.get(i);
	}

	private static Activity myWorks() {
		return Robolectric.buildActivity(Activity_Myworks.class).setup().get();
	}

	private static Intent playIntent(String id) {
		// Title, path and type are fixed; only the work id varies.
		return new Intent().putExtra("title", "两只老虎").putExtra("filepath", "x.mp4").putExtra("type", "haha")
				.putExtra("id", id);
	}

	/** A square tab ("hot", "new", "zhudou") or my works ("mywork") as the app's parser reads it. */
	private static List<ZDStruct.ParentCCStruct> square(String type) {
		// Collects the parser result from the handler and waits for it. "mywork" calls the
		// my-works request, and any other type calls the square list request with that type.
		final ParseDongganSquar[] got = new ParseDongganSquar[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				got[0] = (ParseDongganSquar) msg.obj;
			}
		};
		if ("mywork".equals(type)) {
			RequestService.myworksdongganmv(app(), h);
		} else {
			RequestService.dongganguagnchanglist(app(), h, type);
		}
		waitFor(() -> got[0] != null);
		return got[0].list;
	}
}

/*
 * Robolectric tests of the cocos2d explorer game, played through its menus. Before each test the
 * user signs in and the test waits until the 20 game levels are in ZhuDouDB. tap() finds a menu
 * item of the running scene by its selector name and turns the item's center into a touch on the
 * game's GL view. The game's video, question and result dialogs are then read through
 * ShadowDialog. Level progress is read back from ZhuDouDB by level id, and the passing tests also
 * check the server's effect on the profile.
 */
package com.elrelor.zhudou.game;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrelor.zhudou.AppTestSupport;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_ExplorerGame;
import com.elrelor.zhudou.activity.Setting_Activity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.scene.ChapterScene;
import com.elrelor.zhudou.scene.GameLoading;
import com.elrelor.zhudou.scene.GameSceneStageOne;
import com.elrelor.zhudou.scene.GameSceneStageTwo;
import com.elrelor.zhudou.scene.GameSceneStagefour;
import com.elrelor.zhudou.scene.GameSceneStagethree;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.views.WylVideoView;
import com.umeng.socialize.ShareAction;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ZhudouTestRunner.class)
public class GameTest {

	/**
	 * The game database shared by the tests and the level() lookup.
	 */
	private ZhuDouDB db;

	@Before
	public void setUp() {
		signedIn();
		db = ZhuDouDB.getInstance(app());
		// The level list is filled asynchronously after sign-in, so every test waits until it
		// holds all 20 rows.
		assertTrue(waitFor(() -> db.Getgamedatalist(app()).size() == 20));
	}

	@Test
	public void theGameOpensFromSettingsAndItsOpeningLeadsToTheChapterMap() {
		Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		settings.findViewById(R.id.rl_tanxian).performClick();
		Intent game = nextStarted();
		assertEquals(Activity_ExplorerGame.class.getName(), game.getComponent().getClassName());
		Activity host = Robolectric.buildActivity(Activity_ExplorerGame.class, game).setup().get();
		assertTrue(scene() instanceof GameLoading);

		// the title moves up from 30 % of the height to the middle while it grows to the screen's scale (the
		// background is 1280 wide)
		float w = CCDirector.sharedDirector().winSize().width, h = CCDirector.sharedDirector().winSize().height;
		boolean titleArrived = false;
		for (CCNode n : scene().getChildren()) {
			// The values are compared exactly, so this passes only once the title has reached its
			// final position and scale; a 1280-wide window gives scale 1.
			titleArrived |= n.getPosition().x == w / 2 && n.getPosition().y == h * 0.5f && n.getScale() == w / 1280f;
		}
		assertTrue(titleArrived);
		// Going on shows the chapter map and stores the enterGame flag in preferences.
		tap("goCallback");
		assertTrue(scene() instanceof ChapterScene);
		assertTrue(app().getSharedPreferences("pref_key_first_run_flag", 0).getBoolean("enterGame", false));

		// Exit on the chapter map returns to the opening scene, and exit there finishes the host
		// activity.
		tap("exitCallback");
		assertTrue(scene() instanceof GameLoading);
		tap("exitCallback");
		assertTrue(host.isFinishing());
	}

	@Test
	public void eachCoverOfTheChapterMapOpensItsStageAndItsBackButtonReturns() {
		Robolectric.buildActivity(Activity_ExplorerGame.class).setup();
		tap("goCallback");
		// Indexed with i - 1, because the cover selectors count from 1.
		Class<?>[] stages = {GameSceneStageOne.class, GameSceneStageTwo.class, GameSceneStagethree.class, GameSceneStagefour.class};
		for (int i = 1; i <= 4; i++) {
			tap("stage" + i + "Callback"); // the chapter's narration
			assertTrue(scene() instanceof ChapterScene);
			// The second tap on the same cover opens that chapter's stage scene.
			tap("stage" + i + "Callback");
			assertTrue(scene().getClass().getSimpleName(), stages[i - 1].isInstance(scene()));
			tap("exitCallback");
			assertTrue(scene() instanceof ChapterScene);
		}
	}

	@Test
	public void aRightAnswerPassesTheLevelUnlocksTheNextAndUploadsTheProgress() {
		// The balance before play, so the reward can be checked as a difference.
		double amount = Double.parseDouble(db.GetPersonalInfo(app()).amount);
		openStageOne();
		// A later level stays locked until the earlier ones are passed, and the game says so in a
		// dialog.
		tap("stage2Callback");
		assertEquals("请先挑战未通过的关卡", shown());

		Dialog question = watchLevel("stage1Callback");
		assertEquals("竹兜捡到的树叶是黄色的吗？", ((android.widget.TextView) question.findViewById(R.id.tv_content)).getText());
		// The sure button is the right answer here; the result dialog with a close button appears
		// once the answer has been handled.
		question.findViewById(R.id.btn_sure).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null));
		// Level 301 is the one behind the first cover of stage one.
		assertEquals(1, level(301).breaked);

		RequestService.getuserInfo(app());
		// Refreshing the profile shows the 0.02 reward on the balance; the small tolerance absorbs
		// double rounding.
		assertTrue(waitFor(() -> Math.abs(Double.parseDouble(db.GetPersonalInfo(app()).amount) - amount - 0.02) < 1e-6));

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		Dialog next = watchLevel("stage2Callback");
		// The next level now opens to its question dialog, which shows it was unlocked.
		assertNotNull(next.findViewById(R.id.btn_nosure));
	}

	@Test
	public void aWrongAnswerOrALeftVideoPassesNothing() {
		openStageOne();
		Dialog question = watchLevel("stage1Callback");
		// The other button is the wrong answer: a hint text appears and the level stays unpassed.
		question.findViewById(R.id.btn_nosure).performClick();
		assertTrue(waitFor(() -> "答案不正确，请仔细观看视频，答案就藏在视频里哦".equals(shown())));
		assertEquals(0, level(301).breaked);

		tap("stage1Callback");
		tap("stage1Callback");
		Dialog video = ShadowDialog.getLatestDialog();
		// Leaving the video closes its dialog without opening a question, so the newest dialog is
		// still the video.
		video.findViewById(R.id.btn_back).performClick();
		assertFalse(video.isShowing());
		assertSame(video, ShadowDialog.getLatestDialog());
	}

	@Test
	public void passingTheLastLevelOfAChapterOffersToShareIt() {
		// Marking levels 301 to 304 as passed unlocks 305, the last level of the chapter.
		for (int id = 301; id <= 304; id++) {
			ZDStruct.GameStruct passed = level(id);
			passed.breaked = 1;
			db.UpdateGameData(passed);
		}
		openStageOne();
		watchLevel("stage5Callback").findViewById(R.id.btn_sure).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		// After the chapter's last level the close button leads to a dialog that offers sharing.
		Dialog overcome = ShadowDialog.getLatestDialog();
		assertNotNull(overcome.findViewById(R.id.btn_share));

		// With shares completing, the share ends with a success toast and level 305 counts as
		// passed.
		ShareAction.setSharesComplete(true);
		overcome.findViewById(R.id.btn_share).performClick();
		assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, level(305).breaked);
	}

	// ---- steps

	private void openStageOne() {
		// Built without an intent, the game starts at its opening scene like in the first test.
		Robolectric.buildActivity(Activity_ExplorerGame.class).setup();
		tap("goCallback");
		tap("stage1Callback"); // the chapter's narration
		assertTrue(scene() instanceof ChapterScene);
		tap("stage1Callback");
		assertTrue(scene() instanceof GameSceneStageOne);
	}

	/** Taps a level twice (its description, then play), lets its video end: the question. */
	private static Dialog watchLevel(String selector) {
		// The first tap shows the level's description and the second starts its video dialog.
		tap(selector);
		tap(selector);
		Dialog video = ShadowDialog.getLatestDialog();
		WylVideoView view = video.findViewById(R.id.video_view);
		// The dialog's video view must have been given an mp4 file to play.
		assertTrue(shadowOf(view).getVideoPath().endsWith(".mp4"));
		// Ends the video by calling its completion listener directly; the test passes null for the
		// player.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		// Polls until a new dialog replaces the video one, and returns that dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != video));
		return ShadowDialog.getLatestDialog();
	}

	private ZDStruct.GameStruct level(int id) {
		for (ZDStruct.GameStruct g : db.Getgamedatalist(app())) {
			if (g.id == id) {
				return g;
			}
		}
		// Gives null when no level has this id.
		return null;
	}

	private static String shown() {
		android.widget.TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		// Gives null when the newest dialog has no content text.
		return t == null ? null : t.getText().toString();
	}

	/** The layer of the running scene. */
	private static CCNode scene() {
		// The running scene's first child is treated as its layer, whose type tells which screen
		// is shown.
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** A finger's tap on the game's view in the middle of the menu item that calls this method, where it is drawn. */
	private static void tap(String selector) {
		CCMenuItem item = item(selector);
		// Moves from the anchor point to the item's center: with anchor (0, 0), width 100 and
		// scale 2 the center is 100 further along.
		float x = item.getPosition().x + (0.5f - item.getAnchorPoint().x) * item.getContentSize().width * item.getScale();
		float y = item.getPosition().y + (0.5f - item.getAnchorPoint().y) * item.getContentSize().height * item.getScale();
		// Adds each ancestor's position, up to the scene, to get window coordinates.
		for (CCNode n = item.getParent(); n != null; n = n.getParent()) {
			x += n.getPosition().x;
			y += n.getPosition().y;
		}
		View view = AppTestSupport.find(CCDirector.sharedDirector().getActivity().getWindow().getDecorView(), CCGLSurfaceView.class);
		// Cocos2d counts y from the bottom and Android views count from the top, so y is flipped
		// against the window height.
		float viewY = CCDirector.sharedDirector().winSize().height - y;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make the menu fire the item.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, viewY, 0));
		// Idling the main looper runs the callback's posted work before the caller checks the
		// scene.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The running scene's menu item that calls this method. */
	private static CCMenuItem item(String selector) {
		CCMenuItem found = find(CCDirector.sharedDirector().getRunningScene(), selector);
		// Fails with the selector as its message when no item of the running scene calls it.
		assertNotNull(selector, found);
		return found;
	}

	private static CCMenuItem find(CCNode node, String selector) {
		// Depth-first search: the node itself first, then each child in order; the first match
		// wins.
		if (node instanceof CCMenuItem && selector.equals(((CCMenuItem) node).getSelector())) {
			return (CCMenuItem) node;
		}
		for (CCNode child : node.getChildren()) {
			CCMenuItem found = find(child, selector);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

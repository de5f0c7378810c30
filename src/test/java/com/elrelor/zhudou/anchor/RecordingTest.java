/*
 * Tests recording and publishing a story. Activity_Taleteling records through the microphone to an
 * mp3 under the SD path and starts Activity_SaveTaletling for a result, passing the file name and
 * the length on its timer. The save screen requires a title, an intro and a cover, uploads them,
 * and submits the story, which then shows as in review in the anchor center while the server holds
 * the same bytes. A user who is not an anchor is shown the certification prompt instead, and a
 * refused microphone closes the recorder.
 */
package com.elrelor.zhudou.anchor;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.anchor.AnchorSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Anchorcenter;
import com.elrelor.zhudou.activity.Activity_SaveTaletling;
import com.elrelor.zhudou.activity.Activity_Taleteling;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ZhudouServer;

@RunWith(ZhudouTestRunner.class)
public class RecordingTest {

	@Before
	public void noUploadLog() {
		// the Qiniu SDK's own statistics stay on the device (nothing is sent to its log host)
		com.qiniu.android.collect.Config.isRecord = false;
		com.qiniu.android.collect.Config.isUpload = false;
	}

	@Test
	public void anAnchorRecordsAStoryAndPublishesItWithACover() throws Exception {
		signedIn();
		// With the permission granted up front, the first tap records without a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ActivityController<Activity_Taleteling> screen = Robolectric.buildActivity(Activity_Taleteling.class,
				new Intent().putExtra("judgeAuthor", false)).setup();
		Activity_Taleteling rec = screen.get();
		assertEquals("讲故事", ((TextView) rec.findViewById(R.id.center_title_text)).getText().toString());
		// The same button starts and pauses; its label tells which state the recorder is in.
		rec.findViewById(R.id.btn_lu).performClick();
		assertEquals("录音中", ((TextView) rec.findViewById(R.id.tv_lu)).getText().toString());
		TextView time = rec.findViewById(R.id.time);
		// The timer must move past zero before the pause below.
		assertTrue(waitFor(() -> !"00:00".equals(time.getText().toString())));
		Thread.sleep(1100); // a recording shorter than 1.1 s can't be paused
		rec.findViewById(R.id.btn_lu).performClick();
		assertEquals("已暂停", ((TextView) rec.findViewById(R.id.tv_lu)).getText().toString());
		rec.findViewById(R.id.btn_save).performClick();
		// The save screen is started for a result, with the recording's name and its length (the
		// timer's text) as extras.
		ShadowActivity.IntentForResult save = shadowOf(rec).getNextStartedActivityForResult();
		assertEquals(Activity_SaveTaletling.class.getName(), save.intent.getComponent().getClassName());
		assertEquals(time.getText().toString(), save.intent.getStringExtra("musiclengths"));
		// The recorder screen is destroyed before the file on the device is checked.
		screen.destroy();
		// The path is the SD path plus the story directory plus musicname plus ".mp3"; the second
		// test writes its file to the same place.
		File mp3 = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL + save.intent.getStringExtra("musicname") + ".mp3");
		assertTrue(mp3.length() > 0);

		Activity_SaveTaletling saving = Robolectric.buildActivity(Activity_SaveTaletling.class, save.intent).setup().get();
		// A run-specific title, so the review-list check below finds this run's story and not an
		// earlier one.
		String title = "小猫钓鱼" + System.nanoTime() % 1000;
		((EditText) saving.findViewById(R.id.edt_title)).setText(title);
		((EditText) saving.findViewById(R.id.edt_content)).setText("一个关于耐心的故事");
		saving.findViewById(R.id.iv_identify).performClick();
		pickPhoto(saving);
		// The upload token is set only by the screen's handler; the test waits for it before
		// submitting.
		assertTrue(waitFor(() -> field(saving, "qitoken") != null));
		saving.findViewById(R.id.btn_shenhe).performClick();
		assertTrue(waitFor(saving::isFinishing));
		assertEquals("提交成功,我们会尽快审核！", ShadowToast.getTextOfLatestToast());

		Activity_Anchorcenter center = Robolectric.buildActivity(Activity_Anchorcenter.class).setup().get();
		View reviewList = AnchorCenterTest.list(center, 0);
		// The new story is listed on page 0 with its in-review status.
		assertTrue(waitFor(() -> rows((android.widget.ListView) reviewList).contains(title + "\n审核中")));
		// the server keeps the recording the SDK uploaded
		HttpURLConnection c = (HttpURLConnection) new URL(ZhudouServer.get().base() + "files/app/story/"
				+ save.intent.getStringExtra("musicname") + ".mp3").openConnection();
		try (InputStream in = c.getInputStream()) {
			// The server's copy must have the same byte count as the local recording.
			assertEquals(mp3.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void theSaveScreenAsksForTitleIntroAndCoverBeforeSubmitting() throws Exception {
		signedIn();
		// A 417-byte file is written where the save screen looks for the recording named by
		// musicname.
		File mp3 = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL + "1700000000002.mp3");
		mp3.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(mp3)) {
			out.write(new byte[417]);
		}
		Activity_SaveTaletling saving = Robolectric.buildActivity(Activity_SaveTaletling.class,
				new Intent().putExtra("musicname", "1700000000002").putExtra("musiclengths", "00:03")).setup().get();
		// The checks run in a fixed order (title, then intro, then cover), and each click reports
		// only the first item still missing.
		saving.findViewById(R.id.btn_shenhe).performClick();
		assertEquals("请填写故事题目", ShadowToast.getTextOfLatestToast());
		((EditText) saving.findViewById(R.id.edt_title)).setText("小猪盖房子");
		saving.findViewById(R.id.btn_shenhe).performClick();
		assertEquals("请填写故事简介", ShadowToast.getTextOfLatestToast());
		((EditText) saving.findViewById(R.id.edt_content)).setText("三只小猪");
		saving.findViewById(R.id.btn_shenhe).performClick();
		assertEquals("添加故事图片", ShadowToast.getTextOfLatestToast());
		// After a refusal the screen stays open.
		assertFalse(saving.isFinishing());
	}

	@Test
	public void aUserWhoIsNoAnchorIsSentToCertificationAndARefusedMicrophoneClosesTheScreen() throws Exception {
		newUserSignedIn();
		ActivityController<Activity_Taleteling> screen = Robolectric.buildActivity(Activity_Taleteling.class,
				new Intent().putExtra("judgeAuthor", false)).setup();
		Activity_Taleteling rec = screen.get();
		// For a user who is not an anchor, the certification prompt appears once the server has
		// answered.
		assertTrue(waitFor(() -> rec.findViewById(R.id.tv_renzheng).getVisibility() == View.VISIBLE));
		assertEquals("主播认证", ((TextView) rec.findViewById(R.id.btn_state)).getText().toString());

		// the user says no (not for good: the app may ask again)
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		// The result is delivered directly with request code 1; a denial that may still be asked
		// again shows the failure toast and finishes the screen.
		rec.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("录音权限申请失败", ShadowToast.getTextOfLatestToast());
		assertTrue(rec.isFinishing());
		screen.destroy();
	}
}

/*
 * Robolectric tests of the settings screen, the about and agreement pages, and the feedback and
 * report screens. They run against ZhudouServer and the static update fields in Constant. The
 * version check fills Constant.newapk_url and newlog, and Setting_Activity reads them to show the
 * update marker and the changelog dialog. The prompt switches ask for confirmation in a dialog
 * before they change, and their state is read again by each new instance of the screen.
 */
package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Contact;
import com.elrelor.zhudou.activity.Activity_X5Webview;
import com.elrelor.zhudou.activity.Setting_Activity;
import com.elrelor.zhudou.activity.Setting_Feedback;
import com.elrelor.zhudou.activity.Setting_Report;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.DataCleanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ZhudouServer;

/** Jobs 4, 5 and 6: settings, the about page, reports and feedback. */
@RunWith(ZhudouTestRunner.class)
public class SettingsTest {

	@Before
	public void noKnownUpdate() {
		// These fields are static, so this reset keeps an update found in one test from showing in
		// the next; an empty URL means no update is known, which gives the "already latest" toast.
		Constant.newapk_url = "";
		Constant.newlog = "";
	}

	@Test
	public void settingsKeepThePromptSwitchesClearTheCacheAndOfferTheUpdate() throws Exception {
		// A 3 KB file in the cache directory makes sure the cache size is not "0K" before
		// clearing.
		File cached = new File(app().getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3072]);
		}
		// The version check answers asynchronously, so the test polls until it has stored a
		// download URL.
		RequestService.checkVersion(app());
		assertTrue(waitFor(() -> !Constant.newapk_url.isEmpty()));

		ActivityController<Setting_Activity> run = Robolectric.buildActivity(Setting_Activity.class).setup();
		Setting_Activity settings = run.get();
		TextView size = settings.findViewById(R.id.tv_cacher);
		// The screen's label must match DataCleanManager's own figure.
		assertEquals(DataCleanManager.getTotalCacheSize(app()), size.getText().toString());
		assertNotEquals("0K", size.getText().toString());
		settings.findViewById(R.id.rl_clear).performClick();
		// After clearing, the label shows a text instead of "0K", while DataCleanManager's figure
		// falls to "0K" because the file is gone.
		assertEquals("暂无缓存", size.getText().toString());
		assertFalse(cached.exists());
		assertEquals("0K", DataCleanManager.getTotalCacheSize(app()));

		Switch video = settings.findViewById(R.id.tv_vedio);
		Switch music = settings.findViewById(R.id.tv_music);
		assertTrue(video.isChecked() && music.isChecked());
		// Turning a switch off opens a confirmation dialog first; the switch stays on until the
		// user confirms.
		video.setChecked(false);
		assertTrue(video.isChecked());
		// Confirming turns the video prompt off; cancelling below leaves the music prompt on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		music.setChecked(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		assertFalse(video.isChecked());
		assertTrue(music.isChecked());

		// The update marker is visible because the version check above stored a URL.
		assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.tv_update).getVisibility());
		settings.findViewById(R.id.rl_version).performClick();
		// The dialog shows the changelog text that the version check stored in Constant.newlog.
		String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("新增亲子活动报名"));

		settings.findViewById(R.id.left_back_btn).performClick();
		assertTrue(settings.isFinishing());
		// The first screen is taken through the rest of its lifecycle, so the new instance below
		// has to read the saved switch states.
		run.pause().stop().destroy();
		Setting_Activity again = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		assertFalse(((Switch) again.findViewById(R.id.tv_vedio)).isChecked());
		assertTrue(((Switch) again.findViewById(R.id.tv_music)).isChecked());
		// the music prompt turned off too, and the screen left without the back button
		((Switch) again.findViewById(R.id.tv_music)).setChecked(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Setting_Activity later = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		assertFalse(((Switch) later.findViewById(R.id.tv_music)).isChecked());
	}

	@Test
	public void settingsRowsOpenThePhoneTheAgreementsAndTheAboutPage() {
		Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
		// With no update known (see the reset before each test), the version row only shows a
		// toast.
		settings.findViewById(R.id.rl_version).performClick();
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.rl_phone_block).performClick();
		// The phone row starts a dial intent with the number as a tel: URI.
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		settings.findViewById(R.id.rl_ys).performClick();
		Intent page = shadowOf(settings).getNextStartedActivity();
		assertEquals(Activity_X5Webview.class.getName(), page.getComponent().getClassName());
		Activity_X5Webview x5 = Robolectric.buildActivity(Activity_X5Webview.class, page).setup().get();
		assertTrue(texts(x5).contains("隐私政策"));
		// The X5 WebView wraps a platform WebView; its shadow shows that the page loaded the
		// "link" extra the settings row passed.
		com.tencent.smtt.sdk.WebView web = x5.findViewById(R.id.webview_x5);
		assertEquals(page.getStringExtra("link"),
				shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

		settings.findViewById(R.id.rl_about_block).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// The about row's intent is replayed to build the about screen.
		Activity_Contact contact = Robolectric.buildActivity(Activity_Contact.class, about).setup().get();
		TextView content = contact.findViewById(R.id.tv_content);
		// The about text comes from the server, so the test polls for it.
		assertTrue(waitFor(() -> content.getText().toString().contains("早教视频")));
		assertTrue(texts(contact).contains("版本号:1.0.0"));
	}

	@Test
	public void feedbackIsSentWithTheProfileMobileAndAnEmptyTextIsRefused() throws Exception {
		signedIn();
		Setting_Feedback feedback = Robolectric.buildActivity(Setting_Feedback.class).setup().get();
		assertTrue(texts(feedback).contains("意见反馈"));
		EditText phone = feedback.findViewById(R.id.setting_phone);
		EditText text = feedback.findViewById(R.id.feedback_message_text);
		// The contact field is prefilled with the signed-in profile's mobile number.
		assertEquals(MOBILE, phone.getText().toString());
		// An empty description is refused before the phone number is checked.
		feedback.findViewById(R.id.commit).performClick();
		assertEquals("您的问题描述为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number is rejected as an invalid contact.
		phone.setText("1380000000");
		text.setText("希望多一些睡前故事");
		feedback.findViewById(R.id.commit).performClick();
		assertEquals("请输入正确的联系方式!", ShadowToast.getTextOfLatestToast());
		phone.setText(MOBILE);
		feedback.findViewById(R.id.commit).performClick();
		assertTrue(waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
		// The server stores the feedback as text that starts with the mobile number and contains
		// the message.
		assertTrue(ZhudouServer.get().feedback().stream()
				.anyMatch(f -> f.startsWith(MOBILE) && f.contains("希望多一些睡前故事")));
	}

	@Test
	public void aReportWithAChosenReasonNeedsNoText() throws Exception {
		signedIn();
		Setting_Report report = Robolectric.buildActivity(Setting_Report.class).setup().get();
		assertTrue(texts(report).contains("举报"));
		// Choosing a reason is enough: the commit below sends no typed text.
		RadioButton reason = report.findViewById(R.id.setting_album_radio3);
		reason.setChecked(true);
		report.findViewById(R.id.commit).performClick();
		assertTrue(waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast())));
		String label = reason.getText().toString();
		// The server entry holds the chosen button's label in the bracketed content field.
		assertTrue(ZhudouServer.get().feedback().stream().anyMatch(f -> f.contains("[ 反馈内容:" + label + " ]")));
	}
}

/*
 * Launches the splash screen under Robolectric with different saved preferences and checks which
 * activity it starts next. Where a screen has its own steps, such as the intro or the main screen,
 * the test builds it from the started intent. The last test writes one download row through
 * ZhuDouDB and reads it back.
 */
package com.elrelor.zhudou;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import com.elrelor.zhudou.activity.IntroActivity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.SplashActivitySSS;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.struct.ZDStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(ZhudouTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchOpensTheIntroAndItLeadsBackToTheStart() {
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		Intent next = nextStarted();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
		android.support.v4.view.ViewPager pager = intro.findViewById(R.id.intro_pager);
		// Jumps to the last intro page before pressing enter, as if the user had swiped through
		// every page.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		intro.findViewById(R.id.btn_enter).performClick();
		assertEquals(SplashActivitySSS.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithConsentAndNoAccountGoesToLogin() {
		introSeen();
		consentGiven();
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		Intent next = nextStarted();
		assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithConsentForAMemberReachesTheMainScreen() {
		introSeen();
		consentGiven();
		// Compared with the previous test, the only added setting is a month value of 1 in
		// pref_login_flag, and this launch reaches the main screen instead of login.
		app().getSharedPreferences("pref_login_flag", 0).edit().putInt("month", 1).commit();
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		Intent next = nextStarted();
		assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());

		MainFragment main = Robolectric.buildActivity(MainFragment.class, next).setup().get();
		assertTrue(texts(main).contains("我的"));
	}

	@Test
	public void withoutConsentTheGenuineCopyCheckSendsToTheOfficialDownload() {
		introSeen();
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		// Here the test waits for a dialog rather than for a started activity.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.contains("去下载"));
		assertTrue(shown, shown.contains("请前往官方渠道下载正版"));
	}

	@Test
	public void aDownloadRowWrittenThroughTheProviderReadsBack() {
		ZhuDouDB db = ZhuDouDB.getInstance(app());
		ZDStruct.DownloadStruct row = new ZDStruct.DownloadStruct();
		row.materialid = 4242;
		row.name = "小猪的故事";
		row.catalog = 7;
		// A positive result means the insert returned a row. Material 4243 was never written, so
		// its lookup gives null.
		assertTrue(db.AddDownloadListData(row) > 0);
		assertEquals("小猪的故事", db.GetDownloadStruct(app(), 4242).name);
		assertNull(db.GetDownloadStruct(app(), 4243));
	}
}

/*
 * Tests the anchor certification flow. Activity_Authoridentify is an entry screen that acts on the
 * user's review state: an approved anchor is forwarded to the menu Activity_Anchorcenter1, a user
 * with no application gets a button that opens the Activity_Identify form, a pending review leaves
 * the button inert, and a rejection opens the form again. signedIn gives an approved anchor and
 * newUserSignedIn an unapplied user. The form is filled by fill, which also uploads a photo, and
 * the review outcome follows from the contact entered.
 */
package com.elrelor.zhudou.anchor;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.anchor.AnchorSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Anchorcenter;
import com.elrelor.zhudou.activity.Activity_Anchorcenter1;
import com.elrelor.zhudou.activity.Activity_Authoridentify;
import com.elrelor.zhudou.activity.Activity_Earning;
import com.elrelor.zhudou.activity.Activity_Identify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ZhudouTestRunner.class)
public class AnchorCertificationTest {

	@Test
	public void anApprovedAnchorGoesFromTheEntryToTheMenuAndItsScreens() {
		signedIn();
		// For an approved anchor the entry screen forwards at once, so the first started intent is
		// the menu.
		Robolectric.buildActivity(Activity_Authoridentify.class).setup();
		Intent menu = nextStarted();
		assertEquals(Activity_Anchorcenter1.class.getName(), menu.getComponent().getClassName());

		// The menu is built from that very intent.
		Activity_Anchorcenter1 center = Robolectric.buildActivity(Activity_Anchorcenter1.class, menu).setup().get();
		// The earnings row opens Activity_Earning, and the management row opens the two-page story
		// list.
		center.findViewById(R.id.rl_shouru).performClick();
		assertEquals(Activity_Earning.class.getName(), nextStarted().getComponent().getClassName());
		center.findViewById(R.id.rl_guanlil).performClick();
		assertEquals(Activity_Anchorcenter.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aNewUserAppliesWithAPhotoAndThenWaitsForReview() throws Exception {
		newUserSignedIn();
		Activity_Authoridentify entry = Robolectric.buildActivity(Activity_Authoridentify.class).setup().get();
		// The status texts come from a server answer, so the test waits for them.
		assertTrue(waitFor(() -> texts(entry).contains("主播认证\n您还未进行主播认证")));
		entry.findViewById(R.id.btn_state).performClick();
		Intent next = nextStarted();
		assertEquals(Activity_Identify.class.getName(), next.getComponent().getClassName());

		Activity_Identify identify = fill(Robolectric.buildActivity(Activity_Identify.class, next).setup().get(),
				"讲故事的兔子" + System.nanoTime() % 10000, "13912345678");
		identify.findViewById(R.id.tv_submit).performClick();
		assertTrue(waitFor(() -> "提交成功，请耐心等待官方认证".equals(ShadowToast.getTextOfLatestToast())));
		// After a successful submission the form closes itself.
		assertTrue(identify.isFinishing());

		Activity_Authoridentify again = Robolectric.buildActivity(Activity_Authoridentify.class).setup().get();
		assertTrue(waitFor(() -> texts(again).contains("审核中\n认证资料已提交，请耐心等待官方审核")));
		again.findViewById(R.id.btn_state).performClick();
		// During review the button starts no screen at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theFormRefusesAnEmptyOrTakenNicknameAndTheReviewTurnsDownABadContact() throws Exception {
		newUserSignedIn();
		Activity_Identify identify = Robolectric.buildActivity(Activity_Identify.class).setup().get();
		// An empty nickname is refused on the device, so the toast is there without waiting.
		identify.findViewById(R.id.tv_submit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		// This nickname is already in use, so the server refuses it and the form stays open.
		fill(identify, "竹子姐姐", "not a phone");
		identify.findViewById(R.id.tv_submit).performClick();
		assertTrue(waitFor(() -> "此昵称已被使用，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(identify.isFinishing());

		((EditText) identify.findViewById(R.id.personal_info_name)).setText("小蜗牛" + System.nanoTime() % 10000);
		identify.findViewById(R.id.tv_submit).performClick();
		assertTrue(waitFor(identify::isFinishing));

		Activity_Authoridentify entry = Robolectric.buildActivity(Activity_Authoridentify.class).setup().get();
		// A rejected review shows the resubmit status, and the button opens the form again.
		assertTrue(waitFor(() -> texts(entry).contains("未通过(重新提交)\n认证未通过，请修改资料后重新提交")));
		entry.findViewById(R.id.btn_state).performClick();
		assertEquals(Activity_Identify.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Fills the form: nickname, real name, gender 女 from its dialog, school, contact, and a photo. */
	private static Activity_Identify fill(Activity_Identify a, String nick, String contact) throws Exception {
		((EditText) a.findViewById(R.id.personal_info_name)).setText(nick);
		((EditText) a.findViewById(R.id.personalreal_info_name)).setText("张小兔");
		// The gender row opens a list dialog, and item 1 is the choice the helper's doc names.
		a.findViewById(R.id.rl_personal_gender_block).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		((EditText) a.findViewById(R.id.school_info_name)).setText("阳光幼儿园");
		((EditText) a.findViewById(R.id.phone_info_name)).setText(contact);
		// iv_identify opens the photo chooser that pickPhoto then drives.
		a.findViewById(R.id.iv_identify).performClick();
		pickPhoto(a);
		assertTrue(waitFor(() -> a.findViewById(R.id.iv_head).getVisibility() == android.view.View.VISIBLE));
		// identifyimg is set only by the upload handler; submitting before it is set would send no
		// photo key, so the helper waits for it as well as for the preview.
		assertTrue(waitFor(() -> field(a, "identifyimg") != null));
		return a;
	}
}

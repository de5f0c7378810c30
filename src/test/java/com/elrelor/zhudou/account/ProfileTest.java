/*
 * Exercises the profile screen and the screens it opens for a signed-in user. These cover avatar
 * upload from a picked album photo, logout, baby and parent profile edits, and account deletion.
 * Screens are opened by tapping a row and building the activity from the intent it started, as
 * open does. Profile edits are checked three ways: the toast, the summary text on the profile
 * screen, and the copy stored locally or fetched back from the server. The gallery result is set
 * through GalleryPick before the tap.
 */
package com.elrelor.zhudou.account;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.account.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_PersonalBao;
import com.elrelor.zhudou.activity.Activity_PersonalParent;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.PersonalAccountLogoutActivity;
import com.elrelor.zhudou.activity.Personal_Info_Activity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.widget.WheelView;
import com.yancy.gallerypick.config.GalleryPick;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Profile, avatar and logout; baby and parent profiles; deleting the account. */
@RunWith(ZhudouTestRunner.class)
public class ProfileTest {

	@After
	public void galleryBacksOutAgain() {
		// Resets the picked photos so that a later avatar tap in another test does not reuse this
		// file.
		GalleryPick.setPickedPhotos(null);
	}

	private static ZDStruct.UserInfoStruct user() {
		// The locally stored profile; the tests expect null after logout or deletion.
		return ZhuDouDB.getInstance(app()).GetPersonalInfo(app());
	}

	/** Taps a row of the profile screen and opens the screen it starts. */
	private static <T extends Activity> ActivityController<T> open(Personal_Info_Activity info, int row, Class<T> c) {
		info.findViewById(row).performClick();
		// Builds the screen from the intent the tap started, so it gets the extras the profile
		// screen passed; this needs the tap to have started the screen just before.
		return Robolectric.buildActivity(c, nextStarted()).setup();
	}

	private static void pickDate(Activity a, int row, int year, int month, int day) {
		a.findViewById(row).performClick();
		Dialog dg = ShadowDialog.getLatestDialog();
		((DatePicker) dg.findViewById(R.id.datepicker1)).updateDate(year, month - 1, day);
		dg.findViewById(R.id.btnQD).performClick();
	}

	@Test
	public void anAvatarPickedFromTheAlbumIsUploadedAndSaved() throws Exception {
		signedInAs("13770000301");
		File photo = new File(app().getFilesDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 40 by 40 PNG is written so the upload sends a decodable image file.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GalleryPick.setPickedPhotos(Collections.singletonList(photo.getPath()));
		// Grants the camera and storage permissions first, so the avatar tap is not held up by a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class).setup().get();
		info.findViewById(R.id.personal_headimage).performClick();
		ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Item 1 of the choice list is the album entry; its label is checked before it is clicked.
		assertEquals("相册", choices.getAdapter().getItem(1));
		choices.performItemClick(null, 1, 1);
		assertTrue(toastSays("修改成功"));
		// The stored avatar must be an address under the server's upload folder, showing the file
		// went up and the returned address was saved.
		assertTrue(user().headPhoto.startsWith(server().base() + "files/upload/"));
	}

	@Test
	public void loggingOutSignsOutEverywhere() throws Exception {
		// The token signedInAs returns is kept, to check later that the server no longer accepts
		// it.
		String token = signedInAs("13770000302");
		Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class).setup().get();
		info.findViewById(R.id.logout_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling the confirm dialog must leave the user on the profile screen.
		confirm.findViewById(R.id.btn_cancle).performClick();
		assertFalse(info.isFinishing());
		info.findViewById(R.id.logout_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();

		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// Logging out also stops the music service.
		assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(user());
		assertEquals("", LoginStatus.getLoginStatus(app()).getToken());
		// Waited for because the server-side logout is a request whose reply arrives after the
		// local sign-out.
		assertTrue(waitFor(() -> !tokenValid(token)));
	}

	@Test
	public void babyProfileEditsReachTheServerAndTheProfileSummary() throws Exception {
		signedInAs("13770000311");
		Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class).setup().get();
		// A fresh account has no baby data, so the summary shows the placeholder text.
		assertEquals("未完善", text(info, R.id.tv_birthday));
		ActivityController<Activity_PersonalBao> bao = open(info, R.id.rl_personal_age_block, Activity_PersonalBao.class);
		bao.get().findViewById(R.id.rl_sex).performClick();
		// Item 0 of the gender dialog is saved at once, as the toast confirms; it is stored as
		// kidGender 2, checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toastSays("修改成功，账户信息已更新"));
		pickDate(bao.get(), R.id.rl_birthday, 2020, 3, 7);
		((EditText) bao.get().findViewById(R.id.edt_name)).setText("豆豆");
		// Tearing the screen down is what sends the typed name and date; the summary then reads
		// name, gender and date, here 豆豆 男娃 2020-3-7.
		bao.pause().stop().destroy();
		assertTrue(waitFor(() -> "豆豆 男娃 2020-3-7".equals(text(info, R.id.tv_birthday))));

		// Dropping the local profile and fetching it again shows that the edits reached the server
		// and not only the local store.
		ZhuDouDB.getInstance(app()).ClearUserInfo(app());
		RequestService.getuserInfo(app());
		assertTrue(waitFor(() -> user() != null));
		assertEquals("豆豆", user().niceName);
		assertEquals(2, user().kidGender);
		assertEquals("2020-3-7", user().kidAge);
	}

	@Test
	public void parentProfilePicksTheCityOnTheRegionWheel() throws Exception {
		signedInAs("13770000312");
		Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class).setup().get();
		ActivityController<Activity_PersonalParent> parent = open(info, R.id.rl_personal_gender_block,
				Activity_PersonalParent.class);
		Activity p = parent.get();
		// Lets the screen's loading requests finish before its fields are read.
		settle();
		assertEquals("", text(p, R.id.tv_area)); // no city saved yet
		p.findViewById(R.id.rl_area).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) pop.getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
		pop.getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals("深圳市", text(p, R.id.tv_area));
		assertTrue(toastSays("修改成功，账户信息已更新"));

		p.findViewById(R.id.rl_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(p, R.id.rl_birthday, 1990, 5, 1);
		((EditText) p.findViewById(R.id.edt_name)).setText("");
		parent.pause().stop().destroy(); // an empty nickname is not sent
		// City and parent birthday are saved even though the name was left empty.
		assertTrue(waitFor(() -> "4403".equals(user().city) && "1990-5-1".equals(user().parentbirthday)));
		// With no nickname the summary keeps its placeholder, although gender and birthday were
		// set.
		assertEquals("未完善", text(info, R.id.personal_info_gender));

		// Reopening and only typing a name is enough: the summary then shows the name, the gender
		// picked as item 1 and the earlier date.
		parent = open(info, R.id.rl_personal_gender_block, Activity_PersonalParent.class);
		((EditText) parent.get().findViewById(R.id.edt_name)).setText("王芳");
		parent.pause().stop().destroy();
		assertTrue(waitFor(() -> "王芳 女 1990-5-1".equals(text(info, R.id.personal_info_gender))));
	}

	@Test
	public void aDeletedAccountCanNoLongerLogIn() throws Exception {
		String mobile = "13770000321";
		signedInAs(mobile);
		Personal_Info_Activity info = Robolectric.buildActivity(Personal_Info_Activity.class).setup().get();
		PersonalAccountLogoutActivity del = open(info, R.id.accountClearLayout, PersonalAccountLogoutActivity.class).get();
		// The number is masked keeping its first three and last four digits: 13770000321 becomes
		// 137****0321.
		assertEquals("注销账号：137****0321", text(del, R.id.activity_logout_tv_phone));
		del.findViewById(R.id.activity_logout_tv_sq).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(toastSays("注销成功"));
		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// Deletion removes the server account, the local profile and the token, and returns to the
		// login screen.
		assertFalse(server().hasAccount(mobile));
		assertNull(user());
		assertEquals("", LoginStatus.getLoginStatus(app()).getToken());

		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		((EditText) login.findViewById(R.id.login_acount)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
		login.findViewById(R.id.login_finish_btn).performClick();
		// The deleted number can no longer log in; the server answers as for a number never
		// registered.
		assertTrue(toastSays("账户尚未注册"));
	}

	@Test
	public void deletingWithAnExpiredSessionIsRefusedAndKeepsTheData() throws Exception {
		String mobile = "13770000322";
		signedInAs(mobile);
		// Replacing the token with one the server does not know makes the delete request fail as
		// signed out.
		LoginStatus.getLoginStatus(app()).setLogin("expired-token");
		PersonalAccountLogoutActivity del = Robolectric.buildActivity(PersonalAccountLogoutActivity.class).setup().get();
		del.findViewById(R.id.activity_logout_tv_sq).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(toastSays("请先登录"));
		assertTrue(server().hasAccount(mobile));
		assertNotNull(user());
		// A refused delete leaves the server account, the local profile and the screen as they
		// were.
		assertFalse(del.isFinishing());
	}
}

/*
 * Covers two sign-up flows: reserving a trial class at a school through Activity_Order, and
 * signing up for an activity from Activity_Details through Activity_Sign. The reservation tests
 * fill the form with fill and submit it. Then they either read the booking back through
 * RequestService, ZhuDouDB and ActivityOrderAdapter, or submit again to see a duplicate refused.
 * The two detail-page activities are built separately, so the test hands the sign-up result to the
 * detail page by hand with receiveResult.
 */
package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Details;
import com.elrelor.zhudou.activity.Activity_Online_Registration;
import com.elrelor.zhudou.activity.Activity_Order;
import com.elrelor.zhudou.activity.Activity_Sign;
import com.elrelor.zhudou.adapter.ActivityOrderAdapter;
import com.elrelor.zhudou.data.ParseActivityOrder;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.Fragment_discovery;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.RequestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: reserving a school's trial class, an activity's detail page and its sign-up. */
@RunWith(ZhudouTestRunner.class)
public class EventSignUpTest {

	/**
	 * school_id is passed as a String and rvActivityId as the long 0.
	 */
	private static Activity_Order orderScreen(String schoolId) {
		Intent intent = new Intent(app(), Activity_Order.class).putExtra("school_id", schoolId)
				.putExtra("rvActivityId", 0L);
		return Robolectric.buildActivity(Activity_Order.class, intent).setup().get();
	}

	/** Fills the form; the date comes from the form's own picker, today by default. */
	private static void fill(Activity_Order screen, String name, String mobile, boolean pickDate) {
		((EditText) screen.findViewById(R.id.personal_info_district)).setText(name);
		((EditText) screen.findViewById(R.id.personal_info_recivename)).setText(mobile);
		// Without pickDate the date field keeps what it already held. That lets a test submit with
		// no date at all.
		if (pickDate) {
			// Tapping the date block opens the picker, and btnQD confirms its current choice,
			// which then appears in personal_info_telnum.
			screen.findViewById(R.id.rl_personal_telnum_block).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			picker.findViewById(R.id.btnQD).performClick();
		}
	}

	@Test
	public void aReservationIsSentAndTheSchoolListsAsBooked() {
		signedIn();
		Activity_Order screen = orderScreen("9001");
		// The form starts with 女 as the gender.
		assertEquals("女", ((TextView) screen.findViewById(R.id.personal_info_gender)).getText().toString());
		fill(screen, "王妈妈", "13900000002", true);
		String date = ((TextView) screen.findViewById(R.id.personal_info_telnum)).getText().toString();
		// The date must be a four-digit year followed by a one- or two-digit month and day, joined
		// by hyphens. The date string is also the failure message.
		assertTrue(date, date.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
		screen.findViewById(R.id.tv_tijiao).performClick();
		// Finishing is the signal that the reservation went through. It does not happen at the
		// click, so it is polled.
		assertTrue(waitFor(screen::isFinishing));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

		// my reservations, as the start fetches them, and the school list of the discovery tab
		RequestService.activity_reverse(app());
		// activity_reverse fetches the user's reservations, and ActivityOrderExit is polled until
		// school 9001 is among those stored.
		assertTrue(waitFor(() -> ZhuDouDB.getInstance(app()).ActivityOrderExit(app(), 9001)));
		final ParseActivityOrder[] list = new ParseActivityOrder[1];
		// The handler runs on the main looper and keeps the parsed list only for a 200 reply. Any
		// other reply stores null, so the wait below fails instead of using a wrong result.
		RequestService.Activityorderlist(app(), new Handler(Looper.getMainLooper(), m -> {
			list[0] = m.what == 200 ? (ParseActivityOrder) m.obj : null;
			return true;
		}), "11", 1);
		assertTrue(waitFor(() -> list[0] != null));
		// Scans every row and keeps the last index whose schId is "9001"; row stays -1 when none
		// matches.
		int row = -1;
		for (int i = 0; i < list[0].list.size(); i++) {
			row = "9001".equals(list[0].list.get(i).schId) ? i : row;
		}
		// A new adapter over the fetched list renders that school's row, which must show 已预约.
		ActivityOrderAdapter adapter = new ActivityOrderAdapter(app(), list[0].list);
		assertTrue(texts(adapter.getView(row, null, new FrameLayout(app()))).contains("已预约"));
	}

	@Test
	public void aSchoolTappedInTheDiscoveryTabOpensItsOwnReservationForm() {
		newUserSignedIn();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
		// The pager is polled until it exists after the tab click.
		assertTrue(waitFor(() -> main.findViewById(R.id.pvr_user_pager) != null));
		ViewPager pager = main.findViewById(R.id.pvr_user_pager);
		// Page 1 of the discovery pager holds the school list.
		ListView schools = ((Fragment_discovery.MyPagerAdapter) pager.getAdapter()).mListViews.get(1)
				.findViewById(R.id.material_freemusic_listview);
		// The schools are loaded from the server, so the test waits until 小星星早教中心 is listed before
		// tapping any row.
		assertTrue(waitFor(() -> texts(schools).contains("小星星早教中心")));
		tapRow(schools, "向日葵幼儿园");
		// Each tap starts a form with its own school's id: 9001 for 向日葵幼儿园 and 9002 for 小星星早教中心.
		assertEquals("9001", nextStarted().getStringExtra("school_id"));
		tapRow(schools, "小星星早教中心");
		Intent form = nextStarted();
		assertEquals(Activity_Order.class.getName(), form.getComponent().getClassName());
		assertEquals("9002", form.getStringExtra("school_id"));
	}

	@Test
	public void theReservationFormRefusesGapsAndASecondBooking() {
		signedIn();
		Activity_Order screen = orderScreen("9002");
		// The checks run in order: an empty name is refused first, then a missing date, and only a
		// complete form is sent.
		fill(screen, "", "13900000003", false);
		screen.findViewById(R.id.tv_tijiao).performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		fill(screen, "李爸爸", "13900000003", false);
		screen.findViewById(R.id.tv_tijiao).performClick();
		assertEquals("请填写预约时间", ShadowToast.getTextOfLatestToast());
		fill(screen, "李爸爸", "13900000003", true);
		screen.findViewById(R.id.tv_tijiao).performClick();
		assertTrue(waitFor(screen::isFinishing));

		Activity_Order again = orderScreen("9002");
		fill(again, "李爸爸", "13900000003", true);
		again.findViewById(R.id.tv_tijiao).performClick();
		// The server refuses a second booking for 9002. The toast arrives with the reply, so it is
		// polled, and the form stays open.
		assertTrue(waitFor(() -> "已经预约".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
	}

	@Test
	public void theDetailPageSignsUpForItsActivityOnce() {
		signedIn();
		// activesId is an int extra, and the sign-up form must receive the same id as act_id.
		Intent open = new Intent(app(), Activity_Details.class).putExtra("activesId", 502);
		Activity_Details details = Robolectric.buildActivity(Activity_Details.class, open).setup().get();
		TextView signUp = details.findViewById(R.id.right_text);
		assertEquals("活动报名", signUp.getText().toString());
		signUp.performClick();
		Intent form = shadowOf(details).getNextStartedActivity();
		assertEquals(Activity_Sign.class.getName(), form.getComponent().getClassName());
		assertEquals(502, form.getIntExtra("act_id", 0));
		// A cancelled result must leave the 活动报名 label unchanged.
		shadowOf(details).receiveResult(form, Activity.RESULT_CANCELED, null); // back without signing up
		assertEquals("活动报名", signUp.getText().toString());

		Activity_Sign sign = Robolectric.buildActivity(Activity_Sign.class, form).setup().get();
		((EditText) sign.findViewById(R.id.personal_info_district)).setText("张妈妈");
		((EditText) sign.findViewById(R.id.personal_info_recivename)).setText("13900000004");
		sign.findViewById(R.id.tv_tijiao).performClick();
		assertTrue(waitFor(sign::isFinishing));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The sign form ends with result code 100, and handing that result to the detail page
		// switches its label to 已报名.
		assertEquals(100, shadowOf(sign).getResultCode());
		shadowOf(details).receiveResult(form, 100, shadowOf(sign).getResultIntent());
		assertEquals("已报名", signUp.getText().toString());

		// A second form built from the same intent repeats the sign-up for activity 502, which is
		// refused with 已报名活动 while the form stays open.
		Activity_Sign twice = Robolectric.buildActivity(Activity_Sign.class, form).setup().get();
		((EditText) twice.findViewById(R.id.personal_info_district)).setText("张妈妈");
		((EditText) twice.findViewById(R.id.personal_info_recivename)).setText("13900000004");
		twice.findViewById(R.id.tv_tijiao).performClick();
		assertTrue(waitFor(() -> "已报名活动".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(twice.isFinishing());

		// Activity_Online_Registration opens without extras and shows 在线报名.
		Activity_Online_Registration online = Robolectric.buildActivity(Activity_Online_Registration.class).setup().get();
		assertTrue(texts(online).contains("在线报名"));
	}
}

/*
 * Feeds push notifications and push messages into the app through MessageReceiver. It then checks
 * what the main screen's badge, the message centre and ZhuDouDB show. The push helper idles the
 * main looper so the receiver's posted work runs before the next step. It also waits for the wall
 * clock to tick, because messages are keyed by their time. Messages belong to the account stored
 * under login_account_pwd, so member must run before any push that should count for the signed-in
 * user.
 */
package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_MessageCenter;
import com.elrelor.zhudou.activity.Activity_MessageDetail;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.struct.ZDStruct.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Job 3: pushes reach the app's receiver, the message centre lists them and a read one loses its mark. */
@RunWith(ZhudouTestRunner.class)
public class MessageTest {

	private static void member() {
		signedIn();
		// as the login form keeps the account the messages belong to
		app().getSharedPreferences("login_account_pwd", 0).edit().putString("account", MOBILE).commit();
	}

	private static void push(boolean notification, String title, String text) {
		// Notifications carry msgcategory "4" and land in the 通知 tab. Plain messages get the id
		// "m-" plus the title and land in 消息.
		if (notification) {
			MessageReceiver.deliverNotification(app(), title, text, Collections.singletonMap("msgcategory", "4"));
		} else {
			MessageReceiver.deliverMessage(app(), "m-" + title, title, text);
		}
		// Idling runs whatever the receiver posted to the main thread before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
		// a message's time (the wall clock's millisecond, which the looper's clock does not move) is its key:
		// the next one arrives at a later millisecond
		for (long now = System.currentTimeMillis(); System.currentTimeMillis() == now;) {
			Thread.yield();
		}
	}

	@Test
	public void pushesAreListedInTheirTabsAndReadingOneClearsItsMark() {
		member();
		push(true, "新课上线", "数字歌更新了");
		push(false, "订单消息", "您的订单已发货");
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		RadioGroup tabs = main.findViewById(R.id.main_tabs);
		// The last tab holds the tv_msgnums badge, and idling lets it show the two unread pushes.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView badge = main.findViewById(R.id.tv_msgnums);
		assertEquals("2", badge.getText().toString());

		main.findViewById(R.id.iv_message).performClick();
		Intent open = nextStarted();
		assertEquals(Activity_MessageCenter.class.getName(), open.getComponent().getClassName());
		Activity_MessageCenter center = Robolectric.buildActivity(Activity_MessageCenter.class, open).setup().get();
		View indicator = center.findViewById(R.id.indicator);
		// The indicator joins both tab labels with a newline, and its whole text is the failure
		// message.
		assertTrue(texts(indicator), texts(indicator).contains("通知(1)\n消息(1)"));

		ViewPager pager = center.findViewById(R.id.pvr_user_pager);
		View firstTab = ((Activity_MessageCenter.MyPagerAdapter) pager.getAdapter()).mListViews.get(0);
		ListView notices = firstTab.findViewById(R.id.material_freemusic_listview);
		// Opening the notification marks it read. The 通知 count and the badge each drop by one,
		// while the order message stays unread.
		tapRow(notices, "数字歌更新了");
		Intent detail = shadowOf(center).getNextStartedActivity();
		assertEquals(Activity_MessageDetail.class.getName(), detail.getComponent().getClassName());
		Activity_MessageDetail page = Robolectric.buildActivity(Activity_MessageDetail.class, detail).setup().get();
		assertTrue(texts(page).contains("新课上线\n"));
		assertTrue(texts(page).contains("数字歌更新了"));
		assertTrue(texts(indicator).contains("通知(0)\n消息(1)"));
		assertTrue(waitFor(() -> "1".equals(badge.getText().toString())));
		// Only the order message is still unread.
		assertEquals(1, ZhuDouDB.getInstance(app()).Getunreadaliymsglist(app()).size());
	}

	@Test
	public void messagesBelongToTheirAccountAndClearingEmptiesBothTabs() {
		// This push comes before member, so it is not counted for the account checked below.
		push(false, "活动预告", "周末亲子阅读");
		member();
		push(true, "系统通知", "版本更新");
		// A notification with empty text is still stored and counted.
		push(true, "奖励通知", "");
		ZhuDouDB db = ZhuDouDB.getInstance(app());
		// Asked with 3 the store returns both notifications, with 2 it returns none, and every row
		// it returns for 1 has category 4.
		assertEquals(2, db.Getaliymsglist(app(), 3).size());
		assertEquals(0, db.Getaliymsglist(app(), 2).size());
		for (MessageCenter m : db.Getaliymsglist(app(), 1)) {
			assertEquals(4, m.msgcategory);
		}

		Activity_MessageCenter center = Robolectric.buildActivity(Activity_MessageCenter.class).setup().get();
		assertTrue(texts(center).contains("通知(2)\n消息(0)"));
		// Clearing asks for confirmation, and only btn_sure in that dialog empties both tabs and
		// the store.
		center.findViewById(R.id.right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(texts(center).contains("通知(0)\n消息(0)"));
		assertEquals(0, db.Getaliymsglist(app(), 3).size());
	}
}

/*
 * Robolectric tests of the anchor's own screens: the two-page story list with its row pop-up, a
 * local draft reopened for editing, the earnings balance with withdrawals, a tip order, and the
 * lists of tippers. Each test signs in, builds a screen, waits for the asynchronous server
 * answers, then taps and reads back list rows, toasts, started intents and the server's state
 * through AnchorRoutes and PayRoutes. Fixtures such as account 10001's balance and stories 701 and
 * 702 come from the server side. RecordingTest reuses the static list helper.
 */
package com.elrelor.zhudou.anchor;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.anchor.AnchorSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Anchorcenter;
import com.elrelor.zhudou.activity.Activity_Consume;
import com.elrelor.zhudou.activity.Activity_Earning;
import com.elrelor.zhudou.activity.Activity_SaveTaletling;
import com.elrelor.zhudou.activity.Activity_awardpeoples;
import com.elrelor.zhudou.activity.Activity_awards;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AnchorRoutes;
import server.PayRoutes;

@RunWith(ZhudouTestRunner.class)
public class AnchorCenterTest {

	/** list 0 = in review, rejected and local drafts; list 1 = published */
	static ListView list(Activity_Anchorcenter a, int page) {
		// The pager's adapter must be a MyPagerAdapter; its mListViews holds one page per index,
		// and each page carries its own list under the same id.
		ViewPager pager = a.findViewById(R.id.pvr_user_pager);
		return ((Activity_Anchorcenter.MyPagerAdapter) pager.getAdapter()).mListViews.get(page)
				.findViewById(R.id.material_freemusic_listview);
	}

	static View popupButton(int id) {
		// Reads the latest pop-up shown anywhere in the app, so call it only after the tap that
		// opens the row's pop-up; before that it would find an older one or none.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw.getContentView().findViewById(id);
	}

	@Test
	public void myStoriesShowPublishedAndRejectedAndTheRejectedOneIsDeleted() {
		signedIn();
		Activity_Anchorcenter center = Robolectric.buildActivity(Activity_Anchorcenter.class).setup().get();
		// Both pages fill from a server answer, so the test waits; a row's text is its title, then
		// a status line.
		assertTrue(waitFor(() -> rows(list(center, 1)).contains("小熊找朋友")));
		assertTrue(waitFor(() -> rows(list(center, 0)).contains("雨天的小蜗牛\n已拒绝")));
		// A published story appears only on page 1, never among the in-review rows.
		assertFalse(rows(list(center, 0)).contains("小熊找朋友"));
		// Tapping the second tab moves the pager to page 1 and colours that tab base_green;
		// tapping text1 afterwards returns to page 0, where the next row tap acts.
		tap(center.findViewById(R.id.text2));
		assertEquals(1, ((ViewPager) center.findViewById(R.id.pvr_user_pager)).getCurrentItem());
		assertEquals(center.getResources().getColor(R.color.base_green), ((TextView) center.findViewById(R.id.text2)).getCurrentTextColor());
		tap(center.findViewById(R.id.text1));

		tapRow(list(center, 0), "雨天的小蜗牛");
		// A rejected story's pop-up hides the play button, so only delete is left to press.
		assertEquals(View.GONE, popupButton(R.id.btn_play).getVisibility());
		popupButton(R.id.btn_delete).performClick();
		// The row leaves the list as soon as the click returns, with no wait.
		assertFalse(rows(list(center, 0)).contains("雨天的小蜗牛"));

		// A fresh screen loads its lists again, so the deletion must last beyond the first
		// screen's own list.
		Activity_Anchorcenter again = Robolectric.buildActivity(Activity_Anchorcenter.class).setup().get();
		assertTrue(waitFor(() -> rows(list(again, 1)).contains("小熊找朋友")));
		assertFalse(rows(list(again, 0)).contains("雨天的小蜗牛"));
	}

	@Test
	public void aLocalDraftIsListedUnsubmittedAndOpensInTheSaveScreen() {
		signedIn();
		// The draft goes into the local database through AddAuthorStory, not to the server; its
		// materialId is also the recording's name, as the musicname extra below shows.
		ZDStruct.ParentCCStruct draft = new ZDStruct.ParentCCStruct();
		draft.materialId = 1700000000001L;
		draft.title = "草稿故事";
		draft.intro = "还没提交";
		draft.mLength = "00:05";
		draft.media_pic = "";
		draft.create_time = "2024-05-01 10:00:00";
		new ZhuDouDB(app()).AddAuthorStory(draft);

		Activity_Anchorcenter center = Robolectric.buildActivity(Activity_Anchorcenter.class).setup().get();
		// The draft row shows its title, an unsubmitted status and only the month and day of
		// create_time.
		assertTrue(rows(list(center, 0)).startsWith("草稿故事\n未提交\n05-01"));
		tapRow(list(center, 0), "草稿故事");
		// For a draft, the pop-up's play button opens the save screen, handing over the id as
		// musicname and the title.
		popupButton(R.id.btn_play).performClick();
		Intent edit = nextStarted();
		assertEquals(Activity_SaveTaletling.class.getName(), edit.getComponent().getClassName());
		assertEquals("1700000000001", edit.getStringExtra("musicname"));
		assertEquals("草稿故事", edit.getStringExtra("title"));
	}

	@Test
	public void earningsShowTheBalanceAndAWithdrawalToWeChatLowersIt() throws Exception {
		signedIn();
		// With WeChat bound, the withdrawal button opens the amount dialog rather than the bind
		// prompt.
		AnchorRoutes.bindWeChat(MOBILE, "wx-open-anchor");
		Activity_Earning earning = Robolectric.buildActivity(Activity_Earning.class).setup().get();
		TextView amount = earning.findViewById(R.id.tv_amount);
		// The amount shows the currency sign only once the balance has arrived.
		assertTrue(waitFor(() -> amount.getText().toString().startsWith("￥")));
		String before = AnchorRoutes.balance(10001);
		assertEquals("￥" + before, amount.getText().toString());

		Dialog withdraw = withdrawDialog(earning);
		((EditText) withdraw.findViewById(R.id.edt_jine)).setText("10");
		// In this dialog btn_cancle is the button that submits the amount.
		withdraw.findViewById(R.id.btn_cancle).performClick();
		assertTrue(waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast())));
		// BigDecimal keeps the cents exact: a balance of "123.45" gives "113.45". setScale(2)
		// without a rounding mode throws ArithmeticException if the balance ever has more than two
		// decimals.
		String after = new java.math.BigDecimal(before).subtract(java.math.BigDecimal.TEN).setScale(2).toPlainString();
		assertEquals(after, AnchorRoutes.balance(10001));
		// Compared as numbers within 0.001, so a screen text such as "113.5" still matches
		// "113.50".
		assertEquals(Double.parseDouble(after), Double.parseDouble(amount.getText().toString().substring(1)), 0.001);
	}

	@Test
	public void aWithdrawalIsRefusedWhenEmptyTooLargeOrZero() throws Exception {
		signedIn();
		AnchorRoutes.bindWeChat(MOBILE, "wx-open-anchor");
		Activity_Earning earning = Robolectric.buildActivity(Activity_Earning.class).setup().get();
		assertTrue(waitFor(() -> ((TextView) earning.findViewById(R.id.tv_amount)).getText().length() > 0));
		String before = AnchorRoutes.balance(10001);
		Dialog withdraw = withdrawDialog(earning);
		EditText jine = withdraw.findViewById(R.id.edt_jine);
		// Each pair is an input and its expected toast: empty, not a number, more than the balance
		// (this assumes the balance stays below 100000), and zero.
		for (String[] c : new String[][] {{"", "提现金额不能为空"}, {"abc", "请输入正确的金额"},
				{"100000", "提现金额不能大于您的收入"}, {"0.0", "提现金额不能为零"}}) {
			jine.setText(c[0]);
			withdraw.findViewById(R.id.btn_cancle).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// The unchanged balance shows that none of the refused amounts reached the server.
		assertEquals(before, AnchorRoutes.balance(10001));
	}

	/** Taps 提现 until the bound-accounts answer has come (before it, the bind prompt opens instead). */
	private static Dialog withdrawDialog(Activity_Earning earning) {
		// A one-element array, because the lambda cannot assign a local variable.
		Dialog[] d = new Dialog[1];
		assertTrue(waitFor(() -> {
			earning.findViewById(R.id.tv_recharge).performClick();
			d[0] = ShadowDialog.getLatestDialog();
			// A dialog without edt_jine is the bind prompt; it is dismissed so that the next
			// attempt's latest dialog is the new one.
			if (d[0].findViewById(R.id.edt_jine) == null) {
				d[0].dismiss();
				return false;
			}
			return true;
		}));
		return d[0];
	}

	@Test
	public void aTipMakesAnOrderThatWeChatLeavesUnpaidUntilThePaymentIsNotified() throws Exception {
		signedIn();
		Intent in = new Intent(app(), Activity_awards.class).putExtra("materialid", 702L).putExtra("name", "月亮船")
				.putExtra("author_pic", "");
		Activity_awards awards = Robolectric.buildActivity(Activity_awards.class, in).setup().get();
		assertEquals("打赏月亮船", ((TextView) awards.findViewById(R.id.center_title_text)).getText().toString());
		// btn_shang3 picks the amount and tv_shang submits it; the order's pay_price of 5.0 shows
		// that this button means 5.
		awards.findViewById(R.id.btn_shang3).performClick();
		awards.findViewById(R.id.tv_shang).performClick();
		// The test waits until the dialog shown during the order request has closed.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		JSONObject order = PayRoutes.latestOrder(MOBILE);
		assertEquals(3, order.getInt("category"));
		assertEquals(5.0, order.getDouble("pay_price"), 0.001);
		// The order stays unpaid (is_paid 0) until the payment notice below.
		assertEquals(0, order.getInt("is_paid"));
		assertEquals(3, order.getInt("pay_model"));

		// Only after the notice does the tip count, so the tipper list then starts with this tip
		// of ￥5.
		assertTrue(PayRoutes.paymentNotified(order.getString("order_code")));
		Activity_awardpeoples tippers = Robolectric.buildActivity(Activity_awardpeoples.class,
				new Intent().putExtra("materialid", 702L)).setup().get();
		assertTrue(waitFor(() -> rows(tippers.findViewById(R.id.material_freemusic_listview)).startsWith("小竹子\n￥5\n")));
	}

	@Test
	public void theTippersOfAStoryAndMyOwnTipsAreListedNewestFirst() {
		signedIn();
		Activity_awardpeoples tippers = Robolectric.buildActivity(Activity_awardpeoples.class,
				new Intent().putExtra("materialid", 701L)).setup().get();
		// Exact text: two tippers of story 701, newest first, each row ending with "--".
		assertTrue(waitFor(() -> rows(tippers.findViewById(R.id.material_freemusic_listview))
				.equals("豆豆爸爸\n￥2\n--\n乐乐妈妈\n￥5\n--\n")));

		Activity_Consume mine = Robolectric.buildActivity(Activity_Consume.class).setup().get();
		// The signed-in user's own tips end with the ￥10 row.
		assertTrue(waitFor(() -> rows(mine.findViewById(R.id.material_freemusic_listview)).endsWith("月亮哥哥\n￥10\n--\n")));

		Activity_awardpeoples none = Robolectric.buildActivity(Activity_awardpeoples.class,
				new Intent().putExtra("materialid", 999L)).setup().get();
		// Story 999 has no tippers, and the list shows iv_worknet in their place.
		assertTrue(waitFor(() -> none.findViewById(R.id.iv_worknet).getVisibility() == View.VISIBLE));
	}
}

/*
 * Tests buying videos, paying shop orders, recharging, redeeming cards and earning rewards for
 * shares. PayRoutes gives the server-side balance and latest order for each mobile number. buy
 * builds the payment screen for one material id and price, and confirm presses the pay button and
 * then the confirmation dialog's sure button. PayTask and ShareAction offer switches,
 * answerNextPayAsPaid and setSharesComplete, that choose how their next call ends.
 */
package com.elrelor.zhudou.pay;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.shop.ShopSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Bamboo;
import com.elrelor.zhudou.activity.Activity_Payment;
import com.elrelor.zhudou.activity.Activity_PaymentMode;
import com.elrelor.zhudou.activity.Activity_recharge;
import com.elrelor.zhudou.activity.Activity_recharge_c;
import com.elrelor.zhudou.activity.Exchange_Activity;
import com.elrelor.zhudou.activity.OrderDetailActivity;
import com.elrelor.zhudou.activity.WBShareActivity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayRoutes;
import server.ZhudouServer;

@RunWith(ZhudouTestRunner.class)
public class PayTest {

	@After
	public void sharesCancelAgain() {
		// Puts shares back to cancelled after every test, because one test switches them to
		// complete.
		ShareAction.setSharesComplete(false);
	}

	private static Activity_Payment buy(String materialId, String price) {
		// materialId is sent as a long extra parsed from the string, while the price stays a
		// string.
		Intent in = new Intent(app(), Activity_Payment.class).putExtra("sale_price", price)
				.putExtra("materialId", Long.parseLong(materialId)).putExtra("title", "颜色王国");
		return Robolectric.buildActivity(Activity_Payment.class, in).setup().get();
	}

	private static void confirm(Activity_Payment p) {
		p.findViewById(R.id.ll_surepay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	private static boolean toastIs(String text) {
		// String.valueOf turns a missing toast into the text "null", which matches none of the
		// expected texts.
		return waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aVideoIsBoughtFromTheBalanceOnceOnly() throws Exception {
		// a new user tops the balance up with a card first
		String user = "13600000004";
		signedInAs(user);
		Exchange_Activity e = Robolectric.buildActivity(Exchange_Activity.class).setup().get();
		((EditText) e.findViewById(R.id.edt_code)).setText("ZDCARD100B");
		e.findViewById(R.id.btn_exchange).performClick();
		assertTrue(waitFor(e::isFinishing));
		// User info is fetched again so the cached amount includes the redeemed card.
		RequestService.getuserInfo(app());
		assertTrue(waitFor(() -> "100.00".equals(ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).amount)));

		Activity_Payment p = buy("102", "6.00");
		// A price of 6.00 is shown as 600 bamboo shoots, 100 for each unit of currency.
		assertTrue(texts(p).contains("需要消耗600个竹笋"));
		confirm(p);
		// paid: the screen closes (its "支付成功" toast is dropped, as for any finishing screen)
		assertTrue(waitFor(p::isFinishing));
		// The card's 100 minus the video's 6 leaves 94, and the order ends in state 5.
		assertEquals(94, PayRoutes.balance(user), 0.001);
		assertEquals(5, PayRoutes.latestOrder(user).getInt("state"));

		// A second purchase of the same video is refused, and the balance stays at 94.
		confirm(buy("102", "6.00"));
		assertTrue(toastIs("该视频已经购买"));
		assertEquals(94, PayRoutes.balance(user), 0.001);
	}

	@Test
	public void aLowBalanceIsShownAndAlipayAnswersUnpaid() throws Exception {
		signedInAs("13600000002");
		Activity_Payment p = buy("102", "6.00");
		// The balance option is marked unusable for this user; tapping it raises a dialog whose
		// btnQD button is then pressed.
		assertTrue(texts(p).contains("竹笋兑换(不可用需要充值)"));
		p.findViewById(R.id.rl_yue).performClick();
		Dialog low = ShadowDialog.getLatestDialog();
		assertNotNull(low.findViewById(R.id.btnQD));
		low.findViewById(R.id.btnQD).performClick();

		p.findViewById(R.id.rl_zhifubao).performClick();
		confirm(p);
		// Without the paid switch, Alipay answers unpaid: the toast reads cancelled and the order
		// stays in state 1 with is_paid 0.
		assertTrue(toastIs("支付取消"));
		assertEquals(1, PayRoutes.latestOrder("13600000002").getInt("state"));
		assertEquals(0, PayRoutes.latestOrder("13600000002").getInt("is_paid"));
	}

	@Test
	public void aShopOrderIsPaidThroughAlipayAndShowsPaid() throws Exception {
		signedIn();
		hasAddress();
		String code = placeOrder(listed(2, "手工挂件"), 1);
		Activity_PaymentMode m = Robolectric.buildActivity(Activity_PaymentMode.class,
				new Intent(app(), Activity_PaymentMode.class).putExtra("order_code", code)).setup().get();
		m.findViewById(R.id.ll_surepay).performClick();
		// The first attempt, without the paid switch, ends in the cancel dialog and leaves the
		// order unpaid.
		assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否取消支付")));
		assertEquals(0, PayRoutes.latestOrder(MOBILE).getInt("is_paid"));
		ShadowDialog.getLatestDialog().dismiss();

		// Only the next pay call succeeds. The success dialog has a see-order button but no
		// pay-again button, and the server has been notified for this order code.
		PayTask.answerNextPayAsPaid();
		m.findViewById(R.id.ll_surepay).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_see_order) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_again) == null));
		assertTrue(PayRoutes.paymentNotified(code));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_see_order).performClick();
		Intent detail = nextStarted();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		assertTrue(waitFor(() -> texts(d).contains("待发货")));
		assertTrue(texts(d).contains("支付方式:支付宝"));
	}

	@Test
	public void weChatPayNeedsTheWeChatAppAndItsResultComesBackAsABroadcast() throws Exception {
		signedIn();
		hasAddress();
		String code = placeOrder(listed(2, "手工挂件"), 1);
		Activity_PaymentMode m = Robolectric.buildActivity(Activity_PaymentMode.class,
				new Intent(app(), Activity_PaymentMode.class).putExtra("order_code", code)).setup().get();
		m.findViewById(R.id.rl_weixing).performClick();
		m.findViewById(R.id.ll_surepay).performClick();
		// WeChat is not installed here, so paying with it stops at this toast and nothing is paid.
		assertTrue(toastIs("请安装微信后重试"));
		assertEquals(0, PayRoutes.latestOrder(MOBILE).getInt("is_paid"));

		// what WeChat would report: the user cancelled
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		// A cancel response handed straight to the entry activity must close it and lead to the
		// cancel-payment dialog.
		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		entry.onResp(resp);
		assertTrue(entry.isFinishing());
		assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否取消支付")));
	}

	@Test
	public void bambooScreenShowsTheBalanceAndTodaysTasks() {
		signedIn();
		Activity_Bamboo b = Robolectric.buildActivity(Activity_Bamboo.class).setup().get();
		// Built from the cached amount: for example, 1.50 times 100 gives 150, so the text would
		// read 竹笋: 150.
		String amount = "竹笋: " + (int) (100 * Double.parseDouble(ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).amount));
		assertTrue(texts(b).contains(amount));
		assertTrue(waitFor(() -> texts(b).contains("每日任务(")));
		assertFalse(b.findViewById(R.id.rl_complete5).isShown());
	}

	@Test
	public void aCompletedShareEarnsTheRewardAndACancelledOneNothing() throws Exception {
		String mobile = "13700005101";
		signedInAs(mobile);
		Activity_Bamboo b = Robolectric.buildActivity(Activity_Bamboo.class).setup().get();
		assertTrue(waitFor(() -> texts(b).contains("每日任务(")));
		double balance = PayRoutes.balance(mobile);
		// Shares are cancelled by default, so this first try earns nothing and task 3 stays
		// incomplete.
		b.findViewById(R.id.rl_task3).performClick();
		assertTrue(toastIs("取消分享"));
		assertFalse(b.findViewById(R.id.rl_complete3).isShown());

		ShareAction.setSharesComplete(true);
		b.findViewById(R.id.rl_task3).performClick();
		assertTrue(toastIs("分享成功"));
		assertTrue(waitFor(() -> b.findViewById(R.id.rl_complete3).isShown()));
		assertTrue(waitFor(() -> {
			try {
				// A completed share adds 0.05 to the server balance, compared as doubles within
				// 0.001.
				return Math.abs(PayRoutes.balance(mobile) - balance - 0.05) < 0.001;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		// the Weibo callback screen is declared for the SDK's request
		Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(app().getPackageName());
		// Resolving the SDK's action within the app's own package must find WBShareActivity
		// declared in the manifest.
		assertEquals(WBShareActivity.class.getName(),
				app().getPackageManager().resolveActivity(weibo, 0).activityInfo.name);
	}

	@Test
	public void rechargeThroughWeChatLeavesTheBalanceUnpaid() throws Exception {
		String mobile = MOBILE;
		signedIn();
		Activity_recharge_c c = Robolectric.buildActivity(Activity_recharge_c.class).setup().get();
		// the stored amount times 100, cut to an int
		String shown = String.valueOf((int) (Double.valueOf(ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).amount) * 100));
		assertTrue(texts(c).contains(shown));
		c.findViewById(R.id.tv_recharge).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		Activity_recharge r = Robolectric.buildActivity(Activity_recharge.class, next).setup().get();
		r.findViewById(R.id.tv_recharge).performClick();
		// An empty amount is refused, and then 150 is refused as over the limit of 100.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.edt_recharge)).setText("150");
		r.findViewById(R.id.tv_recharge).performClick();
		assertEquals("金额不能大于100", ShadowToast.getTextOfLatestToast());

		double balance = PayRoutes.balance(mobile);
		// btn_shang1 creates an order with category 2, pay_model 3 and a price of 10. The order
		// stays unpaid and the balance does not change.
		r.findViewById(R.id.btn_shang1).performClick();
		assertTrue(waitFor(() -> {
			try {
				org.json.JSONObject o = PayRoutes.latestOrder(mobile);
				return o.getInt("category") == 2 && o.getInt("pay_model") == 3;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		assertEquals(10.0, PayRoutes.latestOrder(mobile).getDouble("pay_price"), 0.001);
		assertEquals(0, PayRoutes.latestOrder(mobile).getInt("is_paid"));
		assertEquals(balance, PayRoutes.balance(mobile), 0.001);
	}

	@Test
	public void aCardCreditsTheBalanceOnceAndWrongOrUsedCodesAreRefused() throws Exception {
		signedIn();
		double balance = PayRoutes.balance(MOBILE);
		Exchange_Activity e = Robolectric.buildActivity(Exchange_Activity.class).setup().get();
		EditText code = e.findViewById(R.id.edt_code);
		// Pressing with no code is refused at once, while the unknown-card answer below has to be
		// waited for.
		e.findViewById(R.id.btn_exchange).performClick();
		assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
		code.setText("ZDCARD999X");
		e.findViewById(R.id.btn_exchange).performClick();
		assertTrue(toastIs("卡片不存在"));
		// The code is accepted in lower case and credits 100 to the balance.
		code.setText("zdcard100a");
		e.findViewById(R.id.btn_exchange).performClick();
		assertTrue(waitFor(e::isFinishing));
		assertEquals(balance + 100, PayRoutes.balance(MOBILE), 0.001);

		Exchange_Activity again = Robolectric.buildActivity(Exchange_Activity.class).setup().get();
		((EditText) again.findViewById(R.id.edt_code)).setText("ZDCARD100A");
		// The same card is refused as already on this account, and after switching to another user
		// it is refused as used by another account; the balance is credited only once.
		again.findViewById(R.id.btn_exchange).performClick();
		assertTrue(toastIs("卡片已被本账户激活"));
		signedInAs("13600000003");
		again.findViewById(R.id.btn_exchange).performClick();
		assertTrue(toastIs("卡片已被其它账户使用"));
		assertEquals(balance + 100, PayRoutes.balance(MOBILE), 0.001);
	}
}

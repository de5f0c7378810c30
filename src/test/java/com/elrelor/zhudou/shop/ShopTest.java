/*
 * Drives the shop screens end to end under Robolectric. Each test builds the screens it needs,
 * taps their views, and then checks toasts, started intents, the local goods and address tables,
 * and the server-side order and stock records read through PayRoutes and ShopRoutes. Goods,
 * addresses and orders come from the ShopSteps helpers listed, hasAddress and placeOrder, so most
 * tests first sign in and then reach their screen the way a user would. Replies that arrive later
 * are awaited with waitFor, or by idling the main looper, before any assertion. The tests share no
 * fields: each one sets up its own state.
 */
package com.elrelor.zhudou.shop;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.shop.ShopSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.ActivityShip;
import com.elrelor.zhudou.activity.Activity_PaymentMode;
import com.elrelor.zhudou.activity.AddressChooseActivity;
import com.elrelor.zhudou.activity.AddressListActivity;
import com.elrelor.zhudou.activity.CheckOutActivity;
import com.elrelor.zhudou.activity.EditAddressActivity;
import com.elrelor.zhudou.activity.GoodsDetailActivity;
import com.elrelor.zhudou.activity.MyOrderActivity;
import com.elrelor.zhudou.activity.OrderDetailActivity;
import com.elrelor.zhudou.activity.ShopCarActivity;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.fragment.TaoZhuangFragment;
import com.elrelor.zhudou.fragment.YanShengPinFragment;
import com.elrelor.zhudou.views.OrderLinearlayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import server.PayRoutes;
import server.ShopRoutes;

@RunWith(ZhudouTestRunner.class)
public class ShopTest {

	/**
	 * Hosts a fragment in a bare FragmentActivity. commitNow attaches it at once, so the
	 * fragment's views can be found as soon as this returns.
	 */
	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	/**
	 * Opens the detail screen for one goods item, passed as the "goods" extra. It then idles the
	 * main looper so that work the screen posted while starting has run before the caller asserts.
	 */
	private static GoodsDetailActivity detail(GoodsBean g) {
		Intent in = new Intent(app(), GoodsDetailActivity.class).putExtra("goods", g);
		GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void mallTabShowsTheShopPageAndBackStepsBackThroughIt() {
		introSeen();
		consentGiven();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(main).contains("竹兜专区"));
		com.tencent.smtt.sdk.WebView web = main.findViewById(R.id.webview_x5);
		assertTrue(web.getUrl().startsWith("https://shop.example/"));
		// the user went one page further: back returns to the shop page
		org.robolectric.shadows.ShadowWebView page = shadowOf((android.webkit.WebView) web.getChildAt(0));
		// The shadow controls whether the page has history. With history, back calls goBack once
		// and the screen stays open. With none, back finishes the screen.
		page.setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(main.isFinishing());
		page.setCanGoBack(false);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void goodsTabsListEachAgeGroupAndOpenTheGoodsDetail() {
		FragmentActivity a = host(new TaoZhuangFragment());
		// The default age group lists its items. Tapping the tv_mounths7 tab swaps the list, so an
		// item that belongs to the other fragment must not appear.
		assertTrue(waitFor(() -> texts(a).contains("手工挂件")));
		a.findViewById(R.id.tv_mounths7).performClick();
		assertTrue(waitFor(() -> texts(a).contains("竹豆抱枕")));
		assertFalse(texts(a).contains("竹豆水杯"));

		FragmentActivity b = host(new YanShengPinFragment());
		assertTrue(waitFor(() -> texts(b).contains("竹豆水杯")));
		ListView list = b.findViewById(R.id.lv_yanshen);
		// Tapping a row of the derivatives list starts the detail screen with that row's goods as
		// the "goods" extra.
		tapRow(list, "竹豆水杯");
		Intent next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("竹豆水杯", ((GoodsBean) next.getSerializableExtra("goods")).name);
	}

	@Test
	public void aFailedImageLeavesTheAboutPageShown() {
		FragmentActivity a = host(new TaoZhuangFragment());
		a.findViewById(R.id.tv_about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = a.findViewById(R.id.webView);
		// Builds the request as a dynamic proxy whose every method returns false. isForMainFrame
		// therefore answers false, as it would for an image load.
		WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false); // not the main frame
		shadowOf(page).getWebViewClient().onReceivedError(page, image, new WebResourceError() {
			public int getErrorCode() {
				return android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND;
			}

			public CharSequence getDescription() {
				return "图片不存在";
			}
		});
		// An error on a load that is not the main frame must leave the page visible.
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void detailAddsTheChosenCountToTheCart() {
		signedIn();
		GoodsDetailActivity d = detail(listed(2, "手工挂件"));
		assertTrue(texts(d).contains("¥19.90"));
		// Two plus taps come before the add. The cart is expected to hold 3 units afterwards, so
		// the count starts at 1 and each tap adds one.
		d.findViewById(R.id.iv_jia).performClick();
		d.findViewById(R.id.iv_jia).performClick();
		d.findViewById(R.id.tv_add).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
		assertTrue(texts(d).contains("3"));
	}

	@Test
	public void soldOutGoodsAreRefused() {
		signedIn();
		GoodsDetailActivity d = detail(listed(5, "竹豆水杯"));
		// the last unit left counts as sold out once the status reply has come
		assertTrue(waitFor(() -> !d.findViewById(R.id.tv_add).isEnabled()));
		d.findViewById(R.id.tv_add).performClick();
		assertEquals("本商品卖光了", ShadowToast.getTextOfLatestToast());
		// Buy now is refused with the same sold-out toast as add, and the cart table stays at zero
		// units.
		d.findViewById(R.id.tv_buy_now).performClick();
		assertEquals("本商品卖光了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
	}

	@Test
	public void selectAllInAnEmptyCartLeavesTheTotalAtZero() {
		ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		// Select-all with no rows must still leave the total at ￥0, not fail.
		car.findViewById(R.id.all_check).performClick();
		assertTrue(texts(car).contains("￥0"));
	}

	@Test
	public void cartTotalsTheCheckedGoodsEditsCountsAndDeletes() throws Exception {
		signedIn();
		for (GoodsBean g : new GoodsBean[] {listed(1, "竹豆抱枕"), listed(2, "手工挂件")}) {
			// Puts each item into the cart table with 2 units, which the cart screen reads when it
			// starts.
			ZhuDouDB1.getInstance(app()).updateIsShopCar(app(), g.id, 1);
			ZhuDouDB1.getInstance(app()).updateNum(app(), g.id, "2");
		}
		ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		ListView list = car.findViewById(R.id.main_listView);
		settle(); // the goods' stock comes with the status reply
		assertTrue(waitFor(() -> list.getChildCount() == 2 && texts(car).contains("手工挂件")));
		// Nothing is checked yet, so checkout is refused with a toast instead of opening the
		// checkout screen.
		car.findViewById(R.id.checkOut).performClick();
		assertEquals("您还没有选择任何商品", ShadowToast.getTextOfLatestToast());
		car.findViewById(R.id.all_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With all rows checked, the total comes to ￥157.80. The pendant's 2 × ¥19.90 = ¥39.80
		// leaves ￥118.00 for the other item's 2 units. The selected count 已选(4) counts units: 2 +
		// 2.
		assertTrue(texts(car), texts(car).contains("￥157.80"));
		assertTrue(texts(car).contains("已选(4)"));
		car.findViewById(R.id.checkOut).performClick();
		Intent next = shadowOf(car).getNextStartedActivity();
		assertEquals(CheckOutActivity.class.getName(), next.getComponent().getClassName());
		// The checkout intent carries both checked rows in its checkList extra.
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("checkList")).size());

		car.findViewById(R.id.tv_edit).performClick();
		assertTrue(waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.numAdd) != null));
		// In edit mode the plus button adds one unit to the first row, giving 4 + 1 = 5 units in
		// the table.
		list.getChildAt(0).findViewById(R.id.numAdd).performClick();
		assertEquals(5, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
		((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.shop_check)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// In edit mode, checkout deletes the checked rows once the dialog is confirmed. The test
		// expects the row that reached 3 units to be removed, leaving one row with 2 units.
		car.findViewById(R.id.checkOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(2, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
		assertEquals(1, ZhuDouDB1.getInstance(app()).requryShopCarGoods().size());
	}

	@Test
	public void editModeDeletesTheFirstAndThirdCheckedGoodsAndKeepsTheSecond() throws Exception {
		signedIn();
		for (GoodsBean g : new GoodsBean[] {listed(1, "竹豆抱枕"), listed(2, "手工挂件"), listed(4, "绘本套装")}) {
			ZhuDouDB1.getInstance(app()).updateIsShopCar(app(), g.id, 1);
			ZhuDouDB1.getInstance(app()).updateNum(app(), g.id, "1");
		}
		ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		ListView list = car.findViewById(R.id.main_listView);
		settle();
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Remembers the id of the middle row, the only one that must survive the delete.
		long kept = ((GoodsBean) list.getAdapter().getItem(1)).id;
		car.findViewById(R.id.tv_edit).performClick();
		assertTrue(waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.numAdd) != null));
		// Select-all, followed by unchecking the row at index 1, leaves the first and third rows
		// checked.
		car.findViewById(R.id.all_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.shop_check).performClick(); // the first and third stay checked
		shadowOf(Looper.getMainLooper()).idle();
		car.findViewById(R.id.checkOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(1, ZhuDouDB1.getInstance(app()).requryShopCarGoods().size());
		assertEquals(kept, ZhuDouDB1.getInstance(app()).requryShopCarGoods().get(0).id);
	}

	@Test
	public void aCartCheckoutOpensThePaymentAsTheOrdersPushComesAndEmptiesTheCart() throws Exception {
		signedIn();
		hasAddress();
		GoodsBean g = listed(2, "手工挂件");
		ZhuDouDB1.getInstance(app()).updateIsShopCar(app(), g.id, 1);
		ZhuDouDB1.getInstance(app()).updateNum(app(), g.id, "3");
		ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		settle();
		car.findViewById(R.id.all_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		car.findViewById(R.id.checkOut).performClick();
		CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class,
				shadowOf(car).getNextStartedActivity()).setup().get();
		// Uptime at submit, so the delay until the payment screen opens can be measured.
		long submitted = SystemClock.uptimeMillis();
		checkout.findViewById(R.id.sureCheckOut).performClick();
		Intent pay = nextStarted();
		assertEquals(Activity_PaymentMode.class.getName(), pay.getComponent().getClassName());
		// before the checkout's own look at the order, 30 s after submitting
		assertTrue(SystemClock.uptimeMillis() - submitted < 30000);
		org.json.JSONObject o = PayRoutes.latestOrder(MOBILE);
		assertEquals(o.getString("order_code"), pay.getStringExtra("order_code"));
		// 3 units × ¥19.90 = 59.7 is the order's sale price. Afterwards the cart table must hold 0
		// units.
		assertEquals(59.7, o.getDouble("sale_price"), 0);
		assertEquals(0, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
	}

	@Test
	public void checkoutCreatesTheOrderAndTakesTheStock() throws Exception {
		signedIn();
		hasAddress();
		GoodsBean g = listed(4, "绘本套装");
		// Server-side stock before ordering. Placing 2 units must lower it by exactly 2.
		int stock = ShopRoutes.stock(g.id);
		String code = placeOrder(g, 2);
		org.json.JSONObject o = PayRoutes.latestOrder(MOBILE);
		assertEquals(code, o.getString("order_code"));
		assertEquals(1, o.getInt("state"));
		// The order is created in state 1, with a pay price of 256.0 for the two units, and
		// carries the address that hasAddress saved.
		assertEquals(256.0, o.getDouble("pay_price"), 0.001);
		assertEquals("王小明", o.getJSONObject("addr").getString("name"));
		assertEquals(stock - 2, ShopRoutes.stock(g.id));
	}

	@Test
	public void checkoutWithoutAnAddressSendsTheUserToAddOne() {
		signedIn();
		GoodsBean g = listed(2, "手工挂件");
		g.goodsnum = 1;
		CheckOutActivity c = Robolectric.buildActivity(CheckOutActivity.class,
				new Intent(app(), CheckOutActivity.class).putExtra("goodsBean", g)).setup().get();
		// With no saved address, the checkout screen sends the user to the edit-address screen as
		// soon as it starts. Submitting anyway opens the address list instead of creating an
		// order.
		assertEquals(EditAddressActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		c.findViewById(R.id.sureCheckOut).performClick();
		assertEquals(AddressListActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressIsAddedWithTheChosenProvinceAndAnEmptyNameIsRefused() throws Exception {
		signedIn();
		EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		((EditText) e.findViewById(R.id.my_set_buyaddress_phone)).setText("13712345678");
		((EditText) e.findViewById(R.id.my_set_buyaddress_jiequ)).setText("黄浦区南京东路100号");
		// Saving with a phone number and street but no name is refused with a toast.
		e.findViewById(R.id.right_text).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());

		// Tapping the province field opens the chooser. Its result is later handed back to the
		// edit screen by hand through receiveResult.
		e.findViewById(R.id.my_set_buyaddress_sheng).performClick();
		Intent choose = shadowOf(e).getNextStartedActivity();
		AddressChooseActivity c = Robolectric.buildActivity(AddressChooseActivity.class, choose).setup().get();
		// the choice is taken once the provinces have come
		assertTrue(waitFor(() -> c.findViewById(R.id.btn_sure).performClick() && c.isFinishing()));
		assertEquals(EditAddressActivity.RESULTCODE, shadowOf(c).getResultCode());
		Intent picked = shadowOf(c).getResultIntent();
		shadowOf(e).receiveResult(choose, EditAddressActivity.RESULTCODE, picked);
		((EditText) e.findViewById(R.id.my_set_buyaddress_name)).setText("李四");
		e.findViewById(R.id.right_text).performClick();
		assertTrue(waitFor(() -> e.isFinishing()));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		boolean found = false;
		// The saved list must hold an entry with the typed name and the province the chooser
		// returned.
		for (com.elrelor.zhudou.bean.AddressInfo a : AddressDB.getInstance(app()).queryAddress()) {
			found |= a.name.equals("李四") && a.province.equals(picked.getStringExtra("province"));
		}
		assertTrue(found);
	}

	@Test
	public void addressListDeletesTheCheckedAddressAndKeepsADefault() {
		signedIn();
		// Two calls add two addresses on the server. Each call clears the local table and
		// refetches the list into it.
		hasAddress();
		hasAddress();
		AddressListActivity l = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list = l.findViewById(R.id.myset_address_listView1);
		assertTrue(waitFor(() -> list.getChildCount() >= 2));
		int before = AddressDB.getInstance(app()).queryAddress().size();
		// Delete with nothing checked is refused with a toast.
		l.findViewById(R.id.tv_delete).performClick();
		assertEquals("请选择需要删除的地址", ShadowToast.getTextOfLatestToast());
		// The right-hand text button is tapped before a row's check icon is used, and idling lets
		// the list relayout.
		l.findViewById(R.id.right_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.iv_check).performClick();
		l.findViewById(R.id.tv_delete).performClick();
		// In this dialog btnQX confirms the delete, and the success toast follows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnQX).performClick();
		assertTrue(waitFor(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// The wait ends only when the table holds one address fewer than before and at least one
		// remaining entry has isDefault == 1.
		assertTrue(waitFor(() -> {
			java.util.List<com.elrelor.zhudou.bean.AddressInfo> left = AddressDB.getInstance(app()).queryAddress();
			boolean hasDefault = false;
			for (int i = 0; left != null && i < left.size(); i++) {
				hasDefault |= left.get(i).isDefault == 1;
			}
			return left != null && left.size() == before - 1 && hasDefault;
		}));
	}

	@Test
	public void myOrdersPageOpensTheShopsOrderList() {
		MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		assertTrue(texts(m).contains("我的订单"));
		assertTrue(((com.tencent.smtt.sdk.WebView) m.findViewById(R.id.webview_x5)).getUrl().endsWith("/order/list"));
	}

	@Test
	public void orderListCancelsAnUnpaidOrderAndGivesTheStockBack() throws Exception {
		signedIn();
		hasAddress();
		GoodsBean g = listed(1, "竹豆抱枕");
		String code = placeOrder(g, 1);
		// Stock is read after the order has taken its unit, so cancelling must give exactly 1
		// back.
		int stock = ShopRoutes.stock(g.id);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<android.view.View> pages = new ArrayList<>();
		// The constructor adds its page views to the given list, and the first page becomes the
		// whole content view.
		new OrderLinearlayout(a, pages, 1);
		a.setContentView(pages.get(0));
		assertTrue(waitFor(() -> texts(a).contains("订单号:" + code)));
		android.view.View cancel = null;
		ListView lv = a.findViewById(R.id.xlv_order);
		// Takes the first visible cancel button among the list's rows.
		for (int i = 0; i < lv.getChildCount() && cancel == null; i++) {
			android.view.View c = lv.getChildAt(i).findViewById(R.id.tv_cancle);
			cancel = c != null && c.isShown() ? c : null;
		}
		cancel.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		// The cancelled order must disappear from the list.
		assertTrue(waitFor(() -> !texts(a).contains("订单号:" + code)));
		assertEquals(stock + 1, ShopRoutes.stock(g.id));
	}

	@Test
	public void orderDetailShowsThePaidOrderAndItsShipment() throws Exception {
		signedIn();
		hasAddress();
		String code = placeOrder(listed(2, "手工挂件"), 1);
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app(), OrderDetailActivity.class).putExtra("code", code)).setup().get();
		assertTrue(waitFor(() -> texts(d).contains("待付款")));
		assertTrue(texts(d).contains("王小明"));

		// Marks the order as paid and then shipped on the server. A fresh detail screen then shows
		// the shipped state and the ship button.
		assertTrue(PayRoutes.paymentNotified(code));
		assertTrue(ShopRoutes.ship(code));
		OrderDetailActivity s = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app(), OrderDetailActivity.class).putExtra("code", code)).setup().get();
		assertTrue(waitFor(() -> texts(s).contains("已发货")));
		s.findViewById(R.id.tv_ship).performClick();
		Intent ship = nextStarted();
		assertEquals(ActivityShip.class.getName(), ship.getComponent().getClassName());
		ActivityShip shipScreen = Robolectric.buildActivity(ActivityShip.class, ship).setup().get();
		// The shipment screen shows a tracking number made of EX followed by the order code.
		assertTrue(texts(shipScreen).contains("EX" + code));
	}
}

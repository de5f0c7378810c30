package com.elrelor.zhudou.shop;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_PaymentMode;
import com.elrelor.zhudou.activity.CheckOutActivity;
import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.data.Parsederivativelists;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.service.RequestService;

import org.robolectric.Robolectric;


/** Steps several shop and pay tests take before their own: what the user did on earlier screens. */
public final class ShopSteps {

	private ShopSteps() {
	}

	/** The goods of one shop tab, as the tab fetched them (they are then in the goods table). */
	public static GoodsBean listed(int category, String name) {
		final Parsederivativelists[] got = new Parsederivativelists[1];
		RequestService.getderivativelists(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (Parsederivativelists) msg.obj;
			}
		}, 1, 15, category);
		assertTrue(waitFor(() -> got[0] != null));
		for (GoodsBean g : got[0].list) {
			if (g.name.equals(name)) {
				return g;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** The signed-in user has a delivery address, saved as the address screen saves it, and the list in the DB. */
	public static void hasAddress() {
		AddressInfo a = new AddressInfo();
		a.name = "王小明";
		a.mobile = "13912345678";
		a.province = "北京市";
		a.city = "北京市";
		a.area = "";
		a.street = "";
		a.address = "朝阳区建国路88号";
		final boolean[] saved = new boolean[1];
		RequestService.addaddress(app(), a, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				saved[0] = true;
			}
		}, 0);
		assertTrue(waitFor(() -> saved[0]));
		AddressDB.getInstance(app()).deleteAllAddress();
		RequestService.getAddresslist(app(), null);
		assertTrue(waitFor(() -> AddressDB.getInstance(app()).queryAddress() != null));
	}

	/**
	 * "Buy now" of count units of a goods item, submitted on the checkout screen: the order is
	 * created and, once its push comes, the payment-mode screen is opened. Returns its order code.
	 */
	public static String placeOrder(GoodsBean goods, int count) {
		goods.goodsnum = count;
		Intent in = new Intent(app(), CheckOutActivity.class).putExtra("goodsBean", goods);
		CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, in).setup().get();
		checkout.findViewById(R.id.sureCheckOut).performClick();
		Intent next = nextStarted();
		assertEquals(Activity_PaymentMode.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("order_code");
	}
}

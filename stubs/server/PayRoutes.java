package server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the pay screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Paying an order (pay_model 1 = from the balance, 2 = Alipay, 3 = WeChat): the balance is paid
 * here and now; for Alipay and WeChat the answer is only the data the SDK is handed, and the order
 * stays unpaid, as it would until the payment company tells the backend otherwise. That message,
 * which no app call sends, is {@link #paymentNotified(String)}: only a test's own call makes it.
 * The balance ("amount", in yuan; the app shows it times 100 as 竹笋) also grows by redeeming a
 * card (catalogue "exchange_cards") and by the daily share reward.
 */
public final class PayRoutes {

	/** codes of paying, as Activity_Payment reads them */
	static final int BALANCE_TOO_LOW = 4000;
	static final int NOT_YOURS = 4002;
	static final int CANCELLED = 4003;
	static final int ALREADY_PAID = 4004;

	/** codes of redeeming a card, as Exchange_Activity reads them */
	static final int NO_SUCH_CARD = 4000;
	static final int OVER_LIMIT = 4003;
	static final int CARD_TAKEN = 4008;
	static final int CARD_MINE = 4009;
	/** the most a balance may hold, in yuan */
	static final double BALANCE_LIMIT = 1000;

	/** share reward, in yuan (5 竹笋), and the daily cap of all task rewards (100 竹笋) */
	static final double SHARE_REWARD = 0.05;
	static final double DAILY_LIMIT = 1.00;

	/** card code -> mobile of the account that redeemed it */
	static final Map<String, String> usedCards = new HashMap<>();
	/** mobile -> day -> {task -> times, "amount" -> reward of the day} */
	static final Map<String, Map<String, JSONObject>> gifts = new HashMap<>();

	private PayRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		usedCards.clear();
		gifts.clear();
		ZhudouServer.Route pay = r -> pay(s, r);
		s.gateway.put("pay/payment", pay);
		s.api.put("2_1/order/pay", pay);
		s.gateway.put("user/exchange", r -> exchange(s, r));
		s.api.put("v3/account/userGiftLog", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			JSONObject today = today(r.user);
			JSONObject c = new JSONObject();
			c.put("今日获得竹笋", today.optDouble("amount", 0));
			c.put("分享内容", task(today.optInt("share"), SHARE_REWARD));
			c.put("点赞", task(r.user.likes.size(), 0));
			c.put("邀请好友", task(0, 0));
			JSONObject info = r.user.info;
			boolean complete = !info.optString("headPhoto").isEmpty() && !info.optString("birthday").isEmpty()
					&& !info.optString("nickname").isEmpty() && !info.optString("kidGender").isEmpty();
			c.put("完善资料", task(complete ? 1 : 0, 0));
			int told = 0;
			for (JSONObject st : s.stories) {
				if (st.getLong("author") == r.user.userId && st.optString("create_time").startsWith(day())) {
					told++;
				}
			}
			c.put("录制故事", task(told, 0));
			return ZhudouServer.ok(c);
		});
		// share reward (refines the endpoint of ZhudouServer: the points stay, the day's reward is added)
		s.api.put("common/shareContent", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			r.user.info.put("points", r.user.info.optInt("points") + 5);
			JSONObject today = today(r.user);
			today.put("share", today.optInt("share") + 1);
			double reward = Math.min(SHARE_REWARD, DAILY_LIMIT - today.optDouble("amount", 0));
			if (reward > 0.0001) {
				today.put("amount", ShopRoutes.cents(today.optDouble("amount", 0) + reward));
				credit(r.user, reward);
			}
			return ZhudouServer.ok(new JSONObject().put("points", r.user.info.optInt("points"))
					.put("amount", r.user.info.optString("amount")));
		});
	}

	/**
	 * The payment company tells the backend that the order of this code is paid (what Alipay's or
	 * WeChat's notification does): the order turns paid, a recharge credits the balance, a video
	 * is bought. False when no such unpaid order exists.
	 */
	public static boolean paymentNotified(String orderCode) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			JSONObject o = ShopRoutes.find(s, orderCode);
			if (o == null || o.optInt("state") != 1) {
				return false;
			}
			settle(s, owner(s, o), o, o.optInt("pay_model"));
			return true;
		}
	}

	/** The newest order of an account (a copy), or null. */
	public static JSONObject latestOrder(String mobile) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			ZhudouServer.Account a = s.accounts.get(mobile);
			return a == null || a.orders.isEmpty() ? null : new JSONObject(a.orders.get(0).toString());
		}
	}

	/** An account's balance in yuan, as the server holds it. */
	public static double balance(String mobile) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			return Double.parseDouble(s.accounts.get(mobile).info.optString("amount", "0"));
		}
	}

	static ZhudouServer.Account owner(ZhudouServer s, JSONObject order) throws Exception {
		for (ZhudouServer.Account a : s.accounts.values()) {
			if (a.orders.contains(order)) {
				return a;
			}
		}
		return null;
	}

	static String day() throws Exception {
		return ZhudouServer.now().substring(0, 10);
	}

	static JSONObject today(ZhudouServer.Account a) throws Exception {
		Map<String, JSONObject> days = gifts.computeIfAbsent(a.mobile, k -> new HashMap<>());
		return days.computeIfAbsent(day(), k -> new JSONObject());
	}

	static JSONObject task(int times, double price) throws Exception {
		return new JSONObject().put("times", times).put("price", price).put("type", 1);
	}

	static void credit(ZhudouServer.Account a, double yuan) throws Exception {
		double now = Double.parseDouble(a.info.optString("amount", "0"));
		a.info.put("amount", String.format(java.util.Locale.ROOT, "%.2f", now + yuan));
	}

	static void settle(ZhudouServer s, ZhudouServer.Account a, JSONObject o, int model) throws Exception {
		o.put("is_paid", 1);
		o.put("pay_model", model);
		o.put("pay_time", ZhudouServer.now());
		int category = o.optInt("category");
		if (category == 4) {
			o.put("state", 2);
			return;
		}
		o.put("state", 5);
		JSONObject items = o.getJSONObject("items");
		for (java.util.Iterator<String> keys = items.keys(); keys.hasNext();) {
			JSONArray list = items.getJSONArray(keys.next());
			for (int i = 0; i < list.length(); i++) {
				if (category == 1) {
					a.bought.add(list.getJSONObject(i).getLong("item_id"));
				} else if (category == 2) {
					credit(a, list.getJSONObject(i).getDouble("pay_price"));
				}
			}
		}
	}

	static JSONObject pay(ZhudouServer s, ZhudouServer.Req r) throws Exception {
		if (r.user == null) {
			return ZhudouServer.needLogin();
		}
		int model = r.i("pay_model", -1);
		if (model < 1 || model > 3) {
			return ZhudouServer.result(ZhudouServer.FAIL, "参数错误", "");
		}
		JSONObject o = null;
		for (JSONObject x : r.user.orders) {
			if (x.getString("order_code").equals(r.p("code")) && x.optInt("is_del") == 0) {
				o = x;
			}
		}
		if (o == null) {
			return ZhudouServer.result(NOT_YOURS, "订单不属于此用户", "");
		}
		if (o.optInt("state") == 6) {
			return ZhudouServer.result(CANCELLED, "订单已取消", "");
		}
		if (o.optInt("is_paid") == 1) {
			return ZhudouServer.result(ALREADY_PAID, "订单已支付", "");
		}
		double price = o.getDouble("pay_price");
		String amount = String.format(java.util.Locale.ROOT, "%.2f", price);
		if (model == 1) {
			if (o.optInt("category") == 2) {
				return ZhudouServer.result(ZhudouServer.FAIL, "参数错误", "");
			}
			double balance = Double.parseDouble(r.user.info.optString("amount", "0"));
			if (balance + 0.005 < price) {
				return ZhudouServer.result(BALANCE_TOO_LOW, "账户余额不足", "");
			}
			credit(r.user, -price);
			settle(s, r.user, o, 1);
			return ZhudouServer.result(ZhudouServer.OK, "支付成功", new JSONObject().put("amount", r.user.info.optString("amount")));
		}
		o.put("pay_model", model);
		String nonce = ZhudouServer.md5(o.getString("order_code") + System.nanoTime()).substring(0, 16);
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject answer = ZhudouServer.ok("");
		if (model == 2) {
			// the order string the Alipay SDK is handed
			String biz = new JSONObject().put("out_trade_no", o.getString("order_code")).put("total_amount", amount)
					.put("subject", "竹兜订单").toString();
			String body = "app_id=local&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + ts + "&biz_content=" + biz;
			answer.put("body", body + "&sign=" + ZhudouServer.md5(body + ZhudouServer.APP_SECRET));
		} else {
			// the fields of the WeChat PayReq
			String prepay = "wx" + ZhudouServer.md5(o.getString("order_code")).substring(0, 24);
			answer.put("partnerid", "local").put("prepayid", prepay).put("noncestr", nonce).put("timestamp", ts)
					.put("package", "Sign=WXPay")
					.put("sign", ZhudouServer.md5(prepay + nonce + ts + ZhudouServer.APP_SECRET).toUpperCase(java.util.Locale.ROOT));
		}
		return answer;
	}

	static JSONObject exchange(ZhudouServer s, ZhudouServer.Req r) throws Exception {
		if (r.user == null) {
			return ZhudouServer.needLogin();
		}
		String code = r.p("code").trim();
		if (code.isEmpty()) {
			return ZhudouServer.result(ZhudouServer.FAIL, "兑换码有误", "");
		}
		for (JSONObject card : s.catalogList("exchange_cards")) {
			if (card.getString("code").equalsIgnoreCase(code)) {
				String by = usedCards.get(card.getString("code"));
				if (r.user.mobile.equals(by)) {
					return ZhudouServer.result(CARD_MINE, "卡片已被本账户激活", "");
				}
				if (by != null) {
					return ZhudouServer.result(CARD_TAKEN, "卡片已被其它账户使用", "");
				}
				double value = card.getDouble("amount");
				if (Double.parseDouble(r.user.info.optString("amount", "0")) + value > BALANCE_LIMIT) {
					return ZhudouServer.result(OVER_LIMIT, "余额超过上限", "");
				}
				usedCards.put(card.getString("code"), r.user.mobile);
				credit(r.user, value);
				return ZhudouServer.ok(new JSONObject().put("amount", r.user.info.optString("amount")));
			}
		}
		return ZhudouServer.result(NO_SUCH_CARD, "卡片不存在", "");
	}
}

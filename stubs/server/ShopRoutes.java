package server;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the shop screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Orders (one endpoint for every kind: item_model 1 = a video or series, 2 = a balance recharge,
 * 4 = goods) are created unpaid (state 1). States as the app reads them: 1 unpaid, 2/3 paid and
 * waiting for shipment, 4 shipped, 5 done, 6 cancelled. Goods stock (the first size of a goods
 * item, the one the app shows) is taken when an order is created and given back when it is
 * cancelled. A created order is pushed to the app (a notification whose extra fields are the
 * order's code and state). The warehouse's shipping, which no app call does, is {@link #ship(String)}.
 */
public final class ShopRoutes {

	/** codes of order creation, as the app's checkout and payment screens read them */
	static final int NO_ITEMS = 4000;
	static final int NO_SUCH_ITEM = 4002;
	static final int WRONG_PRICE = 4003;
	static final int WRONG_TOTAL = 4004;
	static final int WRONG_PAY_PRICE = 4005;
	static final int ALREADY_BOUGHT = 4007;
	static final int OUT_OF_STOCK = 4008;

	private ShopRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		ZhudouServer.Route create = r -> createOrder(s, r);
		s.gateway.put("pay/order", create);
		s.api.put("2_1/order/create", create);
	}

	/**
	 * The warehouse ships a paid goods order of this code (the order goes from 2/3 to 4, with an
	 * express number). False when no such paid, unshipped order exists.
	 */
	public static boolean ship(String orderCode) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			JSONObject o = find(s, orderCode);
			if (o == null || o.optInt("is_paid") != 1 || (o.optInt("state") != 2 && o.optInt("state") != 3)) {
				return false;
			}
			o.put("state", 4);
			o.put("ship_time", ZhudouServer.now());
			return true;
		}
	}

	/** Units left of the first size of a catalogue goods item, or -1 when there is no such item. */
	public static int stock(long goodsId) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			JSONObject g = goods(s, goodsId);
			return g == null ? -1 : firstStock(g).optInt("quantity");
		}
	}

	static JSONObject find(ZhudouServer s, String orderCode) throws Exception {
		for (ZhudouServer.Account a : s.accounts.values()) {
			for (JSONObject o : a.orders) {
				if (o.getString("order_code").equals(orderCode)) {
					return o;
				}
			}
		}
		return null;
	}

	static JSONObject goods(ZhudouServer s, long id) throws Exception {
		for (JSONObject g : s.catalogList("goods")) {
			if (g.getLong("id") == id) {
				return g;
			}
		}
		return null;
	}

	static JSONObject firstStock(JSONObject g) throws Exception {
		JSONArray st = g.optJSONArray("stock");
		return st == null || st.length() == 0 ? new JSONObject() : st.getJSONObject(0);
	}

	/** a cancelled order gives its goods back to the stock */
	static void restock(ZhudouServer s, JSONObject order) throws Exception {
		if (order.optInt("category") != 4) {
			return;
		}
		JSONObject items = order.getJSONObject("items");
		for (java.util.Iterator<String> keys = items.keys(); keys.hasNext();) {
			JSONArray list = items.getJSONArray(keys.next());
			for (int i = 0; i < list.length(); i++) {
				JSONObject g = goods(s, list.getJSONObject(i).getLong("item_id"));
				if (g != null) {
					JSONObject st = firstStock(g);
					st.put("quantity", st.optInt("quantity") + list.getJSONObject(i).optInt("count"));
				}
			}
		}
	}

	static boolean same(double a, double b) {
		return Math.abs(a - b) < 0.005;
	}

	/** an amount of yuan kept to the cent */
	static double cents(double yuan) {
		return Math.round(yuan * 100) / 100.0;
	}

	static String decode(String v) throws Exception {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	static JSONObject createOrder(ZhudouServer s, ZhudouServer.Req r) throws Exception {
		if (r.user == null) {
			return ZhudouServer.needLogin();
		}
		JSONObject in;
		try {
			in = new JSONObject(r.p("order"));
		} catch (Exception e) {
			return ZhudouServer.result(ZhudouServer.FAIL, "参数错误", "");
		}
		JSONArray items = in.optJSONArray("items");
		if (items == null || items.length() == 0) {
			return ZhudouServer.result(NO_ITEMS, "订单缺少商品", "");
		}
		int model = items.getJSONObject(0).optInt("item_model");
		double total = 0;
		JSONArray lines = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			long id = it.optLong("item_id", -1);
			int count = it.optInt("count");
			double price = it.optDouble("sale_price", Double.NaN);
			if (it.optInt("item_model") != model || count <= 0 || Double.isNaN(price)) {
				return ZhudouServer.result(ZhudouServer.FAIL, "参数错误", "");
			}
			JSONObject line = new JSONObject().put("item_id", id).put("item_model", model).put("count", count)
					.put("ship_price", 0);
			if (model == 4) {
				JSONObject g = goods(s, id);
				if (g == null) {
					return ZhudouServer.result(NO_SUCH_ITEM, "商品不存在", "");
				}
				if (!same(g.getDouble("sale_price"), price)) {
					return ZhudouServer.result(WRONG_PRICE, "商品价格错误", "");
				}
				if (g.optInt("status") != 1 || firstStock(g).optInt("quantity") < count) {
					return ZhudouServer.result(OUT_OF_STOCK, "库存不足", "");
				}
				line.put("name", g.getString("name")).put("icon", s.url("files/img/g" + id + ".png"))
						.put("size", firstStock(g).optString("size"));
			} else if (model == 1) {
				JSONObject m = s.mediaById(id);
				if (m == null) {
					return ZhudouServer.result(NO_SUCH_ITEM, "商品不存在", "");
				}
				if (!same(m.optDouble("sale_price", 0), price)) {
					return ZhudouServer.result(WRONG_PRICE, "商品价格错误", "");
				}
				if (r.user.bought.contains(id)) {
					return ZhudouServer.result(ALREADY_BOUGHT, "该视频已经购买", "");
				}
				line.put("name", m.optString("title")).put("icon", s.url("files/img/m" + id + ".png")).put("size", "");
			} else if (model == 2) {
				if (price <= 0 || count != 1) {
					return ZhudouServer.result(WRONG_PRICE, "充值金额错误", "");
				}
				line.put("name", "竹笋充值").put("icon", "").put("size", "");
			} else if (model == 3) {
				String why = AnchorRoutes.tipItem(s, it, line);
				if (why != null) {
					return ZhudouServer.result(NO_SUCH_ITEM, why, "");
				}
			} else {
				return ZhudouServer.result(NO_SUCH_ITEM, "商品不存在", "");
			}
			line.put("sale_price", price).put("pay_price", cents(price * count));
			total = cents(total + price * count);
			lines.put(line);
		}
		if (!same(in.optDouble("sale_price", -1), total)) {
			return ZhudouServer.result(WRONG_TOTAL, "订单销售总金额错误", "");
		}
		double pay = cents(total - in.optDouble("discount", 0) + in.optDouble("ship_price", 0));
		if (!same(in.optDouble("pay_price", -1), pay)) {
			return ZhudouServer.result(WRONG_PAY_PRICE, "订单支付金额错误", "");
		}
		JSONObject addr = new JSONObject();
		JSONObject a = in.optJSONObject("addr");
		if (model == 4) {
			if (a == null || decode(a.optString("name")).trim().isEmpty() || a.optString("mobile").trim().isEmpty()
					|| decode(a.optString("address")).trim().isEmpty()) {
				return ZhudouServer.result(ZhudouServer.FAIL, "缺少收货地址", "");
			}
			for (String k : new String[] {"name", "mobile", "province", "city", "area", "address"}) {
				addr.put(k, decode(a.optString(k)));
			}
			for (int i = 0; i < lines.length(); i++) {
				JSONObject st = firstStock(goods(s, lines.getJSONObject(i).getLong("item_id")));
				st.put("quantity", st.optInt("quantity") - lines.getJSONObject(i).getInt("count"));
			}
		}
		long id = s.nextId++;
		String code = "ZD" + System.currentTimeMillis() / 1000 + id;
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("order_code", code);
		o.put("category", model);
		o.put("order_time", ZhudouServer.now());
		o.put("pay_time", "");
		o.put("cancel_time", "");
		o.put("sale_price", total);
		o.put("ship_price", in.optDouble("ship_price", 0));
		o.put("pay_price", pay);
		o.put("discount", String.valueOf(in.optDouble("discount", 0)));
		o.put("pay_model", 0);
		o.put("state", 1);
		o.put("is_paid", 0);
		o.put("is_del", 0);
		o.put("items", new JSONObject().put(code + "-1", lines));
		o.put("addr", addr);
		r.user.orders.add(0, o);
		// the backend pushes the new order to the app (its checkout waits for it before payment)
		java.util.Map<String, String> push = new java.util.HashMap<>();
		push.put("orderCode", code);
		push.put("state", "1");
		push.put("msgcategory", "5");
		PushServiceFactory.push("订单消息", "您的订单" + code + "已提交", push);
		return ZhudouServer.ok(new JSONObject().put("order_code", code));
	}
}

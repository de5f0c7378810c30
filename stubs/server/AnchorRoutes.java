package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the anchor screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Anchors are the catalogue's "authors" (approved, state 1) and the users who applied through
 * 2_1/anchor/submitInfo. An application is reviewed as it comes in: one whose photo is a file the
 * server holds (fs/upload) and whose contact is a mobile number waits for review (state 0), any
 * other is turned down (state 2, resubmitting replaces it). Earnings start at the catalogue's
 * "balance" and go down by each withdrawal (gateway anchor/earning), which needs a bound WeChat
 * account (open_type 2). Tips are orders of item_model 3 (see {@link #tipItem}); the tippers of a
 * story and a user's own tips are the catalogue's "rewards" and the paid tip orders.
 */
public final class AnchorRoutes {

	/** tip amounts by the item_id Activity_awards sends */
	static final Map<Long, Double> TIPS = new HashMap<>();

	static {
		TIPS.put(5L, 1.0);
		TIPS.put(6L, 2.0);
		TIPS.put(7L, 5.0);
		TIPS.put(8L, 10.0);
	}

	/** user id -> anchor application */
	static final Map<Long, JSONObject> applications = new HashMap<>();
	/** anchor user id -> what can be withdrawn, in yuan */
	static final Map<Long, BigDecimal> balances = new HashMap<>();

	private AnchorRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		applications.clear();
		balances.clear();
		for (JSONObject a : s.catalogList("authors")) {
			balances.put(a.getLong("user_id"), new BigDecimal(a.optString("balance", "0")));
		}

		// anchor state and data (IDENTIFYSTATE and AUHORDATA share this path)
		s.api.put("2_1/anchor", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			JSONObject a = anchor(s, r.user);
			return a == null ? ZhudouServer.result(ZhudouServer.FAIL, "您还不是主播", "") : ZhudouServer.ok(a);
		});
		s.api.put("2_1/anchor/checkNick", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			String why = nickProblem(s, r.p("nick_name").trim(), r.user.userId);
			return why == null ? ZhudouServer.ok("") : ZhudouServer.fail(why);
		});
		s.api.put("2_1/anchor/submitInfo", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			if (s.authorJson(r.user.userId, null) != null) {
				return ZhudouServer.fail("您已经是主播了");
			}
			for (String k : new String[] {"nick_name", "name", "gender", "contact", "address", "photo"}) {
				if (r.p(k).trim().isEmpty()) {
					return ZhudouServer.fail("认证资料不完整");
				}
			}
			String why = nickProblem(s, r.p("nick_name").trim(), r.user.userId);
			if (why != null) {
				return ZhudouServer.fail(why);
			}
			JSONObject app = new JSONObject();
			for (String k : new String[] {"nick_name", "name", "contact", "address", "photo"}) {
				app.put(k, r.p(k).trim());
			}
			app.put("gender", r.i("gender", 0));
			boolean fine = s.uploads.containsKey(r.p("photo")) && r.p("contact").trim().matches("1\\d{10}");
			app.put("state", fine ? 0 : 2);
			app.put("reason", fine ? "" : "认证照片或联系方式无效");
			app.put("create_time", ZhudouServer.now());
			applications.put(r.user.userId, app);
			return ZhudouServer.ok(new JSONObject().put("state", app.getInt("state")));
		});

		// withdrawal to WeChat; Activity_Earning reads "code" and, on a refusal, "msg"
		s.gateway.put("anchor/earning", r -> {
			if (r.user == null) {
				return refuse(ZhudouServer.BAD_TOKEN, "请先登录");
			}
			JSONObject a = anchor(s, r.user);
			if (a == null || a.optInt("state") != 1) {
				return refuse(ZhudouServer.FAIL, "您还不是主播");
			}
			boolean wechat = false;
			for (Map.Entry<String, String> e : s.openIds.entrySet()) {
				wechat |= e.getKey().startsWith("2:") && e.getValue().equals(r.user.mobile);
			}
			if (!wechat) {
				return refuse(ZhudouServer.FAIL, "请先绑定微信账号");
			}
			BigDecimal price;
			try {
				price = new BigDecimal(r.p("price").trim());
			} catch (NumberFormatException e) {
				return refuse(ZhudouServer.FAIL, "请输入正确的金额");
			}
			BigDecimal balance = balances.getOrDefault(r.user.userId, BigDecimal.ZERO);
			if (price.signum() <= 0) {
				return refuse(ZhudouServer.FAIL, "提现金额不能为零");
			}
			if (price.compareTo(balance) > 0) {
				return refuse(ZhudouServer.FAIL, "提现金额不能大于您的收入");
			}
			if (a.optInt("name_check") == 0 && ZhudouServer.urlDecode(r.p("realName")).trim().isEmpty()) {
				return refuse(ZhudouServer.FAIL, "请输入微信认证真实姓名");
			}
			balances.put(r.user.userId, balance.subtract(price));
			return ZhudouServer.result(ZhudouServer.OK, "提现成功",
					new JSONObject().put("balance", money(balances.get(r.user.userId))));
		});

		// who tipped a story, newest first
		s.api.put("2_1/anchor/findMediaReward", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject w : rewards(s)) {
				if (w.getLong("media_id") == r.l("id", -1)) {
					long uid = w.getLong("user_id");
					String nick = w.optString("nice_name");
					for (ZhudouServer.Account u : s.accounts.values()) {
						nick = u.userId == uid ? u.info.optString("nickname") : nick;
					}
					l.add(new JSONObject().put("id", w.getLong("id")).put("price", w.getInt("price"))
							.put("create_time", w.getString("create_time")).put("nice_name", nick)
							.put("user_photo", s.url("files/img/u" + uid + ".png")));
				}
			}
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 10)));
		});
		// the signed-in user's own tips, with the anchor tipped
		s.api.put("2_1/anchor/findUserReward", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject w : rewards(s)) {
				JSONObject story = s.storyById(w.getLong("media_id"));
				if (w.getLong("user_id") == r.user.userId && story != null) {
					JSONObject author = s.authorJson(story.getLong("author"), null);
					l.add(new JSONObject().put("id", w.getLong("id")).put("price", w.getInt("price"))
							.put("create_time", w.getString("create_time"))
							.put("nick_name", author == null ? "" : author.optString("nick_name"))
							.put("anchor_photo", author == null ? "" : author.optString("photo")));
				}
			}
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 10)));
		});

		// a story is submitted with its recording already uploaded: the key becomes the file's address
		for (String path : new String[] {"2_1/anchor/submitMedia", "v3/actives/applySave"}) {
			ZhudouServer.Route submit = s.api.get(path);
			s.api.put(path, r -> {
				String key = r.p("media_path").trim();
				if (r.user != null && !key.isEmpty()) {
					if (!s.uploads.containsKey(key)) {
						return ZhudouServer.fail("音频文件尚未上传");
					}
					r.params.put("media_path", s.url("files/" + key));
				}
				return submit.apply(r);
			});
		}
	}

	/**
	 * One line of a tip order (item_model 3: item_id 5..8 = 1, 2, 5, 10 yuan, obj_id = the
	 * published story tipped), filled into line; null when it holds, else why not.
	 */
	static String tipItem(ZhudouServer s, JSONObject item, JSONObject line) throws Exception {
		Double price = TIPS.get(item.optLong("item_id", -1));
		JSONObject story = s.storyById(item.optLong("obj_id", -1));
		if (price == null || story == null || story.optInt("state") != 1 || item.optInt("count") != 1) {
			return "打赏的作品不存在";
		}
		if (Math.abs(price - item.optDouble("sale_price", -1)) > 0.005) {
			return "打赏金额错误";
		}
		line.put("name", "打赏:" + story.optString("title")).put("icon", s.url("files/img/s" + story.getLong("id") + ".png"))
				.put("size", "").put("obj_id", story.getLong("id"));
		return null;
	}

	/** The catalogue's rewards and the paid tip orders, newest first. */
	static List<JSONObject> rewards(ZhudouServer s) throws Exception {
		List<JSONObject> l = new ArrayList<>(s.catalogList("rewards"));
		for (ZhudouServer.Account u : s.accounts.values()) {
			for (JSONObject o : u.orders) {
				if (o.optInt("category") != 3 || o.optInt("is_paid") != 1) {
					continue;
				}
				JSONObject items = o.getJSONObject("items");
				for (java.util.Iterator<String> k = items.keys(); k.hasNext();) {
					JSONArray lines = items.getJSONArray(k.next());
					for (int i = 0; i < lines.length(); i++) {
						l.add(new JSONObject().put("id", o.getLong("id")).put("media_id", lines.getJSONObject(i).getLong("obj_id"))
								.put("user_id", u.userId).put("price", lines.getJSONObject(i).getInt("pay_price"))
								.put("create_time", o.optString("pay_time")));
					}
				}
			}
		}
		l.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
		return l;
	}

	/** The anchor record of a user (approved catalogue author or applicant) with the current balance, or null. */
	static JSONObject anchor(ZhudouServer s, ZhudouServer.Account u) throws Exception {
		JSONObject a = s.authorJson(u.userId, u);
		JSONObject app = applications.get(u.userId);
		if (a == null && app != null) {
			a = new JSONObject(app.toString());
			a.put("user_id", u.userId).put("photo", s.url("files/" + app.getString("photo"))).put("follow_count", 0)
					.put("isFollow", false).put("name_check", 0).put("updatetime", "");
		}
		if (a != null) {
			a.put("balance", money(balances.getOrDefault(u.userId, BigDecimal.ZERO)));
		}
		return a;
	}

	/** null when the nickname can be taken by this user, else why not */
	static String nickProblem(ZhudouServer s, String nick, long userId) throws Exception {
		if (nick.isEmpty()) {
			return "昵称不能为空";
		}
		for (JSONObject a : s.catalogList("authors")) {
			if (a.getLong("user_id") != userId && nick.equals(a.optString("nick_name"))) {
				return "此昵称已被使用";
			}
		}
		for (Map.Entry<Long, JSONObject> e : applications.entrySet()) {
			if (e.getKey() != userId && nick.equals(e.getValue().optString("nick_name"))) {
				return "此昵称已被使用";
			}
		}
		return null;
	}

	static String money(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static JSONObject refuse(int code, String why) throws Exception {
		return ZhudouServer.result(code, why, "").put("msg", why);
	}

	/** The user of this mobile binds a WeChat account (what the bind screen does; for tests' own setup). */
	public static void bindWeChat(String mobile, String openId) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			s.openIds.put("2:" + openId, mobile);
		}
	}

	/** An anchor's balance in yuan, as the server holds it ("0" for none). */
	public static String balance(long userId) throws Exception {
		ZhudouServer s = ZhudouServer.get();
		synchronized (s) {
			return money(balances.getOrDefault(userId, BigDecimal.ZERO));
		}
	}
}

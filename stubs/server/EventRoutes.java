package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the event screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Activity sign-up (2_1/active/join) against the catalogue's articles; the about article
 * (article/content) from "article_contents"; the app version (common/version) from "app_version";
 * picture-book cards scanned from a QR code (2_1/card/picBookCard) from "picbook_cards", each card
 * usable once; the TV login of a scanned code (tv/regDev) against the codes a TV screen asked for
 * (ZhudouServer.tvCode()).
 */
final class EventRoutes {

	/** picBookCard answers */
	static final int CARD_UNKNOWN = 4201;
	static final int CARD_USED = 4202;
	static final int CARD_WRONG_BOOK = 4203;

	private EventRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		final Map<Long, Set<Long>> joined = new HashMap<>();      // user id -> activity ids signed up
		final Set<String> usedCards = new HashSet<>();              // picture-book card codes used

		s.api.put("2_1/active/join", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			long act = r.l("act_id", -1);
			JSONObject article = null;
			for (JSONObject a : s.catalogList("articles")) {
				if (a.getLong("actives_id") == act) {
					article = a;
				}
			}
			if (article == null) {
				return ZhudouServer.fail("活动不存在");
			}
			if (r.p("contact_name").trim().isEmpty() || !r.p("contact_mobile").matches("1\\d{10}")) {
				return ZhudouServer.fail("请填写联系人和正确的手机号");
			}
			Set<Long> mine = joined.computeIfAbsent(r.user.userId, k -> new HashSet<>());
			if (!mine.add(act)) {
				return ZhudouServer.result(ZhudouServer.ALREADY, "已报名", "");
			}
			return ZhudouServer.result(ZhudouServer.OK, "报名成功",
					new JSONObject().put("act_id", act).put("title", article.optString("title")));
		});

		s.api.put("article/content", r -> {
			long id = r.l("id", -1);
			for (JSONObject a : s.catalogList("article_contents")) {
				if (a.getLong("id") == id) {
					String html = a.optString("content");
					if (!"true".equals(r.p("nostyle"))) {
						html = "<html><head><style>body{font-size:15px}</style></head><body>" + html + "</body></html>";
					}
					return ZhudouServer.ok(new JSONObject().put("id", id).put("title", a.optString("title"))
							.put("content", html));
				}
			}
			return ZhudouServer.fail("文章不存在");
		});

		s.api.put("common/version", r -> {
			JSONObject v = s.catalog.getJSONObject("app_version");
			int latest = v.getInt("versionCode");
			boolean newer = r.i("versionCode", Integer.MAX_VALUE) < latest;
			JSONObject o = new JSONObject().put("versionCode", latest).put("versionName", v.getString("versionName"))
					.put("update", newer);
			if (newer) {
				o.put("url", s.url(v.getString("url"))).put("log", v.getString("log"));
			}
			return ZhudouServer.ok(o);
		});

		s.api.put("2_1/card/picBookCard", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			String code = r.p("code").trim();
			String id = r.p("id").trim();
			if (id.isEmpty()) {
				return ZhudouServer.fail("缺少绘本");
			}
			JSONObject card = null;
			for (JSONObject c : s.catalogList("picbook_cards")) {
				// a card's QR holds its book and code; a printed card number stands alone
				if (code.isEmpty() ? c.getString("number").equals(id) : c.getString("code").equals(code)) {
					card = c;
				}
			}
			if (card == null) {
				return ZhudouServer.result(CARD_UNKNOWN, "激活码不存在", "");
			}
			long book = card.getLong("book_id");
			if (!code.isEmpty() && !String.valueOf(book).equals(id)) {
				return ZhudouServer.result(CARD_WRONG_BOOK, "激活码与绘本不匹配", "");
			}
			if (!usedCards.add(card.getString("code"))) {
				return ZhudouServer.result(CARD_USED, "激活码已被使用", "");
			}
			r.user.bought.add(book);
			JSONObject m = s.mediaById(book);
			return ZhudouServer.ok(new JSONObject().put("id", book).put("title", m == null ? "" : m.optString("title")));
		});

		s.api.put("tv/regDev", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			String tk = r.p("tk").trim();
			if (!s.tvCodes.remove(tk)) {
				return ZhudouServer.fail("二维码已失效，请刷新电视上的二维码");
			}
			return ZhudouServer.result(ZhudouServer.OK, "登录成功", new JSONObject().put("userId", r.user.userId));
		});
	}
}

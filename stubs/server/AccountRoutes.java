package server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the account screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Third-party bindings live in ZhudouServer.openIds ("type:openId" -> mobile); a user has at most
 * one binding per type. Codes the screens read: 2 no code was sent, 4006 wrong code, 4008 the
 * third-party account is bound to another user, 4003 unknown account.
 */
final class AccountRoutes {

	static final int NO_CODE = 2;
	static final int WRONG_CODE = 4006;
	static final int BOUND_ELSEWHERE = 4008;

	private AccountRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		// binding ids for the list: "type:openId" -> id, given when a binding is first listed
		final Map<String, Long> bindingIds = new HashMap<>();

		// --- register: the direct twin of the gateway's user/register
		s.api.put("2_1/account/regist", s.gateway.get("user/register"));

		// --- third-party accounts
		// An existing account binds the third-party id after an sms code check. Login_Activity's
		// path sends mobile/code; Activity_BindCount sends account/vcode and the user's token.
		s.api.put("oauth/validAccount", r -> {
			String m = r.p("mobile").isEmpty() ? r.p("account") : r.p("mobile");
			String code = r.p("code").isEmpty() ? r.p("vcode") : r.p("code");
			String key = r.p("type") + ":" + r.p("openId");
			if (r.p("openId").isEmpty() || r.p("type").isEmpty()) {
				return ZhudouServer.fail("缺少第三方账号");
			}
			ZhudouServer.Account a = s.accounts.get(m);
			if (a == null) {
				return ZhudouServer.result(ZhudouServer.UNKNOWN_USER, "账户尚未注册", "");
			}
			String sent = s.smsCodes.get(m);
			if (sent == null) {
				return ZhudouServer.result(NO_CODE, "尚未获取验证码", "");
			}
			if (!sent.equals(code.trim())) {
				return ZhudouServer.result(WRONG_CODE, "验证码错误", "");
			}
			String owner = s.openIds.get(key);
			if (owner != null && !owner.equals(m)) {
				return ZhudouServer.result(BOUND_ELSEWHERE, "该第三方账号已绑定其他账户", "");
			}
			s.smsCodes.remove(m);
			bind(s, key, m);
			return ZhudouServer.result(ZhudouServer.OK, "绑定成功", new JSONObject().put("token", s.newToken(a)));
		});
		s.api.put("oauth/userOAuth", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, String> e : s.openIds.entrySet()) {
				if (e.getValue().equals(r.user.mobile)) {
					String[] k = e.getKey().split(":", 2);
					Long id = bindingIds.get(e.getKey());
					if (id == null) {
						id = s.nextId++;
						bindingIds.put(e.getKey(), id);
					}
					out.put(new JSONObject().put("id", id).put("open_type", ZhudouServer.parseId(k[0]))
							.put("open_id", k[1]));
				}
			}
			return ZhudouServer.ok(out);
		});
		s.api.put("oauth/removeOAuth", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			for (Iterator<Map.Entry<String, String>> it = s.openIds.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				if (e.getValue().equals(r.user.mobile) && e.getKey().endsWith(":" + r.p("openId"))
						&& !r.p("openId").isEmpty()) {
					it.remove();
					bindingIds.remove(e.getKey());
					return ZhudouServer.result(ZhudouServer.OK, "解绑成功", "");
				}
			}
			return ZhudouServer.fail("未绑定该账号");
		});

		// --- change the bound phone: the new number was checked by 2_1/account/checkCode (vc)
		ZhudouServer.Route changePhone = r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			String m = r.p("mobile");
			if (!m.equals(s.verified.get(r.i("vc", -1)))) {
				return ZhudouServer.fail("验证码已失效，请重新获取");
			}
			if (s.accounts.containsKey(m)) {
				return ZhudouServer.fail("该手机号已注册");
			}
			s.verified.remove(r.i("vc", -1));
			String old = r.user.mobile;
			s.accounts.remove(old);
			r.user.mobile = m;
			if (old.equals(r.user.info.optString("nickname"))) {
				r.user.info.put("nickname", m);
			}
			s.accounts.put(m, r.user);
			s.tokens.replaceAll((t, mobile) -> mobile.equals(old) ? m : mobile);
			s.openIds.replaceAll((k, mobile) -> mobile.equals(old) ? m : mobile);
			return ZhudouServer.result(ZhudouServer.OK, "手机号码更改成功", "");
		};
		s.gateway.put("user/changePhone", changePhone);
		s.api.put("2_1/account/changeMobile", changePhone);

		// --- delete the account: it, its sessions and its bindings are gone
		s.api.put("account/logoff", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			String m = r.user.mobile;
			s.accounts.remove(m);
			s.tokens.values().removeIf(m::equals);
			s.openIds.values().removeIf(m::equals);
			return ZhudouServer.result(ZhudouServer.OK, "注销成功", "");
		});
	}

	/** type:openId now belongs to mobile, replacing that user's earlier binding of the same type */
	static void bind(ZhudouServer s, String key, String mobile) throws Exception {
		String type = key.substring(0, key.indexOf(':') + 1);
		s.openIds.entrySet().removeIf(e -> e.getValue().equals(mobile) && e.getKey().startsWith(type));
		s.openIds.put(key, mobile);
	}
}

package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the game screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * The explorer game's levels are the catalogue's "games" (id, title, category = chapter), each
 * with its video and narration under /files/media/. A user's passed levels are kept per account;
 * the first pass of a level credits 0.02 to the account's amount (2 bamboo in the game).
 */
final class GameRoutes {

	private GameRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		final Map<Long, Set<Integer>> passed = new HashMap<>(); // user -> levels passed

		s.api.put("v3/games/getGames", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : s.catalogList("games")) {
				int id = g.getInt("id");
				out.put(new JSONObject().put("id", id).put("title", g.getString("title"))
						.put("category", g.optString("category"))
						.put("question_text", g.optString("question_text")).put("answer", g.optString("answer"))
						.put("video_path", s.url("files/media/game" + id + ".mp4"))
						.put("sound_path", s.url("files/media/game" + id + ".mp3")));
			}
			return ZhudouServer.ok(out);
		});

		s.api.put("v3/games/addLog", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			int id = r.i("id", -1);
			boolean known = false;
			for (JSONObject g : s.catalogList("games")) {
				known |= g.getInt("id") == id;
			}
			if (!known) {
				return ZhudouServer.fail("关卡不存在");
			}
			if (!passed.computeIfAbsent(r.user.userId, k -> new HashSet<>()).add(id)) {
				return ZhudouServer.result(ZhudouServer.ALREADY, "该关卡已经通过了", "");
			}
			double amount = Double.parseDouble(r.user.info.optString("amount", "0")) + 0.02;
			r.user.info.put("amount", String.format(java.util.Locale.ROOT, "%.2f", amount));
			return ZhudouServer.ok(new JSONObject().put("passed", passed.get(r.user.userId).size())
					.put("amount", r.user.info.getString("amount")));
		});
	}
}

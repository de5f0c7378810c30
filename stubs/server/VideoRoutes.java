package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the video screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class VideoRoutes {

	private VideoRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		// 专家解读: the expert of a parent-class subcategory with his videos (catalogue "experts")
		s.api.put("v3/media/eTeacher", r -> {
			for (JSONObject e : s.catalogList("experts")) {
				if (e.getLong("subcategory_id") == r.l("subcategory_id", -1) && e.getLong("teacher_id") == r.l("teacher_id", -1)) {
					JSONArray list = new JSONArray();
					JSONArray ids = e.getJSONArray("media");
					for (int i = 0; i < ids.length(); i++) {
						JSONObject m = s.mediaById(ids.getLong(i));
						if (m != null) {
							JSONObject o = s.mediaJson(m, r.user);
							o.put("is_liked", o.optBoolean("isLiked"));
							list.put(o);
						}
					}
					return ZhudouServer.ok(new JSONObject().put("id", e.getLong("teacher_id"))
							.put("teacher_name", e.optString("teacher_name")).put("intro", e.optString("intro"))
							.put("pic", s.url("files/img/t" + e.getLong("teacher_id") + ".png")).put("list", list));
				}
			}
			return ZhudouServer.fail("暂无专家解读");
		});

		// one box's items with "box" (type 1 its audio, else its videos); without it the box list as before
		ZhudouServer.Route boxes = s.api.get("v3/media/boxList");
		s.api.put("v3/media/boxList", r -> {
			if (r.p("box").isEmpty()) {
				return boxes.apply(r);
			}
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : s.catalogList("media")) {
				if (m.optInt("box_id") == r.i("box", -1) && "video".equals(m.optString("kind")) == (r.i("type", 2) != 1)) {
					l.add(s.mediaJson(m, r.user));
				}
			}
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 15)));
		});

		// bought items: "ids" as before; "read" the bought reading items (not videos); any other type the bought videos
		ZhudouServer.Route items = s.api.get("2_1/order/getUserItems");
		s.api.put("2_1/order/getUserItems", r -> {
			if (r.user == null || "ids".equals(r.p("type"))) {
				return items.apply(r);
			}
			boolean read = "read".equals(r.p("type"));
			JSONObject groups = new JSONObject();
			for (JSONObject m : s.catalogList("media")) {
				if (r.user.bought.contains(m.getLong("id")) && "video".equals(m.optString("kind")) != read) {
					String cat = m.optString("category");
					if (!groups.has(cat)) {
						groups.put(cat, new JSONArray());
					}
					groups.getJSONArray(cat).put(s.mediaJson(m, r.user));
				}
			}
			return ZhudouServer.ok(groups);
		});
	}
}

package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the home screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * The class screens list the catalogue's "class_media" (found by ZhudouServer.mediaById too, so
 * likes, plays and collections work on them): the parent class (v3/media/eClassList) from
 * "parent_classes", 动感咕咚 (v3/media/gudongList) from "gudong", the 亲子探索 tabs
 * (v3/media/classList) from "explore_classes", the parenting tabs (v3/media/zdye: without
 * "category" the categories of "parenting_categories", with it that category's page). The search
 * (v3/search) is refined to the sections ParseSearchList reads.
 */
final class HomeRoutes {

	private HomeRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		// 慧心父母e课堂: [{"cateList":[{name}]}, {name: {group: [items]}}]
		s.api.put("v3/media/eClassList", r -> {
			JSONArray names = new JSONArray();
			JSONObject classes = new JSONObject();
			for (JSONObject c : s.catalogList("parent_classes")) {
				names.put(new JSONObject().put("name", c.getString("name")));
				JSONObject groups = new JSONObject();
				JSONObject src = c.getJSONObject("groups");
				for (Iterator<String> it = src.keys(); it.hasNext();) {
					String g = it.next();
					groups.put(g, items(s, src.getJSONArray(g), r.user));
				}
				classes.put(c.getString("name"), groups);
			}
			return ZhudouServer.ok(new JSONArray().put(new JSONObject().put("cateList", names)).put(classes));
		});

		// 动感咕咚
		s.api.put("v3/media/gudongList", r -> ZhudouServer.ok(
				new JSONObject().put("动感咕咚", items(s, s.catalog.getJSONArray("gudong"), r.user))));

		// 亲子探索: one list per tab title
		s.api.put("v3/media/classList", r -> {
			JSONObject out = new JSONObject();
			JSONObject src = s.catalog.getJSONObject("explore_classes");
			for (Iterator<String> it = src.keys(); it.hasNext();) {
				String t = it.next();
				out.put(t, items(s, src.getJSONArray(t), r.user));
			}
			return ZhudouServer.ok(out);
		});

		// 竹豆说育儿: the categories, or one category's videos by page
		s.api.put("v3/media/zdye", r -> {
			if (r.p("category").isEmpty()) {
				return ZhudouServer.ok(new JSONObject().put("category", new JSONArray(s.catalogList("parenting_categories"))));
			}
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : s.catalogList("class_media")) {
				if (String.valueOf(m.optLong("subcategory_id", -1)).equals(r.p("category").trim())) {
					l.add(item(s, m, r.user));
				}
			}
			return ZhudouServer.ok(new JSONObject().put("data_list", ZhudouServer.page(l, r.i("page", 1), r.i("size", 15))));
		});

		// discovery articles: the list as before, each with its state by the clock (0 未开始, 1 进行中, -1 已结束)
		ZhudouServer.Route articles = s.api.get("v3/actives/indexData");
		s.api.put("v3/actives/indexData", r -> {
			JSONObject answer = articles.apply(r);
			JSONArray list = answer.getJSONObject("content").getJSONArray("list");
			String now = ZhudouServer.now();
			for (int i = 0; i < list.length(); i++) {
				JSONObject a = list.getJSONObject(i);
				a.put("status", now.compareTo(a.optString("begin_time")) < 0 ? 0
						: (now.compareTo(a.optString("end_time")) > 0 ? -1 : 1));
				a.put("url", s.url("files/article/" + a.optLong("actives_id") + ".html"));
			}
			return answer;
		});

		// search over the catalogue: videos, audio and books, anchors' published stories, class audio
		ZhudouServer.Route plain = s.api.get("v3/search");
		s.api.put("v3/search", r -> {
			String k = r.p("keyword").trim();
			if (k.isEmpty()) {
				return plain.apply(r);
			}
			JSONArray video = new JSONArray(), music = new JSONArray(), anchor = new JSONArray(), baby = new JSONArray();
			List<JSONObject> all = s.catalogList("media");
			all.addAll(s.catalogList("class_media"));
			for (JSONObject m : all) {
				if (!m.optString("title").contains(k) && !m.optString("intro").contains(k)) {
					continue;
				}
				JSONObject o = item(s, m, r.user);
				boolean ofClass = m.getLong("id") >= 3000;
				if ("video".equals(m.optString("kind"))) {
					video.put(o);
				} else if (!ofClass) {
					music.put(o);
				} else if ("audio".equals(m.optString("kind"))) {
					// ParseSearchList adds 100 to these ids
					baby.put(o.put("id", m.getLong("id") - 100));
				}
			}
			for (JSONObject st : s.stories) {
				JSONObject o = s.storyJson(st, r.user);
				if (st.optInt("state") == 1 && (o.optString("title").contains(k) || o.optString("nick_name").contains(k))) {
					anchor.put(o.put("anchor_id", o.optLong("user_id")).put("anchor_photo", o.optString("photo")));
				}
			}
			if (video.length() + music.length() + anchor.length() + baby.length() == 0) {
				return ZhudouServer.result(ZhudouServer.OK, "search result is empty", new JSONObject());
			}
			return ZhudouServer.ok(new JSONObject().put("Video", video).put("Music", music).put("Anchor", anchor)
					.put("Baby", baby));
		});
	}

	static JSONArray items(ZhudouServer s, JSONArray ids, ZhudouServer.Account u) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject m = s.mediaById(ids.getLong(i));
			if (m != null) {
				out.put(item(s, m, u));
			}
		}
		return out;
	}

	/** a media item with the names the class and search parsers read besides mediaJson's */
	static JSONObject item(ZhudouServer s, JSONObject m, ZhudouServer.Account u) throws Exception {
		JSONObject o = s.mediaJson(m, u);
		long id = m.getLong("id");
		o.put("id", id);
		o.put("is_liked", o.optBoolean("isLiked"));
		o.put("subcategory_id", m.optLong("subcategory_id"));
		o.put("teacher_id", m.optInt("teacher_id"));
		o.put("material_type", o.optInt("materialType"));
		if ("article".equals(m.optString("kind"))) {
			o.put("sd_path", "");
			o.put("hd_path", "");
			o.put("material_type", 4);
			o.put("url", s.url("files/article/" + id + ".html"));
		}
		return o;
	}
}

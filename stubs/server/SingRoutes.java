package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the backend stand-in for the sing screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 *
 * Songs ("songs": id, title, lyric lines) and MV scenes ("mv_scenes") come from the catalogue;
 * MV works are the catalogue's "mvs" (other users' works) plus what users submit. A submitted MV
 * starts under review (is_pass 0). The cloud storage the app uploads MV videos to (Qiniu) is
 * stood in for by "qiniu/upload": a form upload with the token from qnToken, the key and the
 * file, answered as Qiniu answers ({"key", "hash"}); the file is then served under /files/key.
 */
final class SingRoutes {

	/** the storage account and bucket qnToken signs for */
	static final String QINIU_AK = "zhudou-local-ak";
	static final String QINIU_SK = "zhudou-local-sk";
	static final String QINIU_BUCKET = "zhudou-mv";

	private SingRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
		final List<JSONObject> mvs = new ArrayList<>();
		for (JSONObject m : s.catalogList("mvs")) {
			mvs.add(new JSONObject(m.toString()));
		}

		s.api.put("v3/games/mvResources", r -> {
			JSONArray resource = new JSONArray();
			for (JSONObject song : s.catalogList("songs")) {
				long id = song.getLong("id");
				resource.put(new JSONObject().put("id", id).put("title", song.getString("title"))
						.put("title_pic", s.url("files/img/song" + id + ".png"))
						.put("video_path", s.url("files/media/song" + id + ".mp4"))
						.put("lrc_path", song.has("lrc") ? s.url("files/lrc/" + id + ".lrc") : ""));
			}
			JSONArray scene = new JSONArray();
			for (JSONObject sc : s.catalogList("mv_scenes")) {
				int id = sc.getInt("id");
				scene.put(new JSONObject().put("id", id).put("title", sc.getString("title"))
						.put("title_pic", s.url("files/img/scene" + id + ".png"))
						.put("zip_path", s.url("files/media/scene" + id + ".zip"))
						.put("create_time", sc.optString("create_time")));
			}
			return ZhudouServer.ok(new JSONObject().put("resource", resource).put("scene", scene));
		});

		// square: hot = most played, new = newest, zhudou = recommended; approved works only
		s.api.put("v3/games/mvList", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : mvs) {
				if (m.optInt("is_pass") == 1 && (!"zhudou".equals(r.p("type")) || m.optInt("zhudou") == 1)) {
					l.add(mvJson(s, m, r.user));
				}
			}
			sort(l, r.p("type"));
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 30)));
		});

		// with id: the approved works sung to that song; without: the signed-in user's own works
		s.api.put("v3/games/myMv", r -> {
			List<JSONObject> l = new ArrayList<>();
			if (!r.p("id").isEmpty()) {
				long song = r.l("id", -1);
				JSONObject songJson = null;
				for (JSONObject so : s.catalogList("songs")) {
					if (so.getLong("id") == song) {
						songJson = so;
					}
				}
				if (songJson == null) {
					return ZhudouServer.fail("歌曲不存在");
				}
				for (JSONObject m : mvs) {
					boolean sameSong = m.optLong("music_id") == song
							|| (m.optLong("music_id") == 0 && songJson.getString("title").equals(m.optString("title")));
					if (m.optInt("is_pass") == 1 && sameSong) {
						l.add(mvJson(s, m, r.user));
					}
				}
				sort(l, r.p("type"));
			} else {
				if (r.user == null) {
					return ZhudouServer.needLogin();
				}
				for (JSONObject m : mvs) {
					if (m.optLong("owner") == r.user.userId) {
						l.add(mvJson(s, m, r.user));
					}
				}
				sort(l, "new");
			}
			return ZhudouServer.ok(ZhudouServer.page(l, r.i("page", 1), r.i("size", 100)));
		});

		s.api.put("v3/games/updateMv", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			if (r.p("title").trim().isEmpty() || r.p("file_path").trim().isEmpty()) {
				return ZhudouServer.fail("标题和视频不能为空");
			}
			if (!s.uploads.containsKey(r.p("file_path"))) {
				return ZhudouServer.fail("视频尚未上传");
			}
			JSONObject m = new JSONObject();
			m.put("id", s.nextId++);
			m.put("owner", r.user.userId);
			m.put("music_id", r.l("music_id", 0));
			m.put("title", r.p("title"));
			m.put("file", r.p("file_path"));
			m.put("pic", r.p("title_pic"));
			m.put("is_pass", 0); // 审核中
			m.put("create_time", ZhudouServer.now());
			mvs.add(m);
			return ZhudouServer.ok(new JSONObject().put("id", m.getLong("id")));
		});

		// approved works stay (the list offers no delete for them)
		s.api.put("v3/games/delMv", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			JSONObject m = mv(mvs, r.l("id", -1));
			if (m == null || m.optLong("owner") != r.user.userId || m.optInt("is_pass") == 1) {
				return ZhudouServer.fail("作品不存在或不能删除");
			}
			mvs.remove(m);
			return ZhudouServer.ok("");
		});

		// replace the generic media like/play answers: these ids are MV works
		s.api.put("v3/games/mvLike", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			JSONObject m = mv(mvs, r.l("id", -1));
			if (m == null) {
				return ZhudouServer.fail("作品不存在");
			}
			if (!r.user.likes.add(m.getLong("id"))) {
				return ZhudouServer.result(ZhudouServer.ALREADY, "已经赞过了", "");
			}
			m.put("like_count", m.optInt("like_count") + 1);
			return ZhudouServer.ok(new JSONObject().put("count", m.getInt("like_count")));
		});
		s.api.put("v3/games/addMvPlays", r -> {
			JSONObject m = mv(mvs, r.l("id", -1));
			if (m == null) {
				return ZhudouServer.fail("作品不存在");
			}
			m.put("play_count", m.optInt("play_count") + 1);
			return ZhudouServer.ok(new JSONObject().put("play_count", m.getInt("play_count")));
		});

		// a finished song earns 5 points
		s.api.put("v3/games/recMusic", r -> {
			if (r.user == null) {
				return ZhudouServer.needLogin();
			}
			r.user.info.put("points", r.user.info.optInt("points") + 5);
			return ZhudouServer.ok(new JSONObject().put("points", r.user.info.optInt("points")));
		});

		s.api.put("qiniu/upload", r -> {
			String why = checkUpToken(r.p("token"));
			byte[] f = r.files.get("file");
			if (why == null && (f == null || f.length == 0)) {
				why = "file is empty";
			}
			if (why != null) {
				return new JSONObject().put("error", why);
			}
			String key = r.p("key").isEmpty() ? ZhudouServer.md5(new String(f, StandardCharsets.ISO_8859_1)) : r.p("key");
			s.uploads.put(key, f);
			return new JSONObject().put("key", key).put("hash", ZhudouServer.md5(new String(f, StandardCharsets.ISO_8859_1)));
		});
	}

	/** An upload token as Qiniu makes them: ak:urlsafe-b64(hmac-sha1(policy)):urlsafe-b64(policy). */
	static String upToken(long deadlineSeconds) throws Exception {
		String policy = new JSONObject().put("scope", QINIU_BUCKET).put("deadline", deadlineSeconds).toString();
		String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		return QINIU_AK + ":" + sign(encoded) + ":" + encoded;
	}

	/** null when the token is ours and still valid, else why not */
	static String checkUpToken(String token) throws Exception {
		String[] p = token.split(":");
		if (p.length != 3 || !QINIU_AK.equals(p[0]) || !sign(p[2]).equals(p[1])) {
			return "bad token";
		}
		JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8));
		if (policy.optLong("deadline") < System.currentTimeMillis() / 1000) {
			return "expired token";
		}
		return null;
	}

	static String sign(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	static JSONObject mv(List<JSONObject> mvs, long id) throws Exception {
		for (JSONObject m : mvs) {
			if (m.getLong("id") == id) {
				return m;
			}
		}
		return null;
	}

	static void sort(List<JSONObject> l, String type) throws Exception {
		if ("new".equals(type)) {
			l.sort(Comparator.comparing((JSONObject m) -> m.optString("create_time")).reversed());
		} else {
			l.sort(Comparator.comparingInt((JSONObject m) -> m.optInt("play_count")).reversed());
		}
	}

	/** a work as ParseDongganSquar reads it */
	static JSONObject mvJson(ZhudouServer s, JSONObject m, ZhudouServer.Account u) throws Exception {
		long id = m.getLong("id");
		String video = m.has("file") ? s.url("files/" + m.getString("file")) : s.url("files/media/mv" + id + ".mp4");
		String pic = m.optString("pic").isEmpty() ? s.url("files/img/mv" + id + ".png") : s.url("files/" + m.getString("pic"));
		return new JSONObject().put("id", id).put("title", m.optString("title")).put("video_path", video)
				.put("title_pic", pic).put("create_time", m.optString("create_time"))
				.put("play_count", m.optInt("play_count")).put("like_count", m.optInt("like_count"))
				.put("url", video).put("is_pass", m.optInt("is_pass"))
				.put("is_liked", u != null && u.likes.contains(id));
	}
}
